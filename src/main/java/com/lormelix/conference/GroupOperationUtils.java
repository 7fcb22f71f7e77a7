/*
 * Runs group management requests for the logged-in user against a remote service and mirrors each
 * outcome in the local group database through GroupDataManager. Each public instance method starts
 * a one-shot AsyncTask. onPreExecute shows a progress indicator, doInBackground makes the HTTP
 * request and does the local database write, and failures appear as toasts or listener calls.
 * Outcomes reach the caller through the single GroupOperationSimpleListener, which is checked at
 * each point against a narrower listener interface, so a listener that implements none of them is
 * never notified. The two query tasks make the local group list match the server's full list, and
 * the static method does the same for one group.
 */
package com.lormelix.conference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lormelix.NewXmppUtils.AsyPraser.ImTipParaser;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.ConfGroupAddResult;
import com.lormelix.bo.ConfGroupDeleteResult;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.ServerGroupData;
import com.lormelix.bo.User;
import com.lormelix.conference.GroupOperationSimpleListener.OnConferenceGroupUpdateListener;
import com.lormelix.conference.GroupOperationSimpleListener.OnGroupChangedListener;
import com.lormelix.conference.GroupOperationSimpleListener.OnGroupCreateSuccussedListener;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.parser.ConfGroupAddParser;
import com.lormelix.parser.ConfGroupDeletePaser;
import com.lormelix.parser.ConfGroupQueryParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOperationUtils {
	
	private final static String TAG = "ConferenceGroupOperationUtils";
	
	/**
	 * The only outlet for results. Each task casts it to OnGroupCreateSuccussedListener,
	 * OnGroupChangedListener or OnConferenceGroupUpdateListener only after an instanceof check, so
	 * one object may implement several of these and receive each kind of callback.
	 */
	private final GroupOperationSimpleListener mGroupOperationSimpleListener;
	
	/**
	 * Values for the oper_type field sent to the group-data endpoint. insertOrUpdateGroup adds a
	 * founder field only for update and an active field only for add.
	 */
	final static String OPERATION_TYPE_UPDATE = "update";	
	final static String OPERATION_TYPE_ADD = "add";
	final static String OPERATION_TYPE_DELETE = "delete";
	final static String OPERATION_TYPE_QUERY = "query";
	
	final static String GROUPTYPE_PRIVATE = "private";
	final static int MAX_GROUP_MEMEBEROUNT = 100;
	
	private final Context mContext;
	
	/**
	 * Read once in the constructor and used for requests and local lookups. An existing instance
	 * does not pick up a later change of login.
	 */
	private final String userId;
	
	/**
	 * Server text that UpdateGroupSettingTask treats as an edit conflict, handled through the
	 * listener rather than a failure toast.
	 */
	private final static String OUT_OF_DATE = "out of date";
	
	private final static long DEFAULT_DATE_TICK = 1325347200000L;
	
	/**
	 * Set only by the first constructor; the constructor that takes an AndroidConfiguration leaves
	 * it null.
	 */
	private SharedPreferences mPref;
	private User mLoginUser;
    /**
     * These are instance fields that each NewConfGroupQuery run writes, so concurrent runs on one
     * instance share them.
     */
    private String Signature;
    private String password;
    private String pwd2MD5;
    private Long timeStamp;
    
	/**
	 * Builds a fresh AndroidConfiguration from the context and uses it to resolve the logged-in
	 * user id and User object.
	 */
	public GroupOperationUtils(Context context, SharedPreferences sharedPreferences, GroupOperationSimpleListener groupOperationSimpleListener) {
		mContext = context;
		mPref = sharedPreferences;
		mGroupOperationSimpleListener = groupOperationSimpleListener;
		AndroidConfiguration androidConfiguration = new AndroidConfiguration(context);
		userId = LoginUserManager.getLoginedUserId(androidConfiguration);
		mLoginUser = LoginUserManager.getLoginedUser(androidConfiguration);
	}
	
	/**
	 * Uses the caller's configuration instead of building one. mPref is not assigned here.
	 */
	public GroupOperationUtils(Context context, GroupOperationSimpleListener groupOperationSimpleListener, AndroidConfiguration androidConfiguration) {
		mContext = context;
		mGroupOperationSimpleListener = groupOperationSimpleListener;
		userId = LoginUserManager.getLoginedUserId(androidConfiguration);
		mLoginUser = LoginUserManager.getLoginedUser(androidConfiguration);
	}
	
	/**
	 * Returns at once, like the other instance operations below; the result arrives later on the
	 * main thread through toasts or the listener.
	 */
	public void insertGroup(GroupInfo groupInfo, List<GroupMember> memberList) {
		new InsertGroupTask(groupInfo, memberList).execute();
	}
	
	public void deleteGroup(String groupId) {
		new DeleteGroupTask(groupId).execute();
	}
	
	public void exitGroup(String userNum, String groupid) {
		new ExitGroupTask(userNum, groupid).execute();
	}
	
	public void addGroupMembers(String groupId, List<GroupMember> addMemberList, int newMemberSize) {
		new AddGroupMembersTask(groupId, addMemberList, newMemberSize).execute();
	}
	
	public void deleteGroupMembers(String groupId, List<GroupMember> deleteMemberList, int newMemberSize) {
		new DeleteGroupMembersTask(groupId, deleteMemberList, newMemberSize).execute();
	}
	
	/**
	 * Wraps the single member in a one-element list, so it takes the same task and request format
	 * as deleteGroupMembers.
	 */
	public void deleteGroupMember(String groupId, GroupMember groupMember, int newMemberSize) {
		List<GroupMember> deleteMemberList = new ArrayList<GroupMember>();
		deleteMemberList.add(groupMember);
		new DeleteGroupMembersTask(groupId, deleteMemberList, newMemberSize).execute();
	}
	
	public void updateGroupSetting(GroupInfo groupInfo) {
		new UpdateGroupSettingTask(groupInfo).execute();
	}
	
	public void setNikeName(String groupId, String nikeName, SetNikeNameListener setNikeNameListener) {
		new SetNikeNameTask(groupId, nikeName, setNikeNameListener).execute();
	}
	
	/**
	 * On API levels above 11 the task runs on TaskManager's shared executor. On level 11 and below
	 * it uses plain execute(). NewqueryConferenceGroup follows the same rule.
	 */
	public void queryConferenceGroup(ProgressBar progressBar) {
		if (Build.VERSION.SDK_INT > 11) {
			new ConfGroupQuery(progressBar).executeOnExecutor(TaskManager.getInstance().otherEexecutor);
		} else {
			new ConfGroupQuery(progressBar).execute();
		}
	}
	/**
	 * Does the same reconciliation as queryConferenceGroup, but gets the server list from the IM
	 * endpoint with a signed request.
	 */
	public void NewqueryConferenceGroup(ProgressBar progressBar) {
		if (Build.VERSION.SDK_INT > 11) {
			new NewConfGroupQuery(progressBar).executeOnExecutor(TaskManager.getInstance().otherEexecutor);
		} else {
			new NewConfGroupQuery(progressBar).execute();
		}
	}
	
	/**
	 * Creates a group in four steps: reject a name already used locally, ask the server to add the
	 * group, store it locally, then post its id to the IM endpoint. Success is reported only if
	 * that last reply carries a tid. Progress values are failure markers whose runtime type
	 * chooses the toast.
	 */
	@SuppressWarnings("unchecked")
	private class InsertGroupTask extends AsyncTask<Void, Object, Map<String, Object>> {

		private final GroupInfo groupInfo;
		private final List<GroupMember> mMemberList;
		/**
		 * Set when onProgressUpdate has shown a specific failure toast. It stops onPostExecute
		 * from adding the generic network toast on top.
		 */
		private boolean mFailureShown;

		public InsertGroupTask(GroupInfo groupInfo, List<GroupMember> memberList) {
			this.groupInfo = groupInfo;
			mMemberList = memberList;
		}
		
		@Override
		protected void onPreExecute() {
			// An uncancellable dialog stays up until onPostExecute hides it on every path.
			ProgressDialogUtil.showUnCancelDialog(mContext, mContext.getString(R.string.doing));
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// The duplicate check compares names against the local database only, and it ends the
			// task before any request is sent.
			GroupInfo existOrNo = GroupDataManager.getGroupInfoByName(mContext, userId, groupInfo.getName());//local
			if (existOrNo != null) {
				publishProgress(existOrNo);
				return null;
			}
			
			// A null result means the request threw or parsed to nothing. That case is reported by
			// publishing the group id as a String.
			ConfGroupAddResult result = insertOrUpdateGroup(OPERATION_TYPE_ADD, groupInfo, mMemberList);
			if (result != null && result.getResult().equals("success")) {
				ServerGroupData serverGroupData = result.getServerGroupData();
				// The server can assign create_index. It is copied onto the caller's GroupInfo
				// before the local insert so the stored row carries it.
				if (serverGroupData != null) {
					groupInfo.setCreate_index(serverGroupData.getGroupInfo().getCreate_index());
				}
				boolean success = false;
				// The member list returned by the server is stored when present; otherwise the
				// list the caller passed is stored.
				if (serverGroupData != null && serverGroupData.getMemberList() != null) {
					success = GroupDataManager.insertGroup(mContext, userId, groupInfo, serverGroupData.getMemberList());
				} else {
					success = GroupDataManager.insertGroup(mContext, userId, groupInfo, mMemberList);
				}
				// If the local insert fails, nothing is published and null is returned, so
				// onPostExecute falls through to the generic network toast.
				if (success) {
					JSONObject jsonReq = new JSONObject();
					try {
						jsonReq.put("groupId", groupInfo.getGroupId());

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The second request carries only the group id. Its parsed map becomes the
					// task result, and onPostExecute looks for the tid key in it.
					String url = TaldazoHttpUtils.getIMRequestUrl(mContext, R.string.get_groupid_url);
					RequestVo requestVo = new RequestVo(url, jsonReq, new ImTipParaser());
					return (Map<String, Object>) NetUtil.jsonPost(mContext, requestVo);
				}
			} else if (result == null) {
				publishProgress(groupInfo.getGroupId());
			} else {
				publishProgress(result);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			Object object = values[0];
			mFailureShown = true;
			if (object instanceof GroupInfo) { //already exist
				ContextUtils.showToast(mContext, R.string.group_name_already_exist);
			}
			else if (object instanceof String) {
				ContextUtils.showToast(mContext, R.string.group_creaet_failed);
			}
			else if (object instanceof ConfGroupAddResult) {
				ConfGroupAddResult result = (ConfGroupAddResult) object;
				ContextUtils.showToast(mContext, mContext.getString(R.string.group_creaet_failed_format, result.getText()));
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ProgressDialogUtil.hide();
			if (mGroupOperationSimpleListener instanceof OnGroupCreateSuccussedListener) {
				OnGroupCreateSuccussedListener onGroupCreateSuccussedListener = (OnGroupCreateSuccussedListener) mGroupOperationSimpleListener;
				if(result != null && result.containsKey("tid")) {
					onGroupCreateSuccussedListener.OnGroupCreateSucceeded(groupInfo.getGroupId(), groupInfo.getName(), groupInfo.getGroupType(), (String)result.get("tid"));
				} else if (!mFailureShown) {
					Toast.makeText(mContext, mContext.getString(R.string.nonetwordremindtext), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Saves group settings on the server. On success the local row is written in a separate
	 * thread. A server text equal to OUT_OF_DATE is passed to the listener as a conflict instead
	 * of a toast.
	 */
	private class UpdateGroupSettingTask extends AsyncTask<Void, Object, Boolean> {

		private final GroupInfo groupInfo;
		
		public UpdateGroupSettingTask(GroupInfo groupInfo) {
			this.groupInfo = groupInfo;
		}
		
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(mContext, mContext.getString(R.string.doing));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			final ConfGroupAddResult addResult = updateGroupInfoFromServer(groupInfo);
			
			// true is returned right after the thread starts, so OnConferenceGroupUpdateSuccussed
			// can fire before the local row is written.
			if (addResult != null && addResult.getResult().equals("success")) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The server's update time replaces the local one before the write, so the
						// stored row carries the server's version stamp.
						groupInfo.setUpdateTime(addResult.getUpdateTime());
                        boolean result = GroupDataManager.updateGroupInfo(mContext, userId, groupInfo, null);
                        if(result){
                            // After a successful write, the open GroupMemberActivity, if any, is
                            // flagged to reload its data.
                            if(GroupMemberActivity.getInstance() != null){
                                GroupMemberActivity.getInstance().setReloadData(true);
                            }
                        }

					}
				}).start();
				return true;
			} else if (addResult == null) {
				// No server result: the group id is published as a String, which maps to the
				// generic update-failed toast.
				publishProgress(groupInfo.getGroupId());
			} else if (addResult != null && addResult.getText().equals(OUT_OF_DATE)) {
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupUpdateConflict(groupInfo.getGroupId());
				}
			} else {
				publishProgress(addResult);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			Object object = values[0];
			if (object instanceof String) {
				ContextUtils.showToast(mContext, R.string.group_update_failed);
			} else if (object instanceof ConfGroupAddResult) {
				ConfGroupAddResult addResult = (ConfGroupAddResult) object;
				ContextUtils.showToast(mContext, mContext.getString(R.string.group_update_failed_format, addResult.getText()));
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			ProgressDialogUtil.hide();
			if (result != null && result) {
				if (mGroupOperationSimpleListener instanceof OnConferenceGroupUpdateListener) {
					OnConferenceGroupUpdateListener onConferenceGroupUpdateListener = (OnConferenceGroupUpdateListener) mGroupOperationSimpleListener;
					onConferenceGroupUpdateListener.OnConferenceGroupUpdateSuccussed(groupInfo.getGroupId());
				}
				
			}
		}
	}
	
	
	/**
	 * Deletes a whole group on the server, then from the local database. OnGroupDeleteSucceeded
	 * fires only if the local delete also returns true.
	 */
	private class DeleteGroupTask extends AsyncTask<Void, Object, Boolean> {

		private final String groupId;
		
		public DeleteGroupTask(String groupId) {
			this.groupId = groupId;
		}
		
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(mContext, mContext.getString(R.string.doing));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ConfGroupDeleteResult deleteResult = deleteGroupFromServer(groupId);
			// Server success alone is not enough: the task result is the local delete's return
			// value, so a failed local delete sends no callback and shows no toast.
			if (deleteResult != null && deleteResult.getResult().equals("success")) {
				//delete from localDB
				return GroupDataManager.deleteGroup(mContext, userId, groupId);
			} else if (deleteResult == null) {
				// A null server result is reported by publishing the group id as a String, the
				// marker for the generic delete-failed toast.
				publishProgress(groupId);
			} else {
				publishProgress(deleteResult);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			Object object = values[0];
			if (object instanceof String) {
				ContextUtils.showToast(mContext, R.string.group_delete_failed);
			} else if (object instanceof ConfGroupDeleteResult) {
				ConfGroupDeleteResult deleteResult = (ConfGroupDeleteResult) object;
				ContextUtils.showToast(mContext, mContext.getString(R.string.group_delete_failed_format, deleteResult.getText()));
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			ProgressDialogUtil.hide();
			if (result != null && result) {
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupDeleteSucceeded(groupId);
				}
				
			}
		}
	}
	
	
	/**
	 * Removes a member from a group on the server and then drops the group from the local
	 * database. It reports through OnGroupDeleteSucceeded, the same callback DeleteGroupTask uses.
	 */
	private class ExitGroupTask extends AsyncTask<Void, Object, Boolean> {

		/**
		 * The number sent to the server as the member to remove. The local delete still uses the
		 * logged-in userId field.
		 */
		private final String userNumber;
		private final String groupId;
		
		public ExitGroupTask(String userNum, String groupId) {
			this.userNumber = userNum;
			this.groupId = groupId;
		}
		
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(mContext, null);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Success handling matches DeleteGroupTask: the task result is the local delete's
			// return value.
			ConfGroupDeleteResult deleteResult = exitGroupFromServer(userNumber, groupId);
			if (deleteResult != null && deleteResult.getResult().equals("success")) {
				//delete from localDB
				return GroupDataManager.deleteGroup(mContext, userId, groupId);
			} else if (deleteResult == null) {
				publishProgress(groupId);
			} else {
				publishProgress(deleteResult);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			// Uses the exit-specific failure strings; otherwise the same type check as
			// DeleteGroupTask.
			Object object = values[0];
			if (object instanceof String) {
				ContextUtils.showToast(mContext, R.string.group_exit_failed);
			} else if (object instanceof ConfGroupDeleteResult) {
				ConfGroupDeleteResult deleteResult = (ConfGroupDeleteResult) object;
				ContextUtils.showToast(mContext, mContext.getString(R.string.group_exit_failed_format, deleteResult.getText()));
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			ProgressDialogUtil.hide();
			if (result != null && result) {
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupDeleteSucceeded(groupId);
				}
				
			}
		}
	}
	
	/**
	 * Sets the logged-in user's nickname in a group on the server, then in the local member row. A
	 * boolean goes to the caller's listener and the server's text goes to a toast.
	 */
	private class SetNikeNameTask extends AsyncTask<Void, Object, String> {

		private String groupId;
		private String nikeName;
		private SetNikeNameListener setNikeNameListener;
		public SetNikeNameTask(String groupId, String nikeName, SetNikeNameListener setNikeNameListener) {
			this.groupId = groupId;
			this.nikeName = nikeName;
			this.setNikeNameListener = setNikeNameListener;
		}
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(mContext, null);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Void... params) {
			// The returned server text, shown by onPostExecute when not empty.
			String text = null;
        	String result = null;
			try {
				JSONObject jsonReq = new JSONObject();
        		jsonReq.put("group_id", groupId);
        		jsonReq.put("userid", userId);
        		jsonReq.put("nick_name", nikeName);
        		
        		String requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.set_nikeName_url);
				RequestVo requestVo = new RequestVo(requestUrl, jsonReq, new CommonParser());
				Map<String, String> nikeNameResult = (Map<String, String>) NetUtil.httpJsonPost(mContext, requestVo);
				// If the post returns a null map, this get throws and the catch block reports
				// false.
				result = nikeNameResult.get("result");
				text = nikeNameResult.get("text");
				if("success".equals(result)) {
		        	// publishProgress is called only when the listener is non-null, which lets
		        	// onProgressUpdate call it without a check.
		        	if (setNikeNameListener != null) {
		        		// The listener gets the local update's result, so server success followed
		        		// by a failed local write still reports false.
		        		publishProgress(GroupDataManager.updateMemberNikeName(mContext, groupId, userId, nikeName));
		        	}
		        } else {//fail
		        	if (setNikeNameListener != null) {
		        		publishProgress(false);
		        	}
		        	
		        }
			} catch (Exception e) {
				e.printStackTrace();
				if (setNikeNameListener != null) {
	        		publishProgress(false);
	        	}
				// Clearing text stops onPostExecute from showing a toast after an exception.
				text = null;
			}
        	
			return text;
		}
		@Override
		protected void onProgressUpdate(Object... values) {
			setNikeNameListener.onResultCallBack((Boolean) values[0]); // the listener touches views: main thread
		}
		@Override
		protected void onPostExecute(String result) {
			// Null or empty text shows nothing. The dialog is hidden on every path.
			if(!TextUtils.isEmpty(result)) {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			}
			ProgressDialogUtil.hide();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Removes members on the server, then locally with the caller's new member count. The outcome
	 * goes to OnGroupDeleteMemberFinished from doInBackground, so that callback runs on the
	 * background thread before onPostExecute shows the toast.
	 */
	private class DeleteGroupMembersTask extends AsyncTask<Void, Object, String> {

		private String groupId;
		private List<GroupMember> deleteMemberList;
		private int newMemberSize;
		public DeleteGroupMembersTask(String groupId, List<GroupMember> deleteMemberList, int newMemberSize) {
			this.groupId = groupId;
			this.deleteMemberList = deleteMemberList;
			this.newMemberSize = newMemberSize;
		}
		
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.showUnCancelDialog(mContext, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Void... params) {
			String text = null;
        	String result = null;
			try {
				JSONObject jsonReq = new JSONObject();
        		// Member ids are joined with a trailing comma that is then cut: ids 7 and 9 give
        		// "7,9," and then "7,9". With an empty list there is nothing to cut, so
        		// deleteCharAt throws and the catch block reports false.
        		StringBuffer members = new StringBuffer("");
        		for (GroupMember groupMember : deleteMemberList) {
        			members.append(groupMember.getMemberId()).append(",");
				}
        		members.deleteCharAt(members.length()-1);

        		jsonReq.put("group_id", groupId);
        		jsonReq.put("delete_userlist", members.toString());
        		jsonReq.put("userid", userId);
        		// Posts to the same exit_group_url endpoint as exitGroupFromServer, here with the
        		// logged-in userid and the joined list of removed ids.
        		String requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.exit_group_url);
				RequestVo requestVo = new RequestVo(requestUrl, jsonReq, new CommonParser());
				Map<String, String> addResult = (Map<String, String>) NetUtil.httpJsonPost(mContext, requestVo);
				result = addResult.get("result");
				text = addResult.get("text");
				if("success".equals(result)) {
		        	// The callback value comes from the local delete alone. The member count is
		        	// the caller's figure and is not computed here.
		        	boolean deleteGroupMembers = GroupDataManager.deleteGroupMembers(mContext, groupId, deleteMemberList, newMemberSize);
                    if(deleteGroupMembers){
                        if(GroupMemberActivity.getInstance() != null){
                            GroupMemberActivity.getInstance().setReloadData(true);
                        }
                    }
		        	if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
						OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
						onGroupChangedListener.OnGroupDeleteMemberFinished(deleteGroupMembers);
		        	}
		        } else {//fail
		        	if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) { //failed				
						OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
						onGroupChangedListener.OnGroupDeleteMemberFinished(false);
		        	}
		        }
			} catch (Exception e) {
				e.printStackTrace();
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) { //failed				
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupDeleteMemberFinished(false);
	        	}
				text = null;
			}
        	
			return text;
		}
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)) {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			}
			ProgressDialogUtil.hide();
			super.onPostExecute(result);
		}
	}
	
