/*
 * Runs the dial-pad tab. Typed digits go into a number field, and a shared list shows either the
 * device call log or contacts that match the typed digits. Two CursorLoaders, served by one weakly
 * referenced callbacks object, feed the call-log cursor straight into its adapter and turn the
 * phone-contact cursor into mAllContactList through T9DataAsyncTask; the Filter searches a locked
 * snapshot of that list. Each edit to the number field runs onSearchText (diagnostic codes, list
 * switching, area lookup) and then switches the dialer and extra panels and tells the host main
 * activity through its static instance. Listeners registered in onCreate are removed in onDestroy,
 * and calls go out through CallUtil.
 */
package com.lormelix.tab;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldazoMainActivity;
import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.adapter.AreaAdapterHelper;
import com.lormelix.adapter.CallLogCursorAdatper;
import com.lormelix.adapter.ICallLogPhoneNumberChangedEventListener;
import com.lormelix.adapter.T9ContactSearchAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.CallLogItem;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UpdateVersionInfo;
import com.lormelix.bo.User;
import com.lormelix.call.CallUtil;
import com.lormelix.config.Configuration;
import com.lormelix.data.CallLogHistoryManager;
import com.lormelix.data.ContactInfo;
import com.lormelix.data.MobileAreaDBReader;
import com.lormelix.data.UserDataManager;
import com.lormelix.facade.AutoUpdateHelper;
import com.lormelix.facade.T9DataAsyncTask;
import com.lormelix.network.GetRedirectUrlTask;
import com.lormelix.parser.UpdateVersionParser;
import com.lormelix.ui.NetConnectionDetailActivity;
import com.lormelix.ui.RegisterActivity;
import com.lormelix.ui.view.AddressAware;
import com.lormelix.ui.view.CallButton;
import com.lormelix.ui.view.Digit;
import com.lormelix.ui.view.EraseButton;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ApplicationUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.sipstack.android.config.SipConfigurationImpl;
import hk.taldazo.sipstack.config.SipConfiguration;
import hk.taldazo.sipstack.state.OnServiceStateEventListener;
import hk.taldazo.sipstack.state.StateEventManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.LinphoneUtils;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

