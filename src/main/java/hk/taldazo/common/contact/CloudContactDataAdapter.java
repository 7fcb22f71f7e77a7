/*
 * Binds the cloudcontacts URI path to the TB_COULDCONTACT table for the data layer in DataAdapter,
 * and supplies the column map for that table.
 */
package hk.taldazo.common.contact;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class CloudContactDataAdapter extends DataAdapter {
    public static final String PATH = "cloudcontacts";

    /**
     * Each key equals its value, so the map lists the exposed columns without renaming any of
     * them. The table's EXTCOL columns have no entry.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
        Map<String, String> columnItemMap = new HashMap<String, String>();
        columnItemMap.put("_id", "_id");
        columnItemMap.put("cloudusernumber", CloudContact.CloudContactColumnItems.CLOUDUSERNUMBER);
        columnItemMap.put("username", CloudContact.CloudContactColumnItems.USER_NAME);
        columnItemMap.put("lookupkey", CloudContact.CloudContactColumnItems.LOOPUPKEY);
        columnItemMap.put("CONTACTID", CloudContact.CloudContactColumnItems.CONTACTID);
        columnItemMap.put("spellchar", CloudContact.CloudContactColumnItems.SPELLCHAR);
        columnItemMap.put("phone", CloudContact.CloudContactColumnItems.USER_PHONE);

        columnItemMap.put("LASTMESSAGE", CloudContact.CloudContactColumnItems.LASTMESSAGE);
        columnItemMap.put("LASTCHATTIME", CloudContact.CloudContactColumnItems.LASTCHATTIME);
        columnItemMap.put("UNREADMESSAGECOUNT", CloudContact.CloudContactColumnItems.UNREADMESSAGECOUNT);

        return columnItemMap;
    }
    /**
     * Built once when the class loads and shared by every adapter instance. This matters because
     * ContactDatabaseCreator creates a new adapter on each URI lookup.
     */
    private static final Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

    @Override
    public String getTableName() {
        // One of the package-private table names declared in ContactDatabaseCreator.
        return ContactDatabaseCreator.DATABASE_TABLE_COULDCONTACT;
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
