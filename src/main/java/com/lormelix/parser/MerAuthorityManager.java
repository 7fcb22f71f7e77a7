/*
 * Static helpers keep five content-provider tables (merchant categories, regions, order
 * promotions, recommended shops and advertisements) in step with lists of merchant objects, each
 * table reached through the Uri that a DataAdapter subclass returns. Reader methods query a table,
 * walk the cursor and build either object lists or plain key lists. The update methods run a sync
 * in a fixed order: collect the incoming keys, read the local keys, delete local rows whose key is
 * not incoming, then update rows whose key is present locally and insert the rest. Delete-all
 * methods clear one table each, and provider calls are wrapped so exceptions are printed rather
 * than rethrown.
 */
package com.lormelix.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.bo.MerchantAdvInfo;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantShopInfo;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.MerAdCategoryDataAdapter;
import com.lormelix.data.MerAdvDataAdapter;
import com.lormelix.data.MerOrderDataAdapter;
import com.lormelix.data.MerRecommendShopAdapter;
import com.lormelix.data.MerRegionDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户权限操作类
 */
public class MerAuthorityManager {

	/**
	 * Builds one MerchantCategoryInfo per category row from code, name, icon and secondnodes, in
	 * cursor order. An empty table gives an empty list. It returns null when the provider gives no
	 * cursor or the query throws before the list is created. A failure partway through the loop
	 * returns the rows already read.
	 */
	public static List<MerchantCategoryInfo> getMerCategoryList(Context context) {
		String[] projection = new String[]{"code", "name", "icon","secondnodes"};
		List<MerchantCategoryInfo> adAdTypeVos = null;
		Cursor myCu = null;
		DataAdapter typeDateAdapter=new MerAdCategoryDataAdapter();
		try {
         
			// Null selection and sort order ask the provider for every row in its default order.
			myCu = context.getContentResolver().query(typeDateAdapter.getContentUri(context),
					projection, null, null, null);
		   
			if (myCu != null) {
				// Column indexes are fixed for the result set, so they are looked up once rather
				// than per row.
				int indexuserid = myCu.getColumnIndex("code");
				int indexusername = myCu.getColumnIndex("name");
				int indexusericon = myCu.getColumnIndex("icon");
				int secondnodes =myCu.getColumnIndex("secondnodes");
				adAdTypeVos = new ArrayList<MerchantCategoryInfo>();
				while (myCu.moveToNext()) {
					MerchantCategoryInfo adAdTypeVo = new MerchantCategoryInfo();
					adAdTypeVo.setCode(myCu.getString(indexuserid));
					adAdTypeVo.setSecondnodes( myCu.getString(secondnodes));
					adAdTypeVo.setName(myCu.getString(indexusername));
					adAdTypeVo.setIcon(myCu.getString(indexusericon));
					adAdTypeVos.add(adAdTypeVo);
				}
				// Closing and nulling here means the finally block closes the cursor only when an
				// exception skipped this point, so each path closes it once.
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return adAdTypeVos;
	}
   
	//更新商户分类广告
	public static void updateMerCategory(Context context, List<MerchantCategoryInfo> typeadVos){	
		// Syncs the category table to the given list, keyed by code. Example: incoming codes A,B
		// and local codes A,C; C is deleted, A is updated in place and B is inserted.
		List<String> serverIds=new ArrayList<String>();
		
		if (typeadVos != null) {
			for (int x = 0; x < typeadVos.size(); x++) {
				serverIds.add(typeadVos.get(x).getCode());
			}
		}
		// A null or empty incoming list stops here with no deletes, so an empty response leaves
		// the stored categories as they were.
		if (typeadVos != null && typeadVos.size() > 0) {
			// localIds is null when the table has no rows or the query fails; then the delete pass
			// is skipped and every incoming item is inserted.
			List<String> localIds = getTypeAdList(context);
			if (localIds != null) {
				for (int i = 0; i < localIds.size(); i++) {
					// A null result means this local code is absent from the incoming codes, so
					// its row is stale.
					String id = findCatagroyConfList(serverIds, localIds.get(i));
					if (id == null) {
						DeletTypeAd(context,localIds.get(i));
					}
				}
			}
			// serverIds holds one entry per element of typeadVos in the same order, so index x
			// addresses the same item in both lists.
			for (int x = 0; x < serverIds.size(); x++) {
				MerchantCategoryInfo typeVo = typeadVos.get(x);
				ContentValues values = new ContentValues();
				values.put("code", typeVo.getCode());
				values.put("name", typeVo.getName());
				values.put("icon", typeVo.getIcon());
				values.put("secondnodes",typeVo.getSecondnodes());
				DataAdapter typeDateAdapter=new MerAdCategoryDataAdapter();
				// localIds was read before the deletes, but every deleted code is absent from
				// serverIds, so this membership test still decides correctly between update and
				// insert.
				if (localIds != null && localIds.contains(serverIds.get(x))) {
					try {
						context.getContentResolver().update(typeDateAdapter.getContentUri(context), values,
								"code =?", new String[] { typeVo.getCode() });
						
					} catch (Exception e) {
						e.printStackTrace();					
					}
				} else {
					try {
						context.getContentResolver().insert(typeDateAdapter.getContentUri(context), values);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}		
	}
	/**
	 * Removes the category rows whose code equals id; a failure is printed and the sync carries
	 * on.
	 */
	public static void DeletTypeAd(Context context,String id){
		try {
			DataAdapter typeDateAdapter=new MerAdCategoryDataAdapter();
			Uri uri=typeDateAdapter.getContentUri(context);
			context.getContentResolver().delete(uri,"code=?",new String[] { id });
			
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
/**
 * Linear scan that returns the list element equal to groupId, or null if none matches. groupId
 * must be non-null because equals is called on it. The flag ends the loop on the pass after the
 * first match, so a found result always equals groupId. All five update methods use it for the
 * stale-row test.
 */
private static String findCatagroyConfList(List<String>adregionalList,String groupId){
		
	  boolean vlaue  =false;
	   String groupid=null;
	for (int i = 0; i < adregionalList.size(); i++) {
		if (vlaue) {
			break;
		}
		if(groupId.equals(adregionalList.get(i))){		
			groupid=adregionalList.get(i);
			vlaue=true;
		}
	}
	return groupid;
}
	/**
	 * Returns the code of every category row, used as the local key set by updateMerCategory.
	 * Because of the moveToFirst guard, an empty table yields null rather than an empty list.
	 */
	public static List<String> getTypeAdList(Context context) {
		Cursor myCu = null;
		List<String>  adAdTypeVos= null;
		DataAdapter typeDateAdapter=new MerAdCategoryDataAdapter();
		try {
			// A null projection returns all columns; only code is read.
			myCu = context.getContentResolver().query(typeDateAdapter.getContentUri(context),
					null, null, null, null);
			if (myCu != null && myCu.moveToFirst()) {
				int indexuserid = myCu.getColumnIndex("code");
				adAdTypeVos = new ArrayList<String>();
				// moveToFirst already sits on the first row, so that row is added before the loop
				// advances to the next.
				adAdTypeVos.add(myCu.getString(indexuserid));
				while (myCu.moveToNext()) {
					adAdTypeVos.add(myCu.getString(indexuserid));
				}
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return adAdTypeVos;
	}
	//获取商户区域广告
	public static List<MerchantRegionInfo> getMerRegionList(Context context){
           // Builds MerchantRegionInfo objects from the region table's code, name and secondnodes.
           // The null, empty and partial-result rules are the same as in getMerCategoryList.
           String[] projection = new String[]{"code", "name","secondnodes"};
		   List<MerchantRegionInfo> adRegionalVos = null;
		   Cursor myCu = null;
		   DataAdapter reginaDateAdapter=new MerRegionDataAdapter();
		try {
			myCu = context.getContentResolver().query(reginaDateAdapter.getContentUri(context),
					projection, null, null, null);
		
			if (myCu != null) {
				int indexuserid = myCu.getColumnIndex("code");
				int indexusername=myCu.getColumnIndex("name");
				int indexusercontroury=myCu.getColumnIndex("secondnodes");
				adRegionalVos = new ArrayList<MerchantRegionInfo>();
				while (myCu.moveToNext()) {
					MerchantRegionInfo adRegionalVo = new MerchantRegionInfo();
					adRegionalVo.setCode(myCu.getString(indexuserid));   
					adRegionalVo.setName(myCu.getString(indexusername));
					adRegionalVo.setSecondnodes(myCu.getString(indexusercontroury));
					adRegionalVos.add(adRegionalVo);
				}
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return adRegionalVos;
	}
	
	/**
	 * Runs the same delete, update and insert sync as updateMerCategory against the region table,
	 * keyed by code. The table Uri is resolved once and reused for every update and insert.
	 */
	public static void updateMerRegion(Context context, List<MerchantRegionInfo> adRegionalVos){
		List<String> serverIds=new ArrayList<String>();
		DataAdapter reginaDateAdapter=new MerRegionDataAdapter();
		Uri uri = reginaDateAdapter.getContentUri(context);
		if (adRegionalVos != null) {
			for (int x = 0; x < adRegionalVos.size(); x++) {
				serverIds.add(adRegionalVos.get(x).getCode());
			}
		}
		if (adRegionalVos != null && adRegionalVos.size() > 0) {
			// A null key list, from an empty table or a failed query, skips the delete pass and
			// makes every incoming region an insert.
			List<String> localIds = getReGionalCategroyList(context);
			if (localIds != null) {
				for (int i = 0; i < localIds.size(); i++) {
					String id = findCatagroyConfList(serverIds, localIds.get(i));
					if (id == null) {   
						DeletReGionalCategroy(context,localIds.get(i));
					}
				}
			}
			// Values carry code, name and secondnodes; an update overwrites all three on the row
			// matching the code.
			for (int x = 0; x < serverIds.size(); x++) {
				MerchantRegionInfo regionalVo = adRegionalVos.get(x);
				ContentValues values = new ContentValues();
				values.put("code",regionalVo.getCode());
				values.put("name", regionalVo.getName());
				values.put("secondnodes", regionalVo.getSecondnodes());
				if (localIds != null && localIds.contains(serverIds.get(x))) {
					try {       
						context.getContentResolver().update(uri, values,
								"code =?", new String[] { String.valueOf(regionalVo.getCode()) });
						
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
	 * Deletes region rows whose code equals id, printing any failure.
	 */
	public static void DeletReGionalCategroy(Context context,String id){
		try {
			DataAdapter reginaDateAdapter=new MerRegionDataAdapter();
			Uri uri = reginaDateAdapter.getContentUri(context);
			context.getContentResolver().delete(uri,"code=?",new String[] { id });	
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
     /**
      * Collects the code of every region row for the sync. It gives null for an empty table or
      * failed query, and the first row is read before the loop for the same reason as in
      * getTypeAdList.
      */
     public static List<String> getReGionalCategroyList(Context context){
    	 Cursor myCu = null;
		 List<String> adregionalList = null;
		 DataAdapter reginaDateAdapter=new MerRegionDataAdapter();
		try {
			myCu = context.getContentResolver()
					.query(reginaDateAdapter.getContentUri(context), null, null, null, null);
			if (myCu != null && myCu.moveToFirst()) {
				int indexuserid = myCu.getColumnIndex("code");
				adregionalList = new ArrayList<String>();
				adregionalList.add(myCu.getString(indexuserid));
				while (myCu.moveToNext()) {
					adregionalList.add(myCu.getString(indexuserid));
				}
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return adregionalList;
		
	}
     //订单优惠广告
     public static List<MerchantOrderInfo> getMerOrderList(Context context){
    	 // Reads code and name from the order-promotion table into MerchantOrderInfo objects. An
    	 // empty table gives an empty list; a missing cursor or an early failure gives null.
    	 String[] projection = new String[]{"code", "name"};
		 List<MerchantOrderInfo> adOrderVos = null;
		 Cursor myCu = null;
		 DataAdapter orderDateAdapter=new MerOrderDataAdapter();
		 try {
			myCu = context.getContentResolver().query(orderDateAdapter.getContentUri(context),
					projection, null, null, null);
		
			if (myCu != null) {
				int indexuserid = myCu.getColumnIndex("code");
				int indexusername=myCu.getColumnIndex("name");
				adOrderVos = new ArrayList<MerchantOrderInfo>();
				while (myCu.moveToNext()) {
					MerchantOrderInfo adOrderVo = new MerchantOrderInfo();
					adOrderVo.setCode(myCu.getString(indexuserid));   
					adOrderVo.setName(myCu.getString(indexusername));
					adOrderVos.add(adOrderVo);
				}
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return adOrderVos;
	
     }
     
   /**
    * Syncs the order-promotion table keyed by code. Example: incoming X and local X,Y; Y is
    * deleted and X's name is updated. A null or empty incoming list changes nothing.
    */
   public static void updateMerOrder(Context context,List<MerchantOrderInfo> adOrderVos){
	   List<String> serverIds=new ArrayList<String>();
		
	   if (adOrderVos != null) {
			for (int x = 0; x < adOrderVos.size(); x++) {
				serverIds.add(adOrderVos.get(x).getCode());
			}
		}
       if (adOrderVos != null && adOrderVos.size() > 0) {
			List<String> localIds = getOrderAdList(context);
			if (localIds != null) {
				for (int i = 0; i < localIds.size(); i++) {
					String id = findCatagroyConfList(serverIds, localIds.get(i));
					if (id == null) {
						DeletOrderAd(context,localIds.get(i));
					}
				}
			}
			// Only code and name are written, so an update replaces the name of the row whose code
			// matches.
			for (int x = 0; x < serverIds.size(); x++) {
				MerchantOrderInfo orderVo = adOrderVos.get(x);
				ContentValues values = new ContentValues();
				values.put("code", orderVo.getCode());
				values.put("name", orderVo.getName());
				DataAdapter orderDateAdapter=new MerOrderDataAdapter();
				if (localIds != null && localIds.contains(serverIds.get(x))) {
					try {   	context.getContentResolver().update(orderDateAdapter.getContentUri(context), values,
								"code =?", new String[] { orderVo.getCode() });
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						context.getContentResolver().insert(orderDateAdapter.getContentUri(context), values);
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}		
	}
   //商户推荐的门店
  public static List<MerchantShopInfo> getMerRecShopList(Context context){
	    // Reads recommended shops, turning the stored id text into an Integer and feedback into a
	    // Float. The address column that updateMerRecommendShop writes is not read back here.
	    String[] projection = new String[]{"id","shopname", "pic", "feedback"};
		List<MerchantShopInfo> shopVos = null;
		Cursor myCu = null;
		DataAdapter recDateAdapter=new MerRecommendShopAdapter();
		try {
        
			myCu = context.getContentResolver().query(recDateAdapter.getContentUri(context),
					projection, null, null, null);
		  
			if (myCu != null) {
				int indexuserid = myCu.getColumnIndex("id");
				int indexusername = myCu.getColumnIndex("shopname");
				int indexusericon = myCu.getColumnIndex("pic");
				int indexuserfeed = myCu.getColumnIndex("feedback");
				shopVos = new ArrayList<MerchantShopInfo>();
				while (myCu.moveToNext()) {
					MerchantShopInfo	 merRecshopVo = new MerchantShopInfo();
					// A null or non-numeric id or feedback makes valueOf throw. The catch then
					// ends the loop, and the caller gets only the shops read before that row.
					merRecshopVo.setId(Integer.valueOf(myCu.getString(indexuserid)));
					merRecshopVo.setFeedback(Float.valueOf(myCu.getString(indexuserfeed)));
					merRecshopVo.setShopname(myCu.getString(indexusername));
					merRecshopVo.setPic(myCu.getString(indexusericon));
					shopVos.add(merRecshopVo);
				}
				myCu.close();
				myCu = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (myCu != null) {
				if (!myCu.isClosed()) {
					myCu.close();
				}
			}
		}
		return shopVos;
	 
     }
  /**
   * Passes the selection _id != -1 so the provider removes every advertisement row whose _id is
   * not -1; exceptions are printed.
   */
  public static void deleteMerAdv(Context context){
	  try {
		   DataAdapter advAdapter=new MerAdvDataAdapter();
		   Uri url= advAdapter.getContentUri(context);
		   context.getContentResolver().delete(url, "_id != -1", null);
	  } catch (Exception e) {
	        e.printStackTrace();
	 }		
  }
  /**
   * Same clear-table call for the order-promotion table.
   */
  public static void deleteMerOrder(Context context){
	  try {
		  DataAdapter orderAdapter=new MerOrderDataAdapter();
		  Uri url=orderAdapter.getContentUri(context);
		  context.getContentResolver().delete(url,"_id != -1", null);
	  } catch (Exception e) {
	     e.printStackTrace();
	  }		
  }
  /**
   * Same clear-table call for the region table.
   */
  public static void deleteMerRegion(Context context){
	  try {
		   DataAdapter regionAdapter=new MerRegionDataAdapter();
		   Uri url=regionAdapter.getContentUri(context);
		   context.getContentResolver().delete(url, "_id != -1", null);
	  } catch (Exception e) {
	        e.printStackTrace();
	  }	
  }
  /**
   * Same clear-table call for the category table.
   */
  public static void deleteMerCategory(Context context){
	  try {
		   DataAdapter categoryAdapter=new MerAdCategoryDataAdapter();
		   Uri url=categoryAdapter.getContentUri(context);
		   context.getContentResolver().delete(url, "_id != -1", null);
	  } catch (Exception e) {
	        e.printStackTrace();
	  }	
  }
  /**
   * Same clear-table call for the recommended-shop table; the adapter is created outside the try
   * block.
   */
  public static void deleteMerRecommendShop(Context context){
	    DataAdapter recDateAdapter=new MerRecommendShopAdapter(); 
  try {    
	    context.getContentResolver().delete(recDateAdapter.getContentUri(context), "_id != -1", null);
  } catch (Exception e) {
	    e.printStackTrace();
  } 	
 }
/**
 * Syncs the recommended-shop table keyed by the id column. Integer ids are compared as their
 * string form, so shop 42 becomes "42" and matches a stored "42". A null or empty list leaves the
 * table untouched.
 */
public static void updateMerRecommendShop(Context context,List<MerchantShopInfo> recList){
	
	List<String> serverIds=new ArrayList<String>();
	
	if (recList != null) {
		for (int x = 0; x < recList.size(); x++) {
			serverIds.add( String.valueOf(recList.get(x).getId()));
		}
	}
	if (recList != null && recList.size() > 0) {
		List<String> localIds = getRecList(context);
		if (localIds != null) {
			for (int i = 0; i < localIds.size(); i++) {
				String id = findCatagroyConfList(serverIds, localIds.get(i));
				if (id == null) {
					DeletRecoshop(context,localIds.get(i));
				}
			}
		}
		for (int x = 0; x < serverIds.size(); x++) {
			MerchantShopInfo recVo = recList.get(x);
			ContentValues values = new ContentValues();
			// id is stored as text to match the String keys from getRecList and the id =?
			// selection below.
			values.put("id", String.valueOf(recVo.getId()));
			values.put("shopname", recVo.getShopname());
			values.put("pic", recVo.getPic());
			values.put("feedback", Float.valueOf(recVo.getFeedback()));
			// The row also carries the address, which makes it wider than what getMerRecShopList
			// reads back.
			values.put("address",recVo.getAddress());
			DataAdapter recDateAdapter=new MerRecommendShopAdapter(); 
			// Keys read before the deletes still decide correctly here, since every deleted key is
			// absent from serverIds.
			if (localIds != null && localIds.contains(serverIds.get(x))) {
				try {      	
					context.getContentResolver().update(recDateAdapter.getContentUri(context), values,
							"id =?", new String[] { String.valueOf(recVo.getId()) });
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					context.getContentResolver().insert(recDateAdapter.getContentUri(context), values);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	
  }
/**
 * 广告的接口操作
 */
//更新从服务端获取的数据
public static void updateMerAdv(Context context, List<MerchantAdvInfo> advadVos){
	// Syncs the advertisement table keyed by the id column in string form, with pic and href as
	// the stored values. An incoming ad id 7 updates the row whose id is "7" or inserts it; local
	// ids not sent are deleted first.
	List<String> serverIds=new ArrayList<String>();	
	if (advadVos != null) {
		for (int x = 0; x < advadVos.size(); x++) {
			serverIds.add(String.valueOf(advadVos.get(x).getId()));
		}
	}
	// With no incoming ads the method returns without touching the table; deleteMerAdv is the way
	// to clear it.
	if (advadVos != null && advadVos.size() > 0) {
		List<String> localIds = getAdvList(context);
		if (localIds != null) {
			for (int i = 0; i < localIds.size(); i++) {
				String id = findCatagroyConfList(serverIds, localIds.get(i));
				if (id == null) {
					DeletMerAdv(context,localIds.get(i));
				}
			}
		}
		for (int x = 0; x < serverIds.size(); x++) {
			MerchantAdvInfo advVo = advadVos.get(x);
			ContentValues values = new ContentValues();
			// id is written as text so later id =? matches and getAdvList keys compare equal to
			// serverIds entries.
			values.put("id",String.valueOf( advVo.getId()));
			values.put("pic", advVo.getPic());
			values.put("href", advVo.getHref());
			DataAdapter advDateAdapter=new MerAdvDataAdapter();
			if (localIds != null && localIds.contains(serverIds.get(x))) {
				try {   	context.getContentResolver().update(advDateAdapter.getContentUri(context), values,
							"id =?", new String[] { String.valueOf(advVo.getId()) });
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					context.getContentResolver().insert(advDateAdapter.getContentUri(context), values);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}		
  }

/**
 * Deletes advertisement rows whose id column equals id, the key the sync compares against.
 */
public static void DeletMerAdv(Context context,String id){
	try {
		DataAdapter advDateAdapter=new MerAdvDataAdapter();
		Uri uri=advDateAdapter.getContentUri(context);
		context.getContentResolver().delete(uri,"id=?",new String[] { id });
		
	} catch (Throwable ex) {
		ex.printStackTrace();
	}
}
 /**
  * Returns the id column of every advertisement row as the local key set, or null for an empty
  * table or failed query.
  */
 public static List<String> getAdvList(Context context) {
	
	Cursor myCu = null;
	List<String>  adAdTypeVos= null;
	DataAdapter advDateAdapter=new MerAdvDataAdapter();
	try {
		myCu = context.getContentResolver().query(advDateAdapter.getContentUri(context),
				null, null, null, null);
		if (myCu != null && myCu.moveToFirst()) {
			int indexuserid = myCu.getColumnIndex("id");
			adAdTypeVos = new ArrayList<String>();
			// The cursor is already on the first row after moveToFirst, so that row is added
			// before moveToNext advances.
			adAdTypeVos.add(myCu.getString(indexuserid));
			while (myCu.moveToNext()) {
				adAdTypeVos.add(myCu.getString(indexuserid));
			}
			myCu.close();
			myCu = null;
		}
	} catch (Throwable ex) {
		ex.printStackTrace();
	} finally {
		if (myCu != null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
	return adAdTypeVos;
  }

/**
 * Deletes recommended-shop rows whose id column equals id.
 */
public static void DeletRecoshop(Context context,String id){
	try {
		DataAdapter recDateAdapter=new MerRecommendShopAdapter(); 
		Uri uri=recDateAdapter.getContentUri(context);
		context.getContentResolver().delete(uri,"id=?",new String[] { id });
		
	} catch (Throwable ex) {
		ex.printStackTrace();
	}
 }

/**
 * Lists the id of each recommended-shop row for updateMerRecommendShop, giving null when the table
 * is empty or the query fails.
 */
public static List<String> getRecList(Context context) {
	Cursor myCu = null;
	List<String>  adAdTypeVos= null;
	DataAdapter recDateAdapter=new MerRecommendShopAdapter(); 
	try {
		myCu = context.getContentResolver().query(recDateAdapter.getContentUri(context),
				null, null, null, null);
		if (myCu != null && myCu.moveToFirst()) {
			int indexuserid = myCu.getColumnIndex("id");
			adAdTypeVos = new ArrayList<String>();
			adAdTypeVos.add(myCu.getString(indexuserid));
			while (myCu.moveToNext()) {
				adAdTypeVos.add(myCu.getString(indexuserid));
			}
			myCu.close();
			myCu = null;
		}
	} catch (Throwable ex) {
		ex.printStackTrace();
	} finally {
		if (myCu != null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
	return adAdTypeVos;
}
    
/**
 * Deletes order-promotion rows whose code equals id, the key updateMerOrder uses.
 */
public static void DeletOrderAd(Context context,String id){
      try {
	    DataAdapter orderDateAdapter=new MerOrderDataAdapter();
        Uri uri=orderDateAdapter.getContentUri(context);
		context.getContentResolver().delete(uri,"code=?",new String[] { id });		
	  } catch (Throwable ex) {
		ex.printStackTrace();
	 }
}

/**
 * Lists the code of each order-promotion row, giving null for an empty table or a failed query.
 */
public static List<String> getOrderAdList(Context context) {
	Cursor myCu = null;
	List<String>  adAdTypeVos= null;
	DataAdapter orderDateAdapter=new MerOrderDataAdapter();
	try {
		myCu = context.getContentResolver().query(orderDateAdapter.getContentUri(context),
				null, null, null, null);
		if (myCu != null && myCu.moveToFirst()) {
			int indexuserid = myCu.getColumnIndex("code");
			adAdTypeVos = new ArrayList<String>();
			adAdTypeVos.add(myCu.getString(indexuserid));
			while (myCu.moveToNext()) {
				adAdTypeVos.add(myCu.getString(indexuserid));
			}
			myCu.close();
			myCu = null;
		}
	} catch (Throwable ex) {
		ex.printStackTrace();
	} finally {
		if (myCu != null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
	return adAdTypeVos;
}

/**
 * Reads the same code and name columns as getMerOrderList and builds the same MerchantOrderInfo
 * list, with the same null and partial-result behaviour.
 */
public static List<MerchantOrderInfo> getOrderArrayList(Context context){
	   String[]projection= new String[]{"code","name"};
	   List<MerchantOrderInfo> merchantOrderInfo =null;
	   Cursor myCu=null;
	   DataAdapter orderDataAdapter=new MerOrderDataAdapter();
       try {
     	myCu=context.getContentResolver().query(orderDataAdapter.getContentUri(context),projection,null,null,null);
  	    if (myCu!=null) {
		   int indexuserid=myCu.getColumnIndex("code");
		   int indexusername=myCu.getColumnIndex("name");
	       merchantOrderInfo=new ArrayList<MerchantOrderInfo>();
		   while (myCu.moveToNext()) {
			    MerchantOrderInfo merchantOrderInfos= new MerchantOrderInfo();
				merchantOrderInfos.setCode(myCu.getString(indexuserid));
				merchantOrderInfos.setName(myCu.getString(indexusername));
				merchantOrderInfo.add(merchantOrderInfos);
			}
		   myCu.close();
		   myCu=null;
		}
	} catch (Throwable e) {

		e.printStackTrace();
	}finally{
		if (myCu!=null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
   return merchantOrderInfo;
}
/**
 * Reads code, name, icon and secondnodes from the category table, building the same list
 * getMerCategoryList returns.
 */
public static List<MerchantCategoryInfo> GetCategroyArryList(Context context){
	 Cursor myCu = null;
	 String[] projection = new String[]{"code", "name","icon","secondnodes"};
	 List<MerchantCategoryInfo> merchantCategoryInfo = null;
	 DataAdapter reginaDateAdapter=new MerAdCategoryDataAdapter();
	try {
		myCu = context.getContentResolver()
				.query(reginaDateAdapter.getContentUri(context), projection, null, null, null);
		if (myCu != null) {
			int indexuserid = myCu.getColumnIndex("code");
			int indexusername=myCu.getColumnIndex("name");
			int indexusercontroury=myCu.getColumnIndex("secondnodes");
			int indexicon=myCu.getColumnIndex("icon");
			merchantCategoryInfo = new ArrayList<MerchantCategoryInfo>();
			while (myCu.moveToNext()) {
				MerchantCategoryInfo merchantCategoryInfos=new MerchantCategoryInfo();
				merchantCategoryInfos.setCode(myCu.getString(indexuserid));
				merchantCategoryInfos.setName(myCu.getString(indexusername));
				merchantCategoryInfos.setSecondnodes(myCu.getString(indexusercontroury));
				merchantCategoryInfos.setIcon(myCu.getString(indexicon));
				merchantCategoryInfo.add(merchantCategoryInfos);
			}
			myCu.close();
			myCu = null;
		}
	} catch (Throwable ex) {
		ex.printStackTrace();
	} finally {
		if (myCu != null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
	return merchantCategoryInfo;
	
}
/**
 * Reads code, name and secondnodes from the region table into MerchantRegionInfo objects, matching
 * getMerRegionList's result.
 */
public static List<MerchantRegionInfo> GetMerchantReginalArryList(Context context){
	 String[] projection = new String[]{"code", "name","secondnodes"};
	 Cursor myCu = null;
	 List<MerchantRegionInfo> adRegionalVos	 = null;
	 DataAdapter typeDateAdapter=new MerRegionDataAdapter();
	try {
		myCu = context.getContentResolver()
				.query(typeDateAdapter.getContentUri(context), projection, null, null, null);
		if (myCu != null) {
			int indexuserid = myCu.getColumnIndex("code");
			int indexusername = myCu.getColumnIndex("name");
			int indexusercontroury = myCu.getColumnIndex("secondnodes");
			adRegionalVos = new ArrayList<MerchantRegionInfo>();
			while (myCu.moveToNext()) {
				MerchantRegionInfo adAdTypeVo = new MerchantRegionInfo();
				adAdTypeVo.setCode(myCu.getString(indexuserid));
				adAdTypeVo.setSecondnodes( myCu.getString(indexusercontroury));
				adAdTypeVo.setName(myCu.getString(indexusername));
				adRegionalVos.add(adAdTypeVo);
			}
			// As in the other readers, closing and nulling here leaves the finally block to close
			// the cursor only on an exception path.
			myCu.close();
			myCu = null;
		}
	} catch (Throwable ex) {
		ex.printStackTrace();
	} finally {
		if (myCu != null) {
			if (!myCu.isClosed()) {
				myCu.close();
			}
		}
	}
	return adRegionalVos;
}

}
