/*
 * A process-wide singleton that resolves a user ID to a display name and an icon URL. Lookups try
 * the logged-in user, then the fixed team ID with a bundled name and icon, then the local cache in
 * TaldazoCacheData. On a miss, one ContactOperationUtil download is started per ID, with
 * empty-string entries in both maps marking it as in flight. The getters return whatever the cache
 * holds now, so callers fill in the rest when their listener fires.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.data.MomentsInfo;

import java.util.HashMap;

public class UserNameIconUtil {

   
    /**
     * contacts with this userid would not query user info from HotApp server
     * this is the ezycloud team
     */
    protected final static String EZYTEAM_ID = "10000";
    /**
     * a temp collection of userid which's icon url is loading
     * restore userid and it's icon url
     */
    protected final HashMap<String,String> loadingUrls;
    /**
     * a temp collection of userid and name which's name  is loading
     * restore userid and it's name
     */
    protected final HashMap<String,String> mIdNameCache;
    
    protected final ContactOperationUtil contactOperationUtil;
    private Context mContext;
    private static UserNameIconUtil instance = null;
    
    public static final String EZYCLOUD_TEAM_ICON = "drawable://"+R.drawable.icon;
    
    private UserNameIconUtil(Context mCotext){
        // mContext is always null at this point, so the application context is always stored. This
        // keeps the long-lived singleton from holding an Activity.
        if (mContext == null) {
            mContext = mCotext.getApplicationContext();
        }
        loadingUrls = new HashMap<String, String>();
    	mIdNameCache = new HashMap<String, String>();
    	contactOperationUtil = new ContactOperationUtil(mContext);
    }
    
    /**
     * The first caller's context is used to build the instance. Later calls ignore their context
     * argument.
     */
    public static UserNameIconUtil getUserNameIconUtil(Context context){
    	if (instance == null) {
			instance = new UserNameIconUtil(context);
		}
    	return instance;
    }
    
    
    /**
     * Downloaded values replace the placeholders. A true result with no user removes both markers
     * so a later lookup can download again. A false result with no user leaves the markers, so
     * that ID is not requested again.
     */
    public void updateUser(boolean result,NearbyUserInfo userInfo,String queryId){
    	if (userInfo != null) {
            loadingUrls.put(queryId, userInfo.getPortraitUrl());
            mIdNameCache.put(queryId, userInfo.getName());
		}else if (result) {
			loadingUrls.remove(queryId);
			mIdNameCache.remove(queryId);
		}
    }
    
    
    /**
     * Works only when the info lacks a name or an icon, and fills the gaps in place. A download
     * starts only if a gap remains after the cache lookup and no request for the ID is already
     * marked.
     */
    public void updateNameUrl(MomentsInfo info,UserInfo userInfo,ContactOperationUtil.OnDownLoadUserInfoListener mInfoListener){
    	
    	if (TextUtils.isEmpty(info.getName())||TextUtils.isEmpty(info.getSmalliconurl())) {
    		if (info.getUserId().equals(userInfo.getHotappnumber())) {
    			info.setName(userInfo.getName());
    			info.setSmalliconurl(userInfo.getPortrait_thumbnail_url());
    		} else if (EZYTEAM_ID.equals(info.getUserId())) {
                info.setName(mContext.getResources().getString(R.string.hotapp_team));
                info.setSmalliconurl(EZYCLOUD_TEAM_ICON);
            } else {
    			String cacheName = info.getName();
    			String cacheUrl = info.getSmalliconurl();
    			if (TextUtils.isEmpty(cacheName)) {
    				cacheName = TaldazoCacheData.getDisplayNameInCache(mContext, info.getUserId(),userInfo.getHotappnumber());
    				info.setName(cacheName);
    			}
    			if (TextUtils.isEmpty(cacheUrl)) {
    				cacheUrl = TaldazoCacheData.getContactIconCache(mContext, info.getUserId(),userInfo.getHotappnumber());
    				info.setSmalliconurl(cacheUrl);
    			}
    			// Both maps are marked before downloading, so getUserName and getUserUrl also skip
    			// this ID. For example, a miss for ID 42 here stops a later getUserUrl for 42 from
    			// starting a second request.
    			if (TextUtils.isEmpty(cacheName)||TextUtils.isEmpty(cacheUrl)) {
    				if (!mIdNameCache.containsKey(info.getUserId())) {
    					if (!loadingUrls.containsKey(info.getUserId())) {
    						loadingUrls.put(info.getUserId(), "");
    					}
    		            mIdNameCache.put(info.getUserId(), "");
    					contactOperationUtil.downloadUserInfo(mContext, userInfo.getHotappnumber(), info.getUserId(),mInfoListener);
					}
				}
			}
		}
    }
    
    
    
    /**
     * Returns null for an empty userId and an empty or null value on a cache miss. This method
     * guards on loadingUrls, while the name paths guard on mIdNameCache, and each path marks both
     * maps.
     */
    public String getUserUrl(String userId,UserInfo userInfo,ContactOperationUtil.OnDownLoadUserInfoListener mInfoListener){
    	String cacheUrl = null;
    	if (!TextUtils.isEmpty(userId)) {
    		if (userId.equals(userInfo.getHotappnumber())) {
    			cacheUrl = userInfo.getPortrait_thumbnail_url();
    		}else if (EZYTEAM_ID.equals(userId)) {
    	    	cacheUrl = EZYCLOUD_TEAM_ICON;
    		} else {
    			cacheUrl = TaldazoCacheData.getContactIconCache(mContext, userId,userInfo.getHotappnumber());
    			if (TextUtils.isEmpty(cacheUrl)) {
    				if (!loadingUrls.containsKey(userId)) {
    					if (!mIdNameCache.containsKey(userId)) {
    						mIdNameCache.put(userId,"");
    					}
    					loadingUrls.put(userId, "");
    					contactOperationUtil.downloadUserInfo(mContext, userInfo.getHotappnumber(), userId,mInfoListener);
					}
				}
			}
		}
    	return cacheUrl;
    }
    
    
    
    
    /**
     * Returns null for an empty userId. On a cache miss it returns the empty or null cache value
     * and starts at most one download per ID.
     */
    public String getUserName(String userId,UserInfo userInfo,ContactOperationUtil.OnDownLoadUserInfoListener mInfoListener){
    	String cacheName = null;
    	if (!TextUtils.isEmpty(userId)) {
    		if (userId.equals(userInfo.getHotappnumber())) {
        		cacheName = userInfo.getName();
        	}else if (EZYTEAM_ID.equals(userId)) {
    	    	cacheName = mContext.getResources().getString(R.string.hotapp_team);
    		} else{
    			cacheName = TaldazoCacheData.getDisplayNameInCache(mContext,userId,userInfo.getHotappnumber());
    			if (TextUtils.isEmpty(cacheName)) {
    				if (!mIdNameCache.containsKey(userId)) {
    					if (!loadingUrls.containsKey(userId)) {
    						loadingUrls.put(userId, "");
    					}
    					mIdNameCache.put(userId, "");
    					contactOperationUtil.downloadUserInfo(mContext, userInfo.getHotappnumber(), userId, mInfoListener);
					}
				}
    		}
    	}
    	return cacheName;
    }
    
}
