/*
 * Serves a fixed list of VideoInfo rows as fixed-height ImageViews. Thumbnails are kept in a
 * separate list that grows as addPhoto is called, and getView pairs them with rows by index.
 */
package com.lormelix.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per local video, each an ImageView with the video's thumbnail once it has loaded
 * (photos fill in, in list order, through addPhoto).
 */
public class LocalVideoAdapter extends BaseAdapter {
	private final Context context;
	private final List<VideoInfo> videos;
	/**
	 * Index i is taken as the thumbnail of video i, so photos must be added in the same order as
	 * the videos.
	 */
	public final List<Bitmap> photos = new ArrayList<Bitmap>();

	public LocalVideoAdapter(Context context, List<VideoInfo> videos) {
		this.context = context;
		this.videos = videos;
	}

	public void addPhoto(Bitmap photo) {
		photos.add(photo);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public VideoInfo getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Only ImageViews are ever created here, so a recycled convertView can be cast. The row
		// height is 120dp: at density 2 that is 240px.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int height = (int) (120 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		// A row whose thumbnail has not been added yet shows no image.
		imageView.setImageBitmap(position < photos.size() ? photos.get(position) : null);
		return imageView;
	}
}
