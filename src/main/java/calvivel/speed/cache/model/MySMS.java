package calvivel.speed.cache.model;

/**
 * One SMS. type 1 is received, 2 sent; isCheck is the row's checkbox state.
 */
public class MySMS {
    public long s_id;
    public String sNumber;
    public long sDate;
    public String sBody;
    public int type;
    public boolean isCheck;
}
