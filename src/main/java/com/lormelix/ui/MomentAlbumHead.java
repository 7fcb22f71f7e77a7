/*
 * Drives the header view above a moments list, either for a friend (userInfo1 set) or otherwise
 * from userInfo. It fills in the name and portrait and keeps tappable tip views for moments that
 * failed to send, keyed by message id. A single further tip sums up new comments and likes, with
 * the first sender's icon. Clicks are routed by view id: the portrait opens the album list, the
 * background leads to cover changing on the user's own header, a failed-send tip hands its
 * MomentsInfo to the OnResendMoment listener, and the new-message tip opens CommentLaudActivity
 * with a copy of the list and then clears it.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.base.MomentsInterface;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.ui.view.ImageTextView;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.UserNameIconUtil;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 动态包括自己或者朋友，相册的头部
 */
public class MomentAlbumHead implements View.OnClickListener, ContactOperationUtil.OnDownLoadUserInfoListener {
	
	/**
	 * Request code passed to startActivityForResult when ChangeCoverActivity is opened, so the
	 * host activity's result handling can match it.
	 */
	public static final int REQUEST_CODE_CHANGE_COVER=2001;
	private View mHeaderView;
	private ImageView iv_head_bg;
	private ImageView iv_head_icon;
	private TextView tv_head_bg_tip;
	private TextView tv_head_name;
	private LinearLayout view_msg_tips;
	/**
	 * Last value passed to setbackground.
	 */
	private String bgUrl;
	/**
	 * Set true when the new-message tip is opened; callers read it through isIsRefresh.
	 */
	private boolean IsRefresh=false;
	private LinearLayout ly_moments_show;

	/**
	 * 构造方法需要的参数：上下文，headerView，朋友的信息（显示朋友时不为null），当前用户信息（显示自己时使用）
	 * 
	 * @param mContext
	 * @param mHeaderView
	 * @param userInfo1
	 * @param userInfo
	 */
	public MomentAlbumHead(Activity mContext, View mHeaderView, CloudContact userInfo1, UserInfo userInfo) {
		super();
		this.mContext = mContext;
		this.mHeaderView = mHeaderView;
		this.userInfo1 = userInfo1;
		this.userInfo = userInfo;
		// userNameIconUtil resolves icon URLs for comment and like senders in addNewMsgView.
		userNameIconUtil = UserNameIconUtil.getUserNameIconUtil(mContext);
		initView();
	}

	private Activity mContext;
	// 朋友的信息，显示自己时为null
	private CloudContact userInfo1;
	// 如果显示自己，为当前用户信息
	private UserInfo userInfo;

	protected UserNameIconUtil userNameIconUtil;

	public boolean isIsRefresh() {
		return IsRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		IsRefresh = isRefresh;
	}

	private MomentsInterface.OnResendMoment onResendMoment;

	public void setOnResendMoment(MomentsInterface.OnResendMoment onResendMoment) {
		this.onResendMoment = onResendMoment;
	}

	private void initView() {
		iv_head_bg = (ImageView) mHeaderView.findViewById(R.id.iv_head_bg);
		iv_head_icon = (ImageView) mHeaderView.findViewById(R.id.iv_head_icon);
		tv_head_bg_tip = (TextView) mHeaderView.findViewById(R.id.tv_head_bg_tip);
		ly_moments_show = (LinearLayout) mHeaderView.findViewById(R.id.ly_moments_show);
		tv_head_name=(TextView) mHeaderView.findViewById(R.id.tv_head_name);
		// A non-null friend contact selects the friend branch; otherwise userInfo is dereferenced,
		// so one of the two must be non-null.
		if (userInfo1!=null) {
			tv_head_name.setText(userInfo1.getUsername());
			String url;
			if (TextUtils.isEmpty(userInfo1.getThumbPortraitUrl())) {
				url="drawable://"+R.drawable.bg_head;
			}else {
				url=userInfo1.getThumbPortraitUrl();
			}
			ImageLoaderWrapper.loadHeadPortrait(mContext, url, iv_head_icon);
			// ly_moments_show is hidden for a friend and shown in the other branch.
			ly_moments_show.setVisibility(View.GONE);
		}else {
			ly_moments_show.setVisibility(View.VISIBLE);
			tv_head_name.setText(userInfo.getName());
			String url;
			if (TextUtils.isEmpty(userInfo.getPortrait_thumbnail_url())) {
				url="drawable://"+R.drawable.bg_head;
			}else {
				url=userInfo.getPortrait_thumbnail_url();
			}
			ImageLoaderWrapper.loadHeadPortrait(mContext, url, iv_head_icon);
		}
		view_msg_tips = (LinearLayout) mHeaderView.findViewById(R.id.view_msg_tips);
		// The new-message tip is created once, given NEW_MSG_VIEW_ID so onClick can tell it apart,
		// and stays hidden until addNewMsgView has entries to show.
		newMsgView = new ImageTextView(mContext);
		newMsgView.setId(NEW_MSG_VIEW_ID);
		view_msg_tips.addView(newMsgView);
		newMsgView.setVisibility(View.GONE);
		newMsgView.setOnClickListener(this);

		// 设置监听
		iv_head_bg.setOnClickListener(this);
		AppContextUtils.setImageViewOnLongClickBg(iv_head_icon);
		iv_head_icon.setOnClickListener(this);
	}