public class DialerTabActivity extends FragmentActivity implements SipStackService.LinphoneGuiListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		LinphoneSimpleListener.LinphoneOnBalanceReceivedListener,
		LinphoneSimpleListener.LinphoneOnUserRightListener, OnServiceStateEventListener,
		ICallLogPhoneNumberChangedEventListener {
	/**
	 * Each code is compared with the whole entered text in onSearchText. An exact match opens a
	 * diagnostic dialog instead of a search, and confirming the dialog clears the input through
	 * RESET_INPUT_AREA.
	 */
	private static final String CONFIG_CHECK = "*#266344#";
	private static final String SERVER_CHECK = "*#737837#";
	private static final String MARKET_CHECK = "*#627538#";
	/**
	 * Bundle key under which onSaveInstanceState stores the typed number and
	 * onRestoreInstanceState reads it back.
	 */
	private static final String CURRENT_ADDRESS = "org.linphone.current-address";
	private SharedPreferences mPref;

	private IntentFilter disFilter;
	private LinearLayout taldazoBannerLayout;
 
	private CallButton mCall;
 
	private AddressAware numpad;

	/**
	 * Context-menu item ids. onCreateContextMenu offers them only while the list shows the
	 * call-log adapter.
	 */
	private static final int CONTEXT_MENUITEM_DELETE = 1;
	private static final int CONTEXT_MENUITEM_CLEAR = 2;

	private T9ContactSearchAdapter contactCursorAdapter = null;
	private CallLogCursorAdatper callLogCursorAdatper = null;

	private ListView mListViewContact;

	/**
	 * Written in the T9 task callback and in updateContactList, and copied by the filter's worker
	 * thread, so every access locks on the list itself.
	 */
	private final List<ContactInfo> mAllContactList = new ArrayList<ContactInfo>();
	private final List<CallLogItem> mAllCallLogList = new ArrayList<CallLogItem>();

	public CallUtil callUtil;
	private Configuration configuration ;

	private TextView tv_dialer, tv_call, tv_contact, tv_prompt;
	private LinearLayout linearlayout_check_detail;
 
	private EditText mAddress;
	private TextView mTextViewArea;

	private View bg_not_logged_in;
	private Button bt_login, bt_registr;
	private ContactCursorLoaderCallbacks cursorLoaderCallBack;

	/**
	 * Returns null until initView has run and again after onDestroy, so callers must check the
	 * result.
	 */
	public static DialerTabActivity instance() {
		return instance;
	}

	private static DialerTabActivity instance = null;
	private static final String TAG = DialerTabActivity.class.getSimpleName();
	private RelativeLayout rl_taldazo_connect;

	private boolean isLogin = false;
	/**
	 * Message code handled by mHandler. It is sent at once from the diagnostic dialogs and after a
	 * 2000 ms delay from resetNumberInputArea.
	 */
	private final static int RESET_INPUT_AREA = 3;

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and
	 * handleMessage may change views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESET_INPUT_AREA) {
				tv_prompt.setVisibility(View.VISIBLE);
				mAddress.setText("");
				mTextViewArea.setText("");
				mTextViewArea.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The host main activity calls this when the dialer tab is tapped. With the flag set, the call
	 * log is shown and both panels collapse; otherwise the dialer is shown, and the contact
	 * results come back only when digits are already typed.
	 */
	private TaldazoMainActivity.OnDialerTabCallBack dialerTabClickCallBack = new TaldazoMainActivity.OnDialerTabCallBack() {

		public void onDialerTabclick(boolean isDialerUp) {

			if (isDialerUp) {
				// show call_log
				if (mListViewContact.getAdapter() != callLogCursorAdatper) {
					mListViewContact.setAdapter(null);
					mListViewContact.setAdapter(callLogCursorAdatper);
				}

				mLayoutDialer.setVisibility(View.GONE);
				mLayoutExtra.setVisibility(View.GONE);
			} else {
				// Only a non-empty number has contact matches worth showing. An empty field keeps
				// the extra panel hidden and leaves the adapter as it is.
				String text = mAddress.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					if (mListViewContact.getAdapter() != contactCursorAdapter) {
						mListViewContact.setAdapter(null);
						mListViewContact.setAdapter(contactCursorAdapter);
					}

					if (TaldazoMainActivity.isInstanciated()) {
						TaldazoMainActivity.instance().onShowDialerTab(false,
								true);
					}
					mLayoutExtra.setVisibility(View.VISIBLE);
					emptyview_add_contact.setVisibility(View.VISIBLE);
					emptyview_dial_introduce.setVisibility(View.GONE);
					mListViewContact.setEmptyView(emptyview_add_contact);

				} else {
					mLayoutExtra.setVisibility(View.GONE);
				}

				mLayoutDialer.setVisibility(View.VISIBLE);
			}

		}
	};
	private View inputlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		// Must come before initView, because initView passes configuration to
		// LoginUserManager.getLoginedUser.
		configuration = new AndroidConfiguration(this);
		// These three registrations hold references to this activity until onDestroy removes them.
		LinphoneManager.addListener(this);
		CallLogCursorAdatper.addListener(this);
		StateEventManager.getInstance().addServiceStateEventListener(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		initView();

		callUtil = new CallUtil(this,configuration );
		// Runs after initView because it attaches adapters to mListViewContact, which initView
		// looks up.
		bindListData();

		if (TaldazoMainActivity.isInstanciated()) {
			TaldazoMainActivity.instance().setDialerTabClickCallBack(
					dialerTabClickCallBack);
		}

		// Watches the contacts provider. The observer comes from the instance initializer, so it
		// already exists here, and each change restarts both loaders.
		this.getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, false,
				mCallLogContentObserver);

	}

	@Override
	protected void onDestroy() {
		// The teardown mirrors onCreate: each listener added there is removed here. Clearing
		// instance makes the static accessor return null from now on.
		super.onDestroy();

		LinphoneManager.removeListener(this);
		CallLogCursorAdatper.removeListener(this);
		StateEventManager.getInstance().removeServiceStateEventListener(this);
		this.getContentResolver().unregisterContentObserver(
				mCallLogContentObserver);
		AreaAdapterHelper.clearCache();
		instance = null;
	}

	private void initView() {

		// Control the number enterers
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		mAddress = (EditText) findViewById(R.id.phoneNumber);
		
		// TYPE_NULL keeps the soft keyboard from opening; digits arrive only through the keypad
		// views bound with setAddressWidget.
		mAddress.setInputType(InputType.TYPE_NULL);
		inputlayout = findViewById(R.id.inputlayout);
		inputlayout.setOnClickListener(this);
		
		// When LanguageUtils.isCN is false, the number gets a 10 dp left inset, converted to
		// pixels for this display.
		if (!LanguageUtils.isCN(this)) {
			mAddress.setPadding(AppContextUtils.convertPX2DIP(this, 10), 0, 0,
					0);
		}
		
 
		((EraseButton) findViewById(R.id.b_Erase)).setAddressWidget(mAddress);
		((EraseButton) findViewById(R.id.b_Erase)).isCanClickable(true);
 

		// Control the calling Buttons

		mCall = (CallButton) findViewById(R.id.b_Call);
		// CallButton reads the number to dial from this field. The click listener also routes
		// b_Call through onClick to CallUtil.
		mCall.setAddressWidget(mAddress);
		mCall.setOnClickListener(this);
		mCall.isCanClickable(true);
 

		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_contact.setOnClickListener(this);
		
		mLayoutExtra = (LinearLayout) findViewById(R.id.extralayout);
		mLayoutDialer = (LinearLayout) findViewById(R.id.dialerlayout);

		mListViewContact = (ListView) findViewById(R.id.list);
		mListViewContact.setOnItemClickListener(this);
		mListViewContact.setCacheColorHint(Color.WHITE);
		mListViewContact.setOnCreateContextMenuListener(this);

		// A horizontal drag of more than 30 px from the touch-down point collapses the dialer. For
		// example, down at x=100 and a move to x=140 gives 40 > 30. Returning false lets the list
		// still scroll and handle clicks.
		mListViewContact.setOnTouchListener(new View.OnTouchListener() {
			float x1 = 0, y1 = 0, x2 = 0, y2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					x2 = event.getX();
					y2 = event.getY();
					if (Math.abs(x1 - x2) > 30) {
						MoveHideDialer();
					}
				}
				return false;
			}
		});

		/*
		 * 当没有输入任何数字的dial介绍时，emptyview
		 * 假如输入数字点拨打事，显示添加联系人的emptyview
		 */
		emptyview_add_contact = (RelativeLayout) findViewById(R.id.emptyview_add_contact);
		emptyview_add_contact.setOnClickListener(this);
		iv_dial_introduce = (ImageView) findViewById(R.id.iv_dial_introduce);
		//由于图片是一张长图，所以对它进行动态宽高调整
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		if (width > 0) {
			height = width * 1900 / 640;
		}
		ViewGroup.LayoutParams lp = iv_dial_introduce.getLayoutParams();
		lp.height = height;
		lp.width = width;
		iv_dial_introduce.setLayoutParams(lp);
		emptyview_dial_introduce = (ScrollView) findViewById(R.id.emptyview_dial_introduce);
		// Any drag over either intro scroll view collapses the dialer. Returning false keeps
		// normal scrolling.
		emptyview_dial_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					MoveHideDialer();
					break;
				default:
					break;
				}

				return false;
			}

		});
		sc_dial_introduce = (ScrollView) findViewById(R.id.sc_dial_introduce);
		sc_dial_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					MoveHideDialer();
					break;
				default:
					break;
				}

				return false;
			}

		});
		// Default empty view for the empty number field. afterTextChanged switches to
		// emptyview_add_contact once digits are typed.
		mListViewContact.setEmptyView(emptyview_dial_introduce);

		
		Digit digit = (Digit) findViewById(R.id.DigitR);
		digit.setOnClickListener(this);
		digit.isCanClickable(true);
		
		
		numpad = (AddressAware) findViewById(R.id.numpad);
		// The keypad is optional in the layout, so binding is skipped when it is absent. onResume,
		// however, uses numpad without this check.
		if (numpad != null) {
			numpad.setAddressWidget(mAddress);
			numpad.isCanClickable(true);
		}
		
		taldazoBannerLayout = (LinearLayout) findViewById(R.id.taldazo_banner);

		rl_taldazo_connect = (RelativeLayout) findViewById(R.id.rl_taldazo_connect);

		// The static accessor becomes valid only now, after every view field it may touch has been
		// looked up.
		instance = this;

		LoginUserManager.getLoginedUser(configuration);
		
		// onTextChanged switches the prompt and input row and, through getParent, tells the host
		// whether to show its extra options. This cast requires the activity to be hosted by that
		// main activity class. afterTextChanged then searches and lays out the panels.
		mAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if (s != null && s.length() > 0) {
					((TaldazoMainActivity) getParent()).isShowMoreSelect(false);
					tv_prompt.setVisibility(View.GONE);
					inputlayout.setVisibility(View.VISIBLE);
				}else{
					((TaldazoMainActivity) getParent()).isShowMoreSelect(true);
					tv_prompt.setVisibility(View.VISIBLE);
					inputlayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// The search runs before the layout switch, so the adapter is already chosen when
				// the empty view changes below.
				DialerTabActivity.this.onSearchText(str);
				if (TaldazoMainActivity.isInstanciated()) {
					// Empty text restores the intro layout; any digits show both panels with the
					// add-contact empty view.
					if (TextUtils.isEmpty(str)) {
						
						if(TaldazoMainActivity.isInstanciated()) {
							TaldazoMainActivity.instance().onShowDialerTab(true,
									false);
						}
						mLayoutDialer.setVisibility(View.VISIBLE);
						mLayoutExtra.setVisibility(View.GONE);
						emptyview_add_contact.setVisibility(View.GONE);
						emptyview_dial_introduce.setVisibility(View.VISIBLE);
						mListViewContact.setEmptyView(emptyview_dial_introduce);
						// The intro scroll view appears only when hasFirstDialAlready is false,
						// and then with the R.drawable.no image.
						if (hasFirstDialAlready) {
							sc_dial_introduce.setVisibility(View.GONE);
						} else {
							sc_dial_introduce.setVisibility(View.VISIBLE);
							iv_dial_introduce.setImageResource(R.drawable.no);
						}

					} else {
						if(TaldazoMainActivity.isInstanciated()) {
							TaldazoMainActivity.instance().onShowDialerTab(false,
									true);
						}						
						mLayoutDialer.setVisibility(View.VISIBLE);
						mLayoutExtra.setVisibility(View.VISIBLE);
						emptyview_add_contact.setVisibility(View.VISIBLE);
						emptyview_dial_introduce.setVisibility(View.GONE);
						mListViewContact.setEmptyView(emptyview_add_contact);
						sc_dial_introduce.setVisibility(View.GONE);
					}
				}
			}
		});

		tv_dialer = (TextView) findViewById(R.id.tv_dialer);
		tv_dialer.setOnClickListener(this);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);

		mTextViewArea = (TextView) findViewById(R.id.area);
		mTextViewArea.setVisibility(View.GONE);
		linearlayout_check_detail = (LinearLayout) findViewById(R.id.linearlayout_check_detail);

		linearlayout_check_detail.setOnClickListener(this);

		bg_not_logged_in = findViewById(R.id.bg_not_logged_in);
		bg_not_logged_in.setOnClickListener(this);

		bt_login = ((Button) bg_not_logged_in.findViewById(R.id.bt_login));
		bt_login.setOnClickListener(this);
		bt_registr = ((Button) bg_not_logged_in.findViewById(R.id.bt_registr));
		bt_registr.setOnClickListener(this);
	}

	private ContentObserver mCallLogContentObserver = null;

	{
		// Built in an instance initializer, which runs before onCreate can register it. The
		// Handler is bound to the thread constructing the activity, so onChange runs there.
		// cursorLoaderCallBack is read only when onChange fires, by which time bindListData has
		// set it.
		mCallLogContentObserver = new ContentObserver(new Handler()) {

			@Override
			public void onChange(boolean selfChange) {
				DialerTabActivity.this
						.getSupportLoaderManager()
						.restartLoader(
								ContactCursorLoaderCallbacks.LISTVIEWTYPE_CALLLOG,
								null, cursorLoaderCallBack);
				DialerTabActivity.this
						.getSupportLoaderManager()
						.restartLoader(
								ContactCursorLoaderCallbacks.LISTVIEWTYPE_CONTACT,
								null, cursorLoaderCallBack);

			}
		};
	}

	public void checkSipServerConnected() {
		try {
			if (LinphoneManager.isInstanciated()) {
				LinphoneManager.getLc().getDefaultProxyConfig()
						.isRegistered();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// The connection banner is hidden whenever the view exists. An exception from the SIP core
		// query is printed and otherwise ignored.
		if (rl_taldazo_connect != null) {
			rl_taldazo_connect.setVisibility(View.GONE);
		}
	}

	private ScrollView emptyview_dial_introduce,sc_dial_introduce;
	private ImageView iv_dial_introduce;
	private RelativeLayout emptyview_add_contact;
	private LinearLayout mLayoutDialer;
	private LinearLayout mLayoutExtra;
	private boolean hasFirstDialAlready;

	/**
	 * Shared collapse used by the swipe listeners: the host is told to show the dialer-tab state,
	 * and both local panels are hidden.
	 */
	private void MoveHideDialer() {
		if (TaldazoMainActivity.isInstanciated()) {
			TaldazoMainActivity.instance().onShowDialerTab(true, true);
		}
		mLayoutExtra.setVisibility(View.GONE);
		mLayoutDialer.setVisibility(View.GONE);
	}

	/**
	 * Add ListView data processing
	 */
	private void bindListData() {
		// The call-log adapter is attached before the loaders start, so the first onLoadFinished
		// swaps its cursor into the adapter already on screen. initLoader reuses an existing
		// loader with the same id rather than creating a new one.
		cursorLoaderCallBack = new ContactCursorLoaderCallbacks(this);
		contactCursorAdapter = new T9ContactSearchAdapter(this, mAllContactList);
		callLogCursorAdatper = new CallLogCursorAdatper(this, null);

		mListViewContact.setAdapter(callLogCursorAdatper);
		getSupportLoaderManager().initLoader(
				ContactCursorLoaderCallbacks.LISTVIEWTYPE_CALLLOG, null,
				cursorLoaderCallBack);
		getSupportLoaderManager().initLoader(
				ContactCursorLoaderCallbacks.LISTVIEWTYPE_CONTACT, null,
				cursorLoaderCallBack);

	}

	/**
	 * Static with a WeakReference, so a pending loader callback does not keep a destroyed activity
	 * alive; every callback returns early once the reference is cleared.
	 */
	private static class ContactCursorLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<Cursor> {

		public static final int LISTVIEWTYPE_CALLLOG = 0;
		public static final int LISTVIEWTYPE_CONTACT = 1;
		private final WeakReference<DialerTabActivity> activityReference;

		public ContactCursorLoaderCallbacks(DialerTabActivity activity) {
			activityReference = new WeakReference<DialerTabActivity>(activity);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			Loader<Cursor> cursorLoader = null;
			DialerTabActivity activity = activityReference.get();
			if (activity != null) {
				if (id == LISTVIEWTYPE_CONTACT) {
					cursorLoader = new CursorLoader(
							activity,
							Phone.CONTENT_URI,
							PHONE_PROJECTION,
							null, null, SORTORDER);
				} else if (id == LISTVIEWTYPE_CALLLOG) {
					cursorLoader = new CursorLoader(activity,
							CallLog.Calls.CONTENT_URI, CALLLOG_PROJECTION,
							null, null, "date DESC");

				}
			}
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			DialerTabActivity dialerTabActivity = activityReference.get();
			if (dialerTabActivity != null) {
				if (loader.getId() == LISTVIEWTYPE_CONTACT) {
					dialerTabActivity.updateContactList(cursor);
				} else if (loader.getId() == LISTVIEWTYPE_CALLLOG) {
					dialerTabActivity.updateCallLogList(cursor);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

			DialerTabActivity dialerTabActivity = activityReference.get();
			if (dialerTabActivity != null) {
				if (loader.getId() == LISTVIEWTYPE_CONTACT) {
					dialerTabActivity.updateContactList(null);
				} else if (loader.getId() == LISTVIEWTYPE_CALLLOG) {
					dialerTabActivity.updateCallLogList(null);
				}
			}
		}

		private static final String PHONE_WHERE = "replace(data1,' ','') like ?";
		private static final String[] PHONE_PROJECTION = {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID };
		/**
		 * COLLATE LOCALIZED orders names by the device locale rather than by raw character codes.
		 */
		private static final String SORTORDER = Phone.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";

		/**
		 * These column names are the ones onItemClick and onContextItemSelected read back from
		 * call-log rows ("number", _ID).
		 */
		private static final String[] CALLLOG_PROJECTION = { CallLog.Calls._ID,
				CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DATE, CallLog.Calls.TYPE,
				CallLog.Calls.DURATION, CallLog.Calls.CACHED_NUMBER_LABEL,
				CallLog.Calls.CACHED_NUMBER_TYPE };
	}

	/**
	 * deal with searching
	 * 
	 * @param text
	 *            search characters
	 */
	private void onSearchText(String text) {

		// An empty field always returns the list to the call log. Non-empty text is first compared
		// with the three diagnostic codes, and each match returns early without searching or doing
		// the area lookup.
		if (!TextUtils.isEmpty(text)) {
			if (CONFIG_CHECK.equals(text)) {
				SipConfiguration sipConfiguration = new SipConfigurationImpl(
						this);
				StringBuffer sipConfigStr = new StringBuffer("");
				sipConfigStr.append("server : "
						+ sipConfiguration.getSipServer() + "\n");
				sipConfigStr.append("server port : "
						+ sipConfiguration.getSipServerPort() + "\n");
				sipConfigStr.append("backup server : "
						+ sipConfiguration.getBackupSipServer() + "\n");
				sipConfigStr.append("backup server port : "
						+ sipConfiguration.getBackupSipServerPort() + "\n");
				sipConfigStr.append("registerion period : "
						+ sipConfiguration.getRegistrarExpireTime() + "\n");
				sipConfigStr.append("stun enable : "
						+ sipConfiguration.isStunServerEnabled() + "\n");
				sipConfigStr.append("stun server : "
						+ sipConfiguration.getStunServer() + "\n");
				sipConfigStr.append("stun server port : "
						+ sipConfiguration.getStunServerPort() + "\n");
				sipConfigStr.append("landcall enable : "
						+ sipConfiguration.isLandcallEnabled() + "\n");
				sipConfigStr.append("callback enable : "
						+ sipConfiguration.isCallbackEnabled() + "\n");
				sipConfigStr.append("innetcall enable : "
						+ sipConfiguration.isInnetCallEnabled() + "\n");
				sipConfigStr.append("phonecall enable : "
						+ sipConfiguration.isPhoneCallEnabled() + "\n");
				DialogUtil.show(this, sipConfigStr.toString(),
						new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									mHandler.sendEmptyMessage(RESET_INPUT_AREA);
								}
							}
						});
				return;
			} else if (SERVER_CHECK.equals(text)) {
				SipConfiguration sipConfiguration = new SipConfigurationImpl(
						this);
				StringBuffer sipConfigStr = new StringBuffer("");
				sipConfigStr.append("appkey : "
						+ getString(R.string.server_appkey) + "\n");
				sipConfigStr.append("appversion : "
						+ AppContextUtils.getVersionName(this) + "\n");
				sipConfigStr.append("HTTP Server : \n"
						+ TaldazoHttpUtils.getRequestUrlHTTP(this,
								R.string.empty));
				sipConfigStr.append("HTTPS Server : \n"
						+ TaldazoHttpUtils.getRequestUrl(this,
								R.string.empty));
				DialogUtil.show(this, sipConfigStr.toString(),
						new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									mHandler.sendEmptyMessage(RESET_INPUT_AREA);
								}
							}
						});
				return;
			} else if (MARKET_CHECK.equals(text)) {
				SipConfiguration sipConfiguration = new SipConfigurationImpl(
						this);
				StringBuffer sipConfigStr = new StringBuffer("");
				sipConfigStr.append("marketid : "
						+ CloudContextUtils.getEzyCloudChannelCode(this)
						+ "\n");

				DialogUtil.show(this, sipConfigStr.toString(),
						new DialogUtil.OnDialogclickListenr() {

							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									mHandler.sendEmptyMessage(RESET_INPUT_AREA);
								}
							}
						});
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("cloudconstant_key", text);

			// The list switches to contacts only once some have loaded. With none loaded it stays
			// on the call log, though the filter below still runs.
			if (mListViewContact.getAdapter() != contactCursorAdapter) {
				if (mAllContactList.size() > 0) {
					mListViewContact.setAdapter(null);
					contactCursorAdapter.updateDataSet(mAllContactList, null);
					mListViewContact.setAdapter(contactCursorAdapter);
					mListViewContact.setTextFilterEnabled(true);
				}
			}
			// Filter.filter is asynchronous: matching runs in performFiltering on a worker thread,
			// and publishResults applies the result later on the main thread.
			contactSearchfilter.filter(text);
		} else {
			if (mListViewContact.getAdapter() != callLogCursorAdatper) {
				mListViewContact.setAdapter(null);
				mListViewContact.setAdapter(callLogCursorAdatper);
			}
		}

		// mTextViewArea's tag holds the number whose area is on display. After "138123" has
		// resolved, typing "1381234" still starts with the tag, so the label stays and no lookup
		// runs. Deleting back to "13812" fails the check, so the label is hidden and the tag
		// cleared below.
		boolean readyTochanged = true;
		if (!TextUtils.isEmpty(text) && text.length() > 2) {
			String tag = (String) mTextViewArea.getTag();
			if (tag != null && text.startsWith(tag)) {
				readyTochanged = false;
				mTextViewArea.setVisibility(View.VISIBLE);

			} else {
				// The lookup runs only when LanguageUtils.isCN returns true. The label is hidden
				// and the tag cleared right away (readyTochanged stays true), and the task may
				// show the label again when it finishes.
				if (LanguageUtils.isCN(this)) {
					new NumberAreaAsyncTask(this, mTextViewArea, text)
							.execute();
				}

			}

		}

		if (readyTochanged) {
			mTextViewArea.setVisibility(View.GONE);
			mTextViewArea.setTag(null);
		}

	}

	/**
	 * Matches typed digits against contacts. Each hit's flag is set with setNum: false for a
	 * prefix match on getFormattedNumber, true for a substring match on getPhoneNum. The flag is
	 * written on the shared ContactInfo objects, not on copies.
	 */
	private Filter contactSearchfilter = new Filter() {

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// A null result, from an empty contact list, leaves the adapter's data untouched.
			List<ContactInfo> clist = (ArrayList<ContactInfo>) results.values;
			String str = constraint.toString();
			if (clist != null) {
				contactCursorAdapter.updateDataSet(clist, str);
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence s) {
			String str = s.toString();
			FilterResults results = new FilterResults();
			List<ContactInfo> snapshot;
			// Copying under the lock lets matching run without holding it while the UI thread
			// replaces the list.
			synchronized (mAllContactList) {
				snapshot = new ArrayList<ContactInfo>(mAllContactList);
			}
			if (snapshot.size() > 0) {

				ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>();
				for (ContactInfo cb : snapshot) {
					if (cb.getFormattedNumber().startsWith(str)) {
						cb.setNum(false);
						contactList.add(cb);
					} else if (cb.getPhoneNum().indexOf(str) > -1) {
						cb.setNum(true);
						contactList.add(cb);
					}
				}
				results.values = contactList;
				results.count = contactList.size();
			} else {
				results.values = null;
				results.count = 0;
			}

			return results;
		}
	};

	/**
	 * An inner class because onPostExecute reads mAddress and sets mTextViewArea's tag on the
	 * activity.
	 */
	private class NumberAreaAsyncTask extends AsyncTask<String, Void, String> {
		private final Context context;
		private final TextView tvContact;
		private final String number;

		public NumberAreaAsyncTask(Context context, TextView tv, String number) {
			this.context = context;
			this.tvContact = tv;
			this.number = number;
		}

		@Override
		protected String doInBackground(String... params) {

			String areaName = null;
			// Numbers starting with "0" use the telephone-code table. Numbers starting with "1"
			// need a known three-digit prefix and exactly 6 or 7 digits: "138123" uses the
			// six-digit lookup and "1381234" the seven-digit one. "13812345" yields null, as does
			// any number shorter than 6.
			if (!TextUtils.isEmpty(number) && number.length() >= 2) {

				if (number.startsWith("0")) {
					areaName = MobileAreaDBReader
							.getTelCodeArea(context, number);
				} else if (number.startsWith("1") && number.length() >= 6) {
					String code = number.substring(0, 3);
					if (MobileAreaDBReader.getMobilePrefixList().contains(code)) {
						if (number.length() == 6) {
							areaName = MobileAreaDBReader
									.getMobileCodeAreaBySixCode(context, number);
						} else if (number.length() == 7) {
							areaName = MobileAreaDBReader
									.getMobileCodeAreaBySixSeven(context,
											number);
						}
					}
				}
			}

			return areaName;
		}

		@Override
		protected void onPostExecute(String result) {
			// Drops a stale result: if the user has since edited the number so that it no longer
			// starts with the number looked up, nothing is shown and no tag is set.
			if (!TextUtils.isEmpty(result)
					&& mAddress.getText().toString().startsWith(number)) {
				tvContact.setText(result);
				mTextViewArea.setTag(number);
				mTextViewArea.setVisibility(View.VISIBLE);
			}

		}

	}

	private void updateContactList(Cursor cursor) {
		// By Java precedence this means "null, or open and empty". In that case the adapter and
		// the master list are emptied, and an open cursor is closed before returning.
		if (cursor == null || !cursor.isClosed() && cursor.getCount() == 0) {

			contactCursorAdapter.updateDataSet(null, null);
			synchronized (mAllContactList) {
				mAllContactList.clear();
			}
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			return;
		}

		// Cursor rows are turned into ContactInfo objects asynchronously. A null list from the
		// task leaves both the adapter and mAllContactList as they were.
		T9DataAsyncTask.startRequestServerData(this, cursor,
				new T9DataAsyncTask.OnT9AsyncTaskEventListener() {

					@Override
					public void onAsyncTaskFinished(List<ContactInfo> ciList) {
						if (ciList != null) {
							contactCursorAdapter.updateDataSet(ciList, null);
							synchronized (mAllContactList) {
								mAllContactList.clear();
								mAllContactList.addAll(ciList);
							}
						}
					}
				});
	}

	private void updateCallLogList(Cursor cursor) {
		// swapCursor hands the old cursor back without closing it; the loader that produced it
		// stays responsible for it.
		callLogCursorAdatper.swapCursor(cursor);
	}

	@Override
	public void onRegistrationStateChanged(final LinphoneCore.RegistrationState state,
			final RegistrationReason reason, int errorCode, String message,
			String contact) {
		// Posted with runOnUiThread so the banner changes on the main thread, whichever thread
		// delivers the event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == LinphoneCore.RegistrationState.RegistrationOk) {
					rl_taldazo_connect.setVisibility(View.GONE);
				} else {
					rl_taldazo_connect.setVisibility(View.GONE);
				}
			}
		});
	}

	public void onConnectivityChanged(NetworkInfo.State state) {
		// Only a DISCONNECTED state changes the view; other connectivity states are ignored.
		if (state == NetworkInfo.State.DISCONNECTED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rl_taldazo_connect.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the typed number so it survives recreation; onRestoreInstanceState puts it back
		// with the caret at the end.
		savedInstanceState.putCharSequence(CURRENT_ADDRESS, mAddress.getText());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		CharSequence addr = savedState.getCharSequence(CURRENT_ADDRESS);
		if (addr != null && mAddress != null) {
			mAddress.setText(addr);
			mAddress.setSelection(addr.length());
		}
	}

	public void setContactAddress(String aContact, String aDisplayName,
			Uri photo) {
		// The caret is moved to the end only for non-null text.
		mAddress.setText(aContact);
		if (aContact != null) {
			mAddress.setSelection(aContact.length());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built only for the list and only while it shows the call-log adapter, so a
		// long-press on a contact result opens no menu.
		if (v == mListViewContact
				&& mListViewContact.getAdapter() == callLogCursorAdatper) {

			menu.setHeaderTitle(R.string.tab_history);
			menu.add(0, CONTEXT_MENUITEM_DELETE, 0, R.string.delete);
			menu.add(0, CONTEXT_MENUITEM_CLEAR, 1, R.string.delete_all);

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == CONTEXT_MENUITEM_DELETE) {

			// The row's _ID is read on the main thread while the cursor is still positioned there.
			// Only the provider delete runs on a background thread.
			if (mListViewContact.getAdapter() == callLogCursorAdatper) {
				if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
					AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item
							.getMenuInfo();
					Object itemObject = mListViewContact
							.getItemAtPosition(adapterMenuInfo.position);
					if (itemObject instanceof Cursor) {
						Cursor itemCursor = (Cursor) itemObject;
						final String id = itemCursor.getString(itemCursor
								.getColumnIndex(android.provider.BaseColumns._ID));
						new Thread(new Runnable() {

							@Override
							public void run() {
								CallLogHistoryManager.deleteSystemCallLog(
										DialerTabActivity.this, id);
							}
						}).start();
						return true;
					}
				}
			}

		} else if (item.getItemId() == CONTEXT_MENUITEM_CLEAR) {
			// Clearing shows the intro image before the background delete starts. Neither call-log
			// item consumes the event unless the pressed item is a Cursor; otherwise it falls
			// through to the superclass.
			if (mListViewContact.getAdapter() == callLogCursorAdatper) {
				if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
					AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item
							.getMenuInfo();
					Object itemObject = mListViewContact
							.getItemAtPosition(adapterMenuInfo.position);
					sc_dial_introduce.setVisibility(View.VISIBLE);
					iv_dial_introduce.setImageResource(R.drawable.no);
					if (itemObject instanceof Cursor) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								CallLogHistoryManager
										.deleteAllSystemCallLog(DialerTabActivity.this);
							}
						}).start();
						return true;
					}
				}
			}

		}

		return super.onContextItemSelected(item);
	}

	/**
	 * LinphoneGuiListener: begin
	 */

	@Override
	public void onDisplayStatus(String message) {
	}

	@Override
	public void onAlreadyInCall() {
		// The one-argument showToast shows the resource text as it is; the other overloads insert
		// the typed number into the resource's format string.
		showToast(R.string.warning_already_incall);
	}

	@Override
	public void onCannotGetCallParameters() {
		showToast(R.string.error_cannot_get_call_parameters, mAddress.getText());
	}

	@Override
	public void onWrongDestinationAddress() {
		showToast(R.string.warning_wrong_destination_address, mAddress.getText());
	}

	private void showToast(int id, String txt) {
		// The resource string is used as a String.format pattern with the typed number as its
		// single argument.
		String msg = String.format(getString(id), txt);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private void showToast(int id, CharSequence txt) {
		showToast(id, txt.toString());
	}

	private void showToast(int id) {
		Toast.makeText(this, getString(id), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State s, String m) {

	}

	@Override
	public void onGlobalStateChangedToOn(String message) {
		// Once the SIP core is on, the call button is enabled only when no call is active.
		mCall.setEnabled(!LinphoneManager.getLc().isIncall());
		if (getIntent().getData() != null) {
			// A launch intent that carries a number URI is handled once. Clearing its data stops
			// later state changes from starting the same call again.
			callUtil.checkIfOutgoingCallIntentReceived(getIntent(),this);
			getIntent().setData(null);// 置空，防止多次启动电话
		}
	}

	/**
	 * LinphoneGuiListener: end
	 */

	@Override
	protected void onResume() {
		// Re-arms the keypad, erase and call views on every resume. The login overlay then covers
		// the dialer whenever LoginUserManager reports no logged-in user.
		numpad.isCanClickable(true);
		((EraseButton) findViewById(R.id.b_Erase)).isCanClickable(true);
		mCall.isCanClickable(true);
		isLogin = LoginUserManager.isLogined(configuration);
		if (isLogin) {
			bg_not_logged_in.setVisibility(View.GONE);
		} else {
			bg_not_logged_in.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		hasFirstDialAlready = mPref.getBoolean(this.getString(R.string.pref_has_first_dial_already), false);
		hasFirstDialAlready = true;
		if (hasFirstDialAlready) {
			sc_dial_introduce.setVisibility(View.GONE);
		} else {
			sc_dial_introduce.setVisibility(View.VISIBLE);
			iv_dial_introduce.setImageResource(R.drawable.no);
		}
		// The update check runs only with a network connection and when the stored day-of-month
		// differs from today's (for example "5" on the 5th). The day is stored only after an
		// update has been offered, so otherwise the check repeats on every start.
		Calendar c = Calendar.getInstance();
		if (AppContextUtils.getNetWorkSate(this) && !String.valueOf(c.get(Calendar.DATE)).equals(mPref.getString(this.getString(R.string.pref_is_update_day), ""))) {
			new CheckUpdateVersionTask().execute();
		}
                
		super.onStart();
	}   
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys that LinphoneUtils handles are consumed here and never reach the default key
		// handling.
		if (LinphoneUtils.onKeyVolumeAdjust(keyCode))
			return true;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Redial: fills the field with the last outgoing number and puts the caret at the end. An
		// empty result leaves the field unchanged.
		if (id == R.id.DigitR) {
			// dialer last Callout

			String number = CallLogHistoryManager.getLastCallNumber(this);
			if (!TextUtils.isEmpty(number)) {
				mAddress.setText(number);
				Editable etext = mAddress.getText();
				int position = etext.length();
				Selection.setSelection(etext, position);
			}

		} else if (id == R.id.b_Call) {
			final String curDialnumber = mAddress.getText().toString();
			// CallUtil receives the raw typed text and the view that was pressed.
			callUtil.callEventHandle(curDialnumber,findViewById(id));

		} else if (id == R.id.taldazo_banner) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setData(Uri.parse(getResources().getString(
					R.string.taldazo_official_website_url)));
			startActivity(intent);
		} else if (id == R.id.taldazo_banner) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setData(Uri.parse(getResources().getString(
					R.string.taldazo_official_website_url)));
			startActivity(intent);
		}
		else if (id == R.id.tv_dialer) {
			if (TaldazoMainActivity.isInstanciated()) {
				TaldazoMainActivity.instance().onShowDialerTab(true, true);

				mLayoutExtra.setVisibility(View.GONE);
				mLayoutDialer.setVisibility(View.GONE);
			}
		} else if (id == R.id.tv_call) {

			final String curDialnumber = mAddress.getText().toString();
			callUtil.callEventHandle(curDialnumber,findViewById(id));
			// This button also starts GetRedirectUrlTask after handing the call to CallUtil; the
			// b_Call branch above does not.
			new GetRedirectUrlTask(this).execute();
		} else if (id == R.id.linearlayout_check_detail) {
			Intent intent = new Intent(this, NetConnectionDetailActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_contact) {
			if (TaldazoMainActivity.isInstanciated()) {
				// The host is told whether the number field is empty. Both local panels collapse,
				// and the list goes back to the call log.
				TaldazoMainActivity
						.instance()
						.onShowContactTab(
								TextUtils.isEmpty(mAddress.getText().toString()),
								true);
				mLayoutExtra.setVisibility(View.GONE);
				mLayoutDialer.setVisibility(View.GONE);
				if (mListViewContact.getAdapter() != callLogCursorAdatper) {
					mListViewContact.setAdapter(null);
					mListViewContact.setAdapter(callLogCursorAdatper);
				}

			}
		} else if (id == R.id.emptyview_add_contact) {
			// Opens the system insert-contact screen with the typed number filled in as the phone
			// number.
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, mAddress
					.getText().toString());
			startActivity(intent);
		} else if (id == R.id.bt_registr) {
			Intent intent = new Intent(this, RegisterActivity.class);
			// Register and login each start their screen and then finish the parent activity, so
			// they replace the whole tabbed host.
			intent.putExtra("registerType", 2);
			startActivity(intent);
			this.getParent().finish();
		} else if (id == R.id.bt_login) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.getParent().finish();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Items can be CallLogItem, Cursor or ContactInfo objects. Numbers from CallLogItem and
		// ContactInfo are passed through PhoneBookUtils.filterPhoneNumber before calling; numbers
		// read from a call-log cursor row are passed to CallUtil unchanged.
		Object object = adapterView.getItemAtPosition(position);
		if (object instanceof CallLogItem) {
			CallLogItem callLogItem = (CallLogItem) object;
			String number = callLogItem.getNumber();
			if (!TextUtils.isEmpty(number) && !number.equals("-1")
					&& !number.equals("-2"))// -1:unknow
			// -2:private_number
			{
				number = PhoneBookUtils.filterPhoneNumber(number,this);
				callUtil.callEventHandle(number,view);
			}
		} else if (object instanceof Cursor) {
			Cursor cursor = (Cursor) object;
			String number = null;
			// A number is read only from rows of the call-log adapter's "number" column. A missing
			// column leaves number null, so nothing is dialled.
			if (adapterView.getAdapter() == callLogCursorAdatper) {
				int numberColumnIndex = cursor.getColumnIndex("number");
				if (numberColumnIndex >= 0) {
					number = cursor.getString(numberColumnIndex);
				}
			}
			if (!TextUtils.isEmpty(number) && !number.equals("-1") // -1:unknow
					&& !number.equals("-2"))// -2:private_number
			{
				callUtil.callEventHandle(number,view);
				
			}
		} else if (object instanceof ContactInfo) {
			ContactInfo contactInfo = (ContactInfo) object;
			String number = contactInfo.getPhoneNum();
			if (!TextUtils.isEmpty(number) && !number.equals("-1") // -1:unknow
					&& !number.equals("-2"))// -2:private_number
			{
				number = PhoneBookUtils.filterPhoneNumber(number, this);
				callUtil.callEventHandle(number,view);
				
			}
		}
	}

	@Override
	public void onBalanceReceived(String callId, int errorCode, String balance,
			int vip, boolean conferenceEnabled, int confMember) {
		// User rights are forwarded only on error code 0; a failed balance reply changes nothing.
		if (errorCode == 0) {// success
			onUserRightMessageReceived(vip, conferenceEnabled, confMember);
		}
	}

	@Override
	public void onUserRightMessageReceived(int vip, boolean conferenceEnabled, int confMember) {
		// Rights are applied to the in-memory logged-in user first. UserDataManager.addUser then
		// stores that same object on a background thread. With no logged-in user the message is
		// ignored.
		User tempUser = LoginUserManager.getLoginedUser(configuration);
		if (tempUser != null) {
			final User loginUser = tempUser;
			loginUser.setUserRight(conferenceEnabled, vip, confMember);
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserDataManager.addUser(DialerTabActivity.this, loginUser,
							false);
				}
			}).start();
		}
	}

	/**
	 * Clears the number and area label 2000 ms later through mHandler, on the main thread.
	 */
	public void resetNumberInputArea()
	{
		// initialize area and phone number
		mHandler.sendEmptyMessageDelayed(RESET_INPUT_AREA, 2000);
	}

	@Override
	public void onCallLogPhoneNumberChanged(String userName, String userPhone) {
		if (callLogCursorAdatper != null) {
			callLogCursorAdatper.addUserPhoneToCache(userName, userPhone);
			callLogCursorAdatper.notifyDataSetChanged();
		}
	}

	/**
	 * 检查更新版本号
	 *
	 */
	private class CheckUpdateVersionTask extends AsyncTask<Void, UpdateVersionInfo, Void> {
		

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Posts an empty JSON body to the update URL. When the server version compares as
				// newer, the result is passed to publishProgress so the dialog is shown on the
				// main thread. Any exception is printed and the task ends quietly.
				JSONObject requestJsonData = new JSONObject();
				String url = TaldazoHttpUtils.getRequestUrl(
						DialerTabActivity.this, R.string.check_updateversion_url);
				RequestVo vo = new RequestVo(url, requestJsonData,
						new UpdateVersionParser());
				UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) NetUtil
						.httpJsonPost(DialerTabActivity.this, vo);
				if (updateVersionInfo != null) {
					if (ApplicationUtils.compareVersion(ApplicationUtils.getVersionName(DialerTabActivity.this), updateVersionInfo.getVersion())) {
						publishProgress(updateVersionInfo);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(UpdateVersionInfo... updateVersionInfo)
		{
			// Starts the update flow, then stores today's day-of-month so onStart skips the check
			// for the rest of the day.
			if (updateVersionInfo != null && updateVersionInfo[0] != null) {
				AutoUpdateHelper autoUpdateHelper = new AutoUpdateHelper(DialerTabActivity.this, configuration);
				autoUpdateHelper.startCheckUpdate(updateVersionInfo[0]);
				SharedPreferences.Editor editor = mPref.edit();
				Calendar c = Calendar.getInstance();
				editor.putString(DialerTabActivity.this.getString(R.string.pref_is_update_day), String.valueOf(c.get(Calendar.DATE)));
				editor.commit();
			}
		}

	}

}
