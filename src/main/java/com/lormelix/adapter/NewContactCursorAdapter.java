/*
 * Renders phone-number cursor rows and gives each one a single action: an SMS invite, a chat
 * button, or a finished marker. bindView reads the name and number from the cursor and shows a
 * letter header only when the sort character differs from the previous row. It then looks the
 * number up in the contacts list via getindex to pick the avatar and the visible action view.
 * Clicks come back to onClick, which reads the phone string or CloudContact stored as the clicked
 * view's tag. The logged-in user is read once in the constructor and compared against each matched
 * contact.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.SMSTextUtil;
import com.lormelix.xmpp.XMPPUtils;

import java.util.List;

public class NewContactCursorAdapter extends CursorAdapter implements View.OnClickListener {

    private Context context;
    public static String TAG = "NewContactCursorAdapter";

    private List<CloudContact> contacts;
    private User user;
    private SMSTextUtil smsTextUtil;

    /**
     * The user is fetched once here and kept in a field, so bindView compares against that user
     * for the adapter's whole life.
     */
    public NewContactCursorAdapter(Context context, Cursor c, List<CloudContact> contacts) {
        super(context, c);
        this.context = context;
        this.contacts = contacts;
        smsTextUtil = new SMSTextUtil(context);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(context));
    }

    /**
     * All three action views are hidden and the right-hand drawable cleared before the branches
     * below turn on exactly one of them, because a recycled view still holds the state of the row
     * it last showed.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String num, name;
        int primary_index = cursor.getColumnIndex("display_name");
        int number_index = cursor.getColumnIndex("data1");
        int sortkey_index = cursor.getColumnIndex("sort_key");
        if (sortkey_index >= 0) cursor.getString(sortkey_index);
        name = cursor.getString(primary_index);
        // Spaces are stripped so the number can be suffix-matched in getindex; for example "138
        // 0000 0000" becomes "13800000000".
        num = cursor.getString(number_index).replace(" ", "");
        TextView textview = (TextView) view.findViewById(R.id.linkman_text);
        textview.setText(name);
        TextView tel = (TextView) view.findViewById(R.id.linkman_number);
        tel.setText(num);

        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView iv_message = (TextView) view.findViewById(R.id.iv_message);
        TextView tv_invite = (TextView) view.findViewById(R.id.tv_invite);
        TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        iv_message.setVisibility(View.GONE);
        iv_message.setOnClickListener(this);
        // The invite view carries the number, filtered by PhoneBookUtils.filterPhoneWithout00, as
        // its tag; onClick reads it back to build the smsto URI.
        tv_invite.setTag(PhoneBookUtils.filterPhoneWithout00(num, context));
        tv_invite.setOnClickListener(this);
        tv_invite.setVisibility(View.GONE);
        tv_finish.setVisibility(View.GONE);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Default avatar, replaced below only when the number matches a cloud contact.
        String URL = "drawable://" + R.drawable.bg_head;

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
        if (sortkey_index >= 0) {
            String sortKey = PhoneBookUtils.getNewSortChar(cursor, sortkey_index);
            TextView tvLetter = (TextView) view.findViewById(R.id.linkman_title);
            tvLetter.setText(sortKey);
            String preSortKey = null;

            // 判断是否和前一个具有相同首字母
            if (!cursor.isFirst()) {
                // Stepping back one row and forward again returns the cursor to the row being
                // bound, so the reads that follow and the adapter's own positioning stay correct.
                cursor.moveToPrevious();
                preSortKey = PhoneBookUtils.getNewSortChar(cursor, sortkey_index);
                cursor.moveToNext();
            }
            // The header is hidden only when the previous row has the same sort character; the
            // first row always shows it because preSortKey stays null.
            if (preSortKey != null && sortKey.equals(preSortKey))
                layout.setVisibility(View.GONE);
            else
                layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        int index = getindex(num);
        if (index != -1) {
            // A matched contact whose isezycloud is "1" gets its thumbnail and a tag drawable; a
            // matched non-cloud contact, like an unmatched number, falls through to the SMS
            // invite.
            if (contacts.get(index).getIsezycloud().equals("1")) {
                URL = contacts.get(index).getThumbPortraitUrl();
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tag_hotapp_firend, 0);
                // Friends and the logged-in user's own number get the finished marker; any other
                // cloud user gets the message button, tagged with the contact so onClick can open
                // a chat.
                if (contacts.get(index).getIsFriend().equals("1") || user.getUserNumber().equals(contacts.get(index).getPhoneNumber())) {
                    tv_finish.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                    tv_invite.setVisibility(View.GONE);
                } else {
                    iv_message.setTag(contacts.get(index));
                    iv_message.setOnClickListener(this);
                    iv_message.setVisibility(View.VISIBLE);
                    tv_finish.setVisibility(View.GONE);
                    tv_invite.setVisibility(View.GONE);
                }
            } else {
                tv_invite.setVisibility(View.VISIBLE);
                iv_message.setVisibility(View.GONE);
                tv_finish.setVisibility(View.GONE);
            }
        } else {
            tv_invite.setVisibility(View.VISIBLE);
            iv_message.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
        }
        // Loaded last so URL holds either the default drawable URI or the matched contact's
        // thumbnail.
        ImageLoaderWrapper.loadHeadPortrait(context, URL, iv_icon);
}

    /**
     * Returns the index of the first contact whose phone number ends with the given number, or -1
     * when the list is null, empty or has no match. Suffix matching lets a stored number with a
     * country prefix match a local one, e.g. "8613800000000" matches "13800000000".
     */
    public int getindex(String number){
        int position=-1;
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                String contactnumber = contacts.get(i).getPhoneNumber();
                if (contactnumber.endsWith(number)) {
                        position = i;
                        return position;
                }
            }
        }
        return position;
    }

    /**
     * Prefers the primary sort-key column and falls back to the primary display name when the
     * cursor lacks it; a null cursor yields an empty string.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        String s = "";
        if (cursor == null) {
            return s;
        }
        final int SORT_KEY_INDEX = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        if (SORT_KEY_INDEX >= 0) {
            s = cursor.getString(SORT_KEY_INDEX);
        } else {
            final int INDEX_DISPLAY_NAME = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY);
            s = cursor.getString(INDEX_DISPLAY_NAME);
        }
        return s;
    }

    /**
     * Binds right after inflating, so a new row is filled in before it is returned.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = View.inflate(context, R.layout.new_contact_item, null);
        bindView(v, context, cursor);
        return v;
    }

    /**
     * Dispatches on the clicked view's id: the invite opens an SMS composer for the tagged number
     * with text from smsTextUtil, and the message button opens chat for the tagged CloudContact.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_invite) {
            String phone = (String) v.getTag();
            Uri uri = Uri.parse("smsto:" + phone);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            // smsTextUtil is built in the constructor; this only rebuilds it if it has become
            // null.
            if (smsTextUtil == null) {
                smsTextUtil = new SMSTextUtil(context);
            }
            it.putExtra("sms_body", smsTextUtil.getSmsText());
            context.startActivity(it);
        } else if (i == R.id.iv_message) {
            CloudContact contact = (CloudContact) v.getTag();
            XMPPUtils.startChatActivity(context,contact.getUserid(),contact.getPhoneNumber(),contact.getUsername(), contact.getContactId());
        }
    }
}
