/*
 * Backs a local SQLite database named history.db and supplies two hooks to its base provider: an
 * open helper that builds and migrates the schema, and a factory that maps a request URI to a
 * table-specific DataAdapter. The helper creates every table on first open and, on upgrade,
 * re-runs CREATE TABLE IF NOT EXISTS statements and ALTER TABLE column additions chosen by the
 * target version. The factory tests the URI against a fixed chain of path names, takes the first
 * match and rejects anything else. Table names appear twice, in the constants and inside the SQL
 * strings, so the two must be kept in step by hand.
 */
package com.lormelix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lormelix.contacts.GroupDataAdapter;
import com.lormelix.contacts.GroupMemberDataAdapter;
import com.lormelix.publicnumber.data.EUnionAttentionDataAdapter;

public final class HistoryContentProvider extends TaldaZoContentProviderBase{

	/**
	 * Package-visible table names for adapters in this package; each must equal the name written
	 * in the matching CREATE statement below, e.g. mainTable holds the rows created by createSql.
	 */
	static final String DATABASE_TABLE_CALLLOG = "mainTable";
	static final String DATABASE_TABLE_MESSAGE = "TB_MESSAGE";
	static final String DATABASE_TABLE_ERRORLOG = "TB_ERROR";
	static final String DATABASE_TABLE_ADINFO = "TB_ADINFO";
	static final String DATABASE_TABLE_COUPON_FAVORITE = "TB_COUPONFAVORITE";
	static final String DATABASE_TABLE_USERINFO = "TB_USERINFO";
	static final String DATABASE_TABLE_COUPON = "TB_COUPON";
	static final String DATABASE_TABLE_USER = "TB_USER";
	static final String DATABASE_TABLE_FAVORITES = "TB_FAVORITES";
	static final String DATABASE_TABLE_ADV_UPLOAD = "TB_ADV_UPLOAD";
	static final String DATABASE_TABLE_ADV_DOWNLOAD = "TB_ADV_DOWNLOAD";
	static final String DATABASE_TABLE_ADVTYPE = "TB_ADVTYPE";
	static final String DATABASE_TABLE_ADVLIST = "TB_ADVLIST";
	static final String DATABASE_TABLE_REGIONAL = "TB_REGIONAL";
	static final String DATABASE_TABLE_MERCHANT_CATEGORY = "MER_TYPE";
	static final String DATABASE_TABLE_MERCHANT_REGION = "MER_REGION";
	static final String DATABASE_TABLE_MERCHANT_ORDERLIST = "MER_ORDERLIST";
	static final String DATABASE_TABLE_MERCHANT_ADVERTISE = "MER_ADVERTISE";
	static final String DATABASE_TABLE_MERCHANT_RECOMMEND = "MER_RECOMMEND";
	static final String DATABASE_TABLE_IM_GROUPID="TAB_GROUP";
	/**
	 * Public, unlike its neighbours, so code outside com.lormelix.data can name this table.
	 */
	public static final String DATABASE_TABLE_EUNION_ATTENTION="EUNION_ATTENTION";
	
	@Override
	protected SQLiteOpenHelper onCreateSQLiteOpenHelper() {
		// Each call builds a fresh helper on the provider's Context; the fixed file name and
		// version come from the one-argument constructor.
		return new HistoryDBHelper(getContext());
	}
	
	@Override
	protected IDataAdapterFactory onCreateDataAdapterFactory() {
		return new HistoryDataAdapterFactory();
	}
	
	/**
	 * Owns the schema: onCreate builds the current layout in one pass, and onUpgrade brings older
	 * files forward with steps that tolerate already-existing tables.
	 */
	private static class HistoryDBHelper extends SQLiteOpenHelper
    {
		/**
		 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade
		 * when the stored one is lower, so raising it needs a matching branch in onUpgrade and the
		 * new DDL in onCreate.
		 */
		private static final int DATABASE_VERSION = 6;

		private static final String DATABASE_NAME = "history.db";

		/**
		 * Several columns have no declared type, which SQLite accepts; such columns take values as
		 * given, without type conversion.
		 */
		private static final String createSql = "CREATE TABLE IF NOT EXISTS mainTable(_id "
                + "integer primary key autoincrement,username,phone,callStatus,callDate,date,calloutype int,syscallLogId int)";

        /**
         * SQLite does not enforce nvarchar lengths, and picks affinity from the type name:
         * nvarchar maps to TEXT and int64 to INTEGER.
         */
        private static final String createMessageSql = "CREATE TABLE IF NOT EXISTS TB_MESSAGE"
                + "(_id integer primary key autoincrement,usernumber nvarchar(50),type int,"
                + "content nvarchar(200),ver nvarchar(200),readtime int,time_stamp int64)";
        
