/*
 * Binds a list of MomentsInfo entries into album-style rows, each showing the entry's month and
 * day and then one layout chosen from the entry's support flag and message type. Plain text, text
 * with a grid of up to four pictures, and a titled single-picture card each get their own set of
 * visible views, and anything else shows a not-supported message. Rows of supported types carry
 * their MomentsInfo as a tag, and the shared click listener reads that tag to open
 * MomentInfoActivity for the entry's message id.
 */
package com.lormelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.base.MomentsBaseAdapter;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.ui.MomentInfoActivity;
import com.lormelix.ui.PublishCharacterActivity;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.ExpressionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The lint suppression covers the SimpleDateFormat instances built in getView with the default
 * locale.
 */
@SuppressLint("SimpleDateFormat")
public class MomentPhotoAdapter extends MomentsBaseAdapter {
	protected static final String TAG = "MomentsAdapter";
	/**
	 * Context used to inflate rows, resolve strings, load images and start the detail activity;
	 * the click listener below also depends on it.
	 */
	public Context context;

	/**
	 * Starts from a new empty list, so getCount is 0 until entries are added to dataList.
	 */
	public MomentPhotoAdapter(Context ctx, UserInfo mInfo) {
		this(ctx, new ArrayList<MomentsInfo>(), mInfo);
		this.context = ctx;
	}

