/*
 * Backs a content provider with the SQLite file taldazo.db and hands the base class two things: an
 * open helper that builds or migrates the schema, and a factory that turns each request URI into a
 * table-specific data adapter. The helper's onCreate writes the current schema directly, while
 * onUpgrade replays ordered, version-gated steps on older files. onOpen then makes sure the album
 * table exists on every writable open. The factory tests the URI against a fixed chain of path
 * names, uses the first match and rejects anything else.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lormelix.data.TaldaZoContentProviderBase;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.IDataAdapterFactory;
import com.lormelix.publicnumber.data.PublicXMPPContactMsgDaraAdapter;
import com.lormelix.publicnumber.data.PublicXMPPMessageContactCountDataAdapter;
import com.lormelix.publicnumber.data.PublicXMPPMessageCountDataAdapter;
import com.lormelix.publicnumber.data.PublicXMPPMessageLogDataAdapter;

/**
 * This content provider is backed by taldazo.db. It supplies the base class with the open helper
 * and the factory that maps URIs to data adapters.
 */
public final class CloudContactContentProvider extends TaldaZoContentProviderBase {

	/**
	 * These values are the real table names in taldazo.db. Changing one affects only new
	 * databases, because existing files keep the old name and no upgrade step renames tables.
	 */
	static final String DATABASE_TABLE_COULDCALL = "TB_COULDCALL";
	static final String DATABASE_TABLE_COULDNUMBER = "TB_COULDNUMBER";
	static final String DATABASE_TABLE_CONTACT = "TB_CONTACT";
	static final String DATABASE_TABLE_BLOCKLIST = "TB_BLOCKLIST";
	static final String DATABASE_TABLE_IMCONTACTMSG = "TB_IMCONTACTMSG";
	static final String DATABASE_TABLE_IMMESSAGELOG = "TB_IMMESSAGELOG";
	static final String DATABASE_TABLE_GROUP = "TB_GROUPINFO";
	static final String DATABASE_TABLE_GROUPMEMBER = "TB_GROUPMEMBER";
	static final String DATABASE_TABLE_GROUPORDER = "TB_GROUPORDER";
	static final String DATABASE_TABLE_GROUPMESSAGE = "TB_GROUPMESSAGE";
	static final String DATABASE_TABLE_GROUPCALLHISTORY = "TB_GROUPCALLHISTORY";
	public static final String DATABASE_TABLE_MEDIA_UPLOAD_CACHE = "TB_UPLOAD_MEDIA_CACHE";
	public static final String DATABASE_TABLE_MONMENTS = "TB_MOMENTS";
	public static final String DATABASE_TABLE_MOMENTS_COMMENT_LAUD = "TB_MOMENTS_COMMENT_LAUD";
	public static final String DATABASE_TABLE_MONMENTS_COMMENT = "TB_MOMENTS_COMMENT";
	public static final String DATABASE_TABLE_MONMENTS_ALBUM = "TB_MOMENTS_ALBUM";

	public static final String DATABASE_TABLE_NEW_CONTACTTABLE = "TB_MOMENTS_NEWCONATCT";
	public static final String DATABASE_TABLE_PUBLIC_NUMBER_IMCONTACTMSG = "TB_PUBLIC_NUMBER_IMCONTACTMSG";
	public static final String DATABASE_TABLE_PUBLIC_NUMBER_IMMESSAGELOG = "TB_PUBLIC_NUMBER_IMMESSAGELOG";

	@Override
	protected SQLiteOpenHelper onCreateSQLiteOpenHelper() {
		// SQLiteOpenHelper opens or creates the file only when a database is first requested from
		// it, so building the helper here does no disk work.
		return new CloudContactDBHelper(getContext());
	}

	@Override
	protected IDataAdapterFactory onCreateDataAdapterFactory() {
		// The factory holds no state, so a single instance can serve every URI the base class
		// passes to it.
		return new ContactDataAdapterFactory();
	}