		/**
		 * UPLOADFLAG is declared bit, which SQLite treats with NUMERIC affinity.
		 */
		private static final String createErrorSql = "CREATE TABLE IF NOT EXISTS TB_ERROR"
			+ "(_id integer primary key autoincrement,ERRORDESC nvarchar(500),UPLOADFLAG bit,DAYVALUE int, TIME_STAMP int64)";

		private static final String createAdInfoSql = "CREATE TABLE IF NOT EXISTS TB_ADINFO"
			+ "(_id integer primary key autoincrement,usernumber nvarchar(50),ADID int,ADNAME NVARCHAR(50),"
			+ "ADTYPE NVARCHAR(20),ADURL nvarchar(50),AUDIOURL nvarchar(50),IMAGEURL nvarchar(50),ADTEXT nvarchar(50),AUDIOFILENAME nvarchar(50),"
			+ "IMAGEFILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),EXTCOL1 nvarchar(50),"
			+ "EXTCOL2 nvarchar(50),EXTCOL3 nvarchar(50),TIME_STAMP int64)";

		/**
		 * AVAILABLE defaults to 1 when an insert leaves it out.
		 */
		private static final String createCouponFavoritesSql = "CREATE TABLE IF NOT EXISTS TB_COUPONFAVORITE"
			+ "(_id integer primary key autoincrement,COUPON_ID NVARCHAR(50),"
			+ "TYPE_ID NVARCHAR(20),NAME nvarchar(50),PRICE nvarchar(20),"
			+ "DETAIL nvarchar(500),IMAGE_URL nvarchar(100),THUMBNAIL_URL nvarchar(50),"
			+ "VALIDITY int64,CLASSIFY nvarchar(20),BRAND nvarchar(20),PROVINCE nvarchar(20),"
			+ "CITY nvarchar(20),SHOP_ID nvarchar(20),LOCAL_IMAGE_FILENAME nvarchar(50),"
			+ "LOCAL_THUMBNAIL_FILENAME nvarchar(50),LASTUPDATETIME nvarchar(50),"
			+ "TIME_STAMP int64,AVAILABLE int DEFAULT 1,TYPE nvarchar(20))";

		private static final String createUserInfoTbSql = "CREATE TABLE IF NOT EXISTS TB_USERINFO(_id "
               + "integer primary key autoincrement,phonenum nvarchar(20),hotappnumber nvarchar(100),name nvarchar(30),nickname nvarchar(30),gender nvarchar(4),birthday nvarchar(30),"
			 + "email nvarchar(100),qq nvarchar(30),weibo nvarchar(100),portraiturl nvarchar(100),facebook nvarchar(100),twitter nvarchar(100),"
			 + "note nvarchar(500),regions nvarchar(10),potraitthumbnailurl nvarchar(100),viplevel int)";

		/**
		 * Indexes phonenum; it must run after the TB_USERINFO statement because the index refers
		 * to that table.
		 */
		private static final String createUserInfoIndex = "CREATE INDEX IF NOT EXISTS IX_USERINFO on TB_USERINFO(phonenum)";

		/**
		 * USERDATA is a blob column, the only binary column in this schema.
		 */
		private static final String createUser =  "CREATE TABLE IF NOT EXISTS TB_USER" +
			"(_id integer primary key autoincrement,CODE nvarchar(50)," +
			"USERDATA blob,LASTLOGINTIME int64,TIME_STAMP int64,EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4)";

		private static final String createFavoriesSql = "CREATE TABLE IF NOT EXISTS  TB_FAVORITES(_id integer primary key autoincrement,CONTACTID nvarchar(50),KEY nvarchar(50),NAME nvarchar(50),USER nvarchar(50),PHONE nvarchar(50),EXTCOL1,EXTCOL2,EXTCOL3,EXTCOL4,EXTCOL5)";



		/**
		 * Fresh databases get the category, region, shareimage, activitydescription and maxshow
		 * columns here, which UpdateADV adds to older files by ALTER TABLE.
		 */
		private static final String createAdvSql = "CREATE TABLE IF NOT EXISTS TB_ADV_DOWNLOAD" +
			"(_id integer primary key autoincrement,adtxt " +
			"nvarchar(50),advid int,clickAction int," +
			"clickurl nvarchar(50),endtime nvarchar(50),image nvarchar(50),myindex int," +
			"ring nvarchar(50),categorynumber1 nvarchar(500),category2 nvarchar(500)," +
			"category3 nvarchar(500),regions nvarchar(500),cities nvarchar(500),provinces nvarchar(500)," +
			"shareimage nvarchar(500),activitydescription nvarchar(500),tyle int,maxshow int,updatetime nvarchar(50)," +
			"video nvarchar(50),videofilename nvarchar(50),imagefilename nvarchar(50),ringfilename nvarchar(50)," +
			"name nvarchar(20),daySegments nvarchar(50))";

