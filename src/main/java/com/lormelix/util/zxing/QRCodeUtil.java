/*
 * Builds QR code bitmaps from text, decodes a QR code from an image file, and acts on scanned text
 * according to its prefix. CheckCode tests the prefixes in a fixed order and runs only the first
 * branch that matches. That branch may search for a user, check a pay code, start a server task
 * through the given AdvHttpUtils, open the payment or web screen, or query EUnion merchant info.
 * createUserInfoQrCode encodes the same add-friend head that the first CheckCode branch strips
 * off, so scanning a user's own code leads to a user search.
 */
package com.lormelix.util.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.MerchantInfoVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.publicnumber.Util.ChatISMerchant;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.ui.ShoppingPayActivity;
import com.lormelix.ui.WebActivity;
import com.lormelix.util.PayQrUtil;
import com.lormelix.util.SearchUserUtil;
import com.lormelix.util.SpannableUtil;
import com.lormelix.util.zxing.decode.BitmapLuminanceSource;
import com.lormelix.util.zxing.encoding.EncodingHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * 二维码检测
 * 
 */
public class QRCodeUtil {
	
	private static final String TAG="QRCodeUtil";
	/**
	 * Returns null when the content is empty or encoding throws WriterException; otherwise the
	 * bitmap is a square 300dp converted to pixels for this context's display.
	 */
	public static Bitmap getQRCodeImage(Context mContext, String strContent) {
		Bitmap qrCodeBitmap = null;
		try {
			if (!TextUtils.isEmpty(strContent)) {
				qrCodeBitmap = EncodingHandler.Create2DCode(
						strContent,
						ContextUtils.convertDIP2PX(mContext, 300),
						ContextUtils.convertDIP2PX(mContext, 300));
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return qrCodeBitmap;
	}
	
	/**
	 * Empty or null code does nothing. The order of the checks matters: a text that contains
	 * "/qrpay?" is handled as a trade payment before the merchant, ChoosePay and EUnionInfo
	 * prefixes are ever tested.
	 */
	public static void CheckCode(Context context, String code, User user, AdvHttpUtils httpUtils, UserInfo info){
		if(!TextUtils.isEmpty(code)){
			Log.i(TAG, code);
			// The trade-payment branch needs payid > 0, so "/qrpay?" must appear after the first
			// character; at index 0 it falls through to the later checks.
			int payid=code.indexOf("/qrpay?");
			SearchUserUtil searchUserUtil = new SearchUserUtil(context);
			if (code.startsWith(context.getString(R.string.add_friend_pay_head))) {
				String searchContent = code.replaceFirst(context.getString(R.string.add_friend_pay_head), "");
				searchUserUtil.searchUser(searchContent);
				
			}else if(code.startsWith("Pay#")){
				checkPayCode(context, code, user);
			}else if (code.startsWith(context.getString(R.string.qr_scanncode_head))) {
				String uuid = code.replaceFirst(context.getString(R.string.qr_scanncode_head), "");
			
				// Without an AdvHttpUtils the scanned login uuid is ignored silently.
				if(null!=httpUtils){
					httpUtils.SetLogoScanQRCodeTask(uuid);
				}
				
			}else if (code.startsWith(context.getString(R.string.shoping_scanncode_head))) {
				String uuid = code.replaceFirst(context.getString(R.string.shoping_scanncode_head), "");
				if(null!=httpUtils){
					httpUtils.SetShoppingScanQRCodeTask(uuid);
					
				}

			}else if(payid>0){
		    	String uuid=Uri.parse(code).getQueryParameter("tradeNo");
		    	Intent payintent=new Intent(context, ShoppingPayActivity.class);
		    	payintent.putExtra(ShoppingPayActivity.TRAD_NO, uuid);
				context.startActivity(payintent);
				
			}
			// 扫描商户二维码
			else if (code.startsWith(context.getString(R.string.qr_merchantcode_head))) {
				
				// The first "|"-separated segment holds the merchant head followed by the uuid,
				// while the whole code is also sent to SetScanQRCodeTask.
				String[] spStr = code.split("\\|");
				if (spStr == null || spStr.length == 0) {
					return;
				}
				if(null!=httpUtils){
					String uuid = spStr[0].replaceFirst(context.getString(R.string.qr_merchantcode_head), "");
					httpUtils.SetScanQRCodeTask(uuid, code);
				}

			}else if(code.startsWith("ChoosePay#")){
				String searchContent = code.replaceFirst("ChoosePay#", "");
				// "ChoosePay#abc" gives ["abc"] and searches for "abc"; "ChoosePay#abc#1" gives
				// two parts and nothing happens. A merchant account is stopped with a toast before
				// the count is checked, and user must be non-null here.
				String result[] = searchContent.split("#");
				
				if (ChatISMerchant.IsMerchant(context, user.getUserId())) {
					//是商户,不能扫码
					Toast.makeText(context, R.string.merchant_can_not_pay, Toast.LENGTH_SHORT).show();
					return;
				}
				if (result.length == 1) {
					searchUserUtil.searchUser(result[0]);
				}
			}else if (code.startsWith("EUnionInfo#")) {
				final String merchantId = code.replaceFirst("EUnionInfo#", "");
				EUnionHttpUtils httpUtil = new EUnionHttpUtils(context, user);
				EUnionHttpUtils.GetMerchantInfoTask infoTask = httpUtil.new GetMerchantInfoTask(merchantId, new EUnionHttpUtils.GetMerchantInfoCallBack() {
					
					@Override
					public void onSuccess(MerchantInfoVo merchantInfoVo) {
						// Only the exact string "1" counts as an EUnion merchant; any other value,
						// null included, shows the invalid-code toast.
						if ("1".equals(merchantInfoVo.getIs_eunion_merchant())) {
							searchUserUtil.searchUser(merchantId);
						}else {
							Toast.makeText(context, context.getString(R.string.eunion_qr_invalid), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailed(String result) {
						Toast.makeText(context, context.getString(R.string.eunion_qr_invalid), Toast.LENGTH_SHORT).show();
					}
				});
				// The result arrives through the callback, so CheckCode returns before the search
				// or toast happens.
				infoTask.execute();
			}else{
				Log.i(TAG, code);
                // Any other text is opened as a web page only when the whole text matches
                // SHAKE_URL; otherwise an error toast is shown.
                Matcher m = SpannableUtil.SHAKE_URL.matcher(code);
                if(m.matches()){
                	String url=code;
                	if(!url.toLowerCase().startsWith("http://")&&!url.toLowerCase().startsWith("https://")){
                		url="http://"+url;
                	}
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", url);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }else{
                	Toast.makeText(context, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
                }
			}
		}
	}
	
	private static void checkPayCode(Context context , String code , User user) {
		PayQrUtil payUtil = new PayQrUtil(context, user);
		payUtil.checkPayCode(code);
	}
	
	/**
	 * Returns null when the path is empty or when no readable QR code is found; decode errors are
	 * only printed.
	 */
	public static Result scanningImage(String path){
		Result result=null;
		if(!TextUtils.isEmpty(path)){
			QRCodeReader reader=new QRCodeReader();
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();     
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decodeFile only fills outWidth and outHeight
			// and returns no pixels, so the size is known before the real decode.
			options.inJustDecodeBounds = true;
			Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			// The image is shrunk toward a height of about 200 px: a 1000 px tall image gives 5,
			// while a 150 px image gives 0, which is raised to 1.
			int sampleSize = (int) (options.outHeight / (float) 200);
			if (sampleSize <= 0)
				sampleSize = 1;
			options.inSampleSize = sampleSize;
			scanBitmap = BitmapFactory.decodeFile(path, options);
			BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);  
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source)); 
			try {
				result=reader.decode(bitmap,hints);
				result = reader.decode(bitmap, hints);
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 創建用戶二維碼
	 * @param context
	 * @param userId
	 * @return
	 */
	public static Bitmap createUserInfoQrCode(Context context, String userId){
		// The code is the add-friend head followed by the user id, the form that CheckCode's first
		// branch turns back into a user search.
		String code=context.getString(R.string.add_friend_pay_head) + userId;
		return QRCodeUtil.getQRCodeImage(context, code);
	}
}
