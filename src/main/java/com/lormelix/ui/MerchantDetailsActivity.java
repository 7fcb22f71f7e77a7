/*
 * Shows one merchant shop's details, picked by an integer id passed in the launching intent, and
 * offers calling, map, album, pay, add-friend and share actions on it. On creation the views are
 * bound first, then two requests start: one for the shop detail and one for its album list. Their
 * results arrive through callbacks in either order and share the fields merchantShopeDetailVo,
 * albums, shopAlbumInfo and detailLoaded, so each callback patches what the other may already have
 * done. A top-right popup menu launches QR scanning, whose decoded text is handed to QRCodeUtil
 * together with advHttpUtils; that helper's results come back through the OnAdv, OnLogo and
 * OnShopping callbacks here.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.MerchantAlbumInfo;
import com.lormelix.bo.MerchantShopeDetailVo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.call.CallUtil;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.e_wallet.BalanceActivity;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.manager.MerchantHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.SearchUserUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.view.PopMemuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MerchantDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MerchantHttpUtils.OnGetMerchantActivityDetailBack,
		AdvHttpUtils.OnAdvSetScanQRCodeTaskBack,
		MerchantHttpUtils.IOnMerchantAlbumCallBack
{
	/**
	 * Intent extra key under which callers must put the merchant id as an int; InitBaseDate reads
	 * it with getInt, so a missing key yields 0.
	 */
	public static String GET_MID = "get_mid";
	private AnimationDrawable aDrawable;
	private AdvHttpUtils advHttpUtils;
	private View merchant_detail_addfriend_View;
	private RelativeLayout merchant_detail_addfriend_rl;
	private LinearLayout loading_view;
	private ProgressBar progressBar;
	private ImageView btn_more_select, merchantdetail_icon_iv,
			merchantdetail_friend_iv, back;
	private RelativeLayout merchantdetail_addrres_rl, merchantdetail_phone_rl,
			merchantdetail_phone_rl2;
	private int mid;
	private SharedPreferences mPref;
	private User mLoginUser;
	private AndroidConfiguration configuration;
	private UserInfo userInfo;
	private MerchantHttpUtils httpUtils;
	private PopMemuView popMemuView;
	/**
	 * Icons for the popup menu, matched by index to the merchant_menu_main string array and to the
	 * positions handled in onItemClick (0 scan, 1 wallet, 2 share, 3 moment).
	 */
	private int[] iconMenuMore = { R.drawable.btn_menu_scan,
			R.drawable.btn_menu_wallet_ic, R.drawable.btn_menu_friend_ic,
			R.drawable.btn_menu_moments_ic };
	// TV
	private TextView merchantdetail_name_tv, merchantdetail_rebate_tv,
			merchantdetail_userid_tv, merchantdetail_addrres_tv,
			merchantdetail_phone_tv, merchantdetail_time_tv,
			merchantdetail_introduce_tv, merchantdetail_phone_2tv,
			merchantdetial_number_tv;
	// View
	private View merchantdetail_phone_view2;
	private Button button2;
	/**
	 * Shared by both phone rows and created on first use; the address row builds its own CallUtil
	 * with different flags instead.
	 */
	private CallUtil mCallUtil;
	private SearchUserUtil searchUserUtil;
	private String address;
	/**
	 * Read from preferences in InitBaseDate; the value "M" hides the pay button in InitDate.
	 */
	private String usertype;
	/**
	 * Holds the last share text built from the shop detail by menu items 2 and 3.
	 */
	private String content = "";

	/**
	 * Request code that onActivityResult matches to recognise a return from the QR scanner.
	 */
	private final int MERCHANTDETIAL_SCAN_REQUEST_CODE = 3001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantdetails);
		// Views must be bound before the requests start, because the callbacks write into them.
		InitView();
		InitBaseDate();
	}

	public void InitBaseDate()
	{
		// Throws if the intent carries no extras bundle at all.
		mid = this.getIntent().getExtras().getInt(GET_MID);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// User info is looked up by the logged-in user's phone number and passed to both HTTP
		// helpers.
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);

		httpUtils = new MerchantHttpUtils(this, mLoginUser, userInfo);
		httpUtils.setGetMerchantActivityDetailBack(this);
		// Result arrives in OnGetMerchantActivityDetailSuccessBack or
		// OnGetMerchantActivityDetailFailureBack.
		httpUtils.GetMerChantActivityDetail(mid);

		// Only used as a parameter to QRCodeUtil.CheckCode after a scan; its callbacks are this
		// activity.
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		advHttpUtils.setSetScanQRCodeTaskBack(this);

		httpUtils.GetAlbumListTask(mid);
		httpUtils.setAlbumListCallBack(this);

		// The preference key is the user id followed by the pref_usertype string, so each
		// logged-in user keeps a separate value.
		usertype = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_usertype), null);
	}

	/**
	 * Fills the views from a loaded shop detail and shows or hides the optional rows.
	 */
	public void InitDate(MerchantShopeDetailVo detailVo)
	{
		ImageLoaderWrapper.loadMerchantImage(this, detailVo.getPic(),
				merchantdetail_icon_iv);
		merchantdetail_name_tv.setText(detailVo.getShopname());
		merchantdetail_rebate_tv.setText(String.valueOf(detailVo
				.getFeedback()));
		// Shops without a merchant user id get no add-friend row or divider.
		if (TextUtils.isEmpty(detailVo.getMeruserid()))
		{
			merchant_detail_addfriend_rl.setVisibility(View.GONE);
			merchant_detail_addfriend_View.setVisibility(View.GONE);
		} else
		{
			merchant_detail_addfriend_rl.setVisibility(View.VISIBLE);
			merchant_detail_addfriend_View.setVisibility(View.VISIBLE);
			merchantdetail_userid_tv.setText(detailVo.getMeruserid());
		}
		address = detailVo.getAddress();
		merchantdetail_addrres_tv.setText(detailVo.getAddress());
		merchantdetail_phone_tv.setText(detailVo.getPhone());
		// Opening hours are shown as from and to joined by a dash, for example 9 and 21 give
		// "9-21".
		merchantdetail_time_tv.setText(detailVo.getFromhour() + "-"
				+ detailVo.getTohour());
		// Kept for SkipToAddFriend, which compares it with the logged-in user's id.
		muerUserid = detailVo.getMeruserid();
		merchantdetail_introduce_tv.setText(detailVo
				.getDescription());

		if (TextUtils.isEmpty(detailVo.getPhone2()))
		{
			merchantdetail_phone_rl2.setVisibility(View.GONE);
			merchantdetail_phone_view2.setVisibility(View.GONE);
		} else
		{
			merchantdetail_phone_rl2.setVisibility(View.VISIBLE);
			merchantdetail_phone_view2.setVisibility(View.VISIBLE);
			merchantdetail_phone_2tv.setText(detailVo.getPhone2());
		}
		// The pay button needs a merchant user id and a viewer whose usertype is not "M".
		if (!TextUtils.isEmpty(detailVo.getMeruserid())
				&& !"M".equals(usertype))
		{
			button2.setVisibility(View.VISIBLE);
		} else
		{
			button2.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every view and registers this activity as click listener; the album count label stays
	 * hidden until an album callback shows it.
	 */
	public void InitView()
	{
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_more_select = (ImageView) findViewById(R.id.btn_more_select);
		btn_more_select.setOnClickListener(this);
		merchantdetail_icon_iv = (ImageView) findViewById(R.id.merchantdetail_icon_iv);
		merchantdetail_icon_iv.setOnClickListener(this);
		merchantdetail_friend_iv = (ImageView) findViewById(R.id.merchantdetail_friend_iv);
		merchantdetail_friend_iv.setOnClickListener(this);
		merchantdetail_addrres_rl = (RelativeLayout) findViewById(R.id.merchantdetail_addrres_rl);
		merchantdetail_addrres_rl.setOnClickListener(this);
		merchantdetail_phone_rl = (RelativeLayout) findViewById(R.id.merchantdetail_phone_rl);
		merchantdetail_phone_rl.setOnClickListener(this);
		merchantdetail_phone_rl2 = (RelativeLayout) findViewById(R.id.merchantdetail_phone_rl2);
		merchantdetail_phone_rl2.setOnClickListener(this);
		merchant_detail_addfriend_rl = (RelativeLayout) findViewById(R.id.merchant_detail_addfriend_rl);
		merchant_detail_addfriend_View = findViewById(R.id.merchant_detail_addfriend_view);
		merchantdetail_name_tv = (TextView) findViewById(R.id.merchantdetail_name_tv);
		merchantdetail_rebate_tv = (TextView) findViewById(R.id.merchantdetail_rebate_tv);
		merchantdetail_userid_tv = (TextView) findViewById(R.id.merchantdetail_userid_tv);
		merchantdetail_addrres_tv = (TextView) findViewById(R.id.merchantdetail_addrres_tv);
		merchantdetail_phone_tv = (TextView) findViewById(R.id.merchantdetail_phone_tv);
		merchantdetail_time_tv = (TextView) findViewById(R.id.merchantdetail_time_tv);
		merchantdetail_introduce_tv = (TextView) findViewById(R.id.merchant_introduce_tv);
		merchantdetail_phone_2tv = (TextView) findViewById(R.id.merchantdetail_phone_2tv);
		merchantdetail_phone_view2 = findViewById(R.id.merchantdetail_phone_view2);
		merchantdetial_number_tv = (TextView) findViewById(R.id.merchantdetial_number_tv);
		merchantdetial_number_tv.setVisibility(View.GONE);
		merchantdetial_number_tv.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
	}

	/**
	 * Builds the popup menu once, on the first tap of the more button. Each entry is a map with
	 * "name" from merchant_menu_main and "imgId" from iconMenuMore at the same index, so the
	 * string array may not be longer than the four icons.
	 */
	private void initPopMemuData()
	{
		List<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();
		String[] moreItemName = getResources().getStringArray(
				R.array.merchant_menu_main);
		for (int i = 0; i < moreItemName.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", moreItemName[i]);
			map.put("imgId", iconMenuMore[i]);
			infoList.add(map);
		}
		popMemuView = new PopMemuView(this,
				getResources().getDimensionPixelSize(R.dimen.menu_main_more));
		popMemuView.setData(infoList);
		popMemuView.setOnItemClickListener(this);
		// Anchors the popup under the more button, shifted 3 pixels up.
		popMemuView.setXYoff(btn_more_select, 0, -3);
	}

	@Override
	public void onClick(View v)
	{
		int ViewId = v.getId();
		if (ViewId == R.id.back)
		{
			finish();
		} else if (ViewId == R.id.btn_more_select)
		{
			// Lazy creation; every later tap only toggles the existing popup.
			if (popMemuView == null)
			{
				initPopMemuData();
			}
			popMemuView.changeShowStatus();
		} else if (ViewId == R.id.merchantdetail_friend_iv)
		{
			SkipToAddFriend();
		} else if (ViewId == R.id.merchantdetail_addrres_rl)
		{
			// Coordinates come from the loaded detail and are joined with the address, for example
			// "31.2,121.5,Main St", as CallUtil's single argument.
			String lat = String.valueOf(merchantShopeDetailVo.getLatitude());
			String lng = String.valueOf(merchantShopeDetailVo.getLongitude());
			CallUtil mCallUtil = new CallUtil(this, configuration, false, true);
			mCallUtil.callEventHandle(lat + "," + lng + "," + address, v);
		} else if (ViewId == R.id.merchantdetail_phone_rl)
		{
			if (mCallUtil == null)
				mCallUtil = new CallUtil(this, configuration, true, false);
			mCallUtil.callEventHandle(merchantShopeDetailVo.getPhone(), v);
		} else if (ViewId == R.id.merchantdetail_phone_rl2)
		{
			if (mCallUtil == null)
				mCallUtil = new CallUtil(this, configuration, true, false);
			mCallUtil.callEventHandle(merchantShopeDetailVo.getPhone2(), v);
		} else if (ViewId == R.id.merchantdetial_number_tv)
		{
			// The album count label and the shop icon both open the album viewer with the current
			// albums list under "SHARE_IMAGE_PICLIST".
			Intent intent = new Intent(this, MerchantAlbumPhotoActivity.class);
			ArrayList list = new ArrayList();
			list.add(albums);
			intent.putParcelableArrayListExtra("SHARE_IMAGE_PICLIST", list);
			startActivity(intent);
		} else if (ViewId == R.id.merchantdetail_icon_iv)
		{
			Intent intent = new Intent(this, MerchantAlbumPhotoActivity.class);
			ArrayList list = new ArrayList();
			list.add(albums);
			intent.putParcelableArrayListExtra("SHARE_IMAGE_PICLIST", list);
			startActivity(intent);
		} else if (ViewId == R.id.button2)
		{
			// Hands the shop's region, name and merchant user id to the pay screen; this button is
			// visible only under the conditions set in InitDate.
			Intent intent = new Intent(this, MerchantUserPayDetialActivity.class);
			intent.putExtra(MerchantUserPayDetialActivity.CYCODE,
					merchantShopeDetailVo.getRegion());
			intent.putExtra(MerchantUserPayDetialActivity.MERCHANTNAME,
					merchantShopeDetailVo.getShopname());
			intent.putExtra(MerchantUserPayDetialActivity.MERCHANTUSERID,
					merchantShopeDetailVo.getMeruserid());
			startActivity(intent);
		}
	}

	private String muerUserid;

	/**
	 * If the logged-in user is the merchant, their own profile opens. Otherwise the merchant user
	 * id is searched. A null id fails the equals test and so goes to the search branch.
	 */
	public void SkipToAddFriend()
	{
		Intent intent;
		if (mLoginUser.getUserId().equals(muerUserid))
		{
			intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
		} else
		{
			if (searchUserUtil == null)
			{
				searchUserUtil = new SearchUserUtil(this);
			}
			searchUserUtil.searchUser(muerUserid);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Only clicks from the popup's list are handled; positions follow the order of
		// iconMenuMore.
		switch (parent.getId())
		{
		case R.id.lv_more_select:
			// 二维码
			switch (position)
			{
			case 0:
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("title",
						getString(R.string.scan_qr_code));
				startActivityForResult(intent,
						MERCHANTDETIAL_SCAN_REQUEST_CODE);
				break;
			case 1:
				Intent intent2 = new Intent(this, BalanceActivity.class);
				startActivity(intent2);
				break;
			case 2:

				// Share text is derived from the whole detail object; 7 and the shop id are passed
				// along as the share type and target.
				content = JSONUtil
						.MerchantChangeToshareUrl(merchantShopeDetailVo);
				AppContextUtils.AdvSkiptoShareactivity(this, content, 7,
						merchantShopeDetailVo.getId());
				break;
			case 3:
				content = JSONUtil
						.MerchantChangeToshareUrl(merchantShopeDetailVo);
				Intent intent1 = new Intent(this,
						PublishCharacterActivity.class);
				intent1.putExtra(PublishCharacterActivity.PUBLISH_TYPE,
						PublishCharacterActivity.PUBLISH_TYPE_MERCHANT_MOMENT);
				intent1.putExtra("SHARE_TEXT", content);
				intent1.putExtra("ADVID", merchantShopeDetailVo.getId());
				startActivity(intent1);
				break;
			default:
				break;
			}
			// Any item tap, including an unhandled position, toggles the popup closed.
			popMemuView.changeShowStatus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// -1 is Activity.RESULT_OK, so cancelled scans are ignored.
		if (requestCode == MERCHANTDETIAL_SCAN_REQUEST_CODE && -1 == resultCode)
		{
			if (data != null)
			{
				// The decoded text is read from the scanner's RESULT_TITLE extra; CheckCode then
				// reports back through the callbacks below.
				String code = data.getStringExtra(CaptureActivity.RESULT_TITLE);
				QRCodeUtil.CheckCode(this, code, mLoginUser, advHttpUtils,
						userInfo);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnGetMerchantActivityDetailSuccessBack(
			MerchantShopeDetailVo merchantShopeDetailVos)
	{
		// Also reveals the more menu, whose share items need this detail.
		progressBar.setVisibility(View.GONE);
		btn_more_select.setVisibility(View.VISIBLE);
		merchantShopeDetailVo = merchantShopeDetailVos;
		detailLoaded = true;
		// If the album callback ran first, its shop entry was built from the empty default detail,
		// so its pictures are replaced with the real shop picture here.
		if (shopAlbumInfo != null)
		{
			shopAlbumInfo.setPic(merchantShopeDetailVos.getPic());
			shopAlbumInfo.setThumbPic(merchantShopeDetailVos.getPic());
		}
		InitDate(merchantShopeDetailVos);
	}

	@Override
	public void OnGetMerchantActivityDetailFailureBack(String message)
	{
		// Without a detail the screen has nothing to show, so it closes.
		progressBar.setVisibility(View.GONE);
		finish();
	}

	/**
	 * Starts as an empty object so album callbacks and clicks that run before the detail loads
	 * read defaults rather than null.
	 */
	MerchantShopeDetailVo merchantShopeDetailVo = new MerchantShopeDetailVo();

	@Override
	public void OnAdvSetScanQRCodeSuccessBack(String message)
	{
		QRBackShow(message);
	}

	@Override
	public void OnAdvSetScanQRCodeFailureBack(String message)
	{
		QRBackShow(message);
	}

	@Override
	public void OnLogoScanQRCodeSuccessBack(String message, String uuid)
	{
		// Logo-scan success opens the confirmation screen for the session uuid returned by the
		// server.
		Intent intent = new Intent(this, ScanQRcodeActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
	}

	@Override
	public void OnLogoScanQRCodeFailureBack(String message)
	{
		QRBackShow(message);
	}

	@Override
	public void OnShoppingLoginQRCODESuccessBack(String message, String uuid)
	{
		Intent intent = new Intent(this, ShoppingLoginActivity.class);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
	}

	@Override
	public void OnShoppingLoginQRCODEFailureBack(String message)
	{
		QRBackShow(message);
	}

	/**
	 * Shows the server's message in a dialog; the button callback does nothing, so the dialog only
	 * informs.
	 */
	public void QRBackShow(String text)
	{
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.showQRNormal(this, text, new DialogUtil.OnDialogclickListenr()
		{
			@Override
			public void onClickCallBack(boolean isRight)
			{
			}
		});
	}

	/**
	 * Starts empty; replaced by the server's album list when one is returned, and always ends with
	 * one extra entry for the shop's own picture.
	 */
	private List<MerchantAlbumInfo> albums = new ArrayList<MerchantAlbumInfo>();

	/**
	 * Points at that extra shop entry so the detail callback can correct its pictures.
	 */
	private MerchantAlbumInfo shopAlbumInfo;

	/**
	 * Set by the detail callback; lets the album callback know whether it may hide the progress
	 * bar and show the menu.
	 */
	private boolean detailLoaded;

	@Override
	public void OnAlbumSuccessBack(MerchantVo merchantVo)
	{
		// The progress bar is hidden only once both requests have answered; if the detail is still
		// pending, its callback hides it.
		if (detailLoaded)
		{
			progressBar.setVisibility(View.GONE);
			btn_more_select.setVisibility(View.VISIBLE);
		}
		if (merchantVo.getAlbums() != null)
		{
			albums = merchantVo.getAlbums();
		}
		// The shop's own picture is appended as the last album entry, so 3 server albums give a
		// count of 4.
		MerchantAlbumInfo albumInfo = new MerchantAlbumInfo();
		shopAlbumInfo = albumInfo;
		albumInfo.setName("");
		albumInfo.setPic(merchantShopeDetailVo.getPic());
		albumInfo.setThumbPic(merchantShopeDetailVo.getPic());
		albums.add(albumInfo);
		merchantdetial_number_tv.setVisibility(View.VISIBLE);
		merchantdetial_number_tv.setText(albums.size() + "");
	}

	@Override
	public void OnAlbumFailureBack(String message)
	{
		// On failure the shop entry is appended to the still-empty list, so the count label shows
		// 1 and the shop picture stays viewable.
		progressBar.setVisibility(View.GONE);
		MerchantAlbumInfo albumInfo = new MerchantAlbumInfo();
		shopAlbumInfo = albumInfo;
		albumInfo.setName("");
		albumInfo.setPic(merchantShopeDetailVo.getPic());
		albumInfo.setThumbPic(merchantShopeDetailVo.getPic());
		albums.add(albumInfo);
		merchantdetial_number_tv.setVisibility(View.VISIBLE);
		merchantdetial_number_tv.setText(albums.size() + "");
	}
}
