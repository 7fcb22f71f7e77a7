/*
 * Shows stored messages from a Cursor, each message_item row with its time_stamp and content
 * columns. A message is marked read the first time it is bound. A row counts as unread when its
 * readtime column is NULL, and binding such a row calls MessageManager.updateMessageReadedAsync
 * with the row's _id.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.MessageManager;

public class MessageCursorAdatper extends CursorAdapter {

	
	public MessageCursorAdatper(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		int dateTimeIndex = cursor.getColumnIndex("time_stamp");
		int contentIndex = cursor.getColumnIndex("content");
		int readedTimeIndex = cursor.getColumnIndex("readtime");
		
		TextView tvDateTime=(TextView)view.findViewById(R.id.message_date);
		TextView tvContent=(TextView)view.findViewById(R.id.message_content);
		
		// time_stamp is shown as stored, with no formatting.
		String datetime=cursor.getString(dateTimeIndex);
		String content=cursor.getString(contentIndex);
		
		
		tvDateTime.setText(datetime);
		tvContent.setText(content);
		
		
		// Displaying an unread row is what marks it read. The cursor still holds NULL until it is
		// requeried, so any bind before then repeats the call.
		if(cursor.isNull(readedTimeIndex)){
			
			int messageId=cursor.getInt(cursor.getColumnIndex("_id"));
			
			MessageManager.updateMessageReadedAsync(context, messageId);
			
		}
		
	}

	/**
	 * 渲染一个view资源
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {		
		View view  = View.inflate(context, R.layout.message_item, null);		
		bindView(view, context, cursor);
		return view;
	}

}
