/*
 * Binds a list of XMPP chat messages from a public account conversation to ListView rows, using
 * one layout for outgoing messages and another for incoming ones. getView picks the layout by
 * message orientation, and fullView fills a reused ViewHolder: the portrait, whether the timestamp
 * shows (based on the gap to the previous message), and one content block chosen by file type. Two
 * shared listeners read the message, or a business id, back from view tags to open detail screens,
 * web pages or the photo album, or to hand long-presses and resend requests to the host callback.
 * The message list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged or notifyDataSetChangedAndScrollToBottom.
 */
package com.lormelix.publicnumber.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.call.CallUtil;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.RechargeDetailActivity;
import com.lormelix.publicnumber.Vo.ChatMessageVo;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SpannableUtil;
import com.lormelix.widget.NewImageViewUtil;
import com.lormelix.xmpp.ExpressionUtil;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XMPPUtils.FileTypeEnum;
import com.lormelix.xmpp.XMPPUtils.MessageOrientationEnum;
import com.lormelix.xmpp.XMPPUtils.MessageStatusEnum;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 公共号适配器
 * 
 */

public class PublicChatAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Same list object the caller passed in; rows index it directly, and fullView also reads the
	 * entry before each position to decide timestamp visibility.
	 */
	private List<XMPPMessage> mMessageList;
	/**
	 * Receives long-press context menu requests and confirmed resends; both listeners call it
	 * without a null check, so it must be non-null.
	 */
	private OnXMPPMessageAdapterCallBack mAdapterCallBack;
	/**
	 * Sent as the PublicChatActivity.MERCHANT_ID extra when the portrait of an incoming message is
	 * tapped.
	 */
	private String mChatUri;
	/**
	 * Portrait for incoming rows; fullView overwrites it with a drawable URI when it is empty.
	 */
	private String receiverPortraitUrl;
	public static String TAG = "PublicChatAdapter";
	/**
	 * Built once in the constructor and shared by every text row, so link clicks in all rows go
	 * through the same handler.
	 */
	private SpannableUtil.MyUrlSpanCallBack spanCallBack;

	public CallUtil callUtil;

	/**
	 * Portrait for outgoing rows; fullView also replaces it with the placeholder drawable URI when
	 * it is empty.
	 */
	private String mMyPortraitUrl;
	/**
	 * Passed to PubliChatManger when the photo viewer is opened.
	 */
	private String userId;

	/**
	 * Stores the arguments as given and prepares the link-click handler before any row is bound.
	 */
	public PublicChatAdapter(Activity context, List<XMPPMessage> list,
			String userId,
			String mChatUri,
			OnXMPPMessageAdapterCallBack adapterCallBack,
			String mMyPortraitUrl,
			String receiverPortraitUrl) {
		mActivity = context;
		mMessageList = list;
		this.userId = userId;
		this.mChatUri = mChatUri;
		this.mMyPortraitUrl = mMyPortraitUrl;
		this.receiverPortraitUrl = receiverPortraitUrl;
		mAdapterCallBack = adapterCallBack;
		initSpanCallBack();
	}

	/**
	 * Handles link spans by type: 0 is ignored, 1 opens a web page and 2 opens a mail composer.
	 * Clicks are dropped while a popup from PopupWindowUtil is showing.
	 */
	private void initSpanCallBack() {
		spanCallBack = new SpannableUtil.MyUrlSpanCallBack() {

			@Override
			public void onSpanClick(String url, int type, View widget) {
				if (PopupWindowUtil.isPopupShow()) {
					return;
				}

				if (0 == type) {
					// 不在这儿处理
				} else if (1 == type) {// 网站
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}

					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(it);
				} else if (2 == type) {
					// The span text is treated as the address and wrapped in a mailto URI for
					// ACTION_SENDTO.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:" + url));
					mActivity.startActivity(intent);
				}

			}
		};
	}

	/**
	 * Unlike setReceiverPortraitUrl, this does not refresh the list, so the new portrait appears
	 * only on rows bound afterwards.
	 */
	public void setmMyPortraitUrl(String mMyPortraitUrl) {
		this.mMyPortraitUrl = mMyPortraitUrl;
	}

	public void setReceiverPortraitUrl(String receiverPortraitUrl) {
		this.receiverPortraitUrl = receiverPortraitUrl;
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the host screen, which handles the context menu and the actual resend.
	 */
	public interface OnXMPPMessageAdapterCallBack {
		void onMessageContextMenu(XMPPMessage message);

		void onResendMessage(XMPPMessage message);
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		XMPPMessage xmppMessage = mMessageList.get(position);
		return xmppMessage.getOrientation().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every ordinal that getItemViewType can return, hence the number of
		// orientation constants.
		return MessageOrientationEnum.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XMPPMessage xmppMessage = mMessageList.get(position);
		Log.i(TAG,
				"(xmppMessage.getType()" + xmppMessage.getType() + xmppMessage.getContent()
						+ xmppMessage.getMessageType()
				);
		// Only OUT uses the outgoing layout; every other orientation falls through to the incoming
		// layout.
		if (xmppMessage.getOrientation() == MessageOrientationEnum.OUT) {
			Log.i(TAG, "out");
			return getOutView(xmppMessage, position, convertView);
		} else {
			Log.i(TAG, "in");
			return getInView(xmppMessage, position, convertView);
		}
	}

	private View getInView(XMPPMessage xmppMessage, int position, View convertView) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; recycled rows are refilled by
			// fullView.
			convertView = View.inflate(mActivity, R.layout.publichat_in, null);
		}
		fullView(xmppMessage, position, convertView);
		return convertView;
	}

	private View getOutView(XMPPMessage xmppMessage, int position, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.publichat_out, null);
		}

		fullView(xmppMessage, position, convertView);
		return convertView;
	}

	/**
	 * Fills one row. The holder is created on first use and kept in the row tag, but its views are
	 * looked up again on every bind. Every content block is hidden first because a recycled row
	 * may still show the block from its previous message; then portrait, timestamp and exactly one
	 * content block are set for this message.
	 */
	private void fullView(XMPPMessage xmppMessage, int position, View convertView) {
		ViewHolder holder = null;
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
		holder.msgView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);

		holder.ll_chatimg = (LinearLayout) convertView.findViewById(R.id.ll_chatimg);
		holder.ll_chatexpress = (LinearLayout) convertView.findViewById(R.id.ll_chatexpress);
		holder.iv_warning = (ImageView) convertView.findViewById(R.id.iv_warning);
		holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
		holder.img = (NewImageViewUtil) convertView.findViewById(R.id.tv_chatimg);
		holder.publicchat_phone_in_ly = convertView.findViewById(R.id.publicchat_phone_in_ly);
		holder.publicchat_phone_in_iv = (ImageView) convertView.findViewById(R.id.publicchat_phone_in_iv);

		holder.chat_rechange_content = (TextView) convertView.findViewById(R.id.chat_rechange_content);
		holder.chat_qr_rechange = (LinearLayout) convertView.findViewById(R.id.chat_qr_rechange);

		holder.iv_express = (ImageView) convertView.findViewById(R.id.tv_express);
		//商户名字
		holder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name);
		//其当对象使用，创建时候先全部隐藏
		holder.ll_chatimg.setVisibility(View.GONE);
		holder.img.LoderImageviewnull();

		holder.iv_express.setImageBitmap(null);
		holder.ll_chatexpress.setVisibility(View.GONE);
		holder.msgView.setVisibility(View.GONE);
		holder.iv_warning.setVisibility(View.GONE);
		holder.iv_tip.setVisibility(View.GONE);
		holder.chat_qr_rechange.setVisibility(View.GONE);
		holder.publicchat_phone_in_ly.setVisibility(View.GONE);
		//增量 非富文本显示使用参数
		holder.chat_ower_share = convertView.findViewById(R.id.chat_ower_share);
		holder.show_yun_lin_ly = convertView.findViewById(R.id.show_yun_lin_ly);
		holder.show_yun_tx = (TextView) convertView.findViewById(R.id.show_yun_tx);
		holder.show_yun_iv = (ImageView) convertView.findViewById(R.id.show_yun_iv);
		holder.show_yun_more_rl = (RelativeLayout) convertView.findViewById(R.id.show_yun_more_rl);

		// Outgoing rows always show the user's portrait, and a warning icon only when sending
		// failed.
		if (xmppMessage.getOrientation() == MessageOrientationEnum.OUT) {// 自己发出，右边显示

			holder.iv_portrait.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mMyPortraitUrl)) {
				// The field itself is overwritten, so later rows reuse the placeholder without
				// testing again.
				mMyPortraitUrl = "drawable://" + R.drawable.publichat_bg_head;
			}
			ImageLoaderWrapper.loadEunionIcon(mActivity, mMyPortraitUrl, holder.iv_portrait);
			holder.iv_portrait.setTag(xmppMessage);
			holder.iv_portrait.setOnClickListener(onClickListener);
			// The failed message goes into the warning icon's tag so the click handler knows what
			// to resend; otherwise tag and listener are cleared so a recycled row cannot resend an
			// older message.
			if (xmppMessage.getSendStatus() == MessageStatusEnum.FAILED) {
				holder.iv_warning.setTag(xmppMessage);
				holder.iv_warning.setVisibility(View.VISIBLE);
				holder.iv_warning.setOnClickListener(onClickListener);
			} else {
				holder.iv_warning.setTag(null);
				holder.iv_warning.setVisibility(View.GONE);
				holder.iv_warning.setOnClickListener(null);
			}
			if (null != holder.iv_tip) {
				holder.iv_tip.setVisibility(View.GONE);
			}
			// Sender name is hidden for outgoing rows; incoming rows leave it as the layout or
			// previous bind set it.
			holder.tv_sender_name.setVisibility(View.GONE);


		} else { // 别人发的，左边显示
			holder.iv_portrait.setVisibility(View.VISIBLE);
			holder.iv_portrait.setTag(xmppMessage);
			holder.iv_portrait.setOnClickListener(onClickListener);
			if (TextUtils.isEmpty(receiverPortraitUrl)) {
				receiverPortraitUrl = "drawable://" + R.drawable.publichat_bg_head;
			}

			ImageLoaderWrapper.loadEunionIcon(mActivity, receiverPortraitUrl, holder.iv_portrait);

			if (null != holder.iv_tip) {
				holder.iv_tip.setVisibility(View.GONE);
			}

		}

		// The first row always shows its time. Later rows hide it when less than 60,000 ms passed
		// since the previous message: 45 seconds apart gives 45,000 and hides it, 90 seconds gives
		// 90,000 and shows it. A negative gap also hides it.
		if (position >= 1 && null != mMessageList.get(position - 1)) {
			Date dateFirst = xmppMessage.getServerDateTime();
			Date dateSecond = mMessageList.get(position - 1).getServerDateTime();
			if (null != dateFirst && null != dateSecond) {
				long time = dateFirst.getTime() - dateSecond.getTime();
				// 如果两条消息的时间间隔小于一分钟，则不显示时间
				if (time < 60 * 1000) {
					holder.dateView.setVisibility(View.GONE);
				} else {
					holder.dateView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.dateView.setVisibility(View.VISIBLE);
		}

		Date sendDate = xmppMessage.getServerDateTime();
		Date receiveDate = xmppMessage.getDateTime();
		// Prefers server time, then the local date, and hides the label when neither exists.
		if (null != xmppMessage.getServerDateTime())
			holder.dateView.setText(DateUtils.getDateText(sendDate));
		else if (null != receiveDate) {
			holder.dateView.setText(DateUtils.getDateText(receiveDate));
		} else {
			holder.dateView.setVisibility(View.GONE);
		}

		// Only one branch runs; each sets the visibility of every content block again so the row
		// matches its type.
		FileTypeEnum type = xmppMessage.getFileType();
		if (type == FileTypeEnum.MESSAGE) {// 消息
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);

			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			String msgText = xmppMessage.getContent();
			// Incoming content is a JSON string parsed into ChatMessageVo and only its text is
			// shown; outgoing content is shown as stored.
			if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
				ChatMessageVo chatmessage = JSONUtil.GetChatMessage(xmppMessage.getContent());
				msgText = chatmessage.getText();
			}
			holder.msgView.setVisibility(View.VISIBLE);
			// Expression codes are turned into images first, then links are spanned on the result;
			// LinkMovementMethod is needed for those spans to react to taps.
			if (ExpressionUtil.checkHasExpress(msgText)) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(mActivity, msgText);
				spannableString = SpannableUtil.getSpannableString(spannableString, spanCallBack);
				holder.msgView.setText(spannableString);
				holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				SpannableString spannableString = SpannableUtil.getSpannableString(msgText, spanCallBack);
				holder.msgView.setText(spannableString);
				holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else if (type == FileTypeEnum.PHOTO) {// 普通图片
			holder.ll_chatimg.setVisibility(View.VISIBLE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.GONE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			// Incoming photos use the dedicated picture layout and hide the portrait and time;
			// outgoing photos use the image widget in the bubble.
			if (xmppMessage.getOrientation() == MessageOrientationEnum.IN) {
				holder.img.setVisibility(View.GONE);
				holder.publicchat_phone_in_ly.setVisibility(View.VISIBLE);
				holder.iv_portrait.setVisibility(View.GONE);
				holder.publicchat_phone_in_iv.setTag(R.id.tv_chatcontent,
						xmppMessage);
				holder.publicchat_phone_in_iv.setOnClickListener(onClickListener);
				holder.dateView.setVisibility(View.GONE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
				holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			}

			// The message is kept under the tv_chatcontent key because the click handler for
			// tv_chatimg reads it from there.
			holder.img.setTag(R.id.tv_chatcontent, xmppMessage);
			holder.img.setOnClickListener(onClickListener);
			holder.img.setOnLongClickListener(msgOnLongClickListener);

			String path = xmppMessage.getFilePath();
			if (xmppMessage.getOrientation() == MessageOrientationEnum.IN) {
				ChatMessageVo chatmessage = JSONUtil.GetChatMessage(xmppMessage.getContent());
				path = chatmessage.getUrl();
			}
			if (!TextUtils.isEmpty(path)) {
				String url = "";
				if (path.startsWith("http")) {
					url = path;
					holder.img.LoderImageview(url, xmppMessage);

				} else {
					url = "file://" + path;
					holder.img.LoderImageview(url, xmppMessage);
				}

			}

			// Loads the same path into the incoming picture view with a placeholder and error
			// image, whichever orientation the message has.
			ImageManager.getImageLoader().loadImage(mActivity, path, new Options.Builder()
					.setErrorId(R.drawable.publichat_sendpic)
					.setPlaceholderId(R.drawable.publichat_sendpic)
					.build(), holder.publicchat_phone_in_iv);


		} else if (type == FileTypeEnum.EXPRESS) {// 表情
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.VISIBLE);
			holder.iv_express.setImageBitmap(null);
			holder.msgView.setVisibility(View.GONE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			String msgText = xmppMessage.getContent();
			holder.chat_qr_rechange.setVisibility(View.GONE);
			if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
				ChatMessageVo chatmessage = JSONUtil.GetChatMessage(xmppMessage.getContent());
				msgText = chatmessage.getText();
			}
			// Only big expressions are drawn. A resource of -1 leaves the expression area visible
			// but empty; -2 replaces it with the no_expression_tip text; any other value is loaded
			// as the image.
			if (ExpressionUtil.isBigExpression(msgText)) {
				int expressRes = ExpressionUtil.getExpressionResource(msgText);
				if (-1 != expressRes) {
					if (-2 == expressRes) {
						holder.img.setVisibility(View.GONE);
						msgText = mActivity.getResources().getString(
								R.string.no_expression_tip);
						holder.ll_chatexpress.setVisibility(View.GONE);
						holder.iv_express.setImageBitmap(null);
						holder.msgView.setVisibility(View.VISIBLE);
						holder.msgView.setText(msgText);
					} else {
						holder.ll_chatexpress.setVisibility(View.VISIBLE);
						holder.iv_express.setImageBitmap(null);
						holder.msgView.setVisibility(View.GONE);

						holder.iv_express.setTag(R.id.tv_chatcontent, xmppMessage);
						// No click action, but a long press still opens the context menu through
						// the message stored in the tag.
						holder.iv_express.setOnClickListener(null);
						holder.iv_express.setOnLongClickListener(msgOnLongClickListener);

						ImageManager.getImageLoader().loadImage(mActivity, expressRes, holder.iv_express);
					}
				}
			}
		} else if (type == FileTypeEnum.UNKNOW) {
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);

			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			// Unknown types show the no_supprout string instead of their content.
			holder.msgView.setText(mActivity.getString(R.string.no_supprout));

		} else if (type == FileTypeEnum.NOTIFACT) {
			// A notice card: the parsed text goes into the card and the business id goes into the
			// card's tag, which the click handler sends as order_id.
			ChatMessageVo chatVo = JSONUtil.GetChatMessage(xmppMessage.getContent());
			String msgBody = chatVo.getText();
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.VISIBLE);
			holder.chat_qr_rechange.setTag(chatVo.getBusiness_id());
			holder.chat_qr_rechange.setOnClickListener(onClickListener);
			holder.chat_rechange_content.setText(msgBody);
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.GONE);
			holder.iv_tip.setVisibility(View.GONE);
		} else if (type == FileTypeEnum.NOTIFACT_PIC_TEXT) {
			holder.dateView.setVisibility(View.GONE);
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_portrait.setVisibility(View.GONE);
			holder.iv_express.setImageBitmap(null);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.GONE);
			holder.chat_ower_share.setVisibility(View.VISIBLE);
			holder.iv_tip.setVisibility(View.GONE);

			holder.show_yun_lin_ly.setVisibility(View.VISIBLE);
			holder.show_yun_tx.setVisibility(View.VISIBLE);
			holder.show_yun_iv.setVisibility(View.VISIBLE);
			holder.show_yun_more_rl.setVisibility(View.VISIBLE);
			holder.chat_ower_share.setTag(xmppMessage);
			holder.show_yun_iv.setTag(xmppMessage);
			//显示图片内容
			ChatMessageVo chatVo = JSONUtil.GetChatMessage(xmppMessage.getContent());
			// The image and the more-row are clickable only when the message carries a redirect
			// link; otherwise their listeners are removed.
			if (!TextUtils.isEmpty(chatVo.getRedirect_link())) {
				holder.show_yun_more_rl.setTag(xmppMessage);
				holder.show_yun_iv.setTag(xmppMessage);
				holder.show_yun_iv.setOnClickListener(onClickListener);
				holder.show_yun_more_rl.setOnClickListener(onClickListener);

			} else {
				holder.show_yun_more_rl.setTag(null);
				holder.show_yun_iv.setOnClickListener(null);
				holder.show_yun_more_rl.setOnClickListener(null);
			}
			holder.show_yun_tx.setText(chatVo.getText());
			// The image is the screen width minus 54 pixels wide and half that high: on a 1080
			// wide screen it becomes 1026 by 513.
			int width = ContextUtils.getScreenWidth(mActivity);
			ViewGroup.LayoutParams para = holder.show_yun_iv.getLayoutParams();
			para.height = (width - 54) / 2;
			para.width = width - 54;
			holder.show_yun_iv.setLayoutParams(para);
			ImageManager.getImageLoader().loadImage(mActivity, chatVo.getUrl(), new Options.Builder()
					.setErrorId(R.drawable.chat_thumbnail_default)
					.setPlaceholderId(R.drawable.chat_thumbnail_default)
					.build(), holder.show_yun_iv);


		} else if (type == FileTypeEnum.RECHARGE_NOTIFACT) {
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);

			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			String msgText = xmppMessage.getContent();
			if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
				ChatMessageVo chatmessage = JSONUtil.GetChatMessage(xmppMessage.getContent());
				msgText = chatmessage.getText();
			}
			holder.msgView.setVisibility(View.VISIBLE);
			if (ExpressionUtil.checkHasExpress(msgText)) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(mActivity, msgText);
				spannableString = SpannableUtil.getSpannableString(spannableString, spanCallBack);
				holder.msgView.setText(spannableString);
				holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				SpannableString spannableString = SpannableUtil.getSpannableString(msgText, spanCallBack);
				holder.msgView.setText(spannableString);
				holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {// 其他类型,暂不支持
			holder.ll_chatimg.setVisibility(View.GONE);
			holder.img.LoderImageviewnull();
			holder.iv_express.setImageBitmap(null);
			holder.chat_ower_share.setVisibility(View.GONE);
			holder.ll_chatexpress.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.iv_tip.setVisibility(View.GONE);
			holder.publicchat_phone_in_ly.setVisibility(View.GONE);
			holder.chat_qr_rechange.setVisibility(View.GONE);
			holder.msgView.setOnLongClickListener(msgOnLongClickListener);
			holder.msgView.setTag(R.id.tv_chatcontent, xmppMessage);

			holder.msgView.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.msgView.setVisibility(View.VISIBLE);
			holder.msgView.setText(mActivity.getString(R.string.no_supprout));
		}
	}

	/**
	 * Kept in each row's tag so a recycled row reuses one holder; its fields are reassigned on
	 * every bind.
	 */
	private static class ViewHolder {
		private TextView dateView;
		private TextView msgView;
		private ImageView iv_portrait;
		private ImageView iv_express;
		private ImageView iv_warning;
		private ImageView iv_tip;
		private LinearLayout ll_chatimg;
		private NewImageViewUtil img;
		private LinearLayout ll_chatexpress;
		ImageView publicchat_phone_in_iv;
		TextView tv_sender_name;
		View publicchat_phone_in_ly;

		LinearLayout chat_qr_rechange;
		TextView chat_rechange_content;

		//为了整合后 能显示图文，使用增量参数进行显示

		View chat_ower_share;
		View show_yun_lin_ly;
		TextView show_yun_tx;
		ImageView show_yun_iv;
		RelativeLayout show_yun_more_rl;
	}

	/**
	 * Reads the message from the tv_chatcontent tag key, where fullView stores it for text, photo
	 * and expression views; returning true consumes the press so no click follows.
	 */
	private View.OnLongClickListener msgOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			XMPPMessage msg = (XMPPMessage) v.getTag(R.id.tv_chatcontent);
			mAdapterCallBack.onMessageContextMenu(msg);
			return true;
		}
	};
	/**
	 * One listener for all tappable views; it branches on the view id and reads its data from the
	 * tag fullView set for that view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			//点击头像公共号的详情回跳转的功能
			int ViewId = view.getId();
			// The portrait tag holds the message: incoming opens the merchant summary for
			// mChatUri, outgoing opens the user's own profile.
			if (ViewId == R.id.iv_portrait) {
				XMPPMessage chatMsg = (XMPPMessage) view.getTag();
				if (chatMsg.getOrientation() == MessageOrientationEnum.IN) {// 别人发的，左边显示
					Intent eu_intent = new Intent(mActivity, EUnionSummaryActivity.class);
					eu_intent.putExtra(PublicChatActivity.MERCHANT_ID, mChatUri);
					mActivity.startActivity(eu_intent);
				} else {
					Intent intent = new Intent(mActivity, UserInfoActivity.class);
					mActivity.startActivity(intent);
				}
			} else if (view.getId() == R.id.show_yun_more_rl) {
				XMPPMessage yunmessage = (XMPPMessage) view.getTag();
				ChatMessageVo chatVo = JSONUtil.GetChatMessage(yunmessage.getContent());
				String url = chatVo.getRedirect_link();
				AppContextUtils.openTitleUrlInWebview(mActivity, url, mActivity.getString(R.string.hotapp_team), 1, "");
			} else if (view.getId() == R.id.show_yun_iv) {
				XMPPMessage yunmessage = (XMPPMessage) view.getTag();
				ChatMessageVo chatVo = JSONUtil.GetChatMessage(yunmessage.getContent());
				String url = chatVo.getRedirect_link();
				AppContextUtils.openTitleUrlInWebview(mActivity, url, mActivity.getString(R.string.hotapp_team), 1, "");
			} else if (ViewId == R.id.chat_qr_rechange) {
				String order_id = (String) view.getTag();
				Intent intent = new Intent(mActivity, RechargeDetailActivity.class);
				intent.putExtra("order_id", order_id);
				mActivity.startActivity(intent);
			} else if (ViewId == R.id.iv_warning) {
				// Confirmed through a dialog first; only a positive choice asks the host to resend
				// the message captured here.
				final XMPPMessage xmppMessage = (XMPPMessage) view.getTag();
				DialogUtil.show(mActivity, mActivity.getString(R.string.is_resend_msg),
						new DialogUtil.OnDialogclickListenr() {
							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									mAdapterCallBack.onResendMessage(xmppMessage);
								}
							}
						}
				);
			} else if (ViewId == R.id.tv_chatimg
					||
					ViewId == R.id.publicchat_phone_in_iv) {
				XMPPMessage xmppMessage = (XMPPMessage) view.getTag(R.id.tv_chatcontent);
				// The fetched list is cleared and only the tapped message is added, so the album
				// built below holds that one photo and index stays 0.
				List<XMPPMessage> list = PubliChatManger.getPhotoXMPPMessageList(mActivity, userId, xmppMessage.getRosterNumber());
				list.clear();
				list.add(xmppMessage);
				// 获取相册图片的数据
				ArrayList<AlbumPhotoInfo> mAlbumPhotoList = new ArrayList<AlbumPhotoInfo>();
				int index = 0;
				if (null != list && list.size() > 0) {
					Collections.reverse(list);//要不然,会相反
					for (int i = 0; i < list.size(); i++) {
						if (xmppMessage.getId() == list.get(i).getId()) {
							index = i;
						}

						AlbumPhotoInfo albumPhotoinfo = new AlbumPhotoInfo();
						String path = "";
						// Incoming photos take the url from the tapped message's JSON; outgoing
						// ones fall back from the file path to the original file path when the
						// first is empty.
						if (xmppMessage.getOrientation() == XMPPUtils.MessageOrientationEnum.IN) {
							ChatMessageVo chatmessage = JSONUtil.GetChatMessage(xmppMessage.getContent());
							path = chatmessage.getUrl();
						} else {
							path = list.get(i).getFilePath();
							if (TextUtils.isEmpty(path)) {
								path = list.get(i).getOriginalFilePath();
							}
						}

						String url = "";
						if (path.startsWith("http")) {
							url = path;
							albumPhotoinfo.setPhotourl(url);
						} else {
							url = "file://" + path;
							albumPhotoinfo.setPhotourl(url);
						}
						mAlbumPhotoList.add(albumPhotoinfo);

					}
				}
				// from_detail_activity, the photo list, the start index, the source tag and a flag
				// disallowing click-to-finish are passed to AlbumPhotoActivity.
				Bundle b = new Bundle();
				Intent intent = new Intent(mActivity, AlbumPhotoActivity.class);
				b.putBoolean("from_detail_activity", true);
				b.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST,
						mAlbumPhotoList);
				b.putInt(AlbumPhotoActivity.EXTRA_SETICON, index);
				b.putString(AlbumPhotoActivity.FROMTYPE, "publicChatActivity");
				b.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);
				intent.putExtras(b);
				mActivity.startActivity(intent);
			}

		}

	};

	/**
	 * Refreshes the rows and then selects the last one so the newest message is in view; an empty
	 * list only refreshes.
	 */
	public void notifyDataSetChangedAndScrollToBottom(ListView listview) {
		super.notifyDataSetChanged();
		if (mMessageList.size() >= 1)
			listview.setSelection(mMessageList.size() - 1);
	}
}