	/**
	 * Owns the schema of taldazo.db. New files get every table from onCreate. Existing files with
	 * a lower stored version go through onUpgrade. Both paths must end in the same schema, so a
	 * column added to a create statement also needs a matching upgrade step.
	 */
	private static class CloudContactDBHelper extends SQLiteOpenHelper {

		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade with the file's stored version
		 * as oldVersion. The new step must then be gated in onUpgrade, or older files never
		 * receive it.
		 */
		private static final int DATABASE_VERSION = 13;
		private static final String DATABASE_NAME = "taldazo.db";
		/**
		 * SQLite maps declared types such as nvarchar(100), int64 and bit to type affinities and
		 * does not enforce the lengths, so these sizes document intent rather than limit values.
		 */
		private static final String createContactSql = "create table " + DATABASE_TABLE_CONTACT + "(_id integer primary key autoincrement,username nvarchar(100),phone nvarchar(100),sort_key nvarchar(100),lookupkey nvarchar(200),CONTACTID int DEFAULT 0,spellchar nvarchar(100))";

		/**
		 * Shares most columns with the TB_COULDNUMBER statement below, but only this table has
		 * IDENTITY, and the column order differs, so code that reads either table by column
		 * position would need separate handling.
		 */
		private static final String createCallSql = "create table " + DATABASE_TABLE_COULDCALL + "(_id integer primary key autoincrement,user_id nvarchar(100),username nvarchar(100),phone nvarchar(100),lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID nvarchar(100),LASTMESSAGE nvarchar(50),LASTCHATTIME  int64,UNREADMESSAGECOUNT int,cloudusernumber nvarchar(100),remark nvarchar(100),IDENTITY int default 0,potraitthumbnailurl nvarchar(100),gender nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),regions nvarchar(100),note nvarchar(100),viplevel int)";
		private static final String createCallNumberSql = "create table " + DATABASE_TABLE_COULDNUMBER + "(_id integer primary key autoincrement,user_id nvarchar(100),username nvarchar(100),phone nvarchar(100),lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID nvarchar(100),LASTMESSAGE nvarchar(50),LASTCHATTIME  int64,UNREADMESSAGECOUNT int,cloudusernumber nvarchar(100),remark nvarchar(100),note nvarchar(100),potraitthumbnailurl nvarchar(100),gender nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),regions nvarchar(100),viplevel int)";
		/**
		 * Because user_id is unique, a second plain insert for the same user fails with a
		 * constraint error; it is not stored twice.
		 */
		private static final String createBlockSql = "create table " + DATABASE_TABLE_BLOCKLIST + "(_id integer primary key autoincrement,user_id nvarchar(100) unique,username nvarchar(100),phone nvarchar(100),potraitthumbnailurl nvarchar(100),gender nvarchar(4),portraiturl nvarchar(100),regions nvarchar(100),note nvarchar(100))";

		/**
		 * Already includes GROUPID, GROUPCODE, GROUPNAME, DRAFT and FILESIZE. On older files,
		 * upgrade steps add these same columns with ALTER TABLE, so new installs need no ALTER.
		 */
		private static final String createIMmessage = "create table " + DATABASE_TABLE_IMCONTACTMSG + "(_id integer primary key autoincrement,userid nvarchar(100),lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID int DEFAULT 0,GROUPID nvarchar(50),GROUPCODE nvarchar(50),GROUPNAME nvarchar(50),ROSTERNAME nvarchar(50),ROSTERNUMBER nvarchar(50),LASTMESSAGE nvarchar(50),LASTCHATTIME nvarchar(50),FILESIZE nvarchar(50),UNREADMESSAGECOUNT int DEFAULT 0,DRAFT nvarchar(50),ORIENTATION nvarchar(6),MESSAGELOGID nvarchar(50),DURATION int,FILETYPE int,MESSAGETYPE int,TEXT_TYPE nvarchar(50) DEFAULT 'text',TIME_STAMP int64)";

