package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.ui.Chat_AlbumActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;

/** 相册的Adapter */
public class Chat_GridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so the square size last measured on a laid-out cell is shared by every grid and
	 * every instance. When a cell measures a different width, a new LayoutParams object replaces
	 * it, and cells holding the old one keep their size.
	 */
	private static ViewGroup.LayoutParams PARAMS_COLUMNS = null;
	private ArrayList<AlbumPhotoInfo> dataList;

	public Chat_GridAdapter(Context context,
			ArrayList<AlbumPhotoInfo> dataList) {
		this.context = context;
		setData(dataList);
	}

	/**
	 * 设置需要显示的数据（更新adapter数据源）
	 * 
	 * @param dataList
	 */
	public void setData(ArrayList<AlbumPhotoInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// dataList must be non-null before the grid asks for its count.
		return dataList.size();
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

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_circle_grid, null);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.iv_item_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position is stored on every bind, because recycled views would otherwise open the wrong
		// photo.
		holder.imgView.setTag(position);
		// 设置图片宽高一致
		setItemHeightWidth(holder.imgView);
		ImageLoaderWrapper.loadConventionalImage(context,
				dataList.get(position).getPhotourl(), holder.imgView);

		AppContextUtils.setImageViewOnLongClickBg(holder.imgView);
		holder.imgView.setOnClickListener(imgViewOnClick);

		return convertView;
	}

	/** 动态图片的 Item-按钮点击事件处理 */
	View.OnClickListener imgViewOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		   
			// The tag is the Integer set in getView.
			int index = (Integer) v.getTag();
			Bundle bundle = new Bundle();
			Intent intent = new Intent(context, Chat_AlbumActivity.class);
			bundle.putBoolean("from_detail_activity", true);
			ArrayList<AlbumPhotoInfo> albumPhotoList = new ArrayList<AlbumPhotoInfo>();
			// Null entries are left out of the copy, while the start index stays the position in
			// dataList.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i) != null) {
					AlbumPhotoInfo info = new AlbumPhotoInfo();
					info.setPhotourl(dataList.get(i).getPhotourl());
					// The small URL is also set to the full photo URL.
					info.setSmallphotourl(dataList.get(i).getPhotourl());
					albumPhotoList.add(info);
				}
			}

			bundle.putParcelableArrayList(
					Chat_AlbumActivity.EXTRA_USERALBUMPHOTOLIST,
					albumPhotoList);

			bundle.putInt(Chat_AlbumActivity.EXTRA_SETICON, index);
			bundle.putBoolean(Chat_AlbumActivity.ISALOWCLICKFINISH, false);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	};

	final class ViewHolder {
		ImageView imgView;
	}

	/**
	 * Makes a cell square. Each call applies the cached size, then waits for layout, takes the
	 * cell's width and sets the height to match, e.g. 240 px wide gives 240 x 240.
	 */
	public void setItemHeightWidth(final View view) {
		if (null != PARAMS_COLUMNS) {
			if (view.getLayoutParams() != PARAMS_COLUMNS) {
				view.setLayoutParams(PARAMS_COLUMNS);
			}
		}
		{
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Below API 16 the removal method has its older name. Removing the listener
					// makes it run only once.
					if (Build.VERSION.SDK_INT < 16) {
						view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					} else {
						view.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
					// The cache is replaced when the cell's width differs, so cells follow
					// the current column width.
					int width = ((View) view.getParent()).getWidth();
					if (null == PARAMS_COLUMNS || PARAMS_COLUMNS.width != width) {
						PARAMS_COLUMNS = new LinearLayout.LayoutParams(width, width);
					}
					if (view.getLayoutParams() != PARAMS_COLUMNS) {
						view.setLayoutParams(PARAMS_COLUMNS);
					}
				}
			});
		}
	}

}
