package com.lormelix.adapter;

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
import com.lormelix.avchat.constant.AVChatContentVo;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.BadgeViewUtil;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.XMPPUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * Builds one conversation row. Names and avatars not in the local cache are fetched once per
 * number, and onDownloadFinish refreshes the list.
 */
public class XMPPContactCursorAdapter extends CursorAdapter implements ContactOperationUtil.OnDownLoadUserInfoListener {

	private final String TAG = XMPPContactCursorAdapter.class.getName();
	/**
	 * Both maps are keyed by number. A value of "" means a download has been requested but no
	 * answer has arrived yet.
	 */
	private final HashMap<String, String> mIdNameCache;
	private final HashMap<String, String> loadingUrls;

	private User mLoginUser;
	private AndroidConfiguration configuration;
	private final ContactOperationUtil contactOperationUtil;

	public XMPPContactCursorAdapter(Context context, ListView listView, Cursor c) {
		super(context, c);
		conf = new AndroidConfiguration(context);
		mIdNameCache = new HashMap<String, String>();
		loadingUrls = new HashMap<String, String>();
		configuration = new AndroidConfiguration(context);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		contactOperationUtil = new ContactOperationUtil(context);
	}

	private final Configuration conf;

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		int nameColumnIndex = cursor.getColumnIndex("ROSTERNAME");
		int numberColumnIndex = cursor.getColumnIndex("ROSTERNUMBER");
		int messageColumnIndex = cursor.getColumnIndex("LASTMESSAGE");
		int chatTimeColumnIndex = cursor.getColumnIndex("LASTCHATTIME");
		int mesCountColumnIndex = cursor.getColumnIndex("UNREADMESSAGECOUNT");
		int fileTypeIndex = cursor.getColumnIndex("FILETYPE");
		int unreadCountIndex = cursor.getColumnIndex("UNREADMESSAGECOUNT");
		int groupIdIndex = cursor.getColumnIndex("GROUPID");
		int messageTypeIndex = cursor.getColumnIndex("MESSAGETYPE");
		int originationIndex = cursor.getColumnIndex("ORIENTATION");
		int contactIndex = cursor.getColumnIndex("CONTACTID");
		int textTypeIndex = cursor.getColumnIndex("TEXT_TYPE");
		String number = cursor.getString(numberColumnIndex);
		String name = TaldazoCacheData.getDisplayNameInCache(context, number,
				LoginUserManager.getLoginedUserId(conf));
		// The team account and the user's own number (synced web messages) get fixed titles before
		// any other name is used.
		if (number.equals(mContext.getString(R.string.hotapp_team_id))) {// IM团队
			name = context.getResources().getString(R.string.hotapp_team);
		}
		if (number.equals(mLoginUser.getUserId())) {// web同步消息消息标题
			name = context.getResources().getString(R.string.web_my_pc);
		}
		if (TextUtils.isEmpty(name)) {
			name = cursor.getString(nameColumnIndex);
		}
		String message = cursor.getString(messageColumnIndex);
		String textType = cursor.getString(textTypeIndex);
		int draftIndex = cursor.getColumnIndex("DRAFT");
		int contactId = cursor.getInt(contactIndex);
		int messageCount = cursor.getInt(mesCountColumnIndex);
		int fileTypeEnum = cursor.getInt(fileTypeIndex);
		final int unreadCount = cursor.getInt(unreadCountIndex);
		String groupId = cursor.getString(groupIdIndex);
		int packetType = cursor.getInt(messageTypeIndex);
		String originationleEnum = cursor.getString(originationIndex);

