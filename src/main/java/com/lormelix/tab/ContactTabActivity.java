/*
 * Shows the contact tab, where one pull-to-refresh list switches between a phone-book adapter fed
 * by loader 0 from the system contacts provider and a cloud-contact adapter fed by loader 1 from
 * the app's own contact provider, filtered to the logged-in user. The search header restarts both
 * loaders with a substring pattern, except that three fixed codes open a dialog of configuration
 * values instead. The letter index scrolls by scanning the active adapter's cursor for the first
 * row with the touched letter. Refresh, sync and unread-count events pass through one main-thread
 * Handler. A long press classifies a contact before offering deletion, and the deletion callbacks
 * clean local stores and re-init the loaders.
 */
package com.lormelix.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldazoMainActivity;
import com.lormelix.R;
import com.lormelix.adapter.CloudContactAdapter;
import com.lormelix.adapter.ContactCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.CallUtil;
import com.lormelix.call.IContactCall;
import com.lormelix.conference.GroupChooseActivity;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.module.TaldaZoEventManager;
import com.lormelix.module.TaldaZoSimpleListener;
import com.lormelix.network.GetSystemMessageTask;
import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.ui.NewAddContactActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;
import com.lormelix.view.QLXListView;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.sipstack.android.config.SipConfigurationImpl;
import hk.taldazo.sipstack.config.SipConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 联系人Tab界面
 */
