/*
 * Shows the system messages stored for the number saved under pref_username_key, newest first,
 * through a CursorLoader feeding a MessageCursorAdatper, and marks every message read on a
 * background thread. Each onStart runs GetSystemMessageTask. When that task posts
 * MESSAGE_TYPE_GET_MSG_FINISH to mHandler, bindData installs a fresh adapter and initialises
 * loader 0 again. A long-press context menu deletes either one row by _id or all rows for the
 * number through the content resolver.
 */
package com.lormelix.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.MessageCursorAdatper;
import com.lormelix.data.MessageManager;
import com.lormelix.network.GetSystemMessageTask;

public class MessageActivity extends FragmentActivityBase {

	private LinearLayout linkBack;
	private ListView listView;
	private SharedPreferences mPref;
	private String installPhone;
	private MessageCursorAdatper messageCursorAdapter = null;
	/**
	 * One selection shared by the loader query and the clear-all delete, so both act on the same
	 * rows.
	 */
	private final static String select_content = "usernumber=?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		setViewBat();

		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to "" when the preference is absent.
		installPhone = mPref.getString("pref_username_key", "");

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnCreateContextMenuListener(this);
		RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		// The empty view shows whenever the cursor has no rows.
		listView.setEmptyView(emptyView);
		bindData();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread because it writes to message storage.
				MessageManager.setAllMessageReaded(MessageActivity.this);
			}
		}).start();
	}

	private void setViewBat() {
		linkBack = (LinearLayout) findViewById(R.id.back);
		linkBack.setOnClickListener(linkmanOnClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including when the user returns from another screen, so the list
		// can pick up new messages.
		new GetSystemMessageTask(this, installPhone, mHandler).execute();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			// Other message types are ignored.
			if (type == GetSystemMessageTask.MESSAGE_TYPE_GET_MSG_FINISH) {
				bindData();
			}
		}
	};

	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};

	private void bindData() {
		// Each call replaces the adapter with one that has no cursor. initLoader with the existing
		// id 0 reuses that loader, and the cursor arrives through onLoadFinished.
		messageCursorAdapter = new MessageCursorAdatper(this, null);
		listView.setAdapter(messageCursorAdapter);
		if (installPhone != null)
			getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
	}

	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = MessageManager.getMessageContentUri(MessageActivity.this);
			// Reads the preference again, so the query uses its current value rather than the
			// installPhone field.
			String installPhone = mPref.getString("pref_username_key",
					"");
			CursorLoader cursorLoader = new CursorLoader(MessageActivity.this,
					uri, MessageManager.PROJECTION, select_content,
					new String[] { installPhone }, "time_stamp DESC");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// swapCursor hands the cursor to the adapter without closing the old one, leaving
			// cursor ownership with the loader.
			if (messageCursorAdapter != null)
				messageCursorAdapter.swapCursor(cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (messageCursorAdapter != null)
				messageCursorAdapter.swapCursor(null);
		}
	};

	/**
	 * Context menu item ids, starting at Menu.FIRST.
	 */
	private static final int CONTENTMENU_TYPE_DELETE = Menu.FIRST;
	private static final int CONTENTMENU_TYPE_CLEAR = Menu.FIRST + 1;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Adds items only for long-presses on list rows.
		if (v == listView && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			menu.setHeaderTitle(getString(R.string.system_message));
			menu.add(0, CONTENTMENU_TYPE_DELETE, 0, R.string.delete);
			menu.add(0, CONTENTMENU_TYPE_CLEAR, 0, R.string.delete_all);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// With a cursor adapter, the returned item is the adapter's cursor positioned at the
			// pressed row.
			Object adapter = listView.getItemAtPosition(menuInfo.position);
			if (adapter instanceof Cursor) {
				Cursor cursor = (Cursor) adapter;
				if (item.getItemId() == CONTENTMENU_TYPE_DELETE) {
					Uri uri = MessageManager
							.getMessageContentUri(MessageActivity.this);
					// Builds a selection such as "_id=7" from the pressed row's id.
					String where = "_id" + "="
							+ cursor.getInt(cursor
									.getColumnIndex("_id"));
					try {
						getContentResolver().delete(uri, where, null);
						Toast.makeText(MessageActivity.this,
								R.string.deletesuccessed, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MessageActivity.this,
								R.string.failedtodeletemessage,
								Toast.LENGTH_SHORT).show();
					}
					// Returning true marks the item as handled.
					return true;
				} else if (item.getItemId() == CONTENTMENU_TYPE_CLEAR) {
					Uri uri = MessageManager
							.getMessageContentUri(MessageActivity.this);

					try {
						// Removes only the rows matching select_content for the listed number.
						getContentResolver().delete(uri, select_content,
								new String[] { mPref.getString("pref_username_key", "") });
						Toast.makeText(MessageActivity.this,
								R.string.clearsuccessed, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MessageActivity.this,
								R.string.failedtoclearmessage,
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}

			}
		}
		// Unhandled items fall through to the default handling.
		return super.onContextItemSelected(item);
	}

}
