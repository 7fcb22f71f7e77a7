/*
 * Fills a contact-detail header and handles its clicks. iniHeaderData stores the contact, view
 * type and user id, then initHeaderView runs setHeadData, setupMessageButtonView, a loader for the
 * view type and a portrait load. setupMessageButtonView sets the button text, isBlock and
 * mNumList, which startPhoneOrMessage and inviteFriend read later. Clicks place calls, send
 * invites, start a chat after a login check, or open a larger image.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.CallLogItem;
import com.lormelix.call.CallUtil;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.SMSTextUtil;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailHeader extends DetailHeaderBase implements
		View.OnClickListener {

	/**
	 * Phone numbers for the contact's address-book id; setupMessageButtonView replaces this list,
	 * and inviteFriend may append the contact's own number to it.
	 */
	private List<String> mNumList = new ArrayList<String>();
	/**
	 * Created when the button is set to invite, or on the first SMS pick if still null.
	 */
	private SMSTextUtil smsTextUtil;
	/**
	 * Only read and written through the accessors; the getter returns this list itself, not a
	 * copy.
	 */
	private List<CallLogItem> mHistoryCallLogList = new ArrayList<CallLogItem>();
	/**
	 * Created on the first call click and reused afterwards.
	 */
	private CallUtil mCallUtil;

	public ContactDetailHeader(Activity activity,
			OnClickSendListener onClickSendCallBack) {
		super(activity);
		setOnClickSendListener(onClickSendCallBack);
	}

	/**
	 * Returns a copy, so callers cannot change the header's list; gives an empty list when
	 * mNumList is null.
	 */
	public List<String> getNumberList() {
		return mNumList == null ? new ArrayList<String>()
				: new ArrayList<String>(mNumList);
	}

	public List<CallLogItem> getmHistoryCallLogList() {
		return mHistoryCallLogList;
	}

	public void setmHistoryCallLogList(List<CallLogItem> mHistoryCallLogList) {
		this.mHistoryCallLogList = mHistoryCallLogList;
	}

	/**
	 * Binds the contact to this header and fills in its views.
	 *
	 * @param currentType
	 * @param contact
	 * @param userId
	 */
	public void iniHeaderData(int currentType, CloudContact contact,
			String userId) {
		// contact must be non-null, since toString is called on it below; the fields are set
		// before initHeaderView because every step there reads them.
		this.contact = contact;
		mCurrentViewType = currentType;
		this.userId = userId;
		Log.i("TALDAZO", contact.toString());
		initHeaderView();
		rl_free.setOnClickListener(this);
	}

	private void initHeaderView() {
		setHeadData();
		setupMessageButtonView();
		if (mCurrentViewType == ContactDetailActivity.DETAILVIEW_TYPE_CLOUD)
			loadCloudContact();
		else if (mCurrentViewType == ContactDetailActivity.DETAILVIEW_TYPE_CONTACTANDCLOUD)
			loadCloudAndContact();
		else if (mCurrentViewType == ContactDetailActivity.DETAILVIEW_TYPE_NUMBER)
			loadNumberContact();
		else if (mCurrentViewType != ContactDetailActivity.DETAILVIEW_TYPE_CONTACT
				&& contact.getContactLookupKey() != null) {
		}

		// Portrait sources in order: thumbnail URL, then address-book photo when the contact id is
		// positive, then a background lookup by phone number. setupMessageButtonView has already
		// run, so a blocked contact's portrait URLs are the ones copied from its block record.
		if(!TextUtils.isEmpty(contact.getThumbPortraitUrl())){
			ImageLoaderWrapper.loadHeadPortrait(mActivity, contact.getThumbPortraitUrl(), iv_contact_icon);
		}else if(contact.getContactId() > 0){
			ImageLoaderWrapper.loadAddressBookImage(mActivity, contact.getContactId(), iv_contact_icon);
		}else if(!TextUtils.isEmpty(contact.getPhoneNumber())){
			new SetPortraitBitmapTask(contact.getPhoneNumber(), iv_contact_icon).execute();
		}
		

		iv_contact_icon.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_detail_content:
		case R.id.iv_call: {
			// The number to call is read from the clicked view's tag.
			String number = (String) v.getTag();
			if (mCallUtil == null)
				mCallUtil = new CallUtil(mActivity, configuration,true,false);
			mCallUtil.callEventHandle(number, v);
			break;
		}
		case R.id.iv_msg:
			inviteFriend();
			break;
		case R.id.rl_free:
			// Chatting needs a logged-in user; otherwise the login dialog is shown.
			if (LoginUserManager.isLogined(configuration)) {
				startPhoneOrMessage();
			} else {
				new DialogUtil(mActivity).showLogin();
			}
			break;
		case R.id.iv_contact_icon:
			Intent intent = new Intent(mActivity,ViewLargerImageActivity.class);
			intent.putExtra("image_type", "other_image");
			String imageUrl = contact.getPortraitUrl();
			if(imageUrl == null){
				imageUrl = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()).toString();
			}
			intent.putExtra("iconurl", imageUrl);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * When the contact is blocked, the listener set in the constructor handles the click, and
	 * nothing happens if it is null. Otherwise a chat starts with the contact's phone number, or a
	 * toast asks for a number when it has none.
	 */
	public void startPhoneOrMessage() {
		if (isBlock) {
			if (onClickSendCallBack != null)
				onClickSendCallBack.onDoBlockCallBack();
		} else if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
			String num = contact.getPhoneNumber();
			onStartChat(num);
		} else {
			AppContextUtils.showToast(mActivity, R.string.add_num);
		}
	}

	/**
	 * Shows a picker of numbers; the picked one is filtered with filterPhoneWithout00, then starts
	 * a chat if it is a cloud number for userId, otherwise opens the invite flow.
	 */
	private void selectNum(final String[] items) {
		new AlertDialog.Builder(mActivity).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String num = items[which];
						num = PhoneBookUtils.filterPhoneWithout00(num,
								mActivity);
						if (CloudContactManager.isCloudNumber(mActivity, num,
								userId)) {
							onStartChat(num);
						} else
							inviteFriend();
					}
				}).setNeutralButton(mActivity.getString(R.string.bet_cancle),
				null).setTitle(mActivity.getString(R.string.select_one_phonenum))
				.show();
	}

	/**
	 * Uses the contact's own user id. When that is null, it looks up a cloud contact by lookup key
	 * for the logged-in user. When an id is found, it opens the chat and finishes the detail
	 * activity; otherwise it falls back to inviting.
	 */
	private void onStartChat(String num) {
		String mContactUserId = contact.getUserid();
		if (mContactUserId != null) {
			XMPPUtils.startChatActivity(mActivity, mContactUserId, num, contact.getUsername(), contact.getContactId());
			mActivity.finish();
		} else {
			String userId = contact.getUserid();
			if (userId == null && contact.getContactLookupKey() != null) {
				CloudContact cc = CloudContactManager.getContactByKey(mActivity,
						contact.getContactLookupKey(), LoginUserManager.getLoginedUserId(configuration));
				if (cc != null)
					userId = cc.getUserid();
			}
			if (userId != null) {
				mContactUserId = userId;
				XMPPUtils.startChatActivity(mActivity, mContactUserId, num, contact.getUsername(), contact.getContactId());
				mActivity.finish();
			} else {
				inviteFriend(); // no app user: the button reads "invite" (setupMessageButtonView)
			}
		}
	}

	/**
	 * Shows the hotapp_no label, four spaces and the user id, and converts the region code to its
	 * name in the current locale; a null region is passed on unchanged.
	 */
	private void loadNumberContact() {
		String text = mActivity.getString(R.string.hotapp_no) + "    "
				+ contact.getUserid();
		SetUserid(text);
		String region = contact.getRegion();
		if (region != null) {
			region = InternationalCodeManager
					.queryNameAtCurrentLocale(mActivity, region);
		}
		SetReginl(region);
	}

	private void loadCloudContact() {
		String text = mActivity.getString(R.string.hotapp_no) + "    "
				+ contact.getUserid();
		SetUserid(text);
		String region = contact.getRegion();
		if (region != null) {
			region = InternationalCodeManager
					.queryNameAtCurrentLocale(mActivity, region);
		}
		SetReginl(region);
		// Unlike loadNumberContact, this also shows the note, but only when it is non-empty.
		if (!TextUtils.isEmpty(contact.getNote()))
			SetWhatUp(contact.getNote());
	}

	private void loadCloudAndContact() {
		String text = mActivity.getString(R.string.hotapp_no) + "    "
				+ contact.getUserid();
		SetUserid(text);
		String region = contact.getRegion();
		if (region != null) {
			region = InternationalCodeManager
					.queryNameAtCurrentLocale(mActivity, region);
		}
		SetReginl(region);
		if (!TextUtils.isEmpty(contact.getNote()))
			SetWhatUp(contact.getNote());
	}

	/**
	 * Cloud view types are checked for blocking by user id. Every other type checks each number in
	 * the address book. Blocked cloud contacts must have a block record, as its portrait URLs are
	 * read without a null check.
	 */
	public void setupMessageButtonView() {
		mNumList = PhoneBookUtils.getContactPhoneListById(mActivity,
				contact.getContactId());
		if (mCurrentViewType == ContactDetailActivity.DETAILVIEW_TYPE_CLOUD
				|| mCurrentViewType == ContactDetailActivity.DETAILVIEW_TYPE_CONTACTANDCLOUD) {
			if (BlockListDataManager.isBlockUser(mActivity, contact.getUserid())) {
				tv_mes.setText(mActivity.getString(R.string.unblock));
				isBlock = true;

				CloudContact blockContact = BlockListDataManager.getBlockUserByID(
						mActivity, contact.getUserid());
				contact.setPortraitUrl(blockContact.getPortraitUrl());
				contact.setThumbPortraitUrl(blockContact.getThumbPortraitUrl());
			} else {
				tv_mes.setText(mActivity.getString(R.string.message));
				isBlock = false;
			}

		} else {
			// For each number, a cloud or blocked number marks it as known, and a blocked one also
			// sets unblock and isBlock. The loop does not stop, so the last blocked number's
			// portrait wins. isBlock is never set back to false in this branch. With one cloud
			// number and one plain number, the text is left as it was. Only when no number is
			// known does the text become invite.
			if (mNumList != null) {
				boolean isCloudNumber = false;
				for (int x = 0; x < mNumList.size(); x++) {
					String num = PhoneBookUtils.filterPhoneWithout00(
							mNumList.get(x), mActivity);
					if (CloudContactManager.isCloudNumber(mActivity, num,
							userId)) {
						isCloudNumber = true;
					}

					if (BlockListDataManager.isBlockUserByPhoneNum(mActivity,
							num)) {
						isCloudNumber = true;
						tv_mes.setText(mActivity.getString(R.string.unblock));

						CloudContact blockContact = BlockListDataManager
								.getBlockUserByPhone(mActivity, num);
						contact.setPortraitUrl(blockContact.getPortraitUrl());
						contact.setThumbPortraitUrl(blockContact
								.getThumbPortraitUrl());

						isBlock = true;
					}
				}
				if (!isCloudNumber){
					tv_mes.setText(mActivity.getString(R.string.invite_text));
					smsTextUtil = new SMSTextUtil(mActivity);
				}
			}
		}
	}

	public void inviteFriend() {
		// Checks login with a new AndroidConfiguration rather than the configuration field.
		if (LoginUserManager.isLogined(new AndroidConfiguration(mActivity))) {
			if (mNumList != null && mNumList.size() > 0) {
				inviteFriend(mNumList);
			} else if (contact.getPhoneNumber() != null
					&& !contact.getPhoneNumber().equals("")) {
				// When there are no address-book numbers, the contact's own number is added to
				// mNumList, so it stays there and getNumberList returns it later. With no number
				// at all, nothing happens.
				if (mNumList == null)
					mNumList = new ArrayList<String>();
				mNumList.add(contact.getPhoneNumber());
				inviteFriend(mNumList);
			}
		} else
			new DialogUtil(mActivity).showLogin();
	}

	private void inviteFriend(final List<String> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		// The dialog needs an array, so the list is copied in the same order, and pos indexes
		// both.
		String[] numbers = new String[list.size()];
		for (int x = 0; x < list.size(); x++) {
			numbers[x] = list.get(x);
		}

		new AlertDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.choose_number))
				.setItems(numbers, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int pos) {
						if (list.get(pos) != null) {
							// Opens the SMS composer for the picked number, e.g. "12345" becomes
							// "smsto:12345", with the invite text in the sms_body extra.
							Uri uri = Uri.parse("smsto:" + list.get(pos));
							Intent intent = new Intent(
									Intent.ACTION_SENDTO, uri);

							if (smsTextUtil == null)
								smsTextUtil = new SMSTextUtil(mActivity);
							intent.putExtra("sms_body",
									smsTextUtil.getSmsText());
							mActivity.startActivity(intent);
						}
					}
				}).show();

	}

	public boolean isBlock() {
		return isBlock;
	}

	public void setBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}
	
	/**
	 * Hides the rl_free button by setting it to GONE.
	 */
	public void showSendMessageButton(){
		this.rl_free.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the address-book photo for a phone number off the UI thread and rounds its corners
	 * with a 5 dip radius converted to pixels. onPostExecute runs on the UI thread and sets the
	 * image only when a photo was found, so the current image stays otherwise.
	 */
	private class SetPortraitBitmapTask extends AsyncTask<Void, Void, Bitmap> {

		private String phoneNumber;
		private ImageView iv_portrait;

		public SetPortraitBitmapTask(String phoneNumber, ImageView iv_portrait) {
			this.phoneNumber = phoneNumber;
			this.iv_portrait = iv_portrait;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap originBitmap = PhoneBookUtils.getContactPhoto(mActivity, phoneNumber);
			if(originBitmap != null){
				originBitmap = BitmapUtil.getRoundedCornerBitmap(originBitmap, AppContextUtils.convertDIP2PX(mActivity, 5));
			}
			return originBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(result != null){
				iv_portrait.setImageBitmap(result);
			}
		}
	}

}