		// Verification messages hold a marker prefix instead of readable text. The direction
		// decides whether the wording is for a sent or a received request.
		if (XMPPUtils.PacketTypeEnum.valueOf(packetType) == XMPPUtils.PacketTypeEnum.VERIFY) {
			if (message.startsWith("#Request#")) {
				if (originationleEnum.equals(XMPPUtils.MessageOrientationEnum.IN.toString())) {
					message = context.getString(R.string.frend_request_ing);
				} else {
					message = context.getString(R.string.friend_request_send);
				}
			} else if (message.startsWith("#Accept#")) {
				if (originationleEnum.equals(XMPPUtils.MessageOrientationEnum.OUT.toString())) {// 请求等到通过
					message = context.getString(R.string.friend_reponse_success, name);
				} else {// 收到的消息
					message = context.getString(R.string.friend_request_success);
				}
			} else if (message.startsWith("#Deny#")) {// 拒绝消息
				if (originationleEnum.equals(XMPPUtils.MessageOrientationEnum.OUT.toString())) {// 请求等到通过
					message = context.getString(R.string.friend_response_reject, name);
				} else {
					message = context.getString(R.string.friend_request_reject);
				}
			} else if (message.startsWith("#block#")) {// 拉黑消息
				message = context.getString(R.string.friend_msg_sentandreject);
			}

		}
		// Group rows always show the group name, whatever was resolved above.
		if (groupId != null) {
			name = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
		} else {
			if (TextUtils.isEmpty(name)) {
				String newName = TaldazoCacheData.getDisplayNameInCache(mContext, number,
						LoginUserManager.getLoginedUserId(conf));
				if (TextUtils.isEmpty(newName)) {
					newName = mIdNameCache.get(number);
				}
				if (TextUtils.isEmpty(newName)) {
					// The "" marker is stored before the download starts. Rebinds that happen
					// before the callback then skip the request and show the number.
					if (!mIdNameCache.containsKey(number)) {
						if (!loadingUrls.containsKey(number)) {
							loadingUrls.put(number, "");
						}
						mIdNameCache.put(number, "");
						contactOperationUtil.downloadUserInfo(mContext, LoginUserManager.getLoginedUserId(conf),
								number, XMPPContactCursorAdapter.this);
					}
					name = number;
				} else {
					name = newName;
				}
			}
		}

		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		Date date = new Date(cursor.getLong(chatTimeColumnIndex));

		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		if (unreadCount > 0) {
			tv_count.setVisibility(View.VISIBLE);
			// Counts above 99 show the capped badge text.
			if (unreadCount > 99) {
				tv_count.setText(BadgeViewUtil.MAX_COUNT);
			} else {
				tv_count.setText(String.valueOf(unreadCount));
			}
		} else {
			tv_count.setVisibility(View.INVISIBLE);
		}

