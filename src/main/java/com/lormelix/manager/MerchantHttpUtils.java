/*
 * Wraps the app's merchant web calls in AsyncTask subclasses. Each task builds a JSON request from
 * the logged-in user's credentials, posts it through NetUtil on a background thread, and passes
 * the parsed result to a listener on the main thread. Each public Get/req method creates and
 * executes one task, and each task reports only through the listener of its own interface type;
 * that listener is stored by the matching setter. Every task sends the user id and the double-MD5
 * password and signs the request with an MD5 over them and a seconds timestamp. Category,
 * advertisement and recommended-shop results are also written through MerAuthorityManager,
 * replacing the stored data. Static helpers cache remote images as files under external storage
 * and in an ImageLoader memory cache.
 */
package com.lormelix.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.lormelix.R;
import com.lormelix.bo.MerchantAdvInfo;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantShopInfo;
import com.lormelix.bo.MerchantShopeDetailVo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.parser.AdvBaseParser;
import com.lormelix.parser.ExchangeMerRebateParser;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.parser.MerchantAdvParser;
import com.lormelix.parser.MerchantRecommentParser;
import com.lormelix.parser.MerchantShopeDetailParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is bound to one user when it is built: the credential fields are private and have no
 * setters, so a different login needs a new instance.
 */
public class MerchantHttpUtils {

	private String UserId;
	private String UserNumber;
	private String Pwd;
	/**
	 * MD5 applied twice to the plain password. It is sent as "pwd" in every request and is the
	 * middle part of every request signature.
	 */
	private String pwd2MD5;
	/**
	 * Holds the region taken from UserInfo, or "" when the two-argument constructor is used. Only
	 * the recommend task reads it, as the "region" key.
	 */
	private String region;	

	/**
	 * Passed to the tasks started by the public Get methods, which use it for URLs, posting,
	 * storage and failure strings.
	 */
	private Context context;
	private IOnCategoryListCallBack onCategoryListCallBack;
	private IOnAdvListCallBack onAdvListCallBack;
	private IOnRecommendListCallBack onRecommendListCallBack;
	private IOnMerchantAlbumCallBack onMerchantAlbumCallBack;
	private MerchantPreferentialPayCallBack merchantPreferentialPayCallBack;
	private MerchantCancelCallBack merchantCancelCallBack;
	private MerchanfeedbackCallBack merchanfeedbackCallBack;
	private GetMerchantConfig getMerchantConfig ;
	/**
	 * Built in both constructors with a false flag. Only the recommend task reads it, from its
	 * background thread, and stops it right after taking a fix.
	 */
	private LocationUtil locationUtil;

	/**
	 * Each setter replaces the single listener for its request type. A task reads the field only
	 * when it finishes, so a listener set after execute() but before completion still receives the
	 * result. A null listener means the result is dropped without notice.
	 */
	public void setGetMerchantConfig(GetMerchantConfig getMerchantConfig) {
		this.getMerchantConfig = getMerchantConfig;
	}
	private OnGetMerchantActivityDetailBack getMerchantActivityDetailBack ;
	public void setMerchantPreferentialPayCallBack(
			MerchantPreferentialPayCallBack merchantPreferentialPayCallBack) {
		this.merchantPreferentialPayCallBack = merchantPreferentialPayCallBack;
	}

	public void setGetMerchantActivityDetailBack(
			OnGetMerchantActivityDetailBack getMerchantActivityDetailBack) {
		this.getMerchantActivityDetailBack = getMerchantActivityDetailBack;
	}

	public void setCategoryListCallBack(IOnCategoryListCallBack onCategoryListCallBack) {
		this.onCategoryListCallBack = onCategoryListCallBack;
	}

	public void setAdvListCallBack(IOnAdvListCallBack onAdvListCallBack) {
		this.onAdvListCallBack = onAdvListCallBack;
	}

	public void setRecommendListCallBack(
			IOnRecommendListCallBack onRecommendListCallBack) {
		this.onRecommendListCallBack = onRecommendListCallBack;
	}
	
	public void setAlbumListCallBack(
			IOnMerchantAlbumCallBack onMerchantAlbumCallBack) {
		this.onMerchantAlbumCallBack = onMerchantAlbumCallBack;
	}

	public void setMerchantCancelCallBack(
			MerchantCancelCallBack merchantCancelCallBack) {
		this.merchantCancelCallBack = merchantCancelCallBack;
	}

