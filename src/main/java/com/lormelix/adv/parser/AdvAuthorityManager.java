/*
 * Keeps three local content-provider tables in step with lists from a server: merchant ads keyed
 * by userid plus advid, regional categories keyed by ctcode, and ad types keyed by code. Each
 * Update method first reads the keys already stored through the matching key-list query. Then, for
 * every incoming item, it updates the row when the key is already stored and inserts it otherwise.
 * The regional and type syncs also delete stored keys absent from the incoming list before
 * writing. The remaining readers turn rows back into value objects, and each provider call catches
 * and prints its own exceptions, so one failed row does not stop the others.
 */
package com.lormelix.adv.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.data.AdAdListDateAdapter;
import com.lormelix.data.AdAdReginaDateAdapter;
import com.lormelix.data.AdAdTypeDateAdapter;
import com.lormelix.data.DataAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdvAuthorityManager {
	/**
	 * Syncs merchant ads for one user. It does nothing when userid is null or empty, or when the
	 * list is null or empty, so an empty reply leaves stored rows as they are; this method never
	 * deletes rows.
	 */
	public static void UpdateMerchantAdv(Context context,String userid, String usernumber, List<AdAdListVo> adAdListVos){
		if (!TextUtils.isEmpty(userid)) {
			// ServerList keeps the advids in the same order as adAdListVos, so index i below
			// refers to the same item in both lists.
			List<String> ServerList = new ArrayList<String>();
			if (adAdListVos!=null) {
				for (int i = 0; i < adAdListVos.size(); i++) {
					ServerList.add(adAdListVos.get(i).getAdvid());
				}
			}
			if (adAdListVos != null && adAdListVos.size() > 0) {
				// Stored advids for this user, looked up by userid only. Null when none are
				// stored, which turns every incoming item into an insert.
				List<String> ClientList = AdvAuthorityManager.getMerchantAdvList(context,userid,usernumber);
				for (int i = 0; i < ServerList.size(); i++) {
					AdAdListVo adAdListVo = adAdListVos.get(i);

					ContentValues values = new ContentValues();
					values.put("userid", userid);
					values.put("advid", adAdListVo.getAdvid());
					values.put("usernumber", usernumber);
					values.put("name", adAdListVo.getName());
					values.put("twodimenscode", adAdListVo.getTwoDimensCode());

					DataAdapter adapter = new AdAdListDateAdapter();
					// Matches by string equality. For example, with stored ["7","9"], incoming "9"
					// updates the row selected by userid and advid, and incoming "12" inserts a
					// new row.
					if (ClientList != null && ClientList.contains(ServerList.get(i))) {
						try {
							context.getContentResolver().update(adapter.getContentUri(context), values, "userid =? AND advid =?",new String[]{userid, String.valueOf(adAdListVo.getAdvid())});
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							context.getContentResolver().insert(adapter.getContentUri(context), values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	public void InsertMerchantAdv(){}
	public void FindMerchantAdv(){}
	public static void DeletMerchantAdv(){}

	/**
	 * Returns the first stored merchant ad matching both userid and advid, with only advid, name
	 * and twodimenscode copied. Returns null when userid is null, when no row matches or when the
	 * query throws.
	 */
	public static AdAdListVo getadlistvo(Context context,String userid,String advid){
		String[] column = AdAdListDateAdapter.TAB_ADADLIST_PRONJN;
		String selection = "userid = ? AND advid = ?  ";
		String[] selectionArgs = new String[] { userid ,advid};
		DataAdapter adapter = new AdAdListDateAdapter();
		AdAdListVo adAdListVo = null;
		Cursor cursor = null;
		try {
			// This check sits inside the try so the finally block still runs; the cursor is still
			// null at this point.
			if(userid==null){
				return null;
			}

		cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
			int advidindex = cursor.getColumnIndex("advid");
				int advnameindex = cursor.getColumnIndex("name");
				int advcodendex = cursor.getColumnIndex("twodimenscode");
				adAdListVo = new AdAdListVo();
				adAdListVo.setAdvid(cursor.getString(advidindex));
				adAdListVo.setName(cursor.getString(advnameindex));
				adAdListVo.setTwoDimensCode(cursor.getString(advcodendex));
				// Closing and clearing the reference here makes the finally block skip a second
				// close. The finally block only acts when an exception left the cursor open.
				cursor.close();
				cursor = null;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			adAdListVo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return adAdListVo;
	}


	/**
	 * Collects the advid of every row stored for userid, in cursor order; usernumber is not part
	 * of the query. Returns null rather than an empty list when userid is null, no row matches or
	 * the query fails, which is why callers test for null.
	 */
	public static List<String> getMerchantAdvList(Context context, String userid, String usernumber) {
		List<String> regionalVo = null;
		if (userid !=null) {
			String[] column = {"advid"};
			String selection = "userid = ?";
			String[] selectionArgs = new String[] { userid };
			DataAdapter adapter = new AdAdListDateAdapter();
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);
				// moveToFirst positions on the first row, which is read before the loop;
				// moveToNext then reads each later row exactly once.
				if (cursor != null && cursor.moveToFirst()) {
					int indexuserid = cursor.getColumnIndex("advid");
					regionalVo = new ArrayList<String>();

					regionalVo.add(cursor.getString(indexuserid));
					while (cursor.moveToNext()) {
						regionalVo.add(cursor.getString(indexuserid));
					}
					cursor.close();
					cursor = null;
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return regionalVo;
	}

	/**
	 * Syncs regional categories keyed by ctcode. A null or empty incoming list does nothing, so
	 * stored rows are neither deleted nor changed in that case.
	 */
	public static void UpdateReGionalCategroy(Context context, List<AdRegionalVo> adRegionalVos) {
		List<String> ServerList = new ArrayList<String>();

		DataAdapter adapter = new AdAdReginaDateAdapter();
		// The URI is resolved once and shared by every update and insert below.
		Uri uri = adapter.getContentUri(context);

		if (adRegionalVos!=null) {
			for (int i = 0; i < adRegionalVos.size(); i++) {
				ServerList.add(adRegionalVos.get(i).getCtcode());
			}
		}
		if (adRegionalVos != null && adRegionalVos.size() > 0) {
			List<String> ClientList = AdvAuthorityManager.getReGionalCategroyList(context);

			// remove local entries the server no longer lists
			if (ClientList != null) {
				// Linear lookup of each stored code in the incoming codes. For example, stored
				// [A,B] with incoming [B,C] deletes A here; the loop below then updates B and
				// inserts C.
				for (int i = 0; i < ClientList.size(); i++) {
					String priclist_array = findCatagroyConfList(ServerList, ClientList.get(i));
					if (priclist_array == null) {
						AdvAuthorityManager.DeletReGionalCategroy(context, ClientList.get(i));
					}
				}
			}

			for (int i = 0; i < ServerList.size(); i++) {
				AdRegionalVo adRegionalVo = adRegionalVos.get(i);

				ContentValues values = new ContentValues();
				values.put("ctcode", adRegionalVo.getCtcode());
				values.put("ctname", adRegionalVo.getCtname());
				values.put("jasoncountrylist", adRegionalVo.getJasoncountrylist());
				values.put("icon", adRegionalVo.getIcon());


			// ClientList still holds the codes just deleted, but those are absent from ServerList,
			// so they never match here.
			if (ClientList != null && ClientList.contains(ServerList.get(i))) {
					try {
						context.getContentResolver().update(uri, values, "ctcode =?", new String[]{String.valueOf(adRegionalVo.getCtcode())});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						context.getContentResolver().insert(uri, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the matching element, or null when Groupid is not in the list. Groupid must be
	 * non-null, since equals is called on it.
	 */
	private static String findCatagroyConfList(List<String> adregionalList, String Groupid) {
		for (int i = 0; i < adregionalList.size(); i++) {
			if (Groupid.equals(adregionalList.get(i)))
				return adregionalList.get(i);
		}
		return null;
	}


	public void InsertReGionalCategroy(){}
	public void FindReGionalCategroy(){}

	/**
	 * Deletes every regional row whose ctcode equals countcode; failures are printed and not
	 * passed on.
	 */
	public static void DeletReGionalCategroy(Context context, String countcode) {
		try {
			DataAdapter adapter = new AdAdReginaDateAdapter();
			Uri uri = adapter.getContentUri(context);
			context.getContentResolver().delete(uri, "ctcode=?", new String[]{countcode});
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Returns the ctcode of every regional row. The null projection asks for all columns, but only
	 * ctcode is read. Returns null when the table is empty or the query fails.
	 */
	public static List<String> getReGionalCategroyList(Context context) {
		List<String> regionalVo = null;

			String[] column = null;
			String selection = null;
			String[] selectionArgs = null;
			DataAdapter adapter = new AdAdReginaDateAdapter();
			Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int indexuserid = cursor.getColumnIndex("ctcode");


				regionalVo = new ArrayList<String>();

				regionalVo.add(cursor.getString(indexuserid));
				while (cursor.moveToNext()) {
					regionalVo.add(cursor.getString(indexuserid));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return regionalVo;
	}

	/**
	 * Reads regional rows into AdRegionalVo objects with ctcode, ctname and jasoncountrylist; icon
	 * is not queried, so it stays unset. An empty table gives an empty list, while a null cursor
	 * or a thrown query gives null.
	 */
	public static List<AdRegionalVo> GetReGionalCategroyArryList(Context context) {
		List<AdRegionalVo> regionalVo = null;

		String[] column = new String[]{
				"ctcode",
				"ctname",
				"jasoncountrylist"
		};
		String selection = null;
		String[] selectionArgs =null;
		DataAdapter adapter = new AdAdReginaDateAdapter();
		Cursor cursor = null;
		try {
		cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);

			if (cursor != null ) {
				int indexuserid = cursor.getColumnIndex("ctcode");
				int indexusername = cursor.getColumnIndex("ctname");
				int indexusercontroury = cursor.getColumnIndex("jasoncountrylist");

				regionalVo = new ArrayList<AdRegionalVo>();
				// A fresh cursor starts before the first row, so moveToNext alone visits each row
				// once.
				while (cursor.moveToNext()) {


				AdRegionalVo CategroyVo = new AdRegionalVo();
				CategroyVo.setCtcode(cursor.getString(indexuserid));
				CategroyVo.setCtname(cursor.getString(indexusername));
				CategroyVo.setJasoncountrylist(cursor.getString(indexusercontroury));
				regionalVo.add(CategroyVo);
				}
					cursor.close();
				cursor = null;

			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return regionalVo;
	}


	/**
	 * Syncs ad types keyed by code, with the same steps as the regional sync. Stored codes missing
	 * from the incoming list are deleted, then each incoming item is updated or inserted; a null
	 * or empty list does nothing.
	 */
	public static void UpdateTypeAdv(Context context, List<AdAdTypeVo> adAdTypeVos) {
		List<String> ServerList = new ArrayList<String>();
		if (adAdTypeVos!=null) {
			for (int i = 0; i < adAdTypeVos.size(); i++) {
				ServerList.add(adAdTypeVos.get(i).getCode());
			}
		}
		if (adAdTypeVos != null && adAdTypeVos.size() > 0) {
			List<String> ClientList = AdvAuthorityManager.getTypeAdList(context);

			// remove local entries the server no longer lists
			if (ClientList != null) {
				for (int i = 0; i < ClientList.size(); i++) {
					String priclist_array = findCatagroyConfList(ServerList, ClientList.get(i));
					if (priclist_array == null) {
						AdvAuthorityManager.DeletTypeAd(context, ClientList.get(i));
					}
				}
			}

			for (int i = 0; i < ServerList.size(); i++) {
				AdAdTypeVo adAdTypeVo = adAdTypeVos.get(i);

				ContentValues values = new ContentValues();
				values.put("code", adAdTypeVo.getCode());
				values.put("name", adAdTypeVo.getName());
				values.put("Icon", adAdTypeVo.getIcon());
				// The column names Icon and SecondJsoList are written with this exact
				// capitalisation, which the readers below also use.
				values.put("SecondJsoList", adAdTypeVo.getSecondJsoList());

				DataAdapter adapter = new AdAdTypeDateAdapter();

				if (ClientList != null && ClientList.contains(ServerList.get(i))) {
					try {
						context.getContentResolver().update(adapter.getContentUri(context), values, "code =?", new String[]{adAdTypeVo.getCode()});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						context.getContentResolver().insert(adapter.getContentUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	public void InsertTypeAd(){}
	public void FindTypeAd(){}

	/**
	 * Deletes every ad type row whose code equals countcode; failures are printed and not passed
	 * on.
	 */
	public static void DeletTypeAd(Context context, String countcode) {
		try {
			DataAdapter adapter = new AdAdTypeDateAdapter();
			Uri uri = adapter.getContentUri(context);
			context.getContentResolver().delete(uri, "code=?", new String[]{countcode});
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Returns the code of every ad type row. Returns null when the table is empty or the query
	 * fails.
	 */
	public static List<String> getTypeAdList(Context context) {
		List<String> regionalVo = null;

		String[] column = null;
		String selection = null;
		String[] selectionArgs = null;
		DataAdapter adapter = new AdAdTypeDateAdapter();
		Cursor cursor = null;
		try {
		cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				int indexuserid = cursor.getColumnIndex("code");


				regionalVo = new ArrayList<String>();

				regionalVo.add(cursor.getString(indexuserid));
				while (cursor.moveToNext()) {
					regionalVo.add(cursor.getString(indexuserid));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return regionalVo;
	}

	/**
	 * Reads ad type rows into AdAdTypeVo objects with code, name and SecondJsoList; Icon is not
	 * queried. An empty table gives an empty list, and a failure gives null.
	 */
	public static List<AdAdTypeVo> GetAdvTypeArryList(Context context) {
		List<AdAdTypeVo> regionalVo = null;

		String[] column = new String[]{
				"code",
				"name",
				"SecondJsoList"
		};
		String selection = null;
		String[] selectionArgs =null;
		DataAdapter adapter = new AdAdTypeDateAdapter();
		Cursor cursor = null;
		try {
		cursor = context.getContentResolver().query(adapter.getContentUri(context), column, selection, selectionArgs, null);

			if (cursor != null ) {
				int indexuserid = cursor.getColumnIndex("code");
				int indexusername = cursor.getColumnIndex("name");
				int indexusercontroury = cursor.getColumnIndex("SecondJsoList");

				regionalVo = new ArrayList<AdAdTypeVo>();
				while (cursor.moveToNext()) {


					AdAdTypeVo CategroyVo = new AdAdTypeVo();
					CategroyVo.setCode(cursor.getString(indexuserid));
					CategroyVo.setSecondJsoList(cursor.getString(indexusercontroury));
					CategroyVo.setName(cursor.getString(indexusername));
					regionalVo.add(CategroyVo);
				}
				cursor.close();
				cursor = null;

			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return regionalVo;
	}
}
