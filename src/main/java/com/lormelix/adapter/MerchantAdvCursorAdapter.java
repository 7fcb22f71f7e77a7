/*
 * Binds advertisement rows from a Cursor into merchant_adv_item views. Each image loads the "pic"
 * column through ImageManager, with a loading placeholder and an error image. Tapping an image
 * opens its "href" column with an ACTION_VIEW intent. The href is kept in the image view's tag, so
 * the click listener reads the value of the row that is currently bound.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormelix.R;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

public class MerchantAdvCursorAdapter extends CursorAdapter {

	private Context mcontext;
	public MerchantAdvCursorAdapter(Context context, Cursor c) {
		super(context, c);
		mcontext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int indexid = cursor.getColumnIndex("id");
		int indexpic = cursor.getColumnIndex("pic");
		int indexhref = cursor.getColumnIndex("href");
		
		cursor.getString(indexid);
		String pic = cursor.getString(indexpic);
		String href = cursor.getString(indexhref);
		
		final ImageView image_icon = (ImageView) view
				.findViewById(R.id.iv_merchant_adv);
		// Keeping href on the view and overwriting it on each bind keeps recycled views opening
		// their current ad.
		image_icon.setTag(href);
		image_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String href = (String) image_icon.getTag();
				Uri uri = Uri.parse("http://" + href);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Starts the viewer from the context given to the constructor.
				mcontext.startActivity(intent);
			}
		});
		
		// The placeholder shows while loading and the error drawable replaces it if the load
		// fails.
		ImageManager.getImageLoader().loadImage(context, pic,
				new Options.Builder()
						.setErrorId(R.drawable.pictures_no)
						.setPlaceholderId(R.drawable.bg_img_loading).build(),
						image_icon);

		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup arg2) {

		View view = View.inflate(context, R.layout.merchant_adv_item, null);
		
		return view;
	}

}
