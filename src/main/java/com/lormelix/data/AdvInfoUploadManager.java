/*
 * Keeps per-ad show and click counters in a content-provider table whose rows are keyed by adid
 * and a time string, and each row also carries a status string. Every call resolves the table URI
 * through a fresh AdvInfoUploadAdapter. insertOrUpdateInfoUploadInfo bumps the counters. queryTime
 * gathers the distinct times, and queryUploadData turns them into the UploadData list that
 * updateLocalData takes back to subtract those counts from the stored ones. Counters are stored as
 * strings and parsed with Integer.parseInt, and most methods print their own exceptions and return
 * false or null.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.adv.data.UploadAdData;
import com.lormelix.adv.data.UploadData;
import com.lormelix.adv.data.UploadDetailData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AdvInfoUploadManager {
	/**
	 * Event codes passed as type; only CLICK and SHOW select a counter, so any other value, INSERT
	 * included, writes no counter.
	 */
	public static final int INSERT = 0;

	public static final int CLICK = 1;

	public static final int SHOW = 2;

	/**
	 * Column order matters, because UpdateInfoUploadInfo reads _id as column 0.
	 */
	private static final String[] PROJECTION = new String[] {
			"_id",
			"adid",
			"clicknum",
			"shownum",
			"time",
			"status" };
	
	private static final String[] TIMEPROJECTION = new String[] {
			"time" };


	/**
	 * Records one show or click for adid at time. If a row exists, it rereads both counters and
	 * adds one to each, but writes back only the one named by type; otherwise it inserts a row
	 * holding just adid and time. Example: stored shownum "3" with type SHOW writes "4". Returns
	 * true once the write is issued, and false for an empty adid or time or any exception, such as
	 * a non-numeric counter.
	 */
	public static boolean insertOrUpdateInfoUploadInfo(Context context,
			String adid, String time, int type) {
		boolean flag = false;
		try {
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			if (!TextUtils.isEmpty(adid) && !TextUtils.isEmpty(time)) {
				Cursor cursor = context.getContentResolver().query(contentUri,
						PROJECTION,
						"adid" + "=? AND "
								+ "time" + "=?",
						new String[] { adid, time }, null);
				// These stay null when no row is found, which also keeps a fresh insert from
				// carrying a counter.
				String showNum = null;
				String clickNum = null;
				String id = null;
				if (cursor != null) {
					try {
					if (cursor.moveToFirst()) {
						int idIndex = cursor
								.getColumnIndex("_id");
						int showIndex = cursor
								.getColumnIndex("shownum");
						int clickIndex = cursor
								.getColumnIndex("clicknum");
						id = cursor.getString(idIndex);
						int showN = Integer.parseInt(cursor.getString(showIndex)) + 1;
						int clickN = Integer.parseInt(cursor
								.getString(clickIndex)) + 1;
						
						showNum = String.valueOf(showN);
						clickNum = String.valueOf(clickN);
					}
					} finally {
					cursor.close();
					}
				}
				ContentValues Values = new ContentValues();
				if (type == CLICK && clickNum!=null) {
					Values.put("clicknum", clickNum);
				} else if (type == SHOW && showNum!=null) {
					Values.put("shownum", showNum);
				} 
				// id only flags that a row exists; the update matches on adid and time, so every
				// row with that pair changes.
				if (id != null) {
					context.getContentResolver().update(
							contentUri,
							Values,
							"adid" + "=? AND "
									+ "time" + "=?",
							new String[] { adid, time });
				} else {
					Values.put("adid", adid);
					Values.put("time", time);
					context.getContentResolver().insert(contentUri, Values);

				}
				flag = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		
		return flag;
	}
	
	
	/**
	 * Previews what the next event would store: the stored counter plus one, so clicknum "4" gives
	 * "5". Only rows with status '0' are read. Returns null when none match, when type is neither
	 * SHOW nor CLICK, or on any exception, and writes nothing.
	 */
	public static String getShowOrClickNum(Context context, String adid,
			String time, int type) {
		try {
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			Cursor cursor = context
					.getContentResolver()
					.query(contentUri,
							PROJECTION,
							"adid"
									+ "=? AND "
									+ "time"
									+ "=? AND "+"status" + "='"+"0" + "'",
							new String[] { adid, time }, null);
			if (cursor != null) {
				try {
				if (cursor.moveToFirst()) {
					int showIndex = cursor
							.getColumnIndex("shownum");
					int clickIndex = cursor
							.getColumnIndex("clicknum");
					if(type == SHOW){
						int showN = Integer.parseInt(cursor.getString(showIndex)) + 1;
						cursor.close();
						return String.valueOf(showN);
					}else if(type == CLICK){
						int clickN = Integer.parseInt(cursor
								.getString(clickIndex)) + 1;
						cursor.close();
						return String.valueOf(clickN);
					}
				}
				} finally {
				cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Snapshot of the first status '0' row for adid and time, with counters as stored and not
	 * incremented; null for empty arguments, no matching row, or an exception.
	 */
	public static UploadAdData getUploadAdData( final Context context, String adid,
			String time ) {
		UploadAdData uploadAdData = null;
		try {
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			if (!TextUtils.isEmpty(adid) && !TextUtils.isEmpty(time)) {
				Cursor cursor = context.getContentResolver().query(contentUri,PROJECTION,
						"adid" + "=? AND " + "time" + "=? AND "
								+ "status" + "='" + "0" + "'", 
								new String[] { adid, time }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int showIndex = cursor.getColumnIndex("shownum");
						int clickIndex = cursor.getColumnIndex("clicknum");
						int statusIndex = cursor.getColumnIndex("status");
						uploadAdData = new UploadAdData();
						uploadAdData.setAdid(adid);
						uploadAdData.setClickNum(cursor.getString(clickIndex));
						uploadAdData.setShowNum(cursor.getString(showIndex));
						uploadAdData.setStatus(cursor.getString(statusIndex));
						uploadAdData.setTime(time);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadAdData = null;
		}
		return uploadAdData;
	}
	
	
	/**
	 * Moves every row whose status equals statusNow to statusAfter in one update, whatever its
	 * adid or time; failures are only printed.
	 */
	public static void updateAdvInfoUploadStatus(Context context,String statusNow,String statusAfter)
	{
		try{
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri=adapter.getContentUri(context);
			ContentValues updateValues = new ContentValues();
			updateValues.put("status",statusAfter);
			context.getContentResolver().update(contentUri, updateValues, "status"+"=?",new String[]{statusNow});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	
	
	

	/**
	 * Collects each distinct time across all rows, whatever their status. Returns an empty set for
	 * an empty table, and null when the query yields no cursor or throws before the set exists.
	 */
	public static HashSet<String> queryTime(Context context){
		HashSet<String> set = null;
		try{
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri=adapter.getContentUri(context);
			Cursor cursor = context.getContentResolver().query(contentUri, TIMEPROJECTION, null, null, null);
			if(cursor!=null){
				set  = new HashSet<String>();
                if(cursor.moveToFirst()){
                	int timeIndex = cursor.getColumnIndex("time");
                	while(!cursor.isAfterLast()){
                		set.add(cursor.getString(timeIndex));
                		cursor.moveToNext();
                	}
                }
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return set;
	}
	
	public static List<UploadData> getList( Context context ){
		return null;
	}
	
	
	
	/**
	 * Deletes rows whose two counters are both the string '0' and whose status is '0'. Returns
	 * true whenever delete does not throw, even if nothing was removed.
	 */
	public static final boolean  clearUploadData(Context context){
		boolean result = false;
		try{
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			String showNum = "shownum";
			String clickNum = "clicknum";
			String status = "status";
			context.getContentResolver().delete(contentUri, showNum+"='0' AND " + clickNum + "='0' AND " + status+"=?", new String[]{"0"});
			result = true;
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Like clearUploadData, but removes zero-count rows of any status.
	 */
	public static final boolean  clearNoUseData(Context context){
		boolean result = false;
		try{
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			String showNum = "shownum";
			String clickNum = "clicknum";
			context.getContentResolver().delete(contentUri, showNum+"='0' AND " + clickNum + "='0'", null);
			result = true;
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * For each time group and each ad entry, rereads the current row and stores the current counts
	 * minus the listed ones through UpdateInfoUploadInfo, so events recorded after the list was
	 * read survive. Example: stored shownum 7 and listed 5 leave 2. Entries whose row is gone are
	 * skipped. Returns false for a null or empty list or on any Throwable, such as a non-numeric
	 * count; rows handled before a failure keep their new values.
	 */
	public static  final boolean  updateLocalData(Context context,List<UploadData> UploadDatalist){
		boolean result = false;
		try{
			DataAdapter adapter = new AdvInfoUploadAdapter();
			Uri contentUri = adapter.getContentUri(context);
			if(UploadDatalist!=null && UploadDatalist.size()>=1){
				result = true;
				for(UploadData uploadData:UploadDatalist){
					List<UploadDetailData> list=uploadData.getList();
					for(UploadDetailData uploadDetailData :list){
						Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, 
								"adid"+"=? AND "+"time"+"=?", 
								new String[]{uploadDetailData.getAdid(),uploadData.getTime()}, null);
						if(cursor!=null){
							try {
							if(cursor.moveToFirst()){
								int clickIndex=cursor.getColumnIndex("clicknum");
								int showIndex=cursor.getColumnIndex("shownum");
								int showNow=Integer.parseInt(cursor.getString(showIndex));
								int clickNow=Integer.parseInt(cursor.getString(clickIndex));
								UpdateInfoUploadInfo(context, uploadDetailData.getAdid(), uploadData.getTime(), String.valueOf(showNow-Integer.parseInt(uploadDetailData.getShownum())),String.valueOf(clickNow-Integer.parseInt(uploadDetailData.getClicknum())));
							}
							} finally {
							cursor.close();
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	/**
	 * Overwrites both counters for adid and time with the given strings, but only when such a row
	 * exists. Returns true only after issuing that update.
	 */
	public static boolean  UpdateInfoUploadInfo(Context context,String adid,String time,String showNum,String clickNum){
		boolean result=false;
		DataAdapter adapter = new AdvInfoUploadAdapter();
		Uri contentUri = adapter.getContentUri(context);
		try{
			Cursor cursor= context.getContentResolver().query(contentUri, PROJECTION, "adid"+"=? AND "+"time"+"=?", new String[]{adid,time}, null);
			ContentValues Values = new ContentValues();
			Values.put("clicknum",clickNum);
			Values.put("shownum",showNum);
			String id = null;
			if(cursor!=null){
				if(cursor.moveToFirst()){
				   // Column 0 is _id because of PROJECTION's order.
				   id = cursor.getString(0);
				}
				cursor.close();
			}
			if(id!=null){
				context.getContentResolver().update(contentUri,Values,"adid"+"=? AND "+"time"+"=?",new String[]{adid,time});
				result=true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Builds one UploadData per time, holding an UploadDetailData for each status '0' row with
	 * counters as stored; the list may be empty. timeSet must be non-null, since size() is called
	 * outside the try, and an empty set returns null. An exception mid-loop returns the groups
	 * built so far.
	 */
	public static List<UploadData> queryUploadData(Context context,HashSet<String> timeSet ){
		List<UploadData> UploadDatalist=null;
		if(timeSet.size()!=0){
			UploadDatalist  = new ArrayList<UploadData>();
			try{
				DataAdapter adapter = new AdvInfoUploadAdapter();
				Uri contentUri=adapter.getContentUri(context);
				for(String time:timeSet){
					UploadData data = new UploadData();
					data.setTime(time);
					Cursor cursor=  context.getContentResolver().query(contentUri,PROJECTION,"time"+"=? AND "+
				    "status" + "='"+"0" + "'",new String[]{time},null);
					List<UploadDetailData> list = new ArrayList<UploadDetailData>();
					if(cursor!=null){
						if(cursor.moveToFirst()){
							int adidIndex = cursor.getColumnIndex("adid");
							int clickIndex = cursor.getColumnIndex("clicknum");
							int showIndex = cursor.getColumnIndex("shownum");
							while(!cursor.isAfterLast()){
								UploadDetailData detail= new UploadDetailData();
								detail.setAdid(cursor.getString(adidIndex));
								detail.setClicknum(cursor.getString(clickIndex));
								detail.setShownum(cursor.getString(showIndex));
								list.add(detail);
								cursor.moveToNext();
							}
						}
						cursor.close();
					}
					data.setList(list);
					UploadDatalist.add(data);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		return UploadDatalist;
	}
	
}
