/*
 * Opens, seeds and reads the local SQLite database that holds the international code table.
 * initInternationalCodeAData copies a prebuilt database of the same name from the app assets into
 * the app database path. checkInternationalExists judges that copy by its file size. The helper
 * instance opens the file at schema version 2: onCreate only builds the table when none exists,
 * and onUpgrade leaves the data untouched. insert and queryAll each open the database and close it
 * before returning.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InternationalDBReader extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	// DB DB_NAME
	public static final String DB_NAME = "international_code.db";

	/**
	 * Column names must match those used by InternationalCodeManager and the adapter's column map.
	 * Reads here look columns up by name, so their order does not matter.
	 */
	private static final String CREATE_TBL = " create table  international_code (_id integer primary key autoincrement,cnName text,enName text,twName text,"
			+ "esName text, code text,abbreviation text,first_abb text,full_pinyin text,en_first text) ";

	public InternationalDBReader(Context context) {
		// Because onUpgrade is empty, a file at a lower version is only stamped with version 2 and
		// its data is kept.
		super(context, InternationalDBReader.DB_NAME, null, 2);
	}

	/**
	 * 检查internationalCode数据库数据是否复制完整了 大于30000才算完整
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkInternationalExists(Context context) {
		File databaseFile = context.getDatabasePath(DB_NAME);
		return databaseFile.exists() && databaseFile.length() > 30000L; // 大于3万，认为外部资源是OK的。
	}

	public static boolean initInternationalCodeAData(Context context) {
		File databaseFile = context.getDatabasePath(DB_NAME);
		// Any non-empty file counts as already copied here, whereas checkInternationalExists
		// requires more than 30000 bytes.
		if (databaseFile.exists()) { // 存在赋值好的数据库
			if (databaseFile.length() > 0L) { // 存在并且大小不为0，认为已经拷贝好了international_code.db
				return true;
			} else {
				try {
					databaseFile.delete(); // 存在空文件直接删除
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}
		try {
			File data = new File(databaseFile.getParent());
			if (!data.exists()) {
				data.mkdirs();
			}
			// createNewFile returns false when the file already exists. In that case the copy is
			// skipped and false is returned.
			if (!databaseFile.createNewFile()) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = context.getAssets().open(
					DB_NAME);
			myOutput = new FileOutputStream(databaseFile);
			byte[] buffer = new byte[1024];
			int length;
			// Copies the asset in chunks of up to 1024 bytes until read reports the end of the
			// stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(myOutput);
			closeQuietly(myInput);
			// Deleting the partly written file makes the next call start the copy again instead of
			// treating it as done.
			databaseFile.delete();
			return false;
		} finally {
			closeQuietly(myOutput);
			closeQuietly(myInput);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Errors such as an already existing table are swallowed so that opening the database
			// still succeeds.
			db.execSQL(CREATE_TBL);
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 插入数据
	 * 
	 * @param inter
	 * @return
	 */
	public long insert(InternationalCode inter) {
		long result = 0;
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("cnName", inter.getCnName());
			cv.put("enName", inter.getEnName());
			cv.put("esName", inter.getEsName());
			cv.put("twName", inter.getTwName());
			cv.put("code", Integer.valueOf(inter.getCode()));
			cv.put("first_abb", inter.getFirstAbb());
			cv.put("full_pinyin", inter.getFullPinYin());
			cv.put("abbreviation", inter.getAbbvertion());
			cv.put("en_first", inter.getEnFirst());
			// Returns the new row id, or -1 if SQLite rejects the row. It returns 0 if an
			// exception is thrown before the insert completes.
			result = db.insert("international_code", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed after each insert, so every call reopens it through the
			// helper.
			db.close();
		}
		return result;
	}

	/**
	 * 查找全部数据
	 * 
	 * @return
	 */
	public List<InternationalCode> queryAll() {
		List<InternationalCode> list = new ArrayList<InternationalCode>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.query("international_code", null, null, null, null, null, null);
			System.out.println("cursor" + cursor.getCount());
			if (cursor != null) {
				// Walks every row from the first to past the last. An empty table gives an empty
				// list.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					InternationalCode inter = new InternationalCode();
					inter.setCnName(cursor.getString(cursor
							.getColumnIndex("cnName")));
					inter.setEnName(cursor.getString(cursor
							.getColumnIndex("enName")));
					inter.setEsName(cursor.getString(cursor
							.getColumnIndex("esName")));
					inter.setTwName(cursor.getString(cursor
							.getColumnIndex("twName")));
					inter.setCode(cursor.getInt(cursor
							.getColumnIndex("code")));
					inter.setFirstAbb(cursor.getString(cursor
							.getColumnIndex("first_abb")));
					inter.setAbbvertion(cursor.getString(cursor
							.getColumnIndex("abbreviation")));
					inter.setFullPinYin(cursor.getString(cursor
							.getColumnIndex("full_pinyin")));
					inter.setEnFirst(cursor.getString(cursor
							.getColumnIndex("en_first")));
					list.add(inter);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	public void createDB() {
		// Opening the database once makes the helper create the file and run onCreate when no
		// database exists yet.
		this.getReadableDatabase();
	}
}
