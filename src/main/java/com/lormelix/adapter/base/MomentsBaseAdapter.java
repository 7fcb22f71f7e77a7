/*
 * Holds the feed of MomentsInfo entries behind a list view, keeps it sorted by their natural order
 * after most insertions, and redraws it through notifyDataSetChanged. Edits arrive by msgid: whole
 * entries are added, replaced, temporarily removed into momentsRemoveCache and later restored by
 * reloadMomentsInfo, while comments and lauds are changed on the matching entry. addData and
 * setData merge server batches with the entries already held, checking local picture files for
 * entries in state 1 and asking updateMomentsInfoCallBack to refresh those whose files are gone.
 * Shared helpers open album or contact screens for a user id and keep per-entry draft comments.
 */
package com.lormelix.adapter.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lormelix.base.BaseListAdapter;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.ui.MomentsAlbumlistActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.util.MomentsReplySpannableUtil;
import com.lormelix.util.UserNameIconUtil;

import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 朋友圈adapter 抽象基类，各界面共用的列表数据处理和跳转逻辑
 */
abstract public class MomentsBaseAdapter extends BaseListAdapter   implements ContactOperationUtil.OnDownLoadUserInfoListener{
	/**
	 * Image size bounds in pixels, converted from 180dp and 140dp on the first construction and
	 * shared by every instance because they are static.
	 */
	private static int mIamgeMaxSize;
	private static int mIamgeMinSize;
	
	/**
	 * 评论缓存
	 */
	protected HashMap<String, String> commentCache = new HashMap<String, String>();
	/**
	 * Entries taken out with temporary=true, keyed by msgid, so that reloadMomentsInfo can put
	 * them back.
	 */
	protected HashMap<String, MomentsInfo> momentsRemoveCache = new HashMap<String, MomentsInfo>();
	/**
	 * User id handled specially: its state 0 entries survive setData merges, and its profile links
	 * open HotAppTeamDetailActivity instead of an album or contact page.
	 */
	protected static final String EZYTEAM_ID="10000";
	protected static final String TAG = "MomentsAdapter";
	/**
	 * Matches an underscore-delimited size tag such as _120x80_ and captures the width and height
	 * digits.
	 */
	private static final String IMG_SIZE_PAT = "\\_(\\d*)x(\\d*)\\_";
	private static Pattern imgSizePatten = Pattern.compile(IMG_SIZE_PAT, Pattern.CASE_INSENSITIVE);
	/**
	 * Kept sorted by MomentsInfo's natural order; getTimeString reads its first and last entries.
	 */
	protected ArrayList<MomentsInfo> dataList;
	protected Context context;
	protected MomentsInterface.OnCircleItemClick onCircleItemClick;
	protected UserInfo userInfo;
	/**
	 * The current user's hotappnumber, compared against clicked ids to decide when a link points
	 * to the user's own pages.
	 */
	protected String userId;
	protected UserNameIconUtil userNameIconUtil;
	protected  MomentsInterface.UpdateMomentsInfoCallBack updateMomentsInfoCallBack ;
	protected MomentsInterface.OnResendMoment onResendMoment ;

	protected Map<String,Boolean> switchStatusMap=  new HashMap<String,Boolean>();
	/**
	 * Linear scan by msgid that returns the first match, or null when none matches; every listed
	 * entry needs a non-null msgid because equals is called on it.
	 */
	public MomentsInfo getMomentsInfoFromMsgid(String msgid)
	{
		MomentsInfo returnInfo = null;
		for(MomentsInfo info : dataList)
		{
			if(info.getMsgId().equals(msgid))
			{
				returnInfo = info;
				break;
			}
		}
		
		return returnInfo;
	}
	
