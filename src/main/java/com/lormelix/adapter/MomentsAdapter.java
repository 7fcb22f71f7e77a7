/*
 * Binds MomentsInfo entries to feed rows that show the avatar, name, time and a body chosen by
 * message type: text, one image, an image grid, a shared-link card, an ad or merchant card, a
 * web-url card, or an unsupported placeholder. Each row also gets a praise line, a filtered
 * comment list, and delete or resend controls. getView recycles row views through a ViewHolder and
 * puts ids, positions or the whole MomentsInfo into view tags. The one shared onClick listener
 * then reads those tags to open detail screens, the photo viewer or a web view, or to call the
 * inherited onCircleItemClick and onResendMoment callbacks. Praising a shared item can also report
 * an event through the AdvHttpUtils given to SetAdvHttpUtils, which must be set before such a
 * click happens.
 */
package com.lormelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.lormelix.R;
import com.lormelix.adapter.base.MomentsBaseAdapter;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.ui.PublishCharacterActivity;
import com.lormelix.ui.QRWebActivity;
import com.lormelix.ui.view.CollapsibleTextView;
import com.lormelix.ui.view.MotionlessGridView;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.MomentsReplySpannableUtil;
import com.lormelix.xmpp.ExpressionUtil;

import java.util.ArrayList;

public class MomentsAdapter extends MomentsBaseAdapter {
	protected static final String TAG = "MomentsAdapter";
	public Context context;
	/**
	 * Set in every message-type branch of getView and read near the end of the same call, so it
	 * only carries that row's choice of whether the comment container may show. It is never
	 * carried from one row to the next.
	 */
	private boolean ShowConment;
	/**
	 * Null until SetAdvHttpUtils is called; statrUploderAdv dereferences it without a check.
	 */
	AdvHttpUtils advHttpUtils;

	public void SetAdvHttpUtils(AdvHttpUtils advHttpUtils){
		this.advHttpUtils=advHttpUtils;
	}


	/**
	 * Starts with an empty list, so getCount is 0 until the inherited dataList is filled.
	 */
	public MomentsAdapter(Context context, UserInfo userInfo) {
		this(context, new ArrayList<MomentsInfo>(), userInfo);
		this.context= context;
	}

	public MomentsAdapter(Context context, ArrayList<MomentsInfo> dataList,
			UserInfo userInfo) {
		super(context, dataList, userInfo);
		this.context= context;
	}

