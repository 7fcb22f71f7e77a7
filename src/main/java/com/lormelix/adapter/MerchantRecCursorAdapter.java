/*
 * Binds recommended-merchant rows from a Cursor into merchant_recommend_item views. Shop name,
 * feedback and address are shown as text, and the "pic" column is loaded through
 * ImageLoaderWrapper.loadMerchantImage. newView only inflates the layout, and CursorAdapter then
 * calls bindView for both new and recycled rows, so every field is rewritten each time.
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

public class MerchantRecCursorAdapter extends CursorAdapter {

	public MerchantRecCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The cursor must contain shopname, pic, feedback and address columns.
		int indexid = cursor.getColumnIndex("id");
		int indexname = cursor.getColumnIndex("shopname");
		int indexicon = cursor.getColumnIndex("pic");
		int indexfeed = cursor.getColumnIndex("feedback");
		int indexaddress = cursor.getColumnIndex("address");
		
		cursor.getString(indexid);
		String name = cursor.getString(indexname);
		String icon = cursor.getString(indexicon);
		// feedback is read as a string, so a numeric column is shown in its text form.
		String feedback = cursor.getString(indexfeed);
		String address = cursor.getString(indexaddress);
		
		ImageView image_icon = (ImageView) view
				.findViewById(R.id.iv_merchant_recommend_pic);
		TextView textName = (TextView) view
				.findViewById(R.id.tv_merchant_recommend_name);
		TextView textFeedback = (TextView) view
				.findViewById(R.id.tv_merchant_recommend_feedback);
		TextView textAddress = (TextView) view.findViewById(R.id.tv_merchant_recommend_adress);

		
		textName.setText(name);
		textFeedback.setText(feedback);
		
		ImageLoaderWrapper.loadMerchantImage(context, icon, image_icon);
		
		// The address is set even when null, which clears the text left on a recycled row.
		textAddress.setText(address);
	}

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {

		View view = View.inflate(arg0, R.layout.merchant_recommend_item, null);

		return view;
	}

}
