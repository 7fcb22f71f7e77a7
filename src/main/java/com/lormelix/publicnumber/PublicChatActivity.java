/*
 * Runs a chat screen with one merchant account, which is identified by the cloudconstant_userid
 * extra and held in mChatUri. onCreate runs IninDatabase, initView and initData in that order. The
 * first loads the login user and builds the network helpers, the second wires the views and starts
 * the menu, merchant-summary and first-page history requests, and the third attaches the adapter
 * over mMessageList. Outgoing text, expressions and photos are appended to mMessageList at once,
 * and a Synlis task then stores them and sends them through ChatNetManger, whose SendMessageBack
 * marks each one sent or failed. History pages load on TaskManager threads and come back through
 * msgLoadHandler, while incoming public-account messages arrive through the XmppTool listener and
 * reach handler, which keeps only those sent by mChatUri.
 */
package com.lormelix.publicnumber;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.publicnumber.Util.ChatISMerchant;
import com.lormelix.publicnumber.Util.ChatPopMemuUtil;
import com.lormelix.publicnumber.Util.ChatPoputil;
import com.lormelix.publicnumber.Util.CustomUtil;
import com.lormelix.publicnumber.Vo.ChatMessageVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.Vo.PublicChatMenuVo;
import com.lormelix.publicnumber.adapter.PublicChatAdapter;
import com.lormelix.publicnumber.manager.ChatNetManger;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.ui.ChatExpressionPanel;
import com.lormelix.ui.PhotoPreviewActivity;
import com.lormelix.ui.SelectPicActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.HttpClientUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.PhotoAlbumUtils;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.view.PullDownLoadListView;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.CloudMessagePacket;

/**
 * Acts as its own listener for the network helpers, the expression panel, the pull-down list, XMPP
 * delivery and the pop menu, so the results of every request it starts come back to methods of
 * this class.
 */
