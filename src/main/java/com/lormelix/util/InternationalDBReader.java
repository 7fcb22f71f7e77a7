/*
 * Ships a prebuilt SQLite file of calling codes and reads or appends rows in its
 * international_code table. initMobileAreaData copies the file from assets into the database path
 * when it is missing or empty. It must run before the helper first opens the database, because
 * opening leaves a non-empty file and the copy is then skipped. insert and queryAll each open the
 * database and close it in finally.
 */
package com.lormelix.util;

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

public class InternationalDBReader extends SQLiteOpenHelper{
	public static final String DB_NAME ="international_code.db";
	private SQLiteDatabase db;
	public InternationalDBReader(Context context) {
		// Schema version 2; onUpgrade is empty, so a version change keeps existing rows and
		// schema.
		super(context, DB_NAME,null,2);
	}
	public static void initMobileAreaData(Context context){
		File dbFile = context.getDatabasePath(DB_NAME);
		// A zero-length file is treated like a missing one, so the copy is retried after a run
		// that created the file but wrote nothing.
		if (!dbFile.exists() || dbFile.length() == 0) {
			try {
				dbFile.delete();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			try {
				File pathFile = new File(dbFile.getParent());
				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				// If the file cannot be created, the copy is abandoned with no error.
				if (!dbFile.createNewFile()) {
					return;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = context.getAssets().open(DB_NAME);
			    myOutput = new FileOutputStream(dbFile);
			    byte[] buffer = new byte[1024];
			    int length;
			    // Copies in 1024-byte chunks until the stream ends.
			    while ((length = myInput.read(buffer))>0){
			      myOutput.write(buffer, 0, length);
			    }

			    myOutput.flush();
			    myOutput.close();
			    myInput.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the partial file lets the next call copy again; a non-empty partial
				// file would otherwise be kept.
				dbFile.delete();
			} finally {
				if (myOutput != null) {
					try {
						myOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (myInput != null) {
					try {
						myInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
       
	}
	
	private static final String CREATE_TBL = " create table  "+"international_code (_id integer primary key autoincrement,"
			+"cnName text,"
			+"enName text,"
			+"twName text,"
			+"esName text, "
			+"code text,"
			+"abbreviation text,"
			+"first_abb text,"
			+"full_pinyin text,"
			+"en_first text) ";
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Errors, such as the table already existing, are swallowed.
			db.execSQL(CREATE_TBL);
		} catch (Exception e) {

		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	/**
	 * Returns the new row id, -1 if SQLite rejects the row, or 0 if an exception was caught.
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
			cv.put("code", inter.getCode());
			cv.put("first_abb", inter.getFirstAbb());
			cv.put("full_pinyin", inter.getFullPinYin());
			cv.put("abbreviation", inter.getAbbvertion());
			cv.put("en_first", inter.getEnFirst());
			result = db.insert("international_code", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * On an empty table moveToFirst leaves the cursor after the last row, so the loop never runs
	 * and an empty list comes back. An exception returns the rows read so far.
	 */
	public List<InternationalCode> queryAll() {
		List<InternationalCode> result = new ArrayList<InternationalCode>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("international_code", null, null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					InternationalCode i = new InternationalCode();
					i.setCnName(cursor.getString(cursor.getColumnIndex("cnName")));
					i.setEnName(cursor.getString(cursor.getColumnIndex("enName")));
					i.setEsName(cursor.getString(cursor.getColumnIndex("esName")));
					i.setTwName(cursor.getString(cursor.getColumnIndex("twName")));
					i.setCode(cursor.getInt(cursor.getColumnIndex("code")));
					i.setFirstAbb(cursor.getString(cursor.getColumnIndex("first_abb")));
					i.setAbbvertion(cursor.getString(cursor.getColumnIndex("abbreviation")));
					i.setFullPinYin(cursor.getString(cursor.getColumnIndex("full_pinyin")));
					i.setEnFirst(cursor.getString(cursor.getColumnIndex("en_first")));
					result.add(i);
                    cursor.moveToNext();
                    System.out.println("query"+i.toString());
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
		return result;
	}
	
	/**
	 * Opening the database makes the helper create it and run onCreate if needed; the handle is
	 * neither kept nor closed.
	 */
	public void createDB() {
		getReadableDatabase();
	}
}
