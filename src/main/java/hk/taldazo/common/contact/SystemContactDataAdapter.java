/*
 * Binds the systemcontacts URI path to TB_CONTACT, the table that SystemContactDBManager fills and
 * queries by phone.
 */
package hk.taldazo.common.contact;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class SystemContactDataAdapter extends DataAdapter {

    public static final String PATH = "systemcontacts";

    static final int SYSTEMCONTACTS = 1;

    static final int SYSTEMCONTACT_ID = 2;

    /**
     * The only adapter map here that includes sort_key, which addContacts writes and
     * getContactPhone reads back. Each name maps to itself.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
        Map<String, String> columnItemMap = new HashMap<String, String>();
        columnItemMap.put("_id", "_id");
        columnItemMap.put("username", CloudContact.CloudContactColumnItems.USER_NAME);
        columnItemMap.put("phone", CloudContact.CloudContactColumnItems.USER_PHONE);
        columnItemMap.put("lookupkey", CloudContact.CloudContactColumnItems.LOOPUPKEY);
        columnItemMap.put("CONTACTID", CloudContact.CloudContactColumnItems.CONTACTID);
        columnItemMap.put("sort_key", CloudContact.CloudContactColumnItems.SORTKEY);
        columnItemMap.put("spellchar", CloudContact.CloudContactColumnItems.SPELLCHAR);
        return columnItemMap;
    }

    /**
     * Built once at class load and shared by every instance.
     */
    private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

    @Override
    public String getTableName() {
        // TB_CONTACT is the one table with the phone index, so lookups by phone go through it.
        return ContactDatabaseCreator.DATABASE_TABLE_CONTACT;
    }

    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sColumnItemsProjectionMap;
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