	/**
	 * An absent entry, including null, leaves the list unchanged but still triggers a refresh.
	 * With temporary=true the entry is parked in momentsRemoveCache before removal.
	 */
	public void removeMomentsInfo(MomentsInfo momentsInfo,boolean temporary)
	{
		if(dataList.contains(momentsInfo))
		{
			if(temporary)
			{
				momentsRemoveCache.put(momentsInfo.getMsgId(), momentsInfo);
			}
			dataList.remove(momentsInfo);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * An unknown msgid makes the lookup return null, so the call below only refreshes the view.
	 */
	public void removeMomentsInfo(String msgid,boolean temporary)
	{
		MomentsInfo info = getMomentsInfoFromMsgid(msgid);
		removeMomentsInfo(info, temporary);
		// A permanent removal also drops any earlier temporary copy, so reloadMomentsInfo can no
		// longer bring it back.
		if(!temporary)
		{
			momentsRemoveCache.remove(msgid);
		}
	}
	
	/**
	 * Re-adds a temporarily removed entry and sorts it into place; msgids not in the cache are
	 * ignored without a refresh.
	 */
	public void reloadMomentsInfo(String msgid)
	{
		if(momentsRemoveCache.containsKey(msgid))
		{
			MomentsInfo reloadInfo = momentsRemoveCache.get(msgid);
			dataList.add(reloadInfo);
			Collections.sort(dataList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds the entry only when no equal entry (by MomentsInfo.equals) is present, so duplicates
	 * are skipped without a refresh.
	 */
	public void addMomentsInfo(MomentsInfo info)
	{
		int index = dataList.indexOf(info);
		if(-1 == index)
		{
			dataList.add(info);
			Collections.sort(dataList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces an equal entry at its slot or appends a new one, then re-sorts because the
	 * replacement may compare differently.
	 */
	public void updateMomentsInfo(MomentsInfo info)
	{
		int index = dataList.indexOf(info);
		if(-1 != index)
		{
			dataList.remove(index);
			dataList.add(index, info);
		}else
		{
			dataList.add(info);
		}
		Collections.sort(dataList);
		notifyDataSetChanged();
	}
	
	/**
	 * Matches by the old msgid, so an entry whose id changed can be swapped in place. A found
	 * entry keeps its position without sorting, while an unmatched one is appended and sorted.
	 * update=false leaves the refresh to the caller.
	 */
	public void updateMomentsInfo(MomentsInfo info, String oldMsgId, boolean update)
	{
		
		boolean isadd = true;
		for(int i = 0; i < dataList.size(); ++i)
		{
			MomentsInfo  momentsinfo = dataList.get(i);
			if(momentsinfo.getMsgId().equals(oldMsgId))
			{
				dataList.remove(i);
				dataList.add(i, info);
				isadd = false;
				break;
			}
		}
		if(isadd)
		{
			dataList.add(info);
			Collections.sort(dataList);
		}
		if(update)notifyDataSetChanged();
	}
	
	/**
	 * Adds the comment to the first entry with the same msgid and refreshes; comments for entries
	 * not in the list are dropped.
	 */
	public void updateCommentInfo(CommentInfo comment)
	{
		String msgid = comment.getMsgid();
		for(MomentsInfo info : dataList)
		{
			if(info.getMsgId().equals(msgid))
			{
				info.addCommentInfo(comment);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * updateUI=false lets callers batch several removals before a single refresh.
	 */
	public void remveCommentInfo(CommentInfo comment,boolean updateUI)
	{
		String msgid = comment.getMsgid();
		for(MomentsInfo info : dataList)
		{
			if(info.getMsgId().equals(msgid))
			{
				info.removeCommentInfo(comment);
				if(updateUI)
				{
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	public void remveCommentInfoById(String msgid,String cv_id)
	{
		for(MomentsInfo info : dataList)
		{
			if(info.getMsgId().equals(msgid))
			{
				// An empty comment id removes nothing and skips the refresh.
				if(!TextUtils.isEmpty(cv_id))
				{
					info.removeCommentInfo(cv_id);
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	public void removeLaudById(String msgid,String userid)
	{
		MomentsInfo info = getMomentsInfoFromMsgid(msgid);
		if (info != null)
		{
			info.removeLaudInfo(userid);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the changed entry, or null without a refresh when its msgid is not listed.
	 */
	public MomentsInfo updateLaudInfo(LaudInfo info, boolean isSelf)
	{
		MomentsInfo moments = getMomentsInfoFromMsgid(info.getMsgid());
		if(null == moments)
		{
			return null;
		}
		
		// Optype "0" adds the laud when isSelf is true and removes it otherwise; any other optype
		// reverses this, so optype "1" with isSelf=true removes the laud.
		if("0".equals(info.getOptype()))
		{
			if(isSelf)
			{
				moments.addLaudInfo(info);
			}else
			{
				moments.removeLaudInfo(info);
			}
		}else
		{
			if(isSelf)
			{
				moments.removeLaudInfo(info);
			}else
			{
				moments.addLaudInfo(info);
			}
		}
		
		notifyDataSetChanged();
		return moments;
	}
	
	public String getCommentCache(String msgid)
	{
		return commentCache.get(msgid);
	}
	
	/**
	 * Stores one draft comment per msgid; empty or null content clears the stored draft instead of
	 * saving it.
	 */
	public void setCommentCache(String msgid, String content)
	{
		if(TextUtils.isEmpty(content))
		{
			if(!TextUtils.isEmpty(msgid) && commentCache.containsKey(msgid))
			{
				commentCache.remove(msgid);
			}
		}else
		{
			commentCache.put(msgid, content);
		}
	}
	/**
	 * 设置评论和赞等的点击回调
	 */
	public void setOnCircleItemClick(MomentsInterface.OnCircleItemClick onCircleItemClick) {
		this.onCircleItemClick = onCircleItemClick;
	}
	
	public void setMomentsInfoUpdateCallBack(MomentsInterface.UpdateMomentsInfoCallBack back)
	{
		this.updateMomentsInfoCallBack = back;
	}
	
	public void setOnResendMomentBack(MomentsInterface.OnResendMoment onResendMoment)
	{
		this.onResendMoment =onResendMoment;
	}
	/**
	 * 构造方法
	 * @param context
	 * @param dataList
	 * @param userInfo
	 */
	public MomentsBaseAdapter(Context context, ArrayList<MomentsInfo> dataList,UserInfo userInfo) {
		super();
		this.context = context;
		// Sorts the caller's list in place and keeps a reference to that same list object rather
		// than a copy.
		Collections.sort(dataList);
		this.dataList = dataList;
		this.userInfo = userInfo;
		// userInfo must not be null because its hotappnumber is read here.
		this.userId = userInfo.getHotappnumber();
		
		// The static sizes are computed only once, from the first context passed in.
		if(mIamgeMaxSize == 0) {
			mIamgeMaxSize = ContextUtils.convertDIP2PX(context, 180);
		}
		
		if(mIamgeMinSize == 0) {
			mIamgeMinSize = ContextUtils.convertDIP2PX(context, 140);
		}
		userNameIconUtil= UserNameIconUtil.getUserNameIconUtil(context);
	}

	
	/**
	 * Starts with an empty list that later addData or setData calls fill.
	 */
	public MomentsBaseAdapter(Context context,UserInfo userInfo) {
		this(context,new ArrayList<MomentsInfo>(),userInfo);
	}

	@Override
	public ArrayList<MomentsInfo> getData() {
		return dataList;
	}

	/**
	 * 通知刷新列表
	 */
	public void UpdateNotify() {
		notifyDataSetChanged();
	}
	/**
	 * 图片是否存在
	 */
	private boolean isPicExists(ArrayList<PicInfo> picList,File file)
	{
		if(picList!=null&&picList.size()>0)
		{
			for(PicInfo pic:picList)
			{
				String uri = pic.getPicsmallurl();
				uri = uri.replaceAll("file://", "");
				file = new File(uri);
				if(!file.exists())
					return false;
			}
		}
		return true ;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object object) {
		// Merges the batch entry by entry according to its state, then sorts once and refreshes
		// once at the end.
		ArrayList<MomentsInfo> list = (ArrayList<MomentsInfo>) object;
		for(MomentsInfo info : list)
		{
		    switch (info.getState()) {
			default:
			{
				// other states: replace the existing entry or append
				int index = dataList.indexOf(info);
				if(-1 != index)
				{
					dataList.remove(index);
					dataList.add(index, info);
				}else
				{
					dataList.add(info);
				}
			}
			
			break;
			case 1:
			{
				// local pictures missing: add the entry and ask for an update
				if(info.getState() == 1)
				{
					ArrayList<PicInfo> picList = info.getPicList();
					if(!isPicExists(picList, null))
					{
						int index = dataList.indexOf(info);
						if(-1 != index)
						{
							dataList.remove(index);
							dataList.add(index, info);
						}else
						{
							dataList.add(info);
						}
						if(null != updateMomentsInfoCallBack)
						{
							updateMomentsInfoCallBack.updateMoments(null,true,info.getMsgId());
						}
					}else
					{
						int index = dataList.indexOf(info);
						if(-1 != index)
						{
							dataList.remove(index);
							dataList.add(index, info);
						}else
						{
							dataList.add(info);
						}
					}
				}
			}
			    break;

			// A state 0 entry is reconciled with an equal entry already held, and the held entry's
			// state decides how.
			case 0:
			{
				int index = dataList.indexOf(info);
				if(-1 != index)
				{
					MomentsInfo cacheInfo = dataList.get(index);
					switch (cacheInfo.getState()) {
					case 0:
					{
						//old data
						
						dataList.remove(index);
						// The old entry is removed and the new one appended; the final sort moves
						// it back into order.
						dataList.add(info);
					}
						break;
					case 1:
						ArrayList<PicInfo> picList = cacheInfo.getPicList();
						// When the held entry's local pictures are gone, the incoming entry
						// replaces it and the callback is asked to refresh it.
						if(!isPicExists(picList, null))
						{
							dataList.remove(index);
							dataList.add(index, info);
							if(null != updateMomentsInfoCallBack)
							{
								updateMomentsInfoCallBack.updateMoments(info,true,info.getMsgId());
							}
						}else
						{
							// Otherwise the held picture list is copied onto the incoming entry,
							// so the pictures already on disk keep being used.
							info.setPicList(cacheInfo.getPicList());
							dataList.remove(index);
							dataList.add(index, info);
						}
						break;
					// A held entry in any other state stays as it is, and the incoming entry is
					// dropped.
					default:
						break;
					}
				}else
				{
					//new data
					dataList.add(info);
				}
			}
				
				break;
			}
		}
		Collections.sort(dataList);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object object) {
		ArrayList<MomentsInfo> list = (ArrayList<MomentsInfo>) object;
		// On the first call the incoming list is adopted unsorted, with no merge.
		if(null == dataList){
			dataList = list;
			return;
		}
		// Merges current entries into the incoming list. State 0 entries carry over only for
		// EZYTEAM_ID, when absent. Other states except 1 carry over when absent. State 1 entries with all local
		// pictures pass their picture list to the matching incoming entry. Otherwise the callback
		// gets that entry or null.
		for(MomentsInfo info : dataList)
		{
			if(info.getState() == 0)
			{
				if((EZYTEAM_ID).equals(info.getUserId())&&!list.contains(info))
				{
					list.add(info);
				}
			}else if(!list.contains(info)&&info.getState()!=1)
			{
				list.add(info);
			}else if(info.getState()==1)
			{
				ArrayList<PicInfo> picList = info.getPicList();
				if(!isPicExists(picList, null))
				{
					MomentsInfo tempInfo = null;
					// tempInfo stays null when the incoming batch has no equal entry, so the
					// callback then receives only the msgid.
					if(list.contains(info))
					{
						int index = list.indexOf(info);
						tempInfo = list.get(index);
					}
					if(null != updateMomentsInfoCallBack)
					{
						updateMomentsInfoCallBack.updateMoments(tempInfo,true,info.getMsgId());
					}
				}else
				{
					int index = list.indexOf(info);
					if(index!=-1)
					{
						MomentsInfo cacheInfo = list.get(index);
						cacheInfo.setPicList(info.getPicList());
						// Removing and appending only moves the entry; the sort below restores the
						// order.
						list.remove(cacheInfo);
						list.add(cacheInfo);
					}
				}
			}
		}
		Collections.sort(list);
		// No refresh happens here, so redrawing after setData is left to the caller.
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public MomentsInfo getData(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}
	
	
	/**
	 * 跳转。根据userId跳转到不同的界面
	 * @param userid
	 */
	protected void runToMomentsAlbum(String userid)
	{
		
		Intent intent = new Intent();
	
		// The user's own id opens their album, the fixed team id opens the team detail screen and
		// returns early, and any other id opens that user's album.
		if(userId.equals(userid))
		{

			
			intent.setClass(context, MomentsAlbumlistActivity.class);
			intent.putExtra(MomentsAlbumlistActivity.USERID, userid);

		}else if(EZYTEAM_ID.equals(userid))
		{


			Intent in=new Intent(context, HotAppTeamDetailActivity.class);
			context.startActivity(in);
			return;

		}else
		{
			
			if(CloudContactManager.isCloudContactByUserID(context, userid,userId)){
				
				intent.setClass(context, MomentsAlbumlistActivity.class);
				intent.putExtra(MomentsAlbumlistActivity.USERID, userid);
			}else
			{
				intent.setClass(context, MomentsAlbumlistActivity.class);
				intent.putExtra(MomentsAlbumlistActivity.USERID, userid);
			}
			
		}
		context.startActivity(intent);
	}
	/**
	 * 跳转到联系人详细信息界面
	 * @param userid
	 */
	protected void runToContactsDetails(String userid)
	{
		Intent intent = new Intent();
		// The user's own id opens UserInfoActivity, the team id opens the team screen and returns
		// early, and other ids open ContactDetailActivity; both activities receive the
		// cloudconstant_userid extra.
		if(userId.equals(userid))
		{

			intent.setClass(context, UserInfoActivity.class);
			intent.putExtra("cloudconstant_userid", userid);
		}
		else if (EZYTEAM_ID.equals(userid))
		{

			Intent in=new Intent(context, HotAppTeamDetailActivity.class);
			context.startActivity(in);
			return;
		}
		else
		{
			intent.setClass(context, ContactDetailActivity.class);
			intent.putExtra("cloudconstant_userid", userid);
		}
		context.startActivity(intent);
		
	}
	
	protected MomentsReplySpannableUtil.ReplySpanCallBack callBack;
	protected MomentsReplySpannableUtil.ReplySpanCallBack getReplySpanCallBack()
	{
		// The callback is created on first use and then reused, so every reply span shares one
		// listener. Only flags 1 and 2 open contact details, and other flags are ignored.
		if(null == callBack) {
			callBack=new MomentsReplySpannableUtil.ReplySpanCallBack() {
				@Override
				public void onSpanClick(String userId, int flag,View view) {
					if(flag==1||flag==2)
					{
				  		runToContactsDetails(userId);
					}
				
			}
			};
		}
		return callBack;
	}

	/**
	 * 提供获取时间戳和msgid
	 * @param isGet true表示取列表第一条的时间戳和msgid,false表示取最后一条的时间戳和msgid
	 * @return
	 * 返回值：返回获取的时间戳和msgid,[时间戳,msgid]
	 */
    public String[] getTimeString(boolean isGet) {
		
		String[] state = new String[2];
		// With no entries, the current time in milliseconds and an empty msgid are returned.
		if(dataList == null || dataList.size() == 0) {
			state[0] = System.currentTimeMillis()+"";
			state[1] = "";
		} else {
			if(isGet) {
				MomentsInfo firstInfo = dataList.get(0);
				state[0] = firstInfo.getMsgts();
				state[1] = firstInfo.getMsgId();
			} else {
				MomentsInfo lastInfo = dataList.get(dataList.size() - 1);
				state[0] = lastInfo.getMsgts();
				state[1] = lastInfo.getMsgId();
			}
		}
		return state;
	}
	

	@Override
	public void onDownloadFinish(boolean isSuccess, NearbyUserInfo userInfo,
			String memberId) {
		userNameIconUtil.updateUser(isSuccess,  userInfo,  memberId);
		// The name and icon cache is always updated, but the list redraws only when user data
		// arrived.
		if (userInfo!=null){	
			notifyDataSetChanged();
			}
	}

}
