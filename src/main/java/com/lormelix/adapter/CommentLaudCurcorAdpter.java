/*
 * A cursor-backed list adapter for comment and like rows that inflates item_comment_laud for each
 * new row and, when built, caches the logged-in user's id and UserInfo. It also receives user
 * download callbacks through ContactOperationUtil's listener, passes each result to the shared
 * UserNameIconUtil and redraws the list when data arrived.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.UserNameIconUtil;

/**
 * 评论以及点赞的ADPTER适配器
 */
public class CommentLaudCurcorAdpter extends CursorAdapter  implements ContactOperationUtil.OnDownLoadUserInfoListener{

	
	private Context mContext;

	/**
	 * 用户名icon工具类
	 */
	protected UserNameIconUtil userNameIconUtil;
	/**
	 * 当前账号的ID
	 */
	protected String userId;
	/**
	 * Looked up once in the constructor from userId, so it reflects the user logged in when the
	 * adapter was built.
	 */
	private UserInfo userInfo;
	private ImageView onClickImgView;
	 

	    /**
	     * Passes 0 to AppContextUtils.changeLight for the recorded image view; with no view
	     * recorded, nothing happens.
	     */
	    public void setinClickImgView(){
			if(onClickImgView!=null){
				AppContextUtils.changeLight(onClickImgView, 0);
			}
	    }
	
		public CommentLaudCurcorAdpter(Context context,
				Cursor c, int flags) {
			super(context, c, flags);
			this.mContext=context;
			userNameIconUtil = UserNameIconUtil.getUserNameIconUtil(mContext);
			// The id is read through AndroidConfiguration before the UserInfo lookup below, which
			// depends on it.
			userId=LoginUserManager.getLoginedUserId(new AndroidConfiguration(mContext));
			userInfo=UserInfoDataManager.getUserInfoByUserid(userId, mContext);
		}
	 
	 

		    /**
			 * 通知中心用户头像下载完成，服务器通知对象
			 */
			@Override
			public void onDownloadFinish(boolean success, NearbyUserInfo putData,
					String queryId) {
				userNameIconUtil.updateUser(success,putData,queryId);
				// A null payload still goes to userNameIconUtil, but the rows are redrawn only
				// when there is data.
				if (putData != null) {
					notifyDataSetChanged();
				}
			}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
 
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view =View.inflate(context, R.layout.item_comment_laud, null);
		
		return view;
	}

	final public class ViewHolder {
		ImageView iv_portrait;
		TextView tv_name;
		TextView tv_time;
		TextView tv_desc;
		TextView tv_msg_tv;
		ImageView iv_small_pic;
	}
 
}