		private static final String createIMmessageLog = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_IMMESSAGELOG + "(_id integer primary key autoincrement,cloudusernumber nvarchar(10),CLOUDCONTACTID int,ROSTERNAME nvarchar(50),ROSTERNUMBER nvarchar(50),SENDER nvarchar(50),RECEIVER nvarchar(50),SENDERNAME nvarchar(50),RECEIVERNAME nvarchar(50),TITLE nvarchar(50),CONTENT nvarchar(50)," + "FILEPATH nvarchar(50),FILEPROCESS nvarchar(50),FILESIZE nvarchar(50),VIDEO_IMAGE_FILEPATH nvarchar(50),ORIGINALFILEPATH nvarchar(80)," + "MESSAGETIME int64,SERVERMESSAGETIME int64,FILETYPE int,MESSAGETYPE int,ORIENTATION nvarchar(6),SENDSTATUS int,DURATION int,MEDIAPLAYED bit,MEDIAFILEPATH nvarchar(80),SERVERMESSAGEID int64,READTIME int64,TEXT_TYPE nvarchar(50) DEFAULT 'text',LASTCHATSESSIONID int64,MESSAGECLICKED bit)";

		/**
		 * SQLite accepts columns declared with no type, as EXTCOL1 to EXTCOL6 are here; they store
		 * whatever value is written without conversion.
		 */
		private static final String createGroupSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_GROUP + "(_id integer primary key autoincrement,USERID nvarchar(50),GROUPID nvarchar(50),GROUPCODE nvarchar(50),NAME nvarchar(50),MEMBERCOUNT int,create_index int,GROUP_TYPE nvarchar(10) DEFAULT 'public',UPDATETIME nvarchar(50),GROUPFOUNDER nvarchar(50),ISALLOWADD int DEFAULT 1,ISMESSAGENOTIFY int DEFAULT 1,ISACTIVESHARE int DEFAULT 0,PORTRAIT_URL nvarchar(200),PORTRAIT_THUMBNAIL_URL nvarchar(200),int DEFAULT 0, EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6)";

		private static final String createGroupMemeberSql = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_GROUPMEMBER + "(_id integer primary key autoincrement,GROUPID nvarchar(50),GROUPCODE nvarchar(50),MEMBERID nvarchar(50),MEMBERNAME nvarchar(50),MEMBERNUMBER nvarchar(50),ISCCUSER int DEFAULT 0,CONTACTID int64 DEFAULT 0,PORTRAIT_THUMBNAIL_URL nvarchar(200),PORTRAIT_URL nvarchar(200),EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4)";

		/**
		 * Each of these index statements uses IF NOT EXISTS, so running createConference again on
		 * an existing file leaves the indexes untouched.
		 */
		private static final String createGroupChatIndex = "CREATE INDEX IF NOT EXISTS IX_GROUPCHAT on " + DATABASE_TABLE_GROUP + "(USERID)";
		private static final String sqlContactIndex = "CREATE INDEX IF NOT EXISTS IX_CONTACT on " + DATABASE_TABLE_CONTACT + "(phone)";
		private static final String sqlMessageLogIndex = "CREATE INDEX IF NOT EXISTS IX_MESSAGELOG on " + DATABASE_TABLE_IMMESSAGELOG + "(MESSAGETIME)";
		private static final String createGroupChatCodeIndex = "CREATE INDEX IF NOT EXISTS IX_GROUPCHAT_CODE on " + DATABASE_TABLE_GROUP + "(GROUPCODE)";