	@Override
	public int getCount() {
		// Only the count guards against a null list; getItem, getData and getView index dataList
		// directly.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public MomentsInfo getData(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only once per inflated row and kept in a ViewHolder on the row's
		// tag. A recycled row still carries the visibility, text and listeners of the item it
		// showed before, so every branch below must set each optional view again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_firends_circle,
					null);
			holder.iv_item_icon = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);
			holder.iv_item_msg_only = (ImageView) convertView
					.findViewById(R.id.iv_item_msg_only);
			holder.iv_item_shake_img = (ImageView) convertView
					.findViewById(R.id.iv_item_shake_img);
			holder.bt_msg_del = (TextView) convertView
					.findViewById(R.id.bt_msg_del);
			holder.bt_msg_comment = (TextView) convertView
					.findViewById(R.id.bt_msg_comment);
			holder.ly_item_msg_control = (RelativeLayout) convertView
					.findViewById(R.id.ly_item_msg_control);

			holder.tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.tv_item_msg_type = (TextView) convertView
					.findViewById(R.id.tv_item_msg_type);
			holder.tv_item_msg = (CollapsibleTextView) convertView
					.findViewById(R.id.tv_item_msg);
			holder.tv_item_shake_content = (TextView) convertView
					.findViewById(R.id.tv_item_shake_content);
			holder.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.gv_item_msg_imgs = (MotionlessGridView) convertView
					.findViewById(R.id.gv_item_msg_imgs);
			holder.tv_praise_name = (TextView) convertView
					.findViewById(R.id.tv_praise_name);
			holder.ly_praise_name = convertView
					.findViewById(R.id.ly_praise_name);
			holder.view_comment_line = convertView
					.findViewById(R.id.view_comment_line);

			holder.tv_send_false_title = (TextView) convertView
					.findViewById(R.id.tv_send_false_title);
			holder.ly_msg_comment_container = (LinearLayout) convertView
					.findViewById(R.id.ly_msg_comment_container);
			holder.lv_msg_comment_container = (ListView) convertView
					.findViewById(R.id.lv_msg_comment_container);
			holder.ly_item_shake = convertView.findViewById(R.id.ly_item_shake);
			holder.bt_msg_praise = (TextView) convertView
					.findViewById(R.id.bt_msg_praise);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Throws if getUserId is null, because equals is called on it.
		final MomentsInfo dataInfo = dataList.get(position);

		final boolean isMyMsg = dataInfo.getUserId().equals(userId);
		// Called before getSmalliconurl and getName are read below.
		userNameIconUtil.updateNameUrl(dataInfo, userInfo, MomentsAdapter.this);

		AppContextUtils.setImageViewOnLongClickBg(holder.iv_item_icon);

		// An empty or null avatar url falls back to the bundled default head drawable, so a
		// recycled row never keeps the previous user's picture.
		if (TextUtils.isEmpty(dataInfo.getSmalliconurl())) {

			holder.iv_item_icon.setImageResource(R.drawable.bg_head);

		} else {

			ImageLoaderWrapper.loadHeadPortrait(context, dataInfo.getSmalliconurl(), holder.iv_item_icon);
		}


		
		holder.iv_item_icon.setOnClickListener(onClick);
		// The tag holds the poster's user id string, which the listener casts back when the avatar
		// is tapped.
		holder.iv_item_icon.setTag(dataInfo.getUserId());
		
		holder.tv_item_name.setText(dataInfo.getName());

		
		// An isSupport of 0 shows the localized placeholder text, hides every media, comment and
		// control view, and clears ShowConment so the comment container stays hidden later. This
		// applies whatever the message type is.
		if(dataInfo.getIsSupport() == 0){
			holder.tv_item_msg.setDesc(context.getString(R.string.moment_not_support), BufferType.NORMAL,
					dataInfo.getMsgId(), super.switchStatusMap);
			
			holder.tv_item_msg.setVisibility(View.VISIBLE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);
			holder.iv_item_msg_only.setVisibility(View.GONE);
	        holder.tv_item_msg_type.setVisibility(View.GONE);
	        holder.ly_item_shake.setVisibility(View.GONE);
	        holder.ly_msg_comment_container.setVisibility(View.GONE);
	        holder.ly_item_msg_control.setVisibility(View.GONE);
	        ShowConment=false;
		}else {
		holder.tv_msg_time.setText(DateUtils.getDateText(dataInfo
				.getMsgDate()));

		// The type is stored as a string, so each int constant is turned into its decimal form
		// with "" + constant before it is compared. A null type throws here.
		if (dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_CHARACTER)) {// 文字
           
			SpannableString spannableString = ExpressionUtil.getExpressionString(
					context, dataInfo.getText());
			holder.tv_item_msg.setDesc(spannableString, BufferType.NORMAL,
					dataInfo.getMsgId(), super.switchStatusMap);
			holder.tv_item_msg.setVisibility(View.VISIBLE);
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);
			holder.iv_item_msg_only.setVisibility(View.GONE);
	        holder.tv_item_msg_type.setVisibility(View.GONE);
	        holder.ly_msg_comment_container.setVisibility(View.VISIBLE);
			holder.ly_item_msg_control.setVisibility(View.VISIBLE);
			ShowConment= true;
		
		} else if (dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_IMGS)) {// 图片 或者图文
            
			// With empty text, this branch hides the text but leaves the comment container
			// untouched. Its visibility is decided later by the ShowConment check.
			if (!TextUtils.isEmpty(dataInfo.getText())) {
				
				SpannableString spannableString = ExpressionUtil.getExpressionString(
						context, dataInfo.getText());
				holder.tv_item_msg.setDesc(spannableString, BufferType.NORMAL,
						dataInfo.getMsgId(), super.switchStatusMap);
				holder.tv_item_msg.setVisibility(View.VISIBLE);
				holder.ly_msg_comment_container.setVisibility(View.VISIBLE);
				holder.ly_item_msg_control.setVisibility(View.VISIBLE);
			} else {
				// 隐藏msg的文件
				holder.tv_item_msg.setVisibility(View.GONE);
				holder.ly_item_msg_control.setVisibility(View.VISIBLE);
			}
			ShowConment= true;

			ArrayList<PicInfo> album = dataInfo
					.getPicList();
			// The picture count picks the layout. One picture with a share url becomes a link
			// card. One picture without a share url is a tappable single image. Two or more
			// pictures go to the grid, and with none, every media view is hidden.
			if (album != null && album.size() > 0) {
				if (album.size() == 1) {

					if (!TextUtils.isEmpty(dataInfo.getShareurl())) {

						holder.tv_item_msg_type.setVisibility(View.VISIBLE);
						holder.ly_item_shake.setOnClickListener(onClick);
						holder.ly_item_shake.setTag(dataInfo);
						holder.ly_item_shake.setVisibility(View.VISIBLE);
						
						// Only the part of the title before the first "|" is shown. For example,
						// "Summer sale|12" displays "Summer sale", and a title with no "|" is
						// shown whole. A null title throws.
						String[] StrName = dataInfo.getTitle().split("\\|");
						String shareurltitle="";
					
						if ( ! ( StrName== null || StrName.length == 0 )) {

							 shareurltitle= StrName[0];
							
							
						} 

						holder.tv_item_shake_content.setText(shareurltitle);
						holder.iv_item_msg_only.setVisibility(View.GONE);
						holder.gv_item_msg_imgs.setVisibility(View.GONE);

						 ImageLoaderWrapper.loadConventionalImage(context,
						 dataInfo.getPicList().get(0).getPicurl(),
						 holder.iv_item_shake_img);

					} else {

						String msgurl = album.get(0).getPicurl();

					
						ImageLoaderWrapper.loadMomentSingleImage(context,
								msgurl, holder.iv_item_msg_only);

						holder.ly_item_shake.setVisibility(View.GONE);
						holder.tv_item_msg_type.setVisibility(View.GONE);
						holder.gv_item_msg_imgs.setVisibility(View.GONE);
						holder.iv_item_msg_only.setVisibility(View.VISIBLE);
						// The PicInfo goes into the tag so the click handler can build the photo
						// viewer request from it.
						holder.iv_item_msg_only
								.setTag(dataInfo.getPicList().get(0));
						holder.iv_item_msg_only.setOnClickListener(onClick);
						AppContextUtils
								.setImageViewOnLongClickBg(holder.iv_item_msg_only);

					}
					
				} else {
					// 如果gridView已经有了adapter的话：
					CircleGridAdapter adapter;
					// A recycled row keeps its CircleGridAdapter, and setData swaps in this item's
					// pictures instead of building a new adapter for every bind.
					if (holder.gv_item_msg_imgs.getAdapter() == null) {
						adapter = new CircleGridAdapter(context,
								album);
					} else {
						adapter = (CircleGridAdapter) holder.gv_item_msg_imgs
								.getAdapter();
						adapter.setData(album);
					}
					holder.ly_item_shake.setVisibility(View.GONE);
					holder.gv_item_msg_imgs.setAdapter(adapter);
					holder.gv_item_msg_imgs.setVisibility(View.VISIBLE);
					holder.iv_item_msg_only.setVisibility(View.GONE);
					holder.tv_item_msg_type.setVisibility(View.GONE);

				}
			} else {

				holder.ly_item_shake.setVisibility(View.GONE);
				holder.gv_item_msg_imgs.setVisibility(View.GONE);
				holder.iv_item_msg_only.setVisibility(View.GONE);
				holder.tv_item_msg_type.setVisibility(View.GONE);
			}
			
		}
		else if  (dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_SEND_MOMENT)){
			// A shared moment always shows the controls and the link card. The first picture is
			// used as the card icon.
			holder.ly_msg_comment_container.setVisibility(View.VISIBLE);
			holder.ly_item_msg_control.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(dataInfo.getText())) {
				
				SpannableString spannableString = ExpressionUtil.getExpressionString(
						context, dataInfo.getText());
				
				
				
				holder.tv_item_msg.setDesc(spannableString, BufferType.NORMAL,
						dataInfo.getMsgId(), super.switchStatusMap);
				holder.tv_item_msg.setVisibility(View.VISIBLE);
				
			} else {
				// 隐藏msg的文件
				holder.tv_item_msg.setVisibility(View.GONE);
			}
			ShowConment= true;
			
			holder.tv_item_msg_type.setVisibility(View.VISIBLE);
			holder.ly_item_shake.setOnClickListener(onClick);
			holder.ly_item_shake.setTag(dataInfo);
			holder.ly_item_shake.setVisibility(View.VISIBLE);
			
			String[] StrName = dataInfo.getTitle().split("\\|");
			String shareurltitle="";
		
			if ( ! ( StrName== null || StrName.length == 0 )) {

				 shareurltitle= StrName[0];
				
				
			} 

			holder.tv_item_shake_content.setText(shareurltitle);
			holder.iv_item_msg_only.setVisibility(View.GONE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);
			
			try{

                if (dataInfo.getPicList().get(0).getPicurl().equals("web_shareIconUrl")){

                    String iconurl = "drawable://"+R.drawable.web_share;

                    ImageLoaderWrapper.loadConventionalImage(context,
                            iconurl,
                            holder.iv_item_shake_img);
                }else {
                    ImageLoaderWrapper.loadConventionalImage(context,
                            dataInfo.getPicList().get(0).getPicurl(),
                            holder.iv_item_shake_img);
                }





			}catch (Exception e){
				e.printStackTrace();
			}


		}else if(dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_ADVSEND_MOMENT)||
				dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_MERCHANT_MOMENT)){
			
			holder.ly_msg_comment_container.setVisibility(View.VISIBLE);
			holder.ly_item_msg_control.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(dataInfo.getText())) {
				
				SpannableString spannableString = ExpressionUtil.getExpressionString(
						context, dataInfo.getText());
				
				
				
				holder.tv_item_msg.setDesc(spannableString, BufferType.NORMAL,
						dataInfo.getMsgId(), super.switchStatusMap);
				holder.tv_item_msg.setVisibility(View.VISIBLE);
				
			} else {
				// 隐藏msg的文件
				holder.tv_item_msg.setVisibility(View.GONE);
			}
			ShowConment= true;
			
			holder.tv_item_msg_type.setVisibility(View.VISIBLE);
			holder.ly_item_shake.setOnClickListener(onClick);
			holder.ly_item_shake.setTag(dataInfo);
			holder.ly_item_shake.setVisibility(View.VISIBLE);
			
			String[] StrName = dataInfo.getTitle().split("\\|");
			String shareurltitle="";
		
			if ( ! ( StrName== null || StrName.length == 0 )) {

				 shareurltitle= StrName[0];
				
				
			} 
			holder.tv_item_shake_content.setText(shareurltitle);
			holder.iv_item_msg_only.setVisibility(View.GONE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);
			
			// Unlike the shared-moment branch, this call is not inside a try, so ad and merchant
			// moments need at least one picture.
			ImageLoaderWrapper.loadConventionalImage(context,
					dataInfo.getPicList().get(0).getPicurl(),
					holder.iv_item_shake_img);
			
		}else if(dataInfo.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL)){//网页
			
			holder.ly_msg_comment_container.setVisibility(View.VISIBLE);
			holder.ly_item_msg_control.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(dataInfo.getText())) {
				
				SpannableString spannableString = ExpressionUtil.getExpressionString(
						context, dataInfo.getText());
				
				
				 
				holder.tv_item_msg.setDesc(spannableString, BufferType.NORMAL,
						dataInfo.getMsgId(), super.switchStatusMap);
				holder.tv_item_msg.setVisibility(View.VISIBLE);
				
			} else {
				// 隐藏msg的文件
				holder.tv_item_msg.setVisibility(View.GONE);
			}
			ShowConment= true;
			holder.tv_item_msg_type.setVisibility(View.VISIBLE);
			holder.ly_item_shake.setOnClickListener(onClick);
			holder.ly_item_shake.setTag(dataInfo);
			holder.ly_item_shake.setVisibility(View.VISIBLE);
			// Web-url cards show the full title without splitting on "|", and they always use the
			// bundled web_share icon.
			holder.tv_item_shake_content.setText(dataInfo.getTitle());
			holder.iv_item_msg_only.setVisibility(View.GONE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);

			try{

					String iconurl = "drawable://"+R.drawable.web_share;

					ImageLoaderWrapper.loadConventionalImage(context,
							iconurl,
							holder.iv_item_shake_img);

			}catch (Exception e){
				e.printStackTrace();
			}

		}else{
			
			
			// Any message type not matched above gets the same placeholder treatment as isSupport
			// 0.
			holder.tv_item_msg.setDesc(context.getString(R.string.moment_not_support), BufferType.NORMAL,
					dataInfo.getMsgId(), super.switchStatusMap);
			 
			holder.tv_item_msg.setVisibility(View.VISIBLE);
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.gv_item_msg_imgs.setVisibility(View.GONE);
			holder.iv_item_msg_only.setVisibility(View.GONE);
	        holder.tv_item_msg_type.setVisibility(View.GONE);
	        holder.ly_msg_comment_container.setVisibility(View.GONE);
	        holder.ly_item_msg_control.setVisibility(View.GONE);
	        ShowConment=false;

		}
		
		}
		
		// The comment button carries the list position, which the listener uses as an index into
		// dataList.
		holder.bt_msg_comment.setTag(position);
		holder.bt_msg_comment.setOnClickListener(onClick);

		// The praise button carries the message id, which the listener uses to look the moment up
		// again.
		holder.bt_msg_praise.setTag(dataInfo.getMsgId());
		holder.bt_msg_praise.setOnClickListener(onClick);

		ArrayList<LaudInfo> praiseList = dataInfo.getLaudList();
		boolean isPrise = false;

		if (praiseList == null || praiseList.size() == 0) {
			holder.ly_praise_name.setVisibility(View.GONE);
			// No praises: the praise row is hidden and the plain praise icon is shown.
			holder.bt_msg_praise
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.new_btn_praise, 0, 0, 0);

		} else {
			SpannableString spannableString = MomentsReplySpannableUtil
					.getPraiseSpannableString(praiseList,
							super.getReplySpanCallBack(), context, userId,
							dataInfo.getUserId(), isMyMsg);

			// A null span means nothing is left to show, so isPrise stays false and the praise row
			// is hidden.
			if (spannableString == null) {
				isPrise = false;
			} else {
				isPrise = true;
				holder.tv_praise_name.setText(spannableString);
			}

			if (isPrise) {
				holder.ly_praise_name.setVisibility(View.VISIBLE);

				holder.bt_msg_praise
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.new_btn_praise, 0, 0, 0);

				// If the current user is among the praisers, the button shows the cancel icon;
				// otherwise the plain icon set just above remains.
				for (LaudInfo tmpMsg : praiseList) {
					if (tmpMsg.getUserid().equals(userId)) {
						holder.bt_msg_praise
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.new_btn_praise_cancel, 0,
										0, 0);
						break;
					}
				}
			} else {
				holder.ly_praise_name.setVisibility(View.GONE);
			}
		}

		// The comments are filtered before display, with the viewer's id and the poster's id
		// passed in, so the list may be shorter than getCommentInfo or null.
		ArrayList<CommentInfo> commentList = MomentsReplySpannableUtil
				.commentFiltration(context, dataInfo.getCommentInfo(),
						userId, dataInfo.getUserId());
		if (commentList != null && commentList.size() > 0) {
			// The divider between praise and comments is shown only when both are present.
			if (isPrise) {
				holder.view_comment_line.setVisibility(View.VISIBLE);
			} else {
				holder.view_comment_line.setVisibility(View.GONE);
			}

			// From here on, isPrise means that the container has anything at all to show, praise
			// or comments.
			isPrise = true;

			CommentAdapter commentAdapter;
			// As with the picture grid, a recycled row's CommentAdapter is reused and given the
			// new list.
			if (holder.lv_msg_comment_container.getAdapter() == null) {
				commentAdapter = new CommentAdapter(context, commentList,
						super.getReplySpanCallBack(), onClick);
			} else {
				commentAdapter = (CommentAdapter) holder.lv_msg_comment_container
						.getAdapter();
				commentAdapter.setData(context, commentList);
			}

			holder.lv_msg_comment_container.setAdapter(commentAdapter);
			holder.lv_msg_comment_container.setVisibility(View.VISIBLE);
		} else {
			holder.lv_msg_comment_container.setVisibility(View.GONE);
			holder.view_comment_line.setVisibility(View.GONE);
		}

		// Only types that allow comments get here. Their container is shown only when there are
		// praises or comments; for example, a text moment with neither has it GONE.
		if (ShowConment) {
			holder.ly_msg_comment_container.setVisibility(isPrise ? View.VISIBLE
					: View.GONE);
		}

		// The delete button is shown only on the current user's own moments. Its tag is set below
		// from the send state.
		if (isMyMsg) {
			holder.bt_msg_del.setVisibility(View.VISIBLE);
			holder.bt_msg_del.setOnClickListener(onClick);
		} else {
			holder.bt_msg_del.setVisibility(View.GONE);
		}

		// States 0 and 1 tag delete with "a" + id. State 2 shows the resend prompt and tags "b" +
		// id. Any other state also tags "b" and turns off praise and comment, but shows no resend
		// prompt.
		if (dataInfo.getState() == 1 || dataInfo.getState() == 0) {
			holder.tv_send_false_title.setVisibility(View.GONE);
			holder.bt_msg_praise.setClickable(true);
			holder.bt_msg_comment.setClickable(true);
			holder.bt_msg_del.setTag("a" + dataInfo.getMsgId());
		} else if (dataInfo.getState() == 2) {
			holder.tv_send_false_title.setVisibility(View.VISIBLE);
			// The resend text depends on whether the moment has pictures.
			if (dataInfo.getPicList() == null
					|| dataInfo.getPicList().size() == 0) {
				holder.tv_send_false_title
						.setText(R.string.unable_resend_text);
			} else {
				holder.tv_send_false_title
						.setText(R.string.unable_resend_photo);
			}

			holder.tv_send_false_title.setTag(dataInfo);
			holder.tv_send_false_title.setOnClickListener(onClick);

			holder.bt_msg_praise.setClickable(false);
			holder.bt_msg_comment.setClickable(false);
			holder.bt_msg_del.setTag("b" + dataInfo.getMsgId());

		} else {
			holder.tv_send_false_title.setVisibility(View.GONE);
			holder.bt_msg_praise.setClickable(false);
			holder.bt_msg_comment.setClickable(false);
			holder.bt_msg_del.setTag("b" + dataInfo.getMsgId());
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView iv_item_icon;// 头像
		ImageView iv_item_msg_only;// 消息内容-一张图片
		ImageView iv_item_shake_img;
		TextView bt_msg_del; // 删除
		TextView bt_msg_comment; // 评论
		RelativeLayout ly_item_msg_control;
		TextView tv_item_name;
		TextView tv_item_msg_type;// 图片标识
		CollapsibleTextView tv_item_msg;// 消息主体内容
		TextView tv_item_shake_content;// 摇一摇内容
		TextView tv_msg_time;// 发布时间
		MotionlessGridView gv_item_msg_imgs;// 多张图片的gridView
		View view_comment_line;
		TextView tv_send_false_title;
		TextView tv_praise_name;
		View ly_praise_name;
		LinearLayout ly_msg_comment_container;
		ListView lv_msg_comment_container;
		View ly_item_shake;
		TextView bt_msg_praise; // 赞
	}

	/**
	 * A single listener serves every clickable view in every row, as well as the comment rows,
	 * since it is passed into CommentAdapter. It dispatches on the view id, and each case relies
	 * on the tag type set for that view during binding.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_item_icon:
				runToContactsDetails((String) v.getTag());
				break;

			case R.id.send_name:
				runToContactsDetails((String) v.getTag());
				break;
			case R.id.reply_name:
				runToContactsDetails((String) v.getTag());
				break;

			case R.id.tv_content:
				CommentInfo replyMsg = (CommentInfo) v.getTag();
				// Replies to a comment use the cache key "1" + comment id, while comments on a
				// moment use "0" + message id. This keeps the two kinds of draft hint apart in
				// getCommentCache.
				String btnTag = "1" + replyMsg.getCommentid();
				String hintStr = getCommentCache(btnTag);
				onCircleItemClick
						.replyComment(hintStr, replyMsg, btnTag);
				break;
			case R.id.reply_temp:
				CommentInfo replyMsg2 = (CommentInfo) v.getTag();
				String btnTag2 = "1" + replyMsg2.getCommentid();
				String hintStr2 = getCommentCache(btnTag2);
				onCircleItemClick
						.replyComment(hintStr2, replyMsg2, btnTag2);
				break;
			case R.id.iv_item_msg_only:
				// Opens the photo viewer with a one-item list built from the tapped PicInfo,
				// starting at index 0.
				PicInfo singleImg = (PicInfo) v.getTag();
				Bundle bundle = new Bundle();
				Intent intent4Album = new Intent(context,
						AlbumPhotoActivity.class);
				bundle.putBoolean("from_detail_activity", true);
				ArrayList<AlbumPhotoInfo> photoList = new ArrayList<AlbumPhotoInfo>();
				AlbumPhotoInfo photoInfo = new AlbumPhotoInfo();
				photoInfo.setPhotourl(singleImg.getPicurl());
				photoInfo.setSmallphotourl(singleImg.getPicsmallurl());
				photoList.add(photoInfo);
				bundle.putParcelableArrayList(
						AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, photoList);
				bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, 0);
				bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);
				intent4Album.putExtras(bundle);

				context.startActivity(intent4Album);

				break;


			case R.id.ly_item_shake:// 点击摇一摇的区域


				MomentsInfo moinfo =(MomentsInfo) v.getTag();
				// A non-numeric message type makes Integer.valueOf throw NumberFormatException. An
				// empty type falls through to the plain web view with mode 0.
				if (!TextUtils.isEmpty(moinfo.getMsgtype()) == true)
				{
					if(PublishCharacterActivity.PUBLISH_TYPE_ADVSEND_MOMENT == Integer.valueOf(moinfo.getMsgtype()))
					{

						// Ad moments open the share url in the web view with mode 1. Other
						// unmatched types use mode 0.
						AppContextUtils.openUrlInWebview(context, moinfo.getShareurl(),
								moinfo.getTitle(), 1);


					}

					else if (PublishCharacterActivity.PUBLISH_TYPE_MERCHANT_MOMENT == Integer.valueOf(moinfo.getMsgtype())){

						String[] StrName = moinfo.getTitle().split("\\|");
						String title="";
						if ( ! ( StrName== null || StrName.length < 2 )){

							// For merchant items the title part after the last "|" is the
							// merchant id, e.g. "Shop|42" opens merchant 42.
							title = StrName[StrName.length - 1];

						}

						if (!TextUtils.isEmpty(title)) {
							Intent intent = new Intent(MomentsAdapter.this.context, MerchantDetailsActivity.class);
							// Integer.valueOf throws if the last title part is not a number.
							intent.putExtra(MerchantDetailsActivity.GET_MID,Integer.valueOf(title));
							MomentsAdapter.this.context.startActivity(intent);
						}

					}
					else  if (PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL == Integer.valueOf(moinfo.getMsgtype())){


						Intent intent = new Intent( MomentsAdapter.this.context,QRWebActivity.class);
						intent.putExtra( "url", moinfo.getShareurl() );
						MomentsAdapter.this.context.startActivity( intent );

					}
					else
					{
						AppContextUtils.openUrlInWebview(context, moinfo.getShareurl(),
								moinfo.getTitle(), 0);
					}
				}
				else
				{
					AppContextUtils.openUrlInWebview(context, moinfo.getShareurl(),
							moinfo.getTitle(), 0);
				}
				break;

			case R.id.bt_msg_del:
				// The tag is the "a" or "b" prefixed id set during binding. substring(1) removes
				// the prefix, and the boolean passed on tells which prefix was found.
				String tag = (String) v.getTag();
				if (onCircleItemClick != null) {
					if (tag.startsWith("a")) {// 发送成功的状态 a+有网络返回的ID
						onCircleItemClick.onDelClick(tag.substring(1), true);
					} else {// 发送不成功的状态 b+自己设置的ID
						onCircleItemClick.onDelClick(tag.substring(1), false);
					}
				}
				break;

			case R.id.bt_msg_comment:
				if (onCircleItemClick != null) {
					// The position comes from the tag, so this depends on dataList being unchanged
					// since the row was bound.
					MomentsInfo tmpCircle = dataList
							.get((Integer) v.getTag());
					String btnHintTag = "0" + tmpCircle.getMsgId();
					String hintStr4Cache = getCommentCache(btnHintTag);
					onCircleItemClick.onCommentClick(hintStr4Cache,
							tmpCircle.getMsgId(), btnHintTag, tmpCircle);
				}
				break;
			case R.id.bt_msg_praise:
				String msgId = (String) v.getTag();
				MomentsInfo msgInfo = getMomentsInfoFromMsgid(msgId);
				ArrayList<LaudInfo> praiseList = msgInfo.getLaudList();
				String praiseTag = null;
				String praiseID = null;
				// If the current user already has a praise, praiseTag becomes "1" and that
				// praise's laud id is kept. Otherwise both stay null.
				if (praiseList != null) {
					for (LaudInfo tmpMsg : praiseList) {
						if (tmpMsg.getUserid().equals(userId)) {
							praiseTag = "1";
							praiseID = tmpMsg.getLaudid();
							break;
						}
					}

				}

				if (onCircleItemClick != null) {

					// The ad event is reported only for a new praise on an item with a share url
					// whose title ends in a "|" part of digits to use as the activity id.
					if((praiseTag==null)&&!TextUtils.isEmpty(msgInfo.getShareurl()))
					{

						String[] StrName = msgInfo.getTitle().split("\\|");
						if ( ! ( StrName== null || StrName.length == 0 )) {

							if(StrName.length>1&&TextUtils.isDigitsOnly(StrName[StrName.length-1])){

								// For example, "Promo|305" reports activity 305. "Promo" alone has
								// one part and is skipped. A digit string beyond the int range
								// makes Integer.valueOf throw.
								String ActivitIDStr = StrName[StrName.length-1];
								int ActivityID = Integer.valueOf(ActivitIDStr);

								MomentsAdapter.this.statrUploderAdv(AdvHttpUtils.MOMENTS_LAUD,ActivityID,msgId,msgInfo.getUserId());


							}

						}


					}

					String OpType = "0";
					// OpType is "1" with the existing laud id when the user has already praised,
					// and "0" with a null id otherwise.
					OpType = praiseTag == null ? "0" : "1";

					onCircleItemClick
							.onPraiseClick(msgId, OpType, praiseID);
				}
				break;
			case R.id.tv_send_false_title:// 发送失败的消息重新发送
				// The tag is the MomentsInfo of a failed send, set only for state 2.
				onResendMoment.onResendMoment((MomentsInfo) v.getTag());
				break;
				
			case R.layout.item_msg_tv:
				break;
				default:
					break;
			}
		};
	};

	/**
	 * Passes the current epoch milliseconds as a string timestamp, together with the event name,
	 * activity id, message id and poster id. advHttpUtils must have been set first.
	 */
	public void statrUploderAdv(String eventName,int advID, String msgid,String msguserid){
		   
		 String time=String.valueOf(System.currentTimeMillis());
		 advHttpUtils.UploderAdvTask(context, eventName, advID, time,msgid,msguserid);
		}
	
}
