/*
 * Collects a new group's name, checks it, and on success opens the contact-number chooser with
 * that name, then closes itself. onCreate loads the preferences, the stored login phone number and
 * the logged-in user before initview wires the back and add controls to onClick. ContactLoadTask
 * turns contact ids into checked GroupMember entries in the background and passes them on the UI
 * thread to contactAdd. contactAdd builds a GroupInfo and hands it, with the members, to
 * GroupOperationUtils.insertGroup, which has this activity registered as its create-success
 * listener.
 */
package com.lormelix.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.bo.UserNumber;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.ui.ContactNumberChooseActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupCreateActivity extends FragmentActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener,
		GroupOperationSimpleListener.OnGroupCreateSuccussedListener {
	private Button btn_add;

	private SharedPreferences mPref;
	private EditText et_name;
	private ImageView btn_back;

	private final static int REQUESTCODE_ADDCONTACT = 3;
	private GroupOperationUtils mConferenceGroupOperationUtils;
	private String installPhone;
	private AndroidConfiguration configuration;
	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_newgroup);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mConferenceGroupOperationUtils = new GroupOperationUtils(this, mPref,
				this);
		// Read once in onCreate, with an empty string when the preference is absent. addContacts
		// uses it to scope the duplicate-name lookup.
		installPhone = mPref.getString("pref_username_key", "");
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		initview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// Position 0 never toggles. Every other row must be a GroupMember, because the item is
		// cast to that type and its checked flag flips on each tap.
		if (pos != 0) {
			GroupMember confMemeber = (GroupMember) adapterView
					.getItemAtPosition(pos);
			confMemeber.setChecked(!confMemeber.isChecked());
		}

	}

	/**
	 * Resolves the given contact ids to numbers off the UI thread and publishes them as one list.
	 * onProgressUpdate runs on the UI thread, so contactAdd can read the EditText there. If no
	 * numbers resolve, nothing is published and no group is inserted.
	 */
	private class ContactLoadTask extends AsyncTask<Void, ArrayList<GroupMember>, Void> {
		private final String[] contacts;

		public ContactLoadTask(String[] contacts) {
			this.contacts = contacts;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			List<UserNumber> numberList = PhoneBookUtils.getNumberListByIds(
					GroupCreateActivity.this, contacts);
			if (numberList.size() > 0) {
				ArrayList<GroupMember> list = new ArrayList<GroupMember>(
						numberList.size());
				for (UserNumber un : numberList) {
					GroupMember cmn = new GroupMember(un.getName(),
							un.getNumber());
					// Every loaded number starts out checked.
					cmn.setChecked(true);
					list.add(cmn);
				}
				publishProgress(list);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(ArrayList<GroupMember>... values) {
			ArrayList<GroupMember> list = values[0];
			contactAdd(list);
		}

	}

	private void initview() {
		btn_back = (ImageView) findViewById(R.id.back);
		btn_add = (Button) findViewById(R.id.btn_add);
		et_name = (EditText) findViewById(R.id.et_name);

		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	private void addContacts() {

		String s_name = et_name.getText().toString();
		// The checks run in order: empty name, then length, then duplicate. Each failure shows its
		// own toast and stops.
		if (TextUtils.isEmpty(s_name)) {
			ContextUtils.showToast(this,
					R.string.conference_name_notbenull);
			return;
		}

		// The name is rejected when getChineseCharNumber exceeds 10 or getEngllishOrDigitNumber
		// exceeds 18. Either limit alone is enough to fail.
		if (Utils.getChineseCharNumber(s_name) > 10
				|| Utils.getEngllishOrDigitNumber(s_name) > 18) {
			ContextUtils.showToast(this,
					R.string.group_name_too_long);
			return;
		}
		// Any existing group with this name under the stored phone number blocks creation.
		GroupInfo confLog = GroupDataManager.getGroupInfoByName(this,
				installPhone, s_name);

		if (confLog != null) {
			ContextUtils.showToast(this,
					R.string.group_name_already_exist);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ContactNumberChooseActivity.class);
			// The chooser receives choose_type 2 and the typed name. Finishing afterwards means
			// Back from the chooser does not return to this form.
			intent .putExtra("choose_type", 2);
			intent .putExtra("groupname", et_name .getText().toString());
			startActivity(intent);
			finish();
		}

	}

	private void contactAdd(ArrayList<GroupMember> list) {
		String name = et_name.getText().toString();
		GroupInfo groupInfo = new GroupInfo();
		// Each group gets a random UUID as its id, so two groups with the same name still get
		// distinct ids. It is created as public, with adding members and message notify set to 1,
		// and active share set to 0.
		String code = UUID.randomUUID().toString();
		groupInfo.setGroupId(code);
		groupInfo.setName(name);
		groupInfo.setGroupType("public");
		groupInfo.setUpdateTime("");
		groupInfo.setIsAllowAddMember(1);
		groupInfo.setFounderId(mLoginUser.getUserId());
		groupInfo.setIsActiveShare(0);
		groupInfo.setIsMessageNotify(1);
		mConferenceGroupOperationUtils.insertGroup(groupInfo, list);
	}

	@Override
	public void OnGroupCreateSucceeded(String code, String name,
			String groupType, String receiveId) {
		}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			finish();

		} else if (id == R.id.btn_add) {
			addContacts();

		}

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back finishes the activity directly and returns true, so the superclass handler is
		// skipped.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCoder, event);

	}
}
