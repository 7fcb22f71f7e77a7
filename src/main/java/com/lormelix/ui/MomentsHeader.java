/*
 * Drives the header of the moments list: the owner's name, avatar and cover picture, a tip for
 * unread comments and likes, and one tip per moment whose sending failed. The hosting list screen
 * pushes data in through addMsgSendFail, addNewCommentLaudInfo, the remove methods and
 * setbackground. A single click handler routes taps to the album, cover change, resend callback or
 * the comment-and-like screen. Failed moments live in failDatas and viewKeys, keyed by message id,
 * and the unread list lives in newCommentLaudInfo; both are redrawn into the view_msg_tips
 * container. The UserInfo passed to the constructor must already be set, because the name and
 * avatar are drawn from it at once.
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
 * Registers itself as the download listener so that avatars missing from the cache are redrawn
 * once their user info arrives.
 */
public class MomentsHeader implements View.OnClickListener,
        ContactOperationUtil.OnDownLoadUserInfoListener {
	private Activity mContext;
	private View mHeaderView;
	public static final int REQUEST_CODE_CHANGE_COVER = 2001;
	private ImageView iv_head_bg, iv_head_icon;
	private TextView tv_head_bg_tip;
	private TextView tv_head_name;
	private LinearLayout view_msg_tips;
	private ImageTextView newMsgView;
	private static final int NEW_MSG_VIEW_ID = 3001;
	private boolean IsRefresh = false;
	/**
	 * Failed moments by message id; onClick reads from it to hand the full moment to the resend
	 * callback.
	 */
	private HashMap<String, MomentsInfo> failDatas = new HashMap<String, MomentsInfo>();
	/**
	 * Message ids that already have a failure tip view, used so that each id gets at most one tip.
	 */
	private ArrayList<String> viewKeys = new ArrayList<String>();
	private UserInfo userInfo;
	protected UserNameIconUtil userNameIconUtil;
	private MomentsInterface.OnResendMoment onResendMoment;
	/**
	 * Unread comments and likes shown by the count tip; item 0 supplies the avatar.
	 */
	private ArrayList<CommentLaudInfo> newCommentLaudInfo = new ArrayList<CommentLaudInfo>();
	
	
	public boolean isIsRefresh() {
		return IsRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		IsRefresh = isRefresh;
	}

	public void setOnResendMoment(MomentsInterface.OnResendMoment onResendMoment) {
		this.onResendMoment = onResendMoment;
	}
	public MomentsHeader(Activity context, View headerView, UserInfo userInfo) {
		this.mContext = context;
		this.mHeaderView = headerView;
		this.userInfo=userInfo;
		userNameIconUtil=UserNameIconUtil.getUserNameIconUtil(context);
		initView();
	}

	private void initView() {
		iv_head_bg = (ImageView) mHeaderView.findViewById(R.id.iv_head_bg);
		iv_head_icon = (ImageView) mHeaderView.findViewById(R.id.iv_head_icon);
		tv_head_bg_tip = (TextView) mHeaderView
				.findViewById(R.id.tv_head_bg_tip);
		tv_head_name = (TextView) mHeaderView.findViewById(R.id.tv_head_name);
		tv_head_name.setText(userInfo.getName());
		String url = "";
		if(TextUtils.isEmpty(userInfo.getPortrait_thumbnail_url())){
			url = "drawable://" + R.drawable.bg_head;
		}else{
			url = userInfo.getPortrait_thumbnail_url();
		}
		ImageLoaderWrapper.loadHeadPortrait(mContext, url, iv_head_icon);
		view_msg_tips = (LinearLayout) mHeaderView
				.findViewById(R.id.view_msg_tips);
		// The unread tip is created once, added to the container before any failure tips, and
		// stays hidden until addNewMsgView finds a non-empty list.
		newMsgView = new ImageTextView(mContext);
		newMsgView.setId(NEW_MSG_VIEW_ID);
		view_msg_tips.addView(newMsgView);
		newMsgView.setVisibility(View.GONE);
		newMsgView.setOnClickListener(this);
		
		iv_head_bg.setOnClickListener(this);
		AppContextUtils.setImageViewOnLongClickBg(iv_head_icon);
		iv_head_icon.setOnClickListener(this);
	}
	private void addSendFailView(MomentsInfo info)
	{
		// A repeated failure for the same id only refreshes failDatas in addMsgSendFail; no second
		// view is added.
		if (!viewKeys.contains(info.getMsgId())){
			ImageTextView view = new ImageTextView(mContext);
			if(info.getPicList()==null||info.getPicList().size()==0){
				view.setTextViewText(mContext.getString(R.string.unable_send_text));
			}else {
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
	 * Clears both bookkeeping structures as well as the view, so that a later failure with the
	 * same id can add a tip again.
	 */
	private void removeTipsView(View view,String key){
		failDatas.remove(key);
		viewKeys.remove(key);
		view_msg_tips.removeView(view);
	}
	/**
	 * Finds the tip by comparing each child's tag with msgid and removes the first match; an id
	 * with no tip is ignored.
	 */
	public void removeFailsTipsView(String msgid){
		if(viewKeys.contains(msgid)){
			int num=view_msg_tips.getChildCount();
			for (int i = 0; i < num; i++) {
				View view=view_msg_tips.getChildAt(i);
				if(msgid.equals(view.getTag())){
					removeTipsView(view,msgid);
					break;
				}
			}
		}
	}
	public void addNewCommentLaudInfo(ArrayList<CommentLaudInfo> infos)
	{
		// A null or empty argument resets to a fresh empty list, which hides the tip.
		if(infos!=null&&infos.size()>0)
			newCommentLaudInfo=infos;
		else
			newCommentLaudInfo = new ArrayList<CommentLaudInfo>();
		addNewMsgView(newCommentLaudInfo);
	}
	/**
	 * Shows the count through the new_msg_tip string, for example 3 for three items, together with
	 * the avatar of whoever wrote the first item's comment or like.
	 */
	private void addNewMsgView(ArrayList<CommentLaudInfo> newCommentLaudInfo){
		int size=newCommentLaudInfo.size();
		if(size==0){
			newMsgView.setVisibility(View.GONE);
		}else {
			newMsgView.setVisibility(View.VISIBLE);
			CommentLaudInfo info = newCommentLaudInfo.get(0);
			newMsgView.setTextViewText(mContext.getString(R.string.new_msg_tip, size));
			String userid=null;
			// For a type that is neither comment nor like, userid stays null and is still passed
			// to getUserUrl.
			if(info.getType()==CommentLaudInfo.TYPE_MSG_COMMENT){
				userid=info.getCommentInfo().getUserid();
			}else if(info.getType()==CommentLaudInfo.TYPE_MSG_LAUD){
				userid=info.getLaudInfo().getUserid();
			}
			// If the URL is not known yet, this header is passed as listener, and onDownloadFinish
			// redraws the tip later.
			String url = userNameIconUtil.getUserUrl(userid, userInfo, this);
			newMsgView.setImageUrl(mContext, url);
		}
	}
	public void removeNewCommentLaudInfo(CommentLaudInfo info){
		if(newCommentLaudInfo.contains(info))
			newCommentLaudInfo.remove(info);
		addNewMsgView(newCommentLaudInfo);
	}
	/**
	 * Removes every entry for that moment, not just the first, then redraws the count, for example
	 * from 3 to 1 if two entries matched.
	 */
	public void removeNewCommentLaudInfo(String msgid){
		if(newCommentLaudInfo != null){
			Iterator<CommentLaudInfo> e = newCommentLaudInfo.iterator();
			while(e.hasNext()){
				CommentLaudInfo element = e.next();
				if(element.getMsgid().equals(msgid)){
					e.remove();
				}
			}
			addNewMsgView(newCommentLaudInfo);
		}
	}
	public void removeAllCommentLaudInfo(){
		newCommentLaudInfo = new ArrayList<CommentLaudInfo>();
		newMsgView.setVisibility(View.GONE);
	}
	/**
	 * Replaces any stored moment with the same id so that a resend uses the newest data.
	 */
	public void addMsgSendFail(MomentsInfo info) {
		if (failDatas.containsKey(info.getMsgId())){
			failDatas.remove(info.getMsgId());
		}
		failDatas.put(info.getMsgId(), info);
		addSendFailView(info);
	}

	/**
	 * null hides the tip and loads nothing; an empty string shows the tip asking for a cover; any
	 * other value hides the tip and loads the image, with bg_moment_main as placeholder and error
	 * image.
	 */
	public void setbackground(String imageUrl) {
		if (imageUrl == null) {
			tv_head_bg_tip.setVisibility(android.view.View.GONE);
		} else if ("".equals(imageUrl)) {
			tv_head_bg_tip.setVisibility(android.view.View.VISIBLE);
		} else {
			tv_head_bg_tip.setVisibility(android.view.View.GONE);
			ImageManager.getImageLoader().loadImage(mContext, imageUrl,new Options.Builder().setErrorId(R.drawable.bg_moment_main).setPlaceholderId(R.drawable.bg_moment_main).build(), iv_head_bg);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_head_icon) {
			Intent intent = new Intent(mContext, MomentsAlbumlistActivity.class);
			intent.putExtra(MomentsAlbumlistActivity.USERID, userInfo.getHotappnumber());
			intent.putExtra(MomentsAlbumlistActivity.USER_NUMBER, userInfo.getPhonenum());
			mContext.startActivity(intent);
		} else if (viewId == R.id.iv_head_bg) {
			// A visible tip means no cover has been set, so the change screen opens directly;
			// otherwise a menu is shown first, and only its first entry opens it.
			if (tv_head_bg_tip.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(mContext, ChangeCoverActivity.class);
				mContext.startActivityForResult(intent, REQUEST_CODE_CHANGE_COVER);
			} else {
				String[] contents = mContext.getResources().getStringArray(R.array.menu_change_album_cover);
				DialogUtil.showListDialogActivity(mContext, contents, new DialogUtil.OnListItemClickListenr() {
					@Override
					public void onListItemClickCallBack(int index) {
						if (index == 0) {
							Intent intent = new Intent(mContext,ChangeCoverActivity.class);
							mContext.startActivityForResult(intent, REQUEST_CODE_CHANGE_COVER);
						}
					}
				});
			}

		} else if(viewId==R.layout.view_msg_tips){
			// The tag set in addSendFailView gives the message id, and the stored moment is handed
			// to the resend callback if one is set.
			String msgid = (String) v.getTag();
			MomentsInfo info = failDatas.get(msgid);
			if(onResendMoment!=null){
				onResendMoment.onResendMoment(info);
			}
		} else if(viewId==NEW_MSG_VIEW_ID){
			setIsRefresh(true);
			IsRefresh = true;
			Intent intent = new Intent(mContext, CommentLaudActivity.class);
			// A copy of the unread list goes to the next screen, and then the header's list is
			// reset and the tip hidden.
			intent.putExtra("data", new ArrayList<CommentLaudInfo>(newCommentLaudInfo));
			removeAllCommentLaudInfo();
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onDownloadFinish(boolean result, NearbyUserInfo userInfo, String queryId) {
		// The user cache is updated whatever the result, but the tip is redrawn only when user
		// info came back.
		userNameIconUtil.updateUser(result,userInfo,queryId);
		if(userInfo!=null){
			addNewMsgView(newCommentLaudInfo);
		}
	}
}
