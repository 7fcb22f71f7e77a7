/*
 * Static helpers that read and write ad rows through the ContentResolver, always at the content
 * Uri that AdInfoDataAdapter supplies. The read methods query with PROJECTION and copy each cursor
 * row into an AdInfo. The write methods build ContentValues and address rows by the ADID plus
 * ADTYPE pair. insertAdInfo writes no file-name columns, so the updateAdInfo overload that takes
 * audio and image file names fills them in afterwards, and the other updateAdInfo overload can
 * clear them again. The query and write methods catch any Throwable, print it and report failure
 * as null or false instead of throwing.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdInfoDataManager {
	
    /**
     * Columns read from the ad info table.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "ADID",
            "ADNAME",
            "ADTYPE",
            "ADURL",
            "AUDIOURL",
            "IMAGEURL",
            "ADTEXT",
            "AUDIOFILENAME",
            "IMAGEFILENAME",
            "LASTUPDATETIME",
            "TIME_STAMP"
    };

    /**
     * @title getCallLogContentUri
     * @description 获得Provder Uri
     */
    public static Uri getCallLogContentUri(Context context) {
        // Returns the same Uri that every query and write in this class targets; a fresh
        // AdInfoDataAdapter is built on each call.
        DataAdapter adapter = new AdInfoDataAdapter();
        return adapter.getContentUri(context);
    }

	public static List<AdInfo> getAdInfoList(Context context){
		// A null type means no ADTYPE filter, so this returns every row, or null under the same
		// rules as the two-argument form.
		return getAdInfoList(context, null);
	}

    /**
     * @title getAdInfoList
     * @description 获得表中的所有广告
     */
    public static List<AdInfo> getAdInfoList(Context context, String type) {

        // Stays null unless the cursor has at least one row, so an empty table, a null cursor and
        // a failed query all give null rather than an empty list.
        List<AdInfo> groupList = null;

        try {
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri groupUri = adapter.getContentUri(context);

            Cursor cursor = null;
            // TextUtils.isEmpty treats null and "" alike, so both query the whole table; otherwise
            // the type is bound as a selection argument, not concatenated into the SQL. No sort
            // order is passed, so rows come in the provider's default order.
            if(TextUtils.isEmpty(type)){
                cursor = context
                        .getContentResolver()
                        .query(groupUri, PROJECTION, null, null, null);
            } else {
                cursor = context.getContentResolver()
                        .query(groupUri, PROJECTION, "ADTYPE=?",
                                new String[] { type }, null);
            }
            
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {

                    // Column positions are resolved by name once, before the loop, so they do not
                    // depend on the order of PROJECTION.
                    cursor.getColumnIndex("_id");
                    int indexAdID = cursor
                            .getColumnIndex("ADID");
                    int indexAdName = cursor
                            .getColumnIndex("ADNAME");
                    int indexAdType = cursor
                            .getColumnIndex("ADTYPE");
                    int indexAdUrl = cursor
                            .getColumnIndex("ADURL");
                    int indexAudioUrl = cursor
                            .getColumnIndex("AUDIOURL");
                    int indexImageUrl = cursor
                            .getColumnIndex("IMAGEURL");
                    int indexText = cursor
                            .getColumnIndex("ADTEXT");
                    int indexAudioFileName = cursor
                            .getColumnIndex("AUDIOFILENAME");
                    int indexImageFileName = cursor
                            .getColumnIndex("IMAGEFILENAME");
                    int indexTimeStamp = cursor
                            .getColumnIndex("TIME_STAMP");
                    int indexUpdateTime = cursor
                            .getColumnIndex("LASTUPDATETIME");

                    groupList = new ArrayList<AdInfo>();
                    
                    AdInfo adInfo = null;
                    while (!cursor.isAfterLast()) {

                        adInfo = new AdInfo();

                        // The AdInfo id is taken from ADID, not from the row's _id.
                        adInfo.setId(cursor.getInt(indexAdID));
                        adInfo.setType(cursor.getString(indexAdType));
                        adInfo.setText(cursor.getString(indexText));
                        adInfo.setName(cursor.getString(indexAdName));
                        adInfo.setLinkUrl(cursor.getString(indexAdUrl));
                        adInfo.setAudioDownloadUrl(cursor.getString(indexAudioUrl));
                        adInfo.setImageDownloadUrl(cursor.getString(indexImageUrl));
                        adInfo.setAudioFileName(cursor.getString(indexAudioFileName));
                        adInfo.setImageFileName(cursor.getString(indexImageFileName));
                        adInfo.setUpdateDate(cursor.getString(indexUpdateTime));
                        // A NULL TIME_STAMP leaves createTime unset; otherwise the stored value is
                        // read as epoch milliseconds, the form insertAdInfo writes.
                        if(!cursor.isNull(indexTimeStamp)){
                        	adInfo.setCreateTime(new Date(cursor.getLong(indexTimeStamp)));
                        }

                        groupList.add(adInfo);
                        
                        // Advancing past the last row makes isAfterLast true and ends the loop.
                        cursor.moveToNext();

                    }
                }
                } finally {
                    // Runs even when mapping a row throws; the outer catch then discards the
                    // partly built list by returning null.
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            // Any Throwable from resolving the Uri, querying or reading columns is printed and
            // turned into a null result.
            e.printStackTrace();
            groupList = null;
        }

        return groupList;
    }

    /**
     * @title getAdInfoNoNullList
     * @description 获取非空数据。优先获取图片文件名不为空的数据。
     */
    public static List<AdInfo> getAdInfoNoNullList(Context context, String type) {

        // Null means neither query produced a row or a query threw; otherwise the list holds
        // either only the rows with an image file name or, when there are none, every row of the
        // type.
        List<AdInfo> groupList = null;

        try {
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri groupUri = adapter.getContentUri(context);

            Cursor cursor = null;
            // The first pass keeps only rows whose IMAGEFILENAME is not NULL; an empty string
            // still passes this test.
            if(TextUtils.isEmpty(type)){
                cursor = context
                        .getContentResolver()
                        .query(groupUri, PROJECTION, "IMAGEFILENAME IS NOT NULL", null, null);
            } else {
                cursor = context.getContentResolver()
                        .query(groupUri, PROJECTION, "IMAGEFILENAME IS NOT NULL AND ADTYPE=?",
                                new String[] { type }, null);
            }
            
            // An empty filtered result is treated like no result: the cursor is closed and dropped
            // so the fallback below runs. Example: for type "a" with three rows, none of which has
            // an image file name, the fallback returns all three; if one of them has one, only
            // that one is returned.
            if (cursor != null && cursor.getCount() == 0){
                cursor.close();
                cursor = null;
            }
            
            // Also reached when the first query itself returned null; it repeats the getAdInfoList
            // filter without the IMAGEFILENAME condition.
            if(null == cursor){
                if(TextUtils.isEmpty(type)){
                    cursor = context
                            .getContentResolver()
                            .query(groupUri, PROJECTION, null, null, null);
                } else {
                    cursor = context.getContentResolver()
                            .query(groupUri, PROJECTION, "ADTYPE=?",
                                    new String[] { type }, null);
                }
            }
            
            // From here the row mapping is the same as in getAdInfoList, including the null result
            // when even the fallback has no rows.
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {

                    cursor.getColumnIndex("_id");
                    int indexAdID = cursor
                            .getColumnIndex("ADID");
                    int indexAdName = cursor
                            .getColumnIndex("ADNAME");
                    int indexAdType = cursor
                            .getColumnIndex("ADTYPE");
                    int indexAdUrl = cursor
                            .getColumnIndex("ADURL");
                    int indexAudioUrl = cursor
                            .getColumnIndex("AUDIOURL");
                    int indexImageUrl = cursor
                            .getColumnIndex("IMAGEURL");
                    int indexText = cursor
                            .getColumnIndex("ADTEXT");
                    int indexAudioFileName = cursor
                            .getColumnIndex("AUDIOFILENAME");
                    int indexImageFileName = cursor
                            .getColumnIndex("IMAGEFILENAME");
                    int indexTimeStamp = cursor
                            .getColumnIndex("TIME_STAMP");
                    int indexUpdateTime = cursor
                            .getColumnIndex("LASTUPDATETIME");

                    groupList = new ArrayList<AdInfo>();
                    
                    AdInfo adInfo = null;
                    while (!cursor.isAfterLast()) {

                        adInfo = new AdInfo();

                        adInfo.setId(cursor.getInt(indexAdID));
                        adInfo.setType(cursor.getString(indexAdType));
                        adInfo.setText(cursor.getString(indexText));
                        adInfo.setName(cursor.getString(indexAdName));
                        adInfo.setLinkUrl(cursor.getString(indexAdUrl));
                        adInfo.setAudioDownloadUrl(cursor.getString(indexAudioUrl));
                        adInfo.setImageDownloadUrl(cursor.getString(indexImageUrl));
                        adInfo.setAudioFileName(cursor.getString(indexAudioFileName));
                        adInfo.setImageFileName(cursor.getString(indexImageFileName));
                        adInfo.setUpdateDate(cursor.getString(indexUpdateTime));
                        if(!cursor.isNull(indexTimeStamp)){
                            adInfo.setCreateTime(new Date(cursor.getLong(indexTimeStamp)));
                        }

                        groupList.add(adInfo);
                        
                        cursor.moveToNext();

                    }
                }
                } finally {
                    // Closes whichever cursor survived, the filtered one or the fallback.
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            groupList = null;
        }

        return groupList;
    }

    /**
     * @title getAdInfo
     * @description 根据ID获取广告详细信息
     */
    public static AdInfo getAdInfo(Context context, int id) {

        AdInfo adInfo = null;

        try {
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri groupUri = adapter.getContentUri(context);

            // ADID is matched through a string argument. ADTYPE is not part of the filter, so when
            // several rows share the ADID, the first row in provider order is the one returned.
            Cursor cursor = context
                    .getContentResolver()
                    .query(groupUri, PROJECTION, "ADID=?",
                            new String[] { String.valueOf(id) }, null);
            if (cursor != null) {
                // With no matching row, adInfo stays null and null is returned.
                if (cursor.moveToFirst()) {

                    cursor.getColumnIndex("_id");
                    int indexAdID = cursor
                            .getColumnIndex("ADID");
                    int indexAdName = cursor
                            .getColumnIndex("ADNAME");
                    int indexAdType = cursor
                            .getColumnIndex("ADTYPE");
                    int indexAdUrl = cursor
                            .getColumnIndex("ADURL");
                    int indexAudioUrl = cursor
                            .getColumnIndex("AUDIOURL");
                    int indexImageUrl = cursor
                            .getColumnIndex("IMAGEURL");
                    int indexText = cursor
                            .getColumnIndex("ADTEXT");
                    int indexAudioFileName = cursor
                            .getColumnIndex("AUDIOFILENAME");
                    int indexImageFileName = cursor
                            .getColumnIndex("IMAGEFILENAME");
                    int indexTimeStamp = cursor
                            .getColumnIndex("TIME_STAMP");
                    int indexUpdateTime = cursor
                            .getColumnIndex("LASTUPDATETIME");

                    adInfo = new AdInfo();

                    adInfo.setId(cursor.getInt(indexAdID));
                    adInfo.setType(cursor.getString(indexAdType));
                    adInfo.setText(cursor.getString(indexText));
                    adInfo.setName(cursor.getString(indexAdName));
                    adInfo.setLinkUrl(cursor.getString(indexAdUrl));
                    adInfo.setAudioDownloadUrl(cursor.getString(indexAudioUrl));
                    adInfo.setImageDownloadUrl(cursor.getString(indexImageUrl));
                    adInfo.setAudioFileName(cursor.getString(indexAudioFileName));
                    adInfo.setImageFileName(cursor.getString(indexImageFileName));
                    adInfo.setUpdateDate(cursor.getString(indexUpdateTime));
                    if(!cursor.isNull(indexTimeStamp)){
                    	adInfo.setCreateTime(new Date(cursor.getLong(indexTimeStamp)));
                    }

                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            adInfo = null;
        }

        return adInfo;
    }

    /**
     * @title insertAdInfo
     * @description 插入一条广告记录
     */
    public static final boolean insertAdInfo(final Context context, final AdInfo adInfo){
        
        // True unless a Throwable is thrown; the Uri returned by insert is not examined, so true
        // does not confirm that a new row exists.
        boolean result = true;
        
        try {
            
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri albumUri = adapter.getContentUri(context);

            ContentValues values = new ContentValues();
            // ADID is stored from the AdInfo id, the same value the reads map back into setId.
            values.put("ADID", adInfo.getId());
            values.put("ADNAME", adInfo.getName());
            values.put("ADTYPE", adInfo.getType());
            values.put("ADURL", adInfo.getLinkUrl());
            values.put("AUDIOURL", adInfo.getAudioDownloadUrl());
            values.put("IMAGEURL", adInfo.getImageDownloadUrl());
            // Empty or null text is stored as SQL NULL rather than an empty string; updateAdInfo
            // applies the same rule.
            if(TextUtils.isEmpty(adInfo.getText())){
                values.putNull("ADTEXT");
            } else {
                values.put("ADTEXT", adInfo.getText());
            }
            
            values.put("LASTUPDATETIME", adInfo.getUpdateDate());
            
            // TIME_STAMP is the insertion time in epoch milliseconds and is read back as
            // createTime. AUDIOFILENAME and IMAGEFILENAME are not written here.
            values.put("TIME_STAMP",
                    new Date().getTime());

            context.getContentResolver().insert(albumUri, values);
            
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
        
    }

    /**
     * @title updateAdInfo
     * @description 更新广告记录
     */
    public static final boolean updateAdInfo(final Context context, final AdInfo adInfo, final boolean isAudioUpdate, final boolean isImageUpdate){

        // True unless a Throwable is thrown; the updated-row count is ignored, so a call that
        // matches no row still returns true.
        boolean result = true;
        
        try {
            
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri albumUri = adapter.getContentUri(context);

            ContentValues values = new ContentValues();
            // ADID is not written and TIME_STAMP keeps its inserted value. ADTYPE is written with
            // the same value the selection matches on, so it never changes a row's type.
            values.put("ADNAME", adInfo.getName());
            values.put("ADTYPE", adInfo.getType());
            values.put("ADURL", adInfo.getLinkUrl());
            values.put("AUDIOURL", adInfo.getAudioDownloadUrl());
            values.put("IMAGEURL", adInfo.getImageDownloadUrl());
            
            // A cleared file name is set to NULL, so the row drops out of getAdInfoNoNullList's
            // image filter until a new image file name is set through the other updateAdInfo.
            if(isAudioUpdate){
                values.putNull("AUDIOFILENAME");
            }
            if(isImageUpdate){
                values.putNull("IMAGEFILENAME");
            }
            
            if(TextUtils.isEmpty(adInfo.getText())){
                values.putNull("ADTEXT");
            } else {
                values.put("ADTEXT", adInfo.getText());
            }
            values.put("LASTUPDATETIME", adInfo.getUpdateDate());
            
            // Only rows matching both ADID and ADTYPE are changed; the same id under a different
            // type is left alone.
            context.getContentResolver().update(albumUri, values, "ADID=? AND ADTYPE=?",
                    new String[]{String.valueOf(adInfo.getId()), adInfo.getType()});
            
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
        
    }

    /**
     * @title updateAdInfo
     * @description 指定更新广告记录内的某个字段
     */
    public static final boolean updateAdInfo(final Context context, final int id,
            final String type, final String audioFileName, final String imageFileName){

        boolean result = true;
        
        try {
            
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri albumUri = adapter.getContentUri(context);

            // Both file-name columns are written on every call, so a caller changing one must pass
            // the other's current value or it becomes NULL. Example: id 5, type "a", audio "x.mp3"
            // and image null set AUDIOFILENAME to x.mp3 and IMAGEFILENAME to NULL.
            ContentValues values = new ContentValues();
            
            if(TextUtils.isEmpty(audioFileName)){
                values.putNull("AUDIOFILENAME");
            } else {
                values.put("AUDIOFILENAME", audioFileName);
            }
            
            if(TextUtils.isEmpty(imageFileName)){
                values.putNull("IMAGEFILENAME");
            } else {
                values.put("IMAGEFILENAME", imageFileName);
            }
            
            // All other columns are left as they are; the row is addressed by the same ADID plus
            // ADTYPE pair used in the other update and in deleteAdInfo.
            context.getContentResolver().update(albumUri, values, "ADID=? AND ADTYPE=?",
                    new String[]{String.valueOf(id), type});
            
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }

    /**
     * Deletes every row with this ADID and ADTYPE; it returns true unless a Throwable is thrown,
     * even if nothing matched.
     */
    public static boolean deleteAdInfo(Context context, int id, String type){
        

        boolean result = true;
        
        try {
            DataAdapter adapter = new AdInfoDataAdapter();
            Uri contactUri = adapter.getContentUri(context);

            context.getContentResolver().delete(contactUri, "ADID=? AND ADTYPE=?", new String [] {String.valueOf(id), type});
            
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
}
