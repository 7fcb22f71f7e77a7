/*
 * Shows one merchant ad's name, id and reward text, plus a QR code image built from the ad's
 * two-dimension code value taken from the launching intent. onCreate resolves the logged-in user
 * and its info and builds an AdvHttpUtils that reports scan outcomes back to this activity. A
 * pop-up menu either saves the QR bitmap to storage and the gallery, or opens a scanner whose
 * result goes to QRCodeUtil.CheckCode with that same user and helper. The scan callbacks then open
 * a follow-up screen with the returned uuid, or show the message in a dialog.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.video.BitmapUtils;
import com.lormelix.view.PopMemuView;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;

public class MerchantCodeActivity extends ActivityBase implements View.OnClickListener, AdvHttpUtils.OnMerchantCodeCallBacklLister,AdvHttpUtils.OnAdvSetScanQRCodeTaskBack{
	public static String QRCODE_CODE = "qrcode_code";
	public static String QRCODE_CHOUCKCODE = "qrcode_chouckcode";
	public static String ADV_ID = "adv_ad";
	private final String TAG = "MerchantCodeActivity";

	private View back;
	private TextView merchantcode_adv_id;
	private TextView merchantcode_adv_code;
	private TextView merchantcode_adv_name;
	private ImageView iv_qr_code;
	private String codeHead;
	private LinearLayout merchantcode_reward_ly;
	private View btn_more_select;
	private PopMemuView popMemuView;

	private AndroidConfiguration configuration;
	private User mLoginUser;
	private UserInfo userInfo;
	private AdvHttpUtils advHttpUtils;
	private Bitmap codeImage;
	private AdAdListVo adlistvo;
	private String advid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantcode);

		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		// advHttpUtils is later handed to QRCodeUtil.CheckCode, so scan outcomes arrive in the
		// OnAdvSet, OnLogo and OnShopping callback methods of this activity.
		advHttpUtils.setSetScanQRCodeTaskBack(this);
		
		// initView must run before setData, because setData writes into the views it looks up and
		// initPopMemuData anchors the menu to btn_more_select.
		initView();
		setData();
	}

	private void setData() {
		// The ad record arrives as a Serializable extra and is kept in adlistvo, because the
		// reward click and the saved file name read its advid later.
		adlistvo = (AdAdListVo) getIntent().getSerializableExtra(AdvListActivity.ADVLISTDETAILS);
		merchantcode_adv_name.setText(adlistvo.getName());
		merchantcode_adv_id.setText(adlistvo.getAdvid());
		merchantcode_adv_code.setText(adlistvo.getRewardText());
		codeHead = getString(R.string.qr_merchantcode_head);
		// The QR image encodes the ad's two-dimension code value, which is passed in through the
		// parameter named userId.
		setQRCodeImage(adlistvo.getTwoDimensCode());

		initPopMemuData();
	}

	/**
	 * The bitmap is kept in codeImage for the save menu item; when null comes back, the image view
	 * is left unchanged and a later save writes nothing.
	 */
	private void setQRCodeImage(String userId) {
		codeImage = QRCodeUtil.getQRCodeImage(this, userId);
		if (codeImage != null) {
			iv_qr_code.setImageBitmap(codeImage);
		}
	}

	private void initView() {
		back = findViewById(R.id.back);
		btn_more_select = findViewById(R.id.btn_more_select);
		btn_more_select.setOnClickListener(this);
		back.setOnClickListener(this);
		merchantcode_reward_ly = (LinearLayout) findViewById(R.id.merchantcode_reward_ly);
		merchantcode_reward_ly.setOnClickListener(this);
		merchantcode_adv_code = (TextView) findViewById(R.id.merchantcode_adv_code);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		merchantcode_adv_name = (TextView) findViewById(R.id.merchantcode_adv_name);
		merchantcode_adv_id = (TextView) findViewById(R.id.merchantcode_adv_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_more_select:
			// popMemuView already exists here, since setData called initPopMemuData during
			// onCreate.
			popMemuView.changeShowStatus();
			break;
		case R.id.merchantcode_reward_ly:
			Intent intent = new Intent(this, AdvRewardActivity.class);
			// AdvRewardActivity receives the ad id under the ADV_ID key.
			intent.putExtra(ADV_ID, adlistvo.getAdvid());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Menu labels come from the qr_code_menu array; position 0 saves the code image and any other
	 * position starts a scan.
	 */
	private void initPopMemuData() {
		String[] infoList = getResources().getStringArray(R.array.qr_code_menu);
		popMemuView = new PopMemuView(this, getResources().getDimensionPixelOffset(
				R.dimen.menu_qr_code));
		popMemuView.setNameData(infoList);
		popMemuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					String timeStamp = "QR_" + adlistvo.getAdvid();
					// For advid "A12" the prefix is "IMG_QR_A12_"; createTempFile appends a unique
					// number and ".jpg", so repeated saves of the same ad do not overwrite each
					// other.
					String imageFileName = "IMG_" + timeStamp + "_";

					String filePath = BitmapUtil.getPictureStorePath(
							MerchantCodeActivity.this,
							R.id.default_application_sdpath);

					try {
						File photoFilePath = new File(filePath);
						File photoFile = File.createTempFile(imageFileName,
								".jpg", photoFilePath);

						if (codeImage != null) {
							BitmapUtil
									.saveBitmap(MerchantCodeActivity.this,
											codeImage, photoFile);
						}
						// The file must exist and be non-empty, so a skipped or failed write (for
						// example codeImage null) leaves no empty file behind; it is deleted
						// instead.
						if (photoFile.exists() && photoFile.length() > 0) {
							Toast.makeText(
									MerchantCodeActivity.this,
									MerchantCodeActivity.this.getString(
											R.string.phone_save_as,
											photoFile.getPath()),
									Toast.LENGTH_LONG).show();
							// Registering the file lets it appear in the device gallery.
							BitmapUtils.addImageGallery(
									MerchantCodeActivity.this, photoFile);
						} else {
							photoFile.delete();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					popMemuView.changeShowStatus();
				} else {
					//扫二维码
					popMemuView.changeShowStatus();
					Intent intent=new Intent(MerchantCodeActivity.this,CaptureActivity.class);
					// Request code 50001 is the value onActivityResult matches to recognise the
					// scan result.
					startActivityForResult(intent, 50001);
				}
			}
		});

		popMemuView.setXYoff(btn_more_select, 0,
				-3);
	}
	
	/**
	 * 扫码结果回调
	 *@param requestCode 
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and results for other request codes are ignored.
		if (resultCode==RESULT_OK&&requestCode==50001) {
			final String codeMsg=data.getStringExtra(CaptureActivity.RESULT_TITLE);
			// CheckCode receives the scanned text along with the user, user info and advHttpUtils;
			// its outcome returns through the callbacks below.
			QRCodeUtil.CheckCode(MerchantCodeActivity.this, codeMsg,mLoginUser,advHttpUtils,userInfo);
		}
	}
	
	/**
	 * 提示内容显示
	 *@param errortext
	 */
	public void QRBackShow(String errortext){
		// The listener ignores which button was pressed, so the dialog only informs the user.
		new DialogUtil(this).showQRNormal(MerchantCodeActivity.this, errortext, new DialogUtil.OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
				
			}
		});
	}

	@Override
	public void OnMerchantCodeSuccessBack(String code) {
	}

	@Override
	public void OnMerchantCodeFailureBack(String message) {
	}
	
	/**
	 * 设置二维码回调
	 *@param message
	 */
	@Override
	public void OnAdvSetScanQRCodeSuccessBack(String message) {
		QRBackShow(message);
	}
	/**
	 * 设置二维码回调
	 *@param message
	 */
	@Override
	public void OnAdvSetScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}
	
	/**
	 * 设置web登录二维码
	 *@param message
	 *@param uuid
	 */
	@Override
	public void OnLogoScanQRCodeSuccessBack(String message, String uuid) {
		// On a successful web login scan, ScanQRcodeActivity is opened with the uuid under the
		// "uuid" key; the message itself is not shown.
		Intent intent=new Intent(this,ScanQRcodeActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
	}
	/**
	 * 设置web登录二维码回调
	 *@param message
	 */
	@Override
	public void OnLogoScanQRCodeFailureBack(String message) {
		QRBackShow(message);
	}
	
	/**
	 * 网站二维码登录
	 *@param message
	 *@param uuid
	 */
	@Override
	public void OnShoppingLoginQRCODESuccessBack(String message, String uuid) {
		// The shopping login screen receives the uuid under the same "uuid" key.
		Intent intent=new Intent(this,ShoppingLoginActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
	}
	/**
	 * 网站二维码登录回调
	 *@param message
	 */
	@Override
	public void OnShoppingLoginQRCODEFailureBack(String message) {
		QRBackShow(message);
	}
}
