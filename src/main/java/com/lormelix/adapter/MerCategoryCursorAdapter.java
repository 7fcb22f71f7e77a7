/*
 * Binds rows of a merchant-category Cursor to merchant_category_item views. Each row shows the
 * "name" column as text and loads the "icon" column into the image through
 * ImageLoaderWrapper.loadHeadPortrait. newView only inflates the layout, and CursorAdapter then
 * calls bindView to fill both new and recycled rows.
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
import com.lormelix.util.ImageLoaderWrapper;

public class MerCategoryCursorAdapter extends CursorAdapter {

	
	private View.OnClickListener onclickListener;
	
	public MerCategoryCursorAdapter(Context context, Cursor c, View.OnClickListener onclickListener) {
		super(context, c);
		this.onclickListener=onclickListener;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Indexes are looked up again on every bind, and the cursor must carry "name" and "icon"
		// columns for the reads below to work.
		int indexcode = cursor.getColumnIndex("code");
		int indexname = cursor.getColumnIndex("name");
		int indexicon = cursor.getColumnIndex("icon");
				
		cursor.getString(indexcode);
		String name = cursor.getString(indexname);
		String icon = cursor.getString(indexicon);
		
		ImageView image_icon = (ImageView) view
				.findViewById(R.id.iv_category_item_icon);
		TextView textName = (TextView) view
				.findViewById(R.id.tv_category_item_name);
		
		
		textName.setText(name);
		
		// The image is reloaded on each bind, which replaces whatever a recycled row showed
		// before.
		ImageLoaderWrapper.loadHeadPortrait(context, icon, image_icon);
		
	}

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {

		View view = View.inflate(arg0, R.layout.merchant_category_item, null);
		
		return view;
	}

}
