/*
 * Reads and writes advertisement rows through Android's ContentResolver and maps each row to and
 * from AdDetailData one column at a time. Every call takes its URI from a new AdvInfoAdapter. The
 * list readers differ only in their selection: by myindex, by myindex plus region and category
 * columns, by whether an image file name is stored (with a fallback), or no filter at all. Three
 * of them can pass their result through getDaySegmentsAdDataList, which keeps ads that have no day
 * segments or whose segment covers the current time. The writers insert a full row, update it by
 * the pair advid and myindex, record downloaded file names, raise a show counter capped at 4, or
 * delete a row. The list readers other than getMyIndexIdList return null both when no row matches
 * and when something throws, so callers must treat null as "nothing to show".
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.adv.data.AdDetailData;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All members are static and the class keeps no mutable fields. Each method opens and closes its
 * own cursor, so calls do not depend on any earlier call.
 */
public class AdvDownloadManager {

    /**
     * Every row query uses this projection. A column read through getColumnIndex must be listed
     * here, because getColumnIndex returns -1 for a name the cursor does not contain. The type
     * value is stored under the column name tyle, and both the readers and the writers use that
     * spelling.
     */
    private final static String[] PROJECTION = {
        "adtxt", "advid",
        "clickAction", "clickurl","endtime", "image", "myindex",
        "ring", "name", "tyle", "updatetime",
        "video", "imagefilename", "videofilename", "ringfilename","categorynumber1",
        "activitydescription", "category2", "category3", "cities",
        "provinces", "regions","shareimage","maxshow","daySegments"};
    
    /**
     * Builds the URI the same way every other method here does, so callers that observe or query
     * the table directly use the same address.
     */
    public static Uri getAdvDownloadManagerUri(Context context) {
        DataAdapter contentAdapter = new AdvInfoAdapter();
        return contentAdapter.getContentUri(context);
    }

    /**
     * Returns the ads for one myindex, or for all rows when myIndex is null or empty.
     * containsEvent decides whether the day-segment filter runs. The result is null when the
     * cursor is null, when it has no rows, or when anything throws, and it is never an empty list.
     */
    public static List<AdDetailData> getAdDataList(Context context,String myIndex,Boolean containsEvent) {
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            AdDetailData adDetailData;
            Cursor cursor;
            if (TextUtils.isEmpty(myIndex)) {  // 如果权限myIndex为空,将获取全部广告 
                cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            } else {   // 如果权限myIndex不为空,将按权限myIndex获取广告 
                cursor = context.getContentResolver().query(uri, PROJECTION, "myindex=?",
                        new String[]{myIndex}, null);
            }
            // The list stays null unless at least one row is read. A query that matches nothing
            // therefore gives null, not an empty list.
            List<AdDetailData> getAdDataList = null;
            if (cursor != null) {
                // moveToFirst returns false for an empty cursor. That skips the column lookups and
                // leaves the list null.
                if (cursor.moveToFirst()) {
                    // Column positions are looked up once, and the loop below reuses them for
                    // every row.
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int adTextIndex = cursor.getColumnIndex("adtxt");
                    int adIdIndex = cursor.getColumnIndex("advid");
                    int clickActionIndex = cursor.getColumnIndex("clickAction");
                    int clickUrlIndex = cursor.getColumnIndex("clickurl");
                    int endTimeIndex = cursor.getColumnIndex("endtime");
                    int imageUrlIndex = cursor.getColumnIndex("image");
                    int ringUrlIndex = cursor.getColumnIndex("ring");
                    int typeIndex = cursor.getColumnIndex("tyle");
                    int updateTimeIndex = cursor.getColumnIndex("updatetime");
                    int videoUrlIndex = cursor.getColumnIndex("video");
                    int imageFileIndex = cursor.getColumnIndex("imagefilename");
                    int videoFileIndex = cursor.getColumnIndex("videofilename");
                    int ringFileIndex = cursor.getColumnIndex("ringfilename");
                    int myIndexIndex = cursor.getColumnIndex("myindex");
                    int daySegmentsIndex = cursor.getColumnIndex("daySegments");
                    
                    int category1Index = cursor.getColumnIndex("categorynumber1");
                    int category2Index = cursor.getColumnIndex("category2");
                    int category3Index = cursor.getColumnIndex("category3");
                    int regionsIndex = cursor.getColumnIndex("regions");
                    int provincesIndex = cursor.getColumnIndex("provinces");
                    int citiesIndex = cursor.getColumnIndex("cities");
                    int activitydescriptionIndex = cursor.getColumnIndex("activitydescription");
                    int shareimageIndex = cursor.getColumnIndex("shareimage");
                    int maxshowIndex = cursor.getColumnIndex("maxshow");

                    getAdDataList = new ArrayList<AdDetailData>();
                    // Walks every row from the first until isAfterLast, creating one AdDetailData
                    // per row.
                    while (!cursor.isAfterLast()) {
                        String daySegments = cursor.getString(daySegmentsIndex);

                        adDetailData = new AdDetailData();

                        // The id of the object comes from the advid column. The update and delete
                        // methods later match rows on advid together with myindex.
                        adDetailData.setId(cursor.getInt(adIdIndex));
                        adDetailData.setAdtxt(cursor.getString(adTextIndex));
                        adDetailData.setClickAction(cursor.getInt(clickActionIndex));
                        adDetailData.setClickurl(cursor.getString(clickUrlIndex));
                        adDetailData.setEndtime(cursor.getString(endTimeIndex));
                        adDetailData.setImage(cursor.getString(imageUrlIndex));
                        // an empty myIndex queries all rows, so each row keeps its own myindex
                        adDetailData.setMyindex(TextUtils.isEmpty(myIndex)
                                ? cursor.getInt(myIndexIndex) : Integer.parseInt(myIndex));
                        adDetailData.setRing(cursor.getString(ringUrlIndex));
                        adDetailData.setType(cursor.getInt(typeIndex));
                        adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
                        adDetailData.setVideo(cursor.getString(videoUrlIndex));
                        adDetailData.setVideoFileName(cursor.getString(videoFileIndex));
                        adDetailData.setImageFileName(cursor.getString(imageFileIndex));
                        adDetailData.setRingFileName(cursor.getString(ringFileIndex));
                        adDetailData.setName(cursor.getString(nameIndex));
                        adDetailData.setDaySegments(daySegments);                        
                        adDetailData.setCategory1(cursor.getString(category1Index));
                        adDetailData.setCategory2(cursor.getString(category2Index));
                        adDetailData.setCategory3(cursor.getString(category3Index));
                        adDetailData.setCities(cursor.getString(citiesIndex));
                        adDetailData.setProvinces(cursor.getString(provincesIndex));
                        adDetailData.setRegions(cursor.getString(regionsIndex));
                        adDetailData.setShareimage(cursor.getString(shareimageIndex));
                        adDetailData.setActivitydescription(cursor.getString(activitydescriptionIndex));
                        adDetailData.setMaxshow(cursor.getInt(maxshowIndex));
                        
                        getAdDataList.add(adDetailData);

                        cursor.moveToNext();
                    }
                }
                // The cursor is closed on the normal path whether or not any row was read.
                cursor.close();
            }
            // containsEvent is a boxed Boolean. Passing null throws a NullPointerException while
            // unboxing, the catch below takes it, and the method returns null. A null list stays
            // null after filtering.
            if (containsEvent){   // true - keep only the ads whose day segments include the current time
                getAdDataList = getDaySegmentsAdDataList(getAdDataList);
            }            
            return getAdDataList;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }
        
