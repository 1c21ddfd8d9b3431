package calvivel.speed.cache.model;

import java.util.Comparator;

public class MyContacts {
    public String cName;
    public long c_ID;
    public String cNumber;

    /**
     * Orders contacts by name, ignoring case; a contact without a name comes first.
     */
    public static Comparator<MyContacts> BY_NAME = new Comparator<MyContacts>() {
        @Override
        public int compare(MyContacts c1, MyContacts c2) {
            String n1 = c1.cName == null ? "" : c1.cName;
            String n2 = c2.cName == null ? "" : c2.cName;
            return n1.compareToIgnoreCase(n2);
        }
    };
}
