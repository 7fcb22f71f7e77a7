/*
 * Presents a picker in which the logged-in user chooses people for a chat or conference group from
 * two cursor-backed lists, cloud friends and phone-book contacts, or by typing a number. Two
 * loaders (ids 1 and 0) feed the two adapters, and both are restarted together whenever the search
 * text changes. The selection lives in numSet, a map handed to both adapters, which also drives
 * the removable name chips in the bottom strip and the count on the OK button. The launching
 * intent's "type" extra decides what OK does: hand the new members back to the caller, or open a
 * one-to-one chat or a group-creation screen.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.ImCloudFriendSelectAdapter;
import com.lormelix.adapter.ImContactSelectAdapter;
import com.lormelix.adapter.OnGroupMemberCheckedEventListener;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.conference.GroupChooseActivity;
import com.lormelix.conference.GroupCreateDetailActivity;
import com.lormelix.conference.GroupDetailActivity;
import com.lormelix.conference.GroupOperationSimpleListener;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.contacts.SystemContactDataAdapter;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab switching, search, letter jumping and the OK flow all run through this activity's callbacks,
 * and isLeft and currentType track which of the two lists is on screen.
 */
public class TaldazoNumberChooseActivity extends FragmentActivityBase
        implements AdapterView.OnItemClickListener, LetterListView.OnTouchingLetterChangedListener, View.OnClickListener,
        GroupOperationSimpleListener.OnConferenceGroupUpdateListener {
    protected ListView listView;
    private LetterListView letterListView;
    /**
     * Sort column for both queries; the letter scan in onTouchingLetterChanged reads the same
     * column, so the first matching row it finds is the topmost one in the list.
     */
    private static final String TALDAZO_SORTORDER = "spellchar";
    /**
     * Columns requested from the phone-book content URI; sort_key is included because the search
     * filter matches against it.
     */
    private static final String[] CONTACT_PROJECTION = {
        "_id", "username", "phone", "lookupkey", "CONTACTID", "sort_key", "spellchar"
    };

    /**
     * Columns requested from the cloud contact URI for the friend list; spellchar is read by the
     * letter scan.
     */
    private static final String[] TALDAZO_PROJECTION = {
        "_id", "user_id", "username", "lookupkey", "CONTACTID",
        "phone", "remark", "spellchar", "potraitthumbnailurl", "portraiturl"
    };

    /**
     * List type codes stored in currentType; their values equal the loader ids (0 phone book, 1
     * cloud friends) and the type argument given to contactVersionAdapter.init.
     */
    public static final int CONTACT_TYPE_PHONEBOOK = 0;
    public static final int CONTACT_TYPE_TALDAZO = 1;

    private LinearLayout ll_select, ll_back, ll_title;
    private TextView tv_title, tv_ok;
    private LinearLayout ll_friend, ll_contact, ll_bottom;
    private ContactSearchView contactSearchView;
    /**
     * Intent extra key whose value selects the OK behaviour; initDataBind reads the same key as a
     * literal, and any value other than the two add modes leads to the chat or group-creation
     * path.
     */
    public static final String GROUPTYPE = "type";
    public static final String GROUPCALL = "call";
    public static final String GROUPCHAT = "chat";
    public static final String ADDTEMPMEMBER = "addtempmember";
    public static final String ADDGROUPMEMBER = "addgroupmember";
    /**
     * Extra key for the member list this screen returns or forwards; the group-creation start uses
     * the same string as a literal.
     */
    public static final String GROUPMEMBERLIST = "groupmenberlist";
    /**
     * Extra key for the members already in the group, read only in the two add modes.
     */
    public static final String ORIGINALMEMBERLIST = "originalmemberlist";
    public static final String TYPE = "delete";
    private RelativeLayout rl_bottom;
    private String userId;
    private ImageView iv_add;
    private EditText contact_autotextview;
    private String grouptype;
    //好友
    public static final int CLOUDFRIEND = 1;
    /**
     * POSITIONFLAG and CONTACT_TYPE_PHONEBOOK share the value 0, and CLOUDFRIEND and
     * CONTACT_TYPE_TALDAZO share 1.
     */
    public static final int POSITIONFLAG = 0;
    /**
     * Result code set on every result this screen returns, and the request code onActivityResult
     * forwards.
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 1;
    protected ImCloudFriendSelectAdapter imCloudFriendSelectAdapter = null;
    protected ImContactSelectAdapter imContactSelectAdapter = null;
    private ContactVersionAdapter contactVersionAdapter = null;
    /**
     * False while the cloud-friend list is showing; changeButtonBj reads it to pick the other list
     * and then flips it.
     */
    private boolean isLeft = false;
    protected int currentType = TaldazoNumberChooseActivity.CONTACT_TYPE_TALDAZO;
    public static final int DEFAULT_TEXT_SIZE = 15;
    /**
     * Cloud contact user names for the logged-in user, passed to the phone-book adapter.
     */
    private List<String> listCloudName;
    private Configuration configuration;
    //选中成员
    private final Map<String, GroupMember> numSet = new LinkedHashMap<String, GroupMember>();
    /**
     * Ids of members already in the group, filled only in the add modes; otherwise it stays null,
     * which the typed-number check tests before using it.
     */
    private List<String> originalMemberNumList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend_or_contact);
        // Must be set before initDataBind, which calls init on it and whose loader queries build
        // selections from it.
        contactVersionAdapter = ContactVersionAdapter.getContactVersionAdapter();
        initView();
        initDataBind();
    }

    /**
     * Binds the shared layout and adapts it for this picker: hides the plain select bar and title,
     * inserts the search view as the list's header row, and wires the tab buttons, back button,
     * helper row, letter index and add button to this activity.
     */
    private void initView() {
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        findViewById(R.id.select).setVisibility(View.GONE);
        ll_select = (LinearLayout) findViewById(R.id.select_im);
        ll_select.setBackgroundResource(R.drawable.no);
        ll_select.setVisibility(View.VISIBLE);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_contact.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.back);
        ll_back.setOnClickListener(this);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        ll_friend.setOnClickListener(this);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.select_text_im);
        tv_title.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listview);
        listView.setCacheColorHint(0);

        contactSearchView = new ContactSearchView(this, getString(R.string.search_space));
        contactSearchView.initSearchView(onStartSearchContactListener);
        RelativeLayout rl_help = contactSearchView.getRl_helper();
        rl_help.setVisibility(View.VISIBLE);
        rl_help.setOnClickListener(this);
        contactSearchView.findViewById(R.id.iv_helper).setVisibility(View.GONE);
        ((TextView) contactSearchView.findViewById(R.id.tv_helper)).setText(getString(R.string.im_group_text));
        contact_autotextview = (EditText) contactSearchView.findViewById(R.id.contact_autotextview);
        contactSearchView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        iv_add = (ImageView) contactSearchView.findViewById(R.id.iv_add);
        iv_add.setVisibility(View.GONE);
        iv_add.setOnClickListener(this);

        // Added as a header, so list positions are offset by getHeaderViewsCount when jumping to a
        // row, and setSelection(0) lands on the search box.
        listView.addHeaderView(contactSearchView);

        letterListView = (LetterListView) findViewById(R.id.letterlistview);
        letterListView.setBackgroundResource(R.drawable.no);
        letterListView.setOnTouchingLetterChangedListener(this);

        listView.setFastScrollEnabled(false);

        // Strip holding one chip per chosen member; chips are found again by their tag.
        ll_bottom = (LinearLayout) rl_bottom.findViewById(R.id.im_member);
    }

    /**
     * Either tab button flips between the two lists: with isLeft true it shows cloud friends (type
     * 1), otherwise phone-book contacts (type 0), then inverts isLeft. Starting from the initial
     * false, the first tap shows contacts. contactVersionAdapter is re-initialised with the new
     * adapter each time so the letter index follows the visible list.
     */
    private void changeButtonBj() {
        if (isLeft) {
            // UI更新 type:1好友、0联系人
            ll_friend.setBackgroundResource(R.drawable.im_select_left_down);
            ll_contact.setBackgroundResource(R.drawable.im_select_right_up);
            listView.setAdapter(null);
            listView.setAdapter(imCloudFriendSelectAdapter);
            contactVersionAdapter.init(TaldazoNumberChooseActivity.this, listView, letterListView, imCloudFriendSelectAdapter, 1);
            currentType = TaldazoNumberChooseActivity.CONTACT_TYPE_TALDAZO;
            imCloudFriendSelectAdapter.notifyDataSetChanged();
        } else {
            imCloudFriendSelectAdapter.notifyDataSetChanged();
            ll_friend.setBackgroundResource(R.drawable.im_select_left_up);
            ll_contact.setBackgroundResource(R.drawable.im_select_right_down);
            listView.setAdapter(null);
            listView.setAdapter(imContactSelectAdapter);
            contactVersionAdapter.init(TaldazoNumberChooseActivity.this, listView, letterListView, imContactSelectAdapter, 0);
            currentType = TaldazoNumberChooseActivity.CONTACT_TYPE_PHONEBOOK;
            imContactSelectAdapter.notifyDataSetChanged();
        }
        isLeft = !isLeft;
    }

    /**
     * Seeds numSet with the logged-in user, builds both adapters around that map, starts both
     * loaders and shows the cloud-friend list first.
     */
    private void initDataBind() {
        configuration = new AndroidConfiguration(this);

        // A logged-in user is required here; its fields are read without a null check.
        User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        grouptype = getIntent().getStringExtra("type");
        listCloudName = CloudContactManager.getCloudContactUserNameList(this, LoginUserManager.getLoginedUserId(configuration));
        GroupMember groupMember = new GroupMember();
        groupMember.setMemberId(user.getUserId());
        groupMember.setPortraitUrl(UserInfoDataManager.getPortraitUrl(this, user.getUserNumber()));
        groupMember.setPortraitThumbnailUrl(groupMember.getPortraitUrl());
        CloudContact cloudContact = null;
        userId = user.getUserId();
        String name = user.getUserName();
        cloudContact = CloudContactManager.getCloudContactByUserId(this, userId, LoginUserManager.getLoginedUserId(configuration));
        if (cloudContact != null) {
            groupMember.setContactId(cloudContact.getContactId());
            groupMember.setLookUpKey(cloudContact.getContactLookupKey());
            // Falls back to the user id as display name only when a cloud contact entry for the
            // user exists and the name is empty.
            if (TextUtils.isEmpty(name)) {
                name = userId;
            }
        }
        groupMember.setMemberName(name);
        groupMember.setIsTaldazoUser(1);
        // The user goes in first so they sit at index 0 of numSet's iteration order.
        numSet.put(userId, groupMember);

        if (ADDGROUPMEMBER.equals(grouptype) || ADDTEMPMEMBER.equals(grouptype)) {
            // 增加成员 或者 转变成临时会议
            contactSearchView.findViewById(R.id.rl_helper).setVisibility(View.GONE);
            // Both add modes need this extra; its member ids are collected so the adapters and the
            // typed-number check can treat those people as already present.
            List<GroupMember> originalGroupMemberList = getIntent().getParcelableArrayListExtra(ORIGINALMEMBERLIST);
            originalMemberNumList = new ArrayList<String>();
            for (GroupMember member : originalGroupMemberList) {
                originalMemberNumList.add(member.getMemberId());
            }

            imCloudFriendSelectAdapter = new ImCloudFriendSelectAdapter(this, null, false, userId, numSet, originalMemberNumList);
            imContactSelectAdapter = new ImContactSelectAdapter(this, null, listCloudName, userId, numSet, originalMemberNumList, true);
        } else {
            imCloudFriendSelectAdapter = new ImCloudFriendSelectAdapter(this, null, false, userId, numSet);
            imContactSelectAdapter = new ImContactSelectAdapter(this, null, listCloudName, userId, numSet, true);
        }

        imCloudFriendSelectAdapter.setGroupMemberCheckedListener(onGroupMemberCheckedListener);
        imContactSelectAdapter.setGroupMemberCheckedListener(onGroupMemberCheckedListener);
        // Loader 1 feeds cloud friends and loader 0 phone-book contacts; the callbacks route each
        // cursor by this id.
        getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack);
        getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);

        // Matches the initial isLeft false: the cloud-friend list is what the user sees first.
        contactVersionAdapter.init(TaldazoNumberChooseActivity.this, listView, letterListView, imCloudFriendSelectAdapter, 1);
        listView.setAdapter(imCloudFriendSelectAdapter);
    }

    private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
        @Override
        public void onStartSearchContact(String searchContent) {
            searchContact(searchContent);
        }
    };

    /**
     * An empty search leaves the bundle null, so onCreateLoader falls back to the unfiltered
     * queries; restarting both loaders keeps the hidden list in step with the visible one.
     */
    private void searchContact(String searchContent) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(searchContent)) {
            bundle = new Bundle();
            bundle.putString("cloudconstant_key", searchContent);
        }

        getSupportLoaderManager().restartLoader(1, bundle, cursorLoaderCallBack);
        getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;
            String searchContent = null;

            if (args != null) {
                searchContent = args.getString("cloudconstant_key");
            }

            if (id == CLOUDFRIEND) {
                if (TextUtils.isEmpty(searchContent)) {
                    // Unfiltered friend query: rows with IDENTITY 0 whose cloudusernumber equals
                    // the logged-in user's id.
                    String selection = "IDENTITY = ? AND cloudusernumber =?";

                    String[] selectionArgs = new String[] {
                        "0", userId
                    };

                    loader = new CursorLoader(TaldazoNumberChooseActivity.this,
                                              ContactAuthorityManager.getContactContentUri(TaldazoNumberChooseActivity.this),
                                              TALDAZO_PROJECTION,
                                              selection,
                                              selectionArgs,
                                              TALDAZO_SORTORDER);
                } else {
                    String contactNumber = "%" + searchContent + "%";

                    // The selection from contactVersionAdapter must hold exactly two placeholders,
                    // since the arguments supply the pattern twice before userId fills the
                    // appended clause.
                    String taldazoSelection =
                            contactVersionAdapter.getCloudContactQuerySelection();
                    taldazoSelection += " AND cloudusernumber =?";
                    loader = new CursorLoader(TaldazoNumberChooseActivity.this,
                                              ContactAuthorityManager.getContactContentUri(
                                                      TaldazoNumberChooseActivity.this),
                                              TALDAZO_PROJECTION, taldazoSelection,
                                              new String[] {
                                                  contactNumber, contactNumber, userId
                                              }, TALDAZO_SORTORDER);
                }
            } else {
                SystemContactDataAdapter systemContactDataAdapter = new SystemContactDataAdapter();
                if (TextUtils.isEmpty(searchContent)) {
                    // Unfiltered phone-book query: every row at the system contact URI, ordered by
                    // spellchar.
                    loader = new CursorLoader(TaldazoNumberChooseActivity.this,
                                              systemContactDataAdapter.getContentUri(
                                                      TaldazoNumberChooseActivity.this),
                                              CONTACT_PROJECTION, null, null, TALDAZO_SORTORDER);
                } else {
                    // Matches the pattern against either the sort key or the number, so a search
                    // finds contacts by name spelling or by digits.
                    String contactNumber = "%" + searchContent + "%";
                    loader = new CursorLoader(TaldazoNumberChooseActivity.this,
                                              systemContactDataAdapter.getContentUri(
                                                      TaldazoNumberChooseActivity.this),
                                              CONTACT_PROJECTION,
                                              "( sort_key like ? OR phone like ? )",
                                              new String[] {
                                                  contactNumber, contactNumber
                                              }, TALDAZO_SORTORDER);
                }
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> mLoader, Cursor mCursor) {
            if (mLoader.getId() == CLOUDFRIEND) {
                if (null != imCloudFriendSelectAdapter) {
                    imCloudFriendSelectAdapter.swapCursor(mCursor);
                }
            } else {
                if (null != imContactSelectAdapter) {
                    imContactSelectAdapter.swapCursor(mCursor);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loader.getId() == CLOUDFRIEND) {
                if (null != imCloudFriendSelectAdapter) {
                    imCloudFriendSelectAdapter.swapCursor(null);
                }
            } else {
                if (null != imContactSelectAdapter) {
                    imContactSelectAdapter.swapCursor(null);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    protected void onDestroy() {
        // Removes the letter overlay set up through contactVersionAdapter before the activity
        // tears down.
        contactVersionAdapter.removeOverlayTextView();
        super.onDestroy();
    }

    @Override
    public void onTouchingLetterChanged(char firstCharacter) {
        if (listView.getCount() > 0) {
            if (firstCharacter == '#') {
                listView.setSelection(0);
            } else {
                if (currentType == CONTACT_TYPE_TALDAZO && imCloudFriendSelectAdapter != null) {
                    Cursor cursor = imCloudFriendSelectAdapter.getCursor();
                    if (cursor == null) {
                        return;
                    }
                    int position = cursor.getPosition();
                    int sortkeyColumnIndex = cursor.getColumnIndex("spellchar");
                    // A position below zero means the cursor has not been moved onto a row, so the
                    // scan is skipped.
                    if (position >= 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                String sortkey = cursor.getString(sortkeyColumnIndex);
                                char sortchar = sortkey.charAt(0);

                                if (sortchar == firstCharacter) {
                                    int pos = cursor.getPosition();
                                    listView.setSelection(pos + listView.getHeaderViewsCount());
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                        // Puts the cursor back on the row it held before the scan, since the
                        // adapter reads from the same cursor.
                        cursor.moveToPosition(position);
                    }
                } else if (currentType == CONTACT_TYPE_PHONEBOOK
                           && imContactSelectAdapter != null) {
                }
            }
        }
    }

    /**
     * Adds a chip at index 0, so the newest choice appears first. The first argument is looked up
     * in the phone book and shown padded with spaces, falling back to itself when no contact or
     * name is found; the second becomes the tag that numDeleteClickListen and the unselect path
     * use to find the chip.
     */
    private void AddBottomView(String num, String number) {
        TextView tv = new TextView(this);
        tv.setId(R.id.tv_name);
        tv.setBackgroundResource(R.drawable.im_name_bj);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        tv.setTextColor(getResources().getColor(R.color.lightblack));
        CloudContact cc = PhoneBookUtils.getContactByPhoneNum(this, num);
        if (cc != null) {
            String name = cc.getUsername();
            if (TextUtils.isEmpty(name)) {
                tv.setText("  " + num + "  ");
            } else {
                tv.setText("  " + name + "  ");
            }
        } else {
            tv.setText("  " + num + "  ");
        }
        LinearLayout.LayoutParams ll_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_params.setMargins(8, 2, 8, 2);
        tv.setLayoutParams(ll_params);
        tv.setPadding(12, 0, 12, 0);

        tv.setGravity(Gravity.CENTER);

        tv.setTag(number);
        tv.setOnClickListener(numDeleteClickListen);
        ll_bottom.addView(tv, 0);

        // The count excludes the logged-in user held in numSet; e.g. the user plus two picks gives
        // size 3 and shows 2. numSet must already contain the new entry when this runs.
        if (numSet.size() > 0) {
            tv_ok.setText(getString(R.string.im_select_ok, numSet.size() - 1));
        } else {
            tv_ok.setText(getString(R.string.ok));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_friend:
            case R.id.ll_contact:
                changeButtonBj();
                break;
            case R.id.tv_ok:
                int size = numSet.size();
                // Temp-conference mode returns every chosen member except the user; the launching
                // intent itself is reused as the result, carrying its original extras plus the new
                // list.
                if (size > 0 && ADDTEMPMEMBER.equals(grouptype)) {
                    ArrayList<GroupMember> addMemberList = new ArrayList<GroupMember>();
                    Collection<GroupMember> members = numSet.values();
                    for (GroupMember member : members) {
                        if (!userId.equals(member.getMemberId())) {
                            addMemberList.add(member);
                        }
                    }
                    getIntent().putParcelableArrayListExtra(GROUPMEMBERLIST,
                                                            addMemberList);
                    setResult(REQUEST_CODE_ADD_MEMBER, getIntent());
                    finish();
                } else if (size > 0 && ADDGROUPMEMBER.equals(grouptype)) {
                    ArrayList<GroupMember> addMemberList = new ArrayList<GroupMember>();
                    Collection<GroupMember> members = numSet.values();
                    for (GroupMember member : members) {
                        if (!userId.equals(member.getMemberId())) {
                            addMemberList.add(member);
                        }
                    }
                    // Group-add mode refuses to return until at least one member other than the
                    // user is chosen.
                    if (addMemberList.size() < 1) {
                        Toast.makeText(this, R.string.im_group_nonum_tip, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // The result is a new intent marked with ADDGROUPMEMBER as its purpose
                        // rather than the launching intent.
                        Intent intent = new Intent(this, GroupDetailActivity.class);
                        intent.putExtra("intent_purpose", ADDGROUPMEMBER);
                        intent.putParcelableArrayListExtra(GROUPMEMBERLIST,
                                                           addMemberList);
                        setResult(REQUEST_CODE_ADD_MEMBER, intent);
                        finish();
                    }
                } else {

                    // Plain mode needs the user plus at least one other person.
                    if (size < 2) {
                        ContextUtils.showToast(this, R.string.im_group_nonum_tip);
                        break;
                    }

                    Intent in = new Intent(this, ChatActivity.class);
                    ArrayList<GroupMember> gmList = new ArrayList<GroupMember>(size);
                    gmList.addAll(numSet.values());
                    // Exactly two entries means one partner, and index 1 is that partner because
                    // the user was inserted first; larger selections, the user included, go to the
                    // group-creation screen.
                    if (size == 2) {
                        GroupMember groupMember = gmList.get(1);
                        XMPPUtils.startChatActivity(this, groupMember.getMemberId(), groupMember.getMemberName());
                    } else {
                        in = new Intent(this, GroupCreateDetailActivity.class);
                        in.putParcelableArrayListExtra("groupmenberlist", gmList);
                        startActivity(in);
                    }
                    finish();
                }
                break;
            case R.id.iv_add:
                // A typed number is accepted only if non-empty, all digits, not already selected
                // and not an original member; it is keyed by the number itself and put into numSet
                // before the chip is added so the count includes it.
                String num = contact_autotextview.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    ContextUtils.showToast(this, R.string.input_null);
                } else if (!TextUtils.isDigitsOnly(num)) {
                    ContextUtils.showToast(this, R.string.digit_only);
                } else if (numSet.containsKey(num)) {
                    ContextUtils.showToast(this, R.string.im_num_exist);
                } else if (originalMemberNumList != null && originalMemberNumList.contains(num)) {
                    ContextUtils.showToast(this, R.string.im_num_exist);
                } else {
                    contact_autotextview.setText("");
                    GroupMember groupMember = new GroupMember();
                    groupMember.setMemberName(num);
                    groupMember.setMemberNumber(num);
                    numSet.put(num, groupMember);
                    AddBottomView(num, num);

                    // Both adapters are refreshed so whichever list is showing reflects the new
                    // selection.
                    if (imCloudFriendSelectAdapter != null) {
                        imCloudFriendSelectAdapter.notifyDataSetChanged();
                    }

                    if (imContactSelectAdapter != null) {
                        imContactSelectAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.rl_helper:
                // Opens the existing-group chooser and closes this picker; the helper row that
                // triggers this is hidden in the add modes.
                Intent intent = new Intent(TaldazoNumberChooseActivity.this,
                                           GroupChooseActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying REQUEST_CODE_ADD_MEMBER is passed straight back to this screen's
        // caller and the picker closes, so the data skips this screen.
        if (requestCode == REQUEST_CODE_ADD_MEMBER) {
            setResult(REQUEST_CODE_ADD_MEMBER, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fired by either adapter when a row is checked or unchecked: checking adds a chip showing the
     * name with the number as tag, unchecking removes the chip with that tag and recomputes the
     * count from numSet. Afterwards it refreshes the visible list's adapter, where isLeft false
     * means the cloud-friend list is on screen.
     */
    private OnGroupMemberCheckedEventListener onGroupMemberCheckedListener = new OnGroupMemberCheckedEventListener() {
        @Override
        public void onGroupMemberSelected(boolean bool, String num, String name) {

            if (bool) {
                AddBottomView(name, num);
            } else {
                View view = ll_bottom.findViewWithTag(num);
                if (view != null) {
                    ll_bottom.removeView(view);

                    if (numSet.size() > 0) {
                        tv_ok.setText(getString(R.string.im_select_ok, numSet.size() - 1));
                    } else {
                        tv_ok.setText(getString(R.string.ok));
                    }
                }
            }

            if (!isLeft) {
                imCloudFriendSelectAdapter.notifyDataSetChanged();
            } else {
                imContactSelectAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Tapping a chip removes it and its numSet entry by tag and updates the count, then passes the
     * remaining keys, the user included, to both adapters through setOriginalMemberList and
     * refreshes both lists.
     */
    private View.OnClickListener numDeleteClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ll_bottom.removeView(v);
            String num = (String) v.getTag();
            numSet.remove(num);

            if (numSet.size() > 0) {
                tv_ok.setText(String.format(getString(R.string.im_select_ok), numSet.size() - 1));
            } else {
                tv_ok.setText(getString(R.string.ok));
            }

            List<String> selectedNumberList = new ArrayList<String>();
            Iterator<String> iter = numSet.keySet().iterator();
            while (iter.hasNext()) {
                String str = iter.next();
                selectedNumberList.add(str);
            }

            imCloudFriendSelectAdapter.setOriginalMemberList(selectedNumberList);
            imContactSelectAdapter.setOriginalMemberList(selectedNumberList);
            imCloudFriendSelectAdapter.notifyDataSetChanged();
            imContactSelectAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void OnConferenceGroupUpdateSuccussed(String groupId) {

    }
}