/**
 * Adds members on the server, sent as an array of id, phone and name, then inserts them locally
 * with the caller's new member count. Its flow matches DeleteGroupMembersTask, including calling
 * OnGroupAddMemberFinished from the background thread.
 */
private class AddGroupMembersTask extends AsyncTask<Void, Object, String> {

		private String groupId;
		private List<GroupMember> addMemberList;
		private int newMemberSize;
		public AddGroupMembersTask(String groupId, List<GroupMember> addMemberList, int newMemberSize) {
			this.groupId = groupId;
			this.addMemberList = addMemberList;
			this.newMemberSize = newMemberSize;
		}
		
		@Override
		protected void onPreExecute() {
			ProgressDialogUtil.show(mContext, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Void... params) {
			String text = null;
        	String result = null;
			try {
				JSONObject jsonReq = new JSONObject();
        		
        		jsonReq.put("userid", userId);
        		jsonReq.put("group_id", groupId);

        		JSONArray jsonArrayMem = new JSONArray();
        		for (GroupMember groupMember : addMemberList) {
					JSONObject jsonMem = new JSONObject();
					jsonMem.put("id", groupMember.getMemberId());
					jsonMem.put("phone", groupMember.getMemberNumber());
					jsonMem.put("name", groupMember.getMemberName());
					jsonArrayMem.put(jsonMem);
				}
        		jsonReq.put("member", jsonArrayMem);
        		String requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.add_group_member_url);
				RequestVo requestVo = new RequestVo(requestUrl, jsonReq, new CommonParser());
				Map<String, String> addResult = (Map<String, String>) NetUtil.httpJsonPost(mContext, requestVo);
				result = addResult.get("result");
				text = addResult.get("text");
				if("success".equals(result)) {
		        	// The callback value comes from the local insert alone. On success the open
		        	// GroupMemberActivity is flagged to reload.
		        	boolean insertGroupMembers = GroupDataManager.insertGroupMembers(mContext, groupId, addMemberList, newMemberSize);
                    if(insertGroupMembers){
                        if(GroupMemberActivity.getInstance() != null){
                            GroupMemberActivity.getInstance().setReloadData(true);
                        }
                    }
		        	if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
						OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
						onGroupChangedListener.OnGroupAddMemberFinished(insertGroupMembers);
		        	}
		        } else {//fail
		        	if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) { //failed				
						OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
						onGroupChangedListener.OnGroupAddMemberFinished(false);
		        	}
		        }
			} catch (Exception e) {
				e.printStackTrace();
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) { //failed				
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupAddMemberFinished(false);
	        	}
				text = null;
			}
        	
			return text;
		}
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)) {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			}
			ProgressDialogUtil.hide();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Pulls the user's full group list from the group-data endpoint and makes the local database
	 * match it. Groups only on the server are inserted, groups on both are updated, and local
	 * groups missing from the server are deleted.
	 */
	private class ConfGroupQuery extends AsyncTask<Void , Void, Boolean>{
		private ProgressDialog progressDialog;
		private ProgressBar progressBar;
		
		public ConfGroupQuery(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				JSONObject jsonReq = new JSONObject();
				jsonReq.put("oper_type", OPERATION_TYPE_QUERY);
				JSONArray jsonArray = new JSONArray();
				JSONObject subJson = new JSONObject();
				subJson.put("userid", userId);
				jsonArray.put(subJson);
				jsonReq.put("context", jsonArray);
				// The request is oper_type query with one context entry holding only the userid,
				// which asks for every group of the user.
				String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.confgroupdata_request_url);
				RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupQueryParser());
				@SuppressWarnings("unchecked")
				List<ServerGroupData> groupList = (List<ServerGroupData>) NetUtil.httpJsonPost(mContext, requestVo);
				
				// A null server list or a null local list stops the task before the database is
				// changed. The task then returns null and the listener is not called.
				if (groupList == null) {
					return null;
				}
				Log.i(TAG, "groupList:"+groupList.toString());
				List<GroupInfo> localGroupInfoList = GroupDataManager.getGroupInfoList(mContext, userId);
				if (localGroupInfoList == null) {
					return null;
				}
				
				// Example: server {A, B} and local {B, C} give insert A, update B and remove C.
				List<ServerGroupData> insertGroupList = new ArrayList<ServerGroupData>();
				List<ServerGroupData> updateGroupList = new ArrayList<ServerGroupData>();
				for (ServerGroupData serverGroupData : groupList) {
					String groupId = serverGroupData.getGroupInfo().getGroupId();
					GroupInfo localGroupInfo = findGroupInList( localGroupInfoList, groupId);
					if (localGroupInfo == null) {
						insertGroupList.add(serverGroupData);
					} else {
						updateGroupList.add(serverGroupData);
					}
				}
				
				// This pass scans the server list once for each local group, so its cost grows
				// with local count times server count.
				List<String> removeCodeList = new ArrayList<String>();
				for (GroupInfo localGroupInfo : localGroupInfoList) {
					String groupId = localGroupInfo.getGroupId();
					ServerGroupData serverGroupData = findGroupInConfList(groupList, groupId);
					if (serverGroupData == null) {
						removeCodeList.add(groupId);
					}
				}
				
				
				// Stale groups are deleted first, in one call that takes all their ids.
				if (removeCodeList.size() > 0) {
					GroupDataManager.deleteGroup(mContext, userId, removeCodeList.toArray(new String[0]));
				}
				// One list is reused for every group and cleared first, so each call receives only
				// that group's members, copied into new GroupMember objects stamped with the group
				// id.
				List<GroupMember> list = new ArrayList<GroupMember>();
				if (insertGroupList.size()>0) {
					for (ServerGroupData serverGroupData : insertGroupList) {
						list.clear();
						GroupInfo serverGroupInfo = serverGroupData.getGroupInfo();
						List<GroupMember> serverGroupMemberList = serverGroupData.getMemberList();
						if (serverGroupMemberList != null && serverGroupMemberList.size() > 0) {
							for (GroupMember serverMember : serverGroupMemberList) {
								GroupMember groupMember = new GroupMember();
								groupMember.setGroupId(serverGroupInfo.getGroupId());
								groupMember.setMemberId(serverMember.getMemberId());
								groupMember.setMemberName(serverMember.getMemberName());
								groupMember.setMemberNumber(serverMember.getMemberNumber());
								groupMember.setIsTaldazoUser(serverMember.getIsTaldazoUser());
								groupMember.setPortraitUrl(serverMember.getPortraitUrl());
								groupMember.setPortraitThumbnailUrl(serverMember.getPortraitThumbnailUrl());
								list.add(groupMember);
							}
						}
						// Newly inserted groups start with message notification set to 1. Updates
						// do not set this flag.
						serverGroupInfo.setIsMessageNotify(1);
				        GroupDataManager.insertGroup(mContext, userId, serverGroupInfo, list);
					}
				}
				
				if (updateGroupList.size()>0) {
					for (ServerGroupData serverGroupData : updateGroupList) {
						list.clear();
						GroupInfo serverGroupInfo = serverGroupData.getGroupInfo();
						List<GroupMember> serverGroupMemberList = serverGroupData.getMemberList();
						if (serverGroupMemberList != null && serverGroupMemberList.size() > 0) {
							for (GroupMember serverMember : serverGroupMemberList) {
								GroupMember groupMember = new GroupMember();
								groupMember.setGroupId(serverGroupInfo.getGroupId());
								groupMember.setMemberId(serverMember.getMemberId());
								groupMember.setMemberName(serverMember.getMemberName());
								groupMember.setMemberNumber(serverMember.getMemberNumber());
								groupMember.setIsTaldazoUser(serverMember.getIsTaldazoUser());
								groupMember.setPortraitUrl(serverMember.getPortraitUrl());
								groupMember.setPortraitThumbnailUrl(serverMember.getPortraitThumbnailUrl());
								list.add(groupMember);
							}
						}
						GroupDataManager.updateGroupInfo(mContext, userId, serverGroupInfo, list);
					}
				}
				
				// Success is reported from the background thread. An exception skips this call and
				// returns false.
				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupQueryAndUpdateFinished(true);
				}
				
				return true;
			
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}	
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Does the same reconciliation as ConfGroupQuery, but gets the list from the IM endpoint
	 * through jsonPost with a signed request built from the logged-in user's id and password.
	 */
	private class NewConfGroupQuery extends AsyncTask<Void, Void, Boolean>{
		private ProgressDialog progressDialog;
		private ProgressBar progressBar;

		public NewConfGroupQuery(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JSONObject jsonReq = new JSONObject();
				jsonReq.put("accid", mLoginUser.getUserId());
				// Seconds since the epoch: 12345678 ms becomes 12345. The value is stored in the
				// shared timeStamp field and also sent.
				timeStamp = System.currentTimeMillis() / 1000;
                // Signature is the MD5 of the user id, "#", the password hashed with MD5 twice,
                // "#", and the timestamp. The twice-hashed password is also sent as pwd.
                Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())) + "#" + String.valueOf(timeStamp));
                jsonReq.put("TimeStamp", timeStamp);
                jsonReq.put("Signature", Signature); 
                jsonReq.put("pwd",  MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()))); 
				String url = TaldazoHttpUtils.getIMRequestUrl(mContext, R.string.get_confgroupdata_url);
				RequestVo requestVo = new RequestVo(url, jsonReq,
						new ConfGroupQueryParser());
				@SuppressWarnings("unchecked")
				List<ServerGroupData> groupList = (List<ServerGroupData>) NetUtil
						.jsonPost(mContext, requestVo);

				if (groupList == null) {
					return null;
				}
				Log.i(TAG, "groupList:" + groupList.toString());
				List<GroupInfo> localGroupInfoList = GroupDataManager
						.getGroupInfoList(mContext, userId);
				if (localGroupInfoList == null) {
					return null;
				}

				// From here the steps match ConfGroupQuery: split into insert and update, delete
				// stale groups, insert with notification on, update, then notify the listener.
				List<ServerGroupData> insertGroupList = new ArrayList<ServerGroupData>();
				List<ServerGroupData> updateGroupList = new ArrayList<ServerGroupData>();
				for (ServerGroupData serverGroupData : groupList) {
					String groupId = serverGroupData.getGroupInfo()
							.getGroupId();
					GroupInfo localGroupInfo = findGroupInList(
							localGroupInfoList, groupId);
					if (localGroupInfo == null) {
						insertGroupList.add(serverGroupData);
					} else {
						updateGroupList.add(serverGroupData);
					}
				}

				List<String> removeCodeList = new ArrayList<String>();
				for (GroupInfo localGroupInfo : localGroupInfoList) {
					String groupId = localGroupInfo.getGroupId();
					ServerGroupData serverGroupData = findGroupInConfList(
							groupList, groupId);
					if (serverGroupData == null) {
						removeCodeList.add(groupId);
					}
				}

				if (removeCodeList.size() > 0) {
					GroupDataManager.deleteGroup(mContext, userId,
							removeCodeList.toArray(new String[0]));
				}
				List<GroupMember> list = new ArrayList<GroupMember>();
				if (insertGroupList.size() > 0) {
					for (ServerGroupData serverGroupData : insertGroupList) {
						list.clear();
						GroupInfo serverGroupInfo = serverGroupData
								.getGroupInfo();
						List<GroupMember> serverGroupMemberList = serverGroupData
								.getMemberList();
						if (serverGroupMemberList != null
								&& serverGroupMemberList.size() > 0) {
							for (GroupMember serverMember : serverGroupMemberList) {
								GroupMember groupMember = new GroupMember();
								groupMember.setGroupId(serverGroupInfo
										.getGroupId());
								groupMember.setMemberId(serverMember
										.getMemberId());
								groupMember.setMemberName(serverMember
										.getMemberName());
								groupMember.setMemberNumber(serverMember
										.getMemberNumber());
								groupMember.setIsTaldazoUser(serverMember
										.getIsTaldazoUser());
								groupMember.setPortraitUrl(serverMember
										.getPortraitUrl());
								groupMember
										.setPortraitThumbnailUrl(serverMember
												.getPortraitThumbnailUrl());
								list.add(groupMember);
							}
						}
						serverGroupInfo.setIsMessageNotify(1);
						GroupDataManager.insertGroup(mContext, userId,
								serverGroupInfo, list);
					}
				}

				if (updateGroupList.size() > 0) {
					for (ServerGroupData serverGroupData : updateGroupList) {
						list.clear();
						GroupInfo serverGroupInfo = serverGroupData
								.getGroupInfo();
						List<GroupMember> serverGroupMemberList = serverGroupData
								.getMemberList();
						if (serverGroupMemberList != null
								&& serverGroupMemberList.size() > 0) {
							for (GroupMember serverMember : serverGroupMemberList) {
								GroupMember groupMember = new GroupMember();
								groupMember.setGroupId(serverGroupInfo
										.getGroupId());
								groupMember.setMemberId(serverMember
										.getMemberId());
								groupMember.setMemberName(serverMember
										.getMemberName());
								groupMember.setMemberNumber(serverMember
										.getMemberNumber());
								groupMember.setIsTaldazoUser(serverMember
										.getIsTaldazoUser());
								groupMember.setPortraitUrl(serverMember
										.getPortraitUrl());
								groupMember
										.setPortraitThumbnailUrl(serverMember
												.getPortraitThumbnailUrl());
								list.add(groupMember);
							}
						}
						GroupDataManager.updateGroupInfo(mContext, userId,
								serverGroupInfo, list);
					}
				}

				if (mGroupOperationSimpleListener instanceof OnGroupChangedListener) {
					OnGroupChangedListener onGroupChangedListener = (OnGroupChangedListener) mGroupOperationSimpleListener;
					onGroupChangedListener.OnGroupQueryAndUpdateFinished(true);
				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	//delete group from server
	private ConfGroupDeleteResult deleteGroupFromServer(String groupId) {
		// Sends oper_type delete with one context entry holding userid and group_id. Unlike the
		// list overload, it builds the URL with getRequestUrl and posts with jsonPost. Any
		// exception returns null, which DeleteGroupTask turns into the generic failure toast.
		try {

			JSONObject jsonReq = new JSONObject();
			jsonReq.put("oper_type", OPERATION_TYPE_DELETE);
			JSONArray jsonArrayContext = new JSONArray();
			JSONObject jsonGroupInfoList = new JSONObject();
			jsonGroupInfoList.put("userid", userId);
			jsonGroupInfoList.put("group_id", groupId);
			jsonArrayContext.put(jsonGroupInfoList);
			jsonReq.put("context", jsonArrayContext);
			String url = TaldazoHttpUtils.getRequestUrl(mContext, R.string.confgroupdata_request_url);
			RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupDeletePaser());
			return (ConfGroupDeleteResult) NetUtil.jsonPost(mContext, requestVo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//exit group on server
	private ConfGroupDeleteResult exitGroupFromServer(String userId, String groupId) {
		// The parameter userId hides the field, so the caller's number is sent both as userid and
		// as the only entry of delete_userlist.
		try {

			JSONObject jsonReq = new JSONObject();
			jsonReq.put("userid", userId);
			jsonReq.put("delete_userlist", userId);
			jsonReq.put("group_id", groupId);
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.exit_group_url);
			RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupDeletePaser());
			return (ConfGroupDeleteResult) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@SuppressWarnings("unused")
	private ConfGroupDeleteResult deleteGroupFromServer(List<String> groupIds) {
		try {

			// Ids are comma-joined without a trailing comma: ["g1", "g2"] gives "g1,g2", and an
			// empty list gives an empty group_id.
			StringBuilder stringBuilder = new StringBuilder();
			for (String string : groupIds) {
				if (stringBuilder.length() > 0) stringBuilder.append(",");
				stringBuilder.append(string);
			}
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("oper_type", OPERATION_TYPE_DELETE);
			JSONArray jsonArrayContext = new JSONArray();
			JSONObject jsonGroupInfoList = new JSONObject();
			jsonGroupInfoList.put("userid", userId);
			jsonGroupInfoList.put("group_id", stringBuilder.toString());
			jsonArrayContext.put(jsonGroupInfoList);
			jsonReq.put("context", jsonArrayContext);
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.confgroupdata_request_url);
			RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupDeletePaser());
			return (ConfGroupDeleteResult) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//insert or update group on server
	ConfGroupAddResult insertOrUpdateGroup(String operType, GroupInfo groupInfo, List<GroupMember> memberList) {
		// Builds one context entry with the group's id, name, type and update time, then posts it
		// to the group-data endpoint. It returns the parsed ConfGroupAddResult, or null after any
		// exception, which InsertGroupTask reports by publishing the group id.
		try {

			JSONObject jsonReq = new JSONObject();
			jsonReq.put("oper_type", operType);
			JSONObject jsonGroupInfoList = new JSONObject();
			JSONArray jsonArrayContext = new JSONArray();
			jsonGroupInfoList.put("userid", userId);
			jsonGroupInfoList.put("group_id", groupInfo.getGroupId());
			jsonGroupInfoList.put("group_name", groupInfo.getName());
			jsonGroupInfoList.put("group_type", groupInfo.getGroupType());
			jsonGroupInfoList.put("update_time", groupInfo.getUpdateTime());
			// Any value other than 1 sends grant false; the active flag below follows the same
			// rule.
			if (groupInfo.getIsAllowAddMember() == 1) {
				jsonGroupInfoList.put("grant", true);
			} else {
				jsonGroupInfoList.put("grant", false);
			}
			if (OPERATION_TYPE_UPDATE.equals(operType)) {
				jsonGroupInfoList.put("founder", groupInfo.getFounderId());
			} else if (OPERATION_TYPE_ADD.equals(operType)) {
				if (groupInfo.getIsActiveShare() == 1) {
					jsonGroupInfoList.put("active", true);
				} else {
					jsonGroupInfoList.put("active", false);
				}
			}
			
			// The member array is left out when the list is null or empty; each entry carries id,
			// phone and name.
			if (memberList != null && memberList.size() > 0) {
				JSONArray jsonArrayMem = new JSONArray();
				for (GroupMember groupMember : memberList) {
					JSONObject jsonMem = new JSONObject();
					jsonMem.put("id", groupMember.getMemberId());
					jsonMem.put("phone", groupMember.getMemberNumber());
					jsonMem.put("name", groupMember.getMemberName());
					jsonArrayMem.put(jsonMem);
				}
				jsonGroupInfoList.put("member", jsonArrayMem);
			}
			jsonArrayContext.put(jsonGroupInfoList);
			jsonReq.put("context", jsonArrayContext);
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.confgroupdata_request_url);
			RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupAddParser());
			return (ConfGroupAddResult) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private ConfGroupAddResult updateGroupInfoFromServer(GroupInfo groupInfo) {
		// Sends the settings as flat top-level fields to the update_group_setting endpoint, with
		// no oper_type, founder, update_time or members. Any exception returns null, which
		// UpdateGroupSettingTask reports as a failure toast.
		try {

			JSONObject jsonReq = new JSONObject();
			jsonReq.put("userid", userId);
			jsonReq.put("group_id", groupInfo.getGroupId());
			jsonReq.put("group_name", groupInfo.getName());
			jsonReq.put("group_type", groupInfo.getGroupType());
			if (groupInfo.getIsAllowAddMember() == 1) {
				jsonReq.put("grant", true);
			} else {
				jsonReq.put("grant", false);
			}
			
			
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.update_group_setting_url);
			RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupAddParser());
			return (ConfGroupAddResult) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Linear scan that returns the first local group whose id equals groupId, or null. equals is
	 * called on each entry's id.
	 */
	private GroupInfo findGroupInList(List<GroupInfo> groupInfoList,
			String groupId) {
		for (GroupInfo groupInfo : groupInfoList) {
			if (groupInfo.getGroupId().equals(groupId)) {
				return groupInfo;
			}
		}
		return null;
	}
	
	/**
	 * Linear scan over the server data. equals is called on the searched id, so an entry with a
	 * null id simply does not match.
	 */
	private ServerGroupData findGroupInConfList(List<ServerGroupData> groupDataList,
			String groupId) {
		for (ServerGroupData serverGroupData : groupDataList) {
			if (groupId.equals(serverGroupData.getGroupInfo().getGroupId())) {
				return serverGroupData;
			}
		}
		return null;
	}
	
	private interface ITaskPublishable {
    	public void publishProgressData(Object... values);
    }
	
	/**
	 * Gets true only when the server accepted the nickname and the local member update also
	 * succeeded; the call arrives on the main thread.
	 */
	public interface SetNikeNameListener{
		public void onResultCallBack(boolean success);
	}
	
	/**
	 * Queries one group from the server and inserts or updates it in the local database.
	 * @return false if the server returned no group, true otherwise
	 * @throws JSONException 
	 */
	public static boolean queryAndUpdateGroup(Context context, String userId, String groupId) throws JSONException {
		// Asks for one group by nesting its id as an array [{"id": groupId}] under group_id inside
		// the single context entry.
		JSONObject jsonReq = new JSONObject();
		jsonReq.put("oper_type", OPERATION_TYPE_QUERY);
		JSONArray jsonArray = new JSONArray();
		JSONObject subJson = new JSONObject();
		subJson.put("userid", userId);
		
		JSONArray jsonArray2 = new JSONArray();
		JSONObject subJson2 = new JSONObject();
		subJson2.put("id", groupId);
		jsonArray2.put(subJson2);
		
		subJson.put("group_id", jsonArray2);
		jsonArray.put(subJson);
		jsonReq.put("context", jsonArray);
		String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.confgroupdata_request_url);
		RequestVo requestVo = new RequestVo(url, jsonReq, new ConfGroupQueryParser());
		@SuppressWarnings("unchecked")
		List<ServerGroupData> groupList = (List<ServerGroupData>) NetUtil.httpJsonPost(context, requestVo);
		
		// A null or empty list returns false before any local change. Otherwise only the first
		// entry is used.
		if (groupList == null || groupList.size() == 0) {
			return false;
		}
		ServerGroupData serverGroupData  = groupList.get(0);
		GroupInfo serverGroupInfo = serverGroupData.getGroupInfo();
		GroupInfo localGroupInfo = GroupDataManager.getGroupInfoById(context, userId, groupId);
		List<GroupMember> list = new ArrayList<GroupMember>();
		List<GroupMember> serverGroupMemberList = serverGroupData.getMemberList();
		if (serverGroupMemberList != null && serverGroupMemberList.size() > 0) {
			for (GroupMember serverMember : serverGroupMemberList) {
				GroupMember groupMember = new GroupMember();
				groupMember.setGroupId(serverGroupInfo.getGroupId());
				groupMember.setMemberId(serverMember.getMemberId());
				groupMember.setMemberName(serverMember.getMemberName());
				groupMember.setMemberNumber(serverMember.getMemberNumber());
				groupMember.setIsTaldazoUser(serverMember.getIsTaldazoUser());
				groupMember.setPortraitUrl(serverMember.getPortraitUrl());
				groupMember.setPortraitThumbnailUrl(serverMember.getPortraitThumbnailUrl());
				list.add(groupMember);
			}
		}
		
		// Whether to insert or update depends on whether a local row with this id exists. Inserts
		// turn notification on, as the bulk query does.
		if (localGroupInfo == null) {//insert
			serverGroupInfo.setIsMessageNotify(1);
			GroupDataManager.insertGroup(context, userId, serverGroupInfo, list);
		} else {
			GroupDataManager.updateGroupInfo(context, userId, serverGroupInfo, list);
		}
		
		// Runs after both insert and update, so stored group messages show the server's current
		// group name.
		XMPPMessageDataManager.updateGroupMessageName(context, groupId, serverGroupInfo.getName());
		
		return true;
	}
}