		/**
		 * The counters are text columns with defaults '0' and '1', so a new row starts with
		 * clicknum '0', shownum '1' and status '0'.
		 */
		private static final String createAdvUploadSql = "CREATE TABLE IF NOT EXISTS TB_ADV_UPLOAD" +
			"(_id integer primary key " +
			"autoincrement,adid nvarchar(10),clicknum nvarchar(10) DEFAULT '0',shownum nvarchar(10) DEFAULT '1',time nvarchar(50),status nvarchar(10) DEFAULT '0')" ;



		private static final String createAdvTypeSql = "CREATE TABLE IF NOT EXISTS  TB_ADVTYPE(_id " +
			"integer primary key autoincrement,name nvarchar(50),code nvarchar(50),Icon nvarchar(500),SecondJsoList text)";

		private static final String createAdvLsitSql = "CREATE TABLE IF NOT EXISTS  TB_ADVLIST(_id " +
			"integer primary key autoincrement,name nvarchar(50),usernumber nvarchar(50),twodimenscode nvarchar(50),advid int64,userid nvarchar(50))" ;

		private static final String createRegionalSql = "CREATE TABLE IF NOT EXISTS  TB_REGIONAL(_id integer primary key autoincrement,ctname" +
            " nvarchar(50),ctcode nvarchar(50),icon nvarchar(500),jasoncountrylist text)";

		private static final String createMerCategorySql = "CREATE TABLE IF NOT EXISTS  MER_TYPE(_id integer primary key autoincrement,name " +
			"nvarchar(50),code nvarchar(50),icon nvarchar(500),secondnodes text)";

		private static final String createMerRegionSql = "CREATE TABLE IF NOT EXISTS  MER_REGION(_id integer primary key autoincrement,name " +
			"nvarchar(50),code nvarchar(50),secondnodes text)" ;

		private static final String createMerOrderSql = "CREATE TABLE IF NOT EXISTS  MER_ORDERLIST(_id integer primary key autoincrement,name " +
				"nvarchar(50),code nvarchar(50))" ;
		
		private static final String createMerAdvSql = "CREATE TABLE IF NOT EXISTS  MER_ADVERTISE(_id integer primary key autoincrement,id " +
			"nvarchar(50),pic nvarchar(500),href nvarchar(500))" ;

		private static final String createMerRecSql = "CREATE TABLE IF NOT EXISTS  MER_RECOMMEND(_id integer primary key autoincrement,id " +
			"nvarchar(50),shopname nvarchar(50),feedback nvarchar(50),pic nvarchar(500),address nvarchar(500))";
		
		
		private static final String createimgrousql = "CREATE TABLE IF NOT EXISTS  TAB_GROUP(_id integer primary key autoincrement," +
				"userid nvarchar(50),GROUP_ID nvarchar(50),tip nvarchar(50))";
		
		
		
		private static final String createEUnionSql = "CREATE TABLE IF NOT EXISTS  EUNION_ATTENTION(_id integer primary key autoincrement,merchant_id nvarchar(50),name " +
				"nvarchar(50),icon_url nvarchar(50),desc nvarchar(500),user_id nvarchar(50),relationship nvarchar(50),location "
				+ "nvarchar(50),category nvarchar(50),oder nvarchar(50),ignore_status nvarchar(50),eunion_point_name nvarchar(50))";
				
		/**
		 * Used by onCreateSQLiteOpenHelper; fixes the file name and DATABASE_VERSION.
		 */
		public HistoryDBHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