	/**
	 * failDatas maps a message id to its failed MomentsInfo for resending; viewKeys lists the ids
	 * that already have a tip view, so each id gets at most one.
	 */
	private HashMap<String, MomentsInfo> failDatas = new HashMap<String, MomentsInfo>();
	private ArrayList<String> viewKeys = new ArrayList<String>();

	// 发送失败的消息
	private void addSendFailView(MomentsInfo info) {
		// A repeated failure for the same id keeps the existing tip, while addMsgSendFail still
		// refreshes the stored data.
		if (!viewKeys.contains(info.getMsgId())) {
			ImageTextView view = new ImageTextView(mContext);
			// 设置图文
			if (info.getPicList() == null || info.getPicList().size() == 0) {
				view.setTextViewText(mContext.getString(R.string.unable_send_text));
			} else {
				view.setTextViewText(mContext.getString(R.string.unable_send_photo));
			}
			viewKeys.add(info.getMsgId());
			view.setTag(info.getMsgId());
			view.setId(R.layout.view_msg_tips); // the id onClick tells failed-send tips by
			view.setOnClickListener(this);
			view_msg_tips.addView(view);
		}
	}

	/**
	 * Drops the id from both collections and removes the view, keeping all three in step.
	 */
	private void removeTipsView(View view, String msgid) {
		failDatas.remove(msgid);
		viewKeys.remove(msgid);
		view_msg_tips.removeView(view);
	}

	/**
	 * 移除这条发送失败的显示消息
	 * 
	 * @param msgid
	 */
	public void removeFailsTipsView(String msgid) {
		// The tip is found by matching its tag, which addSendFailView set to the message id; the
		// loop stops at the first match, so the index never runs past a child list that has just
		// shrunk.
		if (viewKeys.contains(msgid)) {
			int num = view_msg_tips.getChildCount();
			for (int i = 0; i < num; i++) {
				View view = view_msg_tips.getChildAt(i);
				if (msgid.equals(view.getTag())) {
					removeTipsView(view, msgid);
					break;
				}
			}
		}
	}

	private ArrayList<CommentLaudInfo> newCommentLaudInfo = new ArrayList<CommentLaudInfo>();

	// 最新评论的头部view
	private ImageTextView newMsgView;
	private static final int NEW_MSG_VIEW_ID = 3001;

	/**
	 * The passed list itself becomes the working list, so later removals change it; null or empty
	 * input gets a fresh empty list.
	 */
	public void addNewCommentLaudInfo(ArrayList<CommentLaudInfo> infos) {
		if (infos != null && infos.size() > 0) {
			newCommentLaudInfo = infos;
		} else {
			newCommentLaudInfo = new ArrayList<CommentLaudInfo>();
		}
		// The tip is redrawn only when userInfo is set.
		if (userInfo != null) {
			addNewMsgView(newCommentLaudInfo);
		}
	}