    /**
     * Same row mapping as getAdDataList, but the filter can include location and category columns.
     * An empty myIndex ignores every other argument and returns all rows. A regions value of
     * "near" filters on myindex alone. Any other value requires all seven columns to match
     * exactly. flag plays the role of containsEvent.
     */
    public static List<AdDetailData> getActivityAdDataList(Context context,
            String myIndex,String regions,
            String cities,String provinces,
            String category1,String category2,String category3,
            Boolean flag) {
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            AdDetailData adDetailData;
            Cursor cursor;
            // The seven placeholders are bound in this order: myindex, regions, cities, provinces,
            // categorynumber1, category2, category3. The argument array at the query below must
            // follow the same order.
            String selection = "myindex = ? "+" AND "+"regions= ?"
                    +" AND "+"cities= ?"+" AND "+" provinces= ?"
                    +" AND "+"categorynumber1= ?"+" AND "+" category2= ?"
                    +" AND "+"category3 =?";
            if (TextUtils.isEmpty(myIndex)) {  // 如果权限myIndex为空,将获取全部广告 
                cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            } else if(regions.equals("near")){
                cursor = context.getContentResolver().query(uri, PROJECTION, "myindex=?",
                        new String[]{myIndex}, null);
            }else {
                // Each argument is compared with "=", so a row matches only when all seven stored
                // values equal the given strings.
                cursor = context.getContentResolver().query(uri, PROJECTION, selection,
                        new String[]{myIndex,regions,cities,provinces,category1,category2,category3}, null);
            }
            // As in getAdDataList, the list is null unless a row is read.
            List<AdDetailData> getAdDataList = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int adTextIndex = cursor.getColumnIndex("adtxt");
                    int adIdIndex = cursor.getColumnIndex("advid");
                    int clickActionIndex = cursor.getColumnIndex("clickAction");
                    int clickUrlIndex = cursor.getColumnIndex("clickurl");
                    int endTimeIndex = cursor.getColumnIndex("endtime");
                    int imageUrlIndex = cursor.getColumnIndex("image");
                    int ringUrlIndex = cursor.getColumnIndex("ring");
                    int typeIndex = cursor.getColumnIndex("tyle");
                    int updateTimeIndex = cursor.getColumnIndex("updatetime");
                    int videoUrlIndex = cursor.getColumnIndex("video");
                    int imageFileIndex = cursor.getColumnIndex("imagefilename");
                    int videoFileIndex = cursor.getColumnIndex("videofilename");
                    int ringFileIndex = cursor.getColumnIndex("ringfilename");
                    int myIndexIndex = cursor.getColumnIndex("myindex");
                    int daySegmentsIndex = cursor.getColumnIndex("daySegments");
                    
                    int category1Index = cursor.getColumnIndex("categorynumber1");
                    int category2Index = cursor.getColumnIndex("category2");
                    int category3Index = cursor.getColumnIndex("category3");
                    int regionsIndex = cursor.getColumnIndex("regions");
                    int provincesIndex = cursor.getColumnIndex("provinces");
                    int citiesIndex = cursor.getColumnIndex("cities");
                    int activitydescriptionIndex = cursor.getColumnIndex("activitydescription");
                    int shareimageIndex = cursor.getColumnIndex("shareimage");
                    int maxshowIndex = cursor.getColumnIndex("maxshow");

                    getAdDataList = new ArrayList<AdDetailData>();
                    while (!cursor.isAfterLast()) {
                        // The day segments are read into a local before the object is built, then
                        // stored on it. The optional filter below reads them back from the object.
                        String daySegments = cursor.getString(daySegmentsIndex);

                        adDetailData = new AdDetailData();

                        // The id is taken from advid, matching what the writers use as the key.
                        adDetailData.setId(cursor.getInt(adIdIndex));
                        adDetailData.setAdtxt(cursor.getString(adTextIndex));
                        adDetailData.setClickAction(cursor.getInt(clickActionIndex));
                        adDetailData.setClickurl(cursor.getString(clickUrlIndex));
                        adDetailData.setEndtime(cursor.getString(endTimeIndex));
                        adDetailData.setImage(cursor.getString(imageUrlIndex));
                        // an empty myIndex queries all rows, so each row keeps its own myindex
                        adDetailData.setMyindex(TextUtils.isEmpty(myIndex)
                                ? cursor.getInt(myIndexIndex) : Integer.parseInt(myIndex));
                        adDetailData.setRing(cursor.getString(ringUrlIndex));
                        adDetailData.setType(cursor.getInt(typeIndex));
                        adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
                        adDetailData.setVideo(cursor.getString(videoUrlIndex));
                        adDetailData.setVideoFileName(cursor.getString(videoFileIndex));
                        adDetailData.setImageFileName(cursor.getString(imageFileIndex));
                        adDetailData.setRingFileName(cursor.getString(ringFileIndex));
                        adDetailData.setName(cursor.getString(nameIndex));
                        adDetailData.setDaySegments(daySegments); 
                        adDetailData.setCategory1(cursor.getString(category1Index));
                        adDetailData.setCategory2(cursor.getString(category2Index));
                        adDetailData.setCategory3(cursor.getString(category3Index));
                        adDetailData.setCities(cursor.getString(citiesIndex));
                        adDetailData.setProvinces(cursor.getString(provincesIndex));
                        adDetailData.setRegions(cursor.getString(regionsIndex));
                        adDetailData.setShareimage(cursor.getString(shareimageIndex));
                        adDetailData.setActivitydescription(cursor.getString(activitydescriptionIndex));
                        adDetailData.setMaxshow(cursor.getInt(maxshowIndex));
                        
                        getAdDataList.add(adDetailData);

                        cursor.moveToNext();
                    }
                }
                // Closed after the loop, or right away when the cursor is empty.
                cursor.close();
            }
            // flag is unboxed like containsEvent, so a null flag leads to a null result through
            // the catch.
            if (flag){   // true - keep only the ads whose day segments include the current time
                getAdDataList = getDaySegmentsAdDataList(getAdDataList);
            }
            return getAdDataList;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    // Return the advs without day segments and those whose DaySegments contain the current time.
    private static List<AdDetailData> getDaySegmentsAdDataList(List<AdDetailData> list) {
        // A null list passes through as null, so the readers keep their "null when empty" result
        // after filtering.
        if (list == null ){
            return null;
        } else {
            // The current time is formatted once per call, so every item is compared against the
            // same moment.
            String currentTime = DateTimeUtils.getAdvDurationTime(new Date());

            // The filter builds a new list and leaves the input list unchanged.
            List<AdDetailData> daySegmentslist = new ArrayList<AdDetailData>();

            // Output keeps the input order, because items are added in the order they are visited.
            for ( AdDetailData item : list){
                String   key = item.getDaySegments();
                // A null value, or a value with no ':' at all, means the ad has no time limits and
                // is always kept. For example, null and "" both keep the item.
                if (key == null || !key.contains(":")){
                    daySegmentslist.add(item);
                } else {
                    // Several segments are separated by commas. For example,
                    // "08:00-12:00,14:00-18:00" gives two segments, and they are checked left to
                    // right.
                    String[] daySegments = key.split(","); 
                    for (int i =0; i<daySegments.length; i++){
                        // Each segment splits at '-' into a start and an end. A segment with no
                        // '-' gives a one-element array, so reading duration[1] throws
                        // ArrayIndexOutOfBoundsException. That exception reaches the calling
                        // reader's catch, and the whole result becomes null.
                        String[] duration = daySegments[i].split("-");
                        // Bounds are compared as strings, with both ends excluded. The order is
                        // only right when currentTime and each bound have the same fixed-width
                        // layout. For a segment "08:00-12:00", a currentTime of "10:30" passes,
                        // but exactly "08:00" or "12:00" does not, and "9:30" sorts after "12:00"
                        // and fails. An item is added once, at the first segment that contains the
                        // current time.
                        if (currentTime.compareTo(duration[0]) > 0 && currentTime.compareTo(duration[1]) < 0) {
                            daySegmentslist.add(item);
                            break;
                        }
                    }
                }
            }
            // Items whose segments all fail are dropped. If every item fails, the result is an
            // empty list rather than null.
            return daySegmentslist;
        }
    }
    
    /**
     * Returns every row with no selection and no day-segment filter. Unlike the filtered readers,
     * myindex is always taken from each row. The result is null when there are no rows or when
     * anything throws.
     */
    public static List<AdDetailData> getList(Context context) {
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            AdDetailData adDetailData;
            Cursor cursor;
            // The selection and its arguments are both null, so the provider returns the whole
            // table in whatever order it uses by default, since no sort order is given.
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            List<AdDetailData> getAdDataList = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int adTextIndex = cursor.getColumnIndex("adtxt");
                    int adIdIndex = cursor.getColumnIndex("advid");
                    int clickActionIndex = cursor.getColumnIndex("clickAction");
                    int clickUrlIndex = cursor.getColumnIndex("clickurl");
                    int endTimeIndex = cursor.getColumnIndex("endtime");
                    int imageUrlIndex = cursor.getColumnIndex("image");
                    int ringUrlIndex = cursor.getColumnIndex("ring");
                    int typeIndex = cursor.getColumnIndex("tyle");
                    int updateTimeIndex = cursor.getColumnIndex("updatetime");
                    int videoUrlIndex = cursor.getColumnIndex("video");
                    int imageFileIndex = cursor.getColumnIndex("imagefilename");
                    int videoFileIndex = cursor.getColumnIndex("videofilename");
                    int ringFileIndex = cursor.getColumnIndex("ringfilename");
                    int myIndexIndex = cursor.getColumnIndex("myindex");
                    int daySegmentsIndex = cursor.getColumnIndex("daySegments");
                    
                    int category1Index = cursor.getColumnIndex("categorynumber1");
                    int category2Index = cursor.getColumnIndex("category2");
                    int category3Index = cursor.getColumnIndex("category3");
                    int regionsIndex = cursor.getColumnIndex("regions");
                    int provincesIndex = cursor.getColumnIndex("provinces");
                    int citiesIndex = cursor.getColumnIndex("cities");
                    int activitydescriptionIndex = cursor.getColumnIndex("activitydescription");
                    int shareimageIndex = cursor.getColumnIndex("shareimage");
                    int maxshowIndex = cursor.getColumnIndex("maxshow");

                    getAdDataList = new ArrayList<AdDetailData>();
                    // Same per-row mapping as the other readers, minus the myIndex override.
                    while (!cursor.isAfterLast()) {
                        adDetailData = new AdDetailData();
                        adDetailData.setId(cursor.getInt(adIdIndex));
                        adDetailData.setAdtxt(cursor.getString(adTextIndex));
                        adDetailData.setClickAction(cursor.getInt(clickActionIndex));
                        adDetailData.setClickurl(cursor.getString(clickUrlIndex));
                        adDetailData.setEndtime(cursor.getString(endTimeIndex));
                        adDetailData.setImage(cursor.getString(imageUrlIndex));
                        // There is no requested myIndex here, so each object carries the value
                        // stored in its own row.
                        adDetailData.setMyindex(cursor.getInt(myIndexIndex));
                        adDetailData.setRing(cursor.getString(ringUrlIndex));
                        adDetailData.setType(cursor.getInt(typeIndex));
                        adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
                        adDetailData.setVideo(cursor.getString(videoUrlIndex));
                        adDetailData.setVideoFileName(cursor.getString(videoFileIndex));
                        adDetailData.setImageFileName(cursor.getString(imageFileIndex));
                        adDetailData.setRingFileName(cursor.getString(ringFileIndex));
                        adDetailData.setName(cursor.getString(nameIndex));
                        adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
                        
                        adDetailData.setCategory1(cursor.getString(category1Index));
                        adDetailData.setCategory2(cursor.getString(category2Index));
                        adDetailData.setCategory3(cursor.getString(category3Index));
                        adDetailData.setCities(cursor.getString(citiesIndex));
                        adDetailData.setProvinces(cursor.getString(provincesIndex));
                        adDetailData.setRegions(cursor.getString(regionsIndex));
                        adDetailData.setShareimage(cursor.getString(shareimageIndex));
                        adDetailData.setActivitydescription(cursor.getString(activitydescriptionIndex));
                        adDetailData.setMaxshow(cursor.getInt(maxshowIndex));

                        getAdDataList.add(adDetailData);

                        cursor.moveToNext();
                    }
                }
                // Closed once all rows are read, or immediately for an empty cursor.
                cursor.close();
            }

            // The day segments are stored on each object but not applied. Callers that need the
            // time filter must use another reader.
            return getAdDataList;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Prefers rows that already have an image file name stored. If none match, it falls back to
     * the same rows without that condition. With myIndex "5", three rows for 5 and only one of
     * them holding an image file name, the result is that one row. If none of the three had one,
     * all three are returned.
     */
    public static List<AdDetailData> getAdvInfoNoNullList(Context context,String myIndex,Boolean containsEvent) {
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            AdDetailData adDetailData;
            Cursor cursor;

            if (TextUtils.isEmpty(myIndex)) {
                // The first pass keeps only rows whose imagefilename is not NULL. An empty string
                // is not NULL, so such a row still passes.
                cursor = context.getContentResolver().query(uri, PROJECTION, "imagefilename IS NOT NULL", null, null);
            } else {
                cursor = context.getContentResolver().query(uri, PROJECTION, "imagefilename IS NOT NULL AND myindex=?", new String[]{myIndex}, null);
            }
            
            // An empty first result is closed and dropped. The fallback query below then runs in
            // its place.
            if (cursor != null && cursor.getCount() == 0) {
                cursor.close();
                cursor = null;
            }
            
            // This branch runs both after the empty first pass and when the first query returned a
            // null cursor.
            if (cursor == null) {
                if (TextUtils.isEmpty(myIndex)) {
                    cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
                } else {
                    cursor = context.getContentResolver().query(uri, PROJECTION, "myindex=?", new String[]{myIndex}, null);
                }
            }
            
            // Null unless a row is read, as in the other list readers.
            List<AdDetailData> getAdDataList = null;
            if (cursor != null) {
                // An empty fallback cursor also leaves the list null.
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int adTextIndex = cursor.getColumnIndex("adtxt");
                    int adIdIndex = cursor.getColumnIndex("advid");
                    int clickActionIndex = cursor.getColumnIndex("clickAction");
                    int clickUrlIndex = cursor.getColumnIndex("clickurl");
                    int endTimeIndex = cursor.getColumnIndex("endtime");
                    int imageUrlIndex = cursor.getColumnIndex("image");
                    int ringUrlIndex = cursor.getColumnIndex("ring");
                    int typeIndex = cursor.getColumnIndex("tyle");
                    int updateTimeIndex = cursor.getColumnIndex("updatetime");
                    int videoUrlIndex = cursor.getColumnIndex("video");
                    int imageFileIndex = cursor.getColumnIndex("imagefilename");
                    int videoFileIndex = cursor.getColumnIndex("videofilename");
                    int ringFileIndex = cursor.getColumnIndex("ringfilename");
                    int myIndexIndex = cursor.getColumnIndex("myindex");
                    int daySegmentsIndex = cursor.getColumnIndex("daySegments");
                    
                    int category1Index = cursor.getColumnIndex("categorynumber1");
                    int category2Index = cursor.getColumnIndex("category2");
                    int category3Index = cursor.getColumnIndex("category3");
                    int regionsIndex = cursor.getColumnIndex("regions");
                    int provincesIndex = cursor.getColumnIndex("provinces");
                    int citiesIndex = cursor.getColumnIndex("cities");
                    int activitydescriptionIndex = cursor.getColumnIndex("activitydescription");
                    int shareimageIndex = cursor.getColumnIndex("shareimage");
                    int maxshowIndex = cursor.getColumnIndex("maxshow");

                    getAdDataList = new ArrayList<AdDetailData>();
                    while (!cursor.isAfterLast()) {
                        adDetailData = new AdDetailData();
                        adDetailData.setId(cursor.getInt(adIdIndex));
                        adDetailData.setAdtxt(cursor.getString(adTextIndex));
                        adDetailData.setClickAction(cursor.getInt(clickActionIndex));
                        adDetailData.setClickurl(cursor.getString(clickUrlIndex));
                        adDetailData.setEndtime(cursor.getString(endTimeIndex));
                        // The image URL comes from the image column. The downloaded file name that
                        // decided the first pass is read separately into imageFileName below.
                        adDetailData.setImage(cursor.getString(imageUrlIndex));
                        // an empty myIndex queries all rows, so each row keeps its own myindex
                        adDetailData.setMyindex(TextUtils.isEmpty(myIndex)
                                ? cursor.getInt(myIndexIndex) : Integer.parseInt(myIndex));
                        adDetailData.setRing(cursor.getString(ringUrlIndex));
                        adDetailData.setType(cursor.getInt(typeIndex));
                        adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
                        adDetailData.setVideo(cursor.getString(videoUrlIndex));
                        adDetailData.setVideoFileName(cursor.getString(videoFileIndex));
                        adDetailData.setImageFileName(cursor.getString(imageFileIndex));
                        adDetailData.setRingFileName(cursor.getString(ringFileIndex));
                        adDetailData.setName(cursor.getString(nameIndex));
                        adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
                        
                        adDetailData.setCategory1(cursor.getString(category1Index));
                        adDetailData.setCategory2(cursor.getString(category2Index));
                        adDetailData.setCategory3(cursor.getString(category3Index));
                        adDetailData.setCities(cursor.getString(citiesIndex));
                        adDetailData.setProvinces(cursor.getString(provincesIndex));
                        adDetailData.setRegions(cursor.getString(regionsIndex));
                        adDetailData.setShareimage(cursor.getString(shareimageIndex));
                        adDetailData.setActivitydescription(cursor.getString(activitydescriptionIndex));
                        adDetailData.setMaxshow(cursor.getInt(maxshowIndex));
                        
                        getAdDataList.add(adDetailData);

                        cursor.moveToNext();
                    }
                }
                // Only the cursor still held is closed here. An empty first-pass cursor was
                // already closed above.
                cursor.close();
            }
            // containsEvent is unboxed here too, so null leads to a null result through the catch.
            if (containsEvent){
                getAdDataList = getDaySegmentsAdDataList(getAdDataList);
            }

            return getAdDataList;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * Looks up one ad by advid alone, without myindex. When several rows share the advid, only the
     * first row the provider returns is mapped. No sort order is given, so which of them that is
     * depends on the provider. Returns null when nothing matches or when anything throws.
     */
    public static AdDetailData getAdDetailData(Context context, int advId) {
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            AdDetailData adDetailData = null;
            // advId is converted to a string because selection arguments are bound as strings.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, "advid=?",
                    new String[]{String.valueOf(advId)}, null);
            if (cursor != null) {
                // Only the first row is read. The cursor is not advanced, so later rows with the
                // same advid are ignored.
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int myindexIndex = cursor.getColumnIndex("myindex");
                    int adTextIndex = cursor.getColumnIndex("adtxt");
                    int adIdIndex = cursor.getColumnIndex("advid");
                    int clickActionIndex = cursor.getColumnIndex("clickAction");
                    int clickUrlIndex = cursor.getColumnIndex("clickurl");
                    int endTimeIndex = cursor.getColumnIndex("endtime");
                    int imageUrlIndex = cursor.getColumnIndex("image");
                    int ringUrlIndex = cursor.getColumnIndex("ring");
                    int typeIndex = cursor.getColumnIndex("tyle");
                    int updateTimeIndex = cursor.getColumnIndex("updatetime");
                    int videoUrlIndex = cursor.getColumnIndex("video");
                    int imageFileIndex = cursor.getColumnIndex("imagefilename");
                    int videoFileIndex = cursor.getColumnIndex("videofilename");
                    int ringFileIndex = cursor.getColumnIndex("ringfilename");
                    int nameIndex = cursor.getColumnIndex("name");
                    int daySegmentsIndex = cursor.getColumnIndex("daySegments");
                    
                    int category1Index = cursor.getColumnIndex("categorynumber1");
                    int category2Index = cursor.getColumnIndex("category2");
                    int category3Index = cursor.getColumnIndex("category3");
                    int regionsIndex = cursor.getColumnIndex("regions");
                    int provincesIndex = cursor.getColumnIndex("provinces");
                    int citiesIndex = cursor.getColumnIndex("cities");
                    int activitydescriptionIndex = cursor.getColumnIndex("activitydescription");
                    int shareimageIndex = cursor.getColumnIndex("shareimage");
                    int maxshowIndex = cursor.getColumnIndex("maxshow");

                    adDetailData = new AdDetailData();
                    adDetailData.setId(cursor.getInt(adIdIndex));
                    adDetailData.setAdtxt(cursor.getString(adTextIndex));
                    adDetailData.setClickAction(cursor.getInt(clickActionIndex));
                    adDetailData.setClickurl(cursor.getString(clickUrlIndex));
                    adDetailData.setEndtime(cursor.getString(endTimeIndex));
                    adDetailData.setImage(cursor.getString(imageUrlIndex));
                    // myindex comes from the row, since no myIndex was part of the lookup.
                    adDetailData.setMyindex(cursor.getInt(myindexIndex));
                    adDetailData.setRing(cursor.getString(ringUrlIndex));
                    adDetailData.setType(cursor.getInt(typeIndex));
                    adDetailData.setUpdatetime(cursor.getString(updateTimeIndex));
                    adDetailData.setVideo(cursor.getString(videoUrlIndex));
                    adDetailData.setVideoFileName(cursor.getString(videoFileIndex));
                    adDetailData.setImageFileName(cursor.getString(imageFileIndex));
                    adDetailData.setRingFileName(cursor.getString(ringFileIndex));
                    adDetailData.setName(cursor.getString(nameIndex));
                    adDetailData.setDaySegments(cursor.getString(daySegmentsIndex));
                    
                    adDetailData.setCategory1(cursor.getString(category1Index));
                    adDetailData.setCategory2(cursor.getString(category2Index));
                    adDetailData.setCategory3(cursor.getString(category3Index));
                    adDetailData.setCities(cursor.getString(citiesIndex));
                    adDetailData.setProvinces(cursor.getString(provincesIndex));
                    adDetailData.setRegions(cursor.getString(regionsIndex));
                    adDetailData.setShareimage(cursor.getString(shareimageIndex));
                    adDetailData.setActivitydescription(cursor.getString(activitydescriptionIndex));
                    adDetailData.setMaxshow(cursor.getInt(maxshowIndex));

                }
                // Closed whether or not a row was found.
                cursor.close();
            }

            // Still null here when the cursor was null or empty.
            return adDetailData;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts a new row with every content field and without the three downloaded-file-name
     * columns, which updateAdvInfo(context, advId, myIndex, ...) fills in later. It returns true
     * when insert does not throw. The Uri returned by insert is not checked.
     */
    public final static boolean insertAdDetailData(Context context, AdDetailData adDetailsData) {
        // This log call sits before the try and reads from adDetailsData. A null argument
        // therefore throws a NullPointerException straight to the caller instead of returning
        // false.
        Log.v("DownloadAdvDataTask", "insertAdDetailData" + adDetailsData.getId() + "--myIndex：" + adDetailsData.getMyindex());
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            ContentValues cv = new ContentValues();
            // myindex and advid are written together because every update and delete method here
            // locates a row by both values.
            cv.put("myindex", adDetailsData.getMyindex());
            cv.put("advid", adDetailsData.getId());
            cv.put("clickAction", adDetailsData.getClickAction());
            cv.put("clickurl", adDetailsData.getClickurl());
            cv.put("endtime", adDetailsData.getEndtime());
            cv.put("image", adDetailsData.getImage());
            cv.put("ring", adDetailsData.getRing());
            // The type value is written under the column name tyle, matching the readers.
            cv.put("tyle", adDetailsData.getType());
            cv.put("updatetime", adDetailsData.getUpdatetime());
            cv.put("video", adDetailsData.getVideo());
            cv.put("name", adDetailsData.getName());
            cv.put("daySegments", adDetailsData.getDaySegments());
            
            cv.put("categorynumber1", adDetailsData.getCategory1());
            cv.put("category2", adDetailsData.getCategory2());
            cv.put("category3", adDetailsData.getCategory3());
            cv.put("regions", adDetailsData.getRegions());
            cv.put("cities", adDetailsData.getCities());
            cv.put("provinces", adDetailsData.getProvinces());
            cv.put("shareimage", adDetailsData.getShareimage());
            cv.put("activitydescription", adDetailsData.getActivitydescription());
            cv.put("maxshow", adDetailsData.getMaxshow());
            // An empty or null ad text is stored as SQL NULL rather than as an empty string.
            if (TextUtils.isEmpty(adDetailsData.getAdtxt())) {
                cv.putNull("adtxt");
            } else {
                cv.put("adtxt", adDetailsData.getAdtxt());
            }

            // Inserting the same advid and myindex twice is not prevented here. Whether a
            // duplicate is rejected depends on the provider behind the URI.
            context.getContentResolver().insert(uri, cv);
            // Reached only when insert did not throw.
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites the content fields of the row keyed by the object's advid and myindex. Each flag
     * that is true also sets that file-name column to NULL. A flag that is false leaves the stored
     * file name untouched. The method returns true when update does not throw, even if no row
     * matched.
     */
    public final static boolean updateAdvInfo(Context context, AdDetailData adDetailsData, boolean updateVideo, boolean updateImage, boolean updateRing) {
        // As in insertAdDetailData, a null argument throws here, outside the try.
        Log.v("DownloadAdvDataTask", "updateAdvInfo" + adDetailsData.getId() + "--myIndex：" + adDetailsData.getMyindex());
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            ContentValues cv = new ContentValues();
            // myindex and advid are written back with the same values used in the where clause, so
            // the key of the row stays the same.
            cv.put("myindex", adDetailsData.getMyindex());
            cv.put("advid", adDetailsData.getId());
            cv.put("clickAction", adDetailsData.getClickAction());
            cv.put("clickurl", adDetailsData.getClickurl());
            cv.put("endtime", adDetailsData.getEndtime());
            cv.put("image", adDetailsData.getImage());
            cv.put("ring", adDetailsData.getRing());
            cv.put("tyle", adDetailsData.getType());
            cv.put("updatetime", adDetailsData.getUpdatetime());
            cv.put("video", adDetailsData.getVideo());
            cv.put("name", adDetailsData.getName());
            cv.put("daySegments", adDetailsData.getDaySegments());

            cv.put("categorynumber1", adDetailsData.getCategory1());
            cv.put("category2", adDetailsData.getCategory2());
            cv.put("category3", adDetailsData.getCategory3());
            cv.put("regions", adDetailsData.getRegions());
            cv.put("cities", adDetailsData.getCities());
            cv.put("provinces", adDetailsData.getProvinces());
            cv.put("shareimage", adDetailsData.getShareimage());
            cv.put("maxshow", adDetailsData.getMaxshow());
            cv.put("activitydescription", adDetailsData.getActivitydescription());

            // A true flag sets the stored video file name to NULL. A false flag leaves
            // videofilename out of the values, so the update does not change it.
            if (updateVideo) {
                cv.putNull("videofilename");
            }
            
            // A cleared image file name makes the row fail the first query of getAdvInfoNoNullList
            // until a new name is stored.
            if (updateImage) {
                cv.putNull("imagefilename");
            }
            
            if (updateRing) {
                cv.putNull("ringfilename");
            }
            
            // Empty text is stored as NULL, as in insertAdDetailData.
            if (TextUtils.isEmpty(adDetailsData.getAdtxt())) {
                cv.putNull("adtxt");
            } else {
                cv.put("adtxt", adDetailsData.getAdtxt());
            }

            // Both key values come from the object. A myindex that differs from the stored row
            // means nothing is updated, and the method still returns true.
            context.getContentResolver().update(uri, cv, "advid=? AND myindex=?",
                    new String[]{String.valueOf(adDetailsData.getId()),
                        String.valueOf(adDetailsData.getMyindex())});
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * The row is found by advId together with myIndex, and the update then keys on that row's own
     * advid and myindex.
     */
    public final static void UpdateAdvShow(Context context, int advId, int myIndex) {        
            // containsEvent is false, so the day-segment filter cannot hide the ad. Each returned
            // object carries myIndex as its myindex, which is the key the update uses.
            List<AdDetailData> list = getAdDataList(context, String.valueOf(myIndex), false);
            // A null list, from no rows or from a caught failure, means nothing is updated.
            if (list != null) {
                for (AdDetailData adDetailData : list) {
                    // Stops at the first object whose id equals advId. If no object matches,
                    // nothing is written.
                    if (adDetailData.getId() == advId) {
                        updateShowAdDetailsData(context, adDetailData);
                        break;
                    }
                }
            }
    }
    
    /**
     * Raises the show counter of the row keyed by the object's advid and myindex by one, based on
     * the value the object holds rather than a fresh read. Failures are printed and swallowed, so
     * nothing is returned.
     */
    public final static void updateShowAdDetailsData(Context context, AdDetailData adDetailsData) {
        // This log call runs before the try, so a null argument throws to the caller.
        Log.v("DownloadAdvDataTask", "UpdateAdv" + adDetailsData.getId() + "--myIndex：" + adDetailsData.getMyindex());
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            ContentValues cv = new ContentValues();
            
            // Example: an object holding maxshow 3 gives 4, which is written. An object holding 4
            // gives 5, so nothing is written and the stored value stays 4.
            int maxShow = adDetailsData.getMaxshow() + 1;
            // Values above 4 are never written by this method. The counter therefore stops at 4
            // when it starts at 4 or below.
            if (maxShow <= 4) {
                cv.put("maxshow", maxShow);
                // Only the maxshow column is written, so all other fields of the row stay as they
                // are.
                context.getContentResolver().update(uri, cv, "advid=? AND myindex=?",
                        new String[]{String.valueOf(adDetailsData.getId()),
                            String.valueOf(adDetailsData.getMyindex())});
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the three downloaded file names on the row keyed by advId and myIndex. All three
     * columns are always written. A null or empty name clears its column. For example, passing a
     * video name, null and null stores the video name and sets imagefilename and ringfilename to
     * NULL. The method returns true when update does not throw, even if no row matched.
     */
    public final static boolean updateAdvInfo(Context context, int advId, int myIndex,
            String videoFileName, String imageFileName, String ringFileName) {
        Log.v("DownloadAdvDataTask", "updateAdvInfo1:" + advId + "--myIndex：" + myIndex);
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            ContentValues cv = new ContentValues();

            // TextUtils.isEmpty treats null and "" alike, so both become SQL NULL.
            if (TextUtils.isEmpty(videoFileName)) {
                cv.putNull("videofilename");
            } else {
                cv.put("videofilename", videoFileName);
            }
            if (TextUtils.isEmpty(imageFileName)) {
                cv.putNull("imagefilename");
            } else {
                cv.put("imagefilename", imageFileName);
            }
            if (TextUtils.isEmpty(ringFileName)) {
                cv.putNull("ringfilename");
            } else {
                cv.put("ringfilename", ringFileName);
            }

            // The same pair advid and myindex identifies the row, as in the other writers.
            context.getContentResolver().update(uri, cv, "advid=? AND myindex=?",
                    new String[]{String.valueOf(advId),
                        String.valueOf(myIndex)});
            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes every row matching both advId and myIndex. The method returns false only when delete
     * throws. It returns true even when no row was removed.
     */
    public static boolean deleteAdvInfo(Context context, int advId, int myIndex) {
        Log.v("DownloadAdvDataTask", "deleteAdvInfo" + advId + "--myIndex：" + myIndex);
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            // The number of deleted rows returned by delete is not checked.
            context.getContentResolver().delete(uri, "advid=? AND myindex=?",
                    new String[]{String.valueOf(advId),
                        String.valueOf(myIndex)});
        } catch (Throwable ex) {
            ex.printStackTrace();
            // A failure is printed and reported as false. The normal path falls through to true
            // below.
            return false;
        }
        return true;

    }

    // Distinct myindex values stored in the adv table.
    public static List<Integer> getMyIndexIdList(Context context) {
        // The one column this method reads, used both for the projection and for the index lookup.
        String row = "myindex";
        try {
            DataAdapter contentAdapter = new AdvInfoAdapter();
            Uri uri = contentAdapter.getContentUri(context);
            // Only myindex is fetched, so rows are not mapped to AdDetailData here.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{row}, null, null, null);
            // Created before the cursor checks, so a null or empty cursor gives an empty list
            // rather than null. Null comes back only when something throws.
            List<Integer> myIndexList = new ArrayList<Integer>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int myindexIndex = cursor.getColumnIndex(row);
                    while (!cursor.isAfterLast()) {
                        int myIndex = cursor.getInt(myindexIndex);
                        // Duplicates are removed with a linear contains on the list. Values keep
                        // the order of their first appearance. For example, rows 3, 5, 3 give [3,
                        // 5].
                        if (!myIndexList.contains(myIndex)) {
                            myIndexList.add(myIndex);
                        }
                        cursor.moveToNext();
                    }
                }
                // Closed after the scan, or immediately when the cursor is empty.
                cursor.close();
            }
            // An empty list means the table has no rows. This is unlike the other readers, which
            // answer null in that case.
            return myIndexList;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