		/**
		 * Lets a caller choose the file name, cursor factory and version instead of the fixed
		 * ones.
		 */
		public HistoryDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		/**
		 * SQLiteOpenHelper runs this only when the file has no stored version, and then skips
		 * onUpgrade, so every table and column of the current schema must be created here. The
		 * helper wraps this call in a transaction, so an exception rolls back all tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(createMessageSql);
			db.execSQL(createErrorSql);
			db.execSQL(createSql);
			db.execSQL(createAdInfoSql);
			db.execSQL(createCouponFavoritesSql);
			createUserInfo(db);

			createAdv(db);

			createUser(db);
			createFavorites(db);
			createNewAdv(db);

			createMerchant(db);
            
            CreateImgroup(db);
            
            // Runs the statement directly rather than through createEUnion, so a failure here is
            // not swallowed and aborts creation.
            db.execSQL(createEUnionSql);
		}

		/**
		 * Catches any Throwable and only prints it, so an upgrade carries on if this table cannot
		 * be created.
		 */
		private void createEUnion(SQLiteDatabase db){
			  try{
				  db.execSQL(createEUnionSql);
	            } catch (Throwable tr){
	            	tr.printStackTrace();
	            }
		}
		
        private void CreateImgroup(SQLiteDatabase db)
        {
            db.execSQL(createimgrousql);
        }
		
		/**
		 * Every statement uses IF NOT EXISTS, so calling this again on a database that has these
		 * tables changes nothing.
		 */
		private void createMerchant(SQLiteDatabase db){
			db.execSQL(createMerRegionSql);
			db.execSQL(createMerCategorySql);
			db.execSQL(createMerOrderSql);
			db.execSQL(createMerAdvSql);
			db.execSQL(createMerRecSql);
		}

		private void createUserInfo(SQLiteDatabase db){
			// create
			db.execSQL(createUserInfoTbSql);
			db.execSQL(createUserInfoIndex);
		}

		private void createAdv(SQLiteDatabase db){
			// create
			db.execSQL(createAdvSql);
			db.execSQL(createAdvUploadSql);
		}

		private void createNewAdv(SQLiteDatabase db){
			// create
		    db.execSQL(createAdvTypeSql);
		    db.execSQL(createAdvLsitSql);
		    db.execSQL(createRegionalSql);
		}

		private void createUser(SQLiteDatabase db){
			// create
		    db.execSQL(createUser);
		}

		private void createFavorites(SQLiteDatabase db){
			// create
		    db.execSQL(createFavoriesSql);
		}


		/**
		 * All nine ALTERs share one try, so the first that throws ends the method and the later
		 * columns are not added; on a file that already has categorynumber1, SQLite reports a
		 * duplicate column and the other eight are skipped.
		 */
		private void UpdateADV(SQLiteDatabase db){
			 try{
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN categorynumber1 nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN category2 nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN category3 nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN regions nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN provinces nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN cities nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN shareimage nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN activitydescription nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADV_DOWNLOAD ADD COLUMN maxshow int");
				 }catch (Throwable tr){
				 tr.printStackTrace();
         }
		}
		
		/**
		 * Same single-try pattern: if TB_REGIONAL already has icon, the TB_ADVTYPE Icon column is
		 * not attempted.
		 */
		private void UpdateCatagory(SQLiteDatabase db){
			 try{
				 db.execSQL("ALTER TABLE TB_REGIONAL ADD COLUMN icon nvarchar(500)");
				 db.execSQL("ALTER TABLE TB_ADVTYPE ADD COLUMN Icon nvarchar(500)");
				 }catch (Throwable tr){
				 tr.printStackTrace();
         }
		}
		/**
		 * Adds address to older MER_RECOMMEND tables; a duplicate column error is printed and
		 * ignored.
		 */
		private void updateMerchantRecommend(SQLiteDatabase db){
			 try{
				 db.execSQL("ALTER TABLE MER_RECOMMEND ADD COLUMN address nvarchar(500)");
				 }catch (Throwable tr){
				 tr.printStackTrace();
         }
		}

		/**
		 * Each branch tests newVersion, not oldVersion, so every step at or below the target runs
		 * on each upgrade. Trace 5 to 6: all six branches run; the CREATE IF NOT EXISTS steps do
		 * nothing, UpdateADV and UpdateCatagory throw on their first existing column and catch it,
		 * and only the address column is new.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Table creation runs before UpdateADV; the ALTERs touch only TB_ADV_DOWNLOAD, which
			// createAdv builds in onCreate.
			if (newVersion > 1){
				createNewAdv(db);
				UpdateADV(db);
			}
			
			if (newVersion >2){
				UpdateCatagory(db);
			}
			// The merchant tables are created without a try, so they rely on IF NOT EXISTS rather
			// than a catch when they already exist.
			if (newVersion >3){
				createMerchant(db);
			}
			// newVersion > 4 and newVersion >= 5 both hold from 5 on, so this and the next branch
			// start at the same version.
			if (newVersion >4){
				CreateImgroup(db);
			}
			if(newVersion >=5){
				createEUnion(db);				
			}
			// Any later schema change needs its own branch here plus the same change in onCreate's
			// DDL.
			if(newVersion>=6){
				updateMerchantRecommend(db);
			}
		}
    }
	
	/**
	 * Stateless: each call returns a new adapter instance chosen only from the URI.
	 */
	private static class HistoryDataAdapterFactory  implements IDataAdapterFactory{