		private static final String createGroupMemeberCodeIndex = "CREATE INDEX IF NOT EXISTS IX_GROUPMEMEBER_CODE on " + DATABASE_TABLE_GROUPMEMBER + "(GROUPCODE)";
		/**
		 * Mirrors the one-to-one message log, with group identity columns added. It already
		 * carries MESSAGECLICKED, which updateToV12Version adds on upgraded files.
		 */
		private static final String createGroupmessageLog = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_GROUPMESSAGE + "(_id integer primary key autoincrement,cloudusernumber nvarchar(10),GROUPID nvarchar(50),GROUPCODE nvarchar(50),GROUPNAME nvarchar(50),ROSTERNAME nvarchar(50),ROSTERNUMBER nvarchar(50),SENDER nvarchar(50),RECEIVER nvarchar(50),SENDERNAME nvarchar(50),RECEIVERNAME nvarchar(50),TITLE nvarchar(50),CONTENT nvarchar(50)," + "FILEPATH nvarchar(50),FILEPROCESS nvarchar(50),FILESIZE nvarchar(50),VIDEO_IMAGE_FILEPATH nvarchar(50),ORIGINALFILEPATH nvarchar(80)," + "MESSAGETIME int64,SERVERMESSAGETIME int64,ORIENTATION nvarchar(6),FILETYPE int,MESSAGETYPE int,SENDSTATUS int,DURATION int,MEDIAPLAYED bit,MEDIAFILEPATH nvarchar(80),SERVERMESSAGEID int64,READTIME int64,TEXT_TYPE nvarchar(50) DEFAULT 'text',LASTCHATSESSIONID int64,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5,EXTCOL6,MESSAGECLICKED bit)";

		private static final String createConferenceOrder = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_GROUPORDER + "(_id integer primary key autoincrement,GROUPID nvarchar(50),grouptyle nvarchar(10),NAME nvarchar(50),style nvarchar(10),topic nvarchar(100),time nvarchar(50),phone nvarchar(20))";
		private static final String createGroupcallHistorySql = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_GROUPCALLHISTORY + "(_id integer primary key autoincrement,GROUPCALLID nvarchar(50),GROUPID nvarchar(50),GROUPNAME nvarchar(50),STARTTIME nvarchar(50),DURATION nvarchar(50),MEMBERNUMBER int)";

		private static final String createMediaUploadCacheSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_MEDIA_UPLOAD_CACHE + "(_id integer primary key autoincrement,MSGID nvarchar(100),UPLOADER nvarchar(50),UPLOAD_INDEX  int64,STATE  int64,MSG_TYPE  int64,PATH nvarchar(500),COMPRESSPATH nvarchar(500),MEDIAURL nvarchar(500),SMALLURL nvarchar(500))";

		private static final String createMomentsSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_MONMENTS + "(_id integer primary key autoincrement,msgid nvarchar(100),msgts int64,state int4,userid nvarchar(50),title text,footnote text,text text,picList text,laudList text,shareurl text,msgtype text,cloudusernumber nvarchar(50))";

		/**
		 * commentid is unique, so storing the same comment twice through a plain insert fails
		 * rather than duplicating the row.
		 */
		private static final String createMomentsCommentSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_MONMENTS_COMMENT + "(_id integer primary key autoincrement,msgid nvarchar(100),commentid nvarchar(100) UNIQUE,userid nvarchar(50),name nvarchar(50),replycommentid nvarchar(100),replyuserid nvarchar(50),text text,replyname nvarchar(50),cmtts int64)";

		private static final String createMomentsAlbumSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_MONMENTS_ALBUM + "(_id integer primary key autoincrement,msgid nvarchar(100),msgts int64,state int4,userid nvarchar(50),title text,footnote text,text text,picList text,laudList text,shareurl text,msgtype text,cloudusernumber nvarchar(50))";

		/**
		 * messageid is unique, which gives one row per notification id.
		 */
		private static final String createCommentLaudSql = "CREATE TABLE IF NOT EXISTS  " + DATABASE_TABLE_MOMENTS_COMMENT_LAUD + "(_id integer primary key autoincrement,msgid nvarchar(100) ,messageid nvarchar(100) UNIQUE,id nvarchar(100),userid nvarchar(50),type int4,state int4,content text,msgPicsmallurl text,msgtext text,msgts int64)";

		/**
		 * The same columns as TB_COULDCALL, plus isezycloud, which sits just before viplevel.
		 */
		private static final String createnewfriendCallSql = "create table " + DATABASE_TABLE_NEW_CONTACTTABLE + "(_id integer primary key autoincrement,user_id nvarchar(100),username nvarchar(100),phone nvarchar(100),lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID nvarchar(100),LASTMESSAGE nvarchar(50),LASTCHATTIME  int64,UNREADMESSAGECOUNT int,cloudusernumber nvarchar(100),remark nvarchar(100),IDENTITY int default 0,potraitthumbnailurl nvarchar(100),gender nvarchar(4),birthday nvarchar(30),email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),regions nvarchar(100),note nvarchar(100),isezycloud nvarchar(100),viplevel int)";

