/*
 * Pager adapter over an array of ImageViews. The array starts empty, so the pager shows no pages
 * until setImageData supplies one. setImageData must not be given null, because getCount reads the
 * array's length, and it does not notify the pager itself. Each page adds the view at its index,
 * and removal detaches it again.
 */
package com.lormelix.cashvoucher.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The voucher's pictures, one ImageView a page.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ImageView[] imageViews = new ImageView[0];

	public void setImageData(ImageView[] imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageViews[position]);
		return imageViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
