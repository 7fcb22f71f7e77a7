/*
 * Lists phone contacts for picking, using an adapter that is given a cursor over the device phone
 * book and a cached list of cloud contacts. onCreate starts a friend-list sync and registers this
 * activity as its listener. A successful sync writes the list to a cache file and posts a message
 * so initDataBind rebuilds the adapter on the main thread. initDataBind reads that file, builds a
 * fresh adapter and attaches loader 0, whose cursor arrives later in onLoadFinished. Typing in the
 * search header restarts loader 0 with a substring filter, and the letter sidebar scrolls to the
 * first row whose sort letter matches.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.NewContactCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.contacts.NewGetFreindListAyncManage;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewAddContactActivity extends FragmentActivityBase implements NewGetFreindListAyncManage.UpdateContactLister , View.OnClickListener, LetterListView.OnTouchingLetterChangedListener {

	public static String TAG = "NewAddContactActivity";

	private ListView listView;
	private ImageView back;
    private NewGetFreindListAyncManage newGetFreindListAyncManage;
    private Configuration configuration;
    private File file;
    private SharedPreferences mPref;
    private List<String> listCloudName;
	private ContactVersionAdapter contactVersionAdapter = null;
	/** friends list adapter */
	protected NewContactCursorAdapter imContactSelectAdapter = null;

    private List<CloudContact> contacts = new ArrayList<CloudContact>();
	/**
	 * The full sidebar alphabet, A to Z followed by '#'. onLoadFinished installs it when the
	 * sidebar starts with '#' but the first loaded row does not sort under '#'.
	 */
	private char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I','J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W','X', 'Y', 'Z', '#' }; 	
	private LetterListView letterListView;

	/**
	 * Message code for mHandler; the handler rebinds data only when it receives this value.
	 */
	private static int RESET_INPUT_AREA = 123456789;
	
	private EditText contact_autotextview;
	public static final String COLUMN_NAME_SORTKEY = "sort_key";  //根据这个排序

	/**
	 * Android creates the activity, and this field with it, on the main thread, so the handler's
	 * messages run initDataBind there even when the sync callback arrives on another thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == RESET_INPUT_AREA) {
				initDataBind();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_new_addcontact);
		contactVersionAdapter = ContactVersionAdapter.getContactVersionAdapter();
    	// The calls below dereference user, so this screen needs getLoginedUser to return a
    	// logged-in user.
    	User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(NewAddContactActivity.this));
    	configuration = new AndroidConfiguration(this);
        	newGetFreindListAyncManage = new NewGetFreindListAyncManage(this, NewAddContactActivity.this);
        	newGetFreindListAyncManage.newstartSync(this, user.getUserNumber(), user.getUserId());
            newGetFreindListAyncManage.setUpdateContactLister(this);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Cache file in the app cache directory, written by OnUpdateContactSuccessBack and read by
        // initDataBind. It may be absent, for example before any sync has succeeded.
        file = new File(getCacheDir(), "ContactsCache");
		

        InitView();
	}




	public void InitView(){



		listView = (ListView) findViewById(R.id.listview);
		// A transparent cache color hint stops the list from drawing a solid background while it
		// scrolls.
		listView.setCacheColorHint(0x00000000);
		contactSearchView = new ContactSearchView(this,getString(R.string.search_space));




		contactSearchView.initSearchView(onStartSearchContactListener);
		contactSearchView.getRl_helper().setVisibility(View.GONE);
		TextView header_text =(TextView) contactSearchView.findViewById(R.id.tv_helper);
		header_text.setText(getString(R.string.im_group_text));
		contact_autotextview = (EditText)contactSearchView.findViewById(R.id.contact_autotextview);
		// The search view is a list header, so list positions are offset by getHeaderViewsCount(),
		// which onTouchingLetterChanged adds back.
		listView.addHeaderView(contactSearchView);

		letterListView = (LetterListView) findViewById(R.id.letterlistview);
		letterListView.setBackgroundResource(R.drawable.no);
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setFastScrollEnabled(false);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	private void initDataBind() {




		// Without the file, contacts keeps its current value, which starts as an empty list.
		if (file.exists()) {
			contacts = JSONUtil.parseCloudContactList(file);
		} 
			// The adapter starts with no cursor; loader 0 supplies one through swapCursor in
			// onLoadFinished.
			imContactSelectAdapter = new NewContactCursorAdapter(this, null,
					contacts);
		// initLoader reuses loader 0 when it already exists. On later calls from onResume or the
		// handler, the last cursor, with whatever search filter it had, is therefore delivered
		// again to the new adapter instead of being queried afresh.
		getSupportLoaderManager().initLoader(0, null,
				cursorLoaderCallBack);


		contactVersionAdapter.init(this, listView, letterListView,
				imContactSelectAdapter);

		listView.setAdapter(imContactSelectAdapter);
		


	}

	@Override
	protected void onResume() {
		super.onResume();

    	
		initDataBind();
		if (newGetFreindListAyncManage != null) {	

			User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(NewAddContactActivity.this));	
			configuration = new AndroidConfiguration(this);
			newGetFreindListAyncManage.newstartSync(this, user.getUserNumber(), user.getUserId());
			
		}

	}



	private void searchContact(String number) {
		Bundle bundle = null;
		// Null or empty text leaves the bundle null, which onCreateLoader treats as the unfiltered
		// query. restartLoader then drops the old query and starts a new one.
		if (!TextUtils.isEmpty(number)) {

			bundle  = new Bundle();
			bundle.putString("cloudconstant_key", number);
		}

		getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
	}

	@Override
	protected void onDestroy() {

		contactVersionAdapter.removeOverlayTextView();

		// Nulling the handler makes the null check in OnUpdateContactSuccessBack skip the rebind
		// for any sync callback that arrives after destruction.
		mHandler = null;

		super.onDestroy();
	}

	@Override
	public void onTouchingLetterChanged(char s) {
		if (listView.getCount() > 0) {
			// '#' always jumps to position 0, which is the search header.
			if (s == '#') {
				listView.setSelection(0);
			} else if (imContactSelectAdapter != null && imContactSelectAdapter.getCursor() != null) {
				Cursor cursor = imContactSelectAdapter.getCursor();
				int currentPosition = cursor.getPosition();

				int columnIndex = cursor
						.getColumnIndex(COLUMN_NAME_SORTKEY);

				
				// A cursor positioned before its first row, at -1, skips the scan. Otherwise the
				// scan stops at the first row whose sort letter equals s. For example, a match at
				// cursor row 5 with one header selects list position 6. If no row matches, the
				// list does not move.
				if (currentPosition >= 0) {
					if (cursor.moveToFirst()) {
						do {
							char chars = PhoneBookUtils.getSortSpellChar(cursor,columnIndex);
							if (chars == s) {
								int pos = cursor.getPosition();
								listView.setSelection(pos + listView.getHeaderViewsCount());
								break;
							}
						} while (cursor.moveToNext());
					}
					// Puts the shared cursor back where the adapter left it, because the scan
					// moved it.
					cursor.moveToPosition(currentPosition);
				}

			}
		}
	}

	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			String number = null;
			if (null != bundle) {//是否为空，首先判断bundle是否为空，如果为空，就不能执行这个方法
				number = bundle.getString("cloudconstant_key");
			}
			
			// sort_key must stay in the projection, because the letter sidebar and onLoadFinished
			// look that column up by name.
			final String[] PHONES_PROJECTION = new String[] {
				//CommonDataKinds.Phone.DISPLAY_NAME会产生一个数据库key： display_name
				//CommonDataKinds.Phone._ID会产生一个数据库key：_id
				//CommonDataKinds.Phone.NUMBER会产生一个数据库key：data1
				//CommonDataKinds.Phone.CONTACT_ID会产生一个数据库key：contact_id
				
		    	"_id", "display_name", "data1", "lookup", "contact_id", "sort_key"
		    	};
			String where = "((display_name NOTNULL) AND  (display_name != '') AND  (data1 != ''))"; // 所有联系人,电话号码为空的不行
			if (TextUtils.isEmpty(number)) {
				
				 
			    CursorLoader cursorLoader = new CursorLoader(NewAddContactActivity.this,
			    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, where, null, "sort_key COLLATE LOCALIZED ASC");
				
				return cursorLoader;  
			} else {


				
				// The text is wrapped in % for a substring match and bound twice, once for each
				// LIKE. Spaces are stripped from the stored name and number first, so the input
				// 5551 matches a stored 555 1234. A % or _ typed by the user still acts as a
				// wildcard. This branch drops the empty-name filter and uses the version adapter's
				// sort order.
				final String numberSrc = "%" + number + "%";
				String  whereNumber = "REPLACE(display_name,' ','')  like ?"+ "  or REPLACE(data1"   +",' ','')" +" like ?"; //模糊查询,去掉空格
				CursorLoader cursorLoader = new CursorLoader(NewAddContactActivity.this,
			    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, whereNumber, new String[] { numberSrc, numberSrc },contactVersionAdapter.getSortOrder());
				return cursorLoader;
			}
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (null != imContactSelectAdapter) {
				// Only the first row is checked. If it does not sort under '#' while the sidebar
				// begins with '#', the full alphabet is installed and redrawn. An empty cursor
				// skips this check and is still swapped in.
				if (data.moveToFirst()) {
					int index = data.getColumnIndex(COLUMN_NAME_SORTKEY);
					String nameSort = PhoneBookUtils.getNewSortChar(data,index);
					if (!nameSort.equals("#")) {
						if (letterListView.getLetters()[0] == '#') {
							letterListView.setLetters(letters);
							letterListView.postInvalidate();
						}
					}
				}

				imContactSelectAdapter.swapCursor(data);
			}
			
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (null != imContactSelectAdapter) {
				// Releases the cursor before the loader closes it, so the adapter never reads a
				// closed cursor.
				imContactSelectAdapter.swapCursor(null);
			}
			
		}
		
	};

	private ContactSearchView contactSearchView;

	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
		

		@Override
		public void onStartSearchContact(String number) {
		
			searchContact(number);
			
		}
	};
	@Override 
	public void OnUpdateContactSuccessBack(List<CloudContact> list , String cloudvision) {
		
		// The list is written to the cache file before the rebind message is sent. initDataBind
		// reloads contacts from that file when it exists, so it picks up the new list.
		JSONUtil.valueOfCloudContactList(list, file);
        this.contacts = list;
        if (mHandler != null) {
		mHandler.sendEmptyMessage(RESET_INPUT_AREA);

        }
	}



	@Override
	public void OnUpdateContactfaiureBack(String mString) {
		
		
	}



	@Override
	public void onClick(View v) {//设置点击事件
		int ViewId = v.getId();
				switch (ViewId) {
				case R.id.back:
					finish();
					break;
	
				}
			}



	


	}