		/**
		 * Copies the IM contact message table except that FILESIZE is not present.
		 */
		private static final String create_public_number_IMmessage = "create table " + DATABASE_TABLE_PUBLIC_NUMBER_IMCONTACTMSG + "(_id integer primary key autoincrement,userid nvarchar(100),lookupkey nvarchar(100),sort_key nvarchar(100),spellchar nvarchar(100),CONTACTID int DEFAULT 0,GROUPID nvarchar(50),GROUPCODE nvarchar(50),GROUPNAME nvarchar(50),ROSTERNAME nvarchar(50),ROSTERNUMBER nvarchar(50),LASTMESSAGE nvarchar(50),LASTCHATTIME nvarchar(50),UNREADMESSAGECOUNT int DEFAULT 0,DRAFT nvarchar(50),ORIENTATION nvarchar(6),MESSAGELOGID nvarchar(50),DURATION int,FILETYPE int,MESSAGETYPE int,TEXT_TYPE nvarchar(50) DEFAULT 'text',TIME_STAMP int64)";

		/**
		 * Copies the IM message log columns, but MESSAGECLICKED is not present.
		 */
		private static final String create_public_number_IMmessageLog = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_PUBLIC_NUMBER_IMMESSAGELOG + "(_id integer primary key autoincrement,cloudusernumber nvarchar(10),CLOUDCONTACTID int,ROSTERNAME nvarchar(50),ROSTERNUMBER nvarchar(50),SENDER nvarchar(50),RECEIVER nvarchar(50),SENDERNAME nvarchar(50),RECEIVERNAME nvarchar(50),TITLE nvarchar(50),CONTENT nvarchar(50),FILEPATH nvarchar(50),FILEPROCESS nvarchar(50),FILESIZE nvarchar(50),VIDEO_IMAGE_FILEPATH nvarchar(50),ORIGINALFILEPATH nvarchar(80)," + "MESSAGETIME int64,SERVERMESSAGETIME int64,FILETYPE int,MESSAGETYPE int,ORIENTATION nvarchar(6),SENDSTATUS int,DURATION int,MEDIAPLAYED bit,MEDIAFILEPATH nvarchar(80),SERVERMESSAGEID int64,READTIME int64,TEXT_TYPE nvarchar(50) DEFAULT 'text',LASTCHATSESSIONID int64)";

		private static final String sql_public_number_MessageLogIndex = "CREATE INDEX IF NOT EXISTS IX_MESSAGELOG on " + DATABASE_TABLE_PUBLIC_NUMBER_IMMESSAGELOG + "(MESSAGETIME)";

