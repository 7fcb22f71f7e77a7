/*
 * Fills a list of category types from a cursor, using its name column as the label and its Icon
 * column as an image source for the shared loader. It also notifies an optional HasnewsBack
 * listener whenever the list asks for its size and rows exist, which tells the caller that data
 * has arrived.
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

public class CategorytypeCursorAdapter extends CursorAdapter {

	private View.OnClickListener ChoseClickListen;
	/**
	 * Starts true, and nothing shown changes it, so it never suppresses the callback in getCount.
	 */
	private boolean isbreak=true;
	private HasnewsBack hasnewsBack;
	private int Posttion;

	public HasnewsBack getHasnewsBack() {
		return hasnewsBack;
	}

	public void setHasnewsBack(HasnewsBack hasnewsBack) {
		this.hasnewsBack = hasnewsBack;
	}

	public CategorytypeCursorAdapter(Context context, Cursor c,
			View.OnClickListener ChoseClickListen) {
		super(context, c);
		this.ChoseClickListen = ChoseClickListen;
	}

	private int clickTemp = -1;

	public void setSeclection(int posttion) {

		clickTemp = posttion;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int nameindex = cursor
				.getColumnIndex("name");
		String name = cursor.getString(nameindex);
		int codeIndex = cursor
				.getColumnIndex("Icon");
		cursor.getColumnIndex("SecondJsoList");
		ImageView catagory_showiv = (ImageView) view
				.findViewById(R.id.catagory_showiv);
		String icon = cursor.getString(codeIndex);
		TextView textView = (TextView) view.findViewById(R.id.category_bt);
		ImageManager
				.getImageLoader()
				.loadImage(context, icon,
						new Options.Builder()
								.setErrorId(R.drawable.adv_catagory_icon)
								.setPlaceholderId(R.drawable.adv_catagory_icon)
								.build(), catagory_showiv);
		textView.setText(name);
		textView.setClickable(false);
	}

	@Override
	public int getCount() {
		if (super.getCount() > 0) {
			if (hasnewsBack != null&&isbreak) {
				hasnewsBack.SuccessBack();
			}
			return super.getCount();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Posttion = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.catagory_advtype_item, null);
		return view;
	}

	/**
	 * Implemented by the caller to learn that the cursor holds at least one row.
	 */
	public interface HasnewsBack {
		public void SuccessBack();
	}
}
