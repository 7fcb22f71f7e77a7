/*
 * Maps phone numbers to a text made of region name plus carrier name, using a prebuilt SQLite file
 * that initMobileAreaData unpacks from a gzip asset into the databases directory. Until that file
 * exists, every lookup returns null. The area tables are loaded once each into SparseArray caches
 * that all lookups share. A mobile number's first three digits choose a table-name suffix. The
 * next three digits are looked up in the short table, then the next four in the long table, and
 * the resulting area id and carrier id are turned into text. Numbers starting with 0 are looked up
 * in the landline area table by one or two digits.
 */
package com.lormelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lormelix.R;

import hk.taldazo.common.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 手机号码前缀列表和归属地数据库读取类。
 * 归属地数据库以压缩包形式放在assets中，使用前解压到应用的databases目录。
 */
public class MobileAreaDBReader {

	private static final String TAG = "MobileAreaDBReader";
	/**
	 * Filled with the suffix letter, so suffix "a" gives "TB_MOBa", the table keyed by four-digit
	 * codes.
	 */
	private static final String TABLE_NAME = "TB_MOB%1$s";
	/**
	 * Short variant ending in "1", keyed by three-digit codes; suffix "a" gives "TB_MOBa1".
	 */
	private static final String TABLE_NAME_SHORT = "TB_MOB%1$s1";
	/**
	 * Asset whose gzip content is written directly into the database file.
	 */
	private static final String DB_ZIP_NAME  = "mobile.zip";

	/**
	 * SQLiteOpenHelper对象
	 */
	private static class MobileAreaSQLiteOpenHelper extends SQLiteOpenHelper {

		public static final String DB_NAME = "mobile.db";
		private static final int DATABASE_VERSION = 1;

