/*
 * Groups the three callback interfaces that MomentsBaseAdapter stores in fields: item clicks for
 * comments, praise and deletion, entry refresh requests, and moment resends.
 */
package com.lormelix.adapter.base;

import com.lormelix.data.CommentInfo;
import com.lormelix.data.MomentsInfo;

public class MomentsInterface {
	public interface OnCircleItemClick
	{
		public void replyComment(String moudleid, CommentInfo commentInfo, String curUserName);
		public void onCommentClick(String userId,String moduleId, String userName,MomentsInfo moments);
		public void onPraiseClick(String userId, String moduleId, String userName);
		public void onDelClick(String moduleid,boolean update);
	}
	public interface UpdateMomentsInfoCallBack
    {
    	/**
    	 * info may be null, and then only msgid identifies the entry to refresh.
    	 */
    	public void updateMoments(MomentsInfo info,boolean update,String msgid);
    }
	
	//重新发送朋友圈
	public interface OnResendMoment
	{
		public void onResendMoment(MomentsInfo cache);
	}
}