public class ContactTabActivity extends FragmentActivity implements AdapterView.OnItemClickListener, LetterListView.OnTouchingLetterChangedListener, IContactCall,
		AdapterView.OnItemLongClickListener,QLXListView.IXListViewListener,TaldaZoSimpleListener.ContactSyncSuccessedListener ,ContactOperationUtil.OnModBlockListener, ContactOperationUtil.OnDelFriendListener,
		View.OnClickListener{
	private static final String TAG = ContactTabActivity.class.getSimpleName();
	/**
	 * Values of currentType: PHONEBOOK means the list shows cursorAdapter and scans
	 * SORT_KEY_PRIMARY for the letter index, and TALDAZO means it shows cloudContactAdapter and
	 * scans spellchar.
	 */
	public static final int CONTACT_TYPE_PHONEBOOK = 0;
	public static final int CONTACT_TYPE_TALDAZO = 1;

	/**
	 * 联系人Handler消息枚举，即提示消息类型
	 */
	public static final int REFRESH = 0;
	/**
	 * REFRESH makes the handler call onRefresh, and STOP_REFRESH ends the list's pull-refresh
	 * animation; the unread-count message carries its count in arg1.
	 */
	public static final int STOP_REFRESH = 1;
	private static final int UPDATE_UNREAD_SYSYEM_MSG_COUNT = 2;
	/**
	 * 搜索框中输入的特殊指令码
	 */
	private static final String PREVENT_DOUBLE_CALL = "prevent_call_on_phone_rotation";
	/**
	 * Each of these codes is compared with the whole search text in searchContact; an exact match
	 * shows a dialog instead of filtering the lists.
	 */
	private static final String CONFIG_CHECK = "*#266344#";
	private static final String SERVER_CHECK = "*#737837#";
	private static final String MARKET_CHECK = "*#627538#";

	protected CloudContactAdapter cloudContactAdapter = null; // 精通联系人列表适配器对象
	
	/**
	 * Set in onCreate and returned by getInstance so other classes can reach the created tab; it
	 * is null until the first onCreate.
	 */
	private static ContactTabActivity instance = null;

	private SharedPreferences mPref;

	/**
	 * Decides which adapter verificationButton binds, which cursor the letter index scans, and
	 * which lookup-key column a long press reads.
	 */
	protected int currentType = CONTACT_TYPE_PHONEBOOK;
	/**
	 * Footer view that checkContactCountToShowTip attaches under the list; isShowContactTipFlag
	 * records whether it is attached, so it is never added or removed twice.
	 */
	private View contact_too_letter_tip;
	private boolean isShowContactTipFlag;// 表示联系人名单太短是否显示了

	private TextView tvWhole;
	private TextView tvTaldaZo;// 精通联系人的文字
	/**
	 * Phone-book adapter bound to loader 0; it also receives the cloud contacts' lookup keys and a
	 * key-to-thumbnail-URL map, and distingType reads those keys back to classify rows.
	 */
	protected ContactCursorAdapter cursorAdapter = null;
	private LinearLayout linkmanWhole;
	private LinearLayout linkmanTaldaZo;
	private LinearLayout linkmanSynchronous;
	
	private ImageView mImageEmpty;	//空白时显示的图片
	private TextView tv_emptycontact_tip;
	private LinearLayout ll_meesage_count;
	private TextView tv_meesage_count;
	private CallUtil callUtil;
	/**
	 * While this is true, both item clicks and long presses are ignored.
	 */
	private boolean isShowContactMes = false;// 联系人列表中长按是否可以删除人
	/**
	 * The cloud query sorts by spellchar, so in the letter-index scan the first row that matches a
	 * letter is the top of that letter's group.
	 */
	private static final String TALDAZO_SORTORDER = "spellchar";
	/**
	 * Columns read from the cloud provider; onItemClick and onItemLongClick look up username,
	 * lookupkey, CONTACTID and user_id by name, so they must stay in this set.
	 */
	private static final String[] TALDAZO_PROJECTION = { "_id", "user_id", "username", "phone", "lookupkey", "CONTACTID", "cloudusernumber", "spellchar", "gender",
			"potraitthumbnailurl", "portraiturl", "remark", };
	protected QLXListView listView;
	private LetterListView letterListView;

	private Configuration configuration;
	private ContactVersionAdapter contactVersionAdapter = null;

	private ContactSearchView contactSearchView;

	/**
	 * Lookup keys of the logged-in user's cloud contacts, loaded in onCreate and
	 * refreshContactList and handed to cursorAdapter.
	 */
	private List<String> listLookupKeys = new ArrayList<String>();

	public boolean isShowContactMes() {
		return isShowContactMes;
	}

	public void setShowContactMes(boolean isShowContactMes) {
		this.isShowContactMes = isShowContactMes;
	}

	public static ContactTabActivity getInstance() {
		return instance;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact);
		instance = this;
		configuration = new AndroidConfiguration(this);
		listLookupKeys = CloudContactManager.getCloudContactUserKeyList(this,LoginUserManager.getLoginedUserId(configuration));
		contactVersionAdapter = ContactVersionAdapter.getContactVersionAdapter();
		TaldaZoEventManager.getInstance().registerEventListener(this);
		// isLogin must be known before initView, which shows the search header's helper rows and
		// wires its two buttons only when the user is logged in.
		isLogin = LoginUserManager.isLogined(configuration);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		callUtil = new CallUtil(this, configuration);
		// initDataBind needs listView and letterListView from initView, so the order of these
		// calls matters; afterwards the list holds cloudContactAdapter.
		initDataBind();

		// The tab opens on the cloud list: it rebinds cloudContactAdapter, turns pull-to-refresh
		// on and points the letter index at the cloud adapter.
		verificationButton(R.id.taldazo);
	}

	/**
	 * Rereads the cloud lookup keys from storage on the calling thread and gives the new list to
	 * cursorAdapter; onContactSyncSuccessed calls it after a sync.
	 */
	public void refreshContactList() {
		// Clearing first also empties the list the adapter still references until the new list is
		// set below.
		listLookupKeys.clear();
		listLookupKeys = CloudContactManager.getCloudContactUserKeyList(this,LoginUserManager.getLoginedUserId(configuration));
		cursorAdapter.setListLookupKeys(listLookupKeys);
		cursorAdapter.notifyDataSetChanged();
	}

	private void initView() {
		linkmanWhole = (LinearLayout) findViewById(R.id.whole);
		linkmanWhole.setOnClickListener(linkmanOnClickListener);
		linkmanTaldaZo = (LinearLayout) findViewById(R.id.taldazo);
		linkmanTaldaZo.setOnClickListener(linkmanOnClickListener);

		listView = (QLXListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// A cache colour hint of 0 (transparent) stops the list from painting a solid background
		// behind rows while it scrolls.
		listView.setCacheColorHint(0);
		listView.setXListViewListener(this);
		// Pull-up loading stays off, and onLoadMore is empty to match.
		listView.setPullLoadEnable(false, true);
		listView.getmHeaderTimeView().setVisibility(View.GONE);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// When the user starts dragging the list, focus is taken from whichever view holds
				// it, such as the search box.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
					View v = getCurrentFocus();
					if (null != v) {
						v.clearFocus();
					}
				}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		linkmanSynchronous = (LinearLayout) findViewById(R.id.synchronous);
		linkmanSynchronous.setOnClickListener(linkmanOnClickListener);

		tvWhole = (TextView) findViewById(R.id.whole_text);
		tvTaldaZo = (TextView) findViewById(R.id.taldazo_text);

		contactSearchView = new ContactSearchView(this);
		contactSearchView.initSearchView(onStartSearchContactListener, onHelperListener);
		if(isLogin){
			contactSearchView.getLinkman_title_layout().setVisibility(View.VISIBLE);
			contactSearchView.getRl_helper().setVisibility(View.VISIBLE);
			contactSearchView.getLlHeader().setVisibility(View.VISIBLE);
			contactSearchView.getTvComputer().setOnClickListener(this);
			contactSearchView.getTvAddressBook().setOnClickListener(this);
		}
		// The search view is a list header, so cursor row numbers are offset by
		// getHeaderViewsCount when scrolling, and header rows yield no Cursor on click.
		listView.addHeaderView(contactSearchView);

		contact_too_letter_tip = View.inflate(this, R.layout.contact_too_letter_tip, null);
		TextView textView_tip = (TextView) contact_too_letter_tip.findViewById(R.id.tv_contact_too_little_tip);
		String tipText = textView_tip.getText().toString();
		SpannableString spannableString = new SpannableString(tipText);
		// The tip text must contain a double quote: the link, colour and underline spans all run
		// from the first quote to the end, e.g. a 20-char text with a quote at index 12 links
		// chars 12 to 19.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(ContactTabActivity.this, AddFriendActivity.class);
				startActivity(intent);
			}
		}, tipText.indexOf("\""), tipText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), tipText.indexOf("\""), tipText.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// This UnderlineSpan overrides drawing to turn underlining off, so the link is marked only
		// by the blue colour span.
		spannableString.setSpan(new UnderlineSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, tipText.indexOf("\""), tipText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView_tip.setText(spannableString);
		// LinkMovementMethod is what lets taps reach the ClickableSpan inside the TextView.
		textView_tip.setMovementMethod(LinkMovementMethod.getInstance());

		listView.setOnItemLongClickListener(this);

		letterListView = (LetterListView) findViewById(R.id.letterlistview);
		// Width is 30 dp converted to pixels, and -1 is MATCH_PARENT height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppContextUtils.convertDIP2PX(this, 30), -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The top margin adds the search box height to a size taken from the header block, so the
		// letter index starts below the header views.
		layoutParams.setMargins(0, contactSearchView.getEditSearchHeight()+ContextUtils.getViewSize(contactSearchView.getLlHeader())[1], 0, 0);
		letterListView.setLayoutParams(layoutParams);
		letterListView.setOnTouchingLetterChangedListener(this);

		mImageEmpty = (ImageView) findViewById(R.id.emptyimage);
		ll_meesage_count = (LinearLayout) findViewById(R.id.ll_meesage_count);
		tv_meesage_count = (TextView) findViewById(R.id.tv_meesage_count);
		tv_emptycontact_tip = (TextView) findViewById(R.id.tv_emptycontact_tip);
		tv_emptycontact_tip.setOnClickListener(linkmanOnClickListener);
	}

	private void titleBottomImge(TextView view, boolean ishow) {
		if (ishow) {
			Drawable drawable = getResources().getDrawable(R.drawable.white);
			drawable.setBounds(0, 0, 130, 4);
			view.setCompoundDrawables(null, null, null, drawable);
			view.setCompoundDrawablePadding(6);
		} else {
			view.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * Refreshed in onCreate and on each onResume; initView reads it to decide which header rows
	 * appear.
	 */
	private boolean isLogin = false; 
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Login state is rechecked on every resume because the user may have logged in or out on
		// another screen.
		isLogin = LoginUserManager.isLogined(configuration);
		if (isLogin) {
			if (cursorAdapter != null) {
				cursorAdapter.notifyDataSetChanged();
			}
			// Starts the cloud loader if the tab was created logged out; a running one keeps its data.
			getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack);
			// Reads the cloud contact list off the main thread, then posts the results through
			// handler so cursorAdapter is only touched on the UI thread.
			new Thread() {
				@Override
				public void run() {
					// These locals shadow the field of the same name, so the worker builds fresh
					// lists instead of mutating the one the adapter holds.
					final List<String> listLookupKeys = new ArrayList<String>();
					final HashMap<String, String> maps = new HashMap<String, String>();

					List<CloudContact> list = CloudContactManager.getCloudContactList(ContactTabActivity.this,LoginUserManager.getLoginedUserId(configuration));
					if(list != null && list.size() > 0) {
						for(CloudContact cloudContact : list) {
							// Contacts with an empty lookup key are skipped, so only cloud
							// contacts that carry a phone-book lookup key reach the adapter.
							if(!TextUtils.isEmpty(cloudContact.getContactLookupKey())) {
								listLookupKeys.add(cloudContact.getContactLookupKey());
								maps.put(cloudContact.getContactLookupKey(), cloudContact.getThumbPortraitUrl());
							}
						}
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							cursorAdapter.setListLookupKeys(listLookupKeys);
							cursorAdapter.setKeyAndIconMap(maps);
							cursorAdapter.notifyDataSetChanged();
						}
					});
				}
			}.start();
			
			// A contact sync starts at most once per window tested by DateTimeUtils.checkExpire
			// with argument 3; the timestamp is set before the network check, so an offline resume
			// still opens a new window.
			Date date=sysMsgLastUpdateTime.get();
			if(date==null||DateTimeUtils.checkExpire(date, 3)) {
				sysMsgLastUpdateTime.set(new Date());
				if (AppContextUtils.getNetWorkSate(this) && TaldazoMainActivity.isInstanciated() ) {
					TaldazoMainActivity.instance().startSyncContact(true);
				}
			}
			contactSearchView.getRl_helper().setVisibility(View.VISIBLE);
			contactSearchView.getLinkman_title_layout().setVisibility(View.VISIBLE);
		} else {
			// Logged out: the cloud adapter drops its cursor so no cloud contacts stay on screen,
			// and the helper rows and title are hidden.
			if (cloudContactAdapter != null) {
				cloudContactAdapter.swapCursor(null);
			}
			if(cursorAdapter != null) {
				cursorAdapter.notifyDataSetChanged();
			}
			contactSearchView.getRl_helper().setVisibility(View.GONE);
			contactSearchView.getLinkman_title_layout().setVisibility(View.GONE);
		}
	}

	/**
	 * Time of the last sync attempt made from onResume; null until the first logged-in resume,
	 * which therefore always syncs.
	 */
	private final AtomicReference<Date> sysMsgLastUpdateTime=new AtomicReference<Date>();
	/**
	 * Shows the unread badge with the number only for a positive count; zero or a negative count
	 * hides it.
	 */
	public void updateMessageCount(int messageCount) {
		if (messageCount > 0) {
			ll_meesage_count.setVisibility(View.VISIBLE);
			tv_meesage_count.setText(String.valueOf(messageCount));
		} else {
			ll_meesage_count.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化ContactCursorAdapter中的Cursor并绑定到ListView中(或则第一次使用的时候)
	 */
	private void initDataBind() {
		// Both adapters start without a cursor; onLoadFinished supplies their cursors once the
		// loaders deliver.
		cursorAdapter = new ContactCursorAdapter(this, null, this);

		cloudContactAdapter = new CloudContactAdapter(this, null, this);

		listView.setAdapter(cloudContactAdapter);
		// Loader 0 (phone book) always starts, and loader 1 (cloud) only when logged in, because
		// its query binds the logged-in user id.
		getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
		if(LoginUserManager.isLogined(configuration)) {
			getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack);
		}

		// Points the letter index and list behaviour at the cloud adapter, which is the one
		// currently bound.
		contactVersionAdapter.init(this, listView, letterListView, cloudContactAdapter);
	}

	private void showEmptyContactsTip() {
		// Called on every phone-book load and reset; it keeps the empty-contacts tip hidden.
		tv_emptycontact_tip.setVisibility(View.GONE);
	}

	/**
	 * 根据不同的显示类型，切换不同的ListView界面
	 * 
	 * @param ViewId
	 */
	private void verificationButton(int ViewId) {
		// Setting the adapter to null first detaches the old one before the new one is bound;
		// contactVersionAdapter.init then ties the letter index to the chosen adapter and type.
		if (ViewId == R.id.whole) {
			listView.setPullRefreshEnable(false);
			currentType = CONTACT_TYPE_PHONEBOOK;
			listView.setAdapter(null);
			listView.setAdapter(cursorAdapter);
			listView.setPullRefreshEnable(true);
			contactVersionAdapter.init(this, listView, letterListView, cursorAdapter, currentType);
		} else if (ViewId == R.id.taldazo) {
			currentType = CONTACT_TYPE_TALDAZO;
			listView.setAdapter(null);
			listView.setAdapter(cloudContactAdapter);
			listView.setPullRefreshEnable(true);
			contactVersionAdapter.init(this, listView, letterListView, cloudContactAdapter, currentType);
		}
	}

	/** 联系人界面按钮的点击监听 */
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.whole) {
				verificationButton(R.id.whole);
			} else if (id == R.id.taldazo) {
				verificationButton(R.id.taldazo);
			} else if (id == R.id.synchronous) {
				// The sync button behaves exactly like pulling the list down.
				onRefresh();
			} else if (id == R.id.btn_add_contact) {
				// Adding friends needs a login; otherwise the login dialog is shown.
				if(LoginUserManager.isLogined(configuration)){
					startActivity(new Intent(ContactTabActivity.this, AddFriendActivity.class));
				}else{
					new DialogUtil(ContactTabActivity.this).showLogin();
				}
			}
			else if (id == R.id.tv_emptycontact_tip) {

			}
		}
	};

	/** 加载联系人的LoaderCallback */
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			// A non-empty "cloudconstant_key" in the bundle switches either query to a substring
			// search; with no bundle or an empty key the full list loads.
			String constKey = null;
			if (bundle != null) {
				constKey = bundle.getString("cloudconstant_key");
			}
			Loader<Cursor> loader = null;
			// id为1时加载精通联系人，否则加载本地通信录
			if (id == 1) {
				// Rows must have IDENTITY 0 and a cloudusernumber equal to the logged-in user id,
				// so only this user's contacts appear.
				String selection = "IDENTITY = ? AND cloudusernumber =?";
				String[] selectionArgs = new String[] { "0",LoginUserManager.getLoginedUserId(configuration)};
				if (TextUtils.isEmpty(constKey)) {
					loader = new CursorLoader(ContactTabActivity.this, ContactAuthorityManager.getContactContentUri(ContactTabActivity.this),
							TALDAZO_PROJECTION, selection, selectionArgs, TALDAZO_SORTORDER);
				} else {
					// Wrapping the key in % gives a LIKE substring match, e.g. "li" becomes
					// "%li%"; the search selection from contactVersionAdapter takes two
					// placeholders, both bound to this pattern, and the appended user clause takes
					// the third.
					String selectargs = '%' + constKey + '%';
					String textSelection = contactVersionAdapter.getCloudContactQuerySelection();
					textSelection += " AND cloudusernumber =?";
					loader = new CursorLoader(ContactTabActivity.this, ContactAuthorityManager.getContactContentUri(ContactTabActivity.this),
							TALDAZO_PROJECTION, textSelection, new String[] { selectargs, selectargs,LoginUserManager.getLoginedUserId(configuration)}, TALDAZO_SORTORDER);
				}

			} else {
				if (TextUtils.isEmpty(constKey)) {
					loader = new CursorLoader(ContactTabActivity.this, ContactsContract.Contacts.CONTENT_URI, contactVersionAdapter.getProjection(), null,
							null, contactVersionAdapter.getSortOrder());
				} else {
					// The phone-book search selection has a single placeholder, bound to the same
					// %key% pattern.
					String selectargs = '%' + constKey + '%';
					loader = new CursorLoader(ContactTabActivity.this, ContactsContract.Contacts.CONTENT_URI, contactVersionAdapter.getProjection(),
							contactVersionAdapter.getPhoneBookQuerySelection(), new String[] { selectargs }, contactVersionAdapter.getSortOrder());
				}
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cur) {
			// The loader id tells which adapter the cursor belongs to: 1 for the cloud list,
			// anything else for the phone book.
			if (loader.getId() == 1) {
				if (cloudContactAdapter != null) {
					cloudContactAdapter.swapCursor(cur);
					Log.d(getClass().getName(), "contactCount = " + cloudContactAdapter.getCount());
					// Ten is the threshold for the add-friends footer: e.g. 4 contacts attaches
					// it, and a later load of 12 removes it.
					checkContactCountToShowTip(cloudContactAdapter.getCount(), 10);
				}
			} else {
				if (cursorAdapter != null) {
					// swapCursor, unlike changeCursor, leaves the previous cursor open; the loader
					// owns and closes its cursors.
					cursorAdapter.swapCursor(cur);
					showEmptyContactsTip();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The loader is about to close its cursor, so the matching adapter must stop
			// referencing it.
			if (loader.getId() == 1) {
				if (cloudContactAdapter != null) {
					cloudContactAdapter.swapCursor(null);
				}

			} else {
				if (cursorAdapter != null) {
					cursorAdapter.swapCursor(null);
					showEmptyContactsTip();
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// 判断网络通畅，没有则提示“暂无网络”
		if (!AppContextUtils.getNetWorkSate(this)) {
			Toast.makeText(this, getString(R.string.nonetwordremindtext), Toast.LENGTH_LONG).show();
			handler.sendEmptyMessage(STOP_REFRESH);
		} else {
			// 未登录时提示登录
			if(!LoginUserManager.isLogined(configuration)){
				new DialogUtil(this).showLogin();
				handler.sendEmptyMessage(STOP_REFRESH);
			}
			if(TaldazoMainActivity.isInstanciated()){
				// Runs the sync through the main activity only when it exists; the sync reports
				// back through onContactSyncSuccessed.
				TaldazoMainActivity.instance().startSyncContact(false);
			}
			// The animation is stopped after DELAYMILLIS even if the sync never reports; a
			// successful sync stops it sooner.
			handler.sendEmptyMessageDelayed(STOP_REFRESH, DELAYMILLIS);
		}

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Five seconds, the longest the refresh animation stays up after a sync is requested.
	 */
	public static final int DELAYMILLIS = 5000;

	/**
	 * 列表刷新及未读消息数的消息处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.what;
			if (type == REFRESH) {
				onRefresh();
			} else if (type == STOP_REFRESH) {
				listView.stopRefresh();
			}else if(type == UPDATE_UNREAD_SYSYEM_MSG_COUNT) {
				// The unread count arrives in arg1 and also updates the main activity's badge when
				// that activity exists.
				final int count=msg.arg1;
				updateMessageCount(count);
				if(TaldazoMainActivity.isInstanciated()){
					TaldazoMainActivity.instance().updateBadgeMessage(count);
				}
			}else if(type==GetSystemMessageTask.MESSAGE_TYPE_GET_MSG_FINISH) {
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Detaching the adapter first stops the list from reading the cursors while they are
		// closed below.
		listView.setAdapter(null);
		if (cursorAdapter != null) {
			Cursor cursor = cursorAdapter.getCursor();
			// Cursors are closed by hand only below API 14 (Ice Cream Sandwich); on newer versions
			// they are left to the loaders, and any error while closing is only printed.
			if (cursor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					cursor.close();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
		if (cloudContactAdapter != null) {
			Cursor cursor = cloudContactAdapter.getCursor();
			if (cursor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					cursor.close();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The search key scrolls to the top, where the search header sits, and starts a search;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			listView.setSelection(0);
			contactSearchView.startSearch();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

		if (!isShowContactMes) {
			// Header and footer rows yield a non-Cursor item and are ignored.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Cursor) {

				Cursor cursor = (Cursor) item;

				int display_name_col = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int username_col = cursor.getColumnIndex("username");
				// The row type is told by its columns: a DISPLAY_NAME column means a phone-book
				// cursor, and a username column means a cloud cursor.
				if (display_name_col >= 0) {
					String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));// LOOKUP_KEY是因为要精确找到用户
					int contactId_col = cursor.getColumnIndex(ContactsContract.Data._ID);
					String display_name = cursor.getString(display_name_col);
					int contact_id = cursor.getInt(contactId_col);

					Intent intent = new Intent(ContactTabActivity.this, ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", display_name);
					intent.putExtra("cloudconstant_key", lookup_key);
					intent.putExtra("cloudconstant_id", contact_id);
					startActivity(intent);

				} else if (username_col >= 0) {
					String lookup_key = cursor.getString(cursor.getColumnIndex("lookupkey"));// LOOKUP_KEY是因为要精确找到用户
					int contactId_col = cursor.getColumnIndex("CONTACTID");
					int user_id_col = cursor.getColumnIndex("user_id");
					// CONTACTID can be null for a cloud friend with no phone-book entry; 0 is sent
					// in that case.
					int contact_id = cursor.isNull(contactId_col) ? 0 : cursor.getInt(contactId_col);
					String user_id = cursor.getString(user_id_col);
					String username = cursor.getString(username_col);
					Intent intent = new Intent(ContactTabActivity.this, ContactDetailActivity.class);
					intent.putExtra("cloudconstant_name", username);
					intent.putExtra("cloudconstant_key", lookup_key);
					// The user id extra is added only when present, so the detail screen can tell
					// cloud friends from plain phone-book contacts.
					if (user_id != null) {
						intent.putExtra("cloudconstant_userid", user_id);
					}
					intent.putExtra("cloudconstant_id", contact_id);
					startActivity(intent);
				}
				// The search is ended after the detail screen opens.
				contactSearchView.endSearch();
			}
		}
	}

	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
		@Override
		public void onStartSearchContact(String query) {
			// Logged in: an empty query restores the helper rows and title, while other text hides
			// them and filters. Logged out: only the phone-book tab filters, and a query on the
			// cloud tab is ignored.
			if(LoginUserManager.isLogined(configuration)){
				if(query.equals("")){
					contactSearchView.getRl_helper().setVisibility(View.VISIBLE);
					contactSearchView.getLinkman_title_layout().setVisibility(View.VISIBLE);
				}else{
					contactSearchView.getRl_helper().setVisibility(View.GONE);
					contactSearchView.getLinkman_title_layout().setVisibility(View.GONE);
				}
				searchContact(query);
			}else{
				if(currentType==CONTACT_TYPE_PHONEBOOK){
					searchContact(query);
				}
			}
		}
	};
	
	private ContactSearchView.ContactSearchListener onHelperListener = new ContactSearchView.ContactSearchListener() {
		@Override
		public void onGroupChatClick() {
			startActivity(new Intent(ContactTabActivity.this,GroupChooseActivity.class));
		}
		
		@Override
		public void onTeamClick() {
			onStartHotAppTeamActivity();
		}
		
		@Override
		public void onAddFriendClick() {
			if(LoginUserManager.isLogined(configuration)){
				startActivity(new Intent(ContactTabActivity.this, AddFriendActivity.class));
			}else{
				new DialogUtil(ContactTabActivity.this).showLogin();
			}
		}
	};

	/**
	 * 按关键字搜索联系人，输入特殊指令码时显示配置信息
	 * 
	 * @param constKey
	 */
	private void searchContact(final String constKey) {
		if (CONFIG_CHECK.equals(constKey)) {
			SipConfiguration config = new SipConfigurationImpl(this);
			StringBuffer configStr = new StringBuffer("");
			configStr.append("server : ").append(config.getSipServer()).append("\n");
			configStr.append("server port : ").append(config.getSipServerPort()).append("\n");
			configStr.append("backup server : ").append(config.getBackupSipServer()).append("\n");
			configStr.append("backup server port : ").append(config.getBackupSipServerPort()).append("\n");
			configStr.append("registerion period : ").append(config.getRegistrarExpireTime()).append("\n");
			configStr.append("stun enable : ").append(config.isStunServerEnabled()).append("\n");
			configStr.append("stun server : ").append(config.getStunServer()).append("\n");
			configStr.append("stun server port : ").append(config.getStunServerPort()).append("\n");
			configStr.append("landcall enable : ").append(config.isLandcallEnabled()).append("\n");
			configStr.append("callback enable : ").append(config.isCallbackEnabled()).append("\n");
			configStr.append("innetcall enable : ").append(config.isInnetCallEnabled()).append("\n");
			configStr.append("phonecall enable : ").append(config.isPhoneCallEnabled()).append("\n");

			DialogUtil.show(this, configStr.toString(), new DialogUtil.OnDialogclickListenr() {
				@Override
				public void onClickCallBack(boolean Confirm) {
				}
			});
		} else if (SERVER_CHECK.equals(constKey)) {
			SipConfiguration config = new SipConfigurationImpl(this);
			StringBuffer configStr = new StringBuffer("");
			configStr.append("appkey : ").append(getString(R.string.server_appkey)).append("\n");
			configStr.append("appversion : ").append(AppContextUtils.getVersionName(this)).append("\n");
			configStr.append("HTTP Server : \n").append(TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.empty));
			configStr.append("HTTPS Server : \n").append(TaldazoHttpUtils.getRequestUrl(this, R.string.empty));
			DialogUtil.show(this, configStr.toString(), new DialogUtil.OnDialogclickListenr() {
				@Override
				public void onClickCallBack(boolean Confirm) {
				}
			});
		} else if (MARKET_CHECK.equals(constKey)) {
			SipConfiguration config = new SipConfigurationImpl(this);
			StringBuffer configStr = new StringBuffer("");
			configStr.append("marketid : ").append(CloudContextUtils.getEzyCloudChannelCode(this)).append("\n");
			DialogUtil.show(this, configStr.toString(), new DialogUtil.OnDialogclickListenr() {
				@Override
				public void onClickCallBack(boolean Confirm) {
				}
			});
		} else {
			// 按关键字重新加载本地通信录和精通联系人
			Bundle bundle = null;
			// An empty key passes a null bundle, so onCreateLoader returns to full lists;
			// restartLoader, unlike initLoader, discards the old loaders so the new selection
			// takes effect.
			if (!TextUtils.isEmpty(constKey)) {
				bundle = new Bundle();
				bundle.putString("cloudconstant_key", constKey);
			}
			getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
			getSupportLoaderManager().restartLoader(1, bundle, cursorLoaderCallBack);
		}

	}

	/** 26个拼音首字母的请求 */
	@Override
	public void onTouchingLetterChanged(char letter) {
		Log.v(TAG, "" + letter);
		if (listView.getCount() > 0) {
			// '#' jumps to the top of the list.
			if (letter == '#') {
				listView.setSelection(0);
			} else if (currentType == CONTACT_TYPE_PHONEBOOK && cursorAdapter != null && cursorAdapter.getCursor() != null) {
				Cursor cursor = cursorAdapter.getCursor();
				// The adapter uses this same cursor, so its position is saved before the scan and
				// restored after it; a negative position skips the scan.
				int originalPostion = cursor.getPosition();
				int quickLocationCol = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
				if (originalPostion >= 0) {
					if (cursor.moveToFirst()) {
						do {
							char c = PhoneBookUtils.getSortSpellChar(cursor, quickLocationCol);
							if (c == letter) {
								// Cursor row plus header count gives the list position, e.g. row 5
								// with one header view selects position 6.
								int position = cursor.getPosition() + listView.getHeaderViewsCount();
								listView.setSelection(position);
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.moveToPosition(originalPostion);
				}
			}if (currentType == CONTACT_TYPE_TALDAZO && cloudContactAdapter != null && cloudContactAdapter.getCursor() != null) {
				Cursor cursor = cloudContactAdapter.getCursor();
				int originalPostion = cursor.getPosition();
				int quickLocationCol = cursor.getColumnIndex("spellchar");
				if (originalPostion >= 0) {
					if (cursor.moveToFirst()) {
						do {
							// The cloud letter is the first character of spellchar, matching the
							// sort order of that query.
							char c = cursor.getString(quickLocationCol).charAt(0);
							if (c == letter) {
								int position = cursor.getPosition() + listView.getHeaderViewsCount();
								listView.setSelection(position);
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.moveToPosition(originalPostion);
				}
			}
		}
	}

	@Override
	public void onCallContact(View target, int contactId, String contactName, String contactKey) {
		// Dials the first stored number after PhoneBookUtils.filterPhone; a contact with no
		// numbers opens the detail screen, and a null list does nothing.
		List<String> phoneList = PhoneBookUtils.getContactPhoneListById(this, contactId);
		if (phoneList != null) {
			if (phoneList.size() >= 1) {
				String phoneNumber = PhoneBookUtils.filterPhone(phoneList.get(0), this);
				callUtil.callEventHandle(phoneNumber, target);
			} else {
				// 没有电话号码，进入联系人详情
				Intent intent = new Intent(ContactTabActivity.this, ContactDetailActivity.class);
				intent.putExtra("cloudconstant_name", contactName);
				intent.putExtra("cloudconstant_key", contactKey);
				intent.putExtra("cloudconstant_id", contactId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCallCloudContact(View target, int contactId, String contactName, String phoneNumber) {
		// Cloud contacts are only dialled when a number is supplied; an empty one is ignored.
		if (!TextUtils.isEmpty(phoneNumber)) {
			callUtil.callEventHandle(phoneNumber, target);
		}
	}

	// 跳转到热门应用团队详情
	protected void onStartHotAppTeamActivity() {
		Intent prounionIntent = new Intent(this, HotAppTeamDetailActivity.class);
		startActivity(prounionIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isShowContactMes) {
			String username = "";
			String userid = LoginUserManager.getLoginedUserId(configuration);
			Object obj = parent.getItemAtPosition(position);
			if (obj != null && obj instanceof Cursor) {
				Cursor c = (Cursor) obj;

				c.getColumnNames();

				int keyindex;

				// The lookup-key column name differs between the two cursors, so it is chosen by
				// the current tab.
				if (currentType == CONTACT_TYPE_TALDAZO) {
					keyindex = c.getColumnIndex("lookupkey");
				} else {
					keyindex = c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
				}
				String lookupKey = c.getString(keyindex);

				// type is 0 for phone-book only, 1 for cloud only and 3 for both, as distingType
				// returns; a type-3 row whose key finds no cloud contact falls back to 0.
				int type = distingType(lookupKey);
				if (type == 1) {
					// For cloud-only rows the user id is read straight from the cursor's user_id
					// column.
					int buddyid_col = c.getColumnIndex("user_id");
					username = c.getString(buddyid_col);
				} else if (type == 3) {
					// 通过lookupKey查询精通联系人的用户ID，查不到则按本地联系人处理
					CloudContact cloud = CloudContactManager.getContactByKey(this, lookupKey,LoginUserManager.getLoginedUserId(configuration));
					if (cloud != null) {
						username = cloud.getUserid();
					} else {
						type = 0;
					}
				}
				showDelFriend(type, userid, username);
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onContactSyncSuccessed(int count) {
		// A sync result always stops the refresh animation, and a count of zero or more also
		// reloads the cloud lookup keys.
		handler.sendEmptyMessage(STOP_REFRESH);
		if (count >= 0) {
			if(cursorAdapter != null) {
				refreshContactList();
			}
		}
	}

	// 联系人类型：0 仅本地通信录，1 仅精通联系人，3 同时存在于两者
	private int distingType(String lookup) {
		// On the phone-book tab a row counts as both when its key is among cursorAdapter's cloud
		// keys; on the cloud tab it is cloud only when the key is empty or finds no phone-book
		// contact, e.g. a cloud row whose key finds a phone-book entry gives 3.
		int type = 3;
		if (currentType == CONTACT_TYPE_PHONEBOOK) {
			if (cursorAdapter.getListLookupKeys() != null && cursorAdapter.getListLookupKeys().contains(lookup)) {
				type = 3;
			} else {
				type = 0;
			}
		} else {
			if (TextUtils.isEmpty(lookup) || (PhoneBookUtils.getContactByKey(this, lookup) == null)) {
				type = 1;
			} else {
				type = 3;
			}
		}
		return type;
	}

	/**
	 * Types 1 and 3 ask for confirmation and then run DelFriendAsyncTask with this activity as
	 * listener, which later calls onDelFriendFinish; type 0 is a phone-book-only contact and only
	 * gets a toast.
	 */
	private void showDelFriend(int type, final String userid, final String username) {
		if(LoginUserManager.isLogined(configuration)){
			if (type == 3 || type == 1) {
				DialogUtil.show(this, getString(R.string.del_tip), new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean Confirm) {
						if (Confirm) {
							new ContactOperationUtil.DelFriendAsyncTask(ContactTabActivity.this, userid, username,ContactTabActivity.this).execute();
						}
					}
				});
			} else if (type == 0) {
				Toast.makeText(this, getString(R.string.del_loc_tip), Toast.LENGTH_LONG).show();
			}
		}else{
			new DialogUtil(this).showLogin();
		}
	}

	@Override
	public void onModBlockFinish(String userid, String nick, Boolean isAdd, Boolean result) {
		if (!result) {
			ContextUtils.showToast(this, R.string.block_fail);
		} else {
			ContextUtils.showToast(this, R.string.block_success);
			// The contact is copied into the block list before it is deleted from the cloud store,
			// because that copy is read from the cloud store by nick; its messages and logs go
			// last.
			CloudContact cc = CloudContactManager.getCloudContactByUserId(this, nick,LoginUserManager.getLoginedUserId(configuration));
			BlockListDataManager.insertOrupdateBlock(this, cc);
			CloudContactManager.delCloudContactByUserId(this, nick,LoginUserManager.getLoginedUserId(configuration));
			XMPPMessageDataManager.deleteNormalContactMessage(this, userid, nick);
			XMPPMessageDataManager.deleteMessageLogByRosterNumber(this, userid, nick);
		}
	}

	// 删除一个好友的回调
	@Override
	public void onDelFriendFinish(String userid, String nick, Boolean result) {
		if (!result) {
			ContextUtils.showToast(this, R.string.del_friend_fail);
		} else {
			ContextUtils.showToast(this, R.string.del_friend_success);
			// On success the friend's cloud record, chat messages and message log are removed
			// locally, keyed by the same user id and nick.
			CloudContactManager.delCloudContactByUserId(this, nick,LoginUserManager.getLoginedUserId(configuration));
			XMPPMessageDataManager.deleteNormalContactMessage(this, userid, nick);
			XMPPMessageDataManager.deleteMessageLogByRosterNumber(this, userid, nick);
		}
		// initLoader with ids that already exist keeps the running loaders; a missing loader, such
		// as loader 1 before login, is created here.
		if(cursorAdapter != null) {
			getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
		}
		if(cloudContactAdapter != null) {
			getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int ViewId= v.getId();
		// These two header buttons are wired only when initView ran logged in.
		if(ViewId==R.id.tv_computer){
			// 打开“我的电脑”聊天窗口
			Intent intent=new Intent(this,ChatActivity.class);
			// The chat opens with the logged-in user's own id as the peer.
			intent.putExtra("cloudconstant_userid",LoginUserManager.getLoginedUserId(configuration));
			intent.putExtra("cloudconstant_name","\u6211\u7684\u7535\u8111");
			startActivity(intent);
		}else if (ViewId==R.id.tv_address_book) {
			//进入电话本导入联系人界面
			Intent intent  = new Intent(this, NewAddContactActivity.class);
			startActivity(intent);
		}
		
	}
	
	private void checkContactCountToShowTip(int now,int needcount) {
		// 精通联系人数量不足时在列表底部显示添加好友提示，达到数量后移除
		if(now<needcount&&!isShowContactTipFlag) {
			// addFooterView with selectable false keeps the tip from acting as a list row; the
			// flag makes repeated loads harmless, e.g. counts 3 then 5 attach the footer once.
			listView.addFooterView(contact_too_letter_tip,null,false);
			isShowContactTipFlag=true;
		}else if(isShowContactTipFlag&&now>=needcount) {
			listView.removeFooterView(contact_too_letter_tip);
			isShowContactTipFlag=false;
		}
	}
	
	

}