		public MobileAreaSQLiteOpenHelper(Context context) {
			// The database is prebuilt, so onCreate and onUpgrade do nothing and the helper only
			// opens the existing file.
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * 手机号码前三位列表
	 */
	private static final List<String> mMobileCodeList = new ArrayList<String>();
	static {
		// List position decides the table suffix (index plus 'a'), for example "145" at index 10
		// gives 'k'. Inserting or removing an entry shifts the suffix of every later prefix.
		mMobileCodeList.add("130");
		mMobileCodeList.add("131");
		mMobileCodeList.add("132");
		mMobileCodeList.add("133");
		mMobileCodeList.add("134");
		mMobileCodeList.add("135");
		mMobileCodeList.add("136");
		mMobileCodeList.add("137");
		mMobileCodeList.add("138");
		mMobileCodeList.add("139");
		mMobileCodeList.add("145");
		mMobileCodeList.add("147");
		mMobileCodeList.add("150");
		mMobileCodeList.add("151");
		mMobileCodeList.add("152");
		mMobileCodeList.add("153");
		mMobileCodeList.add("155");
		mMobileCodeList.add("156");
		mMobileCodeList.add("157");
		mMobileCodeList.add("158");
		mMobileCodeList.add("159");
		mMobileCodeList.add("180");
		mMobileCodeList.add("182");
		mMobileCodeList.add("183");
		mMobileCodeList.add("186");
		mMobileCodeList.add("187");
		mMobileCodeList.add("188");
		mMobileCodeList.add("189");

	}
	
	private static final Map<String, String> mMapMobilePrefix = new HashMap<String, String>();
	static{
		// 188、189对应的数据表后缀特别指定为aa和ab
		mMapMobilePrefix.put("188", "aa");
		// These entries replace the letter rule: "188" sits at index 26, which would give '{', and
		// "189" at index 27 would give '|'.
		mMapMobilePrefix.put("189", "ab");
	}
	
	/**
	 * 大陆手机号码前三位列表，只读，不可更改。
	 */
	public static final List<String> getMobilePrefixList() {
		// Read-only view of the shared static list.
		return Collections.unmodifiableList(mMobileCodeList);
	}

	/**
	 * 可读的省市信息数组
	 */
	private static final AtomicReference<SparseArray<String>> mMobileAreaArrayReference = new AtomicReference<SparseArray<String>>();
	
	/**
	 * Cache for landline code to name, filled by getTelAreaArray in the same way.
	 */
	private static final AtomicReference<SparseArray<String>> mTelAreaArrayReference = new AtomicReference<SparseArray<String>>();

	/**
	 * 检测手机号码归属地数据是否存在
	 * 注意：需要把文件mobile.db放到/data/data/com.lormelix/databases/目录下
	 */
	public static boolean checkMobileAreaExists(Context context) {
		File dbFile = context.getDatabasePath("mobile.db");
		// A file not longer than 3000000 bytes counts as missing, so a short or partly written
		// file is not treated as ready.
		return dbFile.exists() && dbFile.length() > 3000000;
	}
	
	/**
	 * 初始化手机号码归属地数据库，并且把文件解压出来，放到/data/data/com.lormelix/databases/目录下
	 */
	public static void initMobileAreaData(Context context) {
		File dbFile = context.getDatabasePath(MobileAreaSQLiteOpenHelper.DB_NAME);
		if (dbFile.exists()) {
			// Files of at least 3000000 bytes are kept as they are; smaller ones are deleted and
			// unpacked again.
			if (dbFile.length() >= 3000000) {
				return;
			} else {
				try {
					dbFile.delete();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		try {
			File parent = new File(dbFile.getParent());
			if (!parent.exists())
				parent.mkdirs();
			// If createNewFile reports that the file already exists, unpacking is skipped.
			if (!dbFile.createNewFile())
				return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(DB_ZIP_NAME);
			// If decompression throws, the short file stays behind; a later call sees it is below
			// the size limit, deletes it and retries.
			ZipUtils.uncompressGZipFile(inputStream, dbFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 加载归属地列表
	 */
	private static SparseArray<String> loadAreaArray(Context context) {
		// Returns null when the file is absent or the query fails; getAreaArray does not cache
		// null, so later calls retry the load.
		SparseArray<String> array = null;
		SQLiteDatabase db = null;
		try {
			if (!isDbFileExists(context))
				return null;
			SQLiteOpenHelper openHelper = new MobileAreaSQLiteOpenHelper(
					context);
			db = openHelper.getReadableDatabase();
			String query = "SELECT ID,PROVINCE,CITY FROM TB_AREA";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				array = new SparseArray<String>();
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int ID = cursor.getInt(0);
						String PROVINCE = cursor.getString(1);
						String CITY = cursor.getString(2);
						// Province and city are joined, or the province is used once when both are
						// equal: "X" and "Y" give "XY", "X" and "X" give "X".
						if (PROVINCE.equals(CITY)) {
							array.append(ID, PROVINCE);
						} else {
							array.append(ID, PROVINCE + CITY);
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) {
				// The database is closed after loading, and the cache holds only the strings.
				db.close();
			}
		}
		return array;
	}

	/**
	 * 获得归属地列表
	 */
	private static SparseArray<String> getAreaArray(Context context) {
		// The first read takes no lock. The second read inside the lock ensures only one thread
		// loads the data, and a failed load is not stored.
		SparseArray<String> tmpArray = mMobileAreaArrayReference.get();
		if (tmpArray == null) {
			synchronized (mMobileAreaArrayReference) {
				tmpArray = mMobileAreaArrayReference.get();
				if (tmpArray == null) {
					tmpArray = loadAreaArray(context);
					if (tmpArray != null)
						mMobileAreaArrayReference.set(tmpArray);
				}
			}
		}
		return tmpArray;
	}
	
	/**
	 * 加载座机归属地列表
	 */
	private static SparseArray<String> loadTelAreaArray(Context context) {
		SparseArray<String> array = null;
		SQLiteDatabase db = null;
		try {
			if (!isDbFileExists(context))
				return null;
			SQLiteOpenHelper openHelper = new MobileAreaSQLiteOpenHelper(
					context);
			db = openHelper.getReadableDatabase();
			// Keyed by CODE, which is the digits after the leading 0 that getTelCodeArea parses.
			String query = "SELECT CODE,PROVINCE,CITY FROM TB_TELAREA";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				array = new SparseArray<String>();
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int code = cursor.getInt(0);
						String PROVINCE = cursor.getString(1);
						String CITY = cursor.getString(2);
						if (PROVINCE.equals(CITY)) {
							array.append(code, PROVINCE);
						} else {
							array.append(code, PROVINCE + CITY);
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return array;
	}

	/**
	 * 获得座机归属地列表
	 */
	private static SparseArray<String> getTelAreaArray(Context context) {
		SparseArray<String> tmpArray = mTelAreaArrayReference.get();
		if (tmpArray == null) {
			synchronized (mTelAreaArrayReference) {
				tmpArray = mTelAreaArrayReference.get();
				if (tmpArray == null) {
					tmpArray = loadTelAreaArray(context);
					if (tmpArray != null)
						mTelAreaArrayReference.set(tmpArray);
				}
			}
		}
		return tmpArray;
	}

	/**
	 * 根据手机号码取得归属地信息
	 * @param context 应用程序上下文环境
	 * @param code	电话号码代码或手机号码代码
	 */
	public static String getMobileCodeArea(Context context, String code) {
		// Length 4 is enough for the landline branch; the mobile branch needs 7 digits below.
		if ((code == null) || (code.length() < 4)) {		
			return null;
		}
		if (code.startsWith("0")) {
			return getTelCodeArea(context, code);
		}
		SparseArray<String> AREAArray = getAreaArray(context);
		if (AREAArray == null) {
			return null;
		}
		// 必须至少有7位数
		if (code.length() < 7)
			return null;
		if (!isDbFileExists(context))
			return null;
		// 取出前3位数码
		String codePrix = code.substring(0, 3);
		// 判断这3位数码是否移动列表中，如果不存在，则返回空
		int index = mMobileCodeList.indexOf(codePrix);
		if (index < 0) {		
			return null;
		}
		String tabIndex;
		if(mMapMobilePrefix.containsKey(codePrix))
			tabIndex = mMapMobilePrefix.get(codePrix);
		else
		{
			// 根据前3位在列表中的序号得到表名后缀
			char letter = (char) (index + 'a');
			tabIndex = String.valueOf(letter);
		}
		// 先按接下来的3位查询，查不到再按接下来的4位查询
		String code3 = code.substring(3, 6);
		String code4 = code.substring(3, 7);

		SQLiteDatabase db = null;
		try {			
			// 判断3位数据
			SQLiteOpenHelper openHelper = new MobileAreaSQLiteOpenHelper(
					context);
			db = openHelper.getReadableDatabase();
			String tableName = String.format(TABLE_NAME_SHORT, tabIndex);
			String sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
			Cursor cursor = db.rawQuery(sql, new String[]{code3});
			int AREAID = 0, SHOPID = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 地区ID号
					AREAID = cursor.getInt(0);
					// 移动运营商ID号
					SHOPID = cursor.getInt(1);					
				}
				cursor.close();
			}
			// AREAID stays 0 when the short table has no match, and only then is the long table
			// queried.
			if (AREAID == 0) {				
				// 判断4位数据
				tableName = String.format(TABLE_NAME, tabIndex);
				sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
				cursor = db.rawQuery(sql, new String[]{code4});
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// 地区ID号
						AREAID = cursor.getInt(0);
						// 移动运营商ID号
						SHOPID = cursor.getInt(1);
					}
					cursor.close();
				}
			}
			
			if (AREAID > 0) {
				// SHOPID is one-based into the carrier resource array; an exception from the array
				// access or the query is caught and null is returned.
				String areaName = AREAArray.get(AREAID);
				String[] shops = context.getResources().getStringArray(
						R.array.mobileshop);
				String shop = shops[SHOPID - 1];
				return areaName + shop;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the database on every return path.
			if (db != null)
				db.close();
		}
		return null;
	}
	
	/**
	 * 获取座机归属地
	 */
	public static String getTelCodeArea(Context context, String code) {
		if ((code == null) || (code.length() < 2)) 
			return null;
		if(!code.startsWith("0")) 
			return null;
		SparseArray<String> TELAreaArray = getTelAreaArray(context);
		if (TELAreaArray == null) {	
			return null; 
		}
		// The first digit after 0 is tried as the key, then the first two: "0755" tries 7, then 75
		// if 7 has no name.
		String p1 = code.substring(1, 2);
		if(!TextUtils.isDigitsOnly(p1))
			return null;
		String areaName = null;
		int id1,id2;
		id1 = Integer.parseInt(p1);
		areaName = TELAreaArray.get(id1);
		// A three-character minimum keeps substring(1, 3) in range.
		if(areaName==null && code.length() >= 3)
		{
			p1 = code.substring(1, 3);
			if(!TextUtils.isDigitsOnly(p1))
				return null;
			id2 = Integer.parseInt(p1);
			areaName = TELAreaArray.get(id2);
		}					
		return areaName;
	}
	
	/**
	 * 根据手机号码的前6位号码取得归属地信息
	 * @param context 应用程序上下文环境
	 * @param code	手机号码的前6位代码
	 */
	public static String getMobileCodeAreaBySixCode(Context context, String code) {
		if ((code == null) || (code.length() < 4)) {		
			return null;
		}
		if (code.startsWith("0")) {
			return null;
		}
		SparseArray<String> AREAArray = getAreaArray(context);
		if (AREAArray == null) {
			return null;
		}
		// 必须至少有6位数
		if (code.length() < 6)
			return null;
		if (!isDbFileExists(context))
			return null;
		// 取出前3位数码
		String codePrix = code.substring(0, 3);
		// 判断这3位数码是否移动列表中，如果不存在，则返回空
		int index = mMobileCodeList.indexOf(codePrix);
		if (index < 0) {		
			return null;
		}
		String tabIndex;
		if(mMapMobilePrefix.containsKey(codePrix))
			tabIndex = mMapMobilePrefix.get(codePrix);
		else
		{
			// 根据前3位在列表中的序号得到表名后缀
			char letter = (char) (index + 'a');
			tabIndex = String.valueOf(letter);
		}
		
		String code3 = code.substring(3, 6);

		SQLiteDatabase db = null;
		try {			
			// 判断3位数据
			SQLiteOpenHelper openHelper = new MobileAreaSQLiteOpenHelper(
					context);
			db = openHelper.getReadableDatabase();
			String tableName = String.format(TABLE_NAME_SHORT, tabIndex);
			String sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
			Cursor cursor = db.rawQuery(sql, new String[]{code3});
			int AREAID = 0, SHOPID = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 地区ID号
					AREAID = cursor.getInt(0);
					// 移动运营商ID号
					SHOPID = cursor.getInt(1);					
				}
				cursor.close();
			}	
			if (AREAID > 0) {
				String areaName = AREAArray.get(AREAID);
				String[] shops = context.getResources().getStringArray(
						R.array.mobileshop);
				String shop = shops[SHOPID - 1];
				return areaName + shop;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		
		return null;
	}
	
	
	/**
	 * Queries only the long table with digits four to seven, for example "1381234" queries
	 * "TB_MOBi" with "1234".
	 */
	public static String getMobileCodeAreaBySixSeven(Context context, String code) {
		if ((code == null) || (code.length() < 4)) {		
			return null;
		}
		if (code.startsWith("0")) {
			return null;
		}
		SparseArray<String> AREAArray = getAreaArray(context);
		if (AREAArray == null) {
			return null;
		}
		// 必须至少有7位数
		if (code.length() < 7)
			return null;
		if (!isDbFileExists(context))
			return null;
		// 取出前3位数码
		String codePrix = code.substring(0, 3);
		// 判断这3位数码是否移动列表中，如果不存在，则返回空
		int index = mMobileCodeList.indexOf(codePrix);
		if (index < 0) {		
			return null;
		}
		String tabIndex;
		if(mMapMobilePrefix.containsKey(codePrix))
			tabIndex = mMapMobilePrefix.get(codePrix);
		else
		{
			// 根据前3位在列表中的序号得到表名后缀
			char letter = (char) (index + 'a');
			tabIndex = String.valueOf(letter);
		}
		
		String code4 = code.substring(3, 7);

		SQLiteDatabase db = null;
		try {			
			// 判断4位数据
			SQLiteOpenHelper openHelper = new MobileAreaSQLiteOpenHelper(
					context);
			db = openHelper.getReadableDatabase();
			String tableName = String.format(TABLE_NAME, tabIndex);
			String sql = "SELECT AREAID,SHOPID FROM " + tableName + " WHERE CODE=?";
			Cursor cursor = db.rawQuery(sql, new String[]{code4});
			int AREAID = 0, SHOPID = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// 地区ID号
					AREAID = cursor.getInt(0);
					// 移动运营商ID号
					SHOPID = cursor.getInt(1);					
				}
				cursor.close();
			}	
			if (AREAID > 0) {
				String areaName = AREAArray.get(AREAID);
				String[] shops = context.getResources().getStringArray(
						R.array.mobileshop);
				String shop = shops[SHOPID - 1];
				return areaName + shop;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		
		return null;
	}
	
	/**
	 * Checks existence only, with no size check, unlike checkMobileAreaExists.
	 */
	private static boolean isDbFileExists(Context context) {
		File dbFile = context
				.getDatabasePath(MobileAreaSQLiteOpenHelper.DB_NAME);
		return dbFile .exists();
	}
}
