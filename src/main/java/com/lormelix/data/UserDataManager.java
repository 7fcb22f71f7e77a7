/*
 * Stores, looks up and deletes account records through the content provider URI that
 * UserDataAdapter supplies, keyed by the CODE column that holds the user number. addUser encrypts
 * the whole User into the USERDATA blob with UserEncryptUtil and upserts it. The readers decode
 * that blob back with UserEncryptUtil.parseUser. LASTLOGINTIME is written only by logged-in saves,
 * and getLastLoginUser relies on it to pick a fallback account. Failures in the provider calls are
 * caught, printed and reported as false or null rather than thrown.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bo.User;
import com.lormelix.user.UserEncryptUtil;
import com.lormelix.util.ContentProviderUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class UserDataManager {
	private static final String TAG = "UserDataManager";
    
    public static final int MAX_ACCOUNT_SIZE = 10;
    
    /**
     * Upserts by user number. A query on CODE finds an existing _id, then the row is updated in
     * place or a new one is inserted, and user.setId receives the row id when it can be read. An
     * empty user number, a failed lookup, or a null or failing encryption returns false before
     * anything is written.
     */
    public static boolean addUser(Context context, User user, boolean loginedFlag){    	
    	if(TextUtils.isEmpty(user.getUserNumber())){
    		return false;
    	}

    	String id = null;

    	DataAdapter adapter = new UserDataAdapter();
    	Uri contentUri = adapter.getContentUri(context);

    	Cursor cursor = null;
    	try{
    		cursor=context.getContentResolver().query(contentUri, ContentProviderUtil.ID_PROJECTION, "CODE=?", new String[]{user.getUserNumber()}, null);
    		if (cursor != null) {
    			if(cursor.moveToFirst()){
    				id = cursor.getString(0);
    			}
    			cursor.close();
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    	finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}

    	try{
    		byte[] data = null;
    		try {
    			data = UserEncryptUtil.encryptUser(context, user);
    			if(data == null){
    				return false;
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			return false;
    		}

    		Date date = new Date();
    		ContentValues values = new ContentValues();
    		// Only logged-in saves stamp LASTLOGINTIME. An update without the flag leaves the
    		// stored time untouched because the column is absent from the values, so an account
    		// never saved with the flag stays out of the fallback in getLastLoginUser.
    		if(loginedFlag){
    			values.put("LASTLOGINTIME", date.getTime());
    		}
    		values.put("CODE", user.getUserNumber());
    		values.put("USERDATA", data);
    		if(id != null){
    			// Integer.parseInt throws on a non-numeric id, which the outer catch turns into
    			// false before the update runs.
    			user.setId(Integer.parseInt(id));
    			context.getContentResolver().update(contentUri, values, "_id=?", new String[]{id});
    		}else{
    			// TIME_STAMP is set only on insert, so it records when the account was first
    			// stored and is kept across later updates.
    			values.put("TIME_STAMP", date.getTime());
    			Uri insertedUri = context.getContentResolver().insert(contentUri, values);   
    			// The insert returns the new row's URI, and querying that URI is how the generated
    			// _id reaches the User object.
    			cursor=context.getContentResolver().query(insertedUri, ContentProviderUtil.ID_PROJECTION, null, null, null);
    			if (cursor != null) {
    				if(cursor.moveToFirst()){
    					user.setId(cursor.getInt(0));
    				}

    				cursor.close();
    			}
    		}


    		return true;
    	} catch(Throwable x){
    		x.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Returns the account whose CODE equals lastAccountNumber. When that number is null, absent or
     * undecodable, it returns the row with the latest LASTLOGINTIME instead, with ties going to
     * the latest TIME_STAMP. Rows whose LASTLOGINTIME is null are excluded from the fallback, and
     * null is returned when nothing qualifies or any step throws.
     */
    public static User getLastLoginUser(Context context, String lastAccountNumber){
    	Cursor cursor = null;
    	
    	User ret = null;
    	DataAdapter adapter = null;
    	Uri contentUri = null;
    	try{
    		adapter = new UserDataAdapter();
    		contentUri = adapter.getContentUri(context);
    		if(lastAccountNumber != null){
    			cursor = context.getContentResolver().query(contentUri, null, "CODE=?", new String[]{lastAccountNumber}, null);
    			if (cursor != null) {
    				if (cursor.moveToFirst()) {
    					ret = getUserFromCursor(context, cursor);
    				}
    				
    				cursor.close();
    				// Clearing the reference lets the finally block skip a cursor that is already
    				// closed, and lets the fallback query reuse the variable.
    				cursor = null;
    			}
    		}
    		
    		// fall back to the most recently logged-in account
    		if(ret == null){
    			cursor = context.getContentResolver().query(contentUri, null, "LASTLOGINTIME IS NOT NULL", null, "LASTLOGINTIME DESC,TIME_STAMP DESC");
	    		if (cursor != null) {
	    			if(cursor.moveToFirst()){
	    				ret = getUserFromCursor(context, cursor);
	    			}
	    			
	    			cursor.close();
	    			cursor = null;
	    		}
    		}
    	}catch(Throwable x){
    		x.printStackTrace();
    		ret = null;
    	}
    	finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Decodes the USERDATA blob of the cursor's current row. A null blob or a parse failure yields
     * null rather than an exception, which is what lets getLastLoginUser move on to its fallback
     * query.
     */
    private static User getUserFromCursor(Context context, Cursor cursor){
		cursor.getInt(cursor.getColumnIndex("_id"));
		
		byte[] data = cursor.getBlob(cursor.getColumnIndex("USERDATA"));
		if(data != null){
			try{
				return UserEncryptUtil.parseUser(context, data);
			}catch(Throwable x){
				x.printStackTrace();
			}			
		}
		return null;
    }
    
    /**
     * Unlike getUserFromCursor, a parse failure here propagates to the outer catch, so a bad blob
     * and a missing row both return null.
     */
    public static User loadUser(Context context, String userNumber){
    	Cursor cursor = null;
    	User user = null;
    	try{
    		DataAdapter adapter = new UserDataAdapter();
    		Uri contentUri = adapter.getContentUri(context);

			cursor = context.getContentResolver().query(contentUri, null, "CODE=?", new String[]{userNumber}, null);
    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				cursor.getInt(cursor.getColumnIndex("_id"));
    				
    				byte[] data = cursor.getBlob(cursor.getColumnIndex("USERDATA"));
    				if(data != null){
        				user = UserEncryptUtil.parseUser(context, data);
    				}
    				
    			}
    			cursor.close();
    			cursor = null;
    		}
    	}catch(Throwable x){
    		x.printStackTrace();
    		user = null;
    	}
    	finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	return user;
    }    
    /**
     * Returns true whenever the delete call does not throw, including when no row matched the
     * number, since the deleted count is ignored.
     */
    public static boolean removeUser(Context context, String userNumber){
    	try{
    		DataAdapter adapter = new UserDataAdapter();
    		Uri contentUri = adapter.getContentUri(context);

    		context.getContentResolver().delete(contentUri, "CODE=?", new String[]{userNumber});
    		return true;
    	}catch(Throwable x){
    		x.printStackTrace();
    		return false;
    	}
    }
    
    public static boolean clearUser(Context context) {
		try {
			DataAdapter adapter = new UserDataAdapter();
			Uri contentUri = adapter.getContentUri(context);

			// A null selection deletes every row in the table.
			context.getContentResolver().delete(contentUri, null, null);
			return true;
		} catch (Throwable x) {
			x.printStackTrace();
			return false;
		}
	}
    
    /**
     * Lists all accounts ordered by CODE, skipping rows that have no blob or whose blob throws an
     * Exception while parsing. The result is an empty list when the table is empty, and null when
     * the query returns no cursor or any other Throwable escapes.
     */
    public static List<User> getUserList(Context context){
    	Cursor cursor = null;
    	List<User> userList = null;
    	try{
    		DataAdapter adapter = new UserDataAdapter();
    		Uri contentUri = adapter.getContentUri(context);
    		cursor = context.getContentResolver().query(contentUri, null, null, null, "CODE");
    		if (cursor != null) {
    			userList = new ArrayList<User>();
    			if (cursor.moveToFirst()) {
    				int idIndex = cursor.getColumnIndex("_id");
    				cursor.getColumnIndex("CODE");
    				int userDataIndex = cursor.getColumnIndex("USERDATA");
    				cursor.getColumnIndex("LASTLOGINTIME");
    				cursor.getColumnIndex("TIME_STAMP");
    				
    				while (!cursor.isAfterLast()) {
    					cursor.getInt(idIndex);
    					byte[] data = cursor.getBlob(userDataIndex);
    					User user = null;
						if(data != null){
        					try{
        						user = UserEncryptUtil.parseUser(context, data);
        					}catch(Exception e){
        						e.printStackTrace();
        					}
    					}
    					
    					if(user != null){
    						userList.add(user);
    					}
						
    					// The cursor is advanced at the end of every pass, so a skipped row still
    					// moves the loop forward.
    					cursor.moveToNext();
    				}
    			}
    			cursor.close();
    		}
    	}catch(Throwable x){
    		x.printStackTrace();
    		userList = null;
    	}
    	finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	return userList;
    }
}
