/*
 * Feeds incoming chat traffic from two sources into one pipeline: a Smack XMPP connection whose
 * streams are wrapped for encryption, and NIM SDK observers whose IMMessage objects are first
 * rebuilt as CloudMessagePacket objects. Each packet is checked against id history lists, turned
 * into an XMPPMessage, announced to the primary listener and the static listener lists, and then
 * queued on XMPPHandler. XMPPHandler runs on its own HandlerThread and either batches messages for
 * 1200 ms or inserts them at once, through a pool of three threads that also acknowledge them to
 * the server. System packets are routed by title to handler message codes that update groups or
 * moments comments and likes. getConnection(Configuration) opens or reconnects the socket, and
 * closeConnection detaches the listeners and stops the handler thread and the pool.
 */
package com.lormelix.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lormelix.TaldaZoService;
import com.lormelix.LoginActivity;
import com.lormelix.NewXmppUtils.AsyncTask.ConfirmImMessageAsyncTask;
import com.lormelix.NewXmppUtils.AsyncTask.NewDownAudioAsyncTask;
import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage;
import com.lormelix.NewXmppUtils.CustomMessage.SnapChatAttachment;
import com.lormelix.NewXmppUtils.Manger.NewImHttpManger;
import com.lormelix.NewXmppUtils.database.ImManger;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.ServerGroupData;
import com.lormelix.bo.User;
import com.lormelix.conference.GroupOperationUtils;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.MomentsCommentDataManager;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.ImGroupVo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.module.TaldaZoActivityManager;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.Vo.ChatMessageVo;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.FileUtils;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.MomentsReplySpannableUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.xmpp.XMPPUtils.FileTypeEnum;
import com.lormelix.xmpp.XMPPUtils.MessageOrientationEnum;
import com.lormelix.xmpp.XMPPUtils.MessageStatusEnum;
import com.lormelix.xmpp.XMPPUtils.PacketTypeEnum;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.FileTools;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.OnNotificationIQReceivedListener;
import org.jivesoftware.smack.OnXMPPRegisterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.compression.XMPPInputOutputStream;
import org.jivesoftware.smack.packet.CloudMessagePacket;
import org.jivesoftware.smack.packet.NotificationIQMutilPacket;
import org.jivesoftware.smack.packet.NotificationIQNormalPacket;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLPlainMechanism;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接操作类
 * 登录 注册 接收好友消息 接受组消息 通知 等.
 */
public class XmppTool implements  OnNotificationIQReceivedListener, NewImHttpManger.OnGroupIdAndTidLister {

	private final static String TAG = "XmppTool";
	/**
	 * Read by the stream wrapper below in both directions. Because it is a mutable static,
	 * changing it affects every XmppTool instance and every connection that consults the wrapper
	 * afterwards.
	 */
	public static boolean ISENCRYPTION = true;//是否加密
	/**
	 * Static, so listeners registered through registerXMPPMessageReceivedListener outlive any
	 * single XmppTool. Copy-on-write lets the for-each loops in this class iterate while other
	 * threads register or unregister, without locking.
	 */
	private static final List<OnXMPPMessageReceivedEventListener> mList = new CopyOnWriteArrayList<OnXMPPMessageReceivedEventListener>();
	/**
	 * Public-account listeners. They are notified only from PublicNumberprocessMessage, after the
	 * primary listener and mList.
	 */
	private static final List<PublicOnXMPPMessageReceivedEventListener> mList1 = new CopyOnWriteArrayList<PublicOnXMPPMessageReceivedEventListener>();
	/**
	 * Handed to XMPPConnection in openConnection so that the raw socket streams are wrapped by
	 * XMPPDecryptInputStream and XMPPEncryptOutputStream. Both enable flags come from
	 * ISENCRYPTION.
	 */
	private static XMPPInputOutputStream xmppInputOutputStream = new XMPPInputOutputStream() {
		public boolean isDecryptEnabled() {
			return ISENCRYPTION;
		}

		public boolean isEncryptEnabled() {
			return ISENCRYPTION;
		}

		public InputStream getInputStream(InputStream inputStream)
				throws Exception {
			return new XMPPDecryptInputStream(inputStream);
		}

		public OutputStream getOutputStream(OutputStream outputStream)
				throws Exception {
			return new XMPPEncryptOutputStream(outputStream);
		}
	};
	private final TaldaZoService mTaldaZoService; // 服务
	private final String userId; // 用户iD
	private final Configuration configuration; // 设置
	/**
	 * Null until openConnection runs, and set back to null by the task queued in closeConnection.
	 * Several methods dereference it without a check, so they assume a connection has been opened.
	 */
	private XMPPConnection con = null; // 连接
	/**
	 * Primary listener. It is called before every mList entry in processMessage,
	 * PublicNumberprocessMessage and the connection callbacks. closeConnection clears it.
	 */
	private OnXMPPRegisterChangedEventListener listener; // XMPP长连接监听
	/**
	 * Volatile because it is read by isXMPPLogining from other threads. In the shown code it is
	 * only ever written false, in closeConnection.
	 */
	private volatile boolean mCurrentIsLoging = false;
	/**
	 * Set when a SYSTEM packet titled "exclusivelogin" arrives, just before the service is told to
	 * log out.
	 */
	private volatile boolean isExclusiveLoginout = false;
	/**
	 * Epoch milliseconds of the last connect or reconnect, with -1 meaning unset. The message
	 * paths compare it with the current time: more than 10 s old sends a message straight to the
	 * pool, otherwise it joins the 1200 ms batch.
	 */
	private long lastSuccessfulManualPing = -1l;
	private final XMPPHandler mXMPPHandler;
	/**
	 * Ids of messages already handled. It is seeded in the constructor and by
	 * MESSAGE_TYPE_LOADLIST, and consulted by onNotificationMessageIQReceived. Writes happen under
	 * synchronized on the list itself.
	 */
	private final List<String> mHistoryList = new ArrayList<String>();
	/**
	 * NIM uuids seen by the status and receive observers. Entries are only ever added.
	 */
	private final List<String> mHistoryList2 = new ArrayList<String>();
	/**
	 * Ids already passed to onPublicNumberNotificationMessageIQReceived, so a public-number
	 * message is converted and stored once.
	 */
	private final List<String> publichatmHistoryList2 = new ArrayList<String>();
	/**
	 * Uuids whose redirect link has already been opened in the self-sent platform branch, so a
	 * repeated delivery does not open the web view a second time.
	 */
	private final List<String> publichatmHistoryList3 = new ArrayList<String>();
	public Context context;
	/**
	 * Owns the looper of mXMPPHandler. closeConnection quits it, after which the handler receives
	 * no more messages.
	 */
	private HandlerThread ht;
	private String useinumber;
	private NewImHttpManger newImHttpManger;
	/**
	 * Used only for isScreenOn when deciding whether a platform message should open its link right
	 * away.
	 */
	private PowerManager powerManager;

