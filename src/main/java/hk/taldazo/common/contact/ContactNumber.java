/*
 * An immutable name and number pair. Equality and hash depend only on the number, while ordering
 * goes by number first and then by name.
 */
package hk.taldazo.common.contact;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactNumber implements Comparable<ContactNumber>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String number;

    public ContactNumber(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        if (object == this) {
            equals = true;
        } else if (object instanceof ContactNumber) {
            ContactNumber other = (ContactNumber) object;
            // Names are ignored here, so ("A","123") and ("B","123") are equal even though
            // compareTo does not return 0 for them.
            equals = number.equals(other.number);
        }
        return equals;
    }
    
    @Override
    public int hashCode() {
        return number.hashCode();
    }

    @Override
    public int compareTo(ContactNumber another) {
        int result = 0;
        if (another == this) {
            result = 0;
        }
        else if (another == null) {
            // A null argument returns -1, which places it after this.
            result = -1;
        }
        else {            
            result = another.number == null ? 1 : this.number.compareTo(another.number);
            if (result == 0) {
                // When the numbers are equal, names decide, and an empty or null name comes first.
                // For example, ("", "123") against ("Ann", "123") gives -1.
                if (TextUtils.isEmpty(this.name)) {
                    result = TextUtils.isEmpty(another.name) ? 0 : -1;
                }
                else {
                    result = TextUtils.isEmpty(another.name) ? 1 : this.name.compareTo(another.name);
                }
            }    
        }
        return result;
    }
}
