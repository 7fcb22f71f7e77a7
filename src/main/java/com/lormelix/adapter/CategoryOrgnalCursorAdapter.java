/*
 * Binds rows of a category cursor into list items. Each row's ctname column becomes the item's
 * label, and its icon column is handed to the shared image loader as the image source.
 * CursorAdapter moves the cursor to each shown position, calling newView for fresh items and
 * bindView for every row, so both column lookups run once per bound row.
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
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

public class CategoryOrgnalCursorAdapter extends CursorAdapter {
	private android.view.View.OnClickListener ChoseClickListen;
	private int clickTemp = -1;
	private int Posttion;
	public CategoryOrgnalCursorAdapter(Context context, Cursor c,
			View.OnClickListener ChoseClickListen) {
		super(context, c);
		this.ChoseClickListen = ChoseClickListen;
	}
	public void setSeclection(int posttion) {
		clickTemp = posttion;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameindex = cursor.getColumnIndex("ctname");
		String name = cursor.getString(nameindex);
		TextView textView= (TextView)view.findViewById(R.id.category_bt) ;
		ImageView catagory_showiv= (ImageView)view.findViewById(R.id.catagory_showiv) ;
		int codeIndex = cursor.getColumnIndex("icon");
		cursor.getColumnIndex("jasoncountrylist");
		String ctcode = cursor.getString(codeIndex);
		textView.setClickable(false);
		ImageManager.getImageLoader().loadImage(context, ctcode, new Options.Builder()
        .setErrorId(R.drawable.adv_location_icon)
        .setPlaceholderId(R.drawable.adv_location_icon).build(), catagory_showiv);
		textView.setText(name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Records the requested position, then lets the base class move the cursor there and
		// create or rebind the row.
		Posttion = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.category_item, null);
		return view;
	}
}
