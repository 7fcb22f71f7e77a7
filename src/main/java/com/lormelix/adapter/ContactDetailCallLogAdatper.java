/*
 * Shows a list of call log entries, inflating a row view or reusing one for each item and filling
 * in the number, date, duration, a call-type label and a direction icon. Item ids come from each
 * entry's call log id, and the list passed in is used as given, not copied. formateTime turns a
 * minutes:seconds string into a sentence chosen by the call type.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.CallLogItem;
import com.lormelix.call.CallTypeEnum;
import com.lormelix.util.DateUtils;

import java.util.List;

/**
 * 通话记录列表
 * 
 */
public class ContactDetailCallLogAdatper extends BaseAdapter {
	private static final String TAG = "ContactDetailCallLogAdatper";
	private final List<CallLogItem> list;
	private final Context context;

	/**
	 * 初始化
	 * 
	 * @param list
	 *            通话记录
	 * @param context
	 */
	public ContactDetailCallLogAdatper(Context context, List<CallLogItem> list) {
		this.context = context;
		this.list = list;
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
		return list.get(position).getCallLogId();
	}

	/**
	 * 通话记录，
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Call types that match none of the branches below show no type text
		// and no icon.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.contact_detail_logitem, null);
		}
		CallLogItem callLogItem = list.get(position);
		TextView tvTaldazoType = (TextView) convertView
				.findViewById(R.id.history_calltype);
		TextView tvNumber = (TextView) convertView
				.findViewById(R.id.history_number);
		TextView view = (TextView) convertView.findViewById(R.id.area);
		TextView tvDuration = (TextView) convertView
				.findViewById(R.id.history_duration);
		String phoneNumber = callLogItem.getNumber();
		String name = callLogItem.getName();
		String callDuration = callLogItem.getDuration();
		int callType = callLogItem.getType();
		tvNumber.setText(phoneNumber);
		TextView tvHistory = (TextView) convertView
				.findViewById(R.id.history_date);
		TextView tvDate = (TextView) convertView
				.findViewById(R.id.history_call_date);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.image_history);
		tvHistory.setText(DateUtils.getDateText(callLogItem.getDate()));
		// Outgoing calls take their label from the entry's own call type: direct, friend,
		// callback, an empty label, or the plain dial text for any other value.
		if (callType == Calls.OUTGOING_TYPE) {
			image.setImageResource(R.drawable.icon_callout);
			if (callLogItem.getTaldazoType() == CallTypeEnum.TELCALL) {
				tvTaldazoType.setText(R.string.taldazo_direct);
			} else if (callLogItem.getTaldazoType() == CallTypeEnum.SIPCALL) {
				tvTaldazoType.setText(R.string.taldazo_friend);
				image.setImageResource(R.drawable.icon_callout);
			} else if (callLogItem.getTaldazoType() == CallTypeEnum.CALLBACK) {
				tvTaldazoType.setText(R.string.taldazo_callback);
			} else if (callLogItem.getTaldazoType() == CallTypeEnum.EMPTY) {
				tvTaldazoType.setText("");
			} else {
				tvTaldazoType.setText(R.string.phone_dial);
			}

		} else if (callType == Calls.INCOMING_TYPE) {

			tvTaldazoType.setText(R.string.contact_calllog_callin);
			image.setImageResource(R.drawable.icon_callin);
		} else if (callType == Calls.MISSED_TYPE
				|| callType == 10) {
			tvTaldazoType.setText(R.string.contact_calllog_missed);
			image.setImageResource(R.drawable.icon_missed);
		} else {
			tvTaldazoType.setText("");
			image.setImageDrawable(null);
		}
		tvDuration.setText(callDuration);
		return convertView;
	}

	/**
	 * 根据不用的通话类型进行格式化,电话类型， 1: 打入，10：打出,3:未接
	 * 
	 * @param time
	 *            通话时间
	 * @param callType
	 *            通话类型
	 * @return
	 */
	private String formateTime(String time, int callType) {
		// Expects at least one colon and a numeric minutes part; otherwise indexing or
		// Integer.parseInt throws. When minutes are greater than zero the minutes-and-seconds
		// string is used, otherwise the seconds-only one. For example, "2:05" for an incoming call
		// formats contact_calllog_intimes with "2" and "05", while "0:30" uses
		// contact_calllog_intime with "30".
		String[] timeFormate = time.split(":");
		String minutes = timeFormate[0];
		String seconds = timeFormate[1];
		switch (callType) {
		case Calls.INCOMING_TYPE:
			if (Integer.parseInt(minutes) > 0) {
				time = context.getString(R.string.contact_calllog_intimes,
						minutes, seconds);
			} else {
				time = context.getString(R.string.contact_calllog_intime,
						seconds);
			}
			break;
		case Calls.OUTGOING_TYPE:
			if (Integer.parseInt(minutes) > 0) {
				time = context.getString(R.string.contact_calllog_intimes,
						minutes, seconds);
			} else {
				time = context.getString(R.string.contact_calllog_intime,
						seconds);
			}
			break;
		case Calls.MISSED_TYPE:
			if (Integer.parseInt(minutes) > 0) {
				time = context.getString(R.string.contact_calllog_missedtimes,
						minutes, seconds);
			} else {
				time = context.getString(R.string.contact_calllog_missedtime,
						seconds);
			}
			break;
		case 10:
			if (Integer.parseInt(minutes) > 0) {
				time = context.getString(R.string.contact_calllog_outtimes,
						minutes, seconds);
			} else {
				time = context.getString(R.string.contact_calllog_outtime,
						seconds);
			}
			break;
		// Any other call type returns the input string unchanged.
		default:
			break;
		}
		return time;
	}

}
