/*
 * Binds system call-log cursor rows, read through their CallLog.Calls columns, into calllog_item
 * views. Each view shows a name or number, an area when LanguageUtils.isCN is true, a portrait,
 * the date, a duration line and a direction icon. Names come from the row's cached name or, when
 * that is empty, from a number-to-name map. swapCursor fills that map from each new cursor, and
 * bindView and addUserPhoneToCache also update it. Portraits are looked up first among cloud
 * contacts, then through a number-to-contact-id map, and otherwise by a background
 * SetPortraiAndNameTask that fills that map.
 */
package com.lormelix.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.call.CallUtil;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallLogCursorAdatper extends CursorAdapter {

	private static final String TAG="CallLogCursorAdatper";

	private final Context mContext;
	
	private final AreaAdapterHelper areaAdapterHelper;	
	/**
	 * Maps phone number to display name and lives as long as the adapter, so names learned from
	 * earlier cursors still serve later rows whose cached name is empty.
	 */
	private final Map<String, String> mUserPhoneCached = new HashMap<String, String>();
	private User mLoginUser;
	/**存放已获取联系人头像的Id，防止同一号码多次查询数据库*/
	private Map<String, Integer> contactIdMap;
	private Map<String, String> contactNumberNameMap;
	
	private Configuration configuration;
	public CallUtil callUtil ;

	public CallLogCursorAdatper(Context context, Cursor c) {
		super(context, c);
		mContext = context;
		configuration=new AndroidConfiguration(context);
		callUtil = new CallUtil(context, configuration);
		areaAdapterHelper = new AreaAdapterHelper(context);
		// Uses a concurrent map because SetPortraiAndNameTask writes to it from its background
		// thread while bindView reads it on the UI thread.
		contactIdMap = new ConcurrentHashMap<String, Integer>();
		
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		contactNumberNameMap = new HashMap<String, String>();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void addUserPhoneToCache(String name, String phoneNumber) {
		mUserPhoneCached.put(phoneNumber, name);
	}
	
	/**
	 * 在换入新Cursor时先把号码与名字存入缓存
	 */
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if(newCursor != null){
			// The scan moves the cursor, so its position is saved here and restored before the
			// cursor is handed to CursorAdapter; a null cursor skips the scan.
			int position = newCursor.getPosition();
			if (newCursor.moveToFirst()) {
				int Index_name = newCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int Index_number = newCursor.getColumnIndex(CallLog.Calls.NUMBER);
				while (!newCursor.isAfterLast()) {
					String name = newCursor.getString(Index_name);
					String number = newCursor.getString(Index_number);
					
					// Only non-empty names are stored, so a later row for the same number without
					// a name cannot erase a known one; among several named rows, the last one
					// wins.
					if (!TextUtils.isEmpty(name)) {
						mUserPhoneCached.put(number, name);
					}
					newCursor.moveToNext();
				}
			}
			newCursor.moveToPosition(position);
		}
		return super.swapCursor(newCursor);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Integer Index_name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		Integer Index_number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
		Integer Index_date = cursor.getColumnIndex(CallLog.Calls.DATE);
		Integer Index_callDurationindex = cursor.getColumnIndex(CallLog.Calls.DURATION);
		Integer Index_calltype = cursor.getColumnIndex(CallLog.Calls.TYPE);
		Integer Index_numbertype = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
    	Integer Index_numberlabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
    	
    	String name = cursor.getString(Index_name);
    	String number = cursor.getString(Index_number);
    	TextView tvName = (TextView) view.findViewById(R.id.history_name);
		TextView tvNumber = (TextView) view.findViewById(R.id.history_number);
		TextView tvCenterName = (TextView) view.findViewById(R.id.history_center_name);
    	TextView tvArea = (TextView) view.findViewById(R.id.area);
    	
    	Date date = new Date(cursor.getLong(Index_date));
    	// DURATION is in seconds; multiplying by 1000 gives milliseconds for the Date passed to
    	// the duration formatter, e.g. 125 s becomes 125000 ms.
    	long callDuration = cursor.getLong(Index_callDurationindex) * 1000;
    	int callStatus = cursor.getInt(Index_calltype);
    	String area="";

    	if (TextUtils.isEmpty(number) || number.equals("-1")|| number.equals("-2")) {
			tvName.setText(R.string.unknown);
			tvNumber.setText("");
			tvArea.setText("");
		} else {
			String phoneNumber = number;
			// An empty cached name is filled from the map, and a present one refreshes the map, so
			// a number that is named once keeps that name on other rows.
			if (TextUtils.isEmpty(name)) {
				name = mUserPhoneCached.get(phoneNumber);
			} 
			else {
				mUserPhoneCached.put(phoneNumber, name);
			}
			//获得号码地区归属,如果不是中文环境,则不显示
			if (LanguageUtils.isCN(context)) {
				area = areaAdapterHelper.getArea(phoneNumber);
				if(area == null){
					area = "";
				}
			} else {
				tvArea.setText("");
			}
			if(TextUtils.isEmpty(name)){
				tvName.setText(phoneNumber);
				tvNumber.setText("");
			}
			else
			{
				tvName.setText(name);
				if(number!=null){
					Log.v(TAG, "phoneNumber:"+phoneNumber+"  ;  area:"+area);
					// The area string is appended directly after the number on the second line; it
					// stays empty when LanguageUtils.isCN is false or no area is found.
					tvNumber.setText(phoneNumber+area);
				}
					
			}
		}

		ImageView iv_portrait = (ImageView)view.findViewById(R.id.iv_portrait);
		// The number is tagged under the iv_portrait key so a finished SetPortraiAndNameTask can
		// check that the view still shows the same number, because rows are recycled while the
		// task runs.
		iv_portrait.setTag(R.id.iv_portrait, number);
		//先查询CloudContact表，如果不存在就查询Contact表
		if(!TextUtils.isEmpty(number)){
			Integer contactId = contactIdMap.get(number);
			CloudContact cloudContact = new CloudContact();
			// The number goes through filterPhoneWithout00 before the cloud contact lookup, which
			// is scoped to the logged-in user's id and runs on every bind.
			cloudContact = CloudContactManager.getContactByPhoneNumber(mContext,PhoneBookUtils.filterPhoneWithout00(number, mContext), mLoginUser.getUserId());
			if(cloudContact != null){
				if(!TextUtils.isEmpty(cloudContact.getThumbPortraitUrl())){
					ImageLoaderWrapper.loadHeadPortrait(mContext, cloudContact.getThumbPortraitUrl(), iv_portrait);
				}else{
					iv_portrait.setImageResource(R.drawable.bg_head);
				}
			}
			else {
				// No cached id means the phone book has not yet been queried for this number, so
				// the task queries it off the UI thread. After that, the map holds an id or -1,
				// and later binds use the cached value.
				if(contactId == null){
					new SetPortraiAndNameTask(number,iv_portrait,tvName,tvNumber).execute();
				}else{
					ImageLoaderWrapper.loadAddressBookImage(context, contactId, iv_portrait);
				}
			}
		}else{
			iv_portrait.setImageResource(R.drawable.bg_head);
		}
		
		//以下为通话时间的逻辑
		String duration = DateTimeUtils.getDurationTime(new Date(callDuration));
		TextView callTime = (TextView) view.findViewById(R.id.history_date);
		String date_str = DateUtils.getDateText(date);
		callTime.setText(date_str);
		
		TextView callDates = (TextView) view.findViewById(R.id.history_call_date);
		
		ImageView image = (ImageView) view.findViewById(R.id.image_history);

		callDates.setText(formateTime(duration,callStatus));

		if (callStatus == 2) {
			image.setImageResource(R.drawable.icon_callout);
		} else if (callStatus == 1) {
			image.setImageResource(R.drawable.icon_callin);
		} else if (callStatus == 3 || callStatus == 10) {
			image.setImageResource(R.drawable.icon_missed);	
		} else {
			image.setImageDrawable(null);
		}
		if (callStatus == 3 || callStatus == 10) {
			tvName.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			tvName.setTextColor(mContext.getResources().getColor(R.color.main_grey));
		}

		ImageView iv_dial_button = (ImageView) view.findViewById(R.id.iv_dial_button);
		iv_dial_button.setTag(number);
		iv_dial_button.setOnClickListener(onClickListener);

	}
	
	/**
	 * Looks up the phone-book contact for one number in the background and records its id, or -1,
	 * in contactIdMap. Then it sets the portrait on the UI thread.
	 */
	private class SetPortraiAndNameTask extends AsyncTask<Void, Void, Integer>{

		private String phoneNumber;
		private ImageView iv_portrait;
		private TextView tvName,tvNumber;		
		public SetPortraiAndNameTask(String phoneNumber, ImageView iv_portrait,
				TextView tvName,TextView tvNumber) {
			super();
			this.phoneNumber = phoneNumber;
			this.iv_portrait = iv_portrait;
			this.tvName=tvName;
			this.tvNumber=tvNumber;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			CloudContact contact = PhoneBookUtils.getContactByPhoneNum(mContext, phoneNumber);
			int contactId=-1;
			if(contact != null ){
				contactId = contact.getContactId();
				contactIdMap.put(phoneNumber, contact.getContactId());
			}else {
				contactIdMap.put(phoneNumber, -1);
			}
			return contactId;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The row may have been recycled for another number while the query ran; this tag
			// check stops the old result from overwriting the new row's portrait.
			if(!phoneNumber.equals(iv_portrait.getTag(R.id.iv_portrait))){
				return;
			}
			// A positive contact id becomes a Contacts content URI for the image loader; -1 or any
			// other non-positive id falls back to the default head image.
			if(result>0){
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,  result);
				ImageLoaderWrapper.loadHeadPortrait(mContext, uri, iv_portrait);
			}else{
				iv_portrait.setImageResource(R.drawable.bg_head);
			}
		} 
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.calllog_item, null);
		bindView(view, context, cursor);
		return view;
	}

	/**
	 * Splits the duration text at ':' and reads the first field as minutes and the second as
	 * seconds, so the text needs at least two fields. Minutes above 0 select the string that takes
	 * both values, otherwise the one that takes only seconds; e.g. an incoming "02:05" uses
	 * contact_calllog_intimes with "02" and "05", while "00:45" uses contact_calllog_intime with
	 * "45". Type 10 uses the outgoing strings, and other types return the duration unchanged.
	 */
	private String formateTime(String duration,int calltype)
	{
		String time=duration;
	   String[] timeFormate =duration.split(":");
	   String minute =timeFormate[0];
	   String second =timeFormate[1];
		switch (calltype) {
		case CallLog.Calls.INCOMING_TYPE:
			if(Integer.parseInt(minute)>0){
				time =mContext.getString(R.string.contact_calllog_intimes,minute,second);
			} else{
				time =mContext.getString(R.string.contact_calllog_intime,second);
			}
			break;
		case CallLog.Calls.OUTGOING_TYPE:
		case 10:
			if(Integer.parseInt(minute)>0){
				time =mContext.getString(R.string.contact_calllog_outtimes,minute,second);
			} else{
				time =mContext.getString(R.string.contact_calllog_outtime,second);
			}
			break;
		case CallLog.Calls.MISSED_TYPE:
			if(Integer.parseInt(minute)>0){
				time =mContext.getString(R.string.contact_calllog_missedtimes,minute,second);
			} else{
				time =mContext.getString(R.string.contact_calllog_missedtime,second);
			}
			break;
		default:
			break;
		}
		return time;
	}


	/**
	 * 打开联系人详情
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves two views, chosen by view id: the row area, whose tag is
			// expected to be a String[] of number then name, and the dial button, whose tag is the
			// number. Both open ContactDetailActivity with the number and add the name only when
			// the row tag has one; unknown numbers open nothing.
			int id = v.getId();
			if(R.id.rl_main_area == id){
				if(v.getTag()!=null && v.getTag() instanceof String[]){
					String[] numberAndName = (String [])v.getTag();
					String number =numberAndName[0];
					if (TextUtils.isEmpty(number) || number.equals("-1")|| number.equals("-2")) {
						
						return;

					} else { 
						Intent intent = new Intent(mContext, ContactDetailActivity.class);
						if(!TextUtils.isEmpty(numberAndName[1])){
							intent.putExtra("cloudconstant_name", numberAndName[1]);
						}
						intent.putExtra("cloudconstant_number", number);
						mContext.startActivity(intent);
					}
				}
			} else if(R.id.iv_dial_button == id){
				String number = (String) v.getTag();
				if (TextUtils.isEmpty(number) || number.equals("-1")|| number.equals("-2")) {
					return;
				} else { 
					
					Intent i = new Intent(mContext, ContactDetailActivity.class);
					i.putExtra("cloudconstant_number", number);
					mContext.startActivity(i);
				}
			}
		}
	};
	
	
	/**
	 * Static and shared by all adapters: listeners stay registered until removed, and
	 * notifyCallLogPhoneNumberChanged calls each one in the order it was added.
	 */
	public static final List<ICallLogPhoneNumberChangedEventListener> listenerList = 
			new ArrayList<ICallLogPhoneNumberChangedEventListener>();
	
	public static void addListener(ICallLogPhoneNumberChangedEventListener listener)
	{
		listenerList.add(listener);
	}
	
	public static void removeListener(ICallLogPhoneNumberChangedEventListener listener)
	{
		listenerList.remove(listener);
	}
	
	public static void notifyCallLogPhoneNumberChanged(String userName, String phoneNumber)
	{
		for(ICallLogPhoneNumberChangedEventListener listener : listenerList)	{
			listener.onCallLogPhoneNumberChanged(userName, phoneNumber);
        }
	}
}
