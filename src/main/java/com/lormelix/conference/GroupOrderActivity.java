/*
 * Lets the user set a time and a topic for a group, mark that time as an active order or not, and
 * either text the other members or save the order when leaving. initData fills the member list
 * from the intent and sets a default time thirty minutes ahead. A stored order for the group then
 * replaces that default. The date picker opens the time picker, and both write into the shared
 * year, month, day, hour and minute fields, which compareTimes turns into millisecondstr. Both the
 * back button and the back key save through GroupOrderDataManager and finish.
 */
package com.lormelix.conference;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.GroupOrder;
import com.lormelix.contacts.GroupOrderDataManager;
import com.lormelix.ui.view.SwitchButton;

import hk.taldazo.common.util.ContextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupOrderActivity extends FragmentActivity implements View.OnClickListener,
		TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

	private String mConferenceId;
	private Button btn_back;
	private Button btn_send;
	private TextView tv_ordertime;
	private EditText et_input;
	private SwitchButton swbtn;
	private LinearLayout contacts_detail;
	private ArrayList<GroupMember> list;
	private GroupOrder conferenceOrderInfoInit;
	private int alarmId;
	/**
	 * ORDER marks the time as an active order and NOTORDER as inactive; flagOrder starts as
	 * NOTORDER.
	 */
	private static final String ORDER = "0";
	private static final String NOTORDER = "1";
	private String flagOrder = "1";
	/**
	 * These fields hold the chosen time; month is 1-based here, unlike Date and DatePicker.
	 */
	private int myear;
	private int month;
	private int day;

	private int hour;
	private int mminute;
	private Date dateSet;
	private String name;
	/**
	 * millisecondstr is the chosen time as epoch milliseconds in text and is what gets saved;
	 * milliseconds is that time minus now.
	 */
	private String millisecondstr = "0";
	private long milliseconds = 0;
	private String phone;

	private String groupType;
	/**
	 * Stays true until onCreate has finished, so the switch listener ignores the switch states
	 * that initData sets itself.
	 */
	private boolean isFirst = true;

	public String getFlagOrder() {
		return flagOrder;
	}

	public void setFlagOrder(String flagOrder) {
		this.flagOrder = flagOrder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_order);
		mConferenceId = getIntent().getStringExtra("GROUPID");
		name = getIntent().getStringExtra("NAME");
		groupType = getIntent().getStringExtra("grouptyle");
		phone = getIntent().getStringExtra("phone");
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		tv_ordertime = (TextView) findViewById(R.id.tv_ordertime_text);
		tv_ordertime.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);

		swbtn = (SwitchButton) findViewById(R.id.swbtn);
		swbtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignoring setup changes keeps a restored order from rerunning the check or
				// showing a toast.
				if (!isFirst) {
					if (isChecked) {
						// Switching on only sets ORDER when the chosen time is ahead of now;
						// otherwise compareTimes has already switched it back off.
						if (compareTimes()) {
							setFlagOrder(ORDER);
						} else {
							setFlagOrder(NOTORDER);
						}
						
						
					} else {
						setFlagOrder(NOTORDER);
					}
				}
			}
		});

		contacts_detail = (LinearLayout) findViewById(R.id.contacts_detail);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		initData();
		isFirst = false;
	}

	/**
	 * Builds a date from the five fields, where pad turns month 3 and minute 5 into "03" and "05".
	 * It returns true when that time is ahead of now. Otherwise it returns false, unchecks the
	 * switch and shows a toast; once setup is over, the switch listener then sets NOTORDER.
	 */
	private boolean compareTimes() {
		boolean flag = true;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 

		Date date = null;
		try {
			date = df.parse(pad(myear) + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(mminute));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		long time = date.getTime();
		// A negative epoch value falls back to the last recorded string; any other value becomes
		// the new millisecondstr that updateOrderTime saves.
		if (time < 0) {
			time = Long.parseLong(millisecondstr);
		} else {
			millisecondstr = String.valueOf(time);
		}
		Date now = new Date();
		milliseconds = time - now.getTime();
		if (milliseconds < 0) {
			flag = false;
			swbtn.setChecked(false);
			ContextUtils.showToast(GroupOrderActivity.this, R.string.conference_order_error );
			
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			updateOrderTime();

			break;

		case R.id.tv_ordertime_text:
			// Date keeps years as an offset from 1900. dateSet is only set in initData, so the
			// picker always starts at the default time, not at a stored one.
			new DatePickerDialog(GroupOrderActivity.this, GroupOrderActivity.this, dateSet.getYear() + 1900, dateSet.getMonth(), dateSet.getDate())
					.show();
			break;
		case R.id.btn_send:

			sendMes();
			break;

		default:
			break;
		}
	}

	/**
	 * Saves a new GroupOrder built from the current flag, time string and topic, then reads the
	 * stored id back. That id is parsed as an int, so it must be numeric text.
	 */
	private void updateOrderTime() {
		GroupOrder conferenceOrderInfo = new GroupOrder();
		conferenceOrderInfo.setGroupId(mConferenceId);
		conferenceOrderInfo.setGrouptyle(groupType);
		conferenceOrderInfo.setName(name);

		conferenceOrderInfo.setPhone(phone);
		conferenceOrderInfo.setStyle(getFlagOrder());

		conferenceOrderInfo.setTime(millisecondstr);
		conferenceOrderInfo.setTopic(et_input.getText().toString());
		GroupOrderDataManager.insertOrUpdateConferenceOrderInfo(
				conferenceOrderInfo, GroupOrderActivity.this);
		alarmId = Integer.parseInt(GroupOrderDataManager.getConferenceOrderId(
				mConferenceId, GroupOrderActivity.this));
		// compareTimes() still runs here for its check and warning toast
		if (ORDER.equals(flagOrder) && compareTimes()) {
		}
		finish();
	}

	/*
	 * 发送短信
	 */
	private void sendMes() {

		// Index 0 of the list is skipped here, in the message body and in initData. For members A,
		// B and C, the recipients become "B;C;" and the body names B and C.
		StringBuffer phoneNumberListStr = new StringBuffer();
		phoneNumberListStr.append("");
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				phoneNumberListStr.append(list.get(i).getMemberNumber() + ";");
			}
		}
		// An smsto: URI with ACTION_SENDTO opens a messaging app with the recipients and body
		// filled in; nothing is sent from here.
		Uri uri = Uri.parse("smsto:" + phoneNumberListStr.toString());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		String member = "";
		for (int i = 1; i < list.size(); i++) {
			// Only the last entry has no trailing comma, giving for example "B(123),C(456)".
			if (i == list.size() - 1) {
				member += list.get(i).getMemberName() + "(" + list.get(i).getMemberNumber() + ")";
			} else {
				member += list.get(i).getMemberName() + "(" + list.get(i).getMemberNumber() + "),";
			}

		}
		// The format string gets the topic, the time label as shown and the member text, in that
		// order.
		intent.putExtra("sms_body", String.format(getString( R.string.conference_order_mestext), et_input.getText().toString(), tv_ordertime.getText().toString(), member));

		startActivity(intent);

	}

	private void initData() {
		// The list is null when the intent has no "list" extra, and then no rows are added.
		list = getIntent().getParcelableArrayListExtra("list");
		if (list != null) {
			for (int i = 1; i < list.size(); i++) {
				LinearLayout contactsDetail = (LinearLayout) this.getLayoutInflater().inflate(R.layout.conference_order_item, null);
				TextView tv_text = (TextView) contactsDetail.findViewById(R.id.tv_text);
				tv_text.setText(list.get(i).getMemberName() + ":" + list.get(i).getMemberNumber());
				contacts_detail.addView(contactsDetail);
			}
		}

		Date dat = new Date();

		// 30 * 60 * 1000 = 1,800,000 ms, so the default time is half an hour from now.
		dateSet = new Date(dat.getTime() + (30 * 60 * 1000));
		millisecondstr = String.valueOf(dateSet.getTime());
		myear = dateSet.getYear() + 1900;
		month = dateSet.getMonth() + 1;
		day = dateSet.getDate();
		hour = dateSet.getHours();
		mminute = dateSet.getMinutes();

		tv_ordertime.setText(pad(month) + getString( R.string.conference_ordermonth) + pad(day) + getString( R.string.conference_orderday) + " " + pad(hour) + ":" + pad(mminute));
		conferenceOrderInfoInit = GroupOrderDataManager.getUserInfoByCode(mConferenceId, this);

		// The stored time string must parse as a long, or Long.parseLong throws.
		if (conferenceOrderInfoInit != null) {
			et_input.setText(conferenceOrderInfoInit.getTopic());
			millisecondstr = conferenceOrderInfoInit.getTime();
			SimpleDateFormat sfd = new SimpleDateFormat("MM月dd日 HH:mm");  

			long timeLong = Long.parseLong(millisecondstr);
			Date dat2 = new Date(timeLong);
			myear = dat2.getYear() + 1900;
			month = dat2.getMonth() + 1;
			day = dat2.getDate();
			hour = dat2.getHours();
			mminute = dat2.getMinutes();

			tv_ordertime.setText(sfd.format(dat2));
			
			String flag = conferenceOrderInfoInit.getStyle();
			Date nowDat = new Date();
			long nowTimeLong = nowDat.getTime();
			// The switch is restored on only for a stored ORDER whose time is still ahead. Because
			// isFirst is still true, the listener ignores it, so the flag is set here explicitly.
			if(ORDER.equals(flag) && (nowTimeLong-timeLong)<0) {
				swbtn.setChecked(true);
				setFlagOrder(ORDER);
			} else {
				swbtn.setChecked(false);
				setFlagOrder(NOTORDER);
			}
		}

	}

	/**
	 * Pads to two digits, so 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		hour = hourOfDay;
		mminute = minute;
		// The label changes only for a time ahead of now. The fields keep the picked values even
		// when the check fails.
		if (compareTimes()) {
			tv_ordertime.setText(pad(month) + getString( R.string.conference_ordermonth) + pad(day) + getString( R.string.conference_orderday) + " " + pad(hourOfDay) + ":" + pad(minute));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		 
		 // The back key saves and finishes and consumes the event; other keys return false without
		 // reaching super.
		 if (keyCode == android.view.KeyEvent.KEYCODE_BACK) { 
			 
			 updateOrderTime();
			 
			res = true;
		 }else {
			res = false;
		 }
		 return res;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		myear = year;
		// DatePicker months are 0-based, so 0 becomes 1 to match the field.
		month = monthOfYear + 1;
		day = dayOfMonth;

		// Starts at dateSet's hour and minute and follows the device's 12/24-hour setting.
		TimePickerDialog tpd = new TimePickerDialog(this, this, dateSet.getHours(), dateSet.getMinutes(), DateFormat.is24HourFormat(this));
		tpd.show();
	}
}
