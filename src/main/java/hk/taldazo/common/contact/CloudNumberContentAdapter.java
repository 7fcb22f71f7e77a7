/*
 * Binds the cloudnumbers URI path to the TB_COULDNUMBER table, exposing fewer columns than the
 * cloud contact adapter.
 */
package hk.taldazo.common.contact;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class CloudNumberContentAdapter extends DataAdapter {

    static final String PATH = "cloudnumbers";

    static final int CLOUDNUMBERS = 1;
    
    static final int CLOUDNUMBER_ID = 2;
    
    
    /**
     * Lists only _id, username, phone, CONTACTID and lookupkey, each mapped to itself. The table
     * also has cloudusernumber, sort_key and spellchar, but they have no entry here.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
        Map<String, String> columnItemMap = new HashMap<String, String>();
        columnItemMap.put("_id", "_id");
        columnItemMap.put("username", CloudContact.CloudContactColumnItems.USER_NAME);
        columnItemMap.put("phone", CloudContact.CloudContactColumnItems.USER_PHONE);
        columnItemMap.put("CONTACTID", CloudContact.CloudContactColumnItems.CONTACTID);
        columnItemMap.put("lookupkey", CloudContact.CloudContactColumnItems.LOOPUPKEY);
        return columnItemMap;
    }

    /**
     * Created once at class load and returned by every instance.
     */
    private static final Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

    @Override
    public String getTableName() {
        return ContactDatabaseCreator.DATABASE_TABLE_COULDNUMBER;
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
