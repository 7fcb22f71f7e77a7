/*
 * Creates the contact database schema and routes content URIs to the adapter for each table.
 * onCreate builds the three tables and then the phone index. getDataAdapter returns a new
 * CloudContactDataAdapter, CloudNumberContentAdapter or SystemContactDataAdapter, chosen from the
 * URI path. Subclasses supply the rest of IDatabaseCreator. The table names are package-private so
 * that each adapter's getTableName can return one of them.
 */
package hk.taldazo.common.contact;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import hk.taldazo.common.data.CloudContentProviderBase;
import hk.taldazo.common.data.DataAdapter;
import hk.taldazo.common.data.IDatabaseCreator;

public abstract class ContactDatabaseCreator implements IDatabaseCreator {
    static final String DATABASE_TABLE_CONTACT = "TB_CONTACT";
    
    static final String DATABASE_TABLE_COULDNUMBER = "TB_COULDNUMBER";
    
    static final String DATABASE_TABLE_COULDCONTACT = "TB_COULDCONTACT";
        
    /**
     * Returned by getDBVersion. onUpgrade below runs no steps, so raising this value leaves
     * existing tables unchanged.
     */
    private static final int DB_VERSION = 1;

    private final CloudContentProviderBase contentProvider;

    public ContactDatabaseCreator(CloudContentProviderBase contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public int getDBVersion() {
        return DB_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index statement runs last because it refers to TB_CONTACT, which must already exist.
        db.execSQL(createCloudContactSql);
        db.execSQL(createCloudNumberSql);
        db.execSQL(createContactSql);
        db.execSQL(sqlContactIndex);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public DataAdapter getDataAdapter(Uri uri) {
        final String path = uri.getLastPathSegment();
        final String uriPath = uri.getPath();

        // The tests run in this order and the first match wins. Because contains() is used, a path
        // such as /cloudcontactsX also picks this adapter.
        if (path.equals(CloudContactDataAdapter.PATH) || uriPath.contains("/" + CloudContactDataAdapter.PATH)) {
            return new CloudContactDataAdapter();
        } else if (path.equals(CloudNumberContentAdapter.PATH) || uriPath.contains("/" + CloudNumberContentAdapter.PATH)) {
            return new CloudNumberContentAdapter();
        } else if (path.equals(SystemContactDataAdapter.PATH) || uriPath.contains("/" + SystemContactDataAdapter.PATH)) {
            return new SystemContactDataAdapter();
        }
        
        // No path matched, so the caller gets null and has to handle it.
        return null;
    }
    
    /**
     * Under SQLite's type-affinity rules, the nvarchar lengths are not enforced and int64 gets
     * integer affinity. The untyped EXTCOL columns store each value as given.
     */
    private static final String createCloudContactSql = "create table " + DATABASE_TABLE_COULDCONTACT + "(_id integer primary key autoincrement," 
            + CloudContact.CloudContactColumnItems.CLOUDUSERNUMBER + " nvarchar(10),"
            + CloudContact.CloudContactColumnItems.USER_NAME + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.USER_PHONE + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.LOOPUPKEY + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SORTKEY + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SPELLCHAR + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.CONTACTID + " int DEFAULT 0," 
            + CloudContact.CloudContactColumnItems.LASTMESSAGE + " NVARCHAR(50),"
            + CloudContact.CloudContactColumnItems.LASTCHATTIME + " int64,"
            + CloudContact.CloudContactColumnItems.UNREADMESSAGECOUNT + " int,"
            
            + "EXTCOL1,"
            + "EXTCOL2,"
            + "EXTCOL3,"
            + "EXTCOL4,"
            + "EXTCOL5,"
            
            + "EXTCOL6,"
            + "EXTCOL7,"
            + "EXTCOL8,"
            + "EXTCOL9,"
            
            + "EXTCOL10,"
            + "EXTCOL11,"
            + "EXTCOL12)";

    /**
     * Same layout as the cloud contact table, without the three message columns.
     */
    private static final String createCloudNumberSql = "create table " + DATABASE_TABLE_COULDNUMBER + "(_id integer primary key autoincrement," 
            + CloudContact.CloudContactColumnItems.CLOUDUSERNUMBER + " nvarchar(10),"
            + CloudContact.CloudContactColumnItems.USER_NAME + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.LOOPUPKEY + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.USER_PHONE + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SORTKEY + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SPELLCHAR + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.CONTACTID + " int DEFAULT 0,"
            + "EXTCOL1,"
            + "EXTCOL2,"
            + "EXTCOL3,"
            + "EXTCOL4,"
            + "EXTCOL5,"
            + "EXTCOL6,"
            + "EXTCOL7,"
            + "EXTCOL8,"
            + "EXTCOL9,"
            + "EXTCOL10,"
            + "EXTCOL11,"
            + "EXTCOL12)";

    /**
     * System contact table, with a wider lookupkey column of 200.
     */
    private static final String createContactSql = "create table " + DATABASE_TABLE_CONTACT + "(_id integer primary key autoincrement," 
            + CloudContact.CloudContactColumnItems.USER_NAME + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.USER_PHONE + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SORTKEY + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.SPELLCHAR + " nvarchar(100)," 
            + CloudContact.CloudContactColumnItems.LOOPUPKEY + " nvarchar(200)," 
            + CloudContact.CloudContactColumnItems.CONTACTID + " int DEFAULT 0," 
            + "EXTCOL1,"
            + "EXTCOL2,"
            + "EXTCOL3,"
            + "EXTCOL4,"
            + "EXTCOL5,"
            + "EXTCOL6,"
            + "EXTCOL7,"
            + "EXTCOL8,"
            + "EXTCOL9,"
            + "EXTCOL10,"
            + "EXTCOL11,"
            + "EXTCOL12)";
    
    /**
     * Indexes phone, the column that getContactPhone in SystemContactDBManager filters on. IF NOT
     * EXISTS keeps a repeated run from failing.
     */
    private static final String sqlContactIndex = "CREATE INDEX IF NOT EXISTS IX_CONTACT on " + DATABASE_TABLE_CONTACT + "(" + CloudContact.CloudContactColumnItems.USER_PHONE + ")";
}
