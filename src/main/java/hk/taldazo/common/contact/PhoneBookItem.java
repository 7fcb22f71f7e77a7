/*
 * Serializable base class for phone-book entries, holding the spelling string that is used to
 * order them.
 */
package hk.taldazo.common.contact;

import java.io.Serializable;
import java.util.Comparator;

public abstract class PhoneBookItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userSpell;

    public String getUserSpell() {
        return userSpell;
    }

    public void setUserSpell(String userSpell) {
        this.userSpell = userSpell;
    }

    @Override
    public String toString() {
        return "userSpell=" + userSpell + ";instance=" + super.toString();
    }

    /**
     * Orders by userSpell using plain String comparison, so it is case-sensitive and both items
     * need a non-null spelling.
     */
    public static class PhoneBookComparator implements Comparator<PhoneBookItem> {
        @Override
        public int compare(PhoneBookItem arg0, PhoneBookItem arg1) {

            return arg0.getUserSpell().compareTo(arg1.getUserSpell());
        }
    }
}
