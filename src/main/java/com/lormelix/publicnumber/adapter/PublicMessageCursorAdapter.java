package com.lormelix.publicnumber.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.publicnumber.Vo.ChatMessageVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.BadgeViewUtil;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.log.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Conversation list for merchant chats. Rows whose merchant can no longer be found have their
 * stored messages deleted.
 */
public class PublicMessageCursorAdapter extends CursorAdapter implements ContactOperationUtil.OnDownLoadUserInfoListener ,EUnionHttpUtils.OnAttentionMerchantCallBack{
	private final Configuration conf;
	private final ContactOperationUtil contactOperationUtil;
	private final HashMap<String, String> mIdNameCache;
	private final HashMap<String, String> loadingUrls;

	private User mLoginUser;
	private AndroidConfiguration configuration;

	private final String TAG = PublicMessageCursorAdapter.class.getSimpleName();
	private Context context;
	private EUnionHttpUtils eUnionHttpUtils;

	/**
	 * The logged-in user is fetched once here and used in every bind. The adapter registers itself
	 * so that follow-result callbacks redraw the list.
	 */
	public PublicMessageCursorAdapter(Context context, ListView listView,  Cursor c) {
		super(context, c);
		this.conf = new AndroidConfiguration(context);
		this.mIdNameCache = new HashMap<String, String>();
		this.loadingUrls = new HashMap<String, String>();
		configuration =new AndroidConfiguration(context);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		contactOperationUtil=new ContactOperationUtil(context);
		this.context=context;
		eUnionHttpUtils = new EUnionHttpUtils(context, mLoginUser);
		eUnionHttpUtils.setAttentionMerchantBack(this);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int numberColumnIndex = cursor.getColumnIndex("ROSTERNUMBER");
		int messageColumnIndex = cursor.getColumnIndex("LASTMESSAGE");
		int chatTimeColumnIndex = cursor.getColumnIndex("LASTCHATTIME");
		int fileTypeId = cursor.getColumnIndex("FILETYPE");
		int unreadmessgacolumn =cursor.getColumnIndex("UNREADMESSAGECOUNT");
		int orienindex =cursor.getColumnIndex("ORIENTATION");
		
		String number = cursor.getString(numberColumnIndex);
		String name = "";
		EUnionMerchantVo store=new EUnionMerchantVo();
			// The merchant is looked up by roster number and the logged-in user's id on every
			// bind.
			store= EUnionMerchantManager.getMerchant(context,number,mLoginUser.getUserId());
			// The row's contact message and message log are deleted and the list is redrawn. This
			// row's view is not filled in.
			if (store==null) {
				PubliChatManger.deleteNormalContactMessage(context, mLoginUser.getUserId(), number);
				PubliChatManger.deleteMessageLogByRosterNumber(context, mLoginUser.getUserId(), number);//删除不存在的商户
				notifyDataSetChanged();
	        }else {
	        	
	        	// The name stays empty when the merchant has no name.
	        	if(store!=null&&!TextUtils.isEmpty(store.getName())){
					name = store.getName();
				}
	        	String message = cursor.getString(messageColumnIndex);
	        	int draftID = cursor.getColumnIndex("DRAFT");
	        	int type = cursor.getInt(fileTypeId);
	        	int unreadmessgae =cursor.getInt(unreadmessgacolumn);
	        	String orenStr =cursor.getString(orienindex);
	        	((TextView) view.findViewById(R.id.tv_name)).setText(name);
	        	
	        	// LASTCHATTIME is treated as milliseconds since the epoch.
	        	Date date = new Date(cursor.getLong(chatTimeColumnIndex));
	        	
	        	TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
	        	Log.i("shine", "type" + type);
	        	// More than 99 unread shows MAX_COUNT (e.g. 150). Zero or fewer hides the badge
	        	// but keeps its space.
	        	if (unreadmessgae > 0) {
	        		tv_count.setVisibility(View.VISIBLE);
	        		if (unreadmessgae > 99) {
	        			tv_count.setText(BadgeViewUtil.MAX_COUNT);
	        		}else {
	        			tv_count.setText(String.valueOf(unreadmessgae));
	        		}
	        	}else {
	        		tv_count.setVisibility(View.INVISIBLE);
	        	}
	        	((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.getDateText(date));
	        	
				TextView tv_draft = (TextView) view.findViewById(R.id.tv_draft);
				// The separate draft label is always hidden. Draft text is shown in the content
				// line instead.
				tv_draft.setVisibility(View.GONE);
				
				String draft = cursor.getString(draftID);
				// A non-empty draft takes precedence over the last message, shown as the im_draft
				// label, two spaces, then the draft.
				if (draft != null && !draft.equals("")) {
					message = context.getString(R.string.im_draft) + "  " + draft;
					tv_draft.setVisibility(View.GONE);
				} else {
					if (type == XMPPUtils.FileTypeEnum.PHOTO.toInteger()) {
						message = context.getString(R.string.im_image);
					} else if (type == XMPPUtils.FileTypeEnum.MESSAGE.toInteger()) {
						// Only incoming text is parsed as a JSON chat message. Outgoing text is
						// shown as stored.
						if(orenStr.equals(XMPPUtils.MessageOrientationEnum.IN.toString())){
							ChatMessageVo tempMessageVo= JSONUtil.GetChatMessage(message);
							message = tempMessageVo.getText();
						}
					}else if(type == XMPPUtils.FileTypeEnum.VOICE.toInteger()){
						//语音消息
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.GIF.toInteger()){
						//GIF消息
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.VIDEO.toInteger()){
						//视频消息
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.UNKNOW.toInteger()){
						//未知
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.EXPRESS.toInteger()){
						//表情，保留原消息内容
					}else if(type == XMPPUtils.FileTypeEnum.PIC_LINK.toInteger()){
						//图文,有链接
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.SHARE_LINK.toInteger()){
						//分享
						message = context.getString(R.string.no_supprout);
					}else if(type == XMPPUtils.FileTypeEnum.NOTIFACT.toInteger()){
						// 通知消息
						ChatMessageVo newsMessageVo= JSONUtil.GetChatMessage(cursor.getString(messageColumnIndex));
						// Notification types re-read the raw column and show the parsed text.
						message = newsMessageVo.getText();
					}else if(type == XMPPUtils.FileTypeEnum.NOTIFACT_PIC_TEXT.toInteger()){
						// 图文消息
						ChatMessageVo newsMessageVo= JSONUtil.GetChatMessage(cursor.getString(messageColumnIndex));
						message = newsMessageVo.getText();
					}else if(type == XMPPUtils.FileTypeEnum.RECHARGE_NOTIFACT.toInteger()){
						// 充值通知
						ChatMessageVo newsMessageVo= JSONUtil.GetChatMessage(cursor.getString(messageColumnIndex));
						message = newsMessageVo.getText();
					}else {
						// Any type not listed above shows the not-supported string.
						message = context.getString(R.string.no_supprout);
					}
				}
				// Text containing expression codes is rendered as a spannable with images.
				// Expression messages are left unchanged above so they reach this check.
				if (ExpressionUtil.checkHasExpress(message)) {
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, message);
					((TextView) view.findViewById(R.id.tv_content)).setText(spannableString);
				} else {
					((TextView) view.findViewById(R.id.tv_content)).setText(message);
				}
				ImageView iamgevIcon = (ImageView) view.findViewById(R.id.iv_icon);
				if (null != store) {
					ImageLoaderWrapper.loadEunionIcon(context, store.getIcon_url(), iamgevIcon);
				}
			}
			
	}



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.im_main_item, null);
		return view;
	}

	/**
	 * Non-null user info caches the portrait URL and name under the query id, then redraws. Null
	 * info with a true result drops those entries. Null info with a false result leaves the cache
	 * unchanged.
	 */
	@Override
	public void onDownloadFinish(boolean result, NearbyUserInfo userInfo, String queryId) {
		if (userInfo != null) {
			loadingUrls.put(queryId, userInfo.getPortraitUrl());
			mIdNameCache.put(queryId, userInfo.getName());
			notifyDataSetChanged();
		}else if(result){
			loadingUrls.remove(queryId);
			mIdNameCache.remove(queryId);
		}
	}
	/**
	 * Success and failure both only redraw the list. The callback arguments are not read.
	 */
	@Override
	public void OnAttentionMerchantSuccessBack(
			List<EUnionMerchantVo> attentionmerchantvo, int is_new) {
		notifyDataSetChanged();
	}

	@Override
	public void OnAttentionMerchantFailureBack(String bacmsg) {
		notifyDataSetChanged();
	}
}
