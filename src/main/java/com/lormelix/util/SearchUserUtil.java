/*
 * Routes a typed search term to the right screen. It opens the team page, rejects the user's own
 * ID or number, or opens a known cloud contact by user ID or by number. Any other term goes to a
 * server search in SearchFriendAsyncTask. That task shows a progress dialog, posts the term as
 * "keyword", and on completion hides the dialog and either opens the found contact or shows a
 * toast.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.parser.SearchUserParser;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.user.LoginUserManager;

import org.json.JSONObject;

public class SearchUserUtil {
	private Context context;
	private Configuration conf;

	public SearchUserUtil(Context context) {
		super();
		this.context = context;
		conf = new AndroidConfiguration(context);
	}

	/**
	 * The branches are checked in order and the first match wins. For example, a term equal to
	 * hotapp_team_id opens the team page even if it also matches a cloud contact.
	 */
	public void searchUser(String Msg) {
		if (!TextUtils.isEmpty(Msg)) {
			if (Msg.equals(context.getString(R.string.hotapp_team_id))) {
				Intent in = new Intent(context, HotAppTeamDetailActivity.class);
				context.startActivity(in);
				return;
			} else if (Msg.equals(LoginUserManager.getLoginedUserId(conf))
					|| PhoneBookUtils.filterPhoneWithout00(Msg, context)
							.equals(LoginUserManager
									.getLoginedUserNumber(conf))) {
				// 自己
				Toast.makeText(context, R.string.input_own_num, Toast.LENGTH_LONG).show();
			} else if (CloudContactManager.isCloudContactByUserID(context, Msg,
					LoginUserManager.getLoginedUserId(conf))) {
				// 朋友
				Intent in = new Intent(context, ContactDetailActivity.class);
				in.putExtra("cloudconstant_userid", Msg);
				context.startActivity(in);
				return;
			} else if (CloudContactManager.isCloudNumber(context,
					PhoneBookUtils.filterPhoneWithout00(Msg, context),
					LoginUserManager.getLoginedUserId(conf))) {
				Intent in = new Intent(context, ContactDetailActivity.class);
				in.putExtra(
						"cloudconstant_number",
						PhoneBookUtils.filterPhoneWithout00(Msg,
								context));
				context.startActivity(in);
				return;
			} else {
				// Only terms that match none of the local checks cause a network request.
				new SearchFriendAsyncTask(Msg).execute();

			}
		} else {
			Toast.makeText(context, context.getString(R.string.pls_input_content), Toast.LENGTH_SHORT).show();
		}
	}

	public class SearchFriendAsyncTask extends AsyncTask<Void, Void, CloudContact> {
		String msg;

		public SearchFriendAsyncTask(String msg) {
			super();
			this.msg = msg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogUtil.show(context, null);
		}

		@Override
		protected CloudContact doInBackground(Void... params) {
			CloudContact cloudContact = null;
			try {
				// The request body is a JSON object with the single field "keyword", and
				// SearchUserParser turns the reply into a CloudContact.
				String requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(
						context, R.string.search_user_url);
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("keyword", msg);
				RequestVo requestVo = new RequestVo(requestUrl,
						requestJsonData, new SearchUserParser());
                cloudContact = (CloudContact)NetUtil.httpJsonPost(context, requestVo);
			} catch (Exception e) {
				e.printStackTrace();
				cloudContact = null;
			}
			return cloudContact;
		}

		@Override
		protected void onPostExecute(CloudContact result) {
			super.onPostExecute(result);
			// The dialog is hidden before any branch, so it closes on success, server error and
			// network failure alike.
			ProgressDialogUtil.hide();
			if (result != null) {
				String rs = result.getResult();
				String text = result.getText();
				// A "success" result with no userid means the server found nobody. Its text is
				// shown as a toast instead of opening the detail screen.
				if ("success".equals(rs)) {
					if (result.getUserid() == null) {
						Toast.makeText(context, text, Toast.LENGTH_LONG).show();
					} else {
                        Intent intent = new Intent(context,ContactDetailActivity.class);
                        // The found ID is passed under "SearchText", unlike the local branches,
                        // which use the cloudconstant_ keys.
                        intent.putExtra("SearchText",result.getUserid());
                        context.startActivity(intent);
                    }
				} else {
					Toast.makeText(context, ""+text, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getString(R.string.networkconnectionerror), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
