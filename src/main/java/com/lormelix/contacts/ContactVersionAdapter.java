/*
 * Picks, by platform API level, one of four strategies that supply contact-list query parts
 * (projection, sort order and selection strings). The richer variants also wire a LetterListView
 * so that touching a letter scrolls the ListView to the first matching row. Callers get an
 * instance from one of the two static factories and call an init overload with the list, the
 * alphabet bar and a CursorAdapter. They may later swap the adapter with setCursorAdapter. The
 * contact variants query ContactsContract.Contacts rows, while the number variants query
 * CommonDataKinds.Phone rows. The low-level variants hide the alphabet bar and ignore the other
 * calls.
 */
package com.lormelix.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.lormelix.ui.view.OverlayTextView;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.LetterListView;

import hk.taldazo.common.log.Log;

public abstract class ContactVersionAdapter {
    /**
     * 获取合适版本的适配器
     *
     * @return
     */
    public final static ContactVersionAdapter getContactVersionAdapter() {
        // API levels above 7 get the adapter that reads and orders by the sort key; level 7 and
        // below get the one ordered by display name only. Each call builds a new instance, so
        // state passed to init is never shared between screens.
        if (Build.VERSION.SDK_INT > 7) {
            return new HighContactVersionAdapter();
        } else {
            return new LowContactVersionAdapter();
        }
    }

    /**
     * Same API split as above, but these variants list one row per phone number rather than one
     * row per contact.
     */
    public final static ContactVersionAdapter getNumberVersionAdapter() {
        if (Build.VERSION.SDK_INT > 7) {
            return new HighNumberVersionAdapter();
        } else {
            return new LowNumberVersionAdapter();
        }
    }

    /**
     * Log tag used by the nested adapters when they log the touched letter and each row's sort
     * character.
     */
    private final static String TAG = "ContactVersionAdapter";

    /**
     * 初始化操作
     *
     * @param activity      Activity
     * @param listview      联系人listview对象
     * @param letterListView 右侧字母表对象
     * @param adapter       adapter对象
     */
    public abstract void init(Activity activity, ListView listview, LetterListView letterListView,
                              CursorAdapter adapter);

    /**
     * Variant of init that also records which kind of list is shown; the high contact variant
     * compares it with its CONTACT_TYPE constants to choose how letters are matched.
     */
    public abstract void init(Activity activity, ListView listview, LetterListView letterListView,
                              CursorAdapter adapter, int currentType);

    /**
     * Only the high contact variant owns an overlay; the other variants implement this as a no-op.
     */
    public abstract void removeOverlayTextView();

    /**
     * 重新设置adapter对象
     *
     * @param mAdapter 重新设置adapter对象
     */
    public abstract void setCursorAdapter(CursorAdapter mAdapter);

    /**
     * 查询结果列表
     *
     * @return
     */
    public abstract String[] getProjection();

    /**
     * 排序字段
     *
     * @return
     */
    public abstract String getSortOrder();

    /**
     * 系统手机电话簿查询参数
     *
     * @return
     */
    public abstract String getPhoneBookQuerySelection();

    /**
     * 云信联系人的查询参数
     *
     * @return
     */
    public abstract String getCloudContactQuerySelection();

    /**
     * 增强型版本的适配器
     */
    private static class HighContactVersionAdapter extends ContactVersionAdapter
            implements LetterListView.OnTouchingLetterChangedListener {
        /**
         * currentType value for rows from the system phone book, which are matched through the
         * SORT_KEY_PRIMARY column.
         */
        private static final int CONTACT_TYPE_PHONEBOOK = 0;
        /**
         * currentType value for the app's own contact list, which is matched through the first
         * character of its "spellchar" column.
         */
        private static final int CONTACT_TYPE_TALDAZO = 1;
        /**
         * Includes SORT_KEY_PRIMARY so the letter handler can read each row's sort key from the
         * same cursor the list displays.
         */
        private static final String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.SORT_KEY_PRIMARY
        };
        /**
         * The letter scan stops at the first hit, so this ascending sort-key order decides which
         * row counts as the start of a letter.
         */
        private static final String SORTORDER = ContactsContract.Contacts.SORT_KEY_PRIMARY + " ASC";

        // 小面板背景
        private OverlayTextView overlayTextView;
        // listView
        private ListView listView;
        /**
         * Adapter whose cursor is scanned on each letter touch; setCursorAdapter replaces it when
         * the list is requeried.
         */
        private CursorAdapter cursorAdapter;
        private LetterListView letterListView;
        /**
         * Stays 0 (CONTACT_TYPE_PHONEBOOK) when only the four-argument init is used, because that
         * overload never sets it.
         */
        private int currentType;

        public OverlayTextView getOverlayTextView() {
            return overlayTextView;
        }

        public void setOverlayTextView(OverlayTextView overlayTextView) {
            this.overlayTextView = overlayTextView;
        }

        public int getCurrentType() {
            return currentType;
        }

        public void setCurrentType(int currentType) {
            this.currentType = currentType;
        }

        @Override
        public String[] getProjection() {
            return PROJECTION;
        }