public class PublicChatActivity extends BaseActivity implements
		HttpClientUtils.ProgressListener,
		View.OnClickListener, ChatExpressionPanel.OnExpressionClickListener,
		PullDownLoadListView.IXListViewListener,
		ChatNetManger.OnSendMessageBack,
		XmppTool.OnXMPPMessageReceivedEventListener,
		ChatNetManger.GetChatMenuBack, EUnionHttpUtils.OnMerchantSummaryCallBack,
		ChatPopMemuUtil.PopMenuStatusListener 
		{

	private static final String TAG = "PublicChatActivity";
	private static final String APP_FROM_ACTIVITY = "from_activity";
	/**
	 * Extra key set to true on both intents that open SelectPicActivity, from tv_image and from
	 * tv_photo.
	 */
	public static final String EXTRA_PUBLIC_CHATACTIVITY = "PublicChatActivity";
	/**
	 * Non-null only between onCreate/onResume and onStop, so getRunningInstance reports whether
	 * this screen is in the foreground. The other static, instance, is set in IninDatabase and is
	 * cleared in onDestroy.
	 */
	private static volatile PublicChatActivity runningInstance = null;
	/**
	 * These keys are public and non-final. MERCHANT_ID and MERCHANT_NAME are put on the intent for
	 * EUnionSummaryActivity, and MERCHANT_PIC and MERCHANT_NAME are read from the launching intent
	 * in IninDatabase.
	 */
	public static String MERCHANT_ID = "merchant_id";
	public static String MERCHANT_PIC = "merchant_pic";
	public static String MERCHANT_NAME = "merchant_name";
	/**
	 * Returns null whenever this screen is stopped or was never created, so callers must check for
	 * null.
	 */
	public static PublicChatActivity getRunningInstance() {
		return runningInstance;
	}


	private PullDownLoadListView mListView;// 消息列表
	private ImageButton voiceBtn;
	private TextView tv_sendLocation;
	private ChatExpressionPanel chatExpressionPanel;
	private LinearLayout ll_function_panel;
	private TextView tv_smile, tv_image, tv_photo, tv_frirndcard, tv_chat_title;
	private ImageView chatting_plus_btn,chat_phone_iv;

	private TextView mBtnSend;// 发送按钮
	private EditText mEditTextContent;// 消息输入框
	private ImageView mBtnBack;//返回按钮

	/**
	 * Text form of the creation time. Every insertMessage and addMessageAsync call made by this
	 * instance passes it as the session id.
	 */
	private final String mCurrentSessionId = String.valueOf(new Date());// 会话ID号 当前会话id.以当前时间进行赋值
	private User mLoginUser;// 登陆用户
	/**
	 * Set from the cloudconstant_userid extra. It is the receiver of every outgoing message, the
	 * filter for incoming ones and the merchant id used in the menu and summary requests.
	 */
	private String mChatUri;// 好友的id

	/**
	 * Final and only changed in place, so each adapter built in initData or initCleanData reads
	 * this same list.
	 */
	private final List<XMPPMessage> mMessageList = new ArrayList<XMPPMessage>();
	private PublicChatAdapter mMessageAdapter;

	/**
	 * Database tasks (history loads) go through addDataBaseTask, and send tasks go through
	 * addOtherBaseTask.
	 */
	private TaskManager taskManager = TaskManager.getInstance();

	/**
	 * History page number. It starts at 1, and the handler's LOAD_MORE_MESSAGE case is the only
	 * code that changes it, by pre-incrementing it.
	 */
	private int currentPage = 1;
	private RelativeLayout rl_fasong;
	private View rl_yuyin;
	private Button btn_yuyin;
	private LinearLayout linearLayout;
	private LinearLayout custom_menu_ly, chat_phone_rl;// 自定义菜单的布局
	private CustomUtil customUtil;
	private ChatPoputil chatPoputil;
	private ImageView chat_publicnumber_detia_iv, chat_publicnumber_popmenu_iv;
	private ImageView chat_publicnumber_cleanpopmenu_iv;
	/**
	 * True when the last menu response held at least one button. The chatting_voice_btn branch of
	 * onClick does nothing while it is false.
	 */
	private boolean ismenu = false;
	private ChatNetManger chatNetManger;
	private EUnionHttpUtils eUnionHttpUtils;

	/**
	 * A single thread, so the unread-clearing tasks queued by onBackPressed run one at a time. It
	 * is shut down in onDestroy.
	 */
	private final ExecutorService xmppReceiveThreadExecutor = Executors
			.newSingleThreadExecutor();

	/**
	 * The next two codes are handled by handler: one asks for the next older page, and the other
	 * stops the pull-down indicator.
	 */
	private static final int LOAD_MORE_MESSAGE = 5;
	private static final int STOP_REFRESH = 6;
	private static volatile PublicChatActivity instance = null;
	/**
	 * Page size copied into each MessageLoadRunnable. It replaces that class's own default of 12.
	 */
	private int loadMessageSize = 12;

	/**
	 * RECVMESSAGE and RECIVER both lead to the handler case that appends a message when it comes
	 * from the current chat. UPDATA only refreshes the adapter. The send codes become the what of
	 * the Message built in Synlis.
	 */
	private static final int MESSAGE_TYPE_RECVMESSAGE = 1;
	private static final int MESSAGE_TYPE_SENDMESSAGE = 11;
	private static final int MESSAGE_UPDATA = 666666;
	private static final int MESSAGE_RECIVER = 777777;
	private static final int MESSAGE_TYPE_SENDPHOTO = 44;
	private static final int MESSAGE_TYPE_SENDVIDEO = 99;

	/**
	 * Set by GetUnCount. When it reaches 3 or more, the skipto_position button shows it.
	 */
	private int unreadMsgSize = 0;

	/**
	 * Mirrors whether the input box holds text. The btn_send branch of onClick sends when it is
	 * true and toggles the function panel when it is false.
	 */
	private boolean isSend = false;

	private Configuration configuration;

	private Message NewMsg;
	private XMPPMessage NewXmppMessage;

	/**
	 * Newest album photo already offered for quick send. The plus button compares against it, so
	 * the same photo is previewed once.
	 */
	private PhotoAlbumUtils.AlbumPhoto albumPhoto;
	/**
	 * Path of the newest album photo, found by the plus button and opened in PhotoPreviewActivity
	 * when the preview is tapped.
	 */
	private String picPath;
	private SharedPreferences mPref;
	private EUnionMerchantVo eUnionMerchantVo;

	/**
	 * Set to true in IninDatabase when the logged-in user is a merchant, and passed to
	 * PopupWindowUtil.showBt3 for the message context menu.
	 */
	private boolean isEunionMerchant;

	private SharedPreferencesUtil sharePreferencesUtils;

	private String merchant_name;

	/**
	 * Both are handed to the adapter. OnMerchantSummarySuccessBack later replaces them through the
	 * adapter's setters.
	 */
	private String mMyPortraitUrl, receiverPortraitUrl;

	/**
	 * Shows the count of unread messages. GetUnCount hides it first and shows it again only for 3
	 * or more unread.
	 */
	private Button skipto_position;

	public static PublicChatActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any setup so that getRunningInstance already reports this screen while the
		// rest of onCreate runs.
		runningInstance = this;
		setContentView(R.layout.activity_publicchat);
		// Must come first: initView uses chatNetManger, eUnionHttpUtils, mChatUri and mLoginUser,
		// and initData uses mLoginUser and the portrait URLs, all of which are set here.
		IninDatabase();
		// initView sets mListView's adapter while mMessageAdapter is still null. The first-page
		// result is delivered through msgLoadHandler on the main thread, which cannot handle it
		// before onCreate returns, so initData has attached the real adapter by then.
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Log.i(TAG, "mMessageList" + mMessageList.toString());
		// The adapter shares mMessageList itself, so later changes to the list only need
		// notifyDataSetChanged.
		mMessageAdapter = new PublicChatAdapter(this, mMessageList,
				mLoginUser.getUserId(), mChatUri, onXMPPMessageAdapterCallBack,
				mMyPortraitUrl, receiverPortraitUrl);
		mListView.setAdapter(mMessageAdapter);
	}

	/**
	 * 初始化清空数据
	 */
	public void initCleanData() {
		// Empties the shared list and attaches a fresh adapter over it. currentPage is left as it
		// was.
		mMessageList.clear();
		mMessageAdapter = new PublicChatAdapter(this, mMessageList,
				mLoginUser.getUserId(), mChatUri, onXMPPMessageAdapterCallBack,
				mMyPortraitUrl, receiverPortraitUrl);
		mListView.setAdapter(mMessageAdapter);
	}

	@Override
	protected void onStop() {
		// Cleared before super.onStop, so getRunningInstance reports null once this screen leaves
		// the foreground.
		runningInstance = null;
		super.onStop();
	}

	@Override
	protected void onResume() {
		runningInstance = this;
		super.onResume();
	}

	public String getCurrentChatUri() {
		return mChatUri;
	}

	public void IninDatabase() {
		sharePreferencesUtils = new SharedPreferencesUtil(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// 获取到当前登录用户的信息。
		configuration = new AndroidConfiguration(this);
		// Every later step reads mLoginUser's id, name or number without checking it.
		mLoginUser = LoginUserManager.getLoginedUser(configuration);

		// isEunionMerchant is only ever set to true here, so it stays false unless ChatISMerchant
		// reports a merchant.
		boolean isMerchant = ChatISMerchant.IsMerchant(this,
				mLoginUser.getUserId());
		if (isMerchant) {
			isEunionMerchant = true;
		}
		// instance stays set after onStop, unlike runningInstance. onDestroy clears it.
		instance = this;
		// The launching intent must carry extras; getExtras() is dereferenced here and again below
		// for MERCHANT_PIC and MERCHANT_NAME.
		mChatUri = getIntent().getExtras().getString("cloudconstant_userid");

		chatNetManger = new ChatNetManger(this, mLoginUser);
		eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
		eUnionHttpUtils.setMerchantSummaryBack(this);
		chatNetManger.setOnSendMessageBack(this);

		// Pairs with unregisterXMPPMessageReceivedListener in onDestroy. Until then, public
		// messages reach OnPublicXMPPMessageReceived.
		XmppTool.registerXMPPMessageReceivedListener(this);

		mMyPortraitUrl = UserInfoDataManager.getPortraitUrl(this,
				mLoginUser.getUserNumber());
		// Initial merchant portrait and title. A successful merchant summary later replaces both.
		receiverPortraitUrl = getIntent().getExtras().getString(MERCHANT_PIC);
		merchant_name = getIntent().getExtras().getString(MERCHANT_NAME);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {

			// Only an intent flagged selectPic is acted on. It becomes an outgoing PHOTO message
			// built from the file_path and original_file_path extras.
			if (intent.getBooleanExtra("selectPic", false)) {

				String picPath = intent.getStringExtra("file_path");
				String originPicPath = intent.getStringExtra("original_file_path");
				Log.i(TAG, "picPath" + picPath + "originPicPath" + originPicPath);
				Date messageDate = new Date();
				XMPPMessage xmppMessage = new XMPPMessage(
						XMPPUtils.MessageOrientationEnum.OUT, messageDate);
				xmppMessage.setServerDateTime(messageDate);

				// The File is used only for getName, so the content is the last path segment; for
				// example, "/sdcard/x/a.jpg" gives "a.jpg".
				File file = new File(picPath);
				xmppMessage.setFilePath(picPath);
				xmppMessage.setOriginalFilePath(originPicPath);
				xmppMessage.setContent(file.getName());
				xmppMessage.setFileType(XMPPUtils.FileTypeEnum.PHOTO);
				xmppMessage.setSender(mLoginUser.getUserId());
				xmppMessage.setSenderName(mLoginUser.getUserName());
				xmppMessage.setTitle("");
				xmppMessage.setReceiver(mChatUri);
				xmppMessage.setGroupId(null);
				xmppMessage.setType(XMPPUtils.PacketTypeEnum.NORMAL);

				// Goes through addMessage with the send-photo code and no progress listener.
				// Synlis maps PHOTO to msg_type "1" and file_type "1".
				addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
			}

		} else {
			// Reached only when the new intent is null, so getIntent() keeps returning the intent
			// the screen was launched with.
			setIntent(intent);
		}
	}

	/**
	 * 使用此方法中设置软键盘监听事件类似系统自带的点击空白处隐藏键盘
	 * 
	 * @param view
	 */

	private void handleKeyboard(View view) {
		// Each view that is not a text, image, pager or horizontal scroller gets a touch listener
		// that closes the keyboard, the function panel, the expression panel and the custom menu.
		// Returning false leaves the touch to the view's normal handling. The fields it uses are
		// assigned later in initView, which is allowed because the listener only runs on a later
		// touch.
		if (!(view instanceof EditText) && !(view instanceof TextView)
				&& !(view instanceof ImageView)&&!(view instanceof ImageButton)&&!(view instanceof ViewPager)&&!(view instanceof HorizontalScrollView)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					ContextUtils.hidesoftInput(PublicChatActivity.this);
					ll_function_panel.setVisibility(View.GONE);
					chatExpressionPanel.hide();
					customUtil.HideMenu();
					return false;
				}
			});
		}

		// If a layout container, iterate over children
		if (view instanceof ViewGroup) {
			// Children are visited even when their parent was skipped, such as the content of a
			// HorizontalScrollView. Only views present when initView runs get listeners.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				handleKeyboard(innerView);
			}
		}

	}

	/**
	 * 添加消息到消息列表
	 * 
	 * @param xmppMessage
	 * @param type
	 *            消息的类型
	 */
	private void addMessage(XMPPMessage xmppMessage, int type,
			HttpClientUtils.ProgressListener listen) {

		// Appends and scrolls to the last row before queuing the send task, so the message appears
		// at once in its current (usually SENDING) state.
		mMessageList.add(xmppMessage);// 添加到消息前台对象里面
		mMessageAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessageList.size() - 1);// 对ListView进行定位操作。

		taskManager.addOtherBaseTask(new Synlis(type, xmppMessage, listen));
	}

	public void initView() {
		// Runs before the fields below are assigned; the listeners it installs read them only when
		// touched.
		handleKeyboard(findViewById(R.id.ll_chat_mains));
		tv_image = (TextView) this.findViewById(R.id.tv_image);
		tv_image.setOnClickListener(this);
		tv_photo = (TextView) this.findViewById(R.id.tv_photo);
		tv_photo.setOnClickListener(this);
		tv_smile = (TextView) this.findViewById(R.id.tv_smile);
		tv_smile.setOnClickListener(this);
		tv_frirndcard = (TextView) this.findViewById(R.id.tv_frirndcard);
		tv_frirndcard.setOnClickListener(this);
		tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
		chatting_plus_btn = (ImageView) this
				.findViewById(R.id.chatting_plus_btn);
		chatting_plus_btn.setOnClickListener(this);

		ll_function_panel = (LinearLayout) this
				.findViewById(R.id.ll_function_panel);
		ll_function_panel.setVisibility(View.GONE);
		rl_fasong = (RelativeLayout) findViewById(R.id.rl_fasong);// 发送布局
		rl_yuyin = findViewById(R.id.rl_yuyin);// 语音布局
		mListView = (PullDownLoadListView) this.findViewById(R.id.listview);
		// Pull-up loading is turned off, so onLoadMore is not needed. Pull-down triggers
		// onRefresh, which loads older pages.
		mListView.setPullLoadEnable(false, true);
		mListView.setPullRefreshEnable(true);
		mListView.setCacheColorHint(0);
		mListView.setXListViewListener(this);
		mListView.getmHeaderTimeView().setVisibility(View.GONE);
		// New rows scroll into view until the first older page is prepended. That step switches
		// the mode to DISABLED, and no shown code switches it back.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mListView.setSelector(getResources().getDrawable(R.drawable.no));

		mBtnSend = (TextView) this.findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		tv_sendLocation = (TextView) this.findViewById(R.id.tv_send_location);
		tv_sendLocation.setOnClickListener(this);

		mBtnBack = (ImageView) this.findViewById(R.id.back);
		mBtnBack.setOnClickListener(this);

		voiceBtn = (ImageButton) findViewById(R.id.chatting_voice_btn);
		voiceBtn.setOnClickListener(this);
		btn_yuyin = (Button) findViewById(R.id.btn_yuyin);

		chat_phone_rl = (LinearLayout) findViewById(R.id.chat_phone_rl);
		chat_phone_iv = (ImageView) findViewById(R.id.chat_phone_iv);
		chat_phone_iv.setOnClickListener(this);
		
		mEditTextContent = (EditText) this.findViewById(R.id.et_sendmessage);
		// When the box gains focus, performClick runs the et_sendmessage branch of onClick, so
		// focusing closes the same panels as a tap.
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					chat_phone_rl.setVisibility(View.GONE);
					mEditTextContent.performClick();
				}
			}
		});

		skipto_position = (Button) findViewById(R.id.skipto_position);
		skipto_position.setOnClickListener(this);
		skipto_position.setVisibility(View.GONE);

		chatExpressionPanel = new ChatExpressionPanel(this, mEditTextContent,1);// 传入上下文对象，初始化表情的ViewPager布局
		chatExpressionPanel.setOnExpressionClickListener(this);
		mEditTextContent.setOnClickListener(this);
		// Runs on every change, including setText("") after a send. The hide calls therefore also
		// fire then, and an empty box swaps the send button back to the plus button.
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String text = s.toString();
				chat_phone_rl.setVisibility(View.GONE);
				customUtil.HideMenu();
				if (text.length() == 0) {
					isSend = false;
					chatting_plus_btn.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				} else {
					isSend = true;
					chatting_plus_btn.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);

				}

				// The Editable is rewritten in place only when the text contains an expression
				// code.
				boolean result = ExpressionUtil.checkHasExpress(text);
				if (result) {
					ExpressionUtil.updateExpression(PublicChatActivity.this, s);
				}
			}
		});

		chat_publicnumber_detia_iv = (ImageView) findViewById(R.id.chat_publicnumber_detia_iv);
		chat_publicnumber_detia_iv.setOnClickListener(this);
		chat_publicnumber_popmenu_iv = (ImageView) findViewById(R.id.chat_publicnumber_popmenu_iv);
		chat_publicnumber_popmenu_iv.setOnClickListener(this);
		chat_publicnumber_cleanpopmenu_iv = (ImageView) findViewById(R.id.chat_publicnumber_cleanpopmenu_iv);
		chat_publicnumber_cleanpopmenu_iv.setOnClickListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		custom_menu_ly = (LinearLayout) findViewById(R.id.custom_menu_ly);
		chat_publicnumber_cleanpopmenu_iv.setVisibility(View.GONE);
		// Must precede getChatMenu: it creates customUtil and registers this activity as the menu
		// callback, and OnGetChatMenuBack uses both.
		initUtilData();
		chatNetManger.getChatMenu(mChatUri);
		// On success, the callback shows chat_publicnumber_popmenu_iv and builds chatPoputil,
		// which that icon's click uses.
		eUnionHttpUtils.GetMerchantSummary(mChatUri, mLoginUser.getUserId());

		mListView.setAdapter(mMessageAdapter);
		// First page with currentPage 1. msgLoadHandler replaces the whole list for page 1.
		taskManager.addDataBaseTask(new MessageLoadRunnable(currentPage,
				msgLoadHandler));

		// Placeholder title from the launching intent until OnMerchantSummarySuccessBack sets the
		// merchant's name.
		tv_chat_title.setText(merchant_name);
	}

	/**
	 * The row disappears from the UI at once, and the stored record is then deleted by id on a
	 * separate thread so the main thread does not wait on the database.
	 */
	private void removeXMPPMessage(final XMPPMessage xmppMessage) {
		mMessageList.remove(xmppMessage);
		mMessageAdapter.notifyDataSetChanged();
		new Thread(new Runnable() {

			@Override
			public void run() {
				PubliChatManger.deleteMessageLogById(PublicChatActivity.this,xmppMessage.getId(), false,
						xmppMessage.getGroupId(), mLoginUser.getUserId(),mChatUri);

			}
		}).start();
	}

	/**
	 * Creates the custom menu hidden; it is shown only after OnGetChatMenuBack finds buttons.
	 */
	public void initUtilData() {
		customUtil = new CustomUtil(this, chatNetManger, mChatUri);
		customUtil.HideMenu();
		chatNetManger.setGetChatMenuBack(this);
	}

	/**
	 * Called on each successful merchant summary, each time replacing chatPoputil with one built
	 * for that merchant.
	 */
	public void InitPop(EUnionMerchantVo eUnionMerchantVo) {
		chatPoputil = new ChatPoputil(this, linearLayout, mLoginUser, mChatUri,
				eUnionMerchantVo);
		chatPoputil.setPopMenuStatusListener(this);
	}
	// 菜单操作回调事件
	@SuppressLint("NewApi")
	private PublicChatAdapter.OnXMPPMessageAdapterCallBack onXMPPMessageAdapterCallBack = new PublicChatAdapter.OnXMPPMessageAdapterCallBack() {

		@Override
		public void onResendMessage(XMPPMessage xmppMessage) {
			// Fresh timestamps and the SENDING state, then remove and re-add, so the resent
			// message moves to the bottom of the list. Video uses its own send code; everything
			// else uses the text code. This activity is passed as the progress listener.
			xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);
			xmppMessage.setDateTime(new Date());
			xmppMessage.setServerDateTime(new Date());
			mMessageList.remove(xmppMessage);
			if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.VIDEO) {
				addMessage(xmppMessage, MESSAGE_TYPE_SENDVIDEO,
						PublicChatActivity.this);
			} else {
				addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE,
						PublicChatActivity.this);
			}
		}

		@Override
		public void onMessageContextMenu(final XMPPMessage xmppMessage) {

			// Text and photo messages get a popup menu: index 0 deletes, 1 copies and 3 forwards,
			// and other indices do nothing. Voice messages and other outgoing types get a delete
			// confirmation instead.
			if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.MESSAGE || xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {

				int itemArrayId = R.array.text_msg_menu;
				
				String[] itemStr = getResources().getStringArray(itemArrayId);
				PopupWindowUtil.showBt3(PublicChatActivity.this, mBtnSend,
						itemStr, true, xmppMessage.getFileType(),xmppMessage.getMessageType(),isEunionMerchant, new PopupWindowUtil.OnPopupWindowClickListener() {
							@Override
							public void onClickIndex(int index) {
								if (index == 0) {
									// 删除
									removeXMPPMessage(xmppMessage);
								} else if (index == 1) {
									// 复制
									@SuppressWarnings("deprecation")
									ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									String content = xmppMessage.getContent();
									// Incoming platform messages hold JSON, so the text field is
									// extracted before copying. The check calls equals on
									// getMessageType(), which must not be null.
									if (xmppMessage.getMessageType().equals("platform") && xmppMessage.getOrientation() ==  XMPPUtils.MessageOrientationEnum.IN) {
										ChatMessageVo messageVo = JSONUtil.GetChatMessage(content);
										content = messageVo.getText();
									}
									cmb.setText(content);
								} else if (index == 3) {
									// 转发到其他朋友
									int type = 0;
									String content = xmppMessage.getContent();
									if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {
										if (xmppMessage.getFilePath().indexOf("http") == -1) {
											content = "file://"+ xmppMessage.getFilePath();
										} else {
											content = xmppMessage.getFilePath();
										}
										type = 1;
									}
									if ("location".equals(xmppMessage.getMessageType())) {
										type = 3;
									}
									if ("linkurl".equals(xmppMessage.getMessageType())) {
										type = 4;
									}
									if ("ad".equals(xmppMessage.getMessageType())) {
										type = 6;
									}
									if ("merchant_share".equals(xmppMessage.getMessageType())) {
										type = 7;
									}
									if ("web_linkurl".equals(xmppMessage.getMessageType())) {
										type = 8;
									}
									// The JSON is unwrapped only when no other type matched, so
									// shared photos and links keep their own content.
									if (type == 0 && xmppMessage.getMessageType().equals("platform") && xmppMessage.getOrientation() ==  XMPPUtils.MessageOrientationEnum.IN) {
										ChatMessageVo messageVo = JSONUtil.GetChatMessage(content);
										content = messageVo.getText();
									}
									AppContextUtils.SkiptoShareactivity(PublicChatActivity.this,content, type);
								}
							}
						});
			} else if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.VOICE
					|| xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.OUT) {

				int photo_msg_menu_2 = R.array.photo_msg_menu_2;
				new DialogUtil(PublicChatActivity.this).showNormal(PublicChatActivity.this, getString(R.string.remove_msg), new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							removeXMPPMessage(xmppMessage);
						}
					}
				});
			}
		}

	};

	/** 更新未读消息数 */
	public void GetUnCount(String userid, String resturname, String groupid) {
		skipto_position.setVisibility(View.GONE);
		if (AppContextUtils.isApplicationBroughtToBackground(this)) {
			unreadMsgSize = 0;
			unreadMsgSize = PubliChatManger.getSigleChatMessageUnReader(
						PublicChatActivity.this, mLoginUser.getUserId(),
						resturname);
			if (unreadMsgSize >= 3) {
				skipto_position.setVisibility(View.VISIBLE);
				skipto_position.setText(unreadMsgSize + getString(R.string.im_new));
			}
		} else {
			Log.i(TAG, "调用3");
			PubliChatManger.clearMessageUnReader(this,
					mLoginUser.getUserId(), mChatUri);
		}
	}

	/**
	 * Appends without setSelection. Scrolling to the new row relies on the list's transcript mode.
	 */
	private void updateListView(XMPPMessage xmppMessage) {
		mMessageList.add(xmppMessage);
		mMessageAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {

		int ViewId = v.getId();

		// The check against 0 treats the panel as shown when getVisiable() equals View.VISIBLE,
		// which is 0, so a second tap hides it. Opening it also brings back the text input if the
		// voice layout was showing.
		if (ViewId == R.id.tv_smile) {
			if (rl_yuyin.getVisibility() == View.VISIBLE) {
				voiceBtn.setVisibility(View.VISIBLE);
				rl_fasong.setVisibility(View.VISIBLE);
				rl_yuyin.setVisibility(View.GONE);
			}
			ll_function_panel.setVisibility(View.GONE);
			if (chatExpressionPanel.getVisiable() == 0) {
				chatExpressionPanel.hide();
			} else {

				chatExpressionPanel.show();
				customUtil.HideMenu();
				ContextUtils.hidesoftInput(this);

			}

		} else if (ViewId == R.id.et_sendmessage) {

			chat_phone_rl.setVisibility(View.GONE);
			ll_function_panel.setVisibility(View.GONE);
			chatExpressionPanel.hide();
			customUtil.HideMenu();
		} else if (ViewId == R.id.back) {
			finish();
		} else if (ViewId == R.id.chatting_voice_btn) {
			if (ismenu) {
				 ContextUtils.hidesoftInput(this);
				ll_function_panel.setVisibility(View.GONE);
				voiceBtn.setVisibility(View.VISIBLE);
				rl_fasong.setVisibility(View.VISIBLE);
				rl_yuyin.setVisibility(View.GONE);
				if (chatExpressionPanel.getVisiable() == 0) {
					chatExpressionPanel.hide();
				}
				customUtil.ShowMenu();
			}
		} else if (ViewId == R.id.chat_publicnumber_detia_iv) {
			Intent intent = new Intent(this,
					EUnionSummaryActivity.class);
			intent.putExtra(MERCHANT_ID, mChatUri);
			intent.putExtra(MERCHANT_NAME, merchant_name);
			// Request code 1. onActivityResult finishes this screen when the summary returns
			// RESULT_OK.
			startActivityForResult(intent, 1);
		} else if (ViewId == R.id.btn_send) {
			// Without text the button toggles the function panel. With text it sends the trimmed
			// content; text that is only whitespace shows a toast and stays in the box.
			if (!isSend) {
				ContextUtils.hidesoftInput(this);
				switchFunctionPanel();
				if (chatExpressionPanel.getVisiable() == 0) {
					chatExpressionPanel.hide();
				}
			} else {
				ll_function_panel.setVisibility(View.GONE);
				String content = mEditTextContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ContextUtils.showToast(this, R.string.messageisnull);
				} else {
					sendTextMessage(content, XMPPUtils.FileTypeEnum.MESSAGE);
				}

			}
		} else if (ViewId == R.id.chat_publicnumber_popmenu_iv) {
			chat_publicnumber_popmenu_iv.setVisibility(View.GONE);
			chat_publicnumber_cleanpopmenu_iv.setVisibility(View.VISIBLE);
			// ChangePop toggles the pop menu. popMenuChangeStatus then sets both icons to match
			// its real state.
			chatPoputil.ChangePop();

		} else if (ViewId == R.id.chat_publicnumber_cleanpopmenu_iv) {
			chat_publicnumber_popmenu_iv.setVisibility(View.VISIBLE);
			chat_publicnumber_cleanpopmenu_iv.setVisibility(View.GONE);
			chatPoputil.ChangePop();
		}else if(ViewId==R.id.chat_phone_iv){
			// The same picPath is sent as both file paths, with type 3 and SelectPicActivity as
			// from_page.
			Intent intent = new Intent(this,
					PhotoPreviewActivity.class);
			chat_phone_rl.setVisibility(View.GONE);
			intent.putExtra("file_path", picPath);
			intent.putExtra("original_file_path", picPath);
			intent.putExtra("type", 3);
			intent.putExtra("from_page",
					"SelectPicActivity");
			startActivity(intent);
		}
		else if (R.id.chatting_plus_btn == ViewId) {
			List<PhotoAlbumUtils.AlbumPhoto> mAlbumPhotos = new ArrayList<PhotoAlbumUtils.AlbumPhoto>();
			mAlbumPhotos = PhotoAlbumUtils
					.getOriginalsPhotos(this);
			if (mAlbumPhotos != null) {
				// Treats entry 0 as the newest photo and assumes a non-null list has at least one
				// entry.
				picPath = mAlbumPhotos.get(0).getImagePath();
				// 最新照片在两分钟内拍摄时显示快捷发送预览，10秒后隐藏
				if (!mAlbumPhotos.get(0).equals(albumPhoto)) {
					albumPhoto = mAlbumPhotos.get(0);
					long time = System.currentTimeMillis()/1000;
					// Both values are in seconds, and the preview shows if the photo was added
					// less than 120 seconds ago. For example, added at 1000 and now 1090 gives 90,
					// which is shown; the posted runnable hides it 10 seconds later.
					if(time-Long.valueOf(mAlbumPhotos.get(0).getIm_data_add())<2*60){
						chat_phone_rl.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable(){   
						    public void run() {   
						    	chat_phone_rl.setVisibility(View.GONE);   
						    }   
						 }, 10000);
						
					ImageLoaderWrapper.loadHeadPortrait(this, "file://" + mAlbumPhotos.get(0).getImagePath(), chat_phone_iv);
					}
				}
			}
	
			// The function panel is toggled every time, whether or not a preview was shown.
			ContextUtils.hidesoftInput(this);
			switchFunctionPanel();
			
			if (chatExpressionPanel.getVisiable() == 0) {
				chatExpressionPanel.hide();
			}
			customUtil.HideMenu();

		} else if (R.id.tv_image == ViewId) {
			// 选择图片
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra(EXTRA_PUBLIC_CHATACTIVITY, true);
			// "album" opens the picker in gallery mode here, and "carmer" below opens it for the
			// camera.
			intent.putExtra("album", "album");
			startActivity(intent);
		} else if (R.id.tv_photo == ViewId) {
			// 拍照
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra(EXTRA_PUBLIC_CHATACTIVITY, true);
			intent.putExtra("album", "carmer");
			startActivity(intent);
		}
	}

	/**
	 * Anything other than GONE, including INVISIBLE, counts as shown and becomes GONE.
	 */
	private void switchFunctionPanel() {
		if (ll_function_panel.getVisibility() == View.GONE) {
			ll_function_panel.setVisibility(View.VISIBLE);
		} else {
			ll_function_panel.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击表情回调
	 */
	@Override
	public void OnExpressionClick(String text) {
		// Sends the expression at once instead of inserting it into the box. Because
		// sendTextMessage ends by clearing the box, any typed text is cleared too.
		sendTextMessage(text, XMPPUtils.FileTypeEnum.EXPRESS);
	}

	/**
	 * The empty messageType keeps the later equals("platform") checks from failing. The Synlis
	 * task is queued without a progress listener, and an exception while queuing is only printed,
	 * leaving the row in SENDING.
	 */
	public void sendTextMessage(String content, XMPPUtils.FileTypeEnum type) {
		Date sendMsgDate = new Date();
		XMPPMessage xmppMessage = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT,
				sendMsgDate);
		xmppMessage.setServerDateTime(sendMsgDate);
		xmppMessage.setContent(content);
		xmppMessage.setFileType(type);
		xmppMessage.setSender(mLoginUser.getUserId());// 设置发送的人
		xmppMessage.setSenderName(mLoginUser.getUserName());
		xmppMessage.setReceiver(mChatUri);// 设置接受的人
		xmppMessage.setReceiverName("");
		xmppMessage.setGroupId(null);
		xmppMessage.setType(XMPPUtils.PacketTypeEnum.NORMAL);
		xmppMessage.setTitle("");
		xmppMessage.setMessageType("");
		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);
		mMessageList.add(xmppMessage);// 添加到消息前台对象里面
		mMessageAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessageList.size() - 1);// 对ListView进行定位操作。

		try {
			taskManager.addOtherBaseTask(new Synlis(
					MESSAGE_TYPE_SENDMESSAGE, xmppMessage));// 放到线程池里
		} catch (Exception e) {
			e.printStackTrace();
		}

		mEditTextContent.setText("");
	}

	@Override
	public void onBackPressed() {
		// Unread counts for "20000" and for this chat are cleared on the single worker thread, so
		// the back press does not wait on the database.
		xmppReceiveThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					XMPPMessageDataManager.clearMessageUnReader(PublicChatActivity.this,mLoginUser.getUserId(),"20000");
					PubliChatManger.clearMessageUnReader(PublicChatActivity.this,
							mLoginUser.getUserId(), mChatUri);
					Log.i(TAG, "调用1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		super.onBackPressed();
	}




	@Override
	protected void onDestroy() {
		// Clears the same counts again on the main thread. shutdown() lets a task already queued
		// by onBackPressed finish before the executor stops.
		XMPPMessageDataManager.clearMessageUnReader(this, mLoginUser.getUserId(), "20000");
		PubliChatManger.clearMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
		Log.i(TAG, "调用2");
		xmppReceiveThreadExecutor.shutdown();
		XmppTool.unregisterXMPPMessageReceivedListener(this);
		// Clears the static only if it still points to this instance, so a newer instance that
		// already replaced it stays registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * Same steps as sendTextMessage for a plain MESSAGE, except that the input box is not cleared.
	 */
	public void sendTextMenueMessage(String content) {
		Date sendMsgDate = new Date();
		XMPPMessage xmppMessage = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT,
				sendMsgDate);
		xmppMessage.setServerDateTime(sendMsgDate);
		xmppMessage.setContent(content);
		xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
		xmppMessage.setSender(mLoginUser.getUserId());// 设置发送的人
		xmppMessage.setSenderName(mLoginUser.getUserName());
		xmppMessage.setReceiver(mChatUri);// 设置接受的人
		xmppMessage.setReceiverName("");
		xmppMessage.setGroupId(null);
		xmppMessage.setType(XMPPUtils.PacketTypeEnum.NORMAL);
		xmppMessage.setTitle("");
		xmppMessage.setMessageType("");
		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);
		mMessageList.add(xmppMessage);// 添加到消息前台对象里面
		mMessageAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessageList.size() - 1);// 对ListView进行定位操作。

		try {
			taskManager.addOtherBaseTask(new Synlis(
					MESSAGE_TYPE_SENDMESSAGE, xmppMessage));// 放到线程池里
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Posts through handler, whose LOAD_MORE_MESSAGE case increments currentPage and queues
		// the load.
		handler.sendEmptyMessage(LOAD_MORE_MESSAGE);

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Loads one page of stored messages between the login user and mChatUri on a TaskManager
	 * thread, sorts it by XMPPMessage's natural order and posts it with its page number.
	 */
	private class MessageLoadRunnable implements Runnable {

		private int PAGE_SIZE = 12;
		private final int mPageIndex;
		private Handler mhandler;

		public MessageLoadRunnable(int pageIndex, Handler mhandler) {
			this.mPageIndex = pageIndex;
			// Overwrites the default with loadMessageSize, so all pages share one size.
			this.PAGE_SIZE = loadMessageSize;
			this.mhandler = mhandler;
		}

		@Override
		public void run() {
			// 按页从数据库中获取当前登陆用户与当前会话对象的消息记录
			List<XMPPMessage> list = PubliChatManger.getXMPPMessageList(
					PublicChatActivity.this, mLoginUser.getUserId(), mChatUri,
					mPageIndex, PAGE_SIZE, mMessageList);
			// 把查询出来的消息记录放到列表里
			if (list != null) {
				// A null result sends nothing, so neither the list nor the pull-down indicator is
				// changed by this load.
				Collections.sort(list);
				Message msg = msgLoadHandler.obtainMessage();
				msg.arg1 = mPageIndex;
				msg.what = MSG_WHAT_LOADMSG;
				msg.obj = list;
				mhandler.sendMessage(msg);
				// Unread counts for this chat are cleared after each successful load, since the
				// messages are now on screen.
				PubliChatManger.clearMessageUnReader(PublicChatActivity.this,
						mLoginUser.getUserId(), mChatUri);
			}
		}
	}

	/**
	 * Runs on the main thread, where the list and adapter are changed.
	 */
	Handler msgLoadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_WHAT_LOADMSG) {

				@SuppressWarnings("unchecked")
				final List<XMPPMessage> list = (List<XMPPMessage>) msg.obj;
				int mPageIndex = msg.arg1;
				Log.i(TAG, "mPageIndex" + mPageIndex + "list.size()"
						+ list.toString());
				// Page 1 replaces the list and scrolls to the bottom. Later pages are prepended
				// after a 200 ms delay.
				if (mPageIndex == 1) {
					mMessageList.clear();
					mMessageList.addAll(list);
					mMessageAdapter
							.notifyDataSetChangedAndScrollToBottom(mListView);
					handler.sendEmptyMessage(STOP_REFRESH);
				} else if (mPageIndex > 1) {

					/* 采用延迟加载 */
					mListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Selecting index list.size() keeps the previous top message in view;
							// for example, 12 older messages prepended put the old first row at
							// index 12.
							mMessageList.addAll(0, list);
							mListView
									.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
							mMessageAdapter.notifyDataSetChanged();
							if (list.size() >= 0) {
								mListView.setSelection(list.size());
							} else {
								mListView.setSelection(0);
							}
						}
					}, 200);
				}
				handler.sendEmptyMessage(STOP_REFRESH);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 2001 is distinct from every code handler uses, because only msgLoadHandler tests it.
	 */
	private static final int MSG_WHAT_LOADMSG = 2001;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_RECVMESSAGE: {
				XMPPMessage xmppMessage = (XMPPMessage) msg.obj;
				// Messages from any sender other than mChatUri are not shown here.
				if (xmppMessage.getSender() != null
						&& xmppMessage.getSender().equals(mChatUri)) {
					updateListView(xmppMessage);
				}
				break;
			}
			case MESSAGE_RECIVER: {
				XMPPMessage xmppMessage = (XMPPMessage) msg.obj;
				if (xmppMessage.getSender() != null
						&& xmppMessage.getSender().equals(mChatUri)) {
					updateListView(xmppMessage);
				}
				break;
			}
			case STOP_REFRESH: {
				mListView.stopRefresh();
				break;
			}
			case LOAD_MORE_MESSAGE:
				// Pre-increment, so the first pull-down loads page 2.
				taskManager.addDataBaseTask(new MessageLoadRunnable(
						++currentPage, msgLoadHandler));
				break;
			case MESSAGE_UPDATA:
				mMessageAdapter.notifyDataSetChanged();
				break;
			}

		}

	};

	/**
	 * 多线程处理消息的存储和发送。
	 */
	public class Synlis implements Runnable {

		private final int what;
		private final XMPPMessage xmppMessage;
		private HttpClientUtils.ProgressListener listener;

		public Synlis(int what, XMPPMessage xmppMessage,
				HttpClientUtils.ProgressListener listener) {
			this.what = what;
			this.xmppMessage = xmppMessage;
			this.listener = listener;
		}

		public Synlis(int what, XMPPMessage xmppMessage) {
			this.what = what;
			this.xmppMessage = xmppMessage;
		}

		@Override
		public void run() {
			Log.i(TAG, "ChatActivity Send :" + xmppMessage);
			Message msg = handler.obtainMessage(what);
			msg.obj = xmppMessage;

			// 先存库，再发起网络请求，结果在SendMessageBack中更新消息状态
			PubliChatManger.insertMessage(PublicChatActivity.this,
					mLoginUser.getUserId(), mCurrentSessionId, xmppMessage, 0,
					"");
			// These fields are shared across all Synlis tasks. Each run replaces the previous
			// values, so only the latest outgoing message is tracked.
			NewXmppMessage = xmppMessage;
			NewMsg = msg;

			// With no network the message becomes FAILED, is stored with server id "0" and the
			// current read time, and handler refreshes the list.
			if (!AppContextUtils.getNetWorkSate(PublicChatActivity.this)) {
				xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);
				xmppMessage.setServerMessageId("0");
				xmppMessage.setReadDateTime(new Date());
				PubliChatManger.addMessageAsync(PublicChatActivity.this,
						mLoginUser.getUserId(), mCurrentSessionId,
						xmppMessage, 0, "");
				handler.sendEmptyMessage(MESSAGE_UPDATA);
			} else {
				// PHOTO sends msg_type "1" and file_type "1", EXPRESS sends "13", and MESSAGE
				// sends "0". Other file types, such as a resent VIDEO, go out with both fields
				// empty.
				String msg_type = "";
				String file_type = "";

				if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {
					msg_type = "1";
					file_type = "1";
				} else if (xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.MESSAGE||xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.EXPRESS) {
					if(xmppMessage.getFileType() == XMPPUtils.FileTypeEnum.EXPRESS){
						msg_type = "13";
						file_type="";
					}else{
						msg_type = "0";
						file_type="";
					}
				} 
				// ChatNetManger reports the outcome through SendMessageBack, with this same
				// xmppMessage.
				chatNetManger.SendMessage(msg_type, "", mChatUri,
						xmppMessage.getContent(), file_type, xmppMessage);
			}

		}
	}

	/**
	 * Of the XMPP callbacks, only OnPublicXMPPMessageReceived acts; this and the next two ignore
	 * their events.
	 */
	@Override
	public void OnNewYunxinMessageReceived(CloudMessagePacket notificationIQ,
			XMPPMessage xmppMessage) {
	}

	@Override
	public void OnXMPPMessageReceived(XMPPMessage xmppMessage,
			CloudMessagePacket notificationIQ) {
		
	}

	@Override
	public void OnAVChatMessageRecived(XMPPMessage xmppMessage) {
		
	}

	@Override
	public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage,
			CloudMessagePacket notificationIQ) {
		
		if (xmppMessage != null) {
			xmppMessage.setFilePath(xmppMessage.getFilePath());

			// Handed to handler so the list is changed on the main thread. Its MESSAGE_RECIVER
			// case drops messages not sent by mChatUri.
			Message msg = handler.obtainMessage(MESSAGE_RECIVER);
			msg.obj = xmppMessage;
			msg.sendToTarget();
		}
	}

	@Override
	public void OnGetChatMenuBack(boolean istrue, String message,
			PublicChatMenuVo publicChatMenuVo) {
		if (istrue) {// 每次接收到菜单消息之后 重新绘制菜单

			// The menu data is replaced on every successful response, even when it has no buttons.
			customUtil.SetData(publicChatMenuVo.getMenu_type(),
					publicChatMenuVo);
			if (publicChatMenuVo.getMenuButtonVos() != null
					&& publicChatMenuVo.getMenuButtonVos().size() > 0) {
				// With buttons, voiceBtn becomes the switch to the menu and the menu opens at
				// once, with the keyboard and the other panels closed.
				ismenu = true;
				voiceBtn.setVisibility(View.VISIBLE);
				voiceBtn.setOnClickListener(this);

				if (ismenu) {
					ContextUtils.hidesoftInput(this);
					ll_function_panel.setVisibility(View.GONE);
					voiceBtn.setVisibility(View.VISIBLE);
					rl_fasong.setVisibility(View.VISIBLE);
					rl_yuyin.setVisibility(View.GONE);
					if (chatExpressionPanel.getVisiable() == 0) {
						chatExpressionPanel.hide();
					}
					customUtil.ShowMenu();
				}

			} else {
				ismenu = false;
				// INVISIBLE keeps the button's layout space while the listener is removed.
				voiceBtn.setVisibility(View.INVISIBLE);
				voiceBtn.setOnClickListener(null);
			}

		} else {// 获取菜单失败 默认不显示
			ismenu = false;
			voiceBtn.setVisibility(View.INVISIBLE);
			voiceBtn.setOnClickListener(null);
		}
	}

	@Override
	public void OnMerchantSummarySuccessBack(EUnionMerchantVo eUnionMerchantVo) {
		// Success shows the pop-menu icon, updates both portraits and the title, and builds a new
		// ChatPoputil.
		chat_publicnumber_popmenu_iv.setVisibility(View.VISIBLE);
		mMessageAdapter.setReceiverPortraitUrl(eUnionMerchantVo.getIcon_url());
		mMessageAdapter.setmMyPortraitUrl(UserInfoDataManager.getPortraitUrl(this,  mLoginUser.getUserNumber()));
		tv_chat_title.setText(eUnionMerchantVo.getName());
		InitPop(eUnionMerchantVo);
	}

	@Override
	public void OnMerchantSummaryFailureBack(String message) {
		// On failure the pop-menu icon stays hidden, and chatPoputil is not created by this call.
		chat_publicnumber_popmenu_iv.setVisibility(View.GONE);
	}

	/**
	 * Both branches update the xmppMessage argument, which is the message the result belongs to.
	 */
	@Override
	public void SendMessageBack(boolean success, String messagetype,
			XMPPMessage xmppMessage, String url) {
		if (success) {
			Log.i(TAG, "success");
			xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDED);
			// Both outcomes store server id "0" and the current read time, and rewrite the record
			// through addMessageAsync.
			xmppMessage.setServerMessageId("0");
			xmppMessage.setReadDateTime(new Date());
			PubliChatManger.addMessageAsync(this, mLoginUser.getUserId(),
					mCurrentSessionId, xmppMessage, 0, "");
			// On success the refresh goes through handler. The failure branch below updates the
			// adapter directly and scrolls to the bottom.
			handler.sendEmptyMessage(MESSAGE_UPDATA);
		} else {
			Log.i(TAG, "failed");
			xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);// 发送失败
			xmppMessage.setServerMessageId("0");
			xmppMessage.setReadDateTime(new Date());
			PubliChatManger.addMessageAsync(this, mLoginUser.getUserId(),
					mCurrentSessionId, xmppMessage, 0, "");
			mMessageAdapter.notifyDataSetChangedAndScrollToBottom(mListView);

		}

	}

	@Override
	public void onProgressUpdate(long fileLength, long totalRead,
			XMPPMessage msg) {
	}

	@Override
	public void popMenuChangeStatus(boolean isShowing) {
		// Keeps the two icons opposite each other; for example, isShowing true hides the open icon
		// and shows the close icon.
		chat_publicnumber_popmenu_iv.setVisibility(isShowing ? View.GONE : View.VISIBLE);
		chat_publicnumber_cleanpopmenu_iv.setVisibility(isShowing ? View.VISIBLE : View.GONE);
	}

	/**
	 * 接收二维码扫描回调的title，代表二维码里的信息，然后通过
	 * QRCodeUtil进行处理；商家详情页返回成功时关闭当前页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request 50001, data must be non-null, because its extra is read without a check.
		if (resultCode == RESULT_OK && requestCode == 50001) { // 获取activity回调的返回值
			String codeMsg = data.getStringExtra(CaptureActivity.RESULT_TITLE);
			QRCodeUtil.CheckCode(this, codeMsg, mLoginUser, null, null);
		}else if(resultCode == RESULT_OK && requestCode == 1){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



}
