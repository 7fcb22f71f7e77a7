/*
 * Binds merchant rows from a database cursor into a horizontal item layout. newView only inflates
 * the layout, and bindView fills it for the cursor's current row each time a view is shown or
 * recycled. Of the values read, only the name, the description and the icon URL reach the view.
 */
package com.lormelix.publicnumber.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.ImageLoaderWrapper;

public class MerchantCursorAdapter extends CursorAdapter{
	
	
	public MerchantCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are looked up by name on every bind, so the cursor must contain these column
		// names.
		int indexid =cursor.getColumnIndex("merchant_id");
		int indexname =cursor.getColumnIndex("name");
		int indexicon =cursor.getColumnIndex("icon_url");
		int indexuserid = cursor.getColumnIndex("user_id");
		int indexdesc =cursor.getColumnIndex("desc");
		int indexlocation =cursor.getColumnIndex("location");
		int indexcategory =cursor.getColumnIndex("category");
		int indexrelationship =cursor.getColumnIndex("relationship");
		int indexpointname = cursor.getColumnIndex("eunion_point_name");
		cursor.getString(indexid);
		String name = cursor.getString(indexname);
		String pic = cursor.getString(indexicon);
		cursor.getString(indexuserid);
		String desc = cursor.getString(indexdesc);
		cursor.getString(indexlocation);
		cursor.getString(indexcategory);
		cursor.getString(indexrelationship);
		cursor.getString(indexpointname);
		
		ImageView iamge_iv = (ImageView) view.findViewById(R.id.iv);
		//从布局文件中获取名称的控件
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        
        //从布局文件中获取描述信息的控件
        TextView tv_desc = (TextView) view.findViewById(R.id.desc);
        
        // Name and description come from the current row.
        tv_name.setText(name);
        tv_desc.setText(desc);
		// The icon URL and the target ImageView are handed to ImageLoaderWrapper for loading.
		ImageLoaderWrapper.loadEunionIcon(context,pic, iamge_iv);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Returns an empty inflated row; the data is bound only in bindView.
		View view = View.inflate(context, R.layout.item_eunion_merchant_horizon, null);
		return view;
	}

}
