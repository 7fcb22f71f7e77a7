/*
 * Lists comments and likes on the user's posts. Each row shows the other user's portrait and name,
 * the comment text or a like icon, the post's picture or text, and the date. Lists handed in
 * through setData or addData are sorted with Collections.sort, so CommentLaudInfo's own ordering
 * sets the row order. Portrait URLs come from UserNameIconUtil with this adapter as the download
 * listener, and a finished download with user info redraws the list.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.UserNameIconUtil;
import com.lormelix.xmpp.ExpressionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter listing comments and likes on messages.
 */
public class CommentLaudAdpter extends BaseListAdapter implements ContactOperationUtil.OnDownLoadUserInfoListener {
    /**
     * Never null after construction; setData and addData may replace it with the caller's own list
     * object.
     */
    private List<CommentLaudInfo> list;
    private Context mContext;
    protected UserNameIconUtil userNameIconUtil;
    protected String userId;
    private UserInfo userInfo;
    private ImageView onClickImgView;

    public CommentLaudAdpter(Activity mContext, List<CommentLaudInfo> list) {
        if (list == null) {
            list = new ArrayList<CommentLaudInfo>();
        }
        this.list = list;
        this.mContext = mContext;
        userNameIconUtil = UserNameIconUtil.getUserNameIconUtil(mContext);
        // The logged-in user's id and info are read once here; getView fetches the info again if
        // it was null.
        userId = LoginUserManager.getLoginedUserId(new AndroidConfiguration(mContext));
        userInfo = UserInfoDataManager.getUserInfoByUserid(userId, mContext);

    }

    public CommentLaudAdpter(Activity mContext) {
        this(mContext, null);
    }

    @Override
    public Object getData() {
        return list;
    }

    @Override
    public void addData(Object data) {
        if (data != null) {
            List<CommentLaudInfo> infos = (List<CommentLaudInfo>) data;
            if (list != null && list.size() > 0) {
                for (CommentLaudInfo info : infos) {
                    if (list.contains(info)) {
                        list.remove(info);
                    }
                    list.add(info);
                }
            } else {
                // With an empty current list the given list object is adopted as is, so later
                // changes here also change the caller's list.
                list = infos;
            }
        }
        Collections.sort(list);
    }

    @Override
    public void setData(Object data) {
        // The given list is used and sorted in place, not copied.
        list = (List<CommentLaudInfo>) data;
        // 对评论/点赞信息进行排序
        Collections.sort(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_comment_laud, null);

            holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_msg_tv = (TextView) convertView.findViewById(R.id.tv_msg_tv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_small_pic = (ImageView) convertView.findViewById(R.id.iv_small_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentLaudInfo info = list.get(position);
        // A post without a small picture shows its text in place of the picture.
        if (TextUtils.isEmpty(info.getMsgPicsmallurl())) {
            holder.iv_small_pic.setVisibility(View.GONE);
            holder.tv_msg_tv.setVisibility(View.VISIBLE);
            holder.tv_msg_tv.setText(info.getMsgtext());
        } else {
            holder.iv_small_pic.setVisibility(View.VISIBLE);
            holder.tv_msg_tv.setVisibility(View.GONE);
            String iconUrl = info.getMsgPicsmallurl();
            if(iconUrl.equals("web_shareIconUrl")){

                iconUrl = "drawable://" + R.drawable.web_share;
            }
            ImageLoaderWrapper.loadConventionalImage(mContext, iconUrl, holder.iv_small_pic);
        }
        String commentUserid = null;
        // A comment row shows the comment text with expressions rendered; a like row shows empty
        // text with the praise icon on the left.
        if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT) {
            CommentInfo comment = info.getCommentInfo();
            SpannableString spannableString = ExpressionUtil.getExpressionString(mContext,
                    comment.getText());
            holder.tv_name.setText(comment.getName());
            holder.tv_desc.setText(spannableString);
            // Clears the praise icon a recycled like row may have left on this view.
            holder.tv_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            commentUserid = comment.getUserid();
        } else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD) {
            LaudInfo laud = info.getLaudInfo();
            holder.tv_name.setText(laud.getName());
            holder.tv_desc.setText("");
            holder.tv_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_praise_up, 0, 0, 0);
            commentUserid = laud.getUserid();
        }

        if (userInfo == null) {
            userInfo = UserInfoDataManager.getUserInfoByUserid(userId, mContext);
        }
        // Passing this adapter means a user download started by this lookup ends in
        // onDownloadFinish.
        String smalliconurl = userNameIconUtil.getUserUrl(commentUserid, userInfo, this);
        // With no known URL, the default head drawable is loaded instead.
        if (TextUtils.isEmpty(smalliconurl)){
            smalliconurl = "drawable://" + R.drawable.bg_head;
        }
        ImageLoaderWrapper.loadHeadPortrait(mContext, smalliconurl, holder.iv_portrait);
        holder.tv_time.setText(DateUtils.getDateText(info.getDate()));

        return convertView;
    }

    public final class ViewHolder {
        ImageView iv_portrait;

        TextView tv_name;
        TextView tv_desc;

        TextView tv_msg_tv;

        TextView tv_time;
        ImageView iv_small_pic;
    }

    public void setinClickImgView() {
        if (onClickImgView != null) {
            AppContextUtils.changeLight(onClickImgView, 0);
        }
    }

    @Override
    public void onDownloadFinish(boolean success, NearbyUserInfo nearbyUserInfo, String downloadKey) {
        userNameIconUtil.updateUser(success, nearbyUserInfo, downloadKey);

        if (nearbyUserInfo != null) {
            notifyDataSetChanged();
        }

    }
    
    /**
     * Returns null for an empty list; otherwise the position must be in range.
     */
    public CommentLaudInfo getData(int positon){
        if(list != null && list.size() > 0){
            return list.get(positon);
        }else{
            return null;
        }
    }

    /**
     * Removes only an entry already in the list, and redraws only then.
     */
    public void remove(CommentLaudInfo commentLaudInfo) {
        if(list != null && list.contains(commentLaudInfo)){
            list.remove(commentLaudInfo);
            notifyDataSetChanged();
        }
        
    }

}
