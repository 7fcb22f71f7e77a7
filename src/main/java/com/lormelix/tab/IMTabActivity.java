/*
 * Shows the logged-in user's chat sessions as a list fed by a CursorLoader over the
 * contact-message content provider, filtered by user id and sorted by last chat time, with a
 * search header that re-runs the same loader with a keyword. Login state is checked in onCreate
 * and onResume to show or hide the not-logged-in overlay and to restart loader 0. Tapping a row
 * opens a chat or public-message screen and clears its unread count on a worker thread, and a long
 * press offers deleting one session or all sessions. The screen also reacts to XMPP friend-accept
 * messages, to NIM reports of the user's other online clients (to show a PC-login banner), and
 * runs a version check in onStart. Listeners registered in onCreate and initView are removed in
 * onDestroy.
 */
package com.lormelix.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.TaldazoMainActivity;
import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.adapter.XMPPContactCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UpdateVersionInfo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.facade.AutoUpdateHelper;
import com.lormelix.parser.UpdateVersionParser;
import com.lormelix.publicnumber.PublicMessageActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.ui.NewAllSerchActivity;
import com.lormelix.ui.RegisterActivity;
import com.lormelix.ui.SetWebImActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ApplicationUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.view.ContactSearchView;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.packet.CloudMessagePacket;
import org.json.JSONObject;

/**
 * 聊天界面的会话列表
 */
public class IMTabActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        XmppTool.OnXMPPRegisterChangedEventListener, TaldazoMainActivity.OnShowLoginWp {

    /**
     * Tag for the log line written by clientsObserver.
     */
    private final String TAG = IMTabActivity.class.getSimpleName();
    /**
     * Newest conversation first; "_id DESC" orders rows that share the same LASTCHATTIME by most
     * recently inserted.
     */
    private static final String TALDAZO_SORTORDER = "LASTCHATTIME DESC,_id DESC";

    /**
     * Created in initDataBind with no cursor; the loader callbacks check it for null before
     * swapping cursors.
     */
    private XMPPContactCursorAdapter mContactCursorAdapter = null;
    private ContactSearchView contactSearchView;

    private SharedPreferencesUtil mPref;
    protected ListView listView;
    private SharedPreferences mSharedPreferences;
    private View bg_not_logged_in;
    private TextView tv_title;
    private Button activity_im_serch_bt;