        @Override
        public String getSortOrder() {
            return SORTORDER;
        }

        @Override
        public String getPhoneBookQuerySelection() {
            // One placeholder; the caller supplies the LIKE pattern for the display name.
            return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
        }

        @Override
        public String getCloudContactQuerySelection() {
            // Two placeholders, so callers must pass two selection args: the first is matched
            // against sort_key and the second against phone. IDENTITY = 0 further restricts the
            // rows.
            return "( sort_key like ? OR phone like ? ) AND IDENTITY = 0";
        }

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter mAdapter) {
            // The overlay exists only after init, so removeOverlayTextView must not run before an
            // init call; a null letterListView simply leaves letter navigation unwired.
            this.listView = listview;
            this.cursorAdapter = mAdapter;
            this.letterListView = letterListView;
            overlayTextView = new OverlayTextView(activity);
            if (letterListView != null)
                letterListView.setOnTouchingLetterChangedListener(this);
        }

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter adapter,
                         int type) {
            this.listView = listview;
            this.cursorAdapter = adapter;
            this.letterListView = letterListView;
            // Each init call makes a new OverlayTextView, replacing any overlay from an earlier
            // call.
            overlayTextView = new OverlayTextView(activity);
            if (letterListView != null)
                letterListView.setOnTouchingLetterChangedListener(this);
            setCurrentType(type);
        }

        @Override
        public void onTouchingLetterChanged(char s) {
            Log.v(TAG, "Shine" + s);
            // An empty list ignores touches entirely, so neither the overlay nor the selection
            // changes.
            if (listView.getCount() > 0) {
                // '#' is handled before the type branches, so it never shows the overlay or scans
                // the cursor.
                if (s == '#') {
                    // 字母表末尾为'#'时跳到列表底部，否则跳到顶部
                    if (letterListView.getLetters()[letterListView.getLetters().length - 1] == '#') {
                        listView.setSelection(listView.getCount());
                    } else {
                        listView.setSelection(0);
                    }
                } else if (currentType == CONTACT_TYPE_PHONEBOOK) {
                    if (cursorAdapter != null) {
                        Cursor cursor = cursorAdapter.getCursor();
                        if (cursor != null) {
                            // The overlay shows the touched letter even when no row matches it.
                            overlayTextView.setText(s);
                            // The cursor belongs to the adapter, so its position is saved here and
                            // restored after the scan, leaving the adapter's own row binding where
                            // it was.
                            int savedPosition = cursor.getPosition();
                            int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                            // A cursor still before its first row (position -1) is not scanned at
                            // all, so such a touch only updates the overlay.
                            if (savedPosition >= 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        // PhoneBookUtils turns the row's sort-key column into the
                                        // single character compared with the touched letter.
                                        char sortchar = PhoneBookUtils.getSortSpellChar(cursor, columnIndex);
                                        Log.i(TAG, "sortchar" + sortchar);
                                        if (sortchar == s) {
                                            // Cursor indices exclude list headers; for example,
                                            // with one header view and the first match at cursor
                                            // row 3, the list selects position 4.
                                            int position = cursor.getPosition() + listView.getHeaderViewsCount();
                                            listView.setSelection(position);
                                            break;
                                        }
                                    } while (cursor.moveToNext());
                                }
                                // Restores the saved position whether or not a match was found.
                                cursor.moveToPosition(savedPosition);
                            }
                        }
                    }
                } else if (currentType == CONTACT_TYPE_TALDAZO) {
                    if (cursorAdapter != null) {
                        Cursor cursor = cursorAdapter.getCursor();
                        if (cursor != null) {
                            overlayTextView.setText(s);
                            int savedPosition = cursor.getPosition();
                            // The app's own list carries its initial in a "spellchar" column
                            // instead of the system sort key.
                            int columnIndex = cursor.getColumnIndex("spellchar");
                            if (savedPosition >= 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        String sortStr = cursor.getString(columnIndex);
                                        // Rows with a null spellchar are skipped, and only the
                                        // first character of the value is compared with the
                                        // touched letter.
                                        if (sortStr != null) {
                                            char sortchar = sortStr.charAt(0);
                                            if (sortchar == s) {
                                                int position = cursor.getPosition() + listView.getHeaderViewsCount();
                                                listView.setSelection(position);
                                                break;
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                                cursor.moveToPosition(savedPosition);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void setCursorAdapter(CursorAdapter mAdapter) {
            // Only the reference changes; the listener and overlay set up by init stay in place,
            // so the next touch scans the new adapter's cursor.
            this.cursorAdapter = mAdapter;
        }

        @Override
        public void removeOverlayTextView() {
            overlayTextView.removeView();
        }
    }

    /**
     * 低版本适配器
     */
    private static class LowContactVersionAdapter extends ContactVersionAdapter {

        /**
         * No sort-key column here, since these adapters never scan the cursor for letters.
         */
        private static final String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.HAS_PHONE_NUMBER};
        /**
         * Orders by display name using the LOCALIZED collation in place of a sort key.
         */
        private static final String SORTORDER = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter mAdapter) {
            // Only hides the alphabet bar, so letterListView must be non-null here; the list and
            // adapter are not kept.
            letterListView.setVisibility(View.GONE);
        }

        @Override
        public void removeOverlayTextView() {

        }

        @Override
        public String[] getProjection() {
            return PROJECTION;
        }

        @Override
        public String getSortOrder() {
            return SORTORDER;
        }

        @Override
        public String getPhoneBookQuerySelection() {

            return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "  like ?";

        }

        /**
         * The five-argument init does nothing here, not even hiding the alphabet bar.
         */
        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter cursorAdapter,
                         int currentType) {

        }

        @Override
        public void setCursorAdapter(CursorAdapter mAdapter) {

        }

        @Override
        public String getCloudContactQuerySelection() {

            // One placeholder, matched against the username column.
            return "username  like ?";

        }
    }

    private static class LowNumberVersionAdapter extends ContactVersionAdapter {

        /**
         * One row per phone number: the data row id together with its owning contact id and lookup
         * key.
         */
        private static final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};
        /**
         * Contacts with the same display name are further ordered by number.
         */
        private static final String SORTORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC" + ","
                + ContactsContract.CommonDataKinds.Phone.NUMBER;

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter mAdapter) {
            letterListView.setVisibility(View.GONE);
        }

        @Override
        public void removeOverlayTextView() {

        }

        @Override
        public String[] getProjection() {
            return PROJECTION;
        }

        @Override
        public String getSortOrder() {
            return SORTORDER;
        }

        @Override
        public String getPhoneBookQuerySelection() {

            // A null selection means queries built from it are not filtered by name.
            return null;

        }

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter cursorAdapter,
                         int currentType) {

        }

        @Override
        public void setCursorAdapter(CursorAdapter mAdapter) {

        }

        @Override
        public String getCloudContactQuerySelection() {

            return null;

        }
    }

    /**
     * Per-number list with letter navigation but no overlay panel.
     */
    private static class HighNumberVersionAdapter extends ContactVersionAdapter
            implements LetterListView.OnTouchingLetterChangedListener {

        private static final int CONTACT_TYPE_PHONEBOOK = 0;
        private static final int CONTACT_TYPE_TALDAZO = 1;
        /**
         * Adds SORT_KEY_PRIMARY so the letter handler can read it from the list's cursor.
         */
        private static final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
        };
        private static final String SORTORDER = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC" + ","
                + ContactsContract.CommonDataKinds.Phone.NUMBER; // 先按排序键，再按号码

        // listView
        private ListView listView;
        private CursorAdapter cursorAdapter;
        private LetterListView letterListView;
        /**
         * Stored by init but not read by onTouchingLetterChanged, which always matches on
         * SORT_KEY_PRIMARY.
         */
        private int currentType;

        public int getCurrentType() {
            return currentType;
        }

        public void setCurrentType(int currentType) {
            this.currentType = currentType;
        }

        @Override
        public String[] getProjection() {
            return PROJECTION;
        }

        @Override
        public String getSortOrder() {
            return SORTORDER;
        }

        @Override
        public String getPhoneBookQuerySelection() {
            return ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "  like ?";
        }

        @Override
        public String getCloudContactQuerySelection() {
            return "username  like ?";
        }

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter mAdapter) {
            this.listView = listview;
            this.cursorAdapter = mAdapter;
            this.letterListView = letterListView;
            if (letterListView != null)
                letterListView.setOnTouchingLetterChangedListener(this);
        }

        @Override
        public void init(Activity activity, ListView listview, LetterListView letterListView, CursorAdapter adapter,
                         int type) {
            this.listView = listview;
            this.cursorAdapter = adapter;
            this.letterListView = letterListView;

            if (letterListView != null)
                letterListView.setOnTouchingLetterChangedListener(this);
            setCurrentType(type);
        }

        @Override
        public void onTouchingLetterChanged(char s) {

            if (listView.getCount() > 0) {
                if (s == '#') {
                    // Here '#' always jumps to the top, wherever '#' sits in the alphabet bar.
                    listView.setSelection(0);
                } else if (cursorAdapter != null) {
                    Cursor cursor = cursorAdapter.getCursor();
                    if (cursor != null) {
                        // Same save, scan and restore as the contact variant: position -1 skips
                        // the scan, the first row whose sort character equals the letter is
                        // selected with header views added, and the cursor returns to its saved
                        // row.
                        int savedPosition = cursor.getPosition();
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                        if (savedPosition >= 0) {
                            if (cursor.moveToFirst()) {
                                do {
                                    char sortchar = PhoneBookUtils.getSortSpellChar(cursor, columnIndex);
                                    if (sortchar == s) {
                                        int position = cursor.getPosition() + listView.getHeaderViewsCount();
                                        listView.setSelection(position);
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.moveToPosition(savedPosition);
                        }
                    }
                }
            }
        }

        @Override
        public void setCursorAdapter(CursorAdapter mAdapter) {
            this.cursorAdapter = mAdapter;
        }

        @Override
        public void removeOverlayTextView() {

        }
    }
}
