/*
 * Runs one chat screen, either a one-to-one chat or a group chat, chosen from the launch extras in
 * loadUserData. Each outgoing item (text, expression, photo, file, voice, video, location, shared
 * link, card, transfer, red packet or burn-after-reading photo) is built as an XMPPMessage,
 * appended to mMessageList and queued as a Synlis task. That task stores the message in the local
 * database and then either marks it failed when offline or passes it to YunXinImSend, which turns
 * it into an NIM IMMessage and sends it. Send results come back through sendCallback, which writes
 * the message and its Handler Message into the shared fields NewXmppMessage and NewMsg under the
 * activity's lock before the shared requestCallback reads them. OnXMPPMessageReceived passes
 * incoming messages to the main-thread handler, and history pages load on a database task through
 * MessageLoadRunnable into msgLoadHandler. The static instance and runningInstance fields let
 * other code reach the live screen.
 */
package com.lormelix.xmpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldaZoApplication;
import com.lormelix.TaldaZoService;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage;
import com.lormelix.NewXmppUtils.CustomMessage.SnapChatAttachment;
import com.lormelix.NewXmppUtils.Manger.NewImHttpManger;
import com.lormelix.NewXmppUtils.database.ImManger;
import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.avchat.activity.AVChatActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.ChatFriendCardVo;
import com.lormelix.bo.ChatRedPackettVo;
import com.lormelix.bo.ChatTransferVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.SharePicList;
import com.lormelix.bo.User;
import com.lormelix.call.CallUtil;
import com.lormelix.conference.GroupDetailActivity;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.data.ImGroupVo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.download.service.Downloader;
import com.lormelix.im.ImSendStatusReceiver;
import com.lormelix.im.callback.OnImCallBack;
import com.lormelix.map.GetLocationActivity;
import com.lormelix.map.Position;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.ui.AlbumPhotoSelectorActiviy;
import com.lormelix.ui.ChatChosseFriendsActivity;
import com.lormelix.ui.ChatExpressionPanel;
import com.lormelix.ui.ChatRedPacketActivity;
import com.lormelix.ui.ChatTransferActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.FriendVerifySeletor;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.ui.PhotoPreviewActivity;
import com.lormelix.ui.SelectPicActivity;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AlertUtil;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.AppFileTools;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.FileUtils;
import com.lormelix.util.HttpClientUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.PhotoAlbumUtils;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.util.TakePictureUtil;
import com.lormelix.util.UriUtils;
import com.lormelix.utils.BadgeUtil;
import com.lormelix.video.VideoUtils;
import com.lormelix.view.PullDownLoadListView;
import com.lormelix.xmpp.XMPPUtils.FileDownLoadOrUpLoadStatus;
import com.lormelix.xmpp.XMPPUtils.FileTypeEnum;
import com.lormelix.xmpp.XMPPUtils.MessageOrientationEnum;
import com.lormelix.xmpp.XMPPUtils.MessageStatusEnum;
import com.lormelix.xmpp.XMPPUtils.PacketTypeEnum;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.Options;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.FileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.CloudMessagePacket;

/**
 * The activity implements every listener interface itself, so it can pass this as the callback to
 * XmppTool, the voice recorder helper, the pull-down list, upload progress, user-info download,
 * the expression panel, NewImHttpManger and the send-status receiver; the overriding methods
 * further down are those callbacks.
 */