	public void setMerchanfeedbackCallBack(
			MerchanfeedbackCallBack merchanfeedbackCallBack) {
		this.merchanfeedbackCallBack = merchanfeedbackCallBack;
	}

	/**
	 * Dereferences both user and userInfo, so neither may be null. The password is hashed here
	 * once, and the same value is reused by every task this instance starts.
	 */
	public MerchantHttpUtils(Context context,User user,UserInfo userInfo){
		locationUtil = new LocationUtil(context,false);
		this.context = context;
		UserId = user.getUserId();
		UserNumber = user.getUserNumber();
		Pwd = user.getPassword();
		// The inner MD5 returns a hex string, and the outer MD5 hashes that string. The server
		// therefore only ever sees MD5 of the first digest, never the plain password.
		pwd2MD5 = MD5Util.MD5(MD5Util.MD5(Pwd));
		region = userInfo.getRegion();
	}
	
	/**
	 * Leaves region empty, so a recommend request from this instance sends "region" as "".
	 */
	public MerchantHttpUtils(Context context,User user){
		locationUtil = new LocationUtil(context,false);
		this.context = context;
		UserId = user.getUserId();
		UserNumber = user.getUserNumber();
		Pwd = user.getPassword();
		pwd2MD5 = MD5Util.MD5(MD5Util.MD5(Pwd));
		region = "";
	}
	
	/**
	 * 得到相应活动详情
	 * @param mid
	 */
	public void GetMerChantActivityDetail(int mid){
		// The mid becomes the "mid" request key. The result goes only to the listener set with
		// setGetMerchantActivityDetailBack.
		new GetMerChantActivityAnsyTask(context,mid).execute();
	}

	/**
	 * 获取行业及附加信息
	 */
	public void GetCategoryListTask(){
		new GetCategoryListTask(context).execute();
	}

	/**
	 * 获取广告数据
	 */
	public void GetAdvListTask(){
		new GetAdvListTask(context).execute();
	}

	/**
	 * 获取推荐或搜索列表
	 */
	public void GetRecommendListTask(String region){
		// This argument is sent under the "location" key. The "region" key always carries the
		// instance field set in the constructor.
		new GetRecommendListTask(context,region).execute();
	}
	/**
	 * 获取相册列表
	 */
	public void GetAlbumListTask(int id){
		new GetAlbumListTask(context,id).execute();
	}