		((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.getDateText(date));

		String rosterName = cursor.getString(nameColumnIndex);

		if (!TextUtils.isEmpty(groupId)) {
			if (TextUtils.isEmpty(rosterName)) {
				rosterName = "";
			} else {
				rosterName += " : ";
			}
		}
		TextView tv_draft = (TextView) view.findViewById(R.id.tv_draft);
		tv_draft.setVisibility(View.GONE);// 隐藏
		String draft = cursor.getString(draftIndex);
		// A draft takes priority over every type-specific summary below.
		if (draft != null && !draft.equals("")) {
			message = context.getString(R.string.im_draft) + "  " + draft;
			tv_draft.setVisibility(View.GONE);
		} else {
			// Photo and voice are decided by file type before textType is looked at.
			if (fileTypeEnum == XMPPUtils.FileTypeEnum.PHOTO.toInteger()) {
				if ("platform".equals(textType)) {// 平台图片消息
					message = context.getString(R.string.publi_chat_chat_name_uno);
				} else {
					message = context.getString(R.string.im_image);
				}

			} else if (fileTypeEnum == XMPPUtils.FileTypeEnum.VOICE.toInteger()) {
				message = context.getString(R.string.im_voice);
			} else if ("location".equals(textType)) {
				message = context.getString(R.string.im_location);
			} else if ("linkurl".equals(textType)) {
				message = context.getString(R.string.share_Url);
			} else if ("ad".equals(textType)) {
				message = context.getString(R.string.share_Url);
			} else if ("friendcard".equals(textType)) {
				message = context.getString(R.string.chat_friendcard);
			} else if ("transfer".equals(textType)) {
				message = context.getString(R.string.exchange_transfer);
			} else if ("merchant_share".equals(textType)) {
				message = context.getString(R.string.share_Url);
			} else if ("web_linkurl".equals(textType)) {
				message = context.getString(R.string.share_Url);
			} else if ("eunion_share".equals(textType)) {
				EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
				// The raw column is parsed here, because message may already have been rewritten
				// by the verification branch.
				eUnionMerchantVo = JSONUtil.GetEunioWebJason(cursor.getString(messageColumnIndex));
				if (XMPPUtils.MessageOrientationEnum.OUT.toString().equals(originationleEnum)) {
					message = context.getString(R.string.eunion_recommended_to_other, eUnionMerchantVo.getName());
				} else {
					message = name + context.getString(R.string.eunion_recommended_other_to_self,
							eUnionMerchantVo.getName());
				}
				// In a group, the wording depends on whether the sender number is the logged-in
				// user. This replaces the direction-based text above.
				if (!TextUtils.isEmpty(groupId)) {
					if (mLoginUser.getUserId().equals(number)) {
						message = context.getString(R.string.eunion_recommended_to_other, eUnionMerchantVo.getName());
					} else {
						message = name + context.getString(R.string.eunion_recommended_other_to_self,
								eUnionMerchantVo.getName());
					}
				}
			} else if ("redpacket".equals(textType)) {
				message = context.getString(R.string.redpacket_redpackt);
			} else if ("avchat".equals(textType)) {
				AVChatContentVo vo = new AVChatContentVo();
				// Here message still holds the raw column text unless the verification branch
				// changed it.
				vo = JSONUtil.GetAVChat(message);
				if ("AUDIO".equals(vo.getAVChatType())) {
					message = context.getString(R.string.chat_audio);
				} else {
					message = context.getString(R.string.chat_vide);
				}
			}
		}
		if (ExpressionUtil.checkHasExpress(message)) {
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, message);
			((TextView) view.findViewById(R.id.tv_content)).setText(spannableString);
		} else {
			// When there are no expressions, the team row always shows the team name instead of
			// the last message.
			if (number.equals(mContext.getString(R.string.hotapp_team_id))) {
				((TextView) view.findViewById(R.id.tv_content)).setText(context.getString(R.string.hotapp_team));
			} else {
				((TextView) view.findViewById(R.id.tv_content)).setText(message);
			}
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		if (groupId != null) {
			// The default portrait is set first, so a recycled row does not keep the previous
			// row's picture while the group icon loads.
			imageView.setImageResource(R.drawable.group_default_portrait);
			String mgroupUrl = GroupDataManager.getGroupIcon(mContext, groupId);
			if (TextUtils.isEmpty(mgroupUrl)) {
				mgroupUrl = "drawable://" + R.drawable.group_default_portrait;
			}
			ImageLoaderWrapper.loadGroupHeadPortrait(context, mgroupUrl, imageView);
		} else {
			if (number.equals(mContext.getString(R.string.hotapp_team_id))) {
				imageView.setImageResource(R.drawable.icon);
			} else if (number.equals(mLoginUser.getUserId())) {
				imageView.setImageResource(R.drawable.chat_cp);
			} else if ("platform".equals(textType)) {
				((TextView) view.findViewById(R.id.tv_name)).setText(mContext.getString(R.string.eunion));
				imageView.setImageResource(R.drawable.tab_im_union);
			} else {
				String urlAvatar = TaldazoCacheData.getContactIconCache(mContext, number,
						LoginUserManager.getLoginedUserId(conf));
				if (TextUtils.isEmpty(urlAvatar)) {
					// Falls back to a portrait URL delivered by an earlier download. "" means the
					// download is still pending.
					urlAvatar = loadingUrls.get(number);
				}
				if (TextUtils.isEmpty(urlAvatar)) {
					// The name lookup above may already have added this key, so a number is
					// requested at most once across both paths.
					if (!loadingUrls.containsKey(number)) {
						loadingUrls.put(number, "");
						contactOperationUtil.downloadUserInfo(mContext,
								LoginUserManager.getLoginedUserId(conf), number, this);
					}
					imageView.setImageResource(R.drawable.bg_head);
				} else {
					ImageLoaderWrapper.loadHeadPortrait(context, urlAvatar, imageView);
				}

			}
		}

	}

	@Override
	public View newView(Context context, Cursor arg1, ViewGroup arg2) {
		View view = View.inflate(context, R.layout.im_main_item, null);
		return view;
	}

	@Override
	public void onDownloadFinish(boolean result, NearbyUserInfo userInfo, String mQueryId) {
		if (userInfo != null) {
			String mLoadingUrl = userInfo.getPortraitUrl();
			loadingUrls.put(mQueryId, mLoadingUrl);
			mIdNameCache.put(mQueryId, userInfo.getName());
			notifyDataSetChanged();
		} else if (result) {
			loadingUrls.remove(mQueryId);
			mIdNameCache.remove(mQueryId);
		}
	}
}
