/*
 * Shows a searchable list of international dialing codes and returns the picked one to the caller.
 * onCreate makes sure the code table exists, then wires up the search header, the side letter
 * index and a cursor loader with ID. The loader callbacks hand each new cursor to the adapter, and
 * every search or locale change restarts that same loader so the list is queried again. A tap on a
 * row sets RESULT_OK with "code" and "name" extras, while the back view sets RESULT_CANCELED. The
 * locale listener and the overlay set up in onCreate are released in onDestroy.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormelix.R;
import com.lormelix.adapter.InternationalCodeAdapter;
import com.lormelix.brocast.LocaleBrocastReceiver;
import com.lormelix.brocast.LocaleListener;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.InternationalDBReader;
import com.lormelix.ui.view.OverlayTextView;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;

import hk.taldazo.common.util.ContextUtils;

public class InternationalCodeActivity extends FragmentActivity implements AdapterView.OnItemClickListener, LetterListView.OnTouchingLetterChangedListener, LocaleListener {

	/**
	 * Loader id shared by initLoader, restartLoader and the id checks in the callbacks;
	 * onCreateLoader builds a loader only for this id and returns null for any other.
	 */
	public static final int ID = 1;
	ListView listView;
	LetterListView letterListView;
	View back;
	InternationalCodeAdapter internationalCodeAdapter;
	private OverlayTextView overlayTextView;
	private ContactSearchView contactSearchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.international_code);
		// When the table is missing it is filled here, and if that fails the activity is finished.
		if (!InternationalDBReader.checkInternationalExists(this)) {
			boolean result = InternationalDBReader.initInternationalCodeAData(this);
			if (!result) {
				finish();
			}
		}
		// Registered here and removed in onDestroy, so onChange can reload the list after a
		// language switch.
		LocaleBrocastReceiver.addListener(this);
		// initView must run before initDateBind, because it assigns the listView that initDateBind
		// attaches the adapter to.
		initView();
		initDateBind();
		initLetterView();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

	}

	private void initLetterView() {
		// Shows the touched index letter; onDestroy calls its removeView.
		overlayTextView = new OverlayTextView(this);

	}

	private void initView() {
		contactSearchView = new ContactSearchView(this, getString(R.string.search_space));
		contactSearchView.initSearchView(onStartSearchContactListener, null);
		contactSearchView.getRl_helper().setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// The search view becomes list position 0, which is why onItemClick subtracts one and the
		// letter index adds getHeaderViewsCount(). It is added here, before initDateBind sets the
		// adapter, as older ListView versions require.
		listView.addHeaderView(contactSearchView);

		letterListView = (LetterListView) findViewById(R.id.letterlistview);
		letterListView.setOnTouchingLetterChangedListener(this);
		// The index column is 30dp wide and full height on the right, with a top margin equal to
		// the search box height so it starts below the box.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ContextUtils.convertDIP2PX(this, 30), RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, contactSearchView.getEditSearchHeight(), 0, 0);
		letterListView.setLayoutParams(lp);
	}

	private void initDateBind() {
		// The adapter starts with no cursor, and onLoadFinished swaps in the first result.
		internationalCodeAdapter = new InternationalCodeAdapter(this, null);
		listView.setAdapter(internationalCodeAdapter);
		getSupportLoaderManager().initLoader(ID, null, cursorLoaderCallBack);
	}

	@Override
	protected void onDestroy() {
		overlayTextView.removeView();
		LocaleBrocastReceiver.removeListener(this);
		super.onDestroy();
	}

	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {

		@Override
		public void onStartSearchContact(String contactSearchString) {
			searchContact(contactSearchString);
		}
	};

	private void searchContact(String contactSearchString) {
		Bundle args = null;
		// An empty or null search passes null args, which onCreateLoader treats as the full
		// unfiltered list; restartLoader drops the previous query.
		if (!TextUtils.isEmpty(contactSearchString)) {
			args = new Bundle();
			args.putString("cloudconstant_key", contactSearchString);
		}
		getSupportLoaderManager().restartLoader(ID, args, cursorLoaderCallBack);
	}

	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			String clause = null;
			if (args != null) {
				clause = args.getString("cloudconstant_key");
			}
			CursorLoader cursorloader = null;
			if (id == ID) {
				// With no search text, every row is loaded, sorted by the column that getCapital
				// names.
				if (TextUtils.isEmpty(clause)) {
					cursorloader = new CursorLoader(InternationalCodeActivity.this, InternationalCodeManager
							.getInternationalCodeUri(InternationalCodeActivity.this), InternationalCodeManager.PROJECTION, null, null,
							InternationalCodeManager.getCapital(InternationalCodeActivity.this));
				} else {
					// The text is wrapped for substring matching, so "86" becomes "%86%". The same
					// value is bound five times, so the getQuerySelection string must hold exactly
					// five placeholders.
					clause = "%" + clause + "%";
					cursorloader = new CursorLoader(InternationalCodeActivity.this, InternationalCodeManager
							.getInternationalCodeUri(InternationalCodeActivity.this), InternationalCodeManager.PROJECTION,
							InternationalCodeManager.getQuerySelection(InternationalCodeActivity.this), new String[] { clause, clause, clause,
									clause, clause }, "first_abb");
				}

			}
			return cursorloader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (loader.getId() == ID && null != internationalCodeAdapter) {
				// onLoaderReset swaps in null, so the adapter lets go of a cursor the loader is
				// about to close.
				internationalCodeAdapter.swapCursor(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (loader.getId() == ID && null != internationalCodeAdapter) {
				internationalCodeAdapter.swapCursor(null);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Cursor cursor = internationalCodeAdapter.getCursor();
		// Position 0 is the search header and is ignored. From the first row, moving position - 1
		// rows reaches the tapped row, so tapping position 3 lands on cursor row 2.
		if (position > 0 && cursor.moveToFirst()) {
			// list position is offset by one for the search header view
			cursor.move(position - 1);
			int intertionalCode = cursor.getInt(cursor.getColumnIndex("code"));
			// The name comes from whichever column getName returns for this context.
			String name = cursor.getString(cursor.getColumnIndex(InternationalCodeManager.getName(this)));
			Intent data = new Intent();
			data.putExtra("code", intertionalCode);
			data.putExtra("name", name);
			if (null != cursor) {
				cursor.close();
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onTouchingLetterChanged(char letter) {
		if (listView.getCount() > 0) {
			// '#' jumps to the top of the list, where the search header sits.
			if (letter == '#') {
				listView.setSelection(0);
			} else {
				Cursor cursor = internationalCodeAdapter.getCursor();
				if (cursor != null) {
					overlayTextView.setText(letter);
					int origPosition = cursor.getPosition();
					String letterColumnsName = InternationalCodeManager.getCapital(this);

					// The scan is skipped while the cursor still sits before its first row, at
					// position -1.
					if (origPosition >= 0) {
						if (cursor.moveToFirst()) {
							do {
								String firstletterstring = cursor.getString(cursor.getColumnIndex(letterColumnsName));
								char sortchar = '\u0020';
								// A null or empty capital becomes a space, so that row can never
								// match a letter.
								if (null != firstletterstring && firstletterstring.length() > 0) {
									sortchar = firstletterstring.charAt(0);
								}
								if (sortchar == letter) {
									int position = cursor.getPosition();
									// This picks the first row whose capital starts with the
									// letter, shifted by the header count. For example, if the
									// first 'C' row is cursor row 5 and there is one header, the
									// list selects position 6.
									listView.setSelection(position + listView.getHeaderViewsCount());
									break;
								}
							} while (cursor.moveToNext());
						}
						// Restores the adapter's cursor to where it was before the scan.
						cursor.moveToPosition(origPosition);
					}
				}
			}
		}
	}

	@Override
	public void onChange(String language) {
		// Null args also drop any active search filter while the names reload.
		getSupportLoaderManager().restartLoader(ID, null, cursorLoaderCallBack);
	}

	private void writePreference(SharedPreferences mPref, int resKey, String userName) {
		// A null value removes the key and anything else is stored under it; the key is the text
		// of the given string resource, and commit writes it at once.
		if (null == userName) {
			mPref.edit().remove(getString(resKey)).commit();
		} else {
			mPref.edit().putString(getString(resKey), userName).commit();
		}
	}
}
