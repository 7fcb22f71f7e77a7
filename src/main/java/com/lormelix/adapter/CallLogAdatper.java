/*
 * Shows call-log rows from a list of CallLogItem objects in the history_item layout. Each row has
 * a name or number with a repeat count, the number's area, the date text and a direction icon.
 * Blank numbers and the markers "-1" and "-2" are shown as unknown, with an empty number and area.
 * Area text is resolved per number through an AreaAdapterHelper created once in the constructor.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.CallLogItem;

import java.util.List;

/** 通话记录列表适配器 */

public class CallLogAdatper extends BaseAdapter {
	private final Context context;
	private final List<CallLogItem> list;
	private final AreaAdapterHelper areaAdapterHelper;

	public CallLogAdatper(Context context, List<CallLogItem> list) {
		this.context = context;
		this.list = list;
		areaAdapterHelper = new AreaAdapterHelper(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from each record's call-log id rather than its position, so an id stays
		// tied to its record when rows move.
		return list.get(position).getCallLogId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is given; no holder is kept, so the child views are
		// looked up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.history_item, null);
		}
		CallLogItem callLogItem = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.history_name);
		TextView tvNumber = (TextView) convertView.findViewById(R.id.history_number);
		TextView tvArea = (TextView) convertView.findViewById(R.id.area);

		String phoneNumber = callLogItem.getNumber();
		String userName = callLogItem.getName();
		int callType = callLogItem.getType();
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.equals("-1") || phoneNumber.equals("-2")) {
			if(callLogItem.getCount() > 1){
				tvName.setText(context.getString(R.string.unknown) + "(" + callLogItem.getCount() + ")");
			}else{
				tvName.setText(R.string.unknown);
			}
			tvNumber.setText("");
			tvArea.setText("");
		} 
		else {
			// When a contact name exists, it becomes the title and the number moves to the second
			// line; otherwise the number is the title and the second line stays empty. A count
			// above 1 is appended, e.g. number 5551234 with no name and count 3 shows 5551234(3).
			String name = phoneNumber;
			if (TextUtils.isEmpty(userName)) {
				tvNumber.setText("");				
			} 
			else {
				name = userName;	
				tvNumber.setText(phoneNumber);
			}
			if(callLogItem.getCount() > 1){
				tvName.setText(name + "(" + callLogItem.getCount() + ")");
			}
			else {
				tvName.setText(name);
			}
			
			String area = areaAdapterHelper.getArea(phoneNumber);
			tvArea.setText(area);
		}

		TextView callDate = (TextView) convertView.findViewById(R.id.history_date);
		callDate.setText(callLogItem.getDateText());
		ImageView image = (ImageView) convertView.findViewById(R.id.image_history);

		// 1, 2 and 3 match incoming, outgoing and missed in CallLog.Calls, and 10 also gets the
		// missed icon; any other type shows no icon.
		if (callType == 2) {
			image.setImageResource(R.drawable.icon_callout);
		} else if (callType == 1) {
			image.setImageResource(R.drawable.icon_callin);
		} else if (callType == 3 || callType == 10) {
			image.setImageResource(R.drawable.icon_missed);
		} else {
			image.setImageDrawable(null);
		}

		ImageView imageGo = (ImageView) convertView.findViewById(R.id.iv_go_button);
		// The number reaches the click handler as the view's tag, so one shared listener serves
		// every row.
		imageGo.setTag(phoneNumber);
		imageGo.setOnClickListener(onClickListener);
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String number = (String) v.getTag();
			if (TextUtils.isEmpty(number) || number.equals("-1") || number.equals("-2")) {

				return;
			} else {

			}
		}
	};
}