public class ChatActivity extends SettingActivityBase implements View.OnClickListener, XmppTool.OnXMPPRegisterChangedEventListener, NewChatAudioHelper.AudioHelperCallBack,
        PullDownLoadListView.IXListViewListener, HttpClientUtils.ProgressListener, ContactOperationUtil.OnDownLoadUserInfoListener, ChatExpressionPanel.OnExpressionClickListener, NewImHttpManger.OnGroupIdAndTidLister, OnImCallBack {


    /**
     * Boolean extra; other screens started from here with it set to true can call
     * intentFinishChatActivity, which restarts this activity with EXTRA_FINISHACTIVITY so it
     * finishes itself.
     */
    public static final String EXTRA_CHATACTIVITY = "ChatActivity";

    /**
     * Boolean extras read by onNewIntent; that method tests them in a fixed else-if order, so when
     * several are set only the first matching branch runs.
     */
    public static final String EXTRA_FINISHACTIVITY = "finishActivity";
    public static final String EXTRA_INIT_DATA = "initData";
    public static final String EXTRA_FRIENDREQUEST = "friendRequst";
    public static final String EXTRA_GETLOCATION = "getLocation";
    /**
     * Middle part of the draft key built as userId + this text + chatUri; setDraft reads it and
     * onDestroy writes it, so every user and peer pair keeps its own draft.
     */
    public static final String EXTRA_DRAFT = "_EXTRA_DRAFT_";
    /**
     * EXTRA_SELECT_PIC makes onNewIntent send the picture named by the "file_path" and
     * "original_file_path" extras.
     */
    public static final String EXTRA_SELECT_PIC = "selectPic";
    public static final String EXTRA_DEL_GROUP = "groupDel";
    public static final String EXTRA_GROUP_NAME_UPDATE = "groupUpdate";
    /**
     * Passed as the value of EXTRA_CHATACTIVITY_FROM_ALBUM when SelectPicActivity is opened from
     * the photo button.
     */
    public static final String EXTRA_CHATACTIVITY_FROM_CARMER = "carmer";
    public static final String EXTRA_CHATACTIVITY_FROM_ALBUM = "album";

    /**
     * Request code whose result carries a "position" and a "message"; onActivityResult removes
     * that row from the adapter.
     */
    public static final int SNAP_CHAP = 0x21;
    private static final String TAG = "ChatActivity";
    /**
     * Milliseconds that LocationAsyncTask waits before posting MESSAGE_CLOSEPROGRESS, which hides
     * the dialog and sends whatever location the application holds by then.
     */
    private static final int CLOSE_PROGRESS_DELAY = 5000;
    /**
     * The int constants below are the "what" codes of the main handler; the four send codes share
     * one case and the four receive codes share another.
     */
    private static final int GROUP_MESSAGE_LOAD = 2100;
    private static final int UPDATE_DATA = 101;
    private static final int TEST = 102;
    public static final int FILE_SELECT_CODE = 22;
    public static final int UPDATE_PROGRESSBARS = 4;
    private static final int MESSAGE_CLOSEPROGRESS = 103;
    private static final int STOP_REFRESH = 6;
    private static final int LOAD_MORE_MESSAGE = 5;
    /**
     * Upper bound on the history page size taken from the unread count: with 250 unread,
     * loadMessageSize becomes 100 and the jump button reloads through SkipPostion.
     */
    private static final int MAX_LOAD_MSG_SIZE = 100;
    private static final int MESSAGE_TYPE_RECIVERVERIFY = 1200;
    private static final int MESSAGE_BLOCK = 1300;
    private static final int MESSAGE_TYPE_RECVMESSAGE = 1;
    private static final int MESSAGE_TYPE_SENDMESSAGE = 11;
    private static final int MESSAGE_TYPE_SENDPHOTO = 44;
    private static final int MESSAGE_TYPE_RECVPHOTO = 66;
    private static final int MESSAGE_TYPE_FILE = 52;
    private static final int MESSAGE_TYPE_SENDAUDIO = 55;
    private static final int MESSAGE_TYPE_RECVAUDIO = 77;
    private static final int MESSAGE_TYPE_SENDVIDEO = 99;
    private static final int MESSAGE_TYPE_RECVIDEO = 88;
    /**
     * Public because sendFriendVerify and the handler's MESSAGE_TYPE_SENDVERIFY case use it to
     * route friend-verification results.
     */
    public static final int MESSAGE_TYPE_SENDVERIFY = 1100;
    private static final int UPDATE_AUDIO_MES = 56;
    private static final int THREAD_COUNT = 5;
    public static final String GROUP_CHAT = "group_chat";
    /**
     * Request code given to AppContextUtils.skipToShareActivity when forwarding; onActivityResult
     * uses it to show the forwarded message if it targets this chat.
     */
    public static final int SHARE_MESSAGE = 0x10001;
    public static final String GROUPNEW = "groupnew";
    public static final String CLASSSNAME = "ChatActivity";
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * Delay before an UPDATE_DATA refresh; UpdateDelay queues at most one at a time, so bursts of
     * requests within two seconds give one redraw.
     */
    private static final int UPDATE_DELAY = 2000;
    /**
     * instance is set in IninDatabase and cleared in onDestroy, while runningInstance is set in
     * onStart and cleared in onStop, so it is non-null only while the screen is visible; both are
     * volatile because other threads read them.
     */
    private static volatile ChatActivity instance = null;
    private static volatile ChatActivity runningInstance = null;
    private Button skipto_position;
    /**
     * Row offset from the end that SkipToPostion selects after loading, read from the
     * "INDEX_NUMBER" extra; 0 when absent.
     */
    private int indexNumber;
    private Button btn_test;
    private TextView tv_transfer;
    private TextView tv_redpackt;
    private TextView tv_file;
    private TextView tv_frirndcard;
    private TextView tv_smile;
    private TextView tv_snap;
    private TextView tv_photo;
    private TextView tv_image;
    private TextView tv_sendVedio;
    /**
     * Panel for sending or answering friend requests; loadUserData rebuilds it for every chat
     * target.
     */
    private FriendVerifySeletor friendverifyView;

    private TextView tv_groupName;
    private ImageView btn_group_detail;
    private ImageView btn_chat_contactdetail;

    private TextView tv_call;
    private TextView tv_call1;
    private TextView tv_groupcall;
    private ImageButton voiceBtn;
    private ImageButton keyboardBtn;
    private View rl_yuyin;
    private EditText mEditTextContent;
    private RelativeLayout rl_fasong;
    private Button btn_yuyin;
    private TextView mBtnSend;
    private ImageView mBtnBack;
    private TextView tv_chat_title;
    private TextView tv_blank;
    private TextView tv_chatcall;
    private ChatExpressionPanel chatExpressionPanel;
    private AudioManager mAudioManager;
    private LinearLayout ll_function_panel;
    private LinearLayout ly_ctsb;
    private ImageView chatting_plus_btn;
    private TextView tv_sendLocation;
    private PullDownLoadListView mListView;
    /**
     * Created in initView and attached as the touch listener of the hold-to-talk button; it
     * reports back through onAudioRecordStarted, onRecordStop and onAudioRecordSuccessed.
     */
    private NewChatAudioHelper chatAudioHelper = null;
    /**
     * Fixed when the activity object is created from the current time in milliseconds; every
     * database insert from this instance passes it, so all messages written by one screen share
     * one session id.
     */
    private final String mCurrentSessionId = String.valueOf(new Date().getTime());
    private CallUtil callUtil;
    private SharedPreferences mPref;
    private User mLoginUser;
    /**
     * Contact id of the peer from "cloudconstant_contactid", 0 when absent; handed to the adapter
     * and to every one-to-one insert.
     */
    private int mChatUserContactId = 0;
    private String mChatUserName = null;
    /**
     * Peer user id in a one-to-one chat or group id in a group chat; each outgoing message uses it
     * as receiver and, for groups, also as group id, and incoming messages are filtered against
     * it.
     */
    private String mChatUri = null;
    private boolean mGroupChat = false;
    /**
     * History page index starting at 1; LOAD_MORE_MESSAGE pre-increments it, so the first
     * pull-down loads page 2.
     */
    private int currentPage = 1;

    private String receiverPortraitUrl = null;
    /**
     * Page size copied into each new MessageLoadRunnable; 12 by default, raised to the unread
     * count (capped at 100) when more than 12 are unread, and replaced by the "chatsize" extra
     * when that is positive.
     */
    private int loadMessageSize = 12;

    /**
     * Unread count from the launch extras, recomputed by GetUnCount while the app is in the
     * background; drives the jump-to-unread button and its scroll target.
     */
    private int unreadMsgSize = 0;

    private MessageAdapter mMessageAdapter;
    /**
     * The adapter receives this same list object, so each change to it has to be followed by
     * notifyDataSetChanged; MessageLoadRunnable also passes it to the database queries.
     */
    private ArrayList<XMPPMessage> mMessageList;
    private SharedPreferencesUtil sharePreferencesUtils;

    private String videoFilePath = "";
    private String videoThumPath = "";
    private NewImHttpManger newImHttpManger;

    /**
     * Single background thread used by onBackPressed to clear the unread counters without blocking
     * the main thread.
     */
    private final ExecutorService xmppReceiveThreadExecutor = Executors.newSingleThreadExecutor();
    private TaskManager taskManager = TaskManager.getInstance();
    /**
     * True while the text box holds text; the send button then sends the text, otherwise it
     * toggles the function panel.
     */
    private boolean isSend = false;
    private TakePictureUtil takePictureUtil;
    private ImSendStatusReceiver imSendStatusReceiver;
    /**
     * isTestFinish and MAXTEST_COUNT drive the test button, which queues MAXTEST_COUNT TEST
     * handler messages that each send one generated text message.
     */
    private boolean isTestFinish = true;
    private Configuration configuration;
    private int MAXTEST_COUNT = 100;
    /**
     * contents and Sharetype hold the share payload from the launch or new intent; SendMessage
     * dispatches on Sharetype and sends contents.
     */
    private String contents;
    private int Sharetype;
    /**
     * Images to share from the "SHARE_IMAGE_PICLIST" extra; empty unless that extra is present.
     */
    private List<SharePicList> piclist = new ArrayList();
    /**
     * transferLimit, balance and user_exchange are read from per-user preference keys in
     * IninDatabase; transferLimit "1" shows the transfer button and a first character "1" in
     * user_exchange lets the red-packet and transfer buttons open their screens.
     */
    private String transferLimit = "";
    private String balance = "";
    private String user_exchange;
    /**
     * True when the chat was opened from a notification; onBackPressed then sends the main screen
     * to its IM tab.
     */
    private boolean isNotification;
    private ImageView chat_phone_iv;
    private LinearLayout chat_phone_rl;
    /**
     * Path of the newest album photo, set when the plus button is pressed and handed to
     * PhotoPreviewActivity when the quick-send thumbnail is tapped.
     */
    private String picPath;


    /**
     * Last newest album photo seen by the plus button, so the quick-send thumbnail appears once
     * per new photo and not on every press.
     */
    private PhotoAlbumUtils.AlbumPhoto albumPhoto;
    /**
     * Camera output path kept across recreation through onSaveInstanceState; onActivityResult
     * falls back to it when takePictureUtil no longer has a path.
     */
    private String take_photo_url;
    private NearbyUserInfo userInfo;
    private LocationUtil locationUtil;
    private GroupInfo groupInfo;
    /**
     * Launch extras, or the saved copy after recreation; onCreate reads share settings and chat
     * target from it.
     */
    private Bundle bundle;
    private boolean Isfoot = false;
    private int Size = 0;
    /**
     * NewXmppMessage and NewMsg are the shared slots that requestCallback reads; Synlis and
     * sendCallback write them inside synchronized(ChatActivity.this) just before the callback
     * runs, so each result is applied to its own message.
     */
    private XMPPMessage NewXmppMessage;
    private Message NewMsg;

    /**
     * Returns the most recently created screen that has not been destroyed, or null.
     */
    public static ChatActivity getInstance() {
        return instance;
    }

    /**
     * Returns the screen only between its onStart and onStop, otherwise null.
     */
    public static ChatActivity getRunningInstance() {
        return runningInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the window feature request
        // throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_main);
        Log.i("chat_phone", "onCreate()");
        // IninDatabase runs first because initView needs configuration for CallUtil and
        // loadUserData needs mLoginUser and the preference values.
        IninDatabase();
        initView();
        // The list has to exist before loadUserData, which clears it and hands it to a new
        // adapter.
        mMessageList = new ArrayList<XMPPMessage>();
        // After recreation the saved list and bundle replace the fresh ones; loadUserData still
        // clears the list and reloads page 1 from the database.
        if (savedInstanceState != null) {
            take_photo_url = savedInstanceState.getString("takePhotoUrl");
            Log.i("chat_phone", "take_photo_url=" + take_photo_url);
            mMessageList = (ArrayList<XMPPMessage>) savedInstanceState.getSerializable("MessageList");
            bundle = savedInstanceState.getBundle("Bundle");

        } else {

            bundle = getIntent().getExtras();
        }

        // Read before loadUserData because that method uses Size to override the page size and
        // SkipToPostion uses indexNumber.
        Size = bundle.getInt("chatsize", 0);
        indexNumber = bundle.getInt("INDEX_NUMBER", 0);
        loadUserData(bundle);
        Sharetype = bundle.getInt("SHARE_TYPE", 0);
        contents = bundle.getString("SHARE_CONTENT");
        if (getIntent().hasExtra("SHARE_IMAGE_PICLIST")) {

            ArrayList list = getIntent().getParcelableArrayListExtra("SHARE_IMAGE_PICLIST");
            // The first element of the parcelable list is itself the List<SharePicList> to share.
            piclist = (List<SharePicList>) list.get(0);

        }

        // Sharing is posted 100 ms later on the main thread, after onCreate has returned and the
        // adapter and mChatUri are set; SendMessage then picks the sender by Sharetype.
        if (!TextUtils.isEmpty(contents)||piclist.size()>0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SendMessage();
                }
            }, 100);
        }
        // The manager reports a group's team id through OnGetTidSeccessBack when YunXinImSend
        // finds no local team record.
        newImHttpManger = new NewImHttpManger(this);
        newImHttpManger.setOnGroupIdAndTidLister(this);
        takePictureUtil = new TakePictureUtil(this);
        // Receives the "im_send_success" and "im_send_failed" broadcasts; it is unregistered in
        // onDestroy, so each onCreate must be paired with onDestroy.
        imSendStatusReceiver = new ImSendStatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im_send_success");
        intentFilter.addAction("im_send_failed");
        this.registerReceiver(imSendStatusReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        // Refreshes the group title from the cached groupInfo each time the screen returns; the
        // GROUP_MESSAGE_LOAD case reads groupInfo without its own null check.
        if (mGroupChat && groupInfo != null && groupInfo.getName() != null) {
            handler.sendEmptyMessage(GROUP_MESSAGE_LOAD);
        }
        Log.i("chat_phone", "onResume()");
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the camera path a second time because onCreate only sees it when the saved state
        // reaches it there.
        take_photo_url = savedInstanceState.getString("takePhotoUrl");
        Log.i("chat_phone", "onRestoreInstanceState()");
        Log.i("chat_phone", "take_photo_url=" + take_photo_url);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible messages and extras so onCreate can rebuild the chat target after the
        // process is killed, for example while the camera is open.
        outState.putSerializable("MessageList", mMessageList);
        outState.putBundle("Bundle", bundle);
        // Stores the camera path only when one exists, so the requestCode 1 branch of
        // onActivityResult can still send the photo after recreation.
        if (takePictureUtil != null && !TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath())) {
            take_photo_url = takePictureUtil.getmCurrentPhotoPath();
            outState.putString("takePhotoUrl", take_photo_url);
            Log.i("chat_phone", "onSaveInstanceState()");
            Log.i("chat_phone", "take_photo_url=" + take_photo_url);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the preferences, configuration and logged-in user, reads the per-user money settings
     * and registers as the XMPP receive listener; mLoginUser must be non-null because its id
     * prefixes every preference key read here.
     */
    public void IninDatabase() {
        sharePreferencesUtils = new SharedPreferencesUtil(this);
        mPref = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        transferLimit = mPref.getString(mLoginUser.getUserId() + getString(R.string.pref_transferLimit), null);
        balance = mPref.getString(mLoginUser.getUserId() + "canusercoin", null);
        user_exchange = mPref.getString(mLoginUser.getUserId() + getString(R.string.pref_exist), null);
        locationUtil = new LocationUtil((TaldaZoApplication) getApplication());
        // Published here and cleared in onDestroy together with the listener registration.
        instance = this;
        XmppTool.registerXMPPMessageReceivedListener(this);
    }

    /**
     * Maps the share type to a sender: 0 and 2 text, 1 one picture, 3 location, 4 linkurl, 5
     * picture list, 6 ad, 7 merchant_share, 8 web_linkurl, 9 eunion_share; any other value sends
     * nothing.
     */
    private void SendMessage() {
        switch (Sharetype) {
            case 0:
                sendTextMessage(contents, "");
                break;
            case 1:
                SharePic();
                break;
            case 2:
                sendTextMessage(contents, "");
                break;
            case 3:
                sendLocation();
                 break;
            case 4:
                sendLickUrl(contents);
                break;
            case 5:
                SharePicList();
                break;
            case 6:
                sendAdvLickUrl(contents);
                break;
            case 7:
                sendMerchantLickUrl(contents);
                break;
            case 8:
                sendWebUrl(contents);
                break;
            case 9:
                sendEunoMerchantLickUrl(contents);
                break;

        }

    }

    private void initVideoFilesInfo() {
        // VideoUtils returns a two-element array whose first entry is the video file path and
        // second the thumbnail path.
        String[] result = VideoUtils.initFilesInfo(ChatActivity.this);
        videoFilePath = result[0];
        videoThumPath = result[1];

    }

    /**
     * The message content is type followed by content, for example "#Request#" + "hi" gives
     * "#Request#hi"; the handler and requestCallback test these prefixes. The message is not added
     * to the list here; the MESSAGE_TYPE_SENDVERIFY case adds it once its status is SENDED.
     */
    public void sendFriendVerify(String content,
                                 String type) {
        // Offline sends stop here with a toast, so no verify row or database record is created.
        if (!ContextUtils.getNetWorkSate(this)) {
            ContextUtils.showToast(this, R.string.nonetwordremindtext);
        } else {
            Date sendMsgDate = new Date();
            XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, sendMsgDate);
            xmppMessage.setServerDateTime(sendMsgDate);
            xmppMessage.setContent(type + content);
            xmppMessage.setFileType(FileTypeEnum.MESSAGE);
            xmppMessage.setTitle("");
            xmppMessage.setSender(mLoginUser.getUserId());
            xmppMessage.setSenderName(mLoginUser.getUserName());
            xmppMessage.setReceiver(mChatUri);
            xmppMessage.setReceiverName(mChatUserName);
            // Group id is the chat uri only in a group chat; for a one-to-one chat it is null and
            // Synlis takes the one-to-one path.
            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
            xmppMessage.setType(PacketTypeEnum.VERIFY);
            xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
            try {
                // Synlis skips the database insert for VERIFY messages in a one-to-one chat, so
                // only the handler stores them once the send succeeds.
                taskManager.addOtherBaseTask(new Synlis(MESSAGE_TYPE_SENDVERIFY, xmppMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds every view and listener; onNewIntent with EXTRA_INIT_DATA calls it again, which finds
     * the views again and creates a new voice helper and expression panel.
     */
    private void initView() {

        // Walks the whole view tree once so touching the background hides the keyboard and panels.
        handleKeyboard(findViewById(R.id.ll_chat_main));
        btn_test = (Button) findViewById(R.id.btn_test);
        btn_test.setOnClickListener(this);
        tv_sendVedio = (TextView) findViewById(R.id.tv_sendVedio);
        tv_sendVedio.setOnClickListener(this);
        tv_smile = (TextView) findViewById(R.id.tv_smile);
        tv_smile.setOnClickListener(this);
        tv_image = (TextView) findViewById(R.id.tv_image);
        tv_image.setOnClickListener(this);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(this);
        tv_transfer = (TextView) findViewById(R.id.tv_transfer);
        tv_transfer.setOnClickListener(this);
        tv_redpackt = (TextView) findViewById(R.id.tv_redpackt);
        tv_redpackt.setOnClickListener(this);
        tv_file = (TextView) findViewById(R.id.tv_file);
        tv_file.setOnClickListener(this);
        tv_snap = (TextView) findViewById(R.id.tv_snap);
        tv_snap.setOnClickListener(this);
        tv_frirndcard = (TextView) findViewById(R.id.tv_frirndcard);
        tv_frirndcard.setOnClickListener(this);
        ly_ctsb = (LinearLayout) findViewById(R.id.ly_ctsb);
        tv_call1 = (TextView) findViewById(R.id.tv_call1);
        tv_call1.setOnClickListener(this);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        tv_blank = (TextView) findViewById(R.id.tv_blank);
        tv_blank.setOnClickListener(this);
        tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
        tv_groupName = (TextView) findViewById(R.id.tv_groupName);
        tv_groupName.setOnClickListener(this);
        tv_groupcall = (TextView) findViewById(R.id.tv_groupcall);
        tv_groupcall.setOnClickListener(this);
        btn_group_detail = (ImageView) findViewById(R.id.btn_group_detail);
        btn_group_detail.setOnClickListener(this);
        btn_chat_contactdetail = (ImageView) findViewById(R.id.btn_chat_contactdetail);
        btn_chat_contactdetail.setOnClickListener(this);
        chatting_plus_btn = (ImageView) findViewById(R.id.chatting_plus_btn);
        chatting_plus_btn.setOnClickListener(this);
        ll_function_panel = (LinearLayout) findViewById(R.id.ll_function_panel);
        ll_function_panel.setVisibility(View.GONE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        rl_fasong = (RelativeLayout) findViewById(R.id.rl_fasong);
        rl_yuyin = findViewById(R.id.rl_yuyin);
        mListView = (PullDownLoadListView) findViewById(R.id.listview);
        // Only pull-down loading of older pages is enabled; onRefresh turns the pull into
        // LOAD_MORE_MESSAGE.
        mListView.setPullLoadEnable(false, true);
        mListView.setPullRefreshEnable(true);
        mListView.setCacheColorHint(0);
        mListView.setXListViewListener(this);
        mListView.getmHeaderTimeView().setVisibility(View.GONE);
        // ALWAYS_SCROLL keeps the list pinned to the bottom when rows are added; msgLoadHandler
        // switches it off when older pages are put at the top so the view does not jump.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setSelector(getResources().getDrawable(R.drawable.no));
        callUtil = new CallUtil(this, this.configuration);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        tv_sendLocation = (TextView) findViewById(R.id.tv_send_location);
        tv_sendLocation.setOnClickListener(this);
        mBtnBack = (ImageView) findViewById(R.id.back);
        mBtnBack.setOnClickListener(this);
        voiceBtn = (ImageButton) findViewById(R.id.chatting_voice_btn);
        voiceBtn.setOnClickListener(this);
        keyboardBtn = (ImageButton) findViewById(R.id.chatting_keyboard_btn);
        keyboardBtn.setOnClickListener(this);
        btn_yuyin = (Button) findViewById(R.id.btn_yuyin);
        // The helper is the touch listener of the hold-to-talk button and calls back into this
        // activity through AudioHelperCallBack.
        chatAudioHelper = new NewChatAudioHelper(this, this, this);
        btn_yuyin.setOnTouchListener(chatAudioHelper);
        chat_phone_rl = (LinearLayout) findViewById(R.id.chat_phone_rl);
        chat_phone_iv = (ImageView) findViewById(R.id.chat_phone_iv);
        chat_phone_iv.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the quick-send photo strip and simulates a click so the
                // et_sendmessage branch of onClick closes the panels.
                if (hasFocus == true) {
                    chat_phone_rl.setVisibility(View.GONE);
                    mEditTextContent.performClick();
                }
            }
        });

        skipto_position = (Button) findViewById(R.id.skipto_position);
        skipto_position.setOnClickListener(this);
        skipto_position.setVisibility(View.GONE);
        tv_chatcall = (TextView) findViewById(R.id.tv_chatcall);
        tv_chatcall.setOnClickListener(this);
        // The panel types into mEditTextContent; clicks on an expression also reach
        // OnExpressionClick, which sends it at once as type "expression".
        chatExpressionPanel = new ChatExpressionPanel(this, mEditTextContent, 1);
        chatExpressionPanel.setOnExpressionClickListener(this);

        mEditTextContent.setOnClickListener(this);
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Swaps the plus button for the send button as the box goes from empty to non-empty,
            // and sets isSend, which onClick reads.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                chat_phone_rl.setVisibility(View.GONE);
                if (text.length() == 0) {
                    isSend = false;
                    chatting_plus_btn.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                } else {
                    isSend = true;
                    chatting_plus_btn.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
                // Re-renders expression codes as images whenever the text contains any, so typed
                // or pasted codes show as pictures.
                boolean result = ExpressionUtil.checkHasExpress(text);
                if (result) {
                    ExpressionUtil.updateExpression(ChatActivity.this, s);
                }
            }
        });
    }

    public EditText getmEditTextContent() {
        return mEditTextContent;
    }

    /**
     * The activity is reused for results from screens it started and for new chat targets; the
     * extras on the new intent pick one branch in the order tested, and most branches do not call
     * setIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("chat_phone", "onNewIntent()");
        if (intent != null) {
            // A "VIDEO_RESULTOK" extra whose value is "VIDEO_RESULTOK" means a recorded video to
            // send; any other value switches the chat to the target in the new extras.
            if (intent.getStringExtra("VIDEO_RESULTOK") != null) {
                String resultCode = intent.getStringExtra("VIDEO_RESULTOK");
                if ("VIDEO_RESULTOK".equals(resultCode)) {
                    int videoDuration = intent.getIntExtra("VIDEO_DURATION", 0);
                    String filePathTemp = intent.getStringExtra("file_path");
                    // Missing path extras keep the previous videoFilePath and videoThumPath.
                    if (filePathTemp != null)
                        videoFilePath = filePathTemp;
                    String imagePathTemp = intent.getStringExtra("thum_path");
                    if (imagePathTemp != null)
                        videoThumPath = imagePathTemp;
                    Date messageDate = new Date();
                    XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
                    xmppMessage.setServerDateTime(messageDate);
                    File file = new File(videoFilePath);
                    xmppMessage.setDuration(videoDuration);
                    xmppMessage.setFilePath(videoFilePath);
                    xmppMessage.setVideoImageFile(videoThumPath);
                    xmppMessage.setContent(file.getName());
                    xmppMessage.setFileType(FileTypeEnum.VIDEO);
                    xmppMessage.setSender(mLoginUser.getUserId());
                    xmppMessage.setSenderName(mLoginUser.getUserName());
                    if (!mGroupChat) {
                        xmppMessage.setReceiverName(mChatUserName);
                    }
                    xmppMessage.setTitle("");
                    xmppMessage.setReceiver(mChatUri);
                    xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
                    // PLAY marks the upload as running; onProgressUpdate switches it to NONE once
                    // more bytes than the file size are reported.
                    xmppMessage.setFileDownloadOrUploadStatus(FileDownLoadOrUpLoadStatus.PLAY);
                    xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
                    // Passes this as the ProgressListener so upload progress reaches
                    // onProgressUpdate.
                    addMessage(xmppMessage, MESSAGE_TYPE_SENDVIDEO, this);
                }else {
                    loadUserData(intent.getExtras());
                    setIntent(intent);
                }
            } else if (intent.getStringExtra(ChatChosseFriendsActivity.ChatChosse) != null) {
                // The chosen contact's name, portrait and id become JSON and are sent as custom
                // type "friendcard".
                ChatFriendCardVo chatFriendCardVo = new ChatFriendCardVo();
                chatFriendCardVo.setName(intent.getStringExtra("cloudconstant_name"));
                chatFriendCardVo.setPicurl(intent.getStringExtra("potraitthumbnailurl"));
                chatFriendCardVo.setUserid(intent.getStringExtra("cloudconstant_userid"));
                String content = JSONUtil.ChatFriendCardToString(chatFriendCardVo);
                SendPublicType(content, "friendcard");
            } else if (intent.getStringExtra(ChatTransferActivity.TRANSFER_NUMBER) != null) {
                // Transfer amount, time and both user names become JSON and are sent as custom
                // type "transfer".
                ChatTransferVo chatTransferVo = new ChatTransferVo();
                chatTransferVo.setMomeny(intent.getStringExtra(ChatTransferActivity.TRANSFER_NUMBER));
                chatTransferVo.setTime(intent.getStringExtra(ChatTransferActivity.TRANSFER_TIME));
                chatTransferVo.setRusername(intent.getStringExtra(ChatTransferActivity.TRANSFER_REUSERNAME));
                chatTransferVo.setUsername(intent.getStringExtra(ChatTransferActivity.TRANSFER_USERNAME));
                String content = JSONUtil.ChatTransferToString(chatTransferVo);
                SendPublicType(content, "transfer");
            } else if (intent.getStringExtra(ChatRedPacketActivity.REDPACKET_NUMBER) != null) {
                // Amount, blessing text and the sender's name and portrait become JSON and are
                // sent as custom type "redpacket".
                ChatRedPackettVo chatRedPackettVo = new ChatRedPackettVo();
                chatRedPackettVo.setMoney(intent.getStringExtra(ChatRedPacketActivity.REDPACKET_NUMBER));
                chatRedPackettVo.setBlessMsg(intent.getStringExtra(ChatRedPacketActivity.REDPACKET_USERNAME));
                chatRedPackettVo.setName(mLoginUser.getUserName());
                chatRedPackettVo.setIconUrl(UserInfoDataManager.getPortraitUrl(this, mLoginUser.getUserNumber()));
                String content = JSONUtil.ChatRedPacktToString(chatRedPackettVo);
                SendPublicType(content, "redpacket");
            } else if (intent.getBooleanExtra(EXTRA_FINISHACTIVITY, false)) {
                finish();
            } else if (intent.getBooleanExtra(EXTRA_INIT_DATA, false)) {
                // Re-initialises the views and expression panel before loadUserData, because
                // loadUserData writes into the freshly bound views.
                setIntent(intent);
                initView();
                chatExpressionPanel.initView();
                loadUserData(intent.getExtras());
            } else if (intent.getBooleanExtra(EXTRA_GETLOCATION, false)) {
                Position position = (Position) intent.getExtras().get("position");
                // A position whose latitude or longitude is exactly 0 is not sent; a null address
                // becomes "" so the content concatenation does not fail.
                if (position != null && position.getmLatitude() != 0 && position.getmLongitude() != 0) {
                    String address = position.getAddress();
                    if (address == null) {
                        address = "";
                    }
                    sendLocation(address, String.valueOf(position.getmLongitude()), String.valueOf(position.getmLatitude()));
                }
            } else if (intent.getBooleanExtra(EXTRA_FRIENDREQUEST, false)) {
                XMPPMessage msg = (XMPPMessage) intent.getExtras().get("xmppMessage");
                // The friend-request message is only shown here; nothing in this branch stores it.
                mMessageList.add(msg);
                mMessageAdapter.notifyDataSetChanged();

            } else if (intent.getBooleanExtra(EXTRA_SELECT_PIC, false)) {
                String picPath = intent.getStringExtra("file_path");
                String originPicPath = intent.getStringExtra("original_file_path");
                Log.i(ChatActivity.TAG, "picPath" + picPath + "originPicPath" + originPicPath);
                Date messageDate = new Date();
                XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
                xmppMessage.setServerDateTime(messageDate);
                // The visible content is the file name; the compressed and original paths go to
                // the uploader.
                File file = new File(picPath);
                xmppMessage.setFilePath(picPath);
                xmppMessage.setOriginalFilePath(originPicPath);
                xmppMessage.setContent(file.getName());
                xmppMessage.setFileType(FileTypeEnum.PHOTO);
                xmppMessage.setSender(mLoginUser.getUserId());
                xmppMessage.setSenderName(mLoginUser.getUserName());
                xmppMessage.setTitle("");
                xmppMessage.setReceiver(mChatUri);
                if (!mGroupChat) {
                    xmppMessage.setReceiverName(mChatUserName);
                }
                xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
                xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
                addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
            } else if (intent.getBooleanExtra(EXTRA_DEL_GROUP, false)) {
                finish();
            } else if (intent.getBooleanExtra(EXTRA_GROUP_NAME_UPDATE, false)) {
                // Only a group chat takes the new name, since tv_groupName is hidden for
                // one-to-one chats.
                if (mGroupChat) {
                    mChatUserName = intent.getStringExtra("NAME");
                    tv_groupName.setText(mChatUserName);
                }
            } else if (getIntent().getStringExtra("SHARE_CONTENT") != null) {
                Sharetype = getIntent().getIntExtra("SHARE_TYPE", 0);
                contents = getIntent().getStringExtra("SHARE_CONTENT");
                if (!TextUtils.isEmpty(contents)) {
                    // Posted 50 ms later on the main thread, like the 100 ms share post in
                    // onCreate.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SendMessage();
                        }
                    }, 50);
                }
            }
        } else {
            // Reached only when the new intent is null, so the stored intent becomes null.
            setIntent(intent);
        }
    }

    private void SharePicList() {
        // 发送图片
        for (int i = 0; i < piclist.size(); i++) {
            // contents is overwritten on each pass, so after the loop it holds the last picture's
            // name.
            contents = piclist.get(i).getName();
            Date messageDate = new Date();
            final XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
            xmppMessage.setServerDateTime(messageDate);
            if (contents.indexOf("file://") == -1) {
                ImageManager.getImageLoader().loadImage(ChatActivity.this, contents,
                        new Options.Builder().setType(3).build(),
                        new LoadImageCallBack<File>() {
                            @Override
                            public void onLoadStart(Drawable placeholderDrawable) {

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onLoadSuccess(File resource) {
                                String url = resource.getPath();
                                xmppMessage.setFilePath(url);
                                xmppMessage.setOriginalFilePath(url);
                                // A downloaded picture shows its full cached path as content,
                                // while a local picture shows only the file name.
                                xmppMessage.setContent(url);
                                xmppMessage.setFileType(FileTypeEnum.PHOTO);
                                xmppMessage.setSender(mLoginUser.getUserId());
                                xmppMessage.setSenderName(mLoginUser.getUserName());
                                xmppMessage.setTitle("");
                                xmppMessage.setReceiver(mChatUri);
                                if (!mGroupChat) {
                                    xmppMessage.setReceiverName(mChatUserName);
                                }
                                xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
                                xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);

                                addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
                            }
                        });
            } else {
                String picPath = contents.substring(7, contents.length());
                File file = new File(picPath);
                xmppMessage.setFilePath(picPath);
                xmppMessage.setOriginalFilePath(picPath);
                xmppMessage.setContent(file.getName());
                xmppMessage.setFileType(FileTypeEnum.PHOTO);
                xmppMessage.setSender(mLoginUser.getUserId());
                xmppMessage.setSenderName(mLoginUser.getUserName());
                xmppMessage.setTitle("");
                xmppMessage.setReceiver(mChatUri);
                if (!mGroupChat) {
                    xmppMessage.setReceiverName(mChatUserName);
                }
                xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
                xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
                addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
            }
        }
    }

    private void SharePic() {
        // 发送图片
        Date messageDate = new Date();
        final XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        if (contents.indexOf("file://") == -1) {
            ImageManager.getImageLoader().loadImage(ChatActivity.this, contents,
                    new Options.Builder().setType(3).build(),
                    new LoadImageCallBack<File>() {
                        @Override
                        public void onLoadStart(Drawable placeholderDrawable) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onLoadSuccess(File resource) {
                            String url = resource.getPath();
                            xmppMessage.setFilePath(url);
                            xmppMessage.setOriginalFilePath(url);
                            xmppMessage.setContent(url);
                            xmppMessage.setFileType(FileTypeEnum.PHOTO);
                            xmppMessage.setSender(mLoginUser.getUserId());
                            xmppMessage.setSenderName(mLoginUser.getUserName());
                            xmppMessage.setTitle("");
                            xmppMessage.setReceiver(mChatUri);
                            if (!mGroupChat) {
                                xmppMessage.setReceiverName(mChatUserName);
                            }
                            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
                            xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);

                            addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
                        }
                    });
        } else {
            String picPath = contents.substring(7, contents.length());
            File file = new File(picPath);
            xmppMessage.setFilePath(picPath);
            xmppMessage.setOriginalFilePath(picPath);
            xmppMessage.setContent(file.getName());
            xmppMessage.setFileType(FileTypeEnum.PHOTO);
            xmppMessage.setSender(mLoginUser.getUserId());
            xmppMessage.setSenderName(mLoginUser.getUserName());
            xmppMessage.setTitle("");
            xmppMessage.setReceiver(mChatUri);
            if (!mGroupChat) {
                xmppMessage.setReceiverName(mChatUserName);
            }
            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
            xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
            addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
        }
    }

    /**
     * Sets the chat target from the bundle, configures the friend-verify panel and the buttons for
     * group, one-to-one, self or the "10000" id, works out the title, builds a new adapter and
     * starts loading page 1; onCreate and onNewIntent call it, so every field it sets is replaced
     * on each call.
     */
    private void loadUserData(Bundle bundle) {
        try {
            // Cancels notification id 1001 before anything else; any failure is only logged so
            // loading goes on.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1001);


        } catch (Throwable e) {
            e.printStackTrace();
        }
        userInfo = (NearbyUserInfo) bundle.getSerializable("user_info");
        mChatUserContactId = bundle.getInt("cloudconstant_contactid", 0);
        mChatUserName = bundle.getString("cloudconstant_name");
        isNotification = bundle.getBoolean("isNotification", false);
        // The GROUP_CHAT flag decides which extras name the chat: cloudconstant_id for groups and
        // cloudconstant_userid for one-to-one chats.
        mGroupChat = bundle.getBoolean(GROUP_CHAT, false);
        if (mGroupChat) {
            String chatUri = bundle.getString("cloudconstant_id");
            mChatUserName = bundle.getString("cloudconstant_name");
            // Falls back to cloudconstant_userid, and if both are absent mChatUri keeps its
            // previous value.
            if (chatUri == null) {
                chatUri = bundle.getString("cloudconstant_userid");
            }
            if (chatUri != null) {
                mChatUri = chatUri;
            }
        } else {
            String chatUri = bundle.getString("cloudconstant_userid");
            String hotTeamId = getString(R.string.hotapp_team_id);
            // When the peer id equals the hotapp_team_id resource, the title name is replaced by
            // the hotapp_team resource string.
            if (!TextUtils.isEmpty(hotTeamId) && hotTeamId.equals(chatUri)) {
                mChatUserName = getResources().getString(R.string.hotapp_team);
            }
            if (chatUri != null) {
                mChatUri = chatUri;
            }

        }

        // A NearbyUserInfo extra wins over the bundle ids; its hotapp number becomes mChatUri.
        if(userInfo !=null){
            mChatUri=userInfo.getHotappNumber();
        }

        CloudContact chatContact = CloudContactManager.getCloudContactByUserId(this, mChatUri,
                LoginUserManager.getLoginedUserId(this.configuration));
        // Built for every chat. It shows the request form when the peer is not a contact, not the
        // team id and not the user; a stored pending request switches it to the response form,
        // whose arguments are the name and then the greeting.
        friendverifyView = new FriendVerifySeletor(this, mLoginUser.getUserId(), mChatUri, mChatUserName);
        if (!mGroupChat) {
            if (chatContact == null && !getString(R.string.hotapp_team_id).equals(mChatUri) && !mLoginUser.getUserId().equals(mChatUri)) {
                friendverifyView.setupRequestView();
            }

            String[] result = XMPPMessageDataManager.isResponseRequest(this, mChatUri);
            if (result != null) {
                friendverifyView.setupResponseView(result[1], result[0]);
            }
            // For any peer other than "10000" the panel is hidden once the peer is a friend.
            if (!"10000".equals(mChatUri)){
                if (CloudContactManager.isFriend(this, mChatUri, mLoginUser.getUserId())) {
                    friendverifyView.hideVerifyView();
                }
            }
        }

        // Group chats hide money, call and burn-after-reading buttons and show the group title;
        // getGroupInfo may post GROUP_MESSAGE_LOAD to refresh the name.
        if (mGroupChat) {
            tv_transfer.setVisibility(View.INVISIBLE);
            tv_redpackt.setVisibility(View.INVISIBLE);
            tv_call.setVisibility(View.GONE);
            tv_chat_title.setVisibility(View.GONE);
            tv_groupName.setVisibility(View.VISIBLE);
            btn_chat_contactdetail.setVisibility(View.GONE);
            btn_group_detail.setVisibility(View.VISIBLE);
            tv_groupName.setText(mChatUserName);
            tv_chatcall.setVisibility(View.GONE);
            tv_call1.setVisibility(View.GONE);
            tv_snap.setVisibility(View.INVISIBLE);
            getGroupInfo();
        } else {
            // One-to-one peer linked to a phone book entry. An empty transferLimit hides both
            // money buttons, "1" shows only transfer, any other value hides both; no branch here
            // shows the red-packet button.
            if (chatContact != null && !TextUtils.isEmpty(chatContact.getContactLookupKey())
                    && PhoneBookUtils.getContactByKey(this, chatContact.getContactLookupKey()) != null) {
                tv_call1.setVisibility(View.GONE);
                if (TextUtils.isEmpty(transferLimit)) {
                    tv_transfer.setVisibility(View.GONE);
                    tv_redpackt.setVisibility(View.GONE);

                }
                else if ("1".equals(transferLimit)) {
                    tv_transfer.setVisibility(View.VISIBLE);
                    tv_redpackt.setVisibility(View.GONE);
                    tv_call1.setVisibility(View.GONE);
                } else {
                    tv_transfer.setVisibility(View.GONE);
                    tv_redpackt.setVisibility(View.GONE);
                    tv_call1.setVisibility(View.GONE);
                }
                // For the "10000" id or the user's own id the money and call buttons become
                // INVISIBLE, keeping their space, while the voice, video and burn-after-reading
                // buttons are removed with GONE.
                if ("10000".equals(mChatUri) || mLoginUser.getUserId().equals(mChatUri)) {
                    tv_redpackt.setVisibility(View.INVISIBLE);
                    tv_transfer.setVisibility(View.INVISIBLE);
                    tv_call1.setVisibility(View.INVISIBLE);
                    tv_call.setVisibility(View.GONE);
                    tv_chatcall.setVisibility(View.GONE);
                    tv_snap.setVisibility(View.GONE);

                }
            } else {
                // Same transferLimit rules for a peer without a phone book link; this branch
                // leaves tv_call1 as it was.
                if (TextUtils.isEmpty(transferLimit)) {
                    tv_transfer.setVisibility(View.GONE);
                    tv_redpackt.setVisibility(View.GONE);
                } else if ("1".equals(transferLimit)) {
                    tv_transfer.setVisibility(View.VISIBLE);
                    tv_redpackt.setVisibility(View.GONE);
                } else {
                    tv_transfer.setVisibility(View.GONE);
                    tv_redpackt.setVisibility(View.GONE);
                }
                if ("10000".equals(mChatUri) || mLoginUser.getUserId().equals(mChatUri)) {
                    tv_transfer.setVisibility(View.INVISIBLE);
                    tv_redpackt.setVisibility(View.INVISIBLE);
                    tv_call.setVisibility(View.GONE);
                    tv_chatcall.setVisibility(View.GONE);
                    tv_snap.setVisibility(View.GONE);
                    tv_call1.setVisibility(View.INVISIBLE);

                }
            }
            tv_chat_title.setVisibility(View.VISIBLE);
            tv_groupName.setVisibility(View.GONE);
            btn_chat_contactdetail.setVisibility(View.VISIBLE);
            btn_group_detail.setVisibility(View.GONE);
            tv_groupcall.setVisibility(View.GONE);

        }
        // More than 3 unread shows the jump button with the count, for example 5 gives "5"
        // followed by the im_new text.
        unreadMsgSize = bundle.getInt("UNREADMESSAGECOUNT", 0);
        if (unreadMsgSize > 3) {
            skipto_position.setVisibility(View.VISIBLE);
            skipto_position.setText(unreadMsgSize + getString(R.string.im_new));
        }

        // More than 12 unread widens the first page to hold them all: 40 gives a page of 40 and
        // 150 gives 100.
        if (unreadMsgSize > 12) {
            loadMessageSize = unreadMsgSize;
            if (loadMessageSize > MAX_LOAD_MSG_SIZE) {
                loadMessageSize = MAX_LOAD_MSG_SIZE;
            }
        }

        // A positive "chatsize" extra overrides every size set above.
        if (Size > 0) {
            loadMessageSize = Size;
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Hides the jump button once the oldest unread row is on screen. With fewer than 13
            // unread the test is unread + first visible == total, so with 5 unread and 20 rows it
            // hides at row 15; with 13 or more the test reduces to firstVisibleItem == 1.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  // firstVisibleItem为第一个可见的ITEM位置
                Log.i(TAG, "firstVisibleItem" + firstVisibleItem + "visibleItemCount" + visibleItemCount + "totalItemCount" + totalItemCount);
                if (unreadMsgSize < 13) {
                    if (unreadMsgSize + firstVisibleItem == totalItemCount) {
                        skipto_position.setVisibility(View.GONE);
                    }
                } else {
                    if (unreadMsgSize - 1 == unreadMsgSize - firstVisibleItem) {
                        skipto_position.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The one-to-one title is the contact's remark, else its user name, else its user id; with
        // no contact the cache is tried, then a download that onDownloadFinish completes.
        if (!mGroupChat) {
            if (chatContact != null) {
                String title = chatContact.getRemark();
                if (TextUtils.isEmpty(title)) {
                    title = chatContact.getUsername();
                    if (TextUtils.isEmpty(title)) {
                        title = chatContact.getUserid();
                    }
                }
                mChatUserName = title;
            }
            if (TextUtils.isEmpty(mChatUserName)) {
                // A chat with one's own id is titled with the web_my_pc string.
                if (mLoginUser.getUserId().equals(mChatUri)) {
                    tv_chat_title.setText(getString(R.string.web_my_pc));
                } else {
                    String cacheName = TaldazoCacheData.getDisplayNameInCache(ChatActivity.this, mChatUri,
                            mLoginUser.getUserId());
                    if (!TextUtils.isEmpty(cacheName)) {
                        mChatUserName = cacheName;
                        tv_chat_title.setText(mChatUserName);
                    } else {
                        ContactOperationUtil contactOperationUtil = new ContactOperationUtil(this);
                        contactOperationUtil.downloadUserInfo(ChatActivity.this, mLoginUser.getUserId(), mChatUri, this);
                    }
                }
            } else {
                if (mLoginUser.getUserId().equals(mChatUri)) {
                    tv_chat_title.setText(getString(R.string.web_my_pc));
                } else {
                    tv_chat_title.setText(mChatUserName);
                }
            }
        }


        // The adapter is detached and the list cleared before a new adapter is built, so rows from
        // a previous chat target are not shown with the new settings.
        mListView.setAdapter(null);
        mMessageList.clear();
        // The adapter keeps references to mMessageList, the main handler and
        // onXMPPMessageAdapterCallBack, so changes made through any of them show on the next
        // redraw.
        mMessageAdapter = new MessageAdapter(this, mGroupChat, mMessageList, mLoginUser.getUserId(),
                mLoginUser.getUserNumber(), mChatUri, mChatUserContactId, mChatUserName, onXMPPMessageAdapterCallBack, handler, mListView);
        mMessageAdapter.setmMyPortraitUrl(UserInfoDataManager
                .getPortraitUrl(this, mLoginUser.getUserNumber()));
        receiverPortraitUrl = CloudContactManager.getCloudContactPortaitByUserId(this, mChatUri,
                LoginUserManager.getLoginedUserId(this.configuration));
        mMessageAdapter.setReceiverPortraitUrl(receiverPortraitUrl);
        // With no stored portrait the peer's info is downloaded; onDownloadFinish sets the
        // portrait and title when it arrives.
        if (TextUtils.isEmpty(receiverPortraitUrl)) {
            ContactOperationUtil contactOperationUtil = new ContactOperationUtil(this);
            contactOperationUtil.downloadUserInfo(ChatActivity.this, mLoginUser.getUserId(), mChatUri, this);
        }
        mListView.setAdapter(mMessageAdapter);
        // Page 1 is read on a database task and posted to msgLoadHandler; SkipToPostion and
        // setDraft run at once without waiting for it.
        taskManager.addDataBaseTask(new MessageLoadRunnable(currentPage, msgLoadHandler));
        SkipToPostion();
        hideWidget();
        setDraft();
    }

    public void enableListView(boolean enbale) {
        mListView.setEnabled(enbale);
    }


    /**
     * A NearbyUserInfo extra shows the voice and video call buttons; the whole call strip is
     * removed for the "10000" id and shown for every other chat.
     */
    private void hideWidget() {
        int callviewState = tv_call.getVisibility();
        int tranviewState = tv_transfer.getVisibility();
        int redpackState = tv_redpackt.getVisibility();
        if (userInfo != null) {
            tv_chatcall.setVisibility(View.VISIBLE);
            tv_call.setVisibility(View.VISIBLE);
        }
        int chatcallviewState = tv_chatcall.getVisibility();
        if ("10000".equals(mChatUri)) {             // 对10000不显示音视频与共享位
            ly_ctsb.setVisibility(View.GONE);

        } else {
            ly_ctsb.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Restores the draft that onDestroy saved under userId + EXTRA_DRAFT + chatUri; text
     * containing expression codes is turned into a SpannableString so the codes show as images.
     */
    private void setDraft() {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        String draftText = sp.get(mLoginUser.getUserId().concat(EXTRA_DRAFT).concat(mChatUri), "");
        if (null != draftText && !TextUtils.isEmpty(draftText)) {
            if (ExpressionUtil.checkHasExpress(draftText)) {
                SpannableString spannableString = ExpressionUtil.getExpressionString(this, draftText);
                mEditTextContent.setText(spannableString);
            } else {
                mEditTextContent.setText(draftText);
            }
        }
    }

    /**
     * Reloads the current page with the page size set to the whole unread count; the jump button
     * calls it when more than 100 are unread so the first unread row is loaded.
     */
    public void SkipPostion() {
        mListView.setAdapter(null);
        mMessageList.clear();

        mListView.setAdapter(mMessageAdapter);

        loadMessageSize = unreadMsgSize;

        Log.i(TAG, "loadMessageSize" + loadMessageSize);
        taskManager.addDataBaseTask(new MessageLoadRunnable(currentPage, msgLoadHandler));
    }

    public void SkipToPostion() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs 300 ms later, and only the rows loaded by then count: with 30 rows and
                // indexNumber 5 it selects row 25.
                mListView.setSelection(mMessageList.size() - indexNumber);//显示的position
            }
        }, 300);


    }


    /**
     * Called for each received message before it is shown. While the app is in the background it
     * recounts this chat's unread messages and shows the jump button at 3 or more; while in the
     * foreground it clears the chat's unread counter because the message is being seen.
     */
    public void GetUnCount(String userid, String resturname, String groupid) {

        skipto_position.setVisibility(View.GONE);
        if (AppContextUtils.isApplicationBroughtToBackground(this)) {
            unreadMsgSize = 0;
            if (!TextUtils.isEmpty(groupid)) {
                unreadMsgSize = XMPPMessageDataManager.getGroupChatMessageUnReader(this, mLoginUser.getUserId(), resturname, groupid);
            } else {
                unreadMsgSize = XMPPMessageDataManager.getSigleChatMessageUnReader(this, mLoginUser.getUserId(), resturname);
            }
            if (unreadMsgSize >= 3) {
                skipto_position.setVisibility(View.VISIBLE);
                skipto_position.setText(unreadMsgSize + getString(R.string.im_new));
            }
        } else if (mGroupChat) {
            XMPPMessageDataManager.clearGroupMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
        } else {
            XMPPMessageDataManager.clearMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
        }

    }

    /**
     * Loads the group record once and caches it; a known name posts GROUP_MESSAGE_LOAD so the
     * title updates. Returns null when there is no record.
     */
    public GroupInfo getGroupInfo() {
        if (groupInfo == null) {
            groupInfo = GroupDataManager.getGroupInfoById(this, mLoginUser.getUserId(), mChatUri);
            if (groupInfo != null && groupInfo.getName() != null) {
                handler.sendEmptyMessage(GROUP_MESSAGE_LOAD);
            }
        }
        return groupInfo;

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart and cleared in onStop, so other code sees the screen only while it is
        // visible.
        runningInstance = this;
        Log.i(TAG, "聊天");
        mPref = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this);
        StatusCode status = NIMClient.getStatus();
        Log.i(TAG, status.toString());
        // NIM token and account id are read from per-user preference keys for the login calls
        // below.
        String usertoken = mPref.getString(mLoginUser.getUserId() + getString(R.string.new_imcloud_token), null);
        String useraccid = mPref.getString(mLoginUser.getUserId() + getString(R.string.new_imcloud_accid), null);
        // When the service is not ready the stored credentials are written for it and the service
        // is started; login is started here only if the service is ready straight after
        // startService and the client is neither logging in nor logged in.
        if (!TaldaZoService.isReady()) {
            User user = LoginUserManager.getLoginedUser(configuration);
            if (user != null && user.getPassword() != null) {
                sharePreferencesUtils.putString("pref_username_key", user.getUserNumber());
                // The password is stored after DESUtil.encrptString, next to the user number.
                sharePreferencesUtils.putString("pref_passwd_key", DESUtil.encrptString(user.getPassword()));
                onStartTaldazoService();
                if (TaldaZoService.isReady() && !(StatusCode.LOGINING.equals(status) || StatusCode.LOGINED.equals(status))) {
                    Log.i(TAG, "聊天登录1");
                    TaldaZoService.instance().StartLoginIM(usertoken, useraccid);
                }
            }
        } else {
            // With the service ready, login is started only when the client is neither logging in
            // nor logged in.
            if (StatusCode.LOGINING.equals(status) || StatusCode.LOGINED.equals(status)) {

            } else {
                Log.i(TAG, "聊天登录2");
                TaldaZoService.instance().StartLoginIM(usertoken, useraccid);
            }

        }
        // Opening the chat clears the launcher badge count.
        BadgeUtil.resetBadgeCount(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        runningInstance = null;


    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any recording and voice playback.
        if (null != chatAudioHelper) {
            chatAudioHelper.onPause();
            chatAudioHelper.stop();
        }
        try {
            if (mMessageAdapter != null) {
                mMessageAdapter.stopPlay();
            }
            // updateVideoDate runs outside the null check; the Throwable catch lets onPause finish
            // even if it throws.
            mMessageAdapter.updateVideoDate();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        super.onPause();
    }

    protected void onStartTaldazoService() {
        // Starts TaldaZoService explicitly by class. ACTION_MAIN does not affect which component
        // runs.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, TaldaZoService.class);
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream, which voice playback uses, show the volume UI and
        // consume the event; every other key goes to the default handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (null != mAudioManager) {
                mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (null != mAudioManager) {
                mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    public String getCurrentChatUri() {
        return mChatUri;
    }

    /**
     * Called by screens that this chat started with EXTRA_CHATACTIVITY; it restarts the chat with
     * EXTRA_FINISHACTIVITY, which onNewIntent answers with finish().
     */
    public static void intentFinishChatActivity(Activity activity) {
        if (activity.getIntent().getBooleanExtra(EXTRA_CHATACTIVITY, false)) {
            Intent i = new Intent(activity, ChatActivity.class);
            i.putExtra(EXTRA_FINISHACTIVITY, true);
            activity.startActivity(i);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops all pending handler work, including delayed UPDATE_DATA, TEST and
        // MESSAGE_CLOSEPROGRESS messages, so none runs against the destroyed screen.
        handler.removeCallbacksAndMessages(null);
        try {
            if (mMessageAdapter != null) {
                mMessageAdapter.stopPlay();
            }
            mMessageAdapter.updateVideoDate();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // Stops the location helper started by LocationAsyncTask, then unpublishes the screen and
        // stops receiving messages.
        locationUtil.stopBaidu();
        instance = null;
        XmppTool.unregisterXMPPMessageReceivedListener(this);
        // Clears the unread counter of this chat so the list of chats shows it read.
        if (mGroupChat) {
            XMPPMessageDataManager.clearGroupMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
        } else {
            XMPPMessageDataManager.clearMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
        }
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        // The trimmed draft goes to preferences, where setDraft reads it; the untrimmed text goes
        // to the message table through updateMessageDraft below.
        sp.put(mLoginUser.getUserId().concat(EXTRA_DRAFT).concat(mChatUri), mEditTextContent.getText().toString().trim());

        // A routing-only message that tells updateMessageDraft which chat the draft belongs to;
        // for groups it also carries the group id and the shown group name.
        XMPPMessage msg = new XMPPMessage(MessageOrientationEnum.OUT, new Date());
        if (mGroupChat) {
            msg.setGroupId(mChatUri);
            msg.setReceiverName(tv_groupName.getText().toString());
        }
        msg.setReceiver(mChatUri);

        XMPPMessageDataManager.updateMessageDraft(this, mLoginUser.getUserId(), mEditTextContent.getText().toString(), msg);
        // Pairs with the registration in onCreate.
        unregisterReceiver(imSendStatusReceiver);
    }

    private void handleKeyboard(View view) {  // 点击屏幕其它区域时收起键盘和面板
        // Edit fields, text views and the buttons built on them, image buttons, pagers and
        // horizontal scrollers keep their own touch handling; every other view hides the keyboard,
        // function panel and expression panel on touch.
        if (!(view instanceof EditText) && !(view instanceof TextView) && !(view instanceof ImageButton) && !(view instanceof ViewPager) && !(view instanceof HorizontalScrollView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ContextUtils.hidesoftInput(ChatActivity.this);
                    ll_function_panel.setVisibility(View.GONE);
                    chatExpressionPanel.hide();
                    // Returning false leaves the event to the view, so list scrolling and other
                    // touch handling still work.
                    return false;
                }
            });
        }
        // Recurses into each child, so views nested at any depth get the same listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                handleKeyboard(innerView);
            }
        }
    }

    /**
     * Shows the message at the bottom at once and queues a Synlis task that stores and sends it;
     * the row updates when the send result arrives. Video and resend pass this as the progress
     * listener, other callers pass null.
     */
    private void addMessage(XMPPMessage xmppMessage, int messageType, HttpClientUtils.ProgressListener progressListener) {
        mMessageList.add(xmppMessage);
        mMessageAdapter.notifyDataSetChanged();
        Log.i("chat_phone", "mMessageList=" + mMessageList.size());
        mListView.setSelection(mMessageList.size() - 1);
        taskManager.addOtherBaseTask(new Synlis(messageType, xmppMessage, progressListener));
    }

    @Override
    public void onBackPressed() {
        // With no main screen alive it is started, carrying isNotification; otherwise a chat
        // opened from a notification switches the main screen to its IM tab.
        if (TaldaZoActivityManager.getMainActivity() == null) {
            Intent in = new Intent(ChatActivity.this, TaldazoMainActivity.class);
            in.putExtra("isNotification", isNotification);
            startActivity(in);
        } else {
            if (isNotification) {
                TaldazoMainActivity.instance().notificationTabIM();
            }
        }
        // Unread counters are cleared on the background executor before the default back handling
        // closes the screen.
        xmppReceiveThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGroupChat) {
                        XMPPMessageDataManager.clearGroupMessageUnReader(ChatActivity.this, mLoginUser.getUserId(), mChatUri);
                    } else {
                        XMPPMessageDataManager.clearMessageUnReader(ChatActivity.this, mLoginUser.getUserId(), mChatUri);
                        Log.i(TAG, "mChatUri" + mChatUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        super.onBackPressed();
    }

    /**
     * Parses contents as "longitude|latitude" with an optional third "|address" field, for example
     * "114.1|22.3|Road" gives longitude 114.1, latitude 22.3 and address "Road"; contents needs at
     * least two fields and the content is rebuilt in the same order.
     */
    private void sendLocation() {
        String address = "";
        String[] spStr = contents.split("\\|");
        String longitude = spStr[0];
        String latitude = spStr[1];
        if (spStr.length == 3) {
            address = spStr[2];
        }
        if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {
            Date messageDate = new Date();
            XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
            xmppMessage.setServerDateTime(messageDate);
            xmppMessage.setMessageType("location");
            xmppMessage.setContent(longitude.concat("|").concat(latitude).concat("|").concat(address));
            xmppMessage.setFileType(FileTypeEnum.MESSAGE);
            xmppMessage.setSender(mLoginUser.getUserId());
            xmppMessage.setSenderName(mLoginUser.getUserName());
            xmppMessage.setReceiver(mChatUri);
            if (!mGroupChat) {
                xmppMessage.setReceiverName(mChatUserName);
            }
            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
            xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
            xmppMessage.setTitle("");
            xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
            addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
        } else {
            ContextUtils.showToast(this, R.string.get_location_error);
        }
    }

    /**
     * Sends content as custom type "linkurl"; every type sent by this and the next link and share
     * senders is in isCustomType, so YunXinImSend wraps it in an AllCustomMessage.
     */
    public void sendLickUrl(String content) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("linkurl");
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Sends content with the given message type; the callers here use "friendcard", "transfer" and
     * "redpacket", which isCustomType lists.
     */
    public void SendPublicType(String content, String messgaetype) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType(messgaetype);
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Sends content as custom type "web_linkurl".
     */
    public void sendWebUrl(String content) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("web_linkurl");
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Sends content as custom type "ad".
     */
    public void sendAdvLickUrl(String content) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("ad");
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Sends content as custom type "merchant_share".
     */
    public void sendMerchantLickUrl(String content) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("merchant_share");
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Sends content as custom type "eunion_share".
     */
    public void sendEunoMerchantLickUrl(String content) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("eunion_share");
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /**
     * Dispatches on the clicked view's id; several branches hide the keyboard, function panel or
     * expression panel so at most one of them stays open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.btn_send) {
            // With an empty text box the send button toggles the function panel instead of
            // sending.
            if (!isSend) {
                ContextUtils.hidesoftInput(this);
                switchFunctionPanel();
                if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                    chatExpressionPanel.hide();
                }
            } else {
                // Private groups do not accept text from this screen; a toast is shown and nothing
                // is sent.
                if (mGroupChat && getGroupInfo() != null && "private".equals(getGroupInfo().getGroupType())) {//如果是私有群
                    Toast.makeText(ChatActivity.this, R.string.forbit_groupchat_private, Toast.LENGTH_SHORT).show();
                } else {
                    ll_function_panel.setVisibility(View.GONE);
                    String content = mEditTextContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ContextUtils.showToast(this, R.string.messageisnull);
                    } else {
                        sendTextMessage(content, "");
                    }
                }
            }

        } else if (id == R.id.skipto_position) {
            skipto_position.setVisibility(View.GONE);
            // More than 100 unread means the first page did not hold them all, so the chat is
            // reloaded with the whole unread count as the page size first.
            if (unreadMsgSize > MAX_LOAD_MSG_SIZE) {
                SkipPostion();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 100 ms later selects the first unread row: with 40 rows and 10 unread that
                    // is row 31.
                    mListView.setSelection(mMessageList.size() - unreadMsgSize + 1);//显示的position
                }
            }, 100);
            if (mGroupChat) {
                XMPPMessageDataManager.clearGroupMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
            } else {
                XMPPMessageDataManager.clearMessageUnReader(this, mLoginUser.getUserId(), mChatUri);
            }
        } else if (id == R.id.chatting_voice_btn) {
            ContextUtils.hidesoftInput(this);
            ll_function_panel.setVisibility(View.GONE);
            voiceBtn.setVisibility(View.GONE);
            keyboardBtn.setVisibility(View.VISIBLE);
            rl_fasong.setVisibility(View.GONE);
            rl_yuyin.setVisibility(View.VISIBLE);
            if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                chatExpressionPanel.hide();
            }
        } else if (id == R.id.tv_chatcall) {
            // Starts the call screen for the peer and records the "voice_chat" analytics event.
            AVChatActivity.start(this, mChatUri, 1, 1);
            MobclickAgent.onEvent(this,"voice_chat");
        } else if (id == R.id.chatting_keyboard_btn) {
            voiceBtn.setVisibility(View.VISIBLE);
            keyboardBtn.setVisibility(View.GONE);
            rl_fasong.setVisibility(View.VISIBLE);
            rl_yuyin.setVisibility(View.GONE);
            mEditTextContent.requestFocus();
            if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                chatExpressionPanel.hide();
            }
        } else if (id == R.id.tv_call) {
            // The video call opens only in a one-to-one chat and records the "video_chat"
            // analytics event.
            if (!mGroupChat){
                MobclickAgent.onEvent(this,"video_chat");
                AVChatActivity.start(this, mChatUri, 2, 1);
            }
        } else if (id == R.id.tv_image) {
            Intent i = new Intent(ChatActivity.this, AlbumPhotoSelectorActiviy.class);
            i.putExtra("selector_type", 1);
            // The album selector answers with request code 1002 and an "imag_list" of paths, which
            // onActivityResult sends through sendMultPhoto.
            startActivityForResult(i, 1002);
        } else if (id == R.id.tv_photo) {
            Intent intent = new Intent(ChatActivity.this, SelectPicActivity.class);
            intent.putExtra(ChatActivity.EXTRA_CHATACTIVITY, true);
            intent.putExtra(EXTRA_CHATACTIVITY_FROM_ALBUM, EXTRA_CHATACTIVITY_FROM_CARMER);
            startActivity(intent);
        } else if (id == R.id.tv_frirndcard) {
            Intent intent = new Intent(ChatActivity.this, ChatChosseFriendsActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_redpackt) {
            android.util.Log.i(TAG, "点击到了");
            // A first character "1" in user_exchange opens the red-packet screen with the peer,
            // the exchange flag and the balance; any other value, or none, shows the pay-password
            // dialog, and choosing setup opens SetPayPwdMainActivity and closes this chat.
            if (!TextUtils.isEmpty(user_exchange)) {
                String ids = user_exchange.substring(0, 1);
                if ("1".equals(ids)) {
                    Intent intents = new Intent(ChatActivity.this, ChatRedPacketActivity.class);
                    intents.putExtra(ChatRedPacketActivity.USER_ID, mChatUri);
                    intents.putExtra(ChatRedPacketActivity.USER_NAME, mChatUserName);
                    intents.putExtra(ChatRedPacketActivity.USER_ISEXCHANGE, user_exchange);
                    intents.putExtra(ChatRedPacketActivity.USER_BALANCE, balance);
                    startActivity(intents);
                } else {
                    DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                Intent intent = new Intent(ChatActivity.this, SetPayPwdMainActivity.class);
                                intent.putExtra("existNum", "0");
                                intent.putExtra("safemail", "0");
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                }

            } else {
                DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                    @Override
                    public void onClickCallBack(boolean isRight) {
                        if (isRight) {
                            Intent intent = new Intent(ChatActivity.this, SetPayPwdMainActivity.class);
                            intent.putExtra("existNum", "0");
                            intent.putExtra("safemail", "0");
                            startActivity(intent);
                            finish();
                        }
                    }
                });

            }
        } else if (id == R.id.tv_transfer) {
            // Same pay-password gate as the red-packet button, opening the transfer screen
            // instead.
            if (!TextUtils.isEmpty(user_exchange)) {
                String ids = user_exchange.substring(0, 1);
                if ("1".equals(ids)) {
                    Intent intents = new Intent(ChatActivity.this, ChatTransferActivity.class);
                    intents.putExtra(ChatTransferActivity.USER_ID, mChatUri);
                    intents.putExtra(ChatTransferActivity.USER_NAME, mChatUserName);
                    intents.putExtra(ChatTransferActivity.USER_ISEXCHANGE, user_exchange);
                    intents.putExtra(ChatTransferActivity.USER_BALANCE, balance);
                    startActivity(intents);
                } else {
                    DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                Intent intent = new Intent(ChatActivity.this, SetPayPwdMainActivity.class);
                                intent.putExtra("existNum", "0");
                                intent.putExtra("safemail", "0");
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                }

            } else {
                DialogUtil.showNormalDialogActivity(this, getString(R.string.pay_pwd_not_set_tip), getString(R.string.cancel), getString(R.string.setup), new DialogUtil.OnDialogclickListenr() {
                    @Override
                    public void onClickCallBack(boolean isRight) {
                        if (isRight) {
                            Intent intent = new Intent(ChatActivity.this, SetPayPwdMainActivity.class);
                            intent.putExtra("existNum", "0");
                            intent.putExtra("safemail", "0");
                            startActivity(intent);
                            finish();
                        }
                    }
                });

            }
        } else if (id == R.id.tv_smile) {
            // Leaves voice mode for text mode before the expression panel is toggled, and hides
            // the keyboard when the panel opens.
            if (rl_yuyin.getVisibility() == View.VISIBLE) {
                voiceBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                rl_fasong.setVisibility(View.VISIBLE);
                rl_yuyin.setVisibility(View.GONE);
            }
            ll_function_panel.setVisibility(View.GONE);
            if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                chatExpressionPanel.hide();
            } else {
                chatExpressionPanel.show();
                ContextUtils.hidesoftInput(this);
            }
        } else if (id == R.id.chatting_plus_btn) {
            // Looks up the newest album photo; when it differs from the last one seen and was
            // added less than 120 seconds ago (seconds now minus its add time, for example 1090 -
            // 1000 = 90), a quick-send thumbnail shows for 10 seconds.
            List<PhotoAlbumUtils.AlbumPhoto> mAlbumPhotos = new ArrayList<PhotoAlbumUtils.AlbumPhoto>();
            mAlbumPhotos = PhotoAlbumUtils.getOriginalsPhotos(ChatActivity.this);
            if (mAlbumPhotos != null) {
                picPath = mAlbumPhotos.get(0).getImagePath();
                if (!mAlbumPhotos.get(0).equals(albumPhoto)) {
                    albumPhoto = mAlbumPhotos.get(0);
                    long time = System.currentTimeMillis() / 1000;
                    long showtime = time - Long.valueOf(mAlbumPhotos.get(0).getIm_data_add());
                    Log.i(TAG, "System" + time);
                    // 最近两分钟内拍的照片，显示快捷发送入口
                    if (showtime < 120) {
                        chat_phone_rl.setVisibility(View.VISIBLE);

                        final Runnable r = new Runnable() {
                            public void run() {
                                chat_phone_rl.setVisibility(View.GONE);
                            }
                        };

                        new Handler().postDelayed(r, 10000);

                        ImageLoaderWrapper.loadHeadPortrait(this, "file://" + mAlbumPhotos.get(0).getImagePath(), chat_phone_iv);
                    }
                }
            }
            ContextUtils.hidesoftInput(ChatActivity.this);
            switchFunctionPanel();
            if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                chatExpressionPanel.hide();
            }

        } else if (id == R.id.chat_phone_iv) {
            // Opens the preview of the quick-send photo, using the same path as compressed and
            // original file, with type 2 and "SelectPicActivity" as from_page.
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            chat_phone_rl.setVisibility(View.GONE);
            intent.putExtra("file_path", picPath);
            intent.putExtra("original_file_path", picPath);
            intent.putExtra("type", 2);
            intent.putExtra("from_page", "SelectPicActivity");
            startActivity(intent);
        } else if (id == R.id.et_sendmessage) {
            chat_phone_rl.setVisibility(View.GONE);
            ll_function_panel.setVisibility(View.GONE);
            chatExpressionPanel.hide();
        } else if (id == R.id.tv_blank) {
            ll_function_panel.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_chat_contactdetail) {
            if (getString(R.string.hotapp_team_id).equals(mChatUri)) {
                Intent in = new Intent(this, HotAppTeamDetailActivity.class);
                startActivity(in);
            } else if (mLoginUser.getUserId().equals(mChatUri)) {
                Intent in = new Intent(this, UserInfoActivity.class);
                startActivity(in);
            } else {
                if (!mGroupChat) {
                    Intent in = new Intent(ChatActivity.this, ContactDetailActivity.class);
                    in.putExtra("cloudconstant_userid", mChatUri);
                    in.putExtra("cloudconstant_name", mChatUserName);
                    in.putExtra(EXTRA_CHATACTIVITY, true);
                    startActivity(in);
                }
            }
        } else if (id == R.id.btn_group_detail) {
            if (mChatUri != null) {
                if (mGroupChat) {
                    Intent in = new Intent(ChatActivity.this, GroupDetailActivity.class);
                    in.putExtra("cloudconstant_id", mChatUri);
                    in.putExtra("cloudconstant_name", mChatUserName);
                    in.putExtra(EXTRA_CHATACTIVITY, true);
                    startActivity(in);

                }
            }
        } else if (id == R.id.tv_send_location) {
            startActivity(new Intent(ChatActivity.this, GetLocationActivity.class));
        } else if (id == R.id.btn_test) {
            // Queues MAXTEST_COUNT TEST messages, all delayed by the same 100 ms so they arrive
            // one after another; the flag is reset at once because the loop only queues them.
            if (isTestFinish) {
                isTestFinish = false;
                for (int i1 = 0; i1 < MAXTEST_COUNT; i1++) {
                    Message mes = handler.obtainMessage(TEST);
                    mes.arg1 = i1;
                    handler.sendMessageDelayed(mes, 100);
                }
                isTestFinish = true;
            }
        } else if (id == R.id.tv_sendVedio) {
        } else if (id == R.id.tv_file) {
            chooseFile();
        } else if (id == R.id.tv_snap) {
            // Picks camera or album for a burn-after-reading photo; onActivityResult's requestCode
            // 1 branch reads the camera path, the requestCode 2 branch reads a picked URI, and
            // both end in sendSnapChat.
            final String[] items = {getString(R.string.take_photo), getString(R.string.select_album),};
            AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
            builder.setTitle(getString(R.string.im_icon_snap)).setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        takePictureUtil.dispatchTakePictureIntent(false, false);
                    } else if (which == 1) {
                        takePictureUtil.pickPhoto(false, false);
                    }

                }
            });
            builder.create().show();
        }
    }

    /**
     * Opens any openable file; the result arrives with FILE_SELECT_CODE, and when no activity can
     * handle the request a toast is shown.
     */
    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "未找到文件管理器!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("chat_phone", "onActivityResult()");
        // Local variable shadowing the field; the camera branch fills it from takePictureUtil,
        // falling back to the saved field.
        String take_photo_url;
        if (requestCode == FILE_SELECT_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A URI that resolves to no path is not sent.
            String path = UriUtils.getFilePathByUri(this, uri);
            if (!TextUtils.isEmpty(path)) {
                sendFile(path);
            }
            Log.i(TAG, path);
        } else if (requestCode == SHARE_MESSAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                XMPPMessage shareMessage = (XMPPMessage) data.getSerializableExtra("share_message");
                // A forwarded message is added only when the user sent it and its group id, or its
                // receiver for one-to-one, matches this chat.
                if (shareMessage != null && shareMessage.getSender().equals(mLoginUser.getUserId())) {
                    if (!TextUtils.isEmpty(shareMessage.getGroupId())) {
                        if (shareMessage.getGroupId().equals(mChatUri)) {
                            mMessageAdapter.addMessage(shareMessage);
                        }
                    } else {
                        if (shareMessage.getReceiver().equals(mChatUri)) {
                            mMessageAdapter.addMessage(shareMessage);
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The camera result first restores the app's chosen language, then uses
            // takePictureUtil's path, or the path saved across recreation when that is empty.
            LanguageUtils.restoreLanguageForDefine(this);
            Log.i("chat_phone", "SELECT_PIC_BY_TACK_PHOTO");
            if (TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath())) {
                take_photo_url = this.take_photo_url;
            } else {
                take_photo_url = takePictureUtil.getmCurrentPhotoPath();
            }
            if (!TextUtils.isEmpty(take_photo_url)) {
                Log.i("chat_phone", "after" + take_photo_url);
                Log.i(TAG, take_photo_url.toString());
                sendSnapChat(take_photo_url);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // A missing intent or URI shows the select_pic_error toast instead of sending.
            if (data == null) {
                Toast.makeText(this, getString(R.string.select_pic_error), Toast.LENGTH_LONG).show();
            } else {
                Uri photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, getString(R.string.select_pic_error), Toast.LENGTH_LONG).show();
                } else {
                    String picPath = UriUtils.getFilePathByUri(this, photoUri);
                    Log.i(TAG, picPath.toString());
                    sendSnapChat(picPath);
                }
            }

        } else if (requestCode == SNAP_CHAP) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                XMPPMessage shareMessage = (XMPPMessage) data.getSerializableExtra("message");
                // Removes the row at the returned position for the returned message; nothing
                // happens when the result has no data.
                mMessageAdapter.removeItem(position, shareMessage);
            }

        } else if (requestCode == 1002 && data != null) {
            ArrayList<String> datas = data.getStringArrayListExtra("imag_list");
            if (null != datas) {
                sendMultPhoto(datas);
            }

        }

    }

    /**
     * Sends each selected path as its own photo message, in the order given, with the file name as
     * visible content.
     */
    private void sendMultPhoto(ArrayList<String> list) {
        // 发送图片
        for (int i = 0; i < list.size(); i++) {
            Date messageDate = new Date();
            XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
            xmppMessage.setServerDateTime(messageDate);
            File file = new File(list.get(i));
            xmppMessage.setFilePath(list.get(i));
            xmppMessage.setOriginalFilePath(list.get(i));
            xmppMessage.setContent(file.getName());
            xmppMessage.setFileType(FileTypeEnum.PHOTO);
            xmppMessage.setSender(mLoginUser.getUserId());
            xmppMessage.setSenderName(mLoginUser.getUserName());
            xmppMessage.setTitle("");
            xmppMessage.setReceiver(mChatUri);
            if (!mGroupChat) {
                xmppMessage.setReceiverName(mChatUserName);
            }
            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
            xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
            addMessage(xmppMessage, MESSAGE_TYPE_SENDPHOTO, null);
        }
    }

    /**
     * Rebinds the adapter and selects the given row.
     */
    public void refreshAdapter(int position) {
        mListView.setAdapter(mMessageAdapter);
        mListView.setSelection(position);
    }

    /**
     * Sends a burn-after-reading photo: the content is the im_icon_snap label and the image
     * travels in the file path; YunXinImSend sends the "readDestroy" type only in one-to-one
     * chats, and the button is hidden in groups.
     */
    private void sendSnapChat(String url) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);
        xmppMessage.setMessageType("readDestroy");
        xmppMessage.setContent(getString(R.string.im_icon_snap));
        xmppMessage.setFilePath(url);
        xmppMessage.setOriginalFilePath(url);
        xmppMessage.setFileType(FileTypeEnum.READ_DESTROY);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        Log.i("chat_phone", "mChatUri=" + mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        // Remembered so msgLoadHandler puts this message back at the end of the list when a page
        // reload does not include it.
        saveXMPPMessage = xmppMessage;
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    /** The message types sent as an AllCustomMessage (the same list for 1:1 and group sends). */
    private static boolean isCustomType(String type) {
        // Builds the list on each call; a null type returns false, so such a message skips the
        // custom-message branch.
        return java.util.Arrays.asList("expression", "ad", "friendcard", "merchant_share", "transfer", "linkurl",
                "other", "web_linkurl", "redpacket", "eunion_share").contains(type);
    }

    /**
     * Sends the picked file as a FILE message whose visible content is the file name.
     */
    private void sendFile(String url) {
        Date messageDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
        xmppMessage.setServerDateTime(messageDate);

        File file = new File(url);
        xmppMessage.setFilePath(url);
        xmppMessage.setOriginalFilePath(url);
        xmppMessage.setContent(file.getName());
        xmppMessage.setFileType(FileTypeEnum.FILE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setTitle("");
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
    }

    private void switchFunctionPanel() {

        if (ll_function_panel.getVisibility() == View.GONE) {
            ll_function_panel.setVisibility(View.VISIBLE);

        } else {
            ll_function_panel.setVisibility(View.GONE);

        }
    }

    /****
     * 发送文本消息
     *
     * @param content 消息内容
     */

    public void sendTextMessage(String content, String textType) {
        Date sendMsgDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, sendMsgDate);
        xmppMessage.setServerDateTime(sendMsgDate);
        xmppMessage.setContent(content);
        xmppMessage.setFileType(FileTypeEnum.MESSAGE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        xmppMessage.setMessageType(textType);
        xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
        mMessageList.add(xmppMessage);
        mMessageAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessageList.size() - 1);
        try {
            taskManager.addOtherBaseTask(new Synlis(MESSAGE_TYPE_SENDMESSAGE, xmppMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditTextContent.setText("");
    }

    /**
     * Main-thread handler for list updates posted by background tasks and listener callbacks;
     * onDestroy removes all its pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Download progress for a video, keyed by file path in the video helper's maps.
                // Sizes above Integer.MAX_VALUE wrap when cast to int for the bar. A download is
                // complete when progress is positive and equals the size, for example 2048 of
                // 2048.
                case UPDATE_PROGRESSBARS:   // 更新进度条
                    XMPPMessage xmppMes = (XMPPMessage) msg.obj;
                    VideoAdapterHelper videoAdapterHelper = mMessageAdapter.getmVideoAdapterHelper();
                    Map<String, Downloader> downloaders = videoAdapterHelper.getDownloaders();
                    Map<String, ProgressBar> progressBars = videoAdapterHelper.getProgressBars();

                    String url = xmppMes.getFilePath();
                    ProgressBar progressBar = progressBars.get(url);
                    if (progressBar != null) {
                        long process = xmppMes.getFileProgress();
                        long fileSize = xmppMes.getFileSize();
                        System.out.println("downing-->" + xmppMes.toString());
                        progressBar.setMax((int) fileSize);
                        progressBar.setProgress((int) process);
                        if (process > 0 && process == fileSize) {
                            // On completion the message switches to the downloaded media file, its
                            // controls are hidden, the new path is stored on a worker thread and
                            // the downloader is released and removed from both maps.
                            xmppMes.setFilePath(xmppMes.getMediaFilePath());
                            xmppMes.setFileDownloadOrUploadStatus(FileDownLoadOrUpLoadStatus.NONE);
                            ((Button) progressBar.getTag(R.id.btn_video_pause)).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            System.out.println("finish-->" + xmppMes.toString());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    XMPPMessageDataManager.updateMessageFilePath(ChatActivity.this, xmppMes.getMediaFilePath(),
                                            String.valueOf(xmppMes.getId()), false);
                                }
                            }).start();
                            // The toast shows the path after the switch, which is the local media
                            // file.
                            Toast.makeText(ChatActivity.this, "[" + xmppMes.getFilePath() + "]下载完成！", Toast.LENGTH_SHORT).show();
                            if (null != url && null != downloaders) {
                                downloaders.get(url).delete(url);
                                downloaders.get(url).reset();
                                downloaders.remove(url);
                                progressBars.remove(url);
                            }
                        }
                    }
                    break;
                // Send results only redraw; Synlis and requestCallback have already changed the
                // message object that the list holds.
                case MESSAGE_TYPE_SENDMESSAGE:  // 发消息(向服务器)
                case MESSAGE_TYPE_SENDPHOTO:
                case MESSAGE_TYPE_SENDAUDIO:
                case MESSAGE_TYPE_SENDVIDEO:
                    mMessageAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_AUDIO_MES:
                    XMPPMessage audioMessage = (XMPPMessage) msg.obj;
                    // Queues a send for an audio message posted from elsewhere.
                    taskManager.addOtherBaseTask(new Synlis(MESSAGE_TYPE_SENDMESSAGE, audioMessage));
                    break;
                case UPDATE_DATA:
                    // setUpdate(true) tells the adapter to refresh before the redraw; UpdateDelay
                    // posts this at most once per two seconds.
                    mMessageAdapter.setUpdate(true);
                    mMessageAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_TYPE_RECVMESSAGE:  // 接收消息
                case MESSAGE_TYPE_RECVPHOTO:
                case MESSAGE_TYPE_RECVAUDIO:
                case MESSAGE_TYPE_RECVIDEO:
                    // Every received message first updates the unread state through GetUnCount; it
                    // is shown only when it belongs to this chat, by group id for GROUPRECV and by
                    // sender otherwise. Voice messages are downloaded before they are added.
                    final XMPPMessage xmppMessage = (XMPPMessage) msg.obj;
                    GetUnCount(mLoginUser.getUserId(), xmppMessage.getRosterNumber(), xmppMessage.getGroupId());
                    if (xmppMessage.getType() == PacketTypeEnum.GROUPRECV) {
                        String sender = xmppMessage.getSender();
                        String groupId = xmppMessage.getGroupId();
                        if (mChatUri.equals(groupId)) {
                            if (xmppMessage.getFileType() == FileTypeEnum.VOICE) {
                                downLoadVoice(xmppMessage);
                            } else {
                                updateListView(xmppMessage);
                            }
                        }
                    } else {
                        if (xmppMessage.getSender() != null && xmppMessage.getSender().equals(mChatUri)) {
                            if (xmppMessage.getFileType() == FileTypeEnum.VOICE) {
                                downLoadVoice(xmppMessage);
                            } else {
                                updateListView(xmppMessage);
                            }
                        }
                    }
                    break;
                case STOP_REFRESH:
                    mListView.stopRefresh();
                    break;
                case LOAD_MORE_MESSAGE:
                    // Pre-increments the page, so each pull-down asks for the next older page.
                    taskManager.addDataBaseTask(new MessageLoadRunnable(++currentPage, msgLoadHandler));
                    break;
                case MESSAGE_CLOSEPROGRESS:  // 关闭对话框

                    // Runs CLOSE_PROGRESS_DELAY after LocationAsyncTask started: hides the dialog,
                    // stops the location helper and sends the stored location if both values are
                    // non-zero, passing index 1 as longitude and index 0 as latitude.
                    ProgressDialogUtil.hide();
                    locationUtil.stopBaidu();
                    TaldaZoApplication application = ((TaldaZoApplication) getApplication());
                    double[] locat = TaldaZoApplication.currentLocation;
                    if (locat != null && locat[0] != 0 && locat[1] != 0) {
                        sendLocation(((TaldaZoApplication) getApplication()).address, String.valueOf(locat[1]), String.valueOf(locat[0]));
                    }
                    break;
                case MESSAGE_TYPE_RECIVERVERIFY:  // 接收到好友验证消息
                    // Friend-verification messages from the current peer. "#Request#hello" shows
                    // the response form with greeting "hello"; "#Deny#" only adds a row;
                    // "#Accept#" adds a row, hides the panel, marks the peer as a friend and asks
                    // the main screen to sync contacts.
                    final XMPPMessage xMsg = (XMPPMessage) msg.obj;
                    if (xMsg.getSender() != null && xMsg.getSender().equals(mChatUri)) {
                        if (xMsg.getContent().startsWith("#Request#")) {
                            String greeting = xMsg.getContent().substring("#Request#".length());
                            friendverifyView.setupResponseView(xMsg.getSenderName(), greeting);
                        } else if (xMsg.getContent().startsWith("#Deny#")) {
                            mMessageList.add(xMsg);
                            mMessageAdapter.notifyDataSetChanged();
                        } else if (xMsg.getContent().startsWith("#Accept#")) {
                            mMessageList.add(xMsg);
                            mMessageAdapter.notifyDataSetChanged();
                            friendverifyView.hideVerifyView();
                            CloudContactManager.updateIdentityToFriend(ChatActivity.this, mChatUri,
                                    LoginUserManager.getLoginedUserId(configuration));
                            if (TaldazoMainActivity.isInstanciated()) {
                                TaldazoMainActivity.instance().startSyncContact(true);
                            }
                        }
                        // Each verify message from the peer is stored twice, once synchronously
                        // and once through the async add, with this screen's session id.
                        XMPPMessageDataManager.insertMessage(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, xMsg,
                                mChatUserContactId, mChatUserName);
                        XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, xMsg,
                                mChatUserContactId, mChatUserName);
                    }
                    break;
                case MESSAGE_TYPE_SENDVERIFY:  // 发送好友验证信息
                    // Own verification sends are shown and stored only when their status is
                    // SENDED; "#Accept#" also clears the stored pending request and syncs
                    // contacts, and "#Deny#" returns the panel to the request form. Any other
                    // status shows friend_send_fail.
                    final XMPPMessage xmppMsg = (XMPPMessage) msg.obj;
                    if (xmppMsg.getSendStatus() == MessageStatusEnum.SENDED) {
                        if (xmppMsg.getContent().startsWith("#Request#")) {
                            mMessageList.add(xmppMsg);
                            mMessageAdapter.notifyDataSetChanged();
                        } else if (xmppMsg.getContent().startsWith("#Accept#")) {
                            mMessageList.add(xmppMsg);
                            mMessageAdapter.notifyDataSetChanged();
                            friendverifyView.hideVerifyView();
                            XMPPMessageDataManager.delReposneRequest(ChatActivity.this, mChatUri);
                            if (TaldazoMainActivity.isInstanciated()) {
                                TaldazoMainActivity.instance().startSyncContact(false);
                            }
                        } else if (xmppMsg.getContent().startsWith("#Deny#")) {
                            mMessageList.add(xmppMsg);
                            mMessageAdapter.notifyDataSetChanged();
                            friendverifyView.setupRequestView();
                            XMPPMessageDataManager.delReposneRequest(ChatActivity.this, mChatUri);
                        }
                        XMPPMessageDataManager.insertMessage(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, xmppMsg,
                                mChatUserContactId, mChatUserName);
                        XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, xmppMsg,
                                mChatUserContactId, mChatUserName);
                    } else {
                        Toast.makeText(ChatActivity.this, getString(R.string.friend_send_fail),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case MESSAGE_BLOCK:
                    XMPPMessage xMs = (XMPPMessage) msg.obj;
                    // A blocked message is added only when it is already of type VERIFY; its type
                    // is then set to VERIFY before the redraw.
                    if (xMs.getType() == PacketTypeEnum.VERIFY) {
                        mMessageList.add(xMs);
                    }
                    xMs.setType(PacketTypeEnum.VERIFY);

                    mMessageAdapter.notifyDataSetChanged();
                    break;
                case GROUP_MESSAGE_LOAD:
                    // Every sender of this code checks groupInfo and its name first, so groupInfo
                    // is non-null here.
                    if (TextUtils.isEmpty(groupInfo.getName()) == false) {
                        mChatUserName = groupInfo.getName();
                        tv_groupName.setText(mChatUserName);
                    }
                    break;
                case TEST:
                    // Builds a test text message numbered by msg.arg1, for example "7-->test hot
                    // app", and sends it like sendTextMessage without touching the text box.
                    Date sendMsgDates = new Date();
                    final XMPPMessage xmppMessages = new XMPPMessage(MessageOrientationEnum.OUT, sendMsgDates);
                    xmppMessages.setServerDateTime(sendMsgDates);
                    xmppMessages.setContent(msg.arg1 + "" + "-->" + "test hot app");
                    xmppMessages.setFileType(FileTypeEnum.MESSAGE);
                    xmppMessages.setSender(mLoginUser.getUserId());
                    xmppMessages.setSenderName(mLoginUser.getUserName());
                    xmppMessages.setReceiver(mChatUri);
                    if (!mGroupChat) {
                        xmppMessages.setReceiverName(mChatUserName);
                    }
                    xmppMessages.setGroupId(mGroupChat ? mChatUri : null);
                    xmppMessages.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
                    xmppMessages.setTitle("");
                    xmppMessages.setSendStatus(MessageStatusEnum.SENDING);
                    mMessageList.add(xmppMessages);
                    mMessageAdapter.notifyDataSetChanged();
                    mListView.setSelection(mMessageList.size() - 1);
                    try {
                        taskManager.addOtherBaseTask(new ChatActivity.Synlis(MESSAGE_TYPE_SENDMESSAGE, xmppMessages));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds a reported message when its receiver is this chat, or in a group chat when its group id
     * matches; other chats' messages are ignored.
     */
    @Override
    public void onSuccess(final XMPPMessage xmppMessage) {
        if (mChatUri.equals(xmppMessage.getReceiver())) {
            mMessageList.add(xmppMessage);
            mMessageAdapter.notifyDataSetChanged();
        } else if (mGroupChat && mChatUri.equals(xmppMessage.getGroupId())) {
            mMessageList.add(xmppMessage);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(XMPPMessage xmppMessage) {
        if (mChatUri.equals(xmppMessage.getReceiver())) {
            mMessageList.add(xmppMessage);
            mMessageAdapter.notifyDataSetChanged();
        } else if (mGroupChat && mChatUri.equals(xmppMessage.getGroupId())) {
            mMessageList.add(xmppMessage);
            mMessageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies the send status onto the first row whose id matches; when none matches nothing
     * changes.
     */
    private void updateListDatas(XMPPMessage message) {
        int size = mMessageList.size();
        for (int i = 0; i < size; i++) {
            if (message.getId() == mMessageList.get(i).getId()) {
                mMessageList.get(i).setSendStatus(message.getSendStatus());
                break;
            }
        }
    }

    private void updateListView(XMPPMessage xmppMessage) {
        mMessageList.add(xmppMessage);
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads a received voice file into an audio folder on external storage when present, else
     * in app files, named by a 14-digit local time stamp, an underscore and the server message id
     * with ".spx"; the row is added only after a successful download.
     */
    private void downLoadVoice(XMPPMessage xmppMessage) {
        String url = xmppMessage.getFilePath();
        String sdPath = null;
        String mAudioFilePath;
        if (AppFileTools.isSdCardExist(this, false)) {
            sdPath = getString(R.id.default_application_sdpath);
            mAudioFilePath = FileUtils.getSDCARDRoot() + "/" + sdPath + "/audio/";

        } else {
            mAudioFilePath = getFilesDir() + "/audio/";
        }

        File file = new File(mAudioFilePath);
        // Creates the audio folder on first use so the download can create its file.
        if (!file.exists()) {
            file.mkdirs();
        }

        String privatePath = getTime() + "_" + xmppMessage.getServerMessageId() + ".spx";

        mAudioFilePath = mAudioFilePath + privatePath;
        File audioFile = new File(mAudioFilePath);
        FileAsyncTask task = new FileAsyncTask(xmppMessage, url, mAudioFilePath);
        task.execute();

    }

    /**
     * Downloads one voice file off the main thread; it remembers the message, its URL and the
     * local target so the result is tied to the right message.
     */
    private class FileAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final XMPPMessage xmppMessage;
        private final String url;
        private final String mAudioFilePath;

        public FileAsyncTask(XMPPMessage xmppMessage, String url, String filePath) {
            this.xmppMessage = xmppMessage;
            this.url = url;
            this.mAudioFilePath = filePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isLoadImage = false;
            File file = new File(mAudioFilePath);
            try {
                // An empty file is created first; a failure is only logged and the download still
                // runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int Response = HttpClientUtils.getFile(url, mAudioFilePath);
            // A cancelled task deletes the partial file and reports false.
            if (isCancelled()) {
                deleteExistFile(mAudioFilePath);
                return false;
            }

            // Only HTTP 200 counts as success; the local path is set on the message at once and
            // written to the group or one-to-one table on a separate thread.
            if (Response == HttpURLConnection.HTTP_OK) {
                xmppMessage.setMediaFilePath(mAudioFilePath);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGroupChat) {
                            XMPPMessageDataManager.updateGroupMessageFilePath(ChatActivity.this, mAudioFilePath,
                                    String.valueOf(xmppMessage.getId()), false);
                        } else {
                            XMPPMessageDataManager.updateMessageFilePath(ChatActivity.this, mAudioFilePath,
                                    String.valueOf(xmppMessage.getId()), false);
                        }
                    }
                }).start();
                isLoadImage = true;
            } else {
                // Any other status removes the partial file so no broken audio is left.
                deleteExistFile(mAudioFilePath);
            }
            return isLoadImage;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The row is added on the main thread only after a successful download.
            if (result) {
                updateListView(xmppMessage);
            }
        }

    }

    /**
     * Shows a location dialog, starts the location helper and schedules MESSAGE_CLOSEPROGRESS; the
     * location is read by that handler case, so doInBackground returns null and onPostExecute does
     * nothing.
     */
    public class LocationAsyncTask extends AsyncTask<Void, Void, double[]> {

        @Override
        protected void onPostExecute(double[] result) {

        }

        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.show(ChatActivity.this, getString(R.string.get_location));
        }

        @Override
        protected double[] doInBackground(Void... params) {
            locationUtil.startBaidu();
            // Removes a pending close first, so repeated starts leave exactly one close queued
            // CLOSE_PROGRESS_DELAY from the latest start.
            if (handler.hasMessages(MESSAGE_CLOSEPROGRESS)) {
                handler.removeMessages(MESSAGE_CLOSEPROGRESS);
            }
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_CLOSEPROGRESS), CLOSE_PROGRESS_DELAY);
            return null;
        }

    }

    /**
     * Deletes the file when it exists; a missing file is not an error.
     */
    private void deleteExistFile(String mAudioFilePath) {
        File file = new File(mAudioFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private String getTime() {

        // A new formatter on each call, so calls from the download threads share no state.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        //new Date()为获取当前系统时间
        return df.format(new Date());

    }

    /**
     * Reads one page of history on a database task. The page size is copied from loadMessageSize
     * when the task is built, so later changes do not affect a queued load.
     */
    private class MessageLoadRunnable implements Runnable {
        private final int mPageIndex;
        private int PAGE_SIZE = 12;
        private Handler mhandler;

        public MessageLoadRunnable(int pageIndex, Handler mhandler) {
            this.mPageIndex = pageIndex;
            PAGE_SIZE = loadMessageSize;
            this.mhandler = mhandler;
        }

        @Override
        public void run() {
            List<XMPPMessage> list;

            // The current list is passed to the query along with page index and size; groups and
            // one-to-one chats use different tables.
            if (mGroupChat) {
                list = XMPPMessageDataManager.getGroupMessageList(ChatActivity.this,
                        mLoginUser.getUserId(), mChatUri, mPageIndex, PAGE_SIZE, mMessageList);
            } else {
                list = XMPPMessageDataManager.getXMPPMessageList(ChatActivity.this, mLoginUser.getUserId(), mChatUri, mPageIndex,
                        PAGE_SIZE, mMessageList);
            }
            // A null result posts nothing, so this load does not stop the refresh spinner;
            // otherwise the page is sorted by the messages' natural order, posted with its index
            // in arg1 and the chat's unread counter is cleared.
            if (null != list) {
                Collections.sort(list);
                Message msg = msgLoadHandler.obtainMessage();
                msg.arg1 = mPageIndex;
                msg.what = MESSAGE_WHAT_PROGRESS;
                msg.obj = list;
                mhandler.sendMessage(msg);
                if (mGroupChat) {
                    XMPPMessageDataManager.clearGroupMessageUnReader(ChatActivity.this, mLoginUser.getUserId(), mChatUri);
                } else {
                    XMPPMessageDataManager.clearMessageUnReader(ChatActivity.this, mLoginUser.getUserId(), mChatUri);
                    Log.i(TAG, "mChatUri" + mChatUri);
                }
            }
        }
    }

    /**
     * Last burn-after-reading message sent, set by sendSnapChat and re-added by msgLoadHandler
     * after a reload that lacks it.
     */
    private XMPPMessage saveXMPPMessage;
    /**
     * Code that MessageLoadRunnable uses for a loaded page; msgLoadHandler ignores any other code.
     */
    private final int MESSAGE_WHAT_PROGRESS = 2001;

    /**
     * Applies loaded pages on the main thread: page 1 replaces the list and scrolls to the bottom,
     * while a later page is put at the top after 200 ms.
     */
    Handler msgLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_PROGRESS) {
                List<XMPPMessage> list = (List<XMPPMessage>) msg.obj;
                int mPageIndex = msg.arg1;
                Log.i(TAG, "mPageIndex" + mPageIndex + "list.size()" + list.toString());
                if (mPageIndex == 1) {
                    mMessageList.clear();
                    mMessageList.addAll(list);
                    if (saveXMPPMessage != null) {
                        if (!mMessageList.contains(saveXMPPMessage)) {
                            mMessageList.add(saveXMPPMessage);
                        }
                    }
                    mMessageAdapter.notifyDataSetChangedAndScrollToBottom(mListView);
                    handler.sendEmptyMessage(STOP_REFRESH);
                } else if (mPageIndex > 1) {

                    mListView.postDelayed(new Runnable() {
                        public void run() {
                            mMessageList.addAll(0, list);
                            if (saveXMPPMessage != null) {
                                if (!mMessageList.contains(saveXMPPMessage)) {
                                    mMessageList.add(saveXMPPMessage);
                                }
                            }
                            // Turning off the transcript mode and selecting the count of inserted
                            // rows keeps the previous top row in place: 12 older rows put in front
                            // means row 12 is selected.
                            mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            mMessageAdapter.notifyDataSetChanged();
                            if (list.size() >= 0) {
                                mListView.setSelection(list.size());
                            } else {
                                mListView.setSelection(0);
                            }
                        }
                    }, 200);
                }
                // Stops the pull-down spinner after each page.
                handler.sendEmptyMessage(STOP_REFRESH);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAudioRecordStarted() {
        try {
            if (mMessageAdapter != null) {
                mMessageAdapter.stopPlay();
            }
            btn_yuyin.setBackgroundResource(R.drawable.btn_im_blue_down);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onRecordStop() {
        btn_yuyin.setBackgroundResource(R.drawable.btn_im_blue_up);
    }

    @Override
    public void onAudioRecordSuccessed(String filePath, int duration) {
        Date sendMsgDate = new Date();
        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, sendMsgDate);
        xmppMessage.setServerDateTime(sendMsgDate);
        xmppMessage.setDuration(duration);
        xmppMessage.setFilePath(filePath);
        boolean isFileComplete = false;
        try {
            FileReader fr = new FileReader(filePath);
            if (fr.read() != -1) {
                isFileComplete = true;
            }
            fr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!isFileComplete) {
                AlertUtil.showToast(ChatActivity.this, R.string.failedtovoicerecord);
                return;
            }
        }

        xmppMessage.setFileType(FileTypeEnum.VOICE);
        xmppMessage.setSender(mLoginUser.getUserId());
        xmppMessage.setSenderName(mLoginUser.getUserName());
        xmppMessage.setReceiver(mChatUri);
        if (!mGroupChat) {
            xmppMessage.setReceiverName(mChatUserName);
        }
        xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
        xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
        xmppMessage.setTitle("");
        mMessageList.add(xmppMessage);
        mMessageAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessageList.size() - 1);
        try {
            taskManager.addOtherBaseTask(new Synlis(MESSAGE_TYPE_SENDMESSAGE, xmppMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On return to the screen a group chat whose database holds no messages empties the list and
     * reloads its group record; a one-to-one chat shows the contact's remark as title when it has
     * one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mGroupChat) {
            boolean isHasGroupMessage = XMPPMessageDataManager.hasGroupMessage(ChatActivity.this, mLoginUser.getUserId(), mChatUri);
            if (!isHasGroupMessage) {
                mMessageList.clear();
                mMessageAdapter.notifyDataSetChanged();
            }
            groupInfo = GroupDataManager.getGroupInfoById(this, mLoginUser.getUserId(), mChatUri);
        } else {
            CloudContact chatContact = CloudContactManager.getCloudContactByUserId(ChatActivity.this, mChatUri,
                    LoginUserManager.getLoginedUserId(this.configuration));
            if (chatContact != null && !TextUtils.isEmpty(chatContact.getRemark())) {
                tv_chat_title.setText(chatContact.getRemark());
            }
        }
    }

    /**
     * Background task that stores and sends one outgoing message; the handler code given in what
     * goes back to the main thread when the offline path or a verify result needs it.
     */
    public class Synlis implements Runnable {
        private final int what;
        private final XMPPMessage xmppMessage;
        private HttpClientUtils.ProgressListener progressListener;

        public Synlis(int what, XMPPMessage xmppMessage) {
            this.what = what;
            this.xmppMessage = xmppMessage;
        }

        public Synlis(int what, XMPPMessage xmppMessage, HttpClientUtils.ProgressListener progressListener) {
            this.what = what;
            this.xmppMessage = xmppMessage;
            this.progressListener = progressListener;
        }

        @Override
        public void run() {
            Log.i("ChatActivity", "ChatActivity Send :" + xmppMessage);
            final Message msg = handler.obtainMessage(what);
            msg.obj = xmppMessage;
            // Storing comes first: group messages always, one-to-one messages unless they are
            // VERIFY, with this screen's session id.
            if (mGroupChat) {
                XMPPMessageDataManager.insertGroupMessage(ChatActivity.this,
                        mLoginUser.getUserId(), mCurrentSessionId, xmppMessage, mChatUri, mChatUserName);
                Log.i(TAG, "mLoginUser.getUserNumber()" + mLoginUser.getUserNumber() + "xmppMessage" + xmppMessage.toString() + "mCurrentSessionId" + mCurrentSessionId + "mChatUri" + mChatUri + "mChatUserName" + mChatUserName);
            } else if (xmppMessage.getType() != PacketTypeEnum.VERIFY) {
                XMPPMessageDataManager.insertMessage(ChatActivity.this,
                        mLoginUser.getUserId(), mCurrentSessionId, xmppMessage, mChatUserContactId, mChatUserName);
                Log.i(TAG, "mCurrentSessionId" + mCurrentSessionId + "xmppMessage" + xmppMessage.toString() + "mChatUserContactId" + mChatUserContactId + "mChatUserName" + mChatUserName);
            }
            // Holding the activity lock while writing the shared slots keeps this send and the
            // sendCallback wrappers from overwriting each other's message before requestCallback
            // reads it.
            synchronized (ChatActivity.this) {
            NewXmppMessage = xmppMessage;
            NewMsg = msg;
            // Offline: the message is marked FAILED with server id "0" and the current read time,
            // stored asynchronously and posted so the list redraws; no network send is attempted.
            if (!AppContextUtils.getNetWorkSate(ChatActivity.this)) {
                NewXmppMessage.setSendStatus(MessageStatusEnum.FAILED);
                NewXmppMessage.setServerMessageId("0");
                NewXmppMessage.setReadDateTime(new Date());
                if (mGroupChat) {
                    XMPPMessageDataManager.addGroupMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                            mChatUri, mChatUserName);
                } else if (NewXmppMessage.getType() != PacketTypeEnum.VERIFY) {
                    XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                            mChatUserContactId, mChatUserName);
                }
                handler.sendMessage(NewMsg);
            } else {
                // Online: the callback is bound to this message and its handler Message, so the
                // result updates this row even when other sends are running.
                YunXinImSend(ChatActivity.this, xmppMessage, sendCallback(xmppMessage, msg));
            }
            }
        }
    }

    /**
     * Posts one UPDATE_DATA after UPDATE_DELAY unless one is already waiting, so many calls in two
     * seconds cause a single refresh.
     */
    private void UpdateDelay() {
        if (!handler.hasMessages(UPDATE_DATA)) {
            handler.sendMessageDelayed(handler.obtainMessage(UPDATE_DATA), UPDATE_DELAY);
        }
    }

    /**
     * Upload progress callback. Only reading more bytes than the file size while the status is
     * PLAY counts as done, for example 1001 of 1000, and then the status becomes NONE and a toast
     * is posted to the main thread; otherwise the message's bar is moved.
     */
    @Override
    public void onProgressUpdate(long fileLength, long totalRead, XMPPMessage msg) {
        msg.setFileProgress(totalRead);
        int fileSize = (int) msg.getFileSize();
        final FileDownLoadOrUpLoadStatus fileDownloadOrUploadStatus = msg.getFileDownloadOrUploadStatus();
        if (totalRead > fileSize && fileDownloadOrUploadStatus == FileDownLoadOrUpLoadStatus.PLAY) {
            msg.setFileDownloadOrUploadStatus(FileDownLoadOrUpLoadStatus.NONE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ContextUtils.showToast(ChatActivity.this, "上传成功");
                }
            });

        } else {
            ProgressBar pb = msg.getProgressBar();
            if (pb != null) {
                pb.setProgress((int) totalRead);
                pb.setMax(fileSize);
            }
        }
    }

    /**
     * Sends a location given as separate values; the content keeps "longitude|latitude|address"
     * order, and an empty or null coordinate shows get_location_error instead.
     */
    private void sendLocation(String address, String longitude, String latitude) {
        if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {
            Date messageDate = new Date();
            XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT, messageDate);
            xmppMessage.setServerDateTime(messageDate);
            xmppMessage.setMessageType("location");
            xmppMessage.setContent(longitude.concat("|").concat(latitude).concat("|").concat(address));
            xmppMessage.setFileType(FileTypeEnum.MESSAGE);
            xmppMessage.setSender(mLoginUser.getUserId());
            xmppMessage.setSenderName(mLoginUser.getUserName());
            xmppMessage.setReceiver(mChatUri);
            if (!mGroupChat) {
                xmppMessage.setReceiverName(mChatUserName);
            }
            xmppMessage.setGroupId(mGroupChat ? mChatUri : null);
            xmppMessage.setType(mGroupChat ? PacketTypeEnum.GROUPSEND : PacketTypeEnum.NORMAL);
            xmppMessage.setTitle("");
            xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
            addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, null);
        } else {
            ContextUtils.showToast(this, R.string.get_location_error);
        }
    }

    /**
     * Adds messages from this listener on the calling thread: GROUPSEND messages when their group
     * id matches, others when their receiver is this chat.
     */
    @Override
    public void OnNewYunxinMessageReceived(CloudMessagePacket notificationIQ, XMPPMessage xmppMessage) {
        Log.i(TAG, "收到了");
        Log.i(TAG, "Shine" + xmppMessage.toString());
        if (xmppMessage.getType() == PacketTypeEnum.GROUPSEND) {
            String sender = xmppMessage.getSender();
            String groupId = xmppMessage.getGroupId();
            if (mChatUri.equals(groupId)) {
                mMessageList.add(xmppMessage);
                mMessageAdapter.notifyDataSetChanged();
            }
        } else if (xmppMessage.getReceiver() != null && xmppMessage.getReceiver().equals(mChatUri)) {
            mMessageList.add(xmppMessage);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnXMPPMessageReceived(final XMPPMessage xmppMessage, final CloudMessagePacket notificationIQ) {
        Log.i("ChatActivity", "ChatActivity Reciver" + xmppMessage);
        if (xmppMessage != null) {
            xmppMessage.setFilePath(xmppMessage.getFilePath());
            final Message msg;
            if (xmppMessage.getType() == PacketTypeEnum.VERIFY) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECIVERVERIFY);

            } else if (xmppMessage.getFileType() == FileTypeEnum.PHOTO) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVPHOTO);
            } else if (xmppMessage.getFileType() == FileTypeEnum.VOICE) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVAUDIO);
            } else if (xmppMessage.getFileType() == FileTypeEnum.MESSAGE) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVMESSAGE);
            } else if (xmppMessage.getFileType() == FileTypeEnum.VIDEO) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVIDEO);
            } else if (xmppMessage.getFileType() == FileTypeEnum.FILE) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVPHOTO);
            } else if (xmppMessage.getFileType() == FileTypeEnum.READ_DESTROY) {
                msg = handler.obtainMessage(MESSAGE_TYPE_RECVMESSAGE);
            } else {
                return;
            }
            // All receive codes share one handler case, so the mapping only separates verify
            // messages from the rest.
            msg.obj = xmppMessage;
            msg.sendToTarget();
        }
    }

    @Override
    public void OnAVChatMessageRecived(XMPPMessage xmppMessage) {
            Log.i(ChatActivity.TAG,"刷新一下"+ xmppMessage.getReceiver());
            Log.i(ChatActivity.TAG,xmppMessage.toString());
        if ((xmppMessage.getReceiver() != null && xmppMessage.getReceiver().equals(mChatUri)) ||(xmppMessage.getReceiver() != null && xmppMessage.getSender().equals(mChatUri)) ) {
            Log.i(ChatActivity.TAG,"6666刷新一下");
            try {
                if(mMessageList!=null&&mMessageList.size()>0){
                    Log.i(ChatActivity.TAG,"mMessageList"+mMessageList.size());
                    for(int i=0;i<mMessageList.size();i++){
                        if(mMessageList.get(i).getServerMessageId().equals(xmppMessage.getServerMessageId())) {
                            mMessageList.get(i).setContent(xmppMessage.getContent());
                            mMessageAdapter.notifyDataSetChanged();
                            Log.i(ChatActivity.TAG,"777刷新一下");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage, CloudMessagePacket notificationIQ) {

    }

    @Override
    public void onXMPPRegisterSuccessed(String name) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onXMPPRegisterDisconnected() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onXMPPPingFailed() {

    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(LOAD_MORE_MESSAGE);

    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Removes the row at once and deletes the stored record on a new thread, using the group id
     * for group chats.
     */
    private void removeXMPPMessage(final XMPPMessage xmppMessage) {
        mMessageList.remove(xmppMessage);
        mMessageAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                XMPPMessageDataManager.deleteMessageLogById(ChatActivity.this, xmppMessage.getId(), mGroupChat, xmppMessage.getGroupId(),
                        mLoginUser.getUserId(), mChatUri);
            }
        }).start();
    }

    /**
     * Adapter callbacks for resending a message and for its long-press menu.
     */
    @SuppressLint("NewApi")
    private MessageAdapter.OnXMPPMessageAdapterCallBack onXMPPMessageAdapterCallBack = new MessageAdapter.OnXMPPMessageAdapterCallBack() {


        @Override
        public void onResendMessage(final XMPPMessage xmppMessage) {
            xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
            xmppMessage.setDateTime(new Date());
            xmppMessage.setServerDateTime(new Date());
            mMessageList.remove(xmppMessage);
            if (xmppMessage.getFileType() == FileTypeEnum.VIDEO) {
                addMessage(xmppMessage, MESSAGE_TYPE_SENDVIDEO, ChatActivity.this);
            } else {
                addMessage(xmppMessage, MESSAGE_TYPE_SENDMESSAGE, ChatActivity.this);
            }
        }

        @Override
        public void onMessageContextMenu(final XMPPMessage xmppMessage) {
            String menuTitle = mChatUserName;
            if (TextUtils.isEmpty(menuTitle)) {
                menuTitle = mChatUri;
            }

            // Text, photo and file rows get the popup menu: index 0 deletes, index 1 copies the
            // content and index 3 forwards; other indexes do nothing here.
            if (xmppMessage.getFileType() == FileTypeEnum.MESSAGE
                    || xmppMessage.getFileType() == FileTypeEnum.PHOTO
                    || xmppMessage.getFileType() == FileTypeEnum.FILE) {
                final int position = R.array.text_msg_menu;
                String itemStr[] = getResources().getStringArray(position);
                PopupWindowUtil.showBt3(ChatActivity.this, mBtnSend, itemStr, true, xmppMessage.getFileType(), xmppMessage.getMessageType(), false, new PopupWindowUtil.OnPopupWindowClickListener() {

                    @Override
                    public void onClickIndex(int index) {
                        if (index == 0) {
                            removeXMPPMessage(xmppMessage);
                        } else if (index == 1) {
                            String content = "";
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            content = xmppMessage.getContent();
                            cmb.setText(content);
                        } else if (index == 3) {
                            String content = "";
                            int type = 0;
                            content = xmppMessage.getContent();
                            // A photo is forwarded as type 1 with its local path; a remote photo
                            // is downloaded first and forwarded from the cache, or a toast shows
                            // when the load fails.
                            if (xmppMessage.getFileType() == FileTypeEnum.PHOTO) {
                                type = 1;
                                if (xmppMessage.getFilePath().startsWith("http")) {
                                    ImageManager.getImageLoader().loadImage(ChatActivity.this, xmppMessage.getFilePath(),
                                            new Options.Builder().setType(3).build(),
                                            new LoadImageCallBack<File>() {
                                                @Override
                                                public void onLoadStart(Drawable placeholderDrawable) {

                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    Toast.makeText(ChatActivity.this, getString(R.string.nonetwordremindtext), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onLoadSuccess(File resource) {
                                                    AppContextUtils.skipToShareActivity(ChatActivity.this, resource.getPath(), 1, ChatActivity.SHARE_MESSAGE);

                                                }
                                            });
                                    return;
                                }
                                content = xmppMessage.getFilePath();
                            }

                            // Message types are checked one after another, so the last matching
                            // check sets the forward type: location 3, linkurl 4, ad 6,
                            // merchant_share 7, web_linkurl 8, eunion_share 9.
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
                            if ("eunion_share".equals(xmppMessage.getMessageType())) {
                                type = 9;
                            }
                            // Files are forwarded as type 10 with a local path. For a remote file
                            // the local copy is looked for under the file folder, then the server
                            // time in milliseconds, then the file name; when that copy is missing
                            // the content becomes "name|url|size" and is forwarded as type 11 at
                            // once.
                            if (xmppMessage.getFileType() == FileTypeEnum.FILE) {
                                String name;

                                String sdPath = null;
                                if (FileTools.isSdCardExist(ChatActivity.this, false)) {
                                    sdPath = FileUtils.getSDCARDRoot() + "/EzyCloud/File/";
                                } else {
                                    sdPath = getFilesDir() + "/File/";
                                }
                                if (xmppMessage.getFilePath().startsWith("http")) {
                                    String datapath = String.valueOf(xmppMessage.getServerDateTime().getTime()) + "/";
                                    name = sdPath.concat(datapath).concat(xmppMessage.getContent());
                                    File file = new File(name);
                                    if (file.exists()) {
                                        content = name;
                                    } else {
                                        // 文件尚未下载，转发远程地址
                                        String size = xmppMessage.getFilePath();
                                        long filesize = xmppMessage.getFileSize();

                                        content = content + "|" + size + "|" + String.valueOf(filesize);
                                        type = 11;
                                        AppContextUtils.skipToShareActivity(ChatActivity.this, content, type, ChatActivity.SHARE_MESSAGE);
                                        return;
                                    }
                                } else {
                                    content = xmppMessage.getFilePath();
                                }
                                type = 10;
                            }
                            // A "typeFileForward" message is forwarded in the same
                            // "content|url|size" form with type 11.
                            if ("typeFileForward".equals(xmppMessage.getMessageType())) {
                                String size = xmppMessage.getFilePath();
                                long filesize = xmppMessage.getFileSize();
                                content = content + "|" + size + "|" + String.valueOf(filesize);
                                type = 11;
                            }

                            AppContextUtils.skipToShareActivity(ChatActivity.this, content, type, ChatActivity.SHARE_MESSAGE);

                        }
                    }
                });

            } else if (xmppMessage.getFileType() == FileTypeEnum.VOICE
                    || xmppMessage.getOrientation() == MessageOrientationEnum.OUT
                    || xmppMessage.getFileType() == FileTypeEnum.READ_DESTROY) {
                final int position = R.array.photo_msg_menu_2;
                new DialogUtil(ChatActivity.this).showNormal(ChatActivity.this, getString(R.string.remove_msg), new DialogUtil.OnDialogclickListenr() {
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

    /**
     * Finishes the user-info download started in loadUserData: a chat with oneself gets the
     * web_my_pc title and the chat_cp drawable as portrait; any other peer gets its name as title
     * and its portrait when it differs from the current one.
     */
    @Override
    public void onDownloadFinish(boolean result, NearbyUserInfo userInfo, String queryId) {
        if (userInfo != null) {

            if (mLoginUser.getUserId().equals(mChatUri)) {
                mChatUserName = getString(R.string.web_my_pc);
                tv_chat_title.setText(mChatUserName);
                receiverPortraitUrl = "drawable://" + R.drawable.chat_cp;
                mMessageAdapter.setReceiverPortraitUrl(receiverPortraitUrl);
            } else {
                mChatUserName = userInfo.getName();
                tv_chat_title.setText(mChatUserName);
                //portrait url
                if (!userInfo.getPortraitUrl().equals(receiverPortraitUrl)) {
                    receiverPortraitUrl = userInfo.getPortraitUrl();
                    mMessageAdapter.setReceiverPortraitUrl(receiverPortraitUrl);
                }
            }
        }
    }

    @Override
    public void OnExpressionClick(String text) {
        sendTextMessage(text, "expression");
    }

    /**
     * Converts one XMPPMessage into an NIM IMMessage and sends it with the given callback;
     * messageType picks the form ("text" by file type, "location", custom types or, one-to-one
     * only, verify and "readDestroy"). When no branch builds a message nothing is sent and the
     * callback never runs, so the row keeps SENDING. It returns null.
     */
    public StatusReceiver YunXinImSend(Context context, XMPPMessage msg, RequestCallback requestCallback) {
        IMMessage message = null;
        String chattypeid = msg.getReceiver();
        // A non-empty group id selects a Team session; its session id is the tip value of the
        // local team record.
        if (!TextUtils.isEmpty(msg.getGroupId())) {//Discussion Group
            //chat type
            SessionTypeEnum sessionType = SessionTypeEnum.Team;
            ImGroupVo imGroupVo = new ImGroupVo();
            imGroupVo = ImManger.GetGroupInfoById(context, msg.getSender(), msg.getGroupId());
            if (imGroupVo != null) {
                // The group's tip replaces the receiver id as the NIM session id.
                chattypeid = imGroupVo.getTip();
                //TEXT
                if ("text".equals(msg.getMessageType())) {
                    if (msg.getFileType() == XMPPUtils.FileTypeEnum.MESSAGE) {
                        message = MessageBuilder.createTextMessage(
                                chattypeid,
                                sessionType,
                                msg.getContent());
                    } else if (msg.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {//photo
                        if (msg.getFilePath() != null) {
                            File file = new File(msg.getFilePath());
                            message = MessageBuilder.createImageMessage(
                                    chattypeid,
                                    sessionType,
                                    file);
                        }
                    } else if (msg.getFileType() == FileTypeEnum.FILE) {//file
                        if (msg.getFilePath() != null) {
                            File file = new File(msg.getFilePath());
                            message = MessageBuilder.createFileMessage(
                                    chattypeid,
                                    sessionType,
                                    file, file.getName()
                            );
                        }
                    } else if (msg.getFileType() == FileTypeEnum.VOICE) {//voice
                        if (msg.getFilePath() != null) {
                            File file = new File(msg.getFilePath());
                            // The stored duration is multiplied by 1000 for the SDK, for example 7
                            // becomes 7000.
                            message = MessageBuilder.createAudioMessage(
                                    chattypeid,
                                    sessionType,
                                    file, msg.getDuration() * 1000
                            );
                        }
                    } else if (msg.getFileType() == FileTypeEnum.GIF) {//gif

                    } else if (msg.getFileType() == FileTypeEnum.VIDEO) {//video

                    } else if (msg.getFileType() == FileTypeEnum.UNKNOW) {// unknow

                    }
                    //LOCATION
                } else if ("location".equals(msg.getMessageType())) {
                    String address = "";
                    String content = msg.getContent();
                    // The content stores longitude first, but the builder takes latitude before
                    // longitude, so the two parsed parts are swapped in the call.
                    String spStr[] = content.split("\\|");
                    String longitude = spStr[0];
                    String latitude = spStr[1];
                    if (spStr.length == 3) {
                        address = spStr[2];
                    }

                    message = MessageBuilder.createLocationMessage(
                            chattypeid,
                            sessionType,
                            Double.valueOf(latitude),
                            Double.valueOf(longitude),
                            address
                    );
                    //custom message
                } else if (isCustomType(msg.getMessageType())) {
                    AllCustomMessage allCustomMessage = new AllCustomMessage(
                            msg.getContent(),
                            msg.getMessageType(),
                            "",
                            "",
                            "",
                            "",
                            ""
                    );
                    JSONUtil.CustomMessageToString(allCustomMessage);
                    message = MessageBuilder.createCustomMessage(
                            chattypeid,
                            sessionType,
                            allCustomMessage
                    );
                }

                if (message != null) {
                    // false sends it as a new message, not a resend; the callback receives the
                    // result.
                    NIMClient.getService(MsgService.class).sendMessage(message, false)
                            .setCallback(requestCallback);
                }
            } else {
                // Without a local team record the manager fetches the team id, and
                // OnGetTidSeccessBack finishes the send.
                newImHttpManger.GetTId(msg.getGroupId(), msg);
            }


        } else {
            //chat type
            SessionTypeEnum sessionType = SessionTypeEnum.P2P;
            //TEXT message
            if ("text".equals(msg.getMessageType()) &&
                    msg.getType() != XMPPUtils.PacketTypeEnum.VERIFY) {
                if (msg.getFileType() == XMPPUtils.FileTypeEnum.MESSAGE) {//文本消息
                    message = MessageBuilder.createTextMessage(
                            chattypeid,
                            sessionType,
                            msg.getContent());
                } else if (msg.getFileType() == XMPPUtils.FileTypeEnum.PHOTO) {//photo
                    if (msg.getFilePath() != null) {
                        File file = new File(msg.getFilePath());
                        message = MessageBuilder.createImageMessage(
                                chattypeid,
                                sessionType,
                                file);
                    }
                } else if (msg.getFileType() == FileTypeEnum.FILE) {//file
                    if (msg.getFilePath() != null) {
                        File file = new File(msg.getFilePath());
                        message = MessageBuilder.createFileMessage(
                                chattypeid,
                                sessionType,
                                file, file.getName()
                        );
                    }
                } else if (msg.getFileType() == FileTypeEnum.VOICE) {//voice
                    if (msg.getFilePath() != null) {
                        File file = new File(msg.getFilePath());
                        message = MessageBuilder.createAudioMessage(
                                chattypeid,
                                sessionType,
                                file, msg.getDuration() * 1000
                        );
                    }
                } else if (msg.getFileType() == FileTypeEnum.GIF) {//gif

                } else if (msg.getFileType() == FileTypeEnum.VIDEO) {//video

                } else if (msg.getFileType() == FileTypeEnum.UNKNOW) {// unknow

                }
                //LOCATION
            } else if ("location".equals(msg.getMessageType())) {
                String address = "";
                String content = msg.getContent();
                String spStr[] = content.split("\\|");
                String longitude = spStr[0];
                String latitude = spStr[1];
                if (spStr.length == 3) {
                    address = spStr[2];
                }
                message = MessageBuilder.createLocationMessage(
                        chattypeid,
                        sessionType,
                        Double.valueOf(latitude),
                        Double.valueOf(longitude),
                        address
                );
                //custom message
            } else if (isCustomType(msg.getMessageType())) {
                AllCustomMessage allCustomMessage = new AllCustomMessage(
                        msg.getContent(),
                        msg.getMessageType(),
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                JSONUtil.CustomMessageToString(allCustomMessage);
                message = MessageBuilder.createCustomMessage(
                        chattypeid,
                        sessionType,
                        allCustomMessage
                );
                //Friend request
            } else if ("text".equals(msg.getMessageType()) &&
                    msg.getType().equals(XMPPUtils.PacketTypeEnum.VERIFY)) {
                if (msg.getType().equals(XMPPUtils.PacketTypeEnum.VERIFY)) {
                    msg.setMessageType("requestAuth");
                }
                AllCustomMessage allCustomMessage = new AllCustomMessage(
                        msg.getContent(),
                        msg.getMessageType(),
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                message = MessageBuilder.createCustomMessage(
                        chattypeid,
                        sessionType,
                        allCustomMessage
                );
            } else if ("readDestroy".equals(msg.getMessageType())) {
                // Burn-after-reading photos travel as a custom attachment with text, type and
                // path; the config turns off cloud history, roaming and sync to the sender's other
                // devices for this message.
                SnapChatAttachment snapChatAttachment = new SnapChatAttachment();
                snapChatAttachment.setContent(msg.getContent());
                snapChatAttachment.setType(msg.getMessageType());
                snapChatAttachment.setPath(msg.getFilePath());
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableHistory = false;
                config.enableRoaming = false;
                config.enableSelfSync = false;

                message = MessageBuilder.createCustomMessage(
                        chattypeid,
                        sessionType,
                        msg.getContent(),
                        snapChatAttachment,
                        config
                );
            }
            if (message != null) {
                NIMClient.getService(MsgService.class).sendMessage(message, false)
                        .setCallback(requestCallback);
            }
        }
        return null;
    }

    /** Binds one send's message to requestCallback so its result updates that message. */
    private RequestCallback sendCallback(final XMPPMessage xmppMessage, final Message msg) {
        // Each method writes this send's message and handler Message into the shared slots and
        // calls requestCallback while still holding the lock, so no other result can change the
        // slots between the write and the read.
        return new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                synchronized (ChatActivity.this) {
                    NewXmppMessage = xmppMessage;
                    NewMsg = msg;
                    requestCallback.onSuccess(o);
                }
            }

            @Override
            public void onFailed(int i) {
                synchronized (ChatActivity.this) {
                    NewXmppMessage = xmppMessage;
                    NewMsg = msg;
                    requestCallback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                synchronized (ChatActivity.this) {
                    NewXmppMessage = xmppMessage;
                    NewMsg = msg;
                    requestCallback.onException(throwable);
                }
            }
        };
    }

    /**
     * Shared result handler; it reads NewXmppMessage and NewMsg, so it has to be called through
     * sendCallback, which sets them first.
     */
    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object o) {
            EzyCloudLogManager.defaultLogImpl.i("NIM", "[success] send message");
            Log.i(TAG, "success");
            // Success marks the message SENDED with server id "0" and the current read time, then
            // stores it in the group or one-to-one table, skipping one-to-one VERIFY messages.
            NewXmppMessage.setSendStatus(MessageStatusEnum.SENDED);
            NewXmppMessage.setServerMessageId("0");
            NewXmppMessage.setReadDateTime(new Date());
            if (mGroupChat) {
                XMPPMessageDataManager.addGroupMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUri, mChatUserName);
            } else if (NewXmppMessage.getType() != PacketTypeEnum.VERIFY) {
                XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUserContactId, mChatUserName);
            }
            try {
                // Only contents exactly equal to "#Accept#" or "#Deny#" are posted to the handler,
                // where the verify case adds the row and updates the panel.
                if ("#Accept#".equals(NewXmppMessage.getContent())) {
                    handler.sendMessage(NewMsg);
                } else if ("#Deny#".equals(NewXmppMessage.getContent())) {
                    handler.sendMessage(NewMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMessageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int i) {
            EzyCloudLogManager.defaultLogImpl.i("NIM", "[failed] send message");
            Log.i(TAG, "failedi" + i);
            // Failure marks the message FAILED with server id "0" and the current read time,
            // stores it and redraws scrolled to the bottom.
            NewXmppMessage.setSendStatus(MessageStatusEnum.FAILED);
            NewXmppMessage.setServerMessageId("0");
            NewXmppMessage.setReadDateTime(new Date());
            if (mGroupChat) {
                XMPPMessageDataManager.addGroupMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUri, mChatUserName);
            } else if (NewXmppMessage.getType() != PacketTypeEnum.VERIFY) {
                XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUserContactId, mChatUserName);
            }
            mMessageAdapter.notifyDataSetChangedAndScrollToBottom(mListView);
        }

        @Override
        public void onException(Throwable throwable) {
            EzyCloudLogManager.defaultLogImpl.printErrStackTrace("NIM", throwable, "[exception] send message");
            Log.i(TAG, "议程");
            // An exception during sending is handled like a failure, after the stack trace is
            // logged.
            NewXmppMessage.setSendStatus(MessageStatusEnum.FAILED);
            NewXmppMessage.setServerMessageId("0");
            NewXmppMessage.setReadDateTime(new Date());
            if (mGroupChat) {
                XMPPMessageDataManager.addGroupMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUri, mChatUserName);
            } else if (NewXmppMessage.getType() != PacketTypeEnum.VERIFY) {
                XMPPMessageDataManager.addMessageAsync(ChatActivity.this, mLoginUser.getUserId(), mCurrentSessionId, NewXmppMessage,
                        mChatUserContactId, mChatUserName);
            }
            mMessageAdapter.notifyDataSetChangedAndScrollToBottom(mListView);
        }
    };

    @Override
    public void OnGetGroupIdSeccessBack(String message, CloudMessagePacket notificationIQ, String formid) {

    }

    /**
     * Group-only counterpart of YunXinImSend, run once the team id is known.
     */
    @Override
    public void OnGetTidSeccessBack(String imIP, XMPPMessage msg) {
        IMMessage message = null;
        String chattypeid = msg.getReceiver();
        // The team id from the manager replaces the receiver as the NIM session id.
        chattypeid = imIP; //变为Tip
        //chat type
        SessionTypeEnum sessionType = SessionTypeEnum.Team;
        //TEXT
        if ("text".equals(msg.getMessageType())) {
            if (msg.getFileType() == FileTypeEnum.MESSAGE) {
                message = MessageBuilder.createTextMessage(
                        chattypeid,
                        sessionType,
                        msg.getContent());
            } else if (msg.getFileType() == FileTypeEnum.PHOTO) {//photo
                if (msg.getFilePath() != null) {
                    File file = new File(msg.getFilePath());
                    message = MessageBuilder.createImageMessage(
                            chattypeid,
                            sessionType,
                            file);
                }
            } else if (msg.getFileType() == FileTypeEnum.FILE) {//file
                if (msg.getFilePath() != null) {
                    File file = new File(msg.getFilePath());
                    message = MessageBuilder.createFileMessage(
                            chattypeid,
                            sessionType,
                            file, file.getName()
                    );
                }
            } else if (msg.getFileType() == FileTypeEnum.VOICE) {//voice
                if (msg.getFilePath() != null) {
                    File file = new File(msg.getFilePath());
                    message = MessageBuilder.createAudioMessage(
                            chattypeid,
                            sessionType,
                            file, msg.getDuration() * 1000
                    );
                }
            } else if (msg.getFileType() == FileTypeEnum.GIF) {//gif

            } else if (msg.getFileType() == FileTypeEnum.VIDEO) {//video

            } else if (msg.getFileType() == FileTypeEnum.UNKNOW) {// unknow

            }

            //LOCATION
        } else if ("location".equals(msg.getMessageType())) {
            String address = "";
            String content = msg.getContent();
            String spStr[] = content.split("\\|");
            String longitude = spStr[0];
            String latitude = spStr[1];
            if (spStr.length == 3) {
                address = spStr[2];
            }

            message = MessageBuilder.createLocationMessage(
                    chattypeid,
                    sessionType,
                    Double.valueOf(latitude),
                    Double.valueOf(longitude),
                    address
            );
            //custom message
        } else if (isCustomType(msg.getMessageType())) {
            AllCustomMessage allCustomMessage = new AllCustomMessage(
                    msg.getContent(),
                    msg.getMessageType(),
                    "",
                    "",
                    "",
                    "",
                    ""
            );
            JSONUtil.CustomMessageToString(allCustomMessage);
            message = MessageBuilder.createCustomMessage(
                    chattypeid,
                    sessionType,
                    allCustomMessage
            );
        }

        if (message != null) {
            // Synlis's own Message is not passed through the team-id lookup, so a new
            // MESSAGE_TYPE_SENDMESSAGE Message for this message is built for the callback.
            NIMClient.getService(MsgService.class).sendMessage(message, false)
                    .setCallback(sendCallback(msg, handler.obtainMessage(MESSAGE_TYPE_SENDMESSAGE, msg)));
        }

    }
}
