/*
 * Shows a list of app entries, each as an icon, title and description with an optional new or hot
 * badge. getView loads the icon through ImageManager with loading and error images. It also gives
 * every row one shared touch listener, made on first use. On touch-down, that listener dims the
 * row's icon by -80 and keeps a reference to it. The icon stays dimmed until the caller calls
 * setinClickImgView.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.SquareAppInfo;
import com.lormelix.util.AppContextUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;

import java.util.List;

public class GamesAdpter extends BaseAdapter {

	private List<SquareAppInfo> list;
	private Context mContext;
	private View.OnTouchListener onViewTouchListener;
	private ImageView onClickImgView;

	public GamesAdpter(Activity mContext, List<SquareAppInfo> list) {

		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list reference and redraws; the list must be non-null because getCount reads
	 * its size.
	 */
	public void setData(List<SquareAppInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_games, null);
			holder.iv_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SquareAppInfo info = list.get(position);
		setImageViewOnLongClickBg(holder.iv_portrait, convertView);

		ImageManager.getImageLoader().loadImage(
				mContext,
				info.getIconUrl(),
				new Options.Builder().setErrorId(R.drawable.pictures_no)
						.setPlaceholderId(R.drawable.bg_img_loading).build(),
				holder.iv_portrait);

		holder.tv_name.setText(info.getTitle());
		holder.tv_desc.setText(info.getDesc());

		// A new badge wins over hot. Clearing the drawables in the last branch stops a recycled
		// row from keeping an old badge.
		if (info.getIsNewTTL()) {
			//更新TTL显示
			holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.new_feature_remind, 0);
		} else if (info.getIsHotTTL()) {
			holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,R.drawable.hot_feature_remind, 0);
		} else {
			holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0);
		}

		return convertView;
	}

	public final class ViewHolder {
		
		ImageView iv_portrait;
		TextView tv_name;
		TextView tv_desc;
	}

	/**
	 * Sets the last touched icon's light back to 0; nothing happens if no row has been touched
	 * yet.
	 */
	public void setinClickImgView() {
		if (onClickImgView != null) {
			AppContextUtils.changeLight(onClickImgView, 0);
		}
	}

	public void setImageViewOnLongClickBg(final ImageView imageView, View item) {
		{

			// One listener is created for the adapter and then attached to every row.
			if (null == onViewTouchListener) {
				onViewTouchListener = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						Log.i("Game", "1adpter==>" + event.toString());
						Log.i("Game", "1viewid==>" + view.getId());
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Finds the icon inside the touched row, so the dimmed icon belongs to
							// whichever row received the touch.
							onClickImgView = (ImageView) view
									.findViewById(R.id.iv_portrait);
							AppContextUtils.changeLight(onClickImgView, -80);
							break;
						}

						// Returning false leaves the touch unconsumed, so the list's own click and
						// scroll handling still runs.
						return false;
					}
				};
			}
			item.setOnTouchListener(onViewTouchListener);
		}

	}

}