	/**
	 * An empty list hides the tip. Otherwise the text shows the count and the icon comes from the
	 * first entry's sender, so three entries with a like by user X first give a count of 3 and X's
	 * icon. getUserUrl receives this header as its listener, and entries of other types leave
	 * userid null.
	 */
	private void addNewMsgView(ArrayList<CommentLaudInfo> newCommentLaudInfo) {
		int size = newCommentLaudInfo.size();
		if (size == 0) {
			newMsgView.setVisibility(View.GONE);
		} else {
			newMsgView.setVisibility(View.VISIBLE);
			CommentLaudInfo info = newCommentLaudInfo.get(0);
			newMsgView.setTextViewText(mContext.getString(R.string.new_msg_tip, size));
			String userid = null;
			if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT) {
				// 评论
				userid = info.getCommentInfo().getUserid();
			} else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD) {
				// 赞
				userid = info.getLaudInfo().getUserid();
			}
			String url = userNameIconUtil.getUserUrl(userid, userInfo, this);
			newMsgView.setImageUrl(mContext, url);
		}
	}

	/**
	 * 用户信息下载完成
	 */
	@Override
	public void onDownloadFinish(boolean success, NearbyUserInfo userInfo, String userid) {
		// The tip is redrawn with the current list only when user info has arrived.
		userNameIconUtil.updateUser(success, userInfo, userid);
		if (userInfo != null) {
			addNewMsgView(newCommentLaudInfo);
		}
	}

	public void removeNewCommentLaudInfo(CommentLaudInfo info) {
		// contains and remove rely on CommentLaudInfo equality.
		if (newCommentLaudInfo.contains(info)) {
			newCommentLaudInfo.remove(info);
		}
		if (userInfo != null) {
			addNewMsgView(newCommentLaudInfo);
		}
	}

	/**
	 * 移除消息的显示（图文赞&清除）
	 * 
	 * @param msgid
	 */
	public void removeNewCommentLaudInfo(String msgid) {
		// 移除个人赞&评论的显示
		if (newCommentLaudInfo != null) {
			// Removal goes through the iterator so entries can be dropped during the walk; every
			// entry whose message id matches is removed, not just the first.
			Iterator<CommentLaudInfo> e = newCommentLaudInfo.iterator();
			while (e.hasNext()) {
				CommentLaudInfo element = e.next();
				if (element.getMsgid().equals(msgid)) {
					e.remove();
				}
			}
			if (userInfo != null) {
				addNewMsgView(newCommentLaudInfo);
			}
		}
	}

	/**
	 * 移除全部消息的显示
	 */
	public void removeAllCommentLaudInfo() {
		// A new list replaces the old one instead of clearing it, so a list handed in through
		// addNewCommentLaudInfo keeps its entries.
		newCommentLaudInfo = new ArrayList<CommentLaudInfo>();
		newMsgView.setVisibility(view_msg_tips.GONE);
	}

	/**
	 * 发送动态的过程中出错的情况
	 * 
	 * @param info
	 */
	public void addMsgSendFail(MomentsInfo info) {
		// Putting under the same id replaces the stored moment, so a resend uses the latest data.
		if (failDatas.containsKey(info.getMsgId())) {
			failDatas.remove(info.getMsgId());
		}
		failDatas.put(info.getMsgId(), info);
		addSendFailView(info);
	}

	/**
	 * 设置空间背景
	 * @param imageUrl
	 */
	public void setbackground(String imageUrl) {
		// Null:未设置;"":好友为未设置;帮助用户设置;
		this.bgUrl = imageUrl;
		// null hides the tip. An empty string shows it only when no friend is set, as a prompt to
		// pick a cover. Any URL hides it and loads the image, with bg_moment_main as both
		// placeholder and error image.
		if (imageUrl == null) {
			tv_head_bg_tip.setVisibility(View.GONE);
		} else if ("".equals(imageUrl)) {
			if (userInfo1 != null) {
				tv_head_bg_tip.setVisibility(View.GONE);
			} else {
				tv_head_bg_tip.setVisibility(View.VISIBLE);
			}
		} else {
			tv_head_bg_tip.setVisibility(View.GONE);
			ImageManager.getImageLoader().loadImage(mContext, imageUrl,
					new Options.Builder().setErrorId(R.drawable.bg_moment_main).setPlaceholderId(R.drawable.bg_moment_main).build(),
					iv_head_bg);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_head_icon) {
			// 好友或本人
			Intent intent =new Intent(mContext,MomentsAlbumlistActivity.class);
			// Uses the friend's id when a friend is set, otherwise the logged-in user's id read
			// from configuration.
			intent.putExtra(MomentsAlbumlistActivity.USERID, userInfo1 != null ? userInfo1.getUserid() : com.lormelix.user.LoginUserManager.getLoginedUserId(new com.lormelix.android.config.AndroidConfiguration(mContext)));
			mContext.startActivity(intent);
		} else if (viewId == R.id.iv_head_bg) {
			// 本人
			if (userInfo1 == null) {
				// 第一次，出现遮罩
				if (tv_head_bg_tip.getVisibility() == View.VISIBLE) {
					// 第一次
					Intent intent = new Intent(mContext, ChangeCoverActivity.class);
					mContext.startActivityForResult(intent, REQUEST_CODE_CHANGE_COVER);
				} else {
					String[] contents = mContext.getResources().getStringArray(R.array.menu_change_album_cover);
					DialogUtil.showListDialogActivity(mContext, contents, new DialogUtil.OnListItemClickListenr() {
						
						@Override
						public void onListItemClickCallBack(int position) {
							if (position==0) {
								Intent intent = new Intent(mContext, ChangeCoverActivity.class);
								mContext.startActivityForResult(intent, REQUEST_CODE_CHANGE_COVER);
							}
						}
					});

				}
			}
		} else if (viewId == R.layout.view_msg_tips) {
			// 发送失败的重新发送
			String msgid = (String) v.getTag();
			// The tag holds the message id set in addSendFailView, and it is used here to look up
			// the stored moment.
			MomentsInfo info = failDatas.get(msgid);
			if (onResendMoment != null) {
				onResendMoment.onResendMoment(info);
			}
		} else if (viewId == NEW_MSG_VIEW_ID) {
			// 跳转图文赞的消息
			setIsRefresh(true);
			IsRefresh = true;
			Intent intent = new Intent(mContext, CommentLaudActivity.class);
			// The intent gets a copy taken before removeAllCommentLaudInfo resets the list and
			// hides the tip.
			intent.putExtra("data", new ArrayList<CommentLaudInfo>(newCommentLaudInfo));
			removeAllCommentLaudInfo();
			mContext.startActivity(intent);
		}
	}

}
