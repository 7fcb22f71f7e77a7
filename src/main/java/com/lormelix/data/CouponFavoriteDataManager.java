/*
 * Reads and writes Coupon objects as rows of the table behind the content URI that
 * CouponFavoriteDataAdapter supplies, going through the ContentResolver on every call. Each method
 * builds a fresh adapter to get that URI, so nothing is kept between calls beyond the column
 * constants. Reads map cursor columns onto Coupon setters, turning the VALIDITY and TIME_STAMP
 * millisecond longs into Date and AVAILABLE into a boolean; writes do the reverse. COUPON_ID is
 * the key for single-row lookup, update and delete. Failures are caught as Throwable, printed and
 * reported as null or false instead of being thrown.
 */
package com.lormelix.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.bo.Coupon;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CouponFavoriteDataManager {
	/**
	 * Columns read into a full Coupon; each name must match a getColumnIndex call below, because
	 * getColumnIndex returns -1 for a column that is not in the projection.
	 */
	private static final String[] PROJECTION = new String[] {
			"COUPON_ID",
			"TYPE_ID",
			"NAME",
			"PRICE",
			"DETAIL",
			"THUMBNAIL_URL",
			"IMAGE_URL",
			"VALIDITY",
			"CLASSIFY",
			"BRAND",
			"PROVINCE",
			"CITY",
			"SHOP_ID",
			"LOCAL_IMAGE_FILENAME",
			"LOCAL_THUMBNAIL_FILENAME",
			"LASTUPDATETIME",
			"TIME_STAMP",
			"AVAILABLE",
			"TYPE"};
	
	/**
	 * Only the key column, so listing ids does not load the detail text, URLs and other wide
	 * columns.
	 */
	private static final String[] PROJECTION_ID = new String[] {
			"COUPON_ID"};

	/**
	 * Selection with one placeholder, bound to a coupon id; used for the single lookup, the batch
	 * updates and deletes, deleteCoupon and updateCoupon.
	 */
	private static final String WHERE = "COUPON_ID=?";
	
	/**
	 * Resolves the same content URI that every query, insert, update and delete in this class
	 * uses.
	 */
	public static Uri getCallLogContentUri(Context context){
		DataAdapter contentAdapter = new CouponFavoriteDataAdapter();		
		return contentAdapter.getContentUri(context);
	}
	
	/**
	 * Returns the COUPON_ID of every row in the provider's default order, since no sort is given:
	 * an empty list when the table has no rows, and null when the resolver returns no cursor or
	 * anything throws.
	 */
	public static List<String> getCouponIdList(Context context){
		Cursor cursor = null;
		List<String> couponInfoList = null;
		try {
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();		
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, PROJECTION_ID, null, null, null);
			
			if(cursor != null){
				couponInfoList = new ArrayList<String>();
				// moveToFirst is false on an empty cursor, so the loop is skipped and the empty
				// list is returned.
				if(cursor.moveToFirst()){
					int couponidIndex = cursor.getColumnIndex("COUPON_ID");
					
					while(!cursor.isAfterLast()){	
						couponInfoList.add(cursor.getString(couponidIndex));
						cursor.moveToNext();							
					}
				}				
				cursor.close();
			}		
		} catch (Throwable ex) {
			ex.printStackTrace();
			couponInfoList = null;
		}
		
		return couponInfoList;
	}		
		
	/**
	 * Loads every row as a Coupon, with the same empty-list and null results as getCouponIdList.
	 */
	public static List<Coupon> getCouponList(Context context){
		Cursor cursor = null;
		List<Coupon> couponInfoList = null;
		try {
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();		
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
			
			if(cursor != null){
				couponInfoList = new ArrayList<Coupon>();
				if(cursor.moveToFirst()){
					// Indexes are looked up once per query rather than once per row; they depend
					// only on the projection.
					int couponidIndex = cursor.getColumnIndex("COUPON_ID");
					int couponTypeIdIndex = cursor.getColumnIndex("TYPE_ID");
					int couponNameIndex = cursor.getColumnIndex("NAME");
					int couponPriceIndex = cursor.getColumnIndex("PRICE");
					int couponDetailIndex = cursor.getColumnIndex("DETAIL");	
					int couponThumbnailUrlIndex = cursor.getColumnIndex("THUMBNAIL_URL");
					int couponImageUrlIndex = cursor.getColumnIndex("IMAGE_URL");
					int couponValidityIndex = cursor.getColumnIndex("VALIDITY");
					
					int couponClassifyIndex = cursor.getColumnIndex("CLASSIFY");
					int couponBrandIndex = cursor.getColumnIndex("BRAND");
					int provinceIndex = cursor.getColumnIndex("PROVINCE");
					int cityIndex = cursor.getColumnIndex("CITY");
					int shopIdIndex = cursor.getColumnIndex("SHOP_ID");
					int couponLocalImageFileNameIndex = cursor.getColumnIndex("LOCAL_IMAGE_FILENAME");
					int couponLocalThumbnailFileNameIndex = cursor.getColumnIndex("LOCAL_THUMBNAIL_FILENAME");
					int lastUpdateTimeIndex = cursor.getColumnIndex("LASTUPDATETIME");
					
					int timeStampIndex = cursor.getColumnIndex("TIME_STAMP");	
					int availableIndex = cursor.getColumnIndex("AVAILABLE");
					int typeIndex = cursor.getColumnIndex("TYPE");
					
					while(!cursor.isAfterLast()){
						Coupon couponInfo = new Coupon();
						couponInfo.setCouponId(cursor.getString(couponidIndex));
						couponInfo.setTypeId(cursor.getString(couponTypeIdIndex));
						couponInfo.setName(cursor.getString(couponNameIndex));
						couponInfo.setPrice(cursor.getString(couponPriceIndex));
						couponInfo.setDetail(cursor.getString(couponDetailIndex));
						couponInfo.setThumbnailUrl(cursor.getString(couponThumbnailUrlIndex));
						couponInfo.setImageUrl(cursor.getString(couponImageUrlIndex));
						
						// VALIDITY holds epoch milliseconds; for example, 86400000 becomes a Date
						// one day after the epoch. A NULL column leaves the setter uncalled, so
						// validity keeps whatever a new Coupon starts with.
						if (!cursor.isNull(couponValidityIndex)) {
							couponInfo.setValidity(new Date(cursor.getLong(couponValidityIndex)));
						}
						
						couponInfo.setClassify(cursor.getString(couponClassifyIndex));
						couponInfo.setBrand(cursor.getString(couponBrandIndex));
						couponInfo.setProvince(cursor.getString(provinceIndex));
						couponInfo.setCity(cursor.getString(cityIndex));
						couponInfo.setShopId(cursor.getString(shopIdIndex));
						couponInfo.setLocalImageFileName(cursor.getString(couponLocalImageFileNameIndex));
						couponInfo.setLocalThumbnailFileName(cursor.getString(couponLocalThumbnailFileNameIndex));
						couponInfo.setUpdateTime(cursor.getString(lastUpdateTimeIndex));
						
						// TIME_STAMP, which both insert paths set to the current time, becomes the
						// coupon's create time.
						if (!cursor.isNull(timeStampIndex)) {
							couponInfo.setCreateTime(new Date(cursor.getLong(timeStampIndex)));
						}
						
						// Only a stored 1 counts as available; 0 or any other value gives false,
						// which matches the 1 or 0 written by the insert paths.
						couponInfo.setAvailable(cursor.getInt(availableIndex) == 1);
						couponInfo.setType(cursor.getString(typeIndex));
						
						couponInfoList.add(couponInfo);
						cursor.moveToNext();							
					}
				}				
				cursor.close();
			}		
		} catch (Throwable ex) {
			ex.printStackTrace();
			couponInfoList = null;
		}
		
		return couponInfoList;
	}		
	
	/**
	 * Looks up one coupon by id and returns null when no row matches, when no cursor comes back or
	 * when anything throws. If several rows share the id, only the first is read.
	 */
	public static Coupon getCouponInfo(Context context, String couponId){
		Cursor cursor = null;
		Coupon coupon = null;
		try {
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();		
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, PROJECTION, WHERE, new String []{couponId}, null);
			
			if(cursor != null){
				if(cursor.moveToFirst()){
					int couponidIndex = cursor.getColumnIndex("COUPON_ID");
					int couponTypeIdIndex = cursor.getColumnIndex("TYPE_ID");
					int couponNameIndex = cursor.getColumnIndex("NAME");
					int couponPriceIndex = cursor.getColumnIndex("PRICE");
					int couponDetailIndex = cursor.getColumnIndex("DETAIL");	
					int couponThumbnailUrlIndex = cursor.getColumnIndex("THUMBNAIL_URL");
					int couponImageUrlIndex = cursor.getColumnIndex("IMAGE_URL");
					int couponValidityIndex = cursor.getColumnIndex("VALIDITY");
					
					int couponClassifyIndex = cursor.getColumnIndex("CLASSIFY");
					int couponBrandIndex = cursor.getColumnIndex("BRAND");
					int provinceIndex = cursor.getColumnIndex("PROVINCE");
					int cityIndex = cursor.getColumnIndex("CITY");
					int shopIdIndex = cursor.getColumnIndex("SHOP_ID");
					int couponLocalImageFileNameIndex = cursor.getColumnIndex("LOCAL_IMAGE_FILENAME");
					int couponLocalThumbnailFileNameIndex = cursor.getColumnIndex("LOCAL_THUMBNAIL_FILENAME");
					int lastUpdateTimeIndex = cursor.getColumnIndex("LASTUPDATETIME");
					
					int timeStampIndex = cursor.getColumnIndex("TIME_STAMP");
					int availableIndex = cursor.getColumnIndex("AVAILABLE");
					int typeIndex = cursor.getColumnIndex("TYPE");
										
					coupon = new Coupon();
					coupon.setCouponId(cursor.getString(couponidIndex));
					coupon.setTypeId(cursor.getString(couponTypeIdIndex));
					coupon.setName(cursor.getString(couponNameIndex));
					coupon.setPrice(cursor.getString(couponPriceIndex));
					coupon.setDetail(cursor.getString(couponDetailIndex));		
					coupon.setThumbnailUrl(cursor.getString(couponThumbnailUrlIndex));
					coupon.setImageUrl(cursor.getString(couponImageUrlIndex));
					
					if (!cursor.isNull(couponValidityIndex)) {
						coupon.setValidity(new Date(cursor.getLong(couponValidityIndex)));
					}
					
					coupon.setClassify(cursor.getString(couponClassifyIndex));
					coupon.setBrand(cursor.getString(couponBrandIndex));
					coupon.setProvince(cursor.getString(provinceIndex));
					coupon.setCity(cursor.getString(cityIndex));
					coupon.setShopId(cursor.getString(shopIdIndex));
					coupon.setLocalImageFileName(cursor.getString(couponLocalImageFileNameIndex));
					coupon.setLocalThumbnailFileName(cursor.getString(couponLocalThumbnailFileNameIndex));
					coupon.setUpdateTime(cursor.getString(lastUpdateTimeIndex));
					
					if (!cursor.isNull(timeStampIndex)) {
						coupon.setCreateTime(new Date(cursor.getLong(timeStampIndex)));
					}
					
					coupon.setAvailable(cursor.getInt(availableIndex) == 1);
					coupon.setType(cursor.getString(typeIndex));
				}
				
				cursor.close();
			}		
		} catch (Throwable ex) {
			ex.printStackTrace();
			coupon = null;
		}
		
		return coupon;
	}		
	
	/**
	 * Inserts one coupon and returns true once the insert call returns without throwing; the row
	 * URI that insert returns is ignored.
	 */
	public static final boolean insertCouponInfo(Context mContext, Coupon couponInfo){
		boolean isSuccess = false;
		try {			
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();
			Uri uri = contentAdapter.getContentUri(mContext);			
			ContentValues values = new ContentValues();
			
			values.put("COUPON_ID", couponInfo.getCouponId());
			values.put("TYPE_ID", couponInfo.getTypeId());
			values.put("NAME", couponInfo.getName());
			values.put("PRICE", couponInfo.getPrice());
			values.put("DETAIL", couponInfo.getDetail());	
			values.put("IMAGE_URL", couponInfo.getImageUrl());
			values.put("THUMBNAIL_URL", couponInfo.getThumbnailUrl());
		
			// Left out when null, so no VALIDITY value is written for this row.
			if(couponInfo.getValidity() != null){
				values.put("VALIDITY", couponInfo.getValidity().getTime());
			}
			
			values.put("CLASSIFY", couponInfo.getClassify());
			values.put("BRAND", couponInfo.getBrand());
			values.put("PROVINCE", couponInfo.getProvince());
			values.put("CITY", couponInfo.getCity());
			values.put("SHOP_ID", couponInfo.getShopId());
			values.put("LOCAL_IMAGE_FILENAME", couponInfo.getLocalImageFileName());
			values.put("LOCAL_THUMBNAIL_FILENAME", couponInfo.getLocalThumbnailFileName());
			values.put("LASTUPDATETIME", couponInfo.getUpdateTime());
			// Stamped with the current time in milliseconds; the coupon's own create time is not
			// used.
			values.put("TIME_STAMP", new Date().getTime());
			
			values.put("AVAILABLE", couponInfo.getAvailable()? 1 : 0);
			values.put("TYPE", couponInfo.getType());
			
			mContext.getContentResolver().insert(uri, values);
			
			isSuccess = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * Sends all inserts, then all updates, then all deletes in one applyBatch call. Returns true
	 * only when there was something to apply and the batch did not throw; any of the three lists
	 * may be null or empty.
	 */
	public static final boolean updateCouponList(Context mContext, List<Coupon> insertList, List<Coupon> updateList, List<String> removeList){
		boolean isSuccess = false;
		try {			
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();
			Uri uri = contentAdapter.getContentUri(mContext);
			// Inserts, updates and removals are counted; for example, 2 inserts, 3 updates and 1
			// removal give 6. A call with nothing to change applies nothing and returns false.
			int size = (insertList == null ? 0 : insertList.size()) + (updateList == null ? 0 : updateList.size()) + (removeList == null ? 0 : removeList.size());
			
			if (size != 0) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(size);
				
				if(insertList != null && insertList.size() > 0){
					Iterator<Coupon> iter = insertList.iterator();
					
					while(iter.hasNext()){
						Coupon couponInfo = iter.next();
						ContentValues values = new ContentValues();
						buildContentValues(values, couponInfo);
						
						// buildContentValues leaves out the key and the creation stamp, so inserts
						// add them here, while updates keep the stored id and TIME_STAMP.
						values.put("COUPON_ID", couponInfo.getCouponId());
						values.put("TIME_STAMP", new Date().getTime());
						operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
					}
				}
				
				if(updateList != null && updateList.size() > 0){
					Iterator<Coupon> iter = updateList.iterator();
					
					while(iter.hasNext()){
						Coupon couponInfo = iter.next();
						ContentValues values = new ContentValues();
						buildContentValues(values, couponInfo);
						// Rows are matched by the coupon's id through WHERE; if no row has that
						// id, the update changes nothing and no row is added.
						operations.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(WHERE, new String[]{couponInfo.getCouponId()}).build());
					}
				}
				
				if(removeList != null && removeList.size() > 0){
					Iterator<String> iter = removeList.iterator();
					
					while(iter.hasNext()){
						String couponId = iter.next();
						operations.add(ContentProviderOperation.newDelete(uri).withSelection(WHERE, new String[]{couponId}).build());
					}
				}
				
				// Operations are sent under the adapter's authority rather than the URI, so the
				// provider that owns that authority runs them.
				mContext.getContentResolver().applyBatch(contentAdapter.getAuthority(mContext), operations);
				isSuccess = true;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * Fills the columns shared by insert and update. A null validity writes no VALIDITY, so an
	 * update keeps the stored value instead of clearing it. AVAILABLE is written as 1 or 0 to
	 * match the check against 1 on read.
	 */
	private static void buildContentValues(ContentValues values, Coupon couponInfo){
		values.put("TYPE_ID", couponInfo.getTypeId());
		values.put("NAME", couponInfo.getName());
		values.put("PRICE", couponInfo.getPrice());
		values.put("DETAIL", couponInfo.getDetail());
		values.put("IMAGE_URL", couponInfo.getImageUrl());
		values.put("THUMBNAIL_URL", couponInfo.getThumbnailUrl());
		if(couponInfo.getValidity() != null){
			values.put("VALIDITY", couponInfo.getValidity().getTime());
		}
		values.put("CLASSIFY", couponInfo.getClassify());
		values.put("BRAND", couponInfo.getBrand());
		values.put("PROVINCE", couponInfo.getProvince());
		values.put("CITY", couponInfo.getCity());
		values.put("SHOP_ID", couponInfo.getShopId());
		values.put("LOCAL_IMAGE_FILENAME", couponInfo.getLocalImageFileName());
		values.put("LOCAL_THUMBNAIL_FILENAME", couponInfo.getLocalThumbnailFileName());
		values.put("LASTUPDATETIME", couponInfo.getUpdateTime());
		values.put("AVAILABLE", couponInfo.getAvailable() ? 1 : 0);
		values.put("TYPE", couponInfo.getType());
	}
	
	/**
	 * Deletes every row with this id and returns true whenever the call does not throw, even if no
	 * row matched.
	 */
	public static boolean deleteCoupon(Context context, String couponId){
		boolean isSuccess = false;
		try {			
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);	
			context.getContentResolver().delete(uri, WHERE, new String []{couponId});
			isSuccess = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		return isSuccess;
	}

	/**
	 * Changes only AVAILABLE on rows with this id and leaves every other column as stored; true
	 * means no exception was thrown, not that a row changed.
	 */
	public static boolean updateCoupon(Context context, String couponId, boolean available){
		boolean isSuccess = false;
		try {			
			DataAdapter contentAdapter = new CouponFavoriteDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ContentValues values = new ContentValues();
			values.put("AVAILABLE", available);
			
			context.getContentResolver().update(uri, values, WHERE, new String[]{couponId});			
			
			isSuccess = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		return isSuccess;
	}

}
