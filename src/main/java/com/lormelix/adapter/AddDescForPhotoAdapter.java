/*
 * Shows local image files as square thumbnails loaded through ImageManager, with the state badge
 * from the shared item layout hidden.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormelix.R;
import com.example.imagelibrary.ImageManager;

import hk.taldazo.common.util.ContextUtils;

import java.util.List;

public class AddDescForPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Read once in the constructor and used for every thumbnail size.
	 */
	private final int  screenWidth;
	private List<String> mList;
	
	public AddDescForPhotoAdapter(Activity act, List<String> list) {
		mActivity = act;
		mInflater = LayoutInflater.from(mActivity);
		screenWidth = ContextUtils.getScreenWidth(act);
		
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.item_album, null);
			holderView.album_iv = (ImageView) convertView.findViewById(R.id.album_iv);
			holderView.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			holderView.iv_state.setVisibility(View.GONE);
			
			// The thumbnail side is a quarter of the screen width after 160 px are taken off. For
			// example, a 1080 px screen gives (1080-160)/4 = 230 px square.
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams((screenWidth-160)/4,(screenWidth-160)/4);
			holderView.album_iv.setLayoutParams(mParams);
					
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		
		ImageManager.getImageLoader().loadImage(mActivity, "file://" + mList.get(position), holderView.album_iv);
		
		return convertView;
	}

	private static class HolderView {
		ImageView album_iv;
		ImageView iv_state;
	}
}
