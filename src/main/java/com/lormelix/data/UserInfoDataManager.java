/*
 * Reads and writes per-user profile rows through the content URI of UserInfoDataAdapter, matching
 * rows by the phonenum column or, for one reader, by hotappnumber. The two getUserInfo readers
 * copy the first matching row into a UserInfo. insertOrUpdateUserInfo and updatePortraitUrl look
 * up the row's _id by phone number, then update that row or insert a new one. getPortraitUrl reads
 * a single column. Errors are printed and turned into a null result or a silent return, so a
 * reader's null can mean either no row or an error.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bo.UserInfo;
import com.lormelix.util.ContentProviderUtil;

public class UserInfoDataManager {
	/**
	 * These are the columns the query methods read. _id is not among them, because the readers
	 * identify rows by phonenum or hotappnumber and never need it.
	 */
	private static final String[] PROJECTION=new String[]{
		"phonenum",
		"name",
		"nickname",
		"gender",
		"birthday",
		"email",
		"qq",
		"weibo",
		"portraiturl",
		"potraitthumbnailurl",
		"viplevel",
		"hotappnumber",
		"facebook",
		"twitter",
		"regions",
		"note",
	};
	
	/**
	 * Only the first matching row is used. The phone number on the result comes from the argument,
	 * not the stored column, and a null argument returns null without querying.
	 */
	public static UserInfo getUserInfoByPhonenum(String phonenum, Context context){
		UserInfo userinfo = null;
		if(phonenum == null){
			return null;
		}
		DataAdapter adapter = null;
		Uri contentUri = null;
		try {
			adapter = new UserInfoDataAdapter();
			contentUri = adapter.getContentUri(context);
			Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "phonenum=?", new String[]{phonenum}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					int index_name = cursor.getColumnIndex("name");
					int index_nickname = cursor.getColumnIndex("nickname");
					int index_gender = cursor.getColumnIndex("gender");
					int index_birthday = cursor.getColumnIndex("birthday");
					int index_email = cursor.getColumnIndex("email");
					int index_qq = cursor.getColumnIndex("qq");
					int index_weibo = cursor.getColumnIndex("weibo");
					int index_portraiturl = cursor.getColumnIndex("portraiturl");
					int index_potraitthumbnailurl = cursor.getColumnIndex("potraitthumbnailurl");
					int index_viplevel = cursor.getColumnIndex("viplevel");
					int index_hotappnumber = cursor.getColumnIndex("hotappnumber");
					int index_facebook = cursor.getColumnIndex("facebook");
					int index_twitter = cursor.getColumnIndex("twitter");
					int index_note = cursor.getColumnIndex("note");
					int index_regions = cursor.getColumnIndex("regions");

					userinfo = new UserInfo();
					userinfo.setPhonenum(phonenum);
					userinfo.setName(cursor.getString(index_name));
					userinfo.setNickname(cursor.getString(index_nickname));
					userinfo.setGender(cursor.getString(index_gender));
					userinfo.setBirthday(cursor.getString(index_birthday));
					userinfo.setEmail(cursor.getString(index_email));
					userinfo.setQq(cursor.getString(index_qq));
					userinfo.setWeibo(cursor.getString(index_weibo));
					userinfo.setPortrait_url(cursor.getString(index_portraiturl));
					userinfo.setPortrait_thumbnail_url(cursor.getString(index_potraitthumbnailurl));
					// viplevel is the only column read as an int; every other field is copied as a
					// string.
					userinfo.setVipLevel(cursor.getInt(index_viplevel));
					userinfo.setHotappnumber(cursor.getString(index_hotappnumber));
					userinfo.setFacebook(cursor.getString(index_facebook));
					userinfo.setTwitter(cursor.getString(index_twitter));
					userinfo.setNote(cursor.getString(index_note));
					userinfo.setRegion(cursor.getString(index_regions));
				}
				cursor.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			userinfo = null;
		}
		
		return userinfo;
	}
	
	/**
	 * Uses the same mapping as getUserInfoByPhonenum, but selects on the hotappnumber column and
	 * reads phonenum from the row. Only the first match is used, and a null argument returns null
	 * without querying.
	 */
	public static UserInfo getUserInfoByUserid(String hotappnumber, Context context){
		UserInfo userinfo = null;
		if(hotappnumber == null){
			return null;
		}
		DataAdapter adapter = null;
		Uri contentUri = null;
		try {
			adapter = new UserInfoDataAdapter();
			contentUri = adapter.getContentUri(context);
			Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "hotappnumber=?", new String[]{hotappnumber}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					int index_phonenum = cursor.getColumnIndex("phonenum");
					int index_name = cursor.getColumnIndex("name");
					int index_nickname = cursor.getColumnIndex("nickname");
					int index_gender = cursor.getColumnIndex("gender");
					int index_birthday = cursor.getColumnIndex("birthday");
					int index_email = cursor.getColumnIndex("email");
					int index_qq = cursor.getColumnIndex("qq");
					int index_weibo = cursor.getColumnIndex("weibo");
					int index_portraiturl = cursor.getColumnIndex("portraiturl");
					int index_potraitthumbnailurl = cursor.getColumnIndex("potraitthumbnailurl");
					int index_viplevel = cursor.getColumnIndex("viplevel");
					int index_hotappnumber = cursor.getColumnIndex("hotappnumber");
					int index_facebook = cursor.getColumnIndex("facebook");
					int index_twitter = cursor.getColumnIndex("twitter");
					int index_note = cursor.getColumnIndex("note");
					int index_regions = cursor.getColumnIndex("regions");

					userinfo = new UserInfo();
					userinfo.setPhonenum(cursor.getString(index_phonenum));
					userinfo.setName(cursor.getString(index_name));
					userinfo.setNickname(cursor.getString(index_nickname));
					userinfo.setGender(cursor.getString(index_gender));
					userinfo.setBirthday(cursor.getString(index_birthday));
					userinfo.setEmail(cursor.getString(index_email));
					userinfo.setQq(cursor.getString(index_qq));
					userinfo.setWeibo(cursor.getString(index_weibo));
					userinfo.setPortrait_url(cursor.getString(index_portraiturl));
					userinfo.setPortrait_thumbnail_url(cursor.getString(index_potraitthumbnailurl));
					userinfo.setVipLevel(cursor.getInt(index_viplevel));
					userinfo.setHotappnumber(cursor.getString(index_hotappnumber));
					userinfo.setFacebook(cursor.getString(index_facebook));
					userinfo.setTwitter(cursor.getString(index_twitter));
					userinfo.setNote(cursor.getString(index_note));
					userinfo.setRegion(cursor.getString(index_regions));
				}
				cursor.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			userinfo = null;
		}
		
		return userinfo;
	}
	
	/**
	 * Upserts by phone number. An empty or null phone number returns without writing. Otherwise
	 * the row found by phonenum is updated through its _id, or a new row is inserted. Nothing is
	 * returned, and errors are only printed.
	 */
	public static void insertOrUpdateUserInfo(UserInfo userInfo, Context context){
		DataAdapter adapter = null;
		Uri contentUri = null;
		try {
			adapter = new UserInfoDataAdapter();
			contentUri = adapter.getContentUri(context);			
			
			String id = null;
			String phone = userInfo.getPhonenum();

			if(TextUtils.isEmpty(phone)){
				return;
			}
			Cursor cursor = null;
			cursor = context.getContentResolver().query(contentUri, ContentProviderUtil.ID_PROJECTION, "phonenum=?", new String[]{phone}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					id = cursor.getString(0);
				}
				cursor.close();
			}
						
			// These fields are put even when null, so an update overwrites stored values with null
			// wherever the UserInfo has none.
			ContentValues cv = new ContentValues();
			cv.put("name", userInfo.getName());
			cv.put("nickname", userInfo.getNickname());
			cv.put("gender", userInfo.getGender());
			cv.put("birthday", userInfo.getBirthday());
			cv.put("email", userInfo.getEmail());
			cv.put("qq", userInfo.getQq());
			cv.put("weibo", userInfo.getWeibo());
			cv.put("viplevel", Integer.valueOf(userInfo.getVipLevel()));
			cv.put("hotappnumber", userInfo.getHotappnumber());
			cv.put("facebook", userInfo.getFacebook());
			cv.put("twitter", userInfo.getTwitter());
			cv.put("note", userInfo.getNote());
			cv.put("regions", userInfo.getRegion());
			
			// portrait urls are only overwritten when a new value is present
			String portrait_url = userInfo.getPortrait_url();
			String portrait_thumbnail_url = userInfo.getPortrait_thumbnail_url();
			if(!TextUtils.isEmpty(portrait_url)){
				cv.put("portraiturl", portrait_url);	
			}
			if(!TextUtils.isEmpty(portrait_thumbnail_url)){
				cv.put("potraitthumbnailurl", portrait_thumbnail_url);	
			}
						
			if(id != null){
				context.getContentResolver().update(contentUri, cv, "_id=?", new String[]{id});
			}else{
				// phonenum is added only for inserts. On an update it is already the key that
				// found the row, so it stays unchanged.
				cv.put("phonenum", phone);
				context.getContentResolver().insert(contentUri, cv);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes both URL columns unconditionally, so passing null clears a stored URL, unlike
	 * insertOrUpdateUserInfo, which skips empty ones. When no row has this phone number, a new row
	 * is created holding only phonenum and the two URLs.
	 */
	public static void updatePortraitUrl(Context context, String phonenum, String portrait_url, String portrait_thumbnail_url){
		DataAdapter adapter = null;
		Uri contentUri = null;
		try {
			adapter = new UserInfoDataAdapter();
			contentUri = adapter.getContentUri(context);			
			
			String id = null;

			Cursor cursor = null;
			cursor = context.getContentResolver().query(contentUri, ContentProviderUtil.ID_PROJECTION, "phonenum=?", new String[]{phonenum}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					id = cursor.getString(0);
				}
				cursor.close();
			}
						
			ContentValues cv = new ContentValues();
			cv.put("portraiturl", portrait_url);
			cv.put("potraitthumbnailurl", portrait_thumbnail_url);
			
			if(id != null){
				context.getContentResolver().update(contentUri, cv, "_id=?", new String[]{id});
			}else{
				cv.put("phonenum", phonenum);
				context.getContentResolver().insert(contentUri, cv);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored potraitthumbnailurl column for the phone number. It returns null when the
	 * argument is null, no row matches, the column is null or the query throws.
	 */
	public static String getPortraitUrl(Context context, String phonenum){
		String retUrl = null;
		if(phonenum == null){
			return null;
		}
		DataAdapter adapter = null;
		Uri contentUri = null;
		try {
			adapter = new UserInfoDataAdapter();
			contentUri = adapter.getContentUri(context);
			Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "phonenum=?", new String[]{phonenum}, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					int index_thumbnail_url = cursor.getColumnIndex("potraitthumbnailurl");
					
					retUrl = cursor.getString(index_thumbnail_url);
				}
				cursor.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
			retUrl = null;
		}
		
		return retUrl;
	}

}