		@Override
		public DataAdapter getDataAdapter(Context context, Uri uri) {
			// Uri.getLastPathSegment returns null when the URI has no path segments, and the
			// equals calls below would then throw NullPointerException before reaching the
			// IllegalArgumentException.
			String lastSegment = uri.getLastPathSegment();
			// The contains tests match a name followed by more segments, e.g. /calllogs/5 has last
			// segment 5 but contains /calllogs/ and so picks CallLogDataAdapter.
			String path = uri.getPath();
			// The first matching test wins, so the order of the chain matters: /users/favories
			// ends in favories but contains /users/, and the users test, coming earlier, picks
			// UserDataAdapter.
			DataAdapter dataAdapter = null;
			// calllogs request
			if (lastSegment.equals("calllogs") || path.contains("/calllogs/"))
				dataAdapter = new CallLogDataAdapter();
			else if(lastSegment.equals("errorlog") || path.contains("/errorlog/"))
				dataAdapter = new ErrorLogDataAdapter();
            else if(lastSegment.equals("messagecount") || path.contains("/messagecount/"))
				dataAdapter = new MessageCountDataAdapter();
            else if(lastSegment.equals("messages") || path.contains("/messages/"))
				dataAdapter = new MessageDataAdapter();
			else if(lastSegment.equals("adinfos") || path.contains("/adinfos/"))
				dataAdapter = new AdInfoDataAdapter();
            else if (lastSegment.equals("userinfos") || path.contains("/userinfos/"))
				dataAdapter = new UserInfoDataAdapter();
			else if (lastSegment.equals("couponfavorites") || path.contains("/couponfavorites/"))
				dataAdapter = new CouponFavoriteDataAdapter();
			else  if (lastSegment.equals("advuploadinfo") || path.contains("/advuploadinfo/"))
				dataAdapter = new AdvInfoUploadAdapter();
			else if (lastSegment.equals("advinfo") || path.contains("/advinfo/"))
				dataAdapter = new  AdvInfoAdapter();
			else if(lastSegment.equals("groupchats") || path.contains("/groupchats/"))
			 dataAdapter = new GroupDataAdapter();
			else if(lastSegment.equals("groupmembers") || path.contains("/groupmembers/"))
				 dataAdapter = new GroupMemberDataAdapter();
			else if(lastSegment.equals("users") || path.contains("/users/"))
				 dataAdapter = new UserDataAdapter();
			else if(lastSegment.equals("favories") || path.contains("/favories/"))
				 dataAdapter = new FavoritesDataAdapter();
			else if(lastSegment.equals("adadregina") || path.contains("/adadregina/"))
				 dataAdapter = new AdAdReginaDateAdapter();
			else if(lastSegment.equals("adadlist") || path.contains("/adadlist/"))
				 dataAdapter = new AdAdListDateAdapter();
			else if(lastSegment.equals("adadtype") || path.contains("/adadtype/"))
				 dataAdapter = new AdAdTypeDateAdapter();
			else if(lastSegment.equals("merchantgory") || path.contains("/merchantgory/"))
				 dataAdapter = new MerAdCategoryDataAdapter();
			else if(lastSegment.equals("merchantreginal") || path.contains("/merchantreginal/"))
				 dataAdapter = new MerRegionDataAdapter();
			else if(lastSegment.equals("meradorder") || path.contains("/meradorder/"))
				 dataAdapter = new MerOrderDataAdapter();
			else if(lastSegment.equals("meradv") || path.contains("/meradv/"))
				 dataAdapter = new MerAdvDataAdapter();
			else if(lastSegment.equals("merrecshop") || path.contains("/merrecshop/"))
				 dataAdapter = new MerRecommendShopAdapter();
			else if(lastSegment.equals("eunionattention") || path.contains("/eunionattention/"))
				 dataAdapter = new EUnionAttentionDataAdapter();
			  else if(lastSegment.equals("imgroup") || path.contains("/imgroup/"))
				 dataAdapter = new ImGroupDateAdapter();
			else
				throw new IllegalArgumentException("Unknown URI " + uri);
			// Never null here, since every path that leaves dataAdapter unset throws first.
			return dataAdapter;
		}
		
	}

}