	/**
	 * dataList, read by every accessor here, is inherited from MomentsBaseAdapter and receives the
	 * list passed in.
	 */
	public MomentPhotoAdapter(Context ctx, ArrayList<MomentsInfo> list, UserInfo mInfo) {
		super(ctx, list, mInfo);
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public MomentsInfo getData(int position) {
		return dataList.get(position);
	}

	/**
	 * The position itself is the id, so ids shift when entries are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the ViewHolder stored in the tag of a recycled row. Every branch below sets the
	 * visibility of tv_item_msg, ly_item_shake and ly_pic_momentsalbum and either sets or clears
	 * the row click listener, so nothing from a previous entry stays visible or clickable.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_album_circle, null);
			holder.iv_item_shake_img = (ImageView) convertView.findViewById(R.id.iv_item_shake_img);
			holder.tx_albumcircle_mouth = (TextView) convertView.findViewById(R.id.tx_albumcircle_mouth);
			holder.tx_albumcircle_day = (TextView) convertView.findViewById(R.id.tx_albumcircle_day);
			holder.tv_item_msg = (TextView) convertView.findViewById(R.id.tv_item_msg);
			holder.tv_item_shake_content = (TextView) convertView.findViewById(R.id.tv_item_shake_content);
			holder.ly_item_shake = convertView.findViewById(R.id.ly_item_shake);
			holder.rl_circle_item = (RelativeLayout) convertView.findViewById(R.id.rl_circle_item);
			holder.ly_pic_momentsalbum = (LinearLayout) convertView.findViewById(R.id.ly_pic_momentsalbum);
			//一张图片
			holder.album_one_ly = (LinearLayout) convertView.findViewById(R.id.album_one_ly);
			//二张图片
			holder.album_two_ly = (LinearLayout) convertView.findViewById(R.id.album_two_ly);
			//三张图片
			holder.album_three_ly = (LinearLayout) convertView.findViewById(R.id.album_three_ly);
			//四张图片
			holder.album_four_ly = (LinearLayout) convertView.findViewById(R.id.album_four_ly);
			holder.tv_item_pic_content = (TextView) convertView.findViewById(R.id.tv_item_pic_content);
			//一张图片
			holder.album_one_iv = (ImageView) convertView.findViewById(R.id.album_one_iv);
			holder.album_two1_iv= (ImageView) convertView.findViewById(R.id.album_two1_iv);
			holder.album_two2_iv= (ImageView) convertView.findViewById(R.id.album_two2_iv);
			holder.album_three1_iv= (ImageView) convertView.findViewById(R.id.album_three1_iv);
			holder.album_three2_iv= (ImageView) convertView.findViewById(R.id.album_three2_iv);
			holder.album_three3_iv= (ImageView) convertView.findViewById(R.id.album_three3_iv);
			holder.album_four1_iv= (ImageView) convertView.findViewById(R.id.album_four1_iv);
			holder.album_four2_iv= (ImageView) convertView.findViewById(R.id.album_four2_iv);
			holder.album_four3_iv= (ImageView) convertView.findViewById(R.id.album_four3_iv);
			holder.album_four4_iv= (ImageView) convertView.findViewById(R.id.album_four4_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MomentsInfo info = dataList.get(position);
		// MM and dd give a zero-padded two-digit month and day, e.g. month 3 is shown as 03.
		SimpleDateFormat mouthFormat = new SimpleDateFormat("MM");
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		holder.tx_albumcircle_mouth.setText(mouthFormat.format(info.getMsgDate()));
		holder.tx_albumcircle_day.setText(dayFormat.format(info.getMsgDate()));
		// A support flag of 0 wins over the message type: the row shows only the not-supported
		// text and is not clickable.
		if (info.getIsSupport() == 0) {
			// 不支持查看该类型数据
			holder.tv_item_msg.setText(context.getString(R.string.moment_not_support));
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.tv_item_msg.setVisibility(View.VISIBLE);
			holder.ly_pic_momentsalbum.setVisibility(View.GONE);
			holder.rl_circle_item.setOnClickListener(null);
		} else if (info.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_CHARACTER)) {
			// 文字
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, info.getText());
			// The spannable built from the text by ExpressionUtil is shown, not the raw string.
			holder.tv_item_msg.setText(spannableString);
			// The tag must be set whenever the listener is attached, since onClick reads the
			// MomentsInfo back from it.
			holder.rl_circle_item.setTag(info);
			holder.rl_circle_item.setOnClickListener(onClick);
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.tv_item_msg.setVisibility(View.VISIBLE);
			holder.ly_pic_momentsalbum.setVisibility(View.GONE);
		} else if (info.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_IMGS)) {
			// 文字加图片
			holder.rl_circle_item.setTag(info);
			holder.tv_item_msg.setVisibility(View.GONE);
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.rl_circle_item.setOnClickListener(onClick);
			// The picture area is shown here and hidden again further down if the entry has no
			// pictures.
			holder.ly_pic_momentsalbum.setVisibility(View.VISIBLE);
			// For this type the caption goes into tv_item_pic_content, while tv_item_msg stays
			// hidden.
			if(!TextUtils.isEmpty(info.getText())) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, info.getText());
				holder.tv_item_pic_content.setText(spannableString);
				holder.tv_item_pic_content.setVisibility(View.VISIBLE);
			}else{
				holder.tv_item_pic_content.setVisibility(View.GONE);
			}
			ArrayList<PicInfo> msgUrls = info.getPicList();
			// Exactly one of the four album layouts is made visible, picked by picture count. One,
			// two or three pictures fill the matching layout, and any count above 3 fills the
			// four-slot layout with the first four, so a list of 7 shows pictures 0 to 3.
			if (msgUrls!=null&&msgUrls.size() > 0) {
				//一张图片 时显示
				if (msgUrls.size()==1) {
					holder.album_one_ly.setVisibility(View.VISIBLE);
					holder.album_two_ly.setVisibility(View.GONE);
					holder.album_three_ly.setVisibility(View.GONE);
					holder.album_four_ly.setVisibility(View.GONE);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(0).getPicurl(), holder.album_one_iv);
				}else if(msgUrls.size()==2){
					holder.album_one_ly.setVisibility(View.GONE);
					holder.album_two_ly.setVisibility(View.VISIBLE);
					holder.album_three_ly.setVisibility(View.GONE);
					holder.album_four_ly.setVisibility(View.GONE);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(0).getPicurl(), holder.album_two1_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(1).getPicurl(), holder.album_two2_iv);
				}else if(msgUrls.size()==3) {
					holder.album_one_ly.setVisibility(View.GONE);
					holder.album_two_ly.setVisibility(View.GONE);
					holder.album_three_ly.setVisibility(View.VISIBLE);
					holder.album_four_ly.setVisibility(View.GONE);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(0).getPicurl(), holder.album_three1_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(1).getPicurl(), holder.album_three2_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(2).getPicurl(), holder.album_three3_iv);
				}else if(msgUrls.size()>3) {
					holder.album_one_ly.setVisibility(View.GONE);
					holder.album_two_ly.setVisibility(View.GONE);
					holder.album_three_ly.setVisibility(View.GONE);
					holder.album_four_ly.setVisibility(View.VISIBLE);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(0).getPicurl(), holder.album_four1_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(1).getPicurl(), holder.album_four2_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(2).getPicurl(), holder.album_four3_iv);
					ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(3).getPicurl(), holder.album_four4_iv);
				}
			} else {
				// A null or empty picture list hides the whole picture area that was set visible
				// above.
				holder.ly_pic_momentsalbum.setVisibility(View.GONE);
			}
		} else if (info.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_SEND_MOMENT)
				|| info.getMsgtype().equals("" + PublishCharacterActivity.PUBLISH_TYPE_ADVSEND_MOMENT)) {
			// 有文字加图片或没有文字只有图片
			if (!TextUtils.isEmpty(info.getText())) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, info.getText());
				holder.tv_item_msg.setText(spannableString);
				holder.tv_item_msg.setVisibility(View.VISIBLE);
			} else {
				holder.tv_item_msg.setVisibility(View.GONE);
			}
			// This card shows a title taken from the entry's title field and the first picture,
			// with the optional text in tv_item_msg.
			holder.ly_item_shake.setVisibility(View.VISIBLE);
			// 切割变量
			String[] spStr = info.getTitle().split("\\|");
			// 标题
			String title = "";
			// The title field is split on a literal '|', escaped because split takes a regex, and
			// only the first segment is shown, e.g. 'abc|def' shows 'abc'.
			if (spStr != null && spStr.length != 0)
				title = spStr[0];
			holder.rl_circle_item.setTag(info);
			holder.ly_pic_momentsalbum.setVisibility(View.GONE);
			holder.rl_circle_item.setOnClickListener(onClick);
			holder.tv_item_shake_content.setText(title);
			// Only the first picture of the list is loaded into the card image.
			ImageLoaderWrapper.loadConventionalImage(context, info.getPicList().get(0).getPicurl(),
						holder.iv_item_shake_img);
		} else {
			// 不支持查看该类型数据
			holder.tv_item_msg.setText(context.getString(R.string.moment_not_support));
			// Unknown message types fall back to the same not-supported display as a support flag
			// of 0.
			holder.rl_circle_item.setOnClickListener(null);
			holder.ly_item_shake.setVisibility(View.GONE);
			holder.ly_pic_momentsalbum.setVisibility(View.GONE);
			holder.tv_item_msg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated; each of
	 * the four album layouts has its own ImageViews for 1, 2, 3 or 4 pictures.
	 */
	private final class ViewHolder {
		TextView tx_albumcircle_mouth;//月
		TextView tx_albumcircle_day;//天
		TextView tv_item_msg; //文字
		TextView tv_item_shake_content;//摇一摇标题
		TextView tv_item_pic_content;
		ImageView iv_item_shake_img;
		//一张图片
		ImageView album_one_iv;
		//二张图片
		ImageView album_two1_iv;
		ImageView album_two2_iv;
		//三张图片
		ImageView album_three1_iv;
		ImageView album_three2_iv;
		ImageView album_three3_iv;
		//四张图片
		ImageView album_four1_iv;
		ImageView album_four2_iv;
		ImageView album_four3_iv;
		ImageView album_four4_iv;
		View ly_item_shake;  //摇一摇
		LinearLayout ly_pic_momentsalbum;  //图片
		//一张图片
		LinearLayout album_one_ly;
		//二张图片
		LinearLayout album_two_ly;
		//三张图片
		LinearLayout album_three_ly;
		//四张图片
		LinearLayout album_four_ly;
		RelativeLayout rl_circle_item;
	}
	
	/**
	 * One listener is shared by all rows. It acts only on clicks on rl_circle_item, reads the
	 * MomentsInfo from that view's tag, and starts MomentInfoActivity with the entry's message id
	 * under the MOMENT_MSGID extra.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int ViewId = v.getId();
			if (ViewId == R.id.rl_circle_item) {
				MomentsInfo info = (MomentsInfo) v.getTag();
				Intent intent = new Intent(context, MomentInfoActivity.class);
				intent.putExtra("MOMENT_MSGID", info.getMsgId());
				context.startActivity(intent);
			}
		}
	};
}