	/**
	 * XMPP工具类
	 * 
	 * @param service
	 * @param config
	 * @param UserId
	 * @param l
	 */
	public XmppTool(final TaldaZoService service,
			final Configuration config, final String UserId,
			OnXMPPRegisterChangedEventListener l, Context mcontext,String userNumber) {
		// The constructor starts the handler thread, registers the NIM observers and seeds the
		// duplicate list. Each later receive path depends on these three things.
		mTaldaZoService = service;
		userId = UserId;
		listener = l;
		configuration = config;
		context = mcontext;
		useinumber=userNumber;
		ht = new HandlerThread("xmpp_tool_thread");
		powerManager= (PowerManager) mcontext.getSystemService(Context.POWER_SERVICE);
		// start() has to come before getLooper() below, because HandlerThread.getLooper returns
		// null for a thread that is not yet alive, and the handler would then have no looper.
		ht.start();
		mXMPPHandler = new XMPPHandler(service, this, config, ht.getLooper(),
				userId,context);
		// Queues the database id load onto the handler thread so the full id list is read off the
		// caller's thread. Until it runs, only the ids added at the end of this constructor guard
		// against duplicates.
		mXMPPHandler.sendEmptyMessage(XMPPHandler.MESSAGE_TYPE_LOADLIST);
		Log.i(TAG,"启动");
		// Passing true registers the observer. registerObservers(false) later removes only this
		// receive observer, not the status or progress observers registered next.
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
		MsgServiceObserve service1 = NIMClient.getService(MsgServiceObserve.class);
		//消息状态观察
		service1.observeMsgStatus(messageStatusObserver, true);
		//消息附件上传下载进度观察
		service1.observeAttachmentProgress(messageProgressObserver, true);
		newImHttpManger=new NewImHttpManger(context);
		// Group-id lookups for unknown NIM teams come back through OnGetGroupIdSeccessBack on this
		// object.
		newImHttpManger.setOnGroupIdAndTidLister(this);
		// A synchronous first batch of known ids. The handler's LOADLIST adds the full list later,
		// so some ids can appear twice. That is harmless, because the list is only tested with
		// contains().
		List<String> messageIdList = XMPPMessageDataManager.getXMPPMessageIdList(context,
				userId, "1000");
		if (messageIdList != null) {
			synchronized (mHistoryList) {
				mHistoryList.addAll(messageIdList);
			}

		}
	}
	//网易消息状态观察
	Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
		// Records the uuid in mHistoryList2 before the membership test, so each status event
		// reaches onMessageStatusChange.
		@Override
		public void onEvent(IMMessage message) {
			Log.i("XmppTool","message.getMsgType();"+message.getMsgType()+"content"+message.getContent()+"message.getSessionId()"+message.getUuid());
			Log.i("XmppTool","mHistoryList2"+mHistoryList2.toString());
			if (!mHistoryList2.contains(message.getUuid())) {
				mHistoryList2.add(message.getUuid());
			}
			if (mHistoryList2.contains(message.getUuid())){
				onMessageStatusChange(message);
			}
		}
	};
	/**
	 * Only logs progress. Attachment download completion for audio is handled separately in
	 * downAudio.
	 */
	Observer<AttachmentProgress> messageProgressObserver = new Observer<AttachmentProgress>() {
		@Override
		public void onEvent(AttachmentProgress progress) {
			// progress为附件上传下载进度
			Log.i("messageProgressObserver",progress.toString());
		}
	};
	// 网易接收消息监听
	Observer<List<IMMessage>> incomingMessageObserver =
			new Observer<List<IMMessage>>() {
				@Override
				public void onEvent(List<IMMessage> messages) {
					// The NIM SDK delivers a batch. Each message is converted on its own, and
					// continue drops just that message, skipping the confirm task at the end of
					// the loop body.
					for (IMMessage message : messages) {
						if (!mHistoryList2.contains(message.getUuid())){
							mHistoryList2.add(message.getUuid());
						}
						Log.i("XmppTool","message.getMsgType();"+message.getMsgType()+"content"+message.getContent()+"message.getSessionId()"+message.getUuid());
						Log.i("XmppTool","message"+message.getFromAccount()+"message"+message.getContent());
						EzyCloudLogManager.defaultLogImpl.d("NIM","type = "+message.getMsgType()+" content = "+message.getContent());
						//跳过通知、未定义和提示消息
						if (!message.getMsgType().equals(MsgTypeEnum.notification)  &&  !message.getMsgType().equals(MsgTypeEnum.undef)
								&& !message.getMsgType().equals(MsgTypeEnum.tip)) {
							// type holds the custom-attachment type string. Type becomes "PERSON"
							// or "TEAM" and is the session kind sent with every
							// ConfirmImMessageAsyncTask for this message.
							String type="";
                            String  Type = "PERSON";
							// A new NotificationIQNormalPacket per message, so later stages such
							// as onNotificationMessageIQReceived and downAudio treat NIM traffic
							// exactly like packets received over XMPP. The receiver is always the
							// logged-in user.
							CloudMessagePacket notificationIQ = new NotificationIQNormalPacket();
							notificationIQ.setReceiver(userId);
							notificationIQ.setSender(message.getFromAccount());
							MsgTypeEnum typeEnum = message.getMsgType();
							if (typeEnum.equals(MsgTypeEnum.text)){
								notificationIQ.setMessageType("text");
								// fileType is carried as a decimal string and later parsed with
								// FileTypeEnum.valueOf(Integer.parseInt(...)), so each value set
								// here must parse as an int.
								notificationIQ.setFileType("0");
								notificationIQ.setMessage(message.getContent());
							}else if (typeEnum.equals(MsgTypeEnum.location)){
								notificationIQ.setMessageType("location");
								notificationIQ.setFileType("0");
                                String lat = String.valueOf(((LocationAttachment)message.getAttachment()).getLatitude());
                                String lon = String.valueOf(((LocationAttachment)message.getAttachment()).getLongitude());
                                String address = ((LocationAttachment)message.getAttachment()).getAddress();
                                // Builds "longitude|latitude|address". For example, longitude
                                // 113.9, latitude 22.5 and address "Pier" give "113.9|22.5|Pier".
                                notificationIQ.setMessage(lon.concat("|")
                                        .concat(lat).concat("|").concat(address));
							}else if ((typeEnum.equals(MsgTypeEnum.image))){
								notificationIQ.setMessageType("text");
								notificationIQ.setFileType("1");
								notificationIQ.setOriginFile(((ImageAttachment)message.getAttachment()).getUrl());
								// The same remote URL goes into both file and originFile. The
								// image is not downloaded here.
								notificationIQ.setFile(((ImageAttachment)message.getAttachment()).getUrl());
								notificationIQ.setMessage(message.getContent());
								Log.i("XmppTool","getThumbPathForSave"+((ImageAttachment)message.getAttachment()).getThumbPathForSave());
								Log.i("XmppTool","getPathForSave"+((ImageAttachment)message.getAttachment()).getPathForSave());
								Log.i("XmppTool","getThumbPath"+((ImageAttachment)message.getAttachment()).getThumbPath());
								Log.i("XmppTool","getPath"+((ImageAttachment)message.getAttachment()).getPath());
							}else if (typeEnum.equals(MsgTypeEnum.file)){
								notificationIQ.setMessageType("text");
								// The file size in bytes travels in the duration field as a
								// decimal string. The outgoing-message branches later parse it
								// back with Long.parseLong into fileSize.
								notificationIQ.setFileType("9");
								notificationIQ.setOriginFile(((FileAttachment) message.getAttachment()).getUrl());
								notificationIQ.setFile(((FileAttachment) message.getAttachment()).getUrl());
								notificationIQ.setMessage(((FileAttachment) message.getAttachment()).getDisplayName());
								long fileSizeLong = ((FileAttachment) message.getAttachment()).getSize();
								String fileSize = String.valueOf(fileSizeLong);
								notificationIQ.setDuration(fileSize);
							}else if (typeEnum.equals(MsgTypeEnum.audio)){
								notificationIQ.setMessageType("text");
								notificationIQ.setFile(((AudioAttachment) message.getAttachment()).getUrl());
								notificationIQ.setOriginFile(((AudioAttachment) message.getAttachment()).getUrl());
								// NIM reports milliseconds and integer division truncates, so a
								// 3500 ms clip is stored as duration "3".
								notificationIQ.setDuration(String.valueOf(((AudioAttachment)message.getAttachment()).getDuration()/1000));
								Log.i("XmppTool","Duration"+String.valueOf(((AudioAttachment)message.getAttachment()).getDuration()));
								// fileType "2" is what triggers downAudio after the session
								// handling below.
								notificationIQ.setFileType("2");
								notificationIQ.setMessage(message.getContent());
							}else if (typeEnum.equals(MsgTypeEnum.video)){
								notificationIQ.setMessageType("text");
								notificationIQ.setFile(((VideoAttachment) message.getAttachment()).getUrl());
								notificationIQ.setOriginFile(((VideoAttachment) message.getAttachment()).getUrl());
								notificationIQ.setDuration(String.valueOf(((VideoAttachment)message.getAttachment()).getDuration()/1000));
								// The video thumbnail URL goes into videopic, which processMessage
								// copies to the message's video image file.
								notificationIQ.setVideopic(((VideoAttachment) message.getAttachment()).getThumbUrl());
								notificationIQ.setFileType("4");
								notificationIQ.setMessage(message.getContent());
							}else if (typeEnum.equals(MsgTypeEnum.avchat)){
								AVChatContentVo avChatContentVo=new AVChatContentVo();
								avChatContentVo.setAVChatType(String.valueOf(((AVChatAttachment)message.getAttachment()).getType()));
								avChatContentVo.setRecordState(String.valueOf(((AVChatAttachment)message.getAttachment()).getState()));
								avChatContentVo.setDuration(((AVChatAttachment)message.getAttachment()).getDuration());
								notificationIQ.setMessageType("avchat");
								// Type, state and duration are serialized to a JSON string that
								// becomes the message body. No fileType is set, so later mapping
								// falls back to FileTypeEnum.MESSAGE.
								String content= JSONUtil.GetAVChatToString(avChatContentVo);
								notificationIQ.setMessage(content);
							}else if (typeEnum.equals(MsgTypeEnum.custom)){
								AllCustomMessage allCustomMessage;
								SnapChatAttachment snapChatAttachment;
								String title="";
								String content=message.getContent();
								// A content string equal to one of these four labels means the
								// attachment is a SnapChatAttachment. Any other custom message is
								// cast to AllCustomMessage.
								if ("snap".equals(content) ||"密语".equals(content) ||"Secret Chat".equals(content) || "密話".equals(content) ){
									snapChatAttachment=(SnapChatAttachment)message.getAttachment();
									if (snapChatAttachment==null){
										// A custom message without an attachment is skipped
										// entirely, without conversion or confirmation.
										continue;
									}
									type=((SnapChatAttachment) message.getAttachment()).getType();
								}else {
									allCustomMessage=(AllCustomMessage)message.getAttachment();
									if (allCustomMessage==null){
										continue;
									}
									type=((AllCustomMessage) message.getAttachment()).getType();
									title=((AllCustomMessage) message.getAttachment()).getTitle();
									// Read from the attachment but not used afterwards.
									String type_send = ((AllCustomMessage)message.getAttachment()).getPlatfrom();
								}
								Log.i("XmppTool","typeshoudao"+type);
								// title is only filled in the AllCustomMessage branch. A non-empty
								// title turns the message into packet type 2 with text content,
								// and the type-based mapping below is then not reached.
								if (!TextUtils.isEmpty(title)){
									notificationIQ.setTitle(((AllCustomMessage)message.getAttachment()).getTitle());
									notificationIQ.setMessageType("text");
									notificationIQ.setPacketType(2);
									notificationIQ.setMessage(((AllCustomMessage)message.getAttachment()).getContent());
								}else if ("platform".equals(type)){
									notificationIQ.setMessage(((AllCustomMessage)message.getAttachment()).getContent());
									notificationIQ.setMessageType("platform");
									notificationIQ.setFileType(((AllCustomMessage)message.getAttachment()).getMsg_type());
									notificationIQ.setFile(((AllCustomMessage)message.getAttachment()).getIgnore_status());

									Log.i("XmppTool","shine"+notificationIQ.getMessage());
									Log.i("XmppTool","shine"+notificationIQ.getFile());
									Log.i("XmppTool","shine"+notificationIQ.getFileType());

									// A platform fileType of "01" is rewritten to "101" before any
									// further handling.
									if (notificationIQ.getFileType().equals("01")){
										notificationIQ.setFileType("101");
									}
								}else {
									// The body comes from whichever attachment class matched
									// above. The chain that follows copies the attachment type
									// into messageType for each recognized value.
									if ("snap".equals(content) ||"密语".equals(content) ||"Secret Chat".equals(content) || "密話".equals(content) ){
										notificationIQ.setMessage(((SnapChatAttachment)message.getAttachment()).getContent());
									}else {
										notificationIQ.setMessage(((AllCustomMessage)message.getAttachment()).getContent());
									}
									if (type.equals("expression")){
										notificationIQ.setMessageType("expression");
									}else if (type.equals("ad")){
										notificationIQ.setMessageType("ad");
									}else if (type.equals("friendcard")){
										notificationIQ.setMessageType("friendcard");
									}else if (type.equals("linkurl")){
										notificationIQ.setMessageType("linkurl");
									}else if (type.equals("transfer")){
										notificationIQ.setMessageType("transfer");
									}else if (type.equals("merchant_share")){
										notificationIQ.setMessageType("merchant_share");
									}else if ("web_linkurl".equals(type)){
										notificationIQ.setMessageType("web_linkurl");
									} else if ("redpacket".equals(type)){
										notificationIQ.setMessageType("redpacket");
									}else if ("other".equals(type)){
										notificationIQ.setMessageType("other");
									}else if ("pic".equals(type)){
										notificationIQ.setMessageType("pic");
									}else if ("mulit".equals(type)){
										notificationIQ.setMessageType("mulit");
									}else if ("order_transaction".equals(type)){
										notificationIQ.setMessageType("order_transaction");
									}else if ("requestAuth".equals(type)){
										// requestAuth also changes the packet type to 4, which
										// changes how onNotificationMessageIQReceived routes the
										// packet.
										notificationIQ.setPacketType(4);
										notificationIQ.setMessageType("requestAuth");
									}else if ("eunion_share".equals(type)){
										notificationIQ.setMessageType("eunion_share");
									}else if ("creditBill".equals(type)){
										notificationIQ.setMessageType("creditBill");
										SharedPreferencesUtil mPref = new SharedPreferencesUtil(context);
										User mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
										// Sets a per-user preference flag, keyed by the logged-in
										// user id plus a string resource, to "1". The three credit
										// types that follow do the same.
										mPref.put(mLoginUser.getUserId()+ context.getString(R.string.pref_hasnew_message), "1");
									}else if ("creditReviewNotPassed".equals(type)){
										notificationIQ.setMessageType("creditReviewNotPassed");
										SharedPreferencesUtil mPref = new SharedPreferencesUtil(context);
										User mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
										mPref.put(mLoginUser.getUserId()+ context.getString(R.string.pref_hasnew_message), "1");
									}else if ("creditReviewPassed".equals(type)){
										notificationIQ.setMessageType("creditReviewPassed");
										SharedPreferencesUtil mPref = new SharedPreferencesUtil(context);
										User mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
										mPref.put(mLoginUser.getUserId()+ context.getString(R.string.pref_hasnew_message), "1");
									}else if ("eunionMerchantUpgrade".equals(type)){
										notificationIQ.setMessageType("eunionMerchantUpgrade");
										SharedPreferencesUtil mPref = new SharedPreferencesUtil(context);
										User mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
										// Writes "M" under the per-user usertype preference key
										// rather than setting the new-message flag.
										mPref.put(mLoginUser.getUserId()+ context.getString(R.string.pref_usertype), "M");
									}else if ("readDestroy".equals(type)){
										notificationIQ.setMessageType("readDestroy");
										notificationIQ.setFileType("13");
										// Casts the attachment to SnapChatAttachment, so a
										// readDestroy type is expected only from the four snap
										// labels above.
										notificationIQ.setOriginFile(((SnapChatAttachment)message.getAttachment()).getUrl());
										notificationIQ.setFile(((SnapChatAttachment)message.getAttachment()).getUrl());
										// The visible body is replaced by a localized placeholder
										// instead of the attachment content.
										notificationIQ.setMessage(context.getString(R.string.im_icon_snap));
									}else if ("typeFileForward".equals(type)){
										notificationIQ.setMessageType("typeFileForward");
										notificationIQ.setOriginFile(((AllCustomMessage) message.getAttachment()).getUrl());
										notificationIQ.setFile(((AllCustomMessage) message.getAttachment()).getUrl());
										notificationIQ.setMessage(((AllCustomMessage) message.getAttachment()).getFilename());
										// Like plain file messages, the file length is carried in
										// the duration field.
										String fileSize = String.valueOf(((AllCustomMessage) message.getAttachment()).getFilelength());
										notificationIQ.setDuration(fileSize);
									} else {
										notificationIQ.setMessageType("text");
										notificationIQ.setFileType("0");
										// Unrecognized custom types become plain text showing the
										// localized not-supported string.
										notificationIQ.setMessage(context.getString(R.string.no_supprout));
									}
								}

							}else {
								notificationIQ.setMessageType("text");
								notificationIQ.setFileType("0");
								notificationIQ.setMessage(context.getString(R.string.no_supprout));
							}

							// NIM time in epoch milliseconds, stored as a string. Later stages
							// parse it back with Long.parseLong for the server date.
							notificationIQ.setCreateTimestamp(String.valueOf(message.getTime()));
							// The NIM uuid doubles as the message id, so the id-history checks in
							// onNotificationMessageIQReceived apply to NIM messages too.
							notificationIQ.setId(message.getUuid());
							// For team sessions the session id is the NIM team id. It is replaced
							// by the application's group id when a local mapping exists.
							if (message.getSessionType().equals(SessionTypeEnum.Team)){//群消息处理
								notificationIQ.setGroupId(message.getSessionId());
								notificationIQ.setPacketType(3);
                                Type="TEAM";
								ImGroupVo imGroupVo = new ImGroupVo();
								// Looks up the locally cached mapping from team id to group id.
								// With no mapping the lookup goes to the server below and the
								// result returns in OnGetGroupIdSeccessBack.
								imGroupVo = ImManger.GetGroupInfoByTId(context,userId,notificationIQ.getGroupId());
								if (imGroupVo !=null){
									String groupid = imGroupVo.getGroup_id();
									notificationIQ.setGroupId(groupid);

									// A team message sent by the current user is stored as an
									// outgoing group message and announced through
									// OnNewYunxinMessageReceived. Messages from others go through
									// the normal incoming path.
									if (userId.equals(message.getFromAccount())){
										// The session id is simply the current time in
										// milliseconds as a string.
										String mCurrentSessionId = String.valueOf(new Date().getTime());
										Date messageDate = new Date();
										XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT,
												messageDate);
										xmppMessage.setReceiver(groupid);
										xmppMessage.setSender(userId);
										xmppMessage.setMessageType(notificationIQ.getMessageType());
										xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
												.getCreateTimestamp())));
										// The file type comes from the NIM type or the custom type
										// here, not from the packet's fileType string.
										if (typeEnum.equals(MsgTypeEnum.image)){
											xmppMessage.setFileType(FileTypeEnum.PHOTO);
										}else if (typeEnum.equals(MsgTypeEnum.file)){
											xmppMessage.setFileType(FileTypeEnum.FILE);
										}else if ("readDestroy".equals(type)){
											xmppMessage.setFileType(FileTypeEnum.READ_DESTROY);
										}else {
											xmppMessage.setFileType(FileTypeEnum.MESSAGE);
										}

										xmppMessage.setGroupId(groupid);
										xmppMessage.setContent(notificationIQ.getMessage());
										xmppMessage.setDateTime(new Date());
										if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
											xmppMessage.setDuration(Integer.parseInt(notificationIQ
													.getDuration()));
										}
										// For file messages the duration field carries the byte
										// count set in the file branch above, so it is parsed
										// again as the file size.
										if (typeEnum.equals(MsgTypeEnum.file)){
											xmppMessage.setFileSize(Long.parseLong(notificationIQ
													.getDuration()));
										}
										// File path and original path are taken crosswise,
										// originFile into filePath and file into originalFilePath.
										// For NIM messages both hold the same URL.
										xmppMessage.setFilePath(notificationIQ.getOriginFile());
										xmppMessage.setOriginalFilePath(notificationIQ.getFile());
										xmppMessage.setType(PacketTypeEnum.GROUPSEND);
										// Stored with the SENDING status as an outgoing group
										// message.
										xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
										GroupInfo groupInfo = GroupDataManager.getGroupInfoById(context,
												userId, groupid);
										String groupName = null;
										if (groupInfo != null) {
											groupName = groupInfo.getName();
										}

										XMPPMessageDataManager.insertGroupMessage(context, userId,
												mCurrentSessionId, xmppMessage, groupid, groupName);
										for (OnXMPPMessageReceivedEventListener l : mList) {
											if (l instanceof ChatActivity) {

											}
											l.OnNewYunxinMessageReceived(notificationIQ, xmppMessage);
										}

									}else {//如果收到的不是自己发的处理
										onNotificationMessageIQReceived(notificationIQ);
									}
								}else {
								   // The lookup result arrives asynchronously in
								   // OnGetGroupIdSeccessBack. The confirm task at the end of the
								   // loop still runs now.
								   newImHttpManger.GetGroupId(notificationIQ.getGroupId(),notificationIQ,message.getFromAccount());
								}

							}else if (message.getSessionType().equals(SessionTypeEnum.P2P)){//单聊消息处理
								Log.i("XmppTool", "FromAccount"+message.getFromAccount()+"userid"+userId+"SessionId"+message.getSessionId()+"message.type"+notificationIQ.getMessageType());
								// Platform messages in one-to-one sessions are split three ways:
								// sent by the user to themself, sent by the user to someone else,
								// and received from others.
								if (notificationIQ.getMessageType().equals("platform")){
									Log.i(TAG, "1111");

									// Matches only when the session, the sender and the current
									// user are all the same id.
									if (userId.equals(message.getSessionId())
											&&userId.equals(message.getFromAccount())
											&&message.getFromAccount().equals(message.getSessionId())){
										//来自自己
										Log.i(TAG, "33333");
										if (notificationIQ.getMessageType().equals("platform")){
											Log.i("XmppTool","shine1");
											if (//消息类型为12时处理
													notificationIQ.getFileType().equals("12")){
												Log.i("XmppTool","shine2");
												// The app counts as background unless the screen is
												// on and the application is not in the background,
												// so a locked screen counts as background.
												boolean isBackground =(powerManager.isScreenOn() && !AppContextUtils
														.isApplicationBroughtToBackground(context)? false: true);

												if (!isBackground){
													Log.i("XmppTool","shine3");
													// The redirect is opened only when a
													// PublicChatActivity instance exists, is the running
													// instance, and is showing the chat with this
													// sender.
													if (PublicChatActivity.getInstance()!=null){
														Log.i("XmppTool","shine4");
														if (PublicChatActivity.getRunningInstance()!=null){
															Log.i("XmppTool","shine5");
															String mChatUri = PublicChatActivity.getInstance().getCurrentChatUri();
															if (notificationIQ.getSender().equals(mChatUri)){


																// The uuid guard stops a second delivery of the same
																// message from opening the web view again.
																if (publichatmHistoryList3.contains(message.getUuid())){
																	continue;
																}

																publichatmHistoryList3.add(message.getUuid());

																Log.i("XmppTool","shine6");

																// The platform body is parsed as JSON for its
																// redirect link. The message is acknowledged and
																// skipped, so it is never stored.
																ChatMessageVo newsVo = JSONUtil.GetChatMessage(
																		notificationIQ.getMessage());
																String url = newsVo.getRedirect_link();
																AppContextUtils.openTitleUrlInWebview(PublicChatActivity.getInstance(),
																		url,PublicChatActivity.getInstance().getString(R.string.hotapp_team),1,"publichat");
																new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();
																continue;
															}
														}
													}
												}
											}else {//走ImServer
												// The public-number handler runs before the sender
												// is rewritten, so it sees the real sender.
												// Afterwards the real sender is kept in originFile
												// and the message continues as fileType "1" from the
												// fixed public-number id.
												onPublicNumberNotificationMessageIQReceived(notificationIQ);
												notificationIQ.setOriginFile(notificationIQ.getSender());
												notificationIQ.setSender(context.getString(R.string.ezycloud_publicnumber__id));
												notificationIQ.setSenderName(context.getString(R.string.eunion));
												notificationIQ.setFileType("1");
											}
										}
										// Type "12" messages that did not open a link above are
										// dropped here.
										if (notificationIQ.getMessageType().equals("platform")&&
												notificationIQ.getFileType().equals("12")){
											Log.i("XmppTool","shine7");
											continue;
										}
										Log.i("XmppTool","shine8");
										onNotificationMessageIQReceived(notificationIQ);
									}else {
										// Platform messages the user sent to another session are
										// ignored.
										if (userId.equals(message.getFromAccount())){
											continue;
										}
										if (notificationIQ.getMessageType().equals("platform")){
											Log.i("XmppTool","shine1");
											if (//消息类型为12时处理
													notificationIQ.getFileType().equals("12")){
												Log.i("XmppTool","shine2");


												boolean isBackground =(powerManager.isScreenOn() && !AppContextUtils
														.isApplicationBroughtToBackground(context)? false: true);

												if (!isBackground){
													Log.i("XmppTool","shine3");
													if (PublicChatActivity.getInstance()!=null){
														Log.i("XmppTool","shine4");
														if (PublicChatActivity.getRunningInstance()!=null){
															Log.i("XmppTool","shine5");
															String mChatUri = PublicChatActivity.getInstance().getCurrentChatUri();
															if (notificationIQ.getSender().equals(mChatUri)){
																Log.i("XmppTool","shine6");
																ChatMessageVo newsVo = JSONUtil.GetChatMessage(
																		notificationIQ.getMessage());
																String url = newsVo.getRedirect_link();
																AppContextUtils.openTitleUrlInWebview(PublicChatActivity.getInstance(),
																		url,PublicChatActivity.getInstance().getString(R.string.hotapp_team),1,"publichat");
																new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();
																continue;
															}
														}
													}
												}
											}else {//走ImServer
												onPublicNumberNotificationMessageIQReceived(notificationIQ);
												notificationIQ.setOriginFile(notificationIQ.getSender());
												notificationIQ.setSender(context.getString(R.string.ezycloud_publicnumber__id));
												notificationIQ.setSenderName(context.getString(R.string.eunion));
												notificationIQ.setFileType("1");
											}
										}
										// Unlike the self-sent branch above, a type "12" message
										// that opened nothing is still acknowledged before it is
										// skipped.
										if (notificationIQ.getMessageType().equals("platform")&&
												notificationIQ.getFileType().equals("12")){
											Log.i("XmppTool","shine7");
											new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();
											continue;
										}
										Log.i("XmppTool","shine8");
										onNotificationMessageIQReceived(notificationIQ);
									}
								}else {
									Log.i(TAG, "22222");
									if (userId.equals(message.getFromAccount())){
										// A message the user sent to themself is treated as
										// incoming, with sender and receiver both set to the user.
										if (userId.equals(message.getSessionId())){
											notificationIQ.setSender(userId);
											notificationIQ.setReceiver(userId);
											onNotificationMessageIQReceived(notificationIQ);
										}else {
											// A message the user sent to another person is stored
											// as an outgoing NORMAL message with the uuid as its
											// server id, and announced through
											// OnNewYunxinMessageReceived.
											String mCurrentSessionId = String.valueOf(new Date().getTime());
											Date messageDate = new Date();
											XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT,
													messageDate);
											xmppMessage.setReceiver(message.getSessionId());
											xmppMessage.setSender(userId);
											xmppMessage.setServerMessageId(message.getUuid());
											Log.i("XmppTool","maomao"+notificationIQ.getMessageType());
											if (notificationIQ.getMessageType().equals("avchat")){
												xmppMessage.setMessageType(notificationIQ.getMessageType());
											}else {
												xmppMessage.setMessageType(notificationIQ.getMessageType());
											}
											// An avchat message has no fileType, so it falls back
											// to FileTypeEnum.MESSAGE. Other values must be
											// integers known to FileTypeEnum.valueOf.
											if (!TextUtils.isEmpty(notificationIQ.getFileType())) {
												xmppMessage.setFileType(FileTypeEnum.valueOf(Integer
														.parseInt(notificationIQ.getFileType())));
											} else {
												xmppMessage.setFileType(FileTypeEnum.MESSAGE);
											}
											xmppMessage.setContent(notificationIQ.getMessage());
											xmppMessage.setDateTime(new Date());
											if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
												xmppMessage.setDuration(Integer.parseInt(notificationIQ
														.getDuration()));
											}
											if (typeEnum.equals(MsgTypeEnum.file)){
												xmppMessage.setFileSize(Long.parseLong(notificationIQ
														.getDuration()));
											}
											xmppMessage.setFilePath(notificationIQ.getOriginFile());
											xmppMessage.setOriginalFilePath(notificationIQ.getFile());
											xmppMessage.setType(PacketTypeEnum.NORMAL);
											xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
											xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
													.getCreateTimestamp())));
											// Stored directly, bypassing the id history list. A
											// later duplicate delivery of the same uuid takes this
											// branch again.
											XMPPMessageDataManager.insertMessage(context, userId,
													mCurrentSessionId, xmppMessage,
													0, "");
											for (OnXMPPMessageReceivedEventListener l : mList) {
												if (l instanceof ChatActivity) {

												}
												l.OnNewYunxinMessageReceived(notificationIQ, xmppMessage);
											}
										}
									}else {

										if (notificationIQ.getMessageType().equals("platform")){
											Log.i("XmppTool","shine1");
											if (//消息类型为12时处理
													notificationIQ.getFileType().equals("12")){
												Log.i("XmppTool","shine2");
												boolean isBackground =(powerManager.isScreenOn() && !AppContextUtils
														.isApplicationBroughtToBackground(context)? false: true);

												if (!isBackground){
													Log.i("XmppTool","shine3");
													if (PublicChatActivity.getInstance()!=null){
														Log.i("XmppTool","shine4");
														if (PublicChatActivity.getRunningInstance()!=null){
															Log.i("XmppTool","shine5");
															String mChatUri = PublicChatActivity.getInstance().getCurrentChatUri();
															// In the received-from-others path, a visible public
															// chat with this sender only acknowledges the
															// message. No web view is opened.
															if (notificationIQ.getSender().equals(mChatUri)){
																Log.i("XmppTool","shine6");
																new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();
																continue;
															}
														}
													}
												}
											}else {//走ImServer
												onPublicNumberNotificationMessageIQReceived(notificationIQ);
												notificationIQ.setOriginFile(notificationIQ.getSender());
												notificationIQ.setSender(context.getString(R.string.ezycloud_publicnumber__id));
												notificationIQ.setSenderName(context.getString(R.string.eunion));
												notificationIQ.setFileType("1");
											}
										}
										if (notificationIQ.getMessageType().equals("platform")&&
												notificationIQ.getFileType().equals("12")){
											Log.i("XmppTool","shine7");
											new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();
											continue;
										}
										onNotificationMessageIQReceived(notificationIQ);
										Log.i("XmppTool","shine8");
									}
								}
							}
							// Audio ("2") is handed to downAudio after the session handling, so
							// the same packet is converted once more for the download step.
							if ("2".equals(notificationIQ.getFileType())) {
								downAudio(context, notificationIQ, Type);
							}
							// Each message that reaches here is confirmed with its uuid and
							// session kind, including team messages still waiting for a group-id
							// lookup.
							new ConfirmImMessageAsyncTask(context,userId,Type,String.valueOf(message.getUuid())).execute();

						}
					}
				}
			};
	/**
	 * Tells the primary listener first, then any mList entry that also implements
	 * OnXMPPRegisterChangedEventListener.
	 */
	private final PingFailedListener pingFailedListener = new PingFailedListener() {

		@Override
		public void pingFailed(Connection connection) {
			Log.i(TAG, "pingFailed " + connection.getUser() + ";logined="
					+ connection.isAuthenticated());
			listener.onXMPPPingFailed();
			for (OnXMPPMessageReceivedEventListener l : mList) {
				if (l instanceof OnXMPPRegisterChangedEventListener) {
					((OnXMPPRegisterChangedEventListener) l).onXMPPPingFailed();
				}

			}
		}
	};
	private final ConnectionListener connectionListener = new ConnectionListener() {

		@Override
		public void reconnectionSuccessful() {
			// Stamps the time after Smack reconnects, so the following 10 s of messages are
			// batched instead of inserted one by one.
			lastSuccessfulManualPing = System.currentTimeMillis();
		}

		@Override
		public void reconnectionFailed(Exception exception) {
		}

		@Override
		public void reconnectingIn(int second) {
		}

		@Override
		public void connectionClosedOnError(Exception exception) {
		}

		@Override
		public void connectionClosed() {
		}
	};

	/**
	 * XMPP注册监听
	 */
	private OnXMPPRegisterListener xmppRegisterListener = new OnXMPPRegisterListener() {

		public void onXMPPRegisterDisconnected(Connection connection) {
			if (PingManager.hasInstanceFor(connection)) {
				PingManager.getInstanceFor(connection)
						.unregisterPingFailedListener(pingFailedListener);
			}
			// Uses the primary listener without a null check, so the callback expects
			// closeConnection not to have run yet.
			listener.onXMPPRegisterDisconnected();
			for (OnXMPPMessageReceivedEventListener l : mList) {
				if (l instanceof OnXMPPRegisterChangedEventListener) {
					((OnXMPPRegisterChangedEventListener) l)
							.onXMPPRegisterDisconnected();
				}

			}
		}

		@Override
		public void onXMPPRegisterSuccessed(Connection connection, String user) {// 登录成功后后续处理
			if (PingManager.hasInstanceFor(connection)) {
				PingManager.getInstanceFor(connection).registerPingFailedListener(
						pingFailedListener);
			}
			// The primary listener hears of the login first, then each mList entry that implements
			// OnXMPPRegisterChangedEventListener.
			listener.onXMPPRegisterSuccessed(user);
			for (OnXMPPMessageReceivedEventListener l : mList) {
				if (l instanceof OnXMPPRegisterChangedEventListener) {
					((OnXMPPRegisterChangedEventListener) l)
							.onXMPPRegisterSuccessed(user);
				}

			}

		}
	};

	/**
	 * 消息状态修改
	 * @param message
	 */
	private void onMessageStatusChange(IMMessage message) {
		// Only avchat status changes have an effect. File status changes are accepted and ignored.
		if (message.getMsgType().equals(MsgTypeEnum.avchat)){
			// Queries the stored message ids on every event, so only calls already saved locally
			// are updated.
			if(XMPPMessageDataManager.getXMPPMessageIdList(context,userId).contains(message.getUuid())){
				AVChatContentVo avChatContentVo=new AVChatContentVo();
				avChatContentVo.setAVChatType(String.valueOf(((AVChatAttachment)message.getAttachment()).getType()));
				avChatContentVo.setRecordState(String.valueOf(((AVChatAttachment)message.getAttachment()).getState()));
				avChatContentVo.setDuration(((AVChatAttachment)message.getAttachment()).getDuration());
				// Builds the same JSON as the incoming avchat conversion, so the stored body keeps
				// one format whether it came in or was updated.
				String content= JSONUtil.GetAVChatToString(avChatContentVo);
				Log.i("XmppTool","message");
				Log.i("XmppTool","message"+message.getFromAccount()+"ssid"+message.getSessionId());
				Log.i("XmppTool",avChatContentVo.toString());
				XMPPMessageDataManager.updateMessageADVChat(context, message.getUuid(),
						content);
				// Listeners receive the latest single-chat message of that session, with the new
				// JSON as its content, rather than a copy of the updated row.
				XMPPMessage xmppMessage = XMPPMessageDataManager.getLastSingleMessage(context, userId, message.getSessionId());
				if (xmppMessage == null) {
					return;
				}
				try {
					xmppMessage.setContent(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (OnXMPPMessageReceivedEventListener l : mList) {
					if (l instanceof ChatActivity) {

					}
					l.OnAVChatMessageRecived(xmppMessage);
				}
				Log.i("XmppTool","typehas");
			}else {
				Log.i("XmppTool","typeno");
			}
			Log.i("XmppTool","type"+((AVChatAttachment)message.getAttachment()).getType()+((AVChatAttachment)message.getAttachment()).getState());
		}else if (message.getMsgType().equals(MsgTypeEnum.file)){
		}
	}

	/**
	 * 注册或注销需要接收消息事件监听
	 * @param register
	 */
	public void registerObservers(boolean register) {
		// Toggles only the receive observer. The status and progress observers registered in the
		// constructor stay active.
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeReceiveMessage(incomingMessageObserver, register);
	}

	/**
	 * 开始下载音频
	 * @param mContext
	 * @param notificationIQ
	 */
	public void downAudio(Context mContext, CloudMessagePacket notificationIQ, String Type) {
		// Builds an incoming XMPPMessage with the same field mapping as processMessage, without
		// notifying any listener, and then fetches or reuses the local audio file.
		int type = notificationIQ.getPacketType();
		Boolean.valueOf(false);
		PacketTypeEnum packetType = XMPPUtils.PacketTypeEnum
					.valueOf(type);
		Date messageDate = new Date();
		XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.IN,
				messageDate);
			// Treats an empty timestamp or the literal string "null" as missing and falls back to
			// the local receive time.
			if (!TextUtils.isEmpty(notificationIQ.getCreateTimestamp())
					&& !"null".equalsIgnoreCase(notificationIQ
							.getCreateTimestamp())) {
				xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
						.getCreateTimestamp())));
			} else {
				xmppMessage.setServerDateTime(messageDate);
			}
			if (!TextUtils.isEmpty(notificationIQ.getFileType())) {
				xmppMessage.setFileType(FileTypeEnum.valueOf(Integer
						.parseInt(notificationIQ.getFileType())));
			} else {
				xmppMessage.setFileType(FileTypeEnum.MESSAGE);
			}
			if (packetType == PacketTypeEnum.GROUPRECV) {
				xmppMessage.setGroupId(notificationIQ.getGroupId());
			}
			// A "system" sender is stored as "10000" and forced to packet type NORMAL.
			if (notificationIQ.getSender().equals("system")) {
				xmppMessage.setSender("10000");
			} else {
				xmppMessage.setSender(notificationIQ.getSender());
			}
			xmppMessage.setReceiver(notificationIQ.getReceiver());
			xmppMessage.setSenderName(notificationIQ.getSenderName());
			xmppMessage.setReceiverName(notificationIQ.getReceiverName());
			xmppMessage.setTitle(notificationIQ.getTitle());
			xmppMessage.setFilePath(notificationIQ.getFile());
			xmppMessage.setOriginalFilePath(notificationIQ.getOriginFile());
			xmppMessage.setContent(notificationIQ.getMessage());
			if (notificationIQ.getSender().equals("system")) {
				xmppMessage.setType(PacketTypeEnum.NORMAL);
			} else {
				xmppMessage.setType(packetType);
			}
			xmppMessage.setServerMessageId(notificationIQ.getId());
			xmppMessage.setVideoImageFile(notificationIQ.getVideopic());
			xmppMessage.setMessageType(notificationIQ.getMessageType());
			if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
				xmppMessage.setDuration(Integer.parseInt(notificationIQ
						.getDuration()));
			}
		// A group message is recognized by a non-empty group id. The group id is only set when the
		// packet type is GROUPRECV.
		Boolean isGroupChat;
		if (TextUtils.isEmpty(xmppMessage.getGroupId())) {
			isGroupChat = false;
		} else {
			isGroupChat = true;
		}
		String filePath = xmppMessage.getFilePath();
		// Only remote http(s) paths are downloaded. A local path leaves the message untouched.
		if (filePath.startsWith("http")) {
			String mAudioFilePath;
			// Uses the app's external storage folder when an SD card is present, otherwise the
			// internal files directory, each with an "audio/" subfolder.
			if (FileTools.isSdCardExist(mContext, false)) {
				String sdPath = mContext.getString(R.id.default_application_sdpath);
				mAudioFilePath = new StringBuilder().append(FileUtils.getSDCARDRoot())
						.append("/").append(sdPath).append("/audio/").toString();
			} else {
				mAudioFilePath = new StringBuilder()
						.append(mContext.getFilesDir()).append("/audio/").toString();
			}
			File file = new File(mAudioFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The file name is the current time, formatted yyyyMMddHHmmss, then "_", the message
			// id and ".spx". A message with id "abc" received at 12:00:05 gets a name like
			// "<date>120005_abc.spx".
			String privatePath = new StringBuilder().append(getTime()).append("_")
					.append(notificationIQ.getId()).append(".spx").toString();
			mAudioFilePath = new StringBuilder().append(mAudioFilePath)
					.append(privatePath).toString();
			File file1 = new File(mAudioFilePath);
			// An existing file is reused and the message is marked played. Otherwise
			// NewDownAudioAsyncTask downloads it to that path.
			if (file1.exists()) {
				xmppMessage.setMediaFilePath(mAudioFilePath);
				updateMessagePlayed(xmppMessage,mContext,isGroupChat);
			} else {
				new NewDownAudioAsyncTask(mContext, xmppMessage, filePath, mAudioFilePath,isGroupChat).execute();
			}
		}

	}

	/**
	 * 获取当前时间
	 * @return
	 */
	private String getTime() {
		// A new SimpleDateFormat per call. Instances of that class are not thread-safe, and a
		// fresh one avoids sharing.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date());
	}

	private void updateMessagePlayed(final XMPPMessage xmppMessage,final Context mContext,final boolean isGroupChat) {
		// The in-memory flag guards the write, so a message already marked played triggers no
		// database update. The update runs on a new plain thread keyed by the local message id.
		if (!xmppMessage.isAudioPlayed()) {
			xmppMessage.setAudioPlayed(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					XMPPMessageDataManager.updateMessageAudioPlayed(mContext,
							String.valueOf(xmppMessage.getId()),isGroupChat);
				}
			}).start();

		}
	}

	public boolean isXMPPLogining() {
		return mCurrentIsLoging;
	}

	/**
	 * Logged in requires a connection object that is both connected and authenticated. A connected
	 * but unauthenticated socket returns false.
	 */
	public boolean isXMPPLogined() {
		return (con != null && con.isConnected() && con.isAuthenticated());
	}

	public boolean isConnected() {
		return (con != null && con.isConnected());
	}

	public boolean ping(long timeOut) {
		// Assumes openConnection has already set con.
		return con.ping(timeOut);
	}

	public void sendHeartBreak() {
		if (con != null) {
			con.sendHeartBreak();
		}
	}

	/**
	 * Returns at once and does nothing when no connection has been opened yet.
	 */
	public void reconnect() {
		if (con != null) {
			new Thread(new Runnable() { // 重连接线程
				public void run() {
					try {
						// The ping stamp is set before reconnect, so messages arriving during and
						// just after the attempt are batched.
						lastSuccessfulManualPing = System.currentTimeMillis();
						con.reconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void relogin() {
		if (con != null) {
			new Thread(new Runnable() { // 登录线程
				public void run() {
					try {
						con.relogin();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void checkConnection() {
		if (con != null) {
			// Adds this object as the IQ listener again on the existing connection.
			con.addNotificationIQReceivedListener(this);
		}
	}

	/**
	 * 获取连接对象
	 * @return
	 */
	public XMPPConnection getConnection() {
		return con;
	}

	/**
	 * 打开连接
	 * @param server
	 * @param port
	 */
	private void openConnection(String server, int port) {
		// An XMPPException is only printed, so con may be left assigned but unconnected.
		// getConnection(Configuration) then retries connect() on its next call.
		try {
			SASLAuthentication.registerSASLMechanism("PLAIN",
					SASLPlainMechanism.class);
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					server, port);
			// No TLS, roster not loaded at login and SASL disabled in the configuration. Smack's
			// own reconnection is allowed, which drives connectionListener.
			connConfig.setSecurityMode(SecurityMode.disabled);
			connConfig.setSASLAuthenticationEnabled(false);
			connConfig.setRosterLoadedAtLogin(false);
			connConfig.setReconnectionAllowed(true);
			connConfig.setSendPresence(true);
			connConfig.setDebuggerEnabled(true);
			con = new XMPPConnection(connConfig,
					xmppInputOutputStream);
			// con is assigned before connect(), so a failing connect still leaves an object for
			// later retries.
			con.connect();
			con.addXMPPRegisterListener(xmppRegisterListener);
			con.addConnectionListener(connectionListener);
			con.addNotificationIQReceivedListener(this);
			// Starting the ping stamp at connect time means the first 10 s of messages go through
			// the batched path.
			lastSuccessfulManualPing = System.currentTimeMillis();
			if (PingManager.hasInstanceFor(con)) {
				PingManager.getInstanceFor(con).registerPingFailedListener(
						pingFailedListener);
			}
		} catch (XMPPException xe) {
			xe.printStackTrace();
		}
	}

	/**
	 * 登录时获取连接方法
	 * @param configuration
	 * @return
	 */
	public XMPPConnection getConnection(Configuration configuration) {
		// A static Smack flag, so turning debugging off here affects every XMPPConnection in the
		// process.
		XMPPConnection.DEBUG_ENABLED = false;

		if (con == null) {
			openConnection(configuration.getImXMPPServer(),
					configuration.getImServerPort());
			Log.i("XmppTool","IMXMPPServer"+configuration.getImXMPPServer()+"  ImPort"+configuration.getImServerPort());
		} else {
			// An existing but disconnected connection is reconnected in place. The listeners
			// attached in openConnection stay attached.
			if (!con.isConnected()) {
				try {
					con.connect();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}

		}
		// May return null when openConnection failed before con was assigned, or a connection that
		// is still not connected.
		return con;
	}

	/**
	 * 关闭连接
	 */
	public void closeConnection() {
		if (con != null) {
			try {
				// The disconnect and listener removal run later on TaskManager. The handler
				// cleanup after addTask runs right away on the caller's thread.
				final XMPPConnection c = con;

				TaskManager.getInstance().addTask(new Runnable() {

					@Override
					public void run() {
						try {
							c.disconnect();
							con.removeConnectionListener( connectionListener);
							con.removeXMPPRegisterListener( xmppRegisterListener);
							con.removeNotificationIQReceivedListener( XmppTool.this);

							if (PingManager.hasInstanceFor(con)) {
								PingManager.getInstanceFor(con)
										.unregisterPingFailedListener(
												pingFailedListener);
							}
							con = null;
							listener = null;
						} catch (Throwable tr) {
							tr.printStackTrace();
						}

					}
				});
				// Pending batches and queued handler work are discarded, so messages still waiting
				// in the 1200 ms window are not inserted.
				mXMPPHandler.removeCallbacksAndMessages(null);

				// After quit and pool shutdown, XMPPHandler can no longer process anything, so
				// this XmppTool cannot be reused after closing.
				ht.quit();
				mXMPPHandler.scheduledThreadPool.shutdown();

			} catch (Throwable tr) {
				tr.printStackTrace();
			}

		}
		// Reset even when no connection existed.
		mCurrentIsLoging = false;

	}

	/**
	 * XMPP登录
	 * @param userName
	 * @param password
	 * @throws Exception
	 */
	public synchronized void login(String userName, String password)
			throws Exception {
	}

	@Override
	public void onXMPPPacketReceived(Packet packet) {
		// Raw packets are forwarded only when the primary listener implements the extended status
		// interface. Otherwise they are dropped.
		if (listener instanceof OnXMPPSericeStatusChangedEventListener) {
			((OnXMPPSericeStatusChangedEventListener) listener)
					.onXMPPPacketReceived(packet);
		}

	}

	/**
	 * XMPP信息回调
	 * @param notificationIQ
	 */
	@Override
	public void onNotificationIQReceived(NotificationIQPacket notificationIQ) {
		// Handles both single and multi packets. Only messages addressed to the current user go on
		// to onNotificationMessageIQReceived.
		Log.i(TAG, "离线消息列表："+notificationIQ.toString());
		if (notificationIQ instanceof NotificationIQNormalPacket) {
			NotificationIQNormalPacket pack = (NotificationIQNormalPacket) notificationIQ;
			String Type ;
			if (TextUtils.isEmpty(pack.getGroupId())){
				Type = "PERSON";
			}else {
				Type = "TEAM";
			}

			// A single packet is confirmed before the receiver check, so it is acknowledged even
			// when it is addressed to someone else.
			new ConfirmImMessageAsyncTask(context,userId,Type,pack.getId()).execute();
			if (pack.getReceiver().equals(userId)) {
				if ("platform".equals(pack.getMessageType())){
					Log.i("XmppTool","shine1");
					// A type "12" platform packet is never stored. It opens the web view only when
					// the matching public chat is visible, and returns in every case.
					if (//消息类型为12时处理
							pack.getFileType().equals("12")){
						Log.i("XmppTool","shine2");


						boolean isBackground =(powerManager.isScreenOn() &&!AppContextUtils
								.isApplicationBroughtToBackground(context)? false: true);


						if (!isBackground){
							Log.i("XmppTool","shine3");
							if (PublicChatActivity.getInstance()!=null){
								Log.i("XmppTool","shine4");
								if (PublicChatActivity.getRunningInstance()!=null){
									Log.i("XmppTool","shine5");
									String mChatUri = PublicChatActivity.getInstance().getCurrentChatUri();
									if (pack.getSender().equals(mChatUri)){
										Log.i("XmppTool","shine6");

										ChatMessageVo newsVo = JSONUtil.GetChatMessage(
												pack.getMessage());
										String url = newsVo.getRedirect_link();
										AppContextUtils.openUrlInWebview(PublicChatActivity.getInstance(),
												url,PublicChatActivity.getInstance().getString(R.string.hotapp_team),1);
										return;
									}
								}
							}
						}
						return;
					}else {//走ImServer
						// As in the NIM path, the public-number handler sees the original sender
						// before the packet is rewritten to the public-number id with fileType
						// "1".
						onPublicNumberNotificationMessageIQReceived(pack);
						pack.setOriginFile(pack.getSender());
						pack.setSender(context.getString(R.string.ezycloud_publicnumber__id));
						pack.setSenderName(context.getString(R.string.eunion));
						pack.setFileType("1");
					}
				}
				onNotificationMessageIQReceived(pack);
			}
		} else if (notificationIQ instanceof NotificationIQMutilPacket) {
			NotificationIQMutilPacket pack = (NotificationIQMutilPacket) notificationIQ;
			// Each inner message is checked separately, and messages for other receivers are
			// skipped without confirmation.
			for (CloudMessagePacket messagePack : pack.getMessageList()) {
				if (messagePack.getReceiver().equals(userId)) {
					if (messagePack.getMessageType().equals("platform")){
						if (//消息类型为12时处理
								messagePack.getFileType().equals("12")){
							Log.i("XmppTool","shine2");


							boolean isBackground =(powerManager.isScreenOn() &&!AppContextUtils
									.isApplicationBroughtToBackground(context)? false: true);


							if (!isBackground){
								Log.i("XmppTool","shine3");
								if (PublicChatActivity.getInstance()!=null){
									Log.i("XmppTool","shine4");
									if (PublicChatActivity.getRunningInstance()!=null){
										Log.i("XmppTool","shine5");
										String mChatUri = PublicChatActivity.getInstance().getCurrentChatUri();
										if (messagePack.getSender().equals(mChatUri)){
											Log.i("XmppTool","shine6");

											ChatMessageVo newsVo = JSONUtil.GetChatMessage(
													messagePack.getMessage());
											String url = newsVo.getRedirect_link();
											AppContextUtils.openUrlInWebview(PublicChatActivity.getInstance(),
													url,PublicChatActivity.getInstance().getString(R.string.hotapp_team),1);
											continue;
										}
									}
								}
							}
							// Type "12" entries are skipped before the confirm task below, so they
							// are not acknowledged in this loop.
							continue;
						}else {//走ImServer
							onPublicNumberNotificationMessageIQReceived(messagePack);
							messagePack.setOriginFile(messagePack.getSender());
							messagePack.setSender(context.getString(R.string.ezycloud_publicnumber__id));
							messagePack.setSenderName(context.getString(R.string.eunion));
							messagePack.setFileType("1");
						}
					}
                    String Type = "PERSON";
                    if (TextUtils.isEmpty(messagePack.getGroupId())){
                        Type = "PERSON";
                    }else {
                        Type = "TEAM";
                    }
                    // Session kind follows the same rule as single packets: an empty group id
                    // means "PERSON", anything else "TEAM".
                    new ConfirmImMessageAsyncTask(context,userId,Type,messagePack.getId()).execute();
					onNotificationMessageIQReceived(messagePack);
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * 公众号消息处理
	 * @param notificationIQ
	 */
	private void onPublicNumberNotificationMessageIQReceived(
			CloudMessagePacket notificationIQ) {
		// Deduplicates by packet id, converts through PublicNumberprocessMessage, which also
		// notifies the listeners, and then queues storage.
		String messageid = notificationIQ.getId();
		int type = notificationIQ.getPacketType();

		PacketTypeEnum packetType = XMPPUtils.PacketTypeEnum.valueOf(type);

		// Checked and added without a lock, unlike mHistoryList.
		if (!publichatmHistoryList2.contains(messageid)) {
			publichatmHistoryList2.add(messageid);
			Date messageDate = new Date();
			XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.IN,
					messageDate);
			PublicNumberprocessMessage(xmppMessage, notificationIQ, packetType,
					messageDate);
			long currentTime = System.currentTimeMillis();
			// Example: with the stamp at 1,000,000 ms and now at 1,012,000 ms the gap is 12,000
			// ms, above 10,000, so the message is inserted at once. A gap of 4,000 ms would join
			// the batch instead.
			if (lastSuccessfulManualPing>0){
				if (currentTime - lastSuccessfulManualPing > 10*1000l){
					mXMPPHandler.addPublicChatMessageImmediately(packetType, xmppMessage);
				}else{
					mXMPPHandler.addPubliChatMessage(packetType, xmppMessage);
				}

			}else{
				// When the stamp is still -1 it is set to now, which starts the batching window.
				lastSuccessfulManualPing = currentTime;
				mXMPPHandler.addPubliChatMessage(packetType, xmppMessage);
			}
		}
	}

	/**
	 * 公众号消息类型处理
	 * @param xmppMessage
	 * @param notificationIQ
	 * @param packetType
	 * @param messageDate
	 * @return
	 */
	private XMPPMessage PublicNumberprocessMessage(XMPPMessage xmppMessage,
			CloudMessagePacket notificationIQ, PacketTypeEnum packetType,
			Date messageDate) {
		// The literal string "null" is treated like an empty timestamp, and the receive time is
		// used instead.
		if (!TextUtils.isEmpty(notificationIQ.getCreateTimestamp())
				&& !"null".equalsIgnoreCase(notificationIQ.getCreateTimestamp())) {
			xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
					.getCreateTimestamp())));
		} else {
			xmppMessage.setServerDateTime(messageDate);
		}
		// A non-empty fileType must parse as an int. A NumberFormatException is not caught here.
		if (!TextUtils.isEmpty(notificationIQ.getFileType())) {
			xmppMessage.setFileType(FileTypeEnum.valueOf(Integer
					.parseInt(notificationIQ.getFileType())));
		} else {
			xmppMessage.setFileType(FileTypeEnum.MESSAGE);
		}
		// The group id is copied only for GROUPRECV packets, so other packet types never carry a
		// group id into storage.
		if (packetType == PacketTypeEnum.GROUPRECV) {
			xmppMessage.setGroupId(notificationIQ.getGroupId());
		}
		// A "system" sender is stored as "10000", and such messages are typed NORMAL whatever
		// their packet type.
		if (notificationIQ.getSender().equals("system")) {
			xmppMessage.setSender("10000");
		} else {
			xmppMessage.setSender(notificationIQ.getSender());
		}
		xmppMessage.setReceiver(notificationIQ.getReceiver());
		xmppMessage.setSenderName(notificationIQ.getSenderName());
		xmppMessage.setReceiverName(notificationIQ.getReceiverName());
		xmppMessage.setTitle(notificationIQ.getTitle());
		xmppMessage.setFilePath(notificationIQ.getFile());
		xmppMessage.setOriginalFilePath(notificationIQ.getOriginFile());

		xmppMessage.setContent(notificationIQ.getMessage());
		if (notificationIQ.getSender().equals("system")) {
			xmppMessage.setType(PacketTypeEnum.NORMAL);
		} else {
			xmppMessage.setType(packetType);
		}
		xmppMessage.setServerMessageId(notificationIQ.getId());
		xmppMessage.setVideoImageFile(notificationIQ.getVideopic());
		xmppMessage.setMessageType(notificationIQ.getMessageType());
		if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
			xmppMessage.setDuration(Integer.parseInt(notificationIQ
					.getDuration()));
		}
		CloudMessagePacket messagePack;
		messagePack = notificationIQ;
		// Order of notification: primary listener, then every mList entry, then every
		// public-account listener in mList1. All receive the same message object.
		listener.OnPublicXMPPMessageReceived(xmppMessage,
				messagePack);
		for (OnXMPPMessageReceivedEventListener l : mList) {
			// Marks the message read when a ChatActivity is registered. The mark is on the shared
			// object, so listeners called later also see it.
			if (l instanceof ChatActivity) {
				xmppMessage.setReadDateTime(new Date());
			}
			l.OnPublicXMPPMessageReceived(xmppMessage,
					messagePack);
		}
		for (PublicOnXMPPMessageReceivedEventListener l : mList1) {
			l.OnPublicXMPPMessageReceived(xmppMessage, messagePack);
		}
		Log.i(TAG,"xxxxx"+xmppMessage.toString());
		return xmppMessage;
	}

	/**
	 * 对xmpp消息处理
	 * @param notificationIQ
	 */
	private void onNotificationMessageIQReceived(
			CloudMessagePacket notificationIQ) {
		// Deduplicates by id, converts chat messages through processMessage and queues them on the
		// handler, and routes SYSTEM packets by title to handler operations.
		String messageid = notificationIQ.getId();
		Log.i(TAG, "ReciverId=" + notificationIQ.getReceiver() + ";title="
				+ notificationIQ.getTitle() + ";messageid=" + messageid);
		// The first contains() is unlocked and cheap. The locked re-check covers a race: if
		// another thread added the id in between, the handler is asked to acknowledge the message
		// again instead of processing it twice.
		if (!mHistoryList.contains(messageid)) {// 防止重复处理同一条消息
			synchronized (mHistoryList) {
				if (mHistoryList.contains(messageid)) {
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEMESSAGE);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
					return;
				} else {
					mHistoryList.add(messageid);
				}
			}

			Log.i(TAG, "mHistoryList"+mHistoryList.toString());
			int type = notificationIQ.getPacketType();
			Log.v(TAG, "type=" + type);
			// The packet type integer picks the route. NORMAL, GROUPRECV and VERIFY are stored as
			// chat messages, and SYSTEM is dispatched by title.
			PacketTypeEnum packetType = XMPPUtils.PacketTypeEnum.valueOf(type);

			Log.v(TAG,"type="+type+",message="+notificationIQ.toString());
			if (packetType == PacketTypeEnum.NORMAL
					|| packetType == PacketTypeEnum.GROUPRECV
					|| packetType == PacketTypeEnum.VERIFY) { // 普通消息接收
				String file = notificationIQ.getFile();
				String fileSize = notificationIQ.getDuration();
				Date messageDate = new Date();
				XMPPMessage xmppMessage = new XMPPMessage(
						MessageOrientationEnum.IN, messageDate);
				// Any non-empty duration string is parsed as the file size. For non-file messages
				// that means the duration number is stored as the size.
				if (!TextUtils.isEmpty(fileSize)) {
					xmppMessage.setFileSize(Long.parseLong(fileSize));
				}
				processMessage(xmppMessage, notificationIQ, packetType,
						messageDate);
				long currentTime = System.currentTimeMillis();
				if (lastSuccessfulManualPing>0){
					// More than 10 s since the last connect stamp means direct insertion on the
					// pool. Within 10 s the message joins the 1200 ms batch.
					if (currentTime - lastSuccessfulManualPing > 10*1000l){
						mXMPPHandler.addMessageImmediately(packetType, xmppMessage);
					}else{
						mXMPPHandler.addMessage(packetType, xmppMessage);
					}

				}else{
					lastSuccessfulManualPing = currentTime;
					mXMPPHandler.addMessage(packetType, xmppMessage);
				}

			} else if (packetType == PacketTypeEnum.SYSTEM) {
				String title = notificationIQ.getTitle();
				// Group removal needs a non-empty group id in the message body. Without one the
				// packet is recorded in history but otherwise ignored.
				if ("deletegroupdata".equals(title)) {
					String groupId = notificationIQ.getMessage();
					if (!TextUtils.isEmpty(groupId)) {
						Message msg = mXMPPHandler
								.obtainMessage(XMPPHandler.MESSAGE_TYPE_REMOVEGROUP);
						msg.obj = notificationIQ;
						mXMPPHandler.sendMessage(msg);
					}
				} else if ("updategroupsetting".equals(title)) {
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEGROUPSETTING);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);

				} else if ("updategroupdata".equals(title)) {
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEGROUPDATA);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("exclusivelogin".equals(title)) {
					// The flag is set before logout so that the exclusive-login state is already
					// recorded when logout runs.
					isExclusiveLoginout = true;
					mTaldaZoService.logout();

				} else if ("moments_addMsg".equals(title)) {// 朋友圈消息新增
					Log.i(TAG,"新增消息:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_ADDMSG);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("moments_deleteMsg".equals(title)) {
					Log.i(TAG,"删除消息:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_DELETEMSG);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("moments_addComment".equals(title)) {
					Log.i(TAG,"新增评论:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_ADDCOMMENT);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("moments_deleteComment".equals(title)) {
					Log.i(TAG,"删除评论:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_DELETECOMMENT);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("moments_addLaud".equals(title)) {
					Log.i(TAG,"新增点赞:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_ADDLAUD);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("moments_deleteLaud".equals(title)) {
					Log.i(TAG,"删除点赞:" + notificationIQ.toString());
					Message msg = mXMPPHandler
							.obtainMessage(XMPPHandler.SYSTEM_MESSAGE_MOMENTS_DELETELAUD);
					msg.obj = notificationIQ;
					mXMPPHandler.sendMessage(msg);
				} else if ("ad_merchant_reward".equals(title)) {
					Date messageDate = new Date();
					XMPPMessage xmppMessage = new XMPPMessage(
							MessageOrientationEnum.IN, messageDate);
					// Stored through the chat-message path with packet type SYSTEM, which
					// addMessage places in the single-chat batch.
					processMessage(xmppMessage, notificationIQ, packetType,
							messageDate);
					if (xmppMessage.getSender().equals("system")){
						xmppMessage.setSender("10000");
					}
					Log.i(TAG,"Shine"+xmppMessage.toString());

					long currentTime = System.currentTimeMillis();
					if (lastSuccessfulManualPing>0){
						if (currentTime - lastSuccessfulManualPing > 10*1000l){
							mXMPPHandler.addMessageImmediately(packetType, xmppMessage);
						}else{
							mXMPPHandler.addMessage(packetType, xmppMessage);
						}

					}else{
						lastSuccessfulManualPing = currentTime;
						mXMPPHandler.addMessage(packetType, xmppMessage);
					}

				} else if ("order_merchantRefer_reward".equals(title)) {
					// The packet type is forced to 0 and read back, so this message is stored
					// under whatever PacketTypeEnum value 0 maps to instead of SYSTEM.
					notificationIQ.setPacketType(0);
					int type1;
					type1 = notificationIQ.getPacketType();
					Log.v(TAG, "type=" + type);
					PacketTypeEnum packetType1 = XMPPUtils.PacketTypeEnum
							.valueOf(type1);
					Date messageDate = new Date();
					XMPPMessage xmppMessage = new XMPPMessage(
							MessageOrientationEnum.IN, messageDate);
					processMessage(xmppMessage, notificationIQ, packetType1,
							messageDate);
					if (xmppMessage.getSender().equals("system")){
						xmppMessage.setSender("10000");
					}
					Log.i(TAG,"Shine"+xmppMessage.toString());

					long currentTime = System.currentTimeMillis();
					if (lastSuccessfulManualPing>0){
						if (currentTime - lastSuccessfulManualPing > 10*1000l){
							mXMPPHandler.addMessageImmediately(packetType1, xmppMessage);
						}else{
							mXMPPHandler.addMessage(packetType1, xmppMessage);
						}

					}else{
						lastSuccessfulManualPing = currentTime;
						mXMPPHandler.addMessage(packetType1, xmppMessage);
					}

				}
			}
		}
	}

	/**
	 * Builds a notification that opens LoginActivity with the login_other_place extra and posts it
	 * under id 1. It then posts a rebuilt one under id 1002.
	 */
	private void notifyLogin(Context context) {//注销提示同一时间登录用户
		final String title = context.getResources().getString(R.string.hot_app_title);
		final String message = context.getString(R.string.login_in_otherplace);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setSmallIcon(R.drawable.icon);

		Intent intentNotify = new Intent(context, LoginActivity.class);
		intentNotify.putExtra("login_other_place", true);
		intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
		// request code.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				TaldaZoActivityManager.XMPPTOOL_EZYCALL_NOTYFY_CODE,
				intentNotify, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.getNotification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, notification);
		// Below API 16, setLatestEventInfo is called through reflection, because that method is
		// not present in newer SDK versions. From 16 up the notification is rebuilt with
		// Builder.build().
		if (Build.VERSION.SDK_INT < 16) {
			Class clazz = notification.getClass();
			try {
				Method method = clazz.getDeclaredMethod("setLatestEventInfo",
						Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class);
				method.invoke(notification, context, title, message,
						contentIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			notification = new Notification.Builder(context)
					.setAutoCancel(true).setContentTitle(title)
					.setContentText(message).setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis()).build();
		}
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1002, notification);

	}

	/**
	 * 消息类型处理
	 * @param xmppMessage
	 * @param notificationIQ
	 * @param packetType
	 * @param messageDate
	 * @return
	 */
	private XMPPMessage processMessage(XMPPMessage xmppMessage,
			CloudMessagePacket notificationIQ, PacketTypeEnum packetType,
			Date messageDate) {
		// Shared mapping from packet to stored message. It fills the message passed in, notifies
		// the primary listener and mList, and returns the same object.
		if (!TextUtils.isEmpty(notificationIQ.getCreateTimestamp())
				&& !"null".equalsIgnoreCase(notificationIQ.getCreateTimestamp())) {
			xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
					.getCreateTimestamp())));
		} else {
			xmppMessage.setServerDateTime(messageDate);
		}
		if (!TextUtils.isEmpty(notificationIQ.getFileType())) {
			xmppMessage.setFileType(FileTypeEnum.valueOf(Integer
					.parseInt(notificationIQ.getFileType())));
		} else {
			xmppMessage.setFileType(FileTypeEnum.MESSAGE);
		}
		if (packetType == PacketTypeEnum.GROUPRECV) {
			xmppMessage.setGroupId(notificationIQ.getGroupId());
		}
		if (notificationIQ.getSender().equals("system")) {
			xmppMessage.setSender("10000");
		} else {
			xmppMessage.setSender(notificationIQ.getSender());
		}
		xmppMessage.setReceiver(notificationIQ.getReceiver());
		xmppMessage.setSenderName(notificationIQ.getSenderName());
		xmppMessage.setReceiverName(notificationIQ.getReceiverName());
		xmppMessage.setTitle(notificationIQ.getTitle());
		xmppMessage.setFilePath(notificationIQ.getFile());
		xmppMessage.setOriginalFilePath(notificationIQ.getOriginFile());

		xmppMessage.setContent(notificationIQ.getMessage());
		if (notificationIQ.getSender().equals("system")) {
			xmppMessage.setType(PacketTypeEnum.NORMAL);
		} else {
			xmppMessage.setType(packetType);
		}
		xmppMessage.setServerMessageId(notificationIQ.getId());
		xmppMessage.setVideoImageFile(notificationIQ.getVideopic());
		xmppMessage.setMessageType(notificationIQ.getMessageType());

		try {
			// The duration is applied only when fileType is empty or not FILE, because file
			// messages use that field for the byte count. Parse errors here are caught and only
			// printed.
			if (TextUtils.isEmpty(notificationIQ.getFileType())
					|| Integer.parseInt(notificationIQ.getFileType()) != FileTypeEnum.FILE
							.toInteger()) {
				if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
					xmppMessage.setDuration(Integer.parseInt(notificationIQ
							.getDuration()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		CloudMessagePacket messagePack;
		messagePack = notificationIQ;
		// Uses the primary listener without a null check, so messages arriving after
		// closeConnection cleared it would fail here.
		listener.OnXMPPMessageReceived(xmppMessage, messagePack);
		for (OnXMPPMessageReceivedEventListener l : mList) {
			if (l instanceof ChatActivity) {

			}
			l.OnXMPPMessageReceived(xmppMessage, messagePack);
		}
		Log.i(TAG,"xxxxx"+xmppMessage.toString());
		return xmppMessage;
	}

	public static void registerXMPPMessageReceivedListener(
			OnXMPPMessageReceivedEventListener l) {
		// No duplicate check. A listener added twice is notified twice and needs two unregister
		// calls to remove.
		mList.add(l);
	}

	public static void unregisterXMPPMessageReceivedListener(
			OnXMPPMessageReceivedEventListener l) {
		mList.remove(l);
	}

	/**
	 * 公众号注册
	 * @param l
     */
	public static void registerPubliChatXMPPMessageReceivedListener(
			PublicOnXMPPMessageReceivedEventListener l) {
		mList1.add(l);
	}

	/**
	 * 公众号注销
	 * @param l
     */
	public static void unregisterPublicXMPPMessageReceivedListener(
			PublicOnXMPPMessageReceivedEventListener l) {
		mList1.remove(l);
	}

	/**
	 * 公众号接口
	 */
	public interface PublicOnXMPPMessageReceivedEventListener {

		/**
		 * Called after the primary listener and mList with the converted message and its source
		 * packet.
		 */
		public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage,
				CloudMessagePacket messagePack);

	}

	/**
	 * XMPP消息接口
	 */
	public interface OnXMPPMessageReceivedEventListener {


		public void OnXMPPMessageReceived(XMPPMessage xmppMessage,
				CloudMessagePacket messagePack);
		
		/**
		 * Used for messages the current user sent, which are stored as outgoing, rather than for
		 * messages from others.
		 */
		public void OnNewYunxinMessageReceived(CloudMessagePacket notificationIQ,
											   XMPPMessage xmppMessage);

		public void OnAVChatMessageRecived(XMPPMessage xmppMessage);

		public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage,
				CloudMessagePacket messagePack);
	}

	@Override
	public void OnGetGroupIdSeccessBack(String message, CloudMessagePacket notificationIQ, String formid) {//获取GroupId成功返回
		notificationIQ.setGroupId(message);
		if (userId.equals(formid)){
			String mCurrentSessionId = String.valueOf(new Date().getTime());
			Date messageDate = new Date();
			XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.OUT,
					messageDate);
			xmppMessage.setReceiver(message);
			xmppMessage.setSender(userId);
			xmppMessage.setMessageType(notificationIQ.getMessageType());
			// The timestamp was set from NIM time in the receive observer, so it is expected to
			// parse as a long here.
			xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ
					.getCreateTimestamp())));
			if (!TextUtils.isEmpty(notificationIQ.getFileType())) {
				xmppMessage.setFileType(FileTypeEnum.valueOf(Integer
						.parseInt(notificationIQ.getFileType())));
			} else {
				xmppMessage.setFileType(FileTypeEnum.MESSAGE);
			}
			xmppMessage.setGroupId(message);
			xmppMessage.setContent(notificationIQ.getMessage());
			xmppMessage.setDateTime(new Date());
			if (!TextUtils.isEmpty(notificationIQ.getDuration())) {
				xmppMessage.setDuration(Integer.parseInt(notificationIQ
						.getDuration()));
			}
			// Unlike the team branch in the receive observer, the file type here comes from the
			// packet's fileType string. FILE messages reuse duration as the byte count.
			if (!TextUtils.isEmpty(notificationIQ.getFileType()) && Integer.parseInt(notificationIQ.getFileType()) == FileTypeEnum.FILE
					.toInteger()) {
					xmppMessage.setFileSize(Long.parseLong(notificationIQ
							.getDuration()));
			}
			xmppMessage.setFilePath(notificationIQ.getOriginFile());
			xmppMessage.setOriginalFilePath(notificationIQ.getFile());
			xmppMessage.setType(PacketTypeEnum.GROUPSEND);
			xmppMessage.setSendStatus(MessageStatusEnum.SENDING);
			GroupInfo groupInfo = GroupDataManager.getGroupInfoById(context,
					userId, message);
			String groupName = null;
			if (groupInfo != null) {
				groupName = groupInfo.getName();
			}

			XMPPMessageDataManager.insertGroupMessage(context, userId,
					mCurrentSessionId, xmppMessage, message, groupName);
			for (OnXMPPMessageReceivedEventListener l : mList) {
				if (l instanceof ChatActivity) {

				}
				l.OnNewYunxinMessageReceived(notificationIQ, xmppMessage);
			}
		}else {
			// A message from another member continues through the normal incoming path with the
			// resolved group id in place.
			onNotificationMessageIQReceived(notificationIQ);
		}
	}

	@Override
	public void OnGetTidSeccessBack(String message, XMPPMessage msg) {//获取TId成功返回
		
	}

	/**
	 * Runs on the XmppTool HandlerThread. Database and network work is passed to a pool of three
	 * threads, and the service is held weakly so that once it is collected every callback does
	 * nothing.
	 */
	private static class XMPPHandler extends Handler {

		public static final int MESSAGE_TYPE_RECVMESSAGE = 0; // 消息通道
		public static final int MESSAGE_TYPE_RECVGROUPMESSAGE = 1; // 群消息通道
		public static final int MESSAGE_TYPE_PUBLICHAT_RECVMESSAGE = 100000;
		public static final int MESSAGE_TYPE_PUBLICHAT_RECVMESSAGE_NOW = 2;
		public static final int MESSAGE_TYPE_RECVMESSAGE_NOW = 2; // 消息通道
		public static final int MESSAGE_TYPE_RECVGROUPMESSAGE_NOW = 3; // 群消息通道
		public static final int MESSAGE_TYPE_REMOVEGROUP = 4; // 删除群
		public static final int MESSAGE_TYPE_UPDATEGROUPSETTING = 5; // 更新群设置
		public static final int MESSAGE_TYPE_UPDATEGROUPDATA = 6; // 更新群信息

		/**
		 * Values 100 and above are control messages. Only the receive codes are used with batching
		 * delays.
		 */
		public static final int MESSAGE_TYPE_LOADLIST = 100; // 加载数据消息通道
		public static final int MESSAGE_TYPE_UPDATEMESSAGE = 101; // 更新消息状态
		public static final int MESSAGE_SYSTEM_LOGOUT = 200; // 登出
		public static final int SYSTEM_MESSAGE_MOMENTS_ADDMSG = 201; // 新增消息
		public static final int SYSTEM_MESSAGE_MOMENTS_DELETEMSG = 202; // 删除消息
		public static final int SYSTEM_MESSAGE_MOMENTS_ADDCOMMENT = 203; // 新增评论
		public static final int SYSTEM_MESSAGE_MOMENTS_DELETECOMMENT = 204; // 删除评论
		public static final int SYSTEM_MESSAGE_MOMENTS_ADDLAUD = 205; // 新增点赞
		public static final int SYSTEM_MESSAGE_MOMENTS_DELETELAUD = 206; // 删除点赞

		/**
		 * Batching delay in milliseconds, counted from the first message that enters an empty
		 * batch.
		 */
		private static final int TIMEOUT = 1200;
		private final WeakReference<TaldaZoService> mTaldaZoServiceRefrenece;
		private final String userId;
		private final XmppTool mXmppTool;
		/**
		 * Pending single-chat messages. They are guarded by synchronized on the list, because
		 * addMessage runs on receive threads while handleMessage drains it on the handler thread.
		 */
		private final List<XMPPMessage> xmppMessageList = new ArrayList<XMPPMessage>();
		private final List<XMPPMessage> publichatxmppMessageList = new ArrayList<XMPPMessage>();
		private final List<XMPPMessage> xmppGroupMessageList = new ArrayList<XMPPMessage>();
		private final Configuration configuration;
		/**
		 * Shared by every background operation in the handler. closeConnection shuts it down,
		 * after which execute() rejects new work.
		 */
		private final ExecutorService scheduledThreadPool = Executors
				.newFixedThreadPool(3);
		private Context context;

		public XMPPHandler(final TaldaZoService taldaZoService,
				XmppTool tool, Configuration config, Looper looper,
				String userId,Context context) {
			super(looper);
			this.mTaldaZoServiceRefrenece = new WeakReference<TaldaZoService>(
					taldaZoService);
			mXmppTool = tool;
			this.userId = userId;
			this.configuration = config;
			this.context = context;
		}

		/**
		 * 消息类型判断处理
		 * @param messageType
		 * @param xmppMessage
         */
		public void addMessage(PacketTypeEnum messageType,
				XMPPMessage xmppMessage) {
			// NORMAL, VERIFY and SYSTEM share the single-chat batch, GROUPRECV has its own, and
			// any other type is dropped without storage.
			if (messageType == PacketTypeEnum.NORMAL
					|| messageType == PacketTypeEnum.VERIFY
					|| messageType == PacketTypeEnum.SYSTEM) {

				synchronized (xmppMessageList) {
					xmppMessageList.add(xmppMessage);
					// Only the first message in an empty window schedules the flush. For example,
					// messages at 0, 300 and 900 ms are all written together at about 1200 ms.
					if (!hasMessages(MESSAGE_TYPE_RECVMESSAGE)) {
						sendEmptyMessageDelayed(MESSAGE_TYPE_RECVMESSAGE, TIMEOUT);
					}
				}
			} else if (messageType == PacketTypeEnum.GROUPRECV) {
				synchronized (xmppGroupMessageList) {
					xmppGroupMessageList.add(xmppMessage);
					if (!hasMessages(MESSAGE_TYPE_RECVGROUPMESSAGE)) {
						sendEmptyMessageDelayed(MESSAGE_TYPE_RECVGROUPMESSAGE,
								TIMEOUT);
					}
				}
			}
		}

		/**
		 * 对公众号消息处理
		 * @param messageType
		 * @param xmppMessage
         */
		public void addPubliChatMessage(PacketTypeEnum messageType,
				XMPPMessage xmppMessage) {
			// Same batching as addMessage, with its own list and message code, and no packet-type
			// filter.
			synchronized (publichatxmppMessageList) {
				publichatxmppMessageList.add(xmppMessage);
				if (!hasMessages(MESSAGE_TYPE_PUBLICHAT_RECVMESSAGE)) {
					sendEmptyMessageDelayed(MESSAGE_TYPE_PUBLICHAT_RECVMESSAGE,
							TIMEOUT);
				}
			}
		}

		public void addPublicChatMessageImmediately(
				final PacketTypeEnum messageType,
				final XMPPMessage xmppMessage) {
			// Inserted on the pool without batching. No server acknowledgement is sent from here.
			scheduledThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					TaldaZoService service = mTaldaZoServiceRefrenece
							.get();
					if (service != null) {
						Log.i(TAG, "PublicinsertMessage");
						PubliChatManger
								.insertMessage(service, userId, null,  xmppMessage,0,"");

					}

				}
			});
		}
		//收取消息插入数据库
		public void addMessageImmediately(final PacketTypeEnum messageType,
				final XMPPMessage xmppMessage) {
			if (messageType == PacketTypeEnum.NORMAL
					|| messageType == PacketTypeEnum.VERIFY
					|| messageType == PacketTypeEnum.SYSTEM) {
				scheduledThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						TaldaZoService service = mTaldaZoServiceRefrenece
								.get();
						if (service != null) {
							// The roster display name is looked up by phone number for the
							// logged-in user before insertion, so the stored row carries the
							// contact name.
							String rostername= CloudContactManager.findUserNameByPhoneNumber(service,xmppMessage.getRosterNumber(), LoginUserManager.getLoginedUserId(configuration));

							Log.i(TAG, "insertMessage");
							XMPPMessageDataManager.insertMessage(service, userId, null,
									 xmppMessage, 0, rostername);

							// The server is told the message was handled only after the local
							// insert call.
							NetUtils.updateMessage(service, configuration,
									String.valueOf(xmppMessage.getServerMessageId()));

						}

					}
				});
			} else if (messageType == PacketTypeEnum.GROUPRECV) {
				scheduledThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						TaldaZoService service = mTaldaZoServiceRefrenece
								.get();

						if (service != null) {
							GroupInfo groupInfo = GroupDataManager
									.getGroupInfoById(service, userId,
											xmppMessage.getGroupId());
							String groupName = null;
							if (groupInfo != null) {
								groupName = groupInfo.getName();
							}
							Log.i(TAG, "insertGroupMessage");

							XMPPMessageDataManager.insertGroupMessage(service,
									userId, null,  xmppMessage,
									xmppMessage.getGroupId(), groupName);

							NetUtils.updateMessage(service, configuration,
									String.valueOf(xmppMessage.getServerMessageId()));
							// A group not yet known locally is fetched after the insert, so its
							// name can be filled in for later rows.
							if (groupInfo == null) {

								XmppTool.updateGroupMessageName(service, userId,
										xmppMessage);
							}

						}

					}
				});
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Every branch checks the weakly held service first, so after the service is collected
			// all queued messages are ignored.
			final TaldaZoService service = mTaldaZoServiceRefrenece.get();
			if (service != null) {
				if (msg.what == MESSAGE_TYPE_LOADLIST) {//加载列表
					// Loads all stored message ids and the comment and like ids, so
					// onNotificationMessageIQReceived also skips moments packets that were already
					// applied.
					List<String> list = XMPPMessageDataManager
							.getAllXMPPMessageIdList(service, userId);
					List<String> momentList = MomentsCommentLaudDataManager
							.getCommentLaudIdList(service, userId);
					if (list != null) {
						synchronized (mXmppTool.mHistoryList) {
							mXmppTool.mHistoryList.addAll(list);
						}
					}
					if (momentList != null) {
						synchronized (mXmppTool.mHistoryList) {
							mXmppTool.mHistoryList.addAll(momentList);
						}
					}
					return;
				} else if (msg.what == MESSAGE_TYPE_UPDATEMESSAGE) {
					// Re-acknowledges a packet that was found to be a duplicate inside the history
					// lock.
					final CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					scheduledThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							try {
								TaldaZoService service = mTaldaZoServiceRefrenece
										.get();
								if (service != null) {
									NetUtils.updateMessage(service, configuration,
											String.valueOf(notificationIQ.getId()));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					return;
				} else if (msg.what == MESSAGE_TYPE_RECVMESSAGE
						|| msg.what == MESSAGE_TYPE_RECVMESSAGE_NOW) {
					// The size is read without the lock as a quick check and read again inside it.
					// The list is copied and cleared under the lock so that new messages can join
					// the next batch while the pool writes this one.
					int size = xmppMessageList.size();
					final List<XMPPMessage> list = new ArrayList<XMPPMessage>(size);
					if (size > 0) {
						synchronized (xmppMessageList) {
							if (xmppMessageList.size() > 0) {
								list.addAll(xmppMessageList);
								xmppMessageList.clear();
							}
						}
					}
					if (list.size() > 0) {
						scheduledThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								TaldaZoService service = mTaldaZoServiceRefrenece
										.get();
								if (service != null) {

									// The whole batch is inserted in one call and acknowledged to
									// the server as a list.
									XMPPMessageDataManager.insertMessage(service,
											userId, list);

									NetUtils.updateMessage(service, configuration,
											list);
								}
							}
						});

					}
					if (msg.what == MESSAGE_TYPE_RECVMESSAGE_NOW) {
						XMPPMessage message = (XMPPMessage) msg.obj;
					}
				} else if (msg.what == MESSAGE_TYPE_PUBLICHAT_RECVMESSAGE) {//公众号收到消息处理
					// Same drain as the single-chat batch, but public messages are stored through
					// PubliChatManger and not acknowledged from here.
					int size = publichatxmppMessageList.size();
					final List<XMPPMessage> list = new ArrayList<XMPPMessage>(size);
					if (size > 0) {
						synchronized (publichatxmppMessageList) {
							if (publichatxmppMessageList.size() > 0) {
								list.addAll(publichatxmppMessageList);
								publichatxmppMessageList.clear();
							}
						}
					}
					if (list.size() > 0) {
						scheduledThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								TaldaZoService service = mTaldaZoServiceRefrenece
										.get();
								if (service != null) {

									PubliChatManger.insertMessage(service,
											userId, list);
								}
							}
						});

					}
				} else if (msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE
						|| msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE_NOW) {//群消息处理
					int size = xmppGroupMessageList.size();
					final List<XMPPMessage> list = new ArrayList<XMPPMessage>(size);
					if (size > 0) {
						synchronized (xmppGroupMessageList) {
							if (xmppGroupMessageList.size() > 0) {
								list.addAll(xmppGroupMessageList);
								xmppGroupMessageList.clear();
							}
						}
					}
					if (list.size() > 0) {
						scheduledThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								TaldaZoService service = mTaldaZoServiceRefrenece
										.get();
								if (service != null) {
									// Group names are resolved, one message at a time, before the
									// batch insert, so rows for unknown groups can carry a name.
									for (XMPPMessage message : list) {// 未知的群先取群资料(群名)
										XmppTool.updateGroupMessageName(service, userId, message);
									}
									XMPPMessageDataManager.insertGroupMessage(
											service, userId, list);

									NetUtils.updateMessage(service, configuration,
											list);
								}
							}
						});
					}
					if (msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE_NOW) {
						XMPPMessage message = (XMPPMessage) msg.obj;
					}
				} else if (msg.what == MESSAGE_TYPE_REMOVEGROUP) {//移除群
					final CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					scheduledThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							try {
								TaldaZoService service = mTaldaZoServiceRefrenece
										.get();
								if (service != null) {
									// The group id is the message body. The server is acknowledged
									// only when the local delete succeeds, so a failed delete
									// leaves the packet unacknowledged.
									boolean result = GroupDataManager.deleteGroup(
											service, userId,
											notificationIQ.getMessage());

									if (result) {
										NetUtils.updateMessage(service,
												configuration,
												String.valueOf(notificationIQ.getId()));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else if (msg.what == MESSAGE_TYPE_UPDATEGROUPSETTING) {//更新群设置
					final CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					scheduledThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							TaldaZoService service = mTaldaZoServiceRefrenece
									.get();
							if (service != null) {
								try {
									// Every listed key is required. A missing key throws
									// JSONException, which is caught and printed, and nothing is
									// updated or acknowledged.
									JSONObject groupsettingdata = new JSONObject(
											notificationIQ.getMessage());
									GroupInfo groupInfo = new GroupInfo();
									groupInfo.setGroupId(groupsettingdata
											.getString("group_id"));// 群id
									groupInfo.setName(groupsettingdata//群名称
											.getString("group_name"));
									groupInfo.setGroupType(groupsettingdata//群组类型
											.getString("group_type"));
									groupInfo.setUpdateTime(groupsettingdata//群更新时间
											.getString("update_time"));
									groupInfo.setFounderId(groupsettingdata//群主
											.getString("userid"));
									groupInfo.setPortraitThumbnailUrl(groupsettingdata//群头像小图
											.getString("smalliconurl"));
									groupInfo.setPortraitUrl(groupsettingdata//群头像大图
											.getString("iconurl"));
									// The boolean grant becomes 1 or 0 for whether members may be
									// added.
									if (groupsettingdata.getBoolean("grant")) {//是否允许添加成员
										groupInfo.setIsAllowAddMember(1);
									} else {
										groupInfo.setIsAllowAddMember(0);
									}

									boolean result = GroupDataManager.updateGroupInfo(
											service, userId, groupInfo, null);

									if (result) {
										NetUtils.updateMessage(service,
												configuration,
												String.valueOf(notificationIQ
														.getId()));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

				} else if (msg.what == MESSAGE_TYPE_UPDATEGROUPDATA) {//更新群信息
					final CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					scheduledThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							TaldaZoService service = mTaldaZoServiceRefrenece
									.get();
							if (service != null) {
								try {
									JSONObject groupData = new JSONObject(
											notificationIQ.getMessage());
									ServerGroupData confGroupData = new ServerGroupData();
									GroupInfo groupInfo = new GroupInfo();
									groupInfo.setGroupId(groupData
											.getString("group_id"));
									groupInfo.setName(groupData
											.getString("group_name"));
									groupInfo.setGroupType(groupData
											.getString("group_type"));
									groupInfo.setUpdateTime(groupData
											.getString("update_time"));
									groupInfo.setFounderId(groupData
											.getString("userid"));
									groupInfo.setPortraitUrl(groupData
											.getString("iconurl"));
									groupInfo.setPortraitThumbnailUrl(groupData
											.getString("smalliconurl"));
									if (groupData.getBoolean("grant")) {
										groupInfo.setIsAllowAddMember(1);
									} else {
										groupInfo.setIsAllowAddMember(0);
									}

									confGroupData.setGroupInfo(groupInfo);

									// The member array is required, but every member field is
									// optional. Missing name and icon fields become "", while a
									// missing id or phone stays unset.
									JSONArray memberJsonArray = groupData
											.getJSONArray("member");
									List<GroupMember> memList = new ArrayList<GroupMember>();
									for (int j = 0; j < memberJsonArray.length(); j++) {
										GroupMember member = new GroupMember();
										JSONObject memJsonObj = (JSONObject) memberJsonArray
												.get(j);
										if (memJsonObj.has("id")) {
											member.setMemberId(memJsonObj
													.getString("id"));// 成员id
										}
										if (memJsonObj.has("phone")) {
											member.setMemberNumber(memJsonObj
													.getString("phone"));// 成员手机号(或passport)
										}
										if (memJsonObj.has("name")) {
											member.setMemberName(memJsonObj
													.getString("name"));// 成员名字
										} else {
											member.setMemberName("");
										}

										if (memJsonObj.has("iconurl")) {
											member.setPortraitUrl(memJsonObj
													.getString("iconurl"));// 成员头像路径
										} else {
											member.setPortraitUrl("");
										}
										if (memJsonObj.has("smalliconurl")) {
											member.setPortraitThumbnailUrl(memJsonObj
													.getString("smalliconurl"));
										} else {
											member.setPortraitThumbnailUrl("");
										}

										if (memJsonObj.has("isccuser")) {
											member.setIsTaldazoUser(memJsonObj
													.getBoolean("isccuser") ? 1
													: 0);// 是否为本应用用户
										}
										memList.add(member);

									}

									confGroupData.setMemberList(memList);
									boolean result;
									// A group not yet stored locally is inserted with message
									// notification on (1). A known group is updated with the new
									// member list.
									if (GroupDataManager.getGroupInfoById(service,
											userId, groupInfo.getGroupId()) == null) {
										groupInfo.setIsMessageNotify(1);
										result = GroupDataManager.insertGroup(
												service, userId, groupInfo,
												memList);
									} else {
										result = GroupDataManager.updateGroupInfo(
												service, userId, groupInfo,
												memList);
									}

									if (result) {
										NetUtils.updateMessage(service,
												configuration,
												String.valueOf(notificationIQ
														.getId()));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

				} else if (msg.what == SYSTEM_MESSAGE_MOMENTS_DELETEMSG) {//删除朋友圈
					CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					try {
						// The moments post id is read from the JSON body. The deletion itself then
						// runs on the pool.
						JSONObject object = new JSONObject(
								notificationIQ.getMessage());
						String msgid = object.getString("msgid");
						delMomentsInfo(msgid, notificationIQ.getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == SYSTEM_MESSAGE_MOMENTS_ADDCOMMENT) {//新增评论
					CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					// Comment and like additions are built from the packet and stored unread for
					// the current user. CommentLaudInfo decides from the packet whether the entry
					// is a comment or a like.
					CommentLaudInfo info = new CommentLaudInfo(notificationIQ);
					info.setState(CommentLaudInfo.STATE_NOT_READ);
					info.setOptype(CommentLaudInfo.OP_TYPE_ADD);
					info.setUserid(userId);
					addCommentLaudInfo(info);
				} else if (msg.what == SYSTEM_MESSAGE_MOMENTS_DELETECOMMENT) {//删除评论
					CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					CommentLaudInfo info = new CommentLaudInfo();
					String messageid = notificationIQ.getId();
					try {

						JSONObject ob = new JSONObject(
								notificationIQ.getMessage());
						String msgid = ob.getString("msgid");
						info.setMessageid(messageid);
						info.setMsgid(ob.getString("msgid"));
						// Deletion records need the server message id for acknowledgement, the
						// post id and the comment id, and they use the current user as owner.
						info.setId(ob.getString("commentid"));
						info.setOptype(CommentLaudInfo.OP_TYPE_DEL);
						info.setType(CommentLaudInfo.TYPE_MSG_COMMENT);
						info.setUserid(userId);
						delCommentLaudInfo(info);
					} catch (JSONException e) {
						e.printStackTrace();

					}
				} else if (msg.what == SYSTEM_MESSAGE_MOMENTS_ADDLAUD) {//新增点赞
					CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					CommentLaudInfo info = new CommentLaudInfo(notificationIQ);
					info.setState(CommentLaudInfo.STATE_NOT_READ);
					info.setOptype(CommentLaudInfo.OP_TYPE_ADD);
					info.setUserid(userId);
					Log.e(TAG,"CommentLaudInfo:"+info);
					addCommentLaudInfo(info);
				} else if (msg.what == SYSTEM_MESSAGE_MOMENTS_DELETELAUD) {//删除点赞
					CloudMessagePacket notificationIQ = (CloudMessagePacket) msg.obj;
					CommentLaudInfo info = new CommentLaudInfo();
					String messageid = notificationIQ.getId();
					try {

						JSONObject ob = new JSONObject(
								notificationIQ.getMessage());
						String msgid = ob.getString("msgid");
						info.setMessageid(messageid);
						info.setMsgid(ob.getString("msgid"));
						info.setId(ob.getString("laudid"));
						info.setOptype(CommentLaudInfo.OP_TYPE_DEL);
						info.setType(CommentLaudInfo.TYPE_MSG_LAUD);
						// A like is removed by the liker's user id taken from the JSON, because
						// removeLaudInfo matches likes by user id.
						info.setUserid(ob.getString("userid"));
						delCommentLaudInfo(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}

		/**
		 * 新增评论或点赞服务器返回
		 * @param info
		 */
		public void addCommentLaudInfo(final CommentLaudInfo info) {
			// Filtered comments or likes are not stored, but the server acknowledgement after the
			// branch is still sent.
			scheduledThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					TaldaZoService service = mTaldaZoServiceRefrenece.get();

					if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT) {
						CommentInfo comment = info.getCommentInfo();
						if (!MomentsReplySpannableUtil.isCommentFiltration(service, userId, info.getMsguserid(), comment.getUserid(), comment.getReplyuserid())) {
							MomentsCommentLaudDataManager.addCommentLaud(
									service, info);
							MomentsCommentDataManager.addMoments(service, comment);
						}
					} else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD) {
						LaudInfo laud = info.getLaudInfo();
						if (!MomentsReplySpannableUtil.isPraiseFiltration(service, userId, info.getMsguserid(), laud.getUserid())) {
							MomentsCommentLaudDataManager.addCommentLaud(
									service, info);
							// A new like also updates the cached post's like list when the post is
							// stored locally.
							MomentsInfo data = MomentsDataManager.getMoments(service,
									userId, laud.getMsgid());
							if (data != null) {
								data.addLaudInfo(info.getLaudInfo());
								MomentsDataManager.addMoments(service, data,
										userId, false, false);
							}
						}

					}
					NetUtils.updateMessage(service, configuration,
							info.getMessageid());
				}
			});
		}

		/**
		 * 删除朋友圈
		 * @param msgid
		 * @param messageid
         */
		public void delMomentsInfo(final String msgid, final String messageid) {
			scheduledThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					TaldaZoService service = mTaldaZoServiceRefrenece.get();
					MomentsDataManager.delData(service, msgid, userId);
					NetUtils.updateMessage(service, configuration, messageid);
				}
			});
			// Listeners are notified on the handler thread right away, possibly before the pool
			// finishes the database delete.
			notifyMomentsMessageDelEventListener(msgid, null);
		}

		/**
		 * 删除评论和点赞
		 * @param info
         */
		public void delCommentLaudInfo(final CommentLaudInfo info) {
			scheduledThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					TaldaZoService service = mTaldaZoServiceRefrenece.get();

					// Comments are deleted by comment id. Likes are removed from the stored post,
					// which is then saved again.
					if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT) {
						MomentsCommentDataManager.delMomentsComment(service,
								info.getId());
					} else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD) {
						MomentsInfo data = MomentsDataManager.getMoments(service,
								userId, info.getMsgid());
						if (data != null) {
							String id = info.getUserid();
							data.removeLaudInfo(id);
							MomentsDataManager.addMoments(service, data,
									userId, false, false);
						}

					}
					MomentsCommentLaudDataManager.delCommentLaud(service, info,
							userId);
					NetUtils.updateMessage(service, configuration,
							info.getMessageid());
				}
			});
			// Notifies delete listeners with the post id and the full record, while the pool work
			// may still be running.
			notifyMomentsMessageDelEventListener(info.getMsgid(), info);
		}
	}

	/**
	 * Static synchronized, so pool threads resolving group names take turns. The server query runs
	 * only when the group is missing locally, and its failures are only printed.
	 */
	private static synchronized void updateGroupMessageName(Context context,
			String userNumber, XMPPMessage xmppMessage) {

		GroupInfo groupInfo = GroupDataManager.getGroupInfoById(context,
				userNumber, xmppMessage.getGroupId());
		if (groupInfo == null) {
			try {
				GroupOperationUtils.queryAndUpdateGroup(context, userNumber,
						xmppMessage.getGroupId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copy-on-write, so notifyMomentsMessageDelEventListener can iterate while listeners are added
	 * or removed on other threads.
	 */
	private final static List<OnMomentsMessageDelEventListener> momentsDelList = new CopyOnWriteArrayList<OnMomentsMessageDelEventListener>();

	public interface OnXMPPSericeStatusChangedEventListener extends
			OnXMPPRegisterChangedEventListener {

		public void onXMPPPacketReceived(Packet packet);
	}

	/**
	 * Extends the message listener so that one object can sit in mList and also receive the ping
	 * and login callbacks that this class passes on.
	 */
	public interface OnXMPPRegisterChangedEventListener extends
			OnXMPPMessageReceivedEventListener {

		public void onXMPPPingFailed();

		public void onXMPPRegisterDisconnected();

		public void onXMPPRegisterSuccessed(String user);
	}

	private static void notifyMomentsMessageDelEventListener(String msgid,
			CommentLaudInfo info) {
		// Called synchronously on the handler thread, so listeners that touch views have to move
		// that work to the UI thread themselves.
		for (OnMomentsMessageDelEventListener l : momentsDelList) {
			l.onMomentsDelReceived(msgid, info);
		}
	}

	public interface OnMomentsMessageDelEventListener {

		public void onMomentsDelReceived(String msgId, CommentLaudInfo info);
	}

	public static void registerMomentsMessageDelEventListener(
			OnMomentsMessageDelEventListener l) {
		// Null and duplicate registrations are ignored, unlike the chat listener lists above.
		if (l != null && !momentsDelList.contains(l)) {
			momentsDelList.add(l);
		}
	}

	public static void unregisterMomentsMessageDelEventListener(
			OnMomentsMessageDelEventListener l) {
		if (l != null && momentsDelList.contains(l)) {
			momentsDelList.remove(l);
		}
	}

}
