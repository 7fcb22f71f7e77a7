/*
 * Shows one cash voucher on three swipeable pages (scheme, introduction, contact) and, when opened
 * for a voucher the user already owns, also lists its codes. onCreate inflates the pages, reads
 * the intent extras, the logged-in user and the stored user type, wires the views, then starts the
 * asynchronous detail request and, for an owned voucher, the order request. The detail callback
 * stores the voucher in mCashVoucherData and fills all three pages; the order callback adds the
 * code rows. Tab labels move the outer pager, whose page listener recolours them, and other clicks
 * open purchase, order, map, dial or phone-choice screens built from the stored voucher.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.adpter.CashVoucherDetailAdapter;
import com.lormelix.cashvoucher.adpter.ImagePagerAdapter;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.bo.MyCodeVo;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil.IGetCashVoucherDetail;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil.IGetOrderDetail;
import com.lormelix.map.GoogleMapsUtil;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.view.CouponCodeView;
import com.lormelix.view.DrawableCenterTextView;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the fixed views and receives both request callbacks from
 * CashManagerHttpUtil.
 */
public class CashVoucherDetailActivity extends ActivityBase implements
		OnClickListener, IGetCashVoucherDetail, IGetOrderDetail {

	private ImageView btn_back, iv_cash_voucher_mine;
	/**
	 * vp is the outer pager holding the three detail pages; viewPager is the picture pager nested
	 * inside the scheme page.
	 */
	private ViewPager vp, viewPager;
	private TextView tv_coupon_detail_scheme, tv_coupon_detail_introduction,
			tv_coupon_detail_contact;

	private DrawableCenterTextView coupon_detail_contact_map,
			coupon_detail_contact_call;
	private WebView wb_coupon_detail_introduction;

	/**
	 * Pages of the outer pager in index order: 0 scheme, 1 introduction, 2 contact. The tab clicks
	 * and onPageSelected both depend on this order.
	 */
	private List<View> views;
	private View view_scheme, view_introduction, view_contact;
	private ImagePagerAdapter imagePagerAdapter;

	private CashVoucherDetailAdapter pageAdapter;

	private LinearLayout tab, point_group, ly_coupon_detail_code,
			ly_coupon_detail_date, ly_coupon_detail_time,
			ly_coupon_detail_know;
	/**
	 * mImageView and pointView are sized to the picture count in showSchemeContent, one picture
	 * view and one indicator dot per index.
	 */
	private ImageView[] mImageView;
	private ImageView[] pointView;
	private TextView cv_main_item_merchant_name, cv_main_item_cv_name,
			cv_main_item_cv_price, cv_main_item_ratio, cv_main_item_cycode;

	private TextView tv_coupon_detail_address, tv_coupon_detail_date,
			tv_coupon_detail_time, tv_coupon_detail_know,
			tv_coupon_detail_order, tv_coupon_detail_introduction_name,
			tv_coupon_detail_introduction_merchant, tv_coupon_detail_contact_name,
			tv_coupon_detail_contact_address, coupon_detail_contact_phone1,
			tv_coupon_detail_contact_phone1, coupon_detail_contact_phone2,
			tv_coupon_detail_contact_phone2;

	private RelativeLayout rl_coupon_detail_coupon,loading_layout;
	/**
	 * length is the picture count set in showSchemeContent and read by setPointBackground;
	 * heightPic is two thirds of the screen width, set in initBaseData before initSchemeView
	 * applies it.
	 */
	private int length, heightPic;
	private Button btn_cash_voucher_buy;

	private CashManagerHttpUtil cashManagerHttpUtil;
	/**
	 * Both come from the launching intent; orderid is only requested when isMyCashVoucher is true.
	 */
	private String cpid, orderid;
	/**
	 * Stays null until the detail callback succeeds; the buy, order, map and call clicks all read
	 * it.
	 */
	private CashVoucherVo mCashVoucherData;
	private User user;
	private String usertype;

	/**
	 * True when the screen shows a voucher the user has bought, which reveals the code area and
	 * order link and blocks buying.
	 */
	private boolean isMyCashVoucher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_voucher_detail);
		// initLayout must come first because initView's helpers look up views inside the inflated
		// pages, and initBaseData must precede initView because initSchemeView reads heightPic,
		// usertype and isMyCashVoucher.
		initLayout();
		initBaseData();
		initView();
		loadData();
	}

	private void initLayout() {
		views = new ArrayList<View>();
		// Inflated without a parent; the pages are attached later by CashVoucherDetailAdapter
		// through the views list.
		view_scheme = getLayoutInflater().inflate(
				R.layout.coupon_detail_scheme, null);
		view_introduction = getLayoutInflater().inflate(
				R.layout.coupon_detail_introduction, null);
		view_contact = getLayoutInflater().inflate(R.layout.coupon_detail_contact,
				null);
		views.add(view_scheme);
		views.add(view_introduction);
		views.add(view_contact);
	}

	private void initBaseData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPx = dm.widthPixels;
		// For example a 1080 px wide screen gives (1080 * 2) / 3 = 720 px for the picture area;
		// integer division drops any remainder.
		heightPic = (widthPx * 2) / 3;

		Intent mIntent = getIntent();
		cpid = mIntent.getStringExtra("cpid");
		orderid = mIntent.getStringExtra("orderid");

		// Without the extra the flag keeps its default of false.
		if (mIntent.hasExtra("isMyCashVoucher")) {
			isMyCashVoucher = mIntent.getBooleanExtra(
					"isMyCashVoucher", false);
		}

		user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));

		SharedPreferences mPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The preference key is the user id followed by the pref_usertype string; the result is
		// null when nothing was stored under that key.
		usertype = mPref.getString(user.getUserId()
				+ getString(R.string.pref_usertype), null);

		cashManagerHttpUtil = new CashManagerHttpUtil(this, user);
	}

	private void initView() {

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tab = (LinearLayout) findViewById(R.id.tab);

		iv_cash_voucher_mine = (ImageView) findViewById(R.id.iv_cash_voucher_mine);
		iv_cash_voucher_mine.setOnClickListener(this);

		// Looked up here, before initSchemeView runs, because that method enables or disables this
		// button.
		btn_cash_voucher_buy = (Button) findViewById(R.id.btn_cash_voucher_buy);
		btn_cash_voucher_buy.setOnClickListener(this);

		tv_coupon_detail_scheme = (TextView) findViewById(R.id.tv_coupon_detail_scheme);
		// The scheme label starts highlighted so it matches page 0, which the outer pager shows
		// first.
		tv_coupon_detail_scheme.setTextColor(getResources().getColor(
				R.color.tab_more_bg));
		tv_coupon_detail_scheme.setOnClickListener(this);
		initSchemeView();

		tv_coupon_detail_introduction = (TextView) findViewById(R.id.tv_coupon_detail_introduction);
		tv_coupon_detail_introduction.setOnClickListener(this);
		initIntroductionView();

		tv_coupon_detail_contact = (TextView) findViewById(R.id.tv_coupon_detail_contact);
		tv_coupon_detail_contact.setOnClickListener(this);
		initContactView();

		vp = (ViewPager) findViewById(R.id.vp_cash_voucher_detail);
		pageAdapter = new CashVoucherDetailAdapter(views);
		vp.setAdapter(pageAdapter);
		vp.setCurrentItem(0);
		vp.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The label of the selected page gets tab_more_bg and the other two get
				// voucher_select; positions outside 0 to 2 change nothing.
				switch (position) {
				case 0:
					tv_coupon_detail_scheme.setTextColor(getResources()
							.getColor(R.color.tab_more_bg));
					tv_coupon_detail_introduction.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					tv_coupon_detail_contact.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					break;
				case 1:
					tv_coupon_detail_scheme.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					tv_coupon_detail_introduction.setTextColor(getResources()
							.getColor(R.color.tab_more_bg));
					tv_coupon_detail_contact.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					break;
				case 2:
					tv_coupon_detail_scheme.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					tv_coupon_detail_introduction.setTextColor(getResources()
							.getColor(R.color.voucher_select));
					tv_coupon_detail_contact.setTextColor(getResources()
							.getColor(R.color.tab_more_bg));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		loading_layout = (RelativeLayout) findViewById(R.id.loading);
	}

	private void initSchemeView() {
		FrameLayout vp_scheme = (FrameLayout) view_scheme
				.findViewById(R.id.fy_vp_coupon_detail_scheme);
		ViewGroup.LayoutParams params = vp_scheme.getLayoutParams();
		// Fixes the picture frame height to heightPic so the pictures keep a 3:2 width to height
		// ratio.
		params.height = heightPic;
		vp_scheme.setLayoutParams(params);

		point_group = (LinearLayout) view_scheme
				.findViewById(R.id.point_group);
		viewPager = (ViewPager) view_scheme
				.findViewById(R.id.vp_coupon_detail_scheme);

		// Moves the highlighted indicator dot as the user swipes between pictures.
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPointBackground(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		cv_main_item_merchant_name = (TextView) view_scheme
				.findViewById(R.id.cv_main_item_merchant_name);
		cv_main_item_cv_name = (TextView) view_scheme
				.findViewById(R.id.cv_main_item_cv_name);
		cv_main_item_cv_price = (TextView) view_scheme
				.findViewById(R.id.cv_main_item_cv_price);
		cv_main_item_ratio = (TextView) view_scheme
				.findViewById(R.id.cv_main_item_ratio);
		cv_main_item_cycode = (TextView) view_scheme
				.findViewById(R.id.cv_main_item_cycode);

		ly_coupon_detail_code = (LinearLayout) view_scheme
				.findViewById(R.id.ly_coupon_detail_code);

		rl_coupon_detail_coupon = (RelativeLayout) view_scheme
				.findViewById(R.id.rl_coupon_detail_coupon);

		tv_coupon_detail_address = (TextView) view_scheme
				.findViewById(R.id.tv_coupon_detail_address);

		ly_coupon_detail_date = (LinearLayout) view_scheme
				.findViewById(R.id.ly_coupon_detail_date);
		tv_coupon_detail_date = (TextView) view_scheme
				.findViewById(R.id.tv_coupon_detail_date);

		ly_coupon_detail_time = (LinearLayout) view_scheme
				.findViewById(R.id.ly_coupon_detail_time);
		tv_coupon_detail_time = (TextView) view_scheme
				.findViewById(R.id.tv_coupon_detail_time);

		ly_coupon_detail_know = (LinearLayout) view_scheme
				.findViewById(R.id.ly_coupon_detail_know);
		tv_coupon_detail_know = (TextView) view_scheme
				.findViewById(R.id.tv_coupon_detail_know);

		tv_coupon_detail_order = (TextView) view_scheme
				.findViewById(R.id.tv_coupon_detail_order);
		tv_coupon_detail_order.setOnClickListener(this);

		// A stored user type of "M" disables the buy button; any other value, including null,
		// enables it.
		if ("M".equals(usertype)) {
			btn_cash_voucher_buy.setEnabled(false);
			btn_cash_voucher_buy
					.setBackgroundResource(R.drawable.chanel_down);
		} else {
			btn_cash_voucher_buy.setEnabled(true);
			btn_cash_voucher_buy
					.setBackgroundResource(R.drawable.btn_contactdetail_sms_layout);
		}

		// For an owned voucher this runs after the user type check, so the button ends disabled
		// and labelled as purchased whatever the user type is.
		if (isMyCashVoucher) {
			ly_coupon_detail_code.setVisibility(View.VISIBLE);
			tv_coupon_detail_order.setVisibility(View.VISIBLE);

			btn_cash_voucher_buy.setEnabled(false);
			btn_cash_voucher_buy
					.setBackgroundResource(R.drawable.chanel_down);
			btn_cash_voucher_buy.setText(getResources().getString(
					R.string.voucher_purchased));
		}
	}

	private void initIntroductionView() {
		tv_coupon_detail_introduction_name = (TextView) view_introduction
				.findViewById(R.id.tv_coupon_detail_introduction_name);
		tv_coupon_detail_introduction_merchant = (TextView) view_introduction
				.findViewById(R.id.tv_coupon_detail_introduction_merchant);
		wb_coupon_detail_introduction = (WebView) view_introduction
				.findViewById(R.id.wb_coupon_detail_introduction);
		// JavaScript is enabled so the introduction page loaded from cpDescUrl can run its
		// scripts.
		wb_coupon_detail_introduction.getSettings().setJavaScriptEnabled(true);
	}

	private void initContactView() {
		tv_coupon_detail_contact_name = (TextView) view_contact
				.findViewById(R.id.tv_coupon_detail_contact_name);
		tv_coupon_detail_contact_address = (TextView) view_contact
				.findViewById(R.id.tv_coupon_detail_contact_address);
		coupon_detail_contact_phone1 = (TextView) view_contact
				.findViewById(R.id.coupon_detail_contact_phone1);
		tv_coupon_detail_contact_phone1 = (TextView) view_contact
				.findViewById(R.id.tv_coupon_detail_contact_phone1);
		coupon_detail_contact_phone2 = (TextView) view_contact
				.findViewById(R.id.coupon_detail_contact_phone2);
		tv_coupon_detail_contact_phone2 = (TextView) view_contact
				.findViewById(R.id.tv_coupon_detail_contact_phone2);

		coupon_detail_contact_map = (DrawableCenterTextView) view_contact
				.findViewById(R.id.coupon_detail_contact_map);
		// Both contact buttons route to onClick, which reads the phone numbers and coordinates
		// from mCashVoucherData.
		coupon_detail_contact_map.setOnClickListener(this);
		coupon_detail_contact_call = (DrawableCenterTextView) view_contact
				.findViewById(R.id.coupon_detail_contact_call);
		coupon_detail_contact_call.setOnClickListener(this);

	}

	private void loadData() {
		// The results arrive through onGetCashVoucherDetailSuccessBack or
		// onGetCashVoucherDetailFailureBack on this activity, registered as the listener right
		// after the task is started.
		cashManagerHttpUtil.getCashVoucherDetailAsyTask(cpid);
		cashManagerHttpUtil.setOnGetCashVoucherDetailBack(this);

		// The order request is made only for an owned voucher; its codes fill the code area shown
		// by initSchemeView.
		if (isMyCashVoucher) {
			cashManagerHttpUtil.getOrderDetailAsyTask(orderid);
			cashManagerHttpUtil.setOnGetOrderDetailBack(this);
		}
	}

	/**
	 * Marks the dot at selectItems as focused and every other dot as unfocused, walking the first
	 * length entries of pointView built in showSchemeContent.
	 */
	private void setPointBackground(int selectItems) {
		for (int i = 0; i < length; i++) {
			if (i == selectItems) {
				pointView[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				pointView[i].setBackgroundResource(R.drawable.point_unfocused);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initCouponCode(final List<MyCodeVo> myCodeVoList) {
		int size = myCodeVoList.size();
		for (int i = 0; i < size; i++) {
			MyCodeVo myCodeVo = myCodeVoList.get(i);
			String codeid = myCodeVo.getCodeid();
			String status = myCodeVo.getStatus();

			CouponCodeView codeView = new CouponCodeView(this);
			codeView.setText(codeid, status, i + 1);

			if (size > 5 && i == 4) {
				codeView.showBottomLine();
			}
			ly_coupon_detail_code.addView(codeView);

			if (size > 5 && i == 4) {
				TextView textView = new TextView(this);
				// Bounds are set by hand because setCompoundDrawables draws the drawable at its
				// current bounds rather than at its intrinsic size.
				Drawable drawable = getResources().getDrawable(R.drawable.arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawable, null);
				// The height and padding values are raw pixels, not density-independent units.
				textView.setHeight(120);
				textView.setPadding(30, 0, 30, 0);
				textView.setTextColor(getResources().getColor(R.color.lightblack));
				textView.setBackgroundResource(R.drawable.bg_more_item_1);

				String all_voucher = getResources().getString(
						R.string.voucher_chakanquanbuquanma);
				textView.setText(String.format(all_voucher, size));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				ly_coupon_detail_code.addView(textView);

				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list is captured as a final parameter, so the screen opened from
						// this row shows the same codes that were passed to initCouponCode.
						if (myCodeVoList != null) {
							Intent intent = new Intent(
									CashVoucherDetailActivity.this,
									MyCashCodeActivity.class);
							intent.putExtra(MyCashCodeActivity.TYPE,
									MyCashCodeActivity.FROMMYODERDRTAIL);
							// The whole code list is put in as the only element of the extra list
							// passed to MyCashCodeActivity.
							ArrayList list = new ArrayList();
							list.add(myCodeVoList);
							intent.putParcelableArrayListExtra(MyCashCodeActivity.MYCODELIST, list);
							startActivity(intent);
						}
					}
				});
				// Ends the loop once the fifth code and the extra row are added, so later codes
				// are only reachable through that row.
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_cash_voucher_mine:
			Intent intent = new Intent(this, MyCashActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_cash_voucher_buy:
			Intent purchaseIntent = new Intent(this,
					PurchaseCashActivity.class);
			purchaseIntent.putExtra(PurchaseCashActivity.LIST,
					mCashVoucherData);
			this.startActivity(purchaseIntent);
			break;
		case R.id.tv_coupon_detail_order:
			Intent myOderIntent = new Intent(this,
					MyOrderDetailsActivity.class);
			myOderIntent.putExtra(PurchaseCashActivity.LIST, mCashVoucherData);
			myOderIntent.putExtra(PurchaseCashActivity.ODERID, orderid);
			this.startActivity(myOderIntent);
			break;
		case R.id.tv_coupon_detail_scheme:
			// The tab labels only move the outer pager; the page listener set in initView then
			// does the recolouring.
			vp.setCurrentItem(0);
			break;
		case R.id.tv_coupon_detail_introduction:
			vp.setCurrentItem(1);
			break;
		case R.id.tv_coupon_detail_contact:
			vp.setCurrentItem(2);
			break;
		case R.id.coupon_detail_contact_map:
			// Passes the stored latitude and longitude as strings with an empty label to the
			// system map app through GoogleMapsUtil.
			GoogleMapsUtil.openLocationBySystemApp(this, String.valueOf(mCashVoucherData.getLatitude()), String.valueOf(mCashVoucherData.getLongitude()), "");
			break;
		case R.id.coupon_detail_contact_call:
			String phone1 = mCashVoucherData.getPhone();
			String phone2 = mCashVoucherData.getPhone2();
			// With one number empty the dialer opens with the other one; with both present
			// VoucherDialogCallActivity lets the user pick. Both empty cannot reach here because
			// showContactContent hides the call button then.
			if ((TextUtils.isEmpty(phone1)) || (TextUtils.isEmpty(phone2))) {
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				if (TextUtils.isEmpty(phone1)) {
					intent1.setData(Uri.parse("tel:" + phone2));
				} else {
					intent1.setData(Uri.parse("tel:" + phone1));
				}
				this.startActivity(intent1);
			} else {
				Intent phoneIntent = new Intent(this,
						VoucherDialogCallActivity.class);
				phoneIntent.putExtra("phone1", phone1);
				phoneIntent.putExtra("phone2", phone2);
				this.startActivity(phoneIntent);
			}
			break;
		default:
			break;
		}
	}

	private void showSchemeContent() {
		cv_main_item_merchant_name.setText(mCashVoucherData.getMername());
		cv_main_item_cv_name.setText(mCashVoucherData.getCpname());
		cv_main_item_cv_price.setText(String.valueOf(mCashVoucherData
				.getCoin()));

		// A non-zero ratio is shown as a percentage with two decimals: 0.05 becomes 5.00, shown as
		// "5.00%". Because the pattern has no leading zero, 0.005 gives ".50%".
		if (mCashVoucherData.getRetRatio() != 0) {
			cv_main_item_ratio.setVisibility(View.VISIBLE);
			String voucher_rebate = getResources().getString(
					R.string.voucher_rebate);
			cv_main_item_ratio.setText(String.format(voucher_rebate,
					new DecimalFormat("#.00").format(mCashVoucherData
							.getRetRatio() * 100)
							+ "%"));
		} else {
			cv_main_item_ratio.setVisibility(View.GONE);
		}

		String cash = String.valueOf(mCashVoucherData.getCash());
		String cycode = mCashVoucherData.getCycode();
		// Only the code "CNY" is replaced by the localised voucher_yuan string; any other currency
		// code is shown as received.
		if ("CNY".equals(cycode)) {
			cycode = getResources().getString(R.string.voucher_yuan);
		}

		// For example a cash value of 100 with code "USD" gives "(100USD)", with no space between
		// value and currency.
		cv_main_item_cycode.setText("(" + cash + cycode + ")");

		String pics = mCashVoucherData.getPic();

		// The pic field holds picture URLs separated by ";", so "a.jpg;b.jpg" gives two pictures
		// and two dots; an empty field leaves the picture pager without an adapter.
		if (!TextUtils.isEmpty(pics)) {
			String[] pic = pics.split(";");
			length = pic.length;
			mImageView = new ImageView[length];
			pointView = new ImageView[length];

			for (int i = 0; i < length; i++) {
				ImageView image = new ImageView(this);
				image.setScaleType(ScaleType.FIT_XY);
				mImageView[i] = image;

				// Each picture shows bg_img_loading while loading and voucher_ablum_no when the
				// load fails.
				ImageManager
						.getImageLoader()
						.loadImage(
								this,
								pic[i],
								new Options.Builder()
										.setPlaceholderId(
												R.drawable.bg_img_loading)
										.setErrorId(
												R.drawable.voucher_ablum_no)
										.build(), mImageView[i]);

				// Dots are only built for two or more pictures; with a single picture none are
				// added and pointView keeps null entries.
				if (length != 1) {
					ImageView imageView = new ImageView(this);
					imageView
							.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					pointView[i] = imageView;

					// The first dot starts focused because the picture pager opens on page 0.
					if (i == 0) {
						pointView[i].setBackgroundResource(R.drawable.point_focused);
					} else {
						pointView[i]
								.setBackgroundResource(R.drawable.point_unfocused);
					}
					LayoutParams layoutParams = new LayoutParams(
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = 5;
					layoutParams.rightMargin = 5;

					point_group.addView(imageView, layoutParams);
				}
			}

			// The adapter gets the filled image array only after the loop, so each picture view
			// already has its load started.
			imagePagerAdapter = new ImagePagerAdapter();
			imagePagerAdapter.setImageData(mImageView);
			viewPager.setAdapter(imagePagerAdapter);
		}

		String type = mCashVoucherData.getType();
		String entityAddress = mCashVoucherData.getEntityAddress();

		// Only the type "entity" shows the coupon block with its address; any other non-empty type
		// hides it, and an empty type leaves the block as the layout defines it.
		if (!TextUtils.isEmpty(type)) {
			if ("entity".equals(type)) {
				rl_coupon_detail_coupon.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(entityAddress)) {
					tv_coupon_detail_address.setText(entityAddress);
				}
			} else {
				rl_coupon_detail_coupon.setVisibility(View.GONE);
			}
		}

		// The date, hours and instructions rows each show only when their value is non-empty and
		// are hidden otherwise.
		String date = mCashVoucherData.getEffectDate();
		if (TextUtils.isEmpty(date)) {
			ly_coupon_detail_date.setVisibility(View.GONE);
		} else {
			ly_coupon_detail_date.setVisibility(View.VISIBLE);
			tv_coupon_detail_date.setText(date);
		}

		String hours = mCashVoucherData.getHours();
		if (TextUtils.isEmpty(hours)) {
			ly_coupon_detail_time.setVisibility(View.GONE);
		} else {
			ly_coupon_detail_time.setVisibility(View.VISIBLE);
			tv_coupon_detail_time.setText(hours);
		}

		String instruct = mCashVoucherData.getInstructions();

		if (TextUtils.isEmpty(instruct)) {
			ly_coupon_detail_know.setVisibility(View.GONE);
		} else {
			ly_coupon_detail_know.setVisibility(View.VISIBLE);
			tv_coupon_detail_know.setText(instruct);
		}
	}

	private void showIntroductionContent() {
		String merName = mCashVoucherData.getMername();
		String merDesc = mCashVoucherData.getMerDesc();
		String cpDescUrl = mCashVoucherData.getCpDescUrl();

		// An empty merchant description leaves whatever text the layout already holds.
		if (!TextUtils.isEmpty(merDesc)) {
			tv_coupon_detail_introduction_merchant.setText(merDesc);
		}
		tv_coupon_detail_introduction_name.setText(merName);
		// The voucher description comes from cpDescUrl and is rendered by the WebView set up in
		// initIntroductionView.
		wb_coupon_detail_introduction.loadUrl(cpDescUrl);
	}

	private void showContactContent() {
		tv_coupon_detail_contact_name.setText(mCashVoucherData.getMername());

		String address = mCashVoucherData.getAddress();
		// An empty address leaves the layout's own text in place.
		if (!TextUtils.isEmpty(address)) {
			tv_coupon_detail_contact_address.setText(address);
		}

		String phone1 = mCashVoucherData.getPhone();
		String phone2 = mCashVoucherData.getPhone2();
		// Each phone row shows its label and number together, or hides both when that number is
		// empty.
		if (TextUtils.isEmpty(phone1)) {
			coupon_detail_contact_phone1.setVisibility(View.GONE);
			tv_coupon_detail_contact_phone1.setVisibility(View.GONE);
		} else {
			coupon_detail_contact_phone1.setVisibility(View.VISIBLE);
			tv_coupon_detail_contact_phone1.setVisibility(View.VISIBLE);
			tv_coupon_detail_contact_phone1.setText(phone1);
		}

		if (TextUtils.isEmpty(phone2)) {
			coupon_detail_contact_phone2.setVisibility(View.GONE);
			tv_coupon_detail_contact_phone2.setVisibility(View.GONE);
		} else {
			coupon_detail_contact_phone2.setVisibility(View.VISIBLE);
			tv_coupon_detail_contact_phone2.setVisibility(View.VISIBLE);
			tv_coupon_detail_contact_phone2.setText(phone2);
		}

		// Hiding the call button when both numbers are empty keeps the call case in onClick from
		// running with nothing to dial.
		if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
			coupon_detail_contact_call.setVisibility(View.GONE);
		} else {
			coupon_detail_contact_call.setVisibility(View.VISIBLE);
		}
	}

	private void updateBottomBtn(int amount) {
		// Zero remaining stock disables the button and labels it sold out; any other amount keeps
		// the state set in initSchemeView.
		if (amount == 0) {
			btn_cash_voucher_buy.setEnabled(false);
			btn_cash_voucher_buy
					.setBackgroundResource(R.drawable.chanel_down);
			btn_cash_voucher_buy.setText(getResources().getString(
					R.string.voucher_sell_out));
		}
	}

	@Override
	public void onGetCashVoucherDetailSuccessBack(
			CashVoucherVo mCashVoucherVos) {
		// The loading overlay is hidden on both success and failure, so it never stays up after
		// the request ends.
		loading_layout.setVisibility(View.GONE);
		// A null result leaves the tab strip, pager and buy button in their layout state and does
		// not set mCashVoucherData.
		if (mCashVoucherVos != null) {
			tab.setVisibility(View.VISIBLE);
			vp.setVisibility(View.VISIBLE);
			btn_cash_voucher_buy.setVisibility(View.VISIBLE);

			// The voucher is stored before the show methods run because each of them reads
			// mCashVoucherData.
			mCashVoucherData = mCashVoucherVos;
			int amount = mCashVoucherVos.getRemainAmount();
			updateBottomBtn(amount);
			showSchemeContent();
			showIntroductionContent();
			showContactContent();
		}
	}

	@Override
	public void onGetCashVoucherDetailFailureBack(String message) {
		loading_layout.setVisibility(View.GONE);
		// Shows the failure message from CashManagerHttpUtil as a short toast; the detail pages
		// stay unfilled.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetOrderDetailSuccessBack(OrderDetailVo mOrderDetailVos) {
		if (mOrderDetailVos != null) {
			List<MyCodeVo> myCodeVoList = mOrderDetailVos.getCpCodes();
			// A null or empty code list adds nothing, leaving the code area with no rows.
			if (myCodeVoList != null && myCodeVoList.size() != 0) {
				initCouponCode(myCodeVoList);
			}
		}
	}

	@Override
	public void onGetOrderDetailFailureBack(String message) {

	}
}
