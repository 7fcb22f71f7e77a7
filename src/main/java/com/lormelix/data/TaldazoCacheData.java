/*
 * Keeps in-memory caches for one login user: cloud-contact display names and icon URLs keyed by
 * user id, the friend id list, circle ids and group icons. Reads rebuild the name, icon and friend
 * caches through createCache when the cache is empty or the login user differs from sLoginUserId.
 * As a result, the first lookup after a login or a user switch queries CloudContactManager and the
 * phone book. The synchronized static methods share the class lock, and callers update entries in
 * place as contacts change.
 */
package com.lormelix.data;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.util.PhoneBookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaldazoCacheData {
	/**
	 * Appended to the friend list on every successful rebuild, so it counts as a friend whenever
	 * the cloud id list loads.
	 */
	public static final String EZYTEAM_ID = "10000";
	private static final HashMap<String, String> sContactDisplayNameCahce = new HashMap<String, String>();
	private static final HashMap<String, String> sContactIconCache = new HashMap<String, String>();
	private static final List<String> sCircleIDCache = new ArrayList<String>();
	private static List<String> sFriendsIdCache = new ArrayList<String>();
	private static final HashMap<String, String> sGroupIconCache = new HashMap<String, String>();
	private static String sLoginUserId = "";
	/**
	 * Replaces the friend list with the cloud id list, or with an empty list when that returns
	 * null. Each display name is the contact's remark, else its username, else the phone-book name
	 * matched by lookup key. sLoginUserId is left untouched here, so callers set it first.
	 */
	public static synchronized void createCache(Context context,String  loginUserId){
		sFriendsIdCache.clear();
		sContactDisplayNameCahce.clear();
		sContactIconCache.clear();
		sFriendsIdCache = CloudContactManager.getCloudContactIDList(context , loginUserId);
		if(sFriendsIdCache != null){
			sFriendsIdCache.add(EZYTEAM_ID);
		} else {
			sFriendsIdCache = new ArrayList<String>();
		}
		List<CloudContact> cloudContactList = CloudContactManager.getAllCloudContactList(context,loginUserId);
		List<CloudContact> mobileContactList =  PhoneBookUtils.getMobilePhoneList(context);
		HashMap<String, String> lookupKeyNameMaps = new HashMap<String , String>();
		// Maps lookup key to phone-book name, consulted only when both remark and username are
		// empty.
		if(mobileContactList!=null && mobileContactList.size() >0){
			for(CloudContact mobile : mobileContactList){
				lookupKeyNameMaps.put(mobile.getContactLookupKey(), mobile.getUsername());
			}
		}
		if(cloudContactList != null&&cloudContactList.size()>0){
			for(CloudContact cloudContact : cloudContactList){
				String displayName = cloudContact.getRemark();
				if(TextUtils.isEmpty(displayName)){
					displayName = cloudContact.getUsername();
				}
				if(TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(cloudContact.getContactLookupKey())){
					displayName = lookupKeyNameMaps.get(cloudContact.getContactLookupKey());
				}
				// A contact with no name source stores null, which reads the same as a missing
				// entry.
				sContactDisplayNameCahce.put(cloudContact.getUserid(), displayName);
				sContactIconCache.put(cloudContact.getUserid(), cloudContact.getThumbPortraitUrl());
			}
		}
	}
	public static synchronized void clear(){
		sContactDisplayNameCahce.clear();
		sContactIconCache .clear();
		sCircleIDCache.clear();
		sGroupIconCache.clear();
		sFriendsIdCache.clear();
		// After a reset the next lookup with any non-empty user counts as a user change and
		// rebuilds.
		sLoginUserId = "";
	}
	public static synchronized String getDisplayNameInCache(Context context,String userId,String loginUserId){
		String name = null;
		// Empty ids return null before any rebuild or state change.
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginUserId)){
			return null;
		}
		// Rebuilds when empty or when the user differs. The new user id is recorded even when no
		// cloud contacts exist; a different user's entries are then dropped without a rebuild.
		if(sContactDisplayNameCahce.size() == 0 || !sLoginUserId.equals(loginUserId)){
			boolean userChanged = !sLoginUserId.equals(loginUserId);
			sLoginUserId = loginUserId;
			if(CloudContactManager.hasCloudContact(context , loginUserId))
				createCache(context,loginUserId);
			else if (userChanged) {
				sFriendsIdCache.clear();
				sContactDisplayNameCahce.clear();
				sContactIconCache.clear();
			}
		}
		name = sContactDisplayNameCahce.get(userId);
		return name;
	}
	public static synchronized void updateFriendsIdCache(Context context,String friendId,String loginUserId){
		if(TextUtils.isEmpty(friendId)){
			return;
		}
		// A null loginUserId never counts as a user change, and in that case sLoginUserId becomes
		// "". An empty list also triggers a rebuild, so the first friend added loads the cloud
		// list before being appended if absent.
		if(sFriendsIdCache.size() == 0 || (loginUserId != null && !sLoginUserId.equals(loginUserId))){
			sLoginUserId = loginUserId == null ? "" : loginUserId;
			createCache(context,loginUserId);
		}
		if(!sFriendsIdCache.contains(friendId)){
			sFriendsIdCache.add(friendId);
		}
	}
	public static synchronized void removeFriendsIdCache(Context context,String friendId,String loginUserId){
		if(TextUtils.isEmpty(friendId)){
			return;
		}
		if(sFriendsIdCache.size() == 0 || (loginUserId != null && !sLoginUserId.equals(loginUserId))){
			sLoginUserId = loginUserId == null ? "" : loginUserId;
			createCache(context,loginUserId);
		}
		// Removes a single occurrence; add paths never insert duplicates.
		if(sFriendsIdCache.contains(friendId)){
			 sFriendsIdCache.remove(friendId);
		}
	}
	public static synchronized boolean isFriendsId(Context context,String friendId,String loginUserId){
		if(TextUtils.isEmpty(friendId)){
			return false;
		}
		if(sFriendsIdCache.size() == 0 || (loginUserId != null && !sLoginUserId.equals(loginUserId))){
			sLoginUserId = loginUserId == null ? "" : loginUserId;
			createCache(context,loginUserId);
		}
		return sFriendsIdCache.contains(friendId);
	}
    
	/**
	 * An empty url is ignored and the previous icon kept.
	 */
	public synchronized static void updateContactIconCache(String userId,String url){
		if(TextUtils.isEmpty(url))
			return;
		sContactIconCache.remove(userId);
		sContactIconCache.put(userId, url);
	} 
	/**
	 * Unlike icons, a null name is stored, replacing any earlier name.
	 */
	public synchronized static void updateContactDisplayNameCache(String userId , String name){
		if (sContactDisplayNameCahce.containsKey(userId))
			sContactDisplayNameCahce.remove(userId);
		sContactDisplayNameCahce.put(userId, name);
	}
	public static synchronized String getContactIconCache(Context context,String userId,String loginUserId){
		// An empty icon map rebuilds the names and friend list as well, since createCache refills
		// all three.
		if(sContactIconCache.size() == 0|| (loginUserId != null && !sLoginUserId.equals(loginUserId))){
			sLoginUserId = loginUserId == null ? "" : loginUserId;
			createCache(context,loginUserId);
		}
		return sContactIconCache.get(userId);
	}
	public synchronized static void addCircleCache(String groupID,String loginUserId){
		// Index 0 is compared with the login user id; when the list is empty or index 0 differs,
		// the list is reset to start with that id.
		if(sCircleIDCache.size() == 0 || !sCircleIDCache.get(0).equals(loginUserId)){
			sCircleIDCache.clear();
			sCircleIDCache.add(loginUserId);
		}
		// Each group id is added once after the user id at index 0.
		if(sCircleIDCache.indexOf(groupID)<0){
			sCircleIDCache.add(groupID);
		}
	}
	public synchronized static void removeCircleCache(String groupID){
		sCircleIDCache.remove(groupID);
	}
	/**
	 * Same replace rule as contact icons; this map is emptied only by clear().
	 */
	public static void updateGroupIconCache(String groupId,String urls) {
		if(TextUtils.isEmpty(urls))
			return;
		sGroupIconCache.remove(groupId);
		sGroupIconCache.put(groupId, urls);
	}
}
