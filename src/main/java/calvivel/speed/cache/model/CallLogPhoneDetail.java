package calvivel.speed.cache.model;

/**
 * One call-log entry. isCheck is the row's checkbox state.
 */
public class CallLogPhoneDetail {
    public long c_ID;
    public int type;
    public long cTimeLong;
    public String cNumber;
    public String cName;
    public boolean isCheck;

    public CallLogPhoneDetail() {
    }

    public CallLogPhoneDetail(long id, int type, long date, String number, String name) {
        this.c_ID = id;
        this.type = type;
        this.cTimeLong = date;
        this.cNumber = number;
        this.cName = name;
    }
}
