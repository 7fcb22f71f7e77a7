/*
 * Shows the local phone book as a checkable list and records the checked rows in contactMap, keyed
 * by each row's _id and holding its filtered number. bindView puts the id and number on each
 * checkbox as tags and sets its checked state from the map. The shared listener then adds or
 * removes entries as the user toggles. selectAll fills the map from the whole cursor and clear
 * empties it, and both refresh the list so the checkboxes redraw. The getters return read-only
 * views of this same map, so they reflect later changes.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.PhoneBookUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地电话本联系人显示页适配器
 */
public class NumberChooseCursorAdapter extends CursorAdapter {
    private static final String TAG = "CursorNumberChooseAdapter";

    private Context context;

    /**
     * Synchronized and insertion-ordered, so selections come back in the order they were checked,
     * or in cursor order after selectAll.
     */
    private final Map<String, String> contactMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Keys are row ids, so a row counts once, and checking an already stored id leaves its number
     * unchanged.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both tags are written in bindView under these ids before the listener is attached.
            final String number = (String) buttonView.getTag(R.id.number);
            final String contactId = (String) buttonView.getTag(R.id.cb_is_invite);
            if (isChecked) {
                if (!contactMap.containsKey(contactId)) {
                    contactMap.put(contactId, number);
                }
            } else {
                contactMap.remove(contactId);
            }
        }
    };

    public NumberChooseCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
    }

    /**
     * 选择全部联系号码
     */
    public void selectAll() {
        // Clearing first makes the map hold exactly the cursor's rows after the walk.
        contactMap.clear();
        Cursor cursor = getCursor();
        if (cursor != null) {
            int position = cursor.getPosition();
            // A cursor still before its first row (position -1) skips the walk, leaving the
            // selection empty, but the list is still refreshed.
            if (position >= 0) {
                cursor.moveToFirst();
                int numberIndex = cursor.getColumnIndex("data1");
                int idIndex = cursor.getColumnIndex("_id");
                while (!cursor.isAfterLast()) {
                    String number = cursor.getString(numberIndex);
                    number = PhoneBookUtils.filterPhoneNumber(number, context);
                    String contactId = cursor.getString(idIndex);
                    contactMap.put(contactId, number);
                    cursor.moveToNext();
                }
                // Restores the position held before the walk, so the cursor is where the caller
                // left it.
                cursor.moveToPosition(position);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清空已选择联系人
     */
    public void clear() {
        // Refreshes only when something was selected, so clearing an empty selection does not
        // redraw.
        if (contactMap.size() > 0) {
            contactMap.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取已被勾选的Id集合
     */
    public Set<String> getSelectedContactIds() {
        // Live read-only view of the selected ids; callers cannot change the selection through it.
        return Collections.unmodifiableSet(contactMap.keySet());
    }

    /**
     * 获取已被勾选的号码集合
     */
    public Collection<String> getSelectedContactNumbers() {
        return Collections.unmodifiableCollection(contactMap.values());
    }

    /**
     * 获取已被勾选的联系人对象集合
     */
    public Map<String, String> getSelectedContact() {
        return Collections.unmodifiableMap(contactMap);

    }

    /**
     * Binds the supplied view to the current cursor position, sets data in the
     * list item based on data retrieved from the cursor.
     *
     * @param view Existing view, returned earlier by newView.
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already moved to the correct
     *            position.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int primaryIndex = cursor.getColumnIndex("display_name");
        int numberIndex = cursor.getColumnIndex("data1");
        cursor.getColumnIndex("data4");
        int sortkeyIndex = cursor.getColumnIndex("sort_key");
        int phoneId = cursor.getColumnIndex("_id");

        String name = cursor.getString(primaryIndex);
        String number = cursor.getString(numberIndex);
        number = PhoneBookUtils.filterPhoneNumber(number, context);
        // 获取首字母头并设置显示与否
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
        // 显示联系人姓名
        TextView textview = (TextView) view.findViewById(R.id.linkman_text);
        textview.setText(name);
        // 显示联系人号码
        TextView tel = (TextView) view.findViewById(R.id.number);
        tel.setText(number);

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_is_invite);
        String contactId = cursor.getString(phoneId);
        checkbox.setTag(R.id.cb_is_invite, contactId);
        checkbox.setTag(R.id.number, number);
        // The tags are set before setChecked, so a listener left on a recycled view sees this
        // row's id and number. Because the checked value comes from the map itself, that call
        // leaves the map unchanged.
        checkbox.setChecked(contactMap.containsKey(contactId));
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        if (sortkeyIndex >= 0) {
            // 获取当前的sortKey
            String sortKey = PhoneBookUtils.getSortChar(cursor, sortkeyIndex);
            // 设置首字母头内容为当前的sortKey
            TextView tvLetter = (TextView) view.findViewById(R.id.linkman_title);
            tvLetter.setText(sortKey);
            String preSortKey = null;
            // 判断是否和前一个具有相同首字母
            if (!cursor.isFirst()) {
                // Stepping back and forward returns the cursor to the row being bound.
                cursor.moveToPrevious();
                preSortKey = PhoneBookUtils.getSortChar(cursor, sortkeyIndex);
                cursor.moveToNext();
            }
            // The header is hidden only when the previous row shares the sort character; the first
            // row always shows it.
            if (preSortKey != null && sortKey.equals(preSortKey)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        String s = "";
        if (cursor == null) {
            return s;
        }
        // Falls back to the primary display name when there is no sort-key column; a null cursor
        // gives an empty string.
        final int SORT_KEY_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        if (SORT_KEY_INDEX >= 0) {
            s = cursor.getString(SORT_KEY_INDEX);
        } else {
            final int INDEX_DISPLAY_NAME = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY);
            s = cursor.getString(INDEX_DISPLAY_NAME);
        }
        return s;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Binds right after inflating, so a new row is filled in before it is returned.
        View v = View.inflate(context, R.layout.contactnumber_choose_item, null);
        bindView(v, context, cursor);
        return v;
    }

}
