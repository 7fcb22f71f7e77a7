/*
 * Writes and reads the systemcontacts table through the content resolver, at a URI built from the
 * subclass's authority. addContacts replaces every row in one batch: a delete, then one insert per
 * contact. getContactPhone reads back the first row that matches a phone number. Errors are caught
 * and printed, and callers get 0 or null instead.
 */
package hk.taldazo.common.contact;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.taldazo.common.data.ContentProviderUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SystemContactDBManager {

    private static final String TAG = SystemContactDBManager.class.getSimpleName();

    protected Uri getContentUri(Context context) {
        return ContentProviderUtil.getContentUri(
                getAuthority(context),
                SystemContactDataAdapter.PATH);
    }
    
    /**
     * Supplied by subclasses. It is used both for the content URI and as the authority passed to
     * applyBatch.
     */
    protected abstract String getAuthority(Context context);
    
    public int addContacts(Context context, List<CloudContact> userPhoneList) {
        // A null list is passed on as a null array, which clears the table and inserts nothing.
        return userPhoneList == null ? 
                addContacts(context, (CloudContact[]) null) : addContacts(context, userPhoneList.toArray(new CloudContact[0]));
    }
    
    public int addContacts(Context context, CloudContact[] userPhoneList) {
        // Counts the insert operations queued. It is reset to 0 if anything throws, so a result of
        // 0 means either empty input or a failure.
        int count = 0;
        
        try {
            Uri uri = getContentUri(context);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(); 
            
            // The delete has no selection, so it clears the whole table before the inserts. With 3
            // contacts, the batch holds 4 operations.
            operations.add(
                    ContentProviderOperation
                        .newDelete(uri)
                        .build());
            
            if (userPhoneList != null) {
                for (CloudContact userPhone : userPhoneList) {
                    ContentValues cv = new ContentValues();
                    
                    String phoneNumber = userPhone.getPhoneNumber();
                    
                    cv.put(CloudContact.CloudContactColumnItems.USER_PHONE, phoneNumber);
                    
                    // Empty or null names and lookup keys are stored as SQL NULL rather than as an
                    // empty string.
                    if (TextUtils.isEmpty(userPhone.getUsername())) {
                        cv.putNull(CloudContact.CloudContactColumnItems.USER_NAME);
                    }
                    else {
                        cv.put(CloudContact.CloudContactColumnItems.USER_NAME, userPhone.getUsername());    
                    }
                    if (TextUtils.isEmpty(userPhone.getContactLookupKey())) {
                        cv.putNull(CloudContact.CloudContactColumnItems.LOOPUPKEY);
                    }
                    else {
                        cv.put(CloudContact.CloudContactColumnItems.LOOPUPKEY, userPhone.getContactLookupKey());    
                    }
                    // The sort key is stored as given, null included. The contact id is an int,
                    // and is 0 when it was never set.
                    cv.put(CloudContact.CloudContactColumnItems.SORTKEY, userPhone.getSortKey()); 
                    cv.put(CloudContact.CloudContactColumnItems.CONTACTID, userPhone.getContactId());
                    
                    operations.add(ContentProviderOperation
                            .newInsert(uri)
                            .withValues(cv)
                            .build());
                    
                    count++;
                }    
            }
            
            // Nothing is written until this call, which sends the whole list to the provider in
            // one applyBatch.
            context.getContentResolver().applyBatch(getAuthority(context), operations);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        }
        
        return count;
    }
    
    /**
     * Builds a contact from the first row whose phone exactly equals the argument. Returns null
     * when no row matches or when the query throws.
     */
    public CloudContact getContactPhone(Context context, String phone) {
        CloudContact contact = null;
        Cursor cursor = null;
        try {
            Uri uri = getContentUri(context);

            // The phone is passed as a selection argument rather than placed in the SQL text. No
            // projection or sort order is given.
            cursor = context.getContentResolver().query(uri, null, CloudContact.CloudContactColumnItems.USER_PHONE + " =?",new String[] { phone }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int numberIndex = cursor.getColumnIndex(CloudContact.CloudContactColumnItems.USER_PHONE);
                int nameIndex = cursor.getColumnIndex(CloudContact.CloudContactColumnItems.USER_NAME);
                int lookupIndex = cursor.getColumnIndex(CloudContact.CloudContactColumnItems.LOOPUPKEY);
                int sortkeyIndex = cursor.getColumnIndex(CloudContact.CloudContactColumnItems.SORTKEY);
                int contactIdIndex = cursor.getColumnIndex(CloudContact.CloudContactColumnItems.CONTACTID);
                
                String number = cursor.getString(numberIndex);
                contact = new CloudContact();
                
                contact.setPhoneNumber(number);
                contact.setUsername(cursor.getString(nameIndex));
                contact.setContactLookupKey(cursor.getString(lookupIndex));
                contact.setSortKey(cursor.getString(sortkeyIndex));
                // A NULL contact id reads as 0, matching the column default.
                contact.setContactId(cursor.isNull(contactIdIndex) ? 0 : cursor.getInt(contactIdIndex));
            }
        } 
        catch (Exception ex) {
            contact = null;
            ex.printStackTrace();
        }
        finally {
            // Closed in finally, so the cursor is released whether the query succeeds or fails.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        
        return contact;
    }
}