		/**
		 * Fixes the provider's file name and schema version; the provider itself uses only this
		 * constructor.
		 */
		public CloudContactDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Lets a caller choose another file, cursor factory or version while keeping the same
		 * create and upgrade logic.
		 */
		public CloudContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only for a file that has no schema yet, inside the transaction SQLiteOpenHelper
		 * opens for it. Each index statement comes after the table it indexes, because CREATE
		 * INDEX fails on a table that does not exist.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createCallSql);
			db.execSQL(createCallNumberSql);
			db.execSQL(createContactSql);
			db.execSQL(createBlockSql);
			db.execSQL(sqlContactIndex);
			db.execSQL(createIMmessage);
			db.execSQL(createIMmessageLog);
			db.execSQL(sqlMessageLogIndex);
			db.execSQL(createMediaUploadCacheSql);
			db.execSQL(createMomentsSql);
			db.execSQL(createMomentsCommentSql);
			db.execSQL(createCommentLaudSql);
			db.execSQL(createMomentsAlbumSql);
			db.execSQL(createnewfriendCallSql);
			db.execSQL(create_public_number_IMmessage);
			db.execSQL(create_public_number_IMmessageLog);
			db.execSQL(sql_public_number_MessageLogIndex);
			// Passes false because createIMmessage above already holds the group columns that the
			// upgrade branch would ALTER in.
			createConference(db, false);
		}

		/**
		 * The checks are independent ifs rather than else-ifs, so every step above the stored
		 * version runs, in order. For example, oldVersion 9 runs updateToV10Version,
		 * updateToV11Version and updateToV12Version, while oldVersion 12 runs only
		 * updateToV12Version. Go by the thresholds, not the method names. Each step catches its
		 * own Throwable, so one failed step does not stop the later ones.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 2) {
				updateToV2Version(db);
			}

			if (oldVersion < 3) {
				updateToV3Version(db);

			}
			if (oldVersion < 4) {
				updateToV4Version(db);

			}
			if (oldVersion < 5) {
				updateToV5Version(db);

			}
			if (oldVersion < 6) {
				updateDraftIn(db);

			}
			// The step gated by "below 7" is the one named updateToV6Version; it adds msgtype.
			if (oldVersion < 7) {
				updateToV6Version(db);

			}
			if (oldVersion < 8) {
				AddGroupSoll(db);
			}
			if (oldVersion < 9) {
				updateToV9Version(db);
			}
			if (oldVersion < 10) {
				updateToV10Version(db);
			}
			if (oldVersion < 11) {
				updateToV11Version(db);
			}
			// The threshold is 13 while the method is named for 12, so both 11 and 12 run it.
			if (oldVersion < 13) {
				updateToV12Version(db);
			}

		}

		/**
		 * None of the upgrade steps creates TB_MOMENTS_ALBUM, so for upgraded files this is where
		 * the table first appears. Read-only opens are skipped because a CREATE statement cannot
		 * run on them.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// The album table uses IF NOT EXISTS, so this is a no-op once it exists.
			if (!db.isReadOnly()) {
				db.execSQL(createMomentsAlbumSql);
			}
		}

		/**
		 * Adds create_index to the group table. If the column is already present, as it is in
		 * tables built from createGroupSql, SQLite raises a duplicate-column error, which is
		 * caught and printed.
		 */
		public void AddGroupSoll(SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE TB_GROUPINFO ADD COLUMN create_index int DEFAULT 0");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Adds spellchar to the contact table. A failure, including an existing column, is printed
		 * and swallowed.
		 */
		private void updateSystemDataBase(SQLiteDatabase db) {
			try {
				System.out.println("insert");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_CONTACT + " ADD COLUMN spellchar nvarchar(100)");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * All three ALTERs share one try block, so if the first fails (for example, because
		 * CONTACTID already exists) the remaining two are skipped.
		 */
		private void updateCloudContact(SQLiteDatabase db) {
			try {

				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDCALL + " ADD COLUMN CONTACTID int DEFAULT 0");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDNUMBER + " ADD COLUMN CONTACTID int DEFAULT 0");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_CONTACT + " ADD COLUMN CONTACTID int DEFAULT 0");

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * The five ALTERs run in order inside one try block, so the first failure stops the rest.
		 * Existing columns therefore leave later additions unapplied.
		 */
		private void updateCloudContactIM(SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDCALL + " ADD COLUMN cloudusernumber nvarchar(10)");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDNUMBER + " ADD COLUMN cloudusernumber nvarchar(10)");

				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDCALL + " ADD COLUMN LASTMESSAGE NVARCHAR(50)");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDCALL + " ADD COLUMN LASTCHATTIME int64");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_COULDCALL + " ADD COLUMN UNREADMESSAGECOUNT int");

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * When isUpgrage is true, it first adds the three group columns to the IM contact message
		 * table and ignores errors from that ALTER block. It then creates the group tables and
		 * indexes.
		 */
		private void createConference(SQLiteDatabase db, boolean isUpgrage) {
			if (isUpgrage) {
				try {
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMCONTACTMSG + " ADD COLUMN GROUPID nvarchar(50)");
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMCONTACTMSG + " ADD COLUMN GROUPCODE nvarchar(50)");
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMCONTACTMSG + " ADD COLUMN GROUPNAME nvarchar(50)");
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
			// These statements are outside any try block and use IF NOT EXISTS, so an existing
			// table is left alone, but any other SQL error propagates to the caller.
			db.execSQL(createGroupSql);
			db.execSQL(createGroupMemeberSql);
			db.execSQL(createGroupChatIndex);
			db.execSQL(createGroupChatCodeIndex);
			db.execSQL(createGroupMemeberCodeIndex);

			db.execSQL(createGroupmessageLog);
			db.execSQL(createConferenceOrder);
			db.execSQL(createGroupcallHistorySql);

		}

		/**
		 * Adds FILESIZE to the IM contact message table for files stored below version 11.
		 */
		private static void updateToV11Version(final SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMCONTACTMSG + " ADD COLUMN FILESIZE nvarchar(50)");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Adds MESSAGECLICKED to both message logs. If the first ALTER fails, the group message
		 * log is not altered.
		 */
		private static void updateToV12Version(final SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMMESSAGELOG + " ADD COLUMN MESSAGECLICKED bit");
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_GROUPMESSAGE + " ADD COLUMN MESSAGECLICKED bit");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Dropping and recreating the call table discards all its rows. The new table takes the
		 * current full column set from createCallSql. If the DROP fails because the table does not
		 * exist, the CREATE is skipped too.
		 */
		private void updateToV2Version(final SQLiteDatabase db) {
			try {
				db.execSQL("DROP TABLE " + DATABASE_TABLE_COULDCALL);
				db.execSQL(createCallSql);

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Every statement here uses IF NOT EXISTS, so tables that already exist are kept as they
		 * are.
		 */
		private void updateToV3Version(final SQLiteDatabase db) {
			try {
				db.execSQL(createMediaUploadCacheSql);
				db.execSQL(createMomentsSql);
				db.execSQL(createMomentsCommentSql);

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * create_public_number_IMmessage has no IF NOT EXISTS. If that table is already present,
		 * the error ends the block before the log table and index are created.
		 */
		private void updateToV10Version(final SQLiteDatabase db) {
			try {
				db.execSQL(create_public_number_IMmessage);
				db.execSQL(create_public_number_IMmessageLog);
				db.execSQL(sql_public_number_MessageLogIndex);

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Adds DRAFT to the IM contact message table for files stored below version 6.
		 */
		private void updateDraftIn(final SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_IMCONTACTMSG + " ADD COLUMN DRAFT nvarchar(50)");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Recreating TB_MOMENTS from createMomentsSql discards its rows and brings in shareurl and
		 * msgtype. When upgrading from below 4, the later ALTERs for those columns then fail with
		 * duplicate-column errors, which their catches absorb.
		 */
		private void updateToV4Version(final SQLiteDatabase db) {
			try {
				db.execSQL("DROP TABLE " + DATABASE_TABLE_MONMENTS);
				db.execSQL(createMomentsSql);
				db.execSQL(createCommentLaudSql);

			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Adds shareurl to TB_MOMENTS for files stored below version 5.
		 */
		private static void updateToV5Version(final SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_MONMENTS + " ADD COLUMN shareurl text");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Adds msgtype to TB_MOMENTS for files stored below version 7.
		 */
		private static void updateToV6Version(final SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_MONMENTS + " ADD COLUMN msgtype text");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}

		/**
		 * Creates the new-contact table. Its statement has no IF NOT EXISTS, so an existing table
		 * raises an error, which is caught and printed.
		 */
		private void updateToV9Version(final SQLiteDatabase db) {
			try {
				db.execSQL(createnewfriendCallSql);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

	/**
	 * Maps request URIs to adapters with a new adapter object per call, so no adapter state
	 * carries over between requests.
	 */
	private static class ContactDataAdapterFactory implements IDataAdapterFactory {

		// Picks the adapter from the URI's last segment or from a segment inside its path.
		@Override
		public DataAdapter getDataAdapter(Context context, Uri uri) {
			DataAdapter adapter;
			String path = uri.getLastPathSegment();
			String uriPath = uri.getPath();
			// The branches are tested top to bottom and the first match wins, so a path holding
			// two known names resolves to the earlier branch. The leading slash keeps
			// "/newcloudcontacts" from matching "/cloudcontacts".
			if (path.equals("cloudcontacts") || uriPath.contains("/cloudcontacts")) {
				adapter = new CloudContactDataAdapter();
			} else if (path.equals("cloudnumbers") || uriPath.contains("/cloudnumbers")) {
				adapter = new CloudNumberContentAdapter();
			} else if (path.equals("systemcontacts") || uriPath.contains("/systemcontacts")) {
				adapter = new SystemContactDataAdapter();
			} else if (path.equals("immessages") || uriPath.contains("/immessages")) {
				adapter = new XMPPContactMsgDataAdapter();
			} else if (path.equals("immsglogs") || path.equals("immsglogmaxs") || uriPath.contains("/immsglogs")) {
				adapter = new XMPPMessageLogDataAdapter();
			} else if (path.equals("immsgcount") || uriPath.contains("/immsgcount")) {
				adapter = new XMPPMessageCountDataAdapter();
			} else if (path.equals("immsgcontactcount") || uriPath.contains("/immsgcontactcount")) {
				adapter = new XMPPMessageContactCountDataAdapter();
			} else if (path.equals("groupmembers") || uriPath.contains("/groupmembers/")) {
				adapter = new GroupMemberDataAdapter();
			} else if (path.equals("groupchats") || uriPath.contains("/groupchats/")) {
				adapter = new GroupDataAdapter();
			} else if (path.equals("groupcallhistorys") || uriPath.contains("/groupcallhistorys/")) {
				adapter = new GroupcallHistoryDataAdapter();
			} else if (path.equals("conferenceOrderInfos") || uriPath.contains("/conferenceOrderInfos/")) {
				adapter = new GroupOrderDataAdapter();
			} else if (path.equals("cloudblocks") || uriPath.contains("/cloudblocks/")) {
				adapter = new BlockContentAdapter();
			} else if (path.equals("groupmsgs") || path.equals("groupmsgmaxs") || uriPath.contains("/groupmsgs")) {
				adapter = new GroupMessageDataAdapter();
			} else if (path.equals("uploadmediacache") || uriPath.contains("/uploadmediacache/")) {
				adapter = new UploadMediaCacheDataAdapter();
			} else if (path.equals("moments") || uriPath.contains("/moments/")) {
				adapter = new MomentsDataAdapter();
			} else if (path.equals("momentscomment") || uriPath.contains("/momentscomment/")) {
				adapter = new MomentsCommentDataAdapter();
			} else if (path.equals("commentlaud") || uriPath.contains("/commentlaud/")) {
				adapter = new MomentsCommentLaudDataAdapter();
			} else if (path.equals("albummoments") || uriPath.contains("/albummoments/")) {
				adapter = new MomentsAlbumDataAdapter();
			} else if (path.equals("newcloudcontacts") || uriPath.contains("/newcloudcontacts/")) {
				adapter = new NewCloudcontactDataAdapter();
			} else if (path.equals("publicnumberimmessages") || uriPath.contains("/publicnumberimmessages")) {
				adapter = new PublicXMPPContactMsgDaraAdapter();
			} else if (path.equals("publicnumberimmsglogs") || path.equals("publicnumberimmsglogmaxs") || uriPath.contains("/publicnumberimmsglogs")) {
				adapter = new PublicXMPPMessageLogDataAdapter();
			} else if (path.equals("publicnumberimmsgcount") || uriPath.contains("/publicnumberimmsgcount")) {
				adapter = new PublicXMPPMessageCountDataAdapter();
			} else if (path.equals("publicnumberimmsgcontactcount") || uriPath.contains("/publicnumberimmsgcontactcount")) {
				adapter = new PublicXMPPMessageContactCountDataAdapter();
			} else
				throw new IllegalArgumentException("Unknown URI " + uri);
			// Reached only when some branch assigned an adapter; any URI matching no branch has
			// already thrown IllegalArgumentException.
			return adapter;
		}
	}
}
