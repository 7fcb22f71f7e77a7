package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.PhoneBookUtils;

/**
 * Shows search results by name and number and colours the typed text inside the number.
 */
public class SearchNumberCursorAdapter extends CursorAdapter {
    private static final String TAG = "CursorNumberChooseAdapter";

    /**
     * %1$s is replaced with the search text and wrapped in the fixed highlight colour.
     */
    private static final String COLOR_TEXT = "<font color=\"" + "#0091ff" + "\">%1$s</font>";

    private Context context;


    private String searchText;

    public SearchNumberCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
    }

    /**
     * Takes effect on the next bind; this does not refresh the list itself.
     */
    public void setSearchText(String keyword) {
        searchText = keyword;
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

        String name = cursor.getString(primaryIndex);

        String num = cursor.getString(numberIndex);
        num = PhoneBookUtils.filterPhoneNumber(num, context);

        // 显示联系人姓名
        TextView nameTextView = (TextView) view.findViewById(R.id.linkman_text);
        nameTextView.setText(name);

        // 显示联系人号码
        if (num == null) {
            TextView tel = (TextView) view.findViewById(R.id.number);
            tel.setText(num);
        } else {
            TextView tel = (TextView) view.findViewById(R.id.number);
            // replace colours every occurrence, so number "13813800" searched with "138"
            // highlights both runs of "138".
            if (!TextUtils.isEmpty(searchText) && num.indexOf(searchText) >= 0) {
                String highlightText = String.format(COLOR_TEXT, searchText);
                tel.setText(Html.fromHtml(num.replace(searchText, highlightText)));
            } else {
                tel.setText(num);
            }
        }

    }


    @Override
    public CharSequence convertToString(Cursor cursor) {
        String s = "";
        if (cursor == null) {
            return s;
        }
        // Unlike the other cursor adapters, this always uses the display name, never the sort key.
        final int INDEX_DISPLAY_NAME = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY);
        s = cursor.getString(INDEX_DISPLAY_NAME);
        return s;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = View.inflate(context, R.layout.contactnumber_search_item, null);
        bindView(v, context, cursor);
        return v;
    }

}