    /**
     * Passed to every LoginUserManager call, so it must exist before any login check runs.
     */
    private Configuration configuration;
    /**
     * Written only by clientsObserver with the latest list of the user's other online clients.
     */
    private List<OnlineClient> onlineClients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im);

        // Must be set before initView, because initDataBind inside it already calls
        // isLogined(configuration).
        configuration = new AndroidConfiguration(this);
        mPref = new SharedPreferencesUtil(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Paired with the unregister call in onDestroy so the destroyed activity stops receiving
        // XMPP callbacks.
        XmppTool.registerXMPPMessageReceivedListener(this);
        initView();

        // initDataBind has already called initLoader; restartLoader drops that loader's data and
        // queries again. When logged out, the adapter (always created by initView) is given a null
        // cursor so the list is empty.
        if (LoginUserManager.isLogined(configuration)) {
            getSupportLoaderManager().restartLoader(0, null, cursorLoaderCallBack);
        } else if (mContactCursorAdapter != null) {
            mContactCursorAdapter.changeCursor(null);
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(0);
        contactSearchView = new ContactSearchView(this);
        contactSearchView.initSearchView(onStartSearchContactListener);
        // Not focusable, so tapping the field never opens the keyboard here; the click is
        // forwarded to the search button instead.
        contactSearchView.getSearchEditText().setFocusable(false);

        contactSearchView.getSearchEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button field is assigned near the end of initView, before any click can
                // reach this listener.
                activity_im_serch_bt.performClick();
            }
        });
        contactSearchView.getRl_helper().setVisibility(View.GONE);
        // The search view becomes list position 0; onItemClick compares the clicked view against
        // it to ignore taps on the header.
        listView.addHeaderView(contactSearchView);
        initDataBind();
        tv_title = (TextView) findViewById(R.id.tv_title);
        bg_not_logged_in = findViewById(R.id.bg_not_logged_in);
        bg_not_logged_in.setOnClickListener(this);
        bg_not_logged_in.findViewById(R.id.bt_login).setOnClickListener(this);
        bg_not_logged_in.findViewById(R.id.bt_registr).setOnClickListener(this);

        contactSearchView.get_ShowLogin().setOnClickListener(this);
        // true registers the observer; onDestroy passes false with the same observer to unregister
        // it.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, true);

        activity_im_serch_bt = (Button) findViewById(R.id.activity_im_serch_bt);
        activity_im_serch_bt.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the check only with a network and when today's day-of-month differs from the stored
        // one; for example, a stored "14" on the 14th skips it, while the empty default always
        // lets it run.
        Calendar c = Calendar.getInstance();
        if (AppContextUtils.getNetWorkSate(this) && !String.valueOf(c.get(Calendar.DAY_OF_MONTH)).equals(
                mSharedPreferences.getString(getString(R.string.pref_is_update_day), ""))) {
            new CheckUpdateVersionTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login can change while other screens are on top, so the overlay and the list are
        // refreshed each time this screen returns.
        if (LoginUserManager.isLogined(configuration)) {
            bg_not_logged_in.setVisibility(View.GONE);
            getSupportLoaderManager().restartLoader(0, null, cursorLoaderCallBack);
        } else {
            bg_not_logged_in.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, false);
        XmppTool.unregisterXMPPMessageReceivedListener(this);
        super.onDestroy();
    }

    private void initDataBind() {
        // Starts with a null cursor; rows appear once onLoadFinished hands it a cursor.
        mContactCursorAdapter = new XMPPContactCursorAdapter(this, listView, null);
        listView.setAdapter(mContactCursorAdapter);
        if (LoginUserManager.isLogined(configuration)) {
            getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header clicks are skipped, so the cursor read below always comes from a session row.
        if (view != contactSearchView) {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            String groupId = cursor.getString(cursor.getColumnIndex("GROUPID"));
            cursor.getString(cursor.getColumnIndex("ROSTERNAME"));
            int contactid = cursor.getInt(cursor.getColumnIndex("CONTACTID"));
            String userId = cursor.getString(cursor.getColumnIndex("ROSTERNUMBER"));
            int unreadCount = cursor.getInt(cursor.getColumnIndex("UNREADMESSAGECOUNT"));
            //区分文字类型
            int index = cursor.getColumnIndex("TEXT_TYPE");
            // The column holds the kind of session the row represents.
            String text_type = cursor.getString(index);
            Intent intent;
            // Rows marked "platform" open the public-message screen; every other row opens the
            // normal chat screen.
            if ("platform".equals(text_type)) {
                intent = new Intent(this, PublicMessageActivity.class);
            } else {
                intent = new Intent(this, ChatActivity.class);
            }
            // A non-empty GROUPID means a group session, passed by group id and name; otherwise
            // the contact id and roster number identify a one-to-one chat.
            if (!TextUtils.isEmpty(groupId)) {
                String groupName = cursor.getString(cursor.getColumnIndex("GROUPNAME"));
                intent.putExtra("cloudconstant_id", groupId);
                intent.putExtra("group_chat", true);
                intent.putExtra("cloudconstant_name", groupName);
            } else {
                intent.putExtra("cloudconstant_contactid", contactid);
                intent.putExtra("cloudconstant_userid", userId);
            }
            intent.putExtra("UNREADMESSAGECOUNT", unreadCount);
            // The unread count is cleared in the database on a worker thread, while the intent
            // still carries the count read before clearing. The row id is copied into a final
            // local so the Runnable can use it after the cursor moves.
            if (unreadCount > 0) {
                final int dbid = cursor.getInt(cursor.getColumnIndex("_id"));
                new Thread(new Runnable() {
                    public void run() {
                        XMPPMessageDataManager.clearMessageUnReader(IMTabActivity.this, dbid);
                    }
                }).start();
            }
            startActivity(intent);
        }
    }

    /**
     * Every call in this activity uses loader id 0, so initLoader and each restartLoader act on
     * the same loader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // key stays null for the plain list; searchContact supplies it only for a non-empty
            // search term.
            String key = null;
            String uid = LoginUserManager.getLoginedUserId(configuration);
            if (args != null) {
                key = args.getString("cloudconstant_key");
            }
            // Keeps one-to-one rows and only those group rows that have a group name.
            String selection = "userid  = ? AND (GROUPID IS NULL OR (GROUPID IS NOT NULL "
                    + "AND GROUPNAME IS NOT NULL))";
            Loader<Cursor> cursorLoader;
            if (TextUtils.isEmpty(key)) {
                List<String> list = new ArrayList<String>();
                list.add(uid);
                String[] selectionArgs = list.toArray(new String[]{});
                cursorLoader = new CursorLoader(IMTabActivity.this,
                        ContactAuthorityManager.getXMPPContactMsgUri(IMTabActivity.this),
                        XMPPMessageDataManager.IM_TAB_TALDAZO_PROJECTION, selection,
                        selectionArgs, TALDAZO_SORTORDER);
            } else {
                // Adds a keyword match over roster number, roster name, group name and last
                // message; LASTMESSAGE is listed twice, so six arguments are bound in total.
                selection = "(userid  = ?) AND (GROUPID IS NULL OR (GROUPID IS NOT NULL "
                        + "AND GROUPNAME IS NOT NULL))  AND (ROSTERNUMBER  like ? "
                        + "OR ROSTERNAME  like ? "
                        + "OR GROUPNAME  like ? "
                        + "OR LASTMESSAGE  like ?  "
                        + "OR LASTMESSAGE  like ?"
                        + ")";
                // Wraps the key for a substring match; for key "ann" the list becomes [uid,
                // "%ann%", "%ann%", "%ann%", "%ann%", "%ann%"], one value for each "?".
                String likekey = "%" + key + "%";
                List<String> list = new ArrayList<String>();
                list.add(uid);
                list.add(likekey);
                list.add(likekey);
                list.add(likekey);
                list.add(likekey);
                list.add(likekey);
                String[] selectionArgs = list.toArray(new String[]{});
                cursorLoader = new CursorLoader(IMTabActivity.this,
                        ContactAuthorityManager.getXMPPContactMsgUri(IMTabActivity.this),
                        XMPPMessageDataManager.IM_TAB_TALDAZO_PROJECTION, selection,
                        selectionArgs, TALDAZO_SORTORDER);
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (mContactCursorAdapter != null) {
                // The adapter may be null only before initDataBind, which is why the swap is
                // guarded.
                mContactCursorAdapter.changeCursor(data);
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (mContactCursorAdapter != null) {
                // Removes the adapter's reference to the loader's cursor once the loader is reset.
                mContactCursorAdapter.changeCursor(null);
            }
        }
    };
    private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener =
            new ContactSearchView.OnStartSearchContactEventListener() {

        @Override
        public void onStartSearchContact(String key) {
            // Searching while logged out leaves the list untouched.
            if (!LoginUserManager.isLogined(configuration)) {
                return;
            }
            searchContact(key);
        }
    };

    private void searchContact(String key) {
        Bundle args = null;
        // An empty key leaves args null, so onCreateLoader builds the unfiltered query and the
        // full list comes back.
        if (!TextUtils.isEmpty(key)) {
            args = new Bundle();
            args.putString("cloudconstant_key", key);
        }
        getSupportLoaderManager().restartLoader(0, args, cursorLoaderCallBack);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the search button, the overlay's login and register buttons and the
        // login banner; clicks on the overlay background match no branch and only swallow the
        // touch.
        int id = v.getId();
        if (id == R.id.btn_add_contact) {
            if (LoginUserManager.isLogined(configuration)) {
                Intent selectcall = new Intent(this, TaldazoNumberChooseActivity.class);
                selectcall.putExtra("type", "chat");
                startActivity(selectcall);
            } else {
                new DialogUtil(this).showLogin();
            }

        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.bt_registr) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            registerIntent.putExtra("registerType", 2);
            startActivity(registerIntent);
            // getParent() is the activity this one is embedded in; finishing it closes the hosting
            // screen along with this tab once registration starts.
            getParent().finish();

        } else if (id == R.id.bt_login) {
            startActivity(new Intent(this, LoginActivity.class));
            getParent().finish();
        } else if (id == R.id.rl_shouwlogin) {
            Intent webImActivity = new Intent(this, SetWebImActivity.class);
            startActivity(webImActivity);
        } else if (id == R.id.activity_im_serch_bt) {
            Intent searchActivity = new Intent(this, NewAllSerchActivity.class);
            startActivity(searchActivity);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Returning true consumes the long press so no item click follows; any exception while
        // reading the row makes it return false.
        boolean flag = true;
        try {
            Object obj = parent.getItemAtPosition(pos);
            if (obj instanceof Cursor) {
                Cursor cursor = (Cursor) obj;
                int iRoster = cursor.getColumnIndex("ROSTERNUMBER");
                int iGroupID = cursor.getColumnIndex("GROUPID");
                // Rows without a ROSTERNUMBER column are ignored and no menu is shown.
                if (iRoster >= 0) {
                    String rosterId = cursor.getString(iRoster);
                    String groupId = cursor.getString(iGroupID);
                    selectDelete(view, rosterId, groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    private void selectDelete(View view, final String rosterNumber,
                              final String groupId) {
        final String loginUserID = LoginUserManager.getLoginedUserId(configuration);
        // Menu index 0 deletes this session, 1 deletes all sessions, and 2 cancels; onClickIndex
        // has no branch for 2, so cancel does nothing.
        String[] menuString = {getString(R.string.del_session),
                getString(R.string.del_all_session), getString(R.string.cancel)};

        PopupWindowUtil.CheckPopupShow();

        PopupWindowUtil.showBt3(IMTabActivity.this, view, menuString, false, XMPPUtils.FileTypeEnum.UNKNOW, "", false,
                new PopupWindowUtil.OnPopupWindowClickListener() {
                    @Override
                    public void onClickIndex(int index) {
                        if (index == 0) {
                            new Thread(new Runnable() {
                                public void run() {
                                    // A one-to-one session deletes the contact row and its message
                                    // log by roster number; a group session deletes only the group
                                    // row by group id.
                                    if (TextUtils.isEmpty(groupId)) {
                                        XMPPMessageDataManager.deleteNormalContactMessage(
                                                IMTabActivity.this, loginUserID, rosterNumber);
                                        XMPPMessageDataManager.deleteMessageLogByRosterNumber(IMTabActivity.this,
                                                loginUserID, rosterNumber);
                                    } else {
                                        XMPPMessageDataManager.deleteGroupContactMessageById(IMTabActivity.this,
                                                loginUserID, groupId);
                                    }
                                }
                            }).start();
                        } else if (index == 1) {
                            // Clears all contact rows and message logs for the user; group contact
                            // rows are cleared too only when the long-pressed row was a group.
                            new Thread(new Runnable() {
                                public void run() {
                                    XMPPMessageDataManager.clearContactMessage(IMTabActivity.this, loginUserID);
                                    XMPPMessageDataManager.clearMessageLog(IMTabActivity.this, loginUserID);
                                    if (!TextUtils.isEmpty(groupId)) {
                                        XMPPMessageDataManager.clearGroupContactMessage(IMTabActivity.this,
                                                loginUserID);
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    @Override
    public void OnNewYunxinMessageReceived(CloudMessagePacket notificationIQ, XMPPMessage xmppMessage) {
    }

    @Override
    public void OnXMPPMessageReceived(XMPPMessage xmppMessage, CloudMessagePacket notificationIQ) {
        // A VERIFY packet whose content starts with "#Accept#" marks the sender as a friend for
        // the logged-in user.
        if (xmppMessage != null && xmppMessage.getType() == XMPPUtils.PacketTypeEnum.VERIFY
                && xmppMessage.getContent().startsWith("#Accept#")) {
            String rostername = xmppMessage.getSender();
            CloudContactManager.updateIdentityToFriend(this, rostername,
                    LoginUserManager.getLoginedUserId(configuration));
            // The contact sync is started only when the main activity instance exists.
            if (TaldazoMainActivity.isInstanciated()) {
                TaldazoMainActivity.instance().startSyncContact(true);
            }
        }
    }

    @Override
    public void OnAVChatMessageRecived(XMPPMessage xmppMessage) {

    }

    @Override
    public void OnPublicXMPPMessageReceived(XMPPMessage xmppMessage, CloudMessagePacket notificationIQ) {
    }

    @Override
    public void onXMPPRegisterSuccessed(String account) {
        // The callback may arrive off the UI thread, so the title update is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(getString(R.string.tab_im));
            }
        });
    }

    @Override
    public void onXMPPPingFailed() {
    }

    @Override
    public void onXMPPRegisterDisconnected() {
    }

    @Override
    public void OnLoginInSuccessBack() {
        // Shows the banner that leads to SetWebImActivity.
        contactSearchView.get_ShowLogin().setVisibility(View.VISIBLE);
    }

    @Override
    public void OnloginOutSuccesBack() {
        contactSearchView.get_ShowLogin().setVisibility(View.GONE);
    }

    /**
     * The request runs on a background thread; a found update is handed to the UI thread through
     * publishProgress.
     */
    private class CheckUpdateVersionTask extends
            AsyncTask<Void, UpdateVersionInfo, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The update request is posted with an empty JSON body.
                JSONObject requestJsonData = new JSONObject();
                String requestUrl = TaldazoHttpUtils
                        .getRequestUrlHTTP(IMTabActivity.this,
                                R.string.check_updateversion_url);
                RequestVo requestVo = new RequestVo(requestUrl, requestJsonData,
                        new UpdateVersionParser());
                UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) NetUtil
                        .httpJsonPost(IMTabActivity.this, requestVo);
                // Progress is published only when a result was parsed and compareVersion(installed
                // version, server version) returns true.
                if (updateVersionInfo != null &&
                        ApplicationUtils.compareVersion(ApplicationUtils
                                .getVersionName(IMTabActivity.this), updateVersionInfo.getVersion())) {
                    publishProgress(updateVersionInfo);
                }
            } catch (Exception e) {
                // A network or parse failure ends the task with nothing published, so the day is
                // not stored and the next onStart tries again.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(UpdateVersionInfo... values) {
            if (values != null && values[0] != null) {
                AutoUpdateHelper mAutoUpdateHelper = new AutoUpdateHelper(IMTabActivity.this, configuration);
                mAutoUpdateHelper.startCheckUpdate(values[0]);

                SharedPreferences.Editor editor = mSharedPreferences.edit();
                Calendar c = Calendar.getInstance();
                // The day is stored only after an update has been offered, so on days without one
                // the check runs again on every onStart.
                editor.putString(getString(R.string.pref_is_update_day),
                        String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                editor.commit();
            }
        }
    }

    /**
     * Receives the list of the user's other logged-in clients from NIM and toggles the login
     * banner from it.
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            IMTabActivity.this.onlineClients = onlineClients;
            // With no other client online, the CLOSE_IM_NEWS preference is reset to false and the
            // banner is hidden.
            if (onlineClients == null || onlineClients.size() == 0) {
                mPref.put(SetWebImActivity.CLOSE_IM_NEWS, false);
                contactSearchView.get_ShowLogin().setVisibility(View.GONE);
            } else {
                // Only the first reported client is examined.
                OnlineClient mClient = onlineClients.get(0);
                Log.i(TAG, "TYPE" + mClient.getClientType());

                switch (mClient.getClientType()) {
                    // PC client
                    case 16:
                        // Only client type 16 shows the banner; other types leave its visibility
                        // as it was.
                        contactSearchView.get_ShowLogin().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        }
    };

}