	public static Bitmap resizeImage(Bitmap bitmap, Context context, int w,
			int h){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;   
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), 0, opts);
		return null;

	}

	/**
	 * 根据传入的URL，对图片进行加载。如果这张图片已经存在于SD卡中，则直接从SD卡里读取，否则就从网络上下载。
	 * 
	 * @param imageUrl
	 *            图片的URL地址
	 * @param mImageLoader
	 *            用于缓存图片的ImageLoader
	 * @return 返回下载的Bitmap对象，或者从SD卡中读取得到的Bitmap对象。
	 */
	public static Bitmap loadImage(final String imageUrl
			, ImageLoader mImageLoader ) {
		// Finds the cache file first. When it is missing, the download step writes it and also
		// decodes and caches it, so on a first load the file is decoded twice.
		File imageFile = new File(getImagePath(imageUrl));
		if (!imageFile.exists()) {
			downloadImageToSDCard(imageUrl,mImageLoader);
		}
		if (imageUrl != null) {
			// Decodes the cached file through ImageLoader with 100 as the sampling argument. A
			// failed download leaves no file, so the decode yields null and the method returns
			// null.
			Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
					imageFile.getPath(),100);
			if (bitmap != null) {
				// Stores the bitmap under its URL so ImageLoader can serve it from memory later.
				mImageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 根据传入的URL，获取图片在SD卡中的路径。
	 */
	public static String getImagePath(String imageUrl) {
		// Keeps only the text after the last slash as the file name, so "x/y/pic.jpg" maps to
		// "<external storage>/PhotoWallFalls/pic.jpg". With no slash, lastIndexOf gives -1 and the
		// whole URL becomes the name. Two URLs ending in the same name share one file.
		int lastSlashIndex = imageUrl.lastIndexOf("/");
		String imageName = imageUrl.substring(lastSlashIndex + 1);
		String imageDir = Environment.getExternalStorageDirectory().getPath()
				+ "/PhotoWallFalls/";
		File file = new File(imageDir);
		// Creates the cache directory as a side effect, so any call to this method, even a plain
		// path lookup, can touch external storage.
		if (!file.exists()) {
			file.mkdirs();
		}
		String imagePath = imageDir + imageName;
		return imagePath;
	}

	/**
	 * 将一张图片存储到SD卡中
	 */
	public  static void downloadImageToSDCard(String imageUrl,ImageLoader mImageLoader) {
		HttpURLConnection con = null;
		File imageFile = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			// Waits at most 5 seconds to connect and 15 seconds between reads. A timeout throws
			// and lands in the catch below.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(15 * 1000);
			con.setDoInput(true);
			con.setDoOutput(false);
			bis = new BufferedInputStream(con.getInputStream());
			imageFile = new File(getImagePath(imageUrl));
			bos = new BufferedOutputStream(new FileOutputStream(imageFile));
			byte[] buffer = new byte[1024];
			int len;
			// Copies the body in 1024-byte chunks until read returns -1, flushing after every
			// chunk.
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				bos.flush();
			}
		}catch (Exception e) {
			e.printStackTrace();
			if (imageFile != null) {
				imageFile.delete();
				imageFile = null;
			}
		} finally {
			try {
				// Closes the input stream, then the output stream, then the connection. Each is
				// checked for null because a failure can happen before it is opened.
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The bitmap is decoded and cached only when the copy finished without an exception.
		if (imageFile != null) {
			Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
					imageFile.getPath(),100);
			if (bitmap != null) {
				mImageLoader.addBitmapToMemoryCache(imageUrl,bitmap);
			}

		}

	}
	
	/**
	 * Unlike the other Get methods, this one uses the context passed in rather than the stored
	 * one. The payment password is hashed inside the task constructor, not here.
	 */
	public void GetPreferentialPayTask(Context context,String muserid,String paypwd,String rectype,double totalprice,double coin,double cash){
		new GetPreferentialPayAnyTask(context,muserid,paypwd,rectype,totalprice,coin,cash).execute();
	}
	
	/**
	 * The id becomes the "mid" request key. The result goes only to the listener set with
	 * setMerchanfeedbackCallBack.
	 */
	public void GetMerchanfeedbackCallBackPayTask(int id){
		new GetMerchanfeedbackCallBackAnyTask(context,id).execute();
	}
	
	
	/**
	 * The id becomes the "mid" request key. The result goes only to the listener set with
	 * setMerchantCancelCallBack.
	 */
	public void GetMerchantCancelTask(int id){
		new GetMerchantCancelAnyTask(context,id).execute();
	}
	
	
	
	public interface OnGetMerchantActivityDetailBack{
		/**
		 * 成功时调用此方法
		 * @param detail
		 */
		public void OnGetMerchantActivityDetailSuccessBack(MerchantShopeDetailVo detail);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnGetMerchantActivityDetailFailureBack(String text);
	}
	
	/**
	 * Expects the parser to produce a map with "result", "text" and "shopDetail" entries. The
	 * whole map is null when posting or JSON building fails.
	 */
	private class GetMerChantActivityAnsyTask extends AsyncTask<Void, Void, Map<String,Object>>{
		private Long timeStamp;
		private String Signature;

		private Context context;
		private int mid;
		
		GetMerChantActivityAnsyTask(Context context,int mid){
			this.context = context;
			this.mid = mid;
			// The timestamp is taken when the task is built, not when it runs. For example,
			// 12345678 ms becomes 12345 seconds, and integer division drops the remainder.
			timeStamp = System.currentTimeMillis()/1000;
			// With UserId "42" and hashed password "h", the signed string at 12345 seconds is
			// "42#h#12345". Each task class builds its signature the same way.
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> map = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				requestJsonData.put("mid", mid);
				String loginUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_detile);
				RequestVo requestVo = new RequestVo(loginUrl, requestJsonData, new MerchantShopeDetailParser());
				// MerchantShopeDetailParser decides the shape of the returned object, and the cast
				// assumes it is a map.
				map = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if(resultMap != null){
				String result = (String)resultMap.get("result");
				String text = (String)resultMap.get("text");
				// Only the exact string "success" counts. Any other value, including a missing
				// one, reaches the failure callback with the server's "text".
				if("success".equals(result)){
					MerchantShopeDetailVo vo = new MerchantShopeDetailVo();
					vo = (MerchantShopeDetailVo) resultMap.get("shopDetail");
					Log.i("Shine", vo.toString());
					Log.i("Shine", "mmmm");
					if(getMerchantActivityDetailBack != null)
						getMerchantActivityDetailBack.OnGetMerchantActivityDetailSuccessBack(vo);
				}else{
					if(getMerchantActivityDetailBack != null)
						getMerchantActivityDetailBack.OnGetMerchantActivityDetailFailureBack(text);
					
				}
			}else{
				// A null map means the request or parsing produced nothing, so the listener gets
				// the signin_failed_info resource string instead of server text.
				if(getMerchantActivityDetailBack != null)
					getMerchantActivityDetailBack.OnGetMerchantActivityDetailFailureBack(context.getString(R.string.signin_failed_info));
			}
		}
		 
	}
	
	

	public interface IOnCategoryListCallBack {
		/**
		 * 成功时调用此方法
		 * @param result
		 */
		public void OnCategorySuccessBack(MerchantVo result);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnCategoryFailureBack(String text);
	}

	/**
	 * 获取行业及附加信息
	 */
	private class GetCategoryListTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;

		GetCategoryListTask(Context context){
			this.context = context;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				// The type is always sent as "0" for this request.
				requestJsonData.put("type", "0");
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_category_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantRecommentParser());
				// The response is parsed by MerchantRecommentParser into a MerchantVo that carries
				// category, region and order lists.
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return merchantVo;
		}


		@Override
		protected void onPostExecute(MerchantVo result) {

			if(result != null){
				if("success".equals(result.getResult())){
					List<MerchantCategoryInfo> categoryList = result.getCategorys();
					List<MerchantRegionInfo> regionList = result.getRegions();
					List<MerchantOrderInfo> orderList = result.getOrders();

					// Records whether at least one of the three lists was stored. This flag, not
					// the server's result alone, decides between success and failure.
					boolean updated = false;
					// Each list is deleted and then rewritten only when the response holds at
					// least one entry. An empty or missing list leaves the stored copy untouched.
					if(categoryList != null && categoryList.size() > 0){
						MerAuthorityManager.deleteMerCategory(context);
						MerAuthorityManager.updateMerCategory(context, categoryList);
						updated = true;
					}

					if(regionList != null && regionList.size() > 0){
						MerAuthorityManager.deleteMerRegion(context);
						MerAuthorityManager.updateMerRegion(context, regionList);
						updated = true;
					}

					if(orderList != null && orderList.size() > 0){
						MerAuthorityManager.deleteMerOrder(context);
						MerAuthorityManager.updateMerOrder(context, orderList);
						updated = true;
					}
					// Example: 3 categories, no regions and no orders replaces the categories and
					// reports success. All three empty reports failure with the server text. A
					// result other than "success" reaches neither callback.
					if(onCategoryListCallBack != null){
						if(updated)
							onCategoryListCallBack.OnCategorySuccessBack(result);
						else
							onCategoryListCallBack.OnCategoryFailureBack(result.getText());

					}

				}

			}else{
				// A null result, from a failed post or a JSONException, reports the generic
				// sign-in failure string.
				if(onCategoryListCallBack != null)
					onCategoryListCallBack.OnCategoryFailureBack(context.getString(R.string.signin_failed_info));
			}

			super.onPostExecute(result);
		}

	}

	public interface IOnAdvListCallBack {
		/**
		 * 成功时调用此方法
		 * @param result
		 */
		public void OnAdvSuccessBack(MerchantVo result);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnAdvFailureBack(String text);
	}

	/**
	 * 获取广告数据
	 */
	private class GetAdvListTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;

		GetAdvListTask(Context context){
			this.context = context;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_adv_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantAdvParser());
				// MerchantAdvParser fills the advertisement list of the returned MerchantVo.
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return merchantVo;
		}


		@Override
		protected void onPostExecute(MerchantVo result) {

			if(result != null){
				if("success".equals(result.getResult())){

					List<MerchantAdvInfo> advinfoList = result.getAdvs();

					// Stored advertisements are replaced only when the response holds at least one
					// entry. A successful response with no entries is reported as a failure with
					// the server text.
					if(advinfoList != null && advinfoList.size() > 0){
						MerAuthorityManager.deleteMerAdv(context);
						MerAuthorityManager.updateMerAdv(context, advinfoList);
						if(onAdvListCallBack != null)
							onAdvListCallBack.OnAdvSuccessBack(result);
					}
					else{
						if(onAdvListCallBack != null)
							onAdvListCallBack.OnAdvFailureBack(result.getText());
					}
				}else{
					// A result other than "success" is reported with the generic string, not the
					// server's text.
					if(onAdvListCallBack != null)
						onAdvListCallBack.OnAdvFailureBack(context.getString(R.string.signin_failed_info));
				}
			}else{
				if(onAdvListCallBack != null)
					onAdvListCallBack.OnAdvFailureBack(context.getString(R.string.signin_failed_info));
			}
		}

	}

	public interface IOnRecommendListCallBack {
		/**
		 * 成功时调用此方法
		 * @param result
		 */
		public void OnRecommendSuccessBack(MerchantVo result);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnRecommendFailureBack(String text);
	}

	/**
	 * 获取推荐或搜索列表
	 */
	private class GetRecommendListTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;
		private String curRegion;

		GetRecommendListTask(Context context,String region){
			this.context = context;
			this.curRegion = region;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				// The location fix is read and the location client stopped on the background
				// thread before the request is built. The fix may be null.
				double[] currentLacation = locationUtil.getCurrentLacation();
				locationUtil.stopBaidu();
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The "region" key comes from the instance, set at construction. The task's own
				// region argument is sent as "location".
				requestJsonData.put("region", region);
				requestJsonData.put("location", curRegion);
				// Latitude and longitude are sent only when a fix was obtained. Index 0 is sent as
				// "lat" and index 1 as "lng".
				if(currentLacation != null){
					requestJsonData.put("lat", currentLacation[0]);
					requestJsonData.put("lng", currentLacation[1]);
				}
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_recommend_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantRecommentParser());
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return merchantVo;
		}


		@Override
		protected void onPostExecute(MerchantVo result) {

			if(result != null){
				if("success".equals(result.getResult())){

					List<MerchantShopInfo> shopList = result.getShops();	

					// Stored recommended shops are replaced only when the response holds at least
					// one shop. A successful but empty list goes to the failure callback with the
					// server text.
					if(shopList != null && shopList.size() > 0){
						MerAuthorityManager.deleteMerRecommendShop(context);
						MerAuthorityManager.updateMerRecommendShop(context, shopList);
						if(onRecommendListCallBack != null)
							onRecommendListCallBack.OnRecommendSuccessBack(result);
					}
					else{
						if(onRecommendListCallBack != null)
							onRecommendListCallBack.OnRecommendFailureBack(result.getText());
					}
				}else{
					// A result other than "success" is reported with the generic string, not the
					// server's text.
					if(onRecommendListCallBack != null)
						onRecommendListCallBack.OnRecommendFailureBack(context.getString(R.string.signin_failed_info));
				}
			}else{
				if(onRecommendListCallBack != null)
					onRecommendListCallBack.OnRecommendFailureBack(context.getString(R.string.signin_failed_info));
			}
		}

	}


	public interface IOnMerchantAlbumCallBack {
		/**
		 * 成功时调用此方法
		 * @param result
		 */
		public void OnAlbumSuccessBack(MerchantVo result);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnAlbumFailureBack(String text);
	}

	/**
	 * 获取相册列表
	 */
	private class GetAlbumListTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;
		private int id;

		GetAlbumListTask(Context context,int id){
			this.context = context;
			this.id = id;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The album id is sent under the "mid" key.
				requestJsonData.put("mid", id);
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_album_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantRecommentParser());
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return merchantVo;
		}


		@Override
		protected void onPostExecute(MerchantVo result) {

			if(result != null){
				if("success".equals(result.getResult())){

					// Unlike the category, advertisement and recommend tasks, album results are
					// not stored. The whole MerchantVo is handed straight to the listener.
					if(onMerchantAlbumCallBack != null)
						onMerchantAlbumCallBack.OnAlbumSuccessBack(result);

				}else{
					if(onMerchantAlbumCallBack != null)
						onMerchantAlbumCallBack.OnAlbumFailureBack(result.getText());
				}
			}else{
				if(onMerchantAlbumCallBack != null)
					onMerchantAlbumCallBack.OnAlbumFailureBack(context.getString(R.string.signin_failed_info));
			}
		}
	}

	public interface MerchantPreferentialPayCallBack {
		/**
		 * 成功时调用此方法
		 * @param text
		 */
		public void OnPreferentialPaySuccessBack(String text);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OPreferentialPayFailureBack(String text);
	}

	/**
	 * Returns the map built by AdvBaseParser. Only its "result" and "text" entries are read.
	 */
	private class GetPreferentialPayAnyTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private Long timeStamp;
		private String Signature;
		private Context context;
		private String paypwd;
		private String rectype;
		private double totalprice;
		private double coin;
		private double cash;
		private String muserid;

		/**
		 * 相应的提供者进行付款
		 */
		GetPreferentialPayAnyTask(Context context,String muserid,String paypwd,String rectype,double totalprice,double coin,double cash){
			this.context = context;
			// The payment password is hashed twice, like the login password, before it is kept.
			// The plain value is not stored in the task.
			this.paypwd = MD5Util.MD5(MD5Util.MD5(paypwd));
			this.rectype = rectype;
			this.totalprice = totalprice;
			this.coin = coin;
			this.cash = cash;
			this.muserid = muserid;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> map = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The amounts go out as JSON numbers exactly as passed. Nothing here checks that
				// coin and cash add up to totalprice.
				requestJsonData.put("paypwd", paypwd);
				requestJsonData.put("totalprice", totalprice);
				requestJsonData.put("muserid", muserid);
				requestJsonData.put("rectype", rectype);
				requestJsonData.put("coin", coin);
				requestJsonData.put("cash", cash);
				// This request builds its URL with getEshopeUrlHTTPs and posts with
				// NetUtil.jsonPost, while the other tasks use getEshopeUrlHTTP and httpJsonPost.
				String getSpecialShopPayUs = TaldazoHttpUtils.getEshopeUrlHTTPs(context, R.string.get_special_shop_pay_url);
				RequestVo requestVo = new RequestVo(getSpecialShopPayUs, requestJsonData, new AdvBaseParser());
				map = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				String text = (String)result.get("text");
				String resultTest = (String)result.get("result");
				if("success".equals(resultTest)){
					if(merchantPreferentialPayCallBack != null)
						merchantPreferentialPayCallBack.OnPreferentialPaySuccessBack("");
				}else{
					if(merchantPreferentialPayCallBack != null)
						merchantPreferentialPayCallBack.OPreferentialPayFailureBack(text);
				}
			}else{
				if(merchantPreferentialPayCallBack != null)
					merchantPreferentialPayCallBack.OPreferentialPayFailureBack(context.getString(R.string.signin_failed_info));
			}
		}

	}
	
	public interface MerchantCancelCallBack {
		/**
		 * 成功时调用此方法
		 * @param text
		 */
		public void OnMerchantCancelSuccessBack(String text);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnMerchantCancelFailureBack(String text);
	}
	
	
	/**
	 * 取消预约
	 */
	private class GetMerchantCancelAnyTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;
		private int id;

		GetMerchantCancelAnyTask(Context context,int id){
			this.context = context;
			this.id = id;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The id is sent under the "mid" key, next to the shared credential fields.
				requestJsonData.put("mid", id);
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_album_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantRecommentParser());
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return merchantVo;
		}

		
		@Override
		protected void onPostExecute(MerchantVo result) {
			if(result != null){
				// The outcome is read from the result field only. Success passes an empty string,
				// and failure passes the server's text.
				String text = result.getResult();
				if("success".equals(text)){
					if(merchantCancelCallBack != null)
						merchantCancelCallBack.OnMerchantCancelSuccessBack("");
				}else{
					if(merchantCancelCallBack != null)
						merchantCancelCallBack.OnMerchantCancelFailureBack(result.getText());
				}
			}else{
				if(merchantCancelCallBack != null)
					merchantCancelCallBack.OnMerchantCancelFailureBack(context.getString(R.string.signin_failed_info));
			}
		}
	}

	public interface MerchanfeedbackCallBack {
		/**
		 * 成功时调用此方法
		 * @param text
		 */
		public void OnMerchanfeedbackSuccessBack(String text);
		/**
		 * 失败时调用此方法
		 * @param text
		 */
		public void OnMerchanfeedbackFailureBack(String text);
	}

	/**
	 * 用户评论
	 */
	private class GetMerchanfeedbackCallBackAnyTask extends AsyncTask<Void, Void, MerchantVo>{
		private Long timeStamp;
		private String Signature;

		private Context context;
		private int id;

		GetMerchanfeedbackCallBackAnyTask(Context context,int id){
			this.context = context;
			this.id = id;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}

		@Override
		protected MerchantVo doInBackground(Void... params) {

			MerchantVo merchantVo = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The id is sent under the "mid" key, next to the shared credential fields.
				requestJsonData.put("mid", id);
				String requestUrl = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.merchant_album_url);
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MerchantRecommentParser());
				merchantVo = (MerchantVo) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return merchantVo;
		}

		
		@Override
		protected void onPostExecute(MerchantVo result) {
			if(result != null){
				// Success passes an empty string, and any other result passes the server's text to
				// the failure callback.
				String text = result.getResult();
				if("success".equals(text)){
					if(merchanfeedbackCallBack != null)
						merchanfeedbackCallBack.OnMerchanfeedbackSuccessBack("");
				}else{
					if(merchanfeedbackCallBack != null)
						merchanfeedbackCallBack.OnMerchanfeedbackFailureBack(result.getText());
				}
			}else{
				if(merchanfeedbackCallBack != null)
					merchanfeedbackCallBack.OnMerchanfeedbackFailureBack(context.getString(R.string.signin_failed_info));
			}
		}
	}
	
	/**
	 * Starts one request that sends the phone number, region code and muserid. The result goes
	 * only to the listener set with setGetMerchantConfig.
	 */
	public void reqRebateData(Context context,String installPhone,String regioncode,String muserid){
		new GetRebateTask(context, installPhone, regioncode, muserid).execute();
	}
	private class GetRebateTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private Long timeStamp;
		private String Signature;

		private Context context;
		private String installPhone;
		private String regioncode;
		private String muserid;

		/**
		 * Unlike the other tasks, this constructor is public and stores its arguments after
		 * computing the signature. The order does not matter because the signature uses only
		 * instance credentials and the time.
		 */
		public GetRebateTask(Context context,String installPhone,String regioncode,String muserid) {
			this.context = context;
			timeStamp = System.currentTimeMillis()/1000;
			Signature = MD5Util.MD5(UserId + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
			this.installPhone =installPhone;
			this.regioncode = regioncode;
			this.muserid = muserid;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> map = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", UserId);
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);

				// The phone number is sent as "telnumber" and the region code as "region",
				// overriding nothing from the instance's region field.
				requestJsonData.put("telnumber", installPhone);
				requestJsonData.put("region", regioncode);
				requestJsonData.put("muserid", muserid);
				String configurl = TaldazoHttpUtils.getEshopeUrlHTTP(context,R.string.merchant_config);
				RequestVo requestVo = new RequestVo(configurl, requestJsonData, new ExchangeMerRebateParser());
				// ExchangeMerRebateParser is expected to return a map with "result", "text",
				// "cycode" and "list" entries.
				map = (Map<String,Object>) NetUtil.httpJsonPost(context, requestVo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}

		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				// Read before the success check but used only on the success path.
				String cycode = (String) resultMap.get("cycode");
				if ("success".equals(result)) {
					List<String> lists = new ArrayList<String>();
					lists = (List<String>) resultMap.get("list");
					if (getMerchantConfig != null){
						// The "cycode" string is passed as the first argument and the "list" entry
						// as the second. The list may be null if the parser left it out.
						getMerchantConfig.OngetMerchantConfigSuccess(cycode,lists);
					}
				} else {
					if (getMerchantConfig != null){
						getMerchantConfig.OngtMerchantConfigFailureBack(text);
					}
				}
			} else {
				if (getMerchantConfig != null){
					// A null map, from a failed post or a JSONException, reports the generic
					// sign-in failure string.
					getMerchantConfig.OngtMerchantConfigFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	


	/**
	 * 商户配置回调接口
	 */
	public interface GetMerchantConfig {  
         /**
          * Receives the "cycode" value as mcategorycode and the response's "list" entry as
          * regionList.
          */
         void OngetMerchantConfigSuccess(String mcategorycode,List<String> regionList);  
         /**
          * Receives the server's "text" on a non-success result, or the signin_failed_info string
          * when nothing came back.
          */
         void OngtMerchantConfigFailureBack(String text);
    }

}
