/*
 * Binds rows of a contacts cursor to list items with a name, a portrait, a chat button and a
 * sort-letter header. The shown name falls back from the remark to the user name and then to a
 * cached name. The message icon keeps a TagObject with the contact's chat details, and a tap opens
 * a chat through XMPPUtils. The dial icon keeps a ContactInfo, and its listener prefixes the
 * number before handing it to IContactCall. A header shows only on the first row of each sort
 * letter, which bindView finds by peeking at the previous cursor row.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.call.IContactCall;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.XMPPUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter showing cloud contacts grouped by their sort character.
 */
public class CloudContactAdapter extends CursorAdapter {

    /**
     * Chooses whether bindView gives the dial icon its tag and click listener.
     */
    private boolean isShowdialbutton = true;

    /**
     * Receives dial taps with the contact id, name and prefixed number.
     */
    private final IContactCall contactCall;

    private final Map<String, WeakReference<Bitmap>> mContactImagerCache = Collections
            .synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());


    /**
     * The dial listener is attached unless the four-argument constructor turns it off.
     */
    public CloudContactAdapter(Context context, Cursor c,
                               IContactCall contactCall) {
        super(context, c);
        this.contactCall = contactCall;
    }

    public CloudContactAdapter(Context context, Cursor c,
                               IContactCall contactCall, boolean isShowdialbutton) {
        super(context, c);
        this.contactCall = contactCall;
        this.isShowdialbutton = isShowdialbutton;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Column indexes are looked up by name on each bind, so the cursor must provide these
        // columns under these exact names.
        int id_userid = cursor.getColumnIndex("user_id");
        int cloudusernumber = cursor.getColumnIndex("cloudusernumber");
        int id_name = cursor.getColumnIndex("username");
        int id_remarkName = cursor.getColumnIndex("remark");
        int phone = cursor.getColumnIndex("phone");
        int contactId = cursor.getColumnIndex("CONTACTID");
        int sortKey = cursor.getColumnIndex("spellchar");
        int idIndex = cursor.getColumnIndex("lookupkey");
        int potraitthumbnailurlc = cursor.getColumnIndex("potraitthumbnailurl");

        int id;
        // A missing contact id becomes 0, and that is what the chat and dial tags carry.
        if (cursor.isNull(contactId)) {
            id = 0;
        } else {
            id = cursor.getInt(contactId);
        }
        final String userName = cursor.getString(id_name);
        final String remarkName = cursor.getString(id_remarkName);
        final String userNumber = cursor.getString(phone);
        final String userId = cursor.getString(id_userid);
        final String sortkey = cursor.getString(sortKey);
        final String potraitthumbnailurl = cursor
                .getString(potraitthumbnailurlc);
        final String CloudUserNumber = cursor.getString(cloudusernumber);

        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.linkman_title_layout);
        // Example: remark "" and user name "Ann" show "Ann"; both empty fall through to the cache
        // lookup by user id and cloud number.
        String displayName = remarkName;

        if (TextUtils.isEmpty(displayName)) {
            // 第一步，去除掉备注名为空的情况，显示用户名
            displayName = userName;
        }

        if (TextUtils.isEmpty(displayName)) {
            // 第二步，用户名为空时，在缓存中取得显示名
            displayName = TaldazoCacheData.getDisplayNameInCache(mContext, userId, CloudUserNumber);
        }

        // If even the cache gives nothing, the raw user name is set, which may itself be empty or
        // null.
        if (!TextUtils.isEmpty(displayName)) {
            ((TextView) view.findViewById(R.id.linkman_text))
                    .setText(displayName);
        } else {
            ((TextView) view.findViewById(R.id.linkman_text))
                    .setText(userName);
        }

        ImageView dialView = (ImageView) view.findViewById(R.id.iv_dial_button);
        // Hidden here, and no later step in bindView makes it visible again.
        dialView.setVisibility(View.GONE);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);

        ImageView messageView = (ImageView) view
                .findViewById(R.id.iv_message);
        messageView.setVisibility(View.GONE);
        // A recycled row keeps its TagObject, so the fields are overwritten on each bind rather
        // than a new object being made.
        TagObject tag = (TagObject) messageView.getTag();
        if (tag == null) {
            tag = new TagObject();
            messageView.setTag(tag);
        }
        tag.contactId = id;
        tag.name = userName;
        tag.number = userNumber;
        tag.userId = userId;
        messageView.setOnClickListener(clickListener);

        String key = cursor.getString(idIndex);
        if (TextUtils.isEmpty(key)) {
            dialView.setVisibility(View.GONE);
        } else {
            dialView.setVisibility(View.GONE);
        }
        ImageLoaderWrapper.loadHeadPortrait(context, potraitthumbnailurl, iconView);
        // As with TagObject, a recycled view's ContactInfo is updated in place with this row's
        // values.
        ContactInfo info = (ContactInfo) dialView.getTag();
        if (info == null) {
            info = new ContactInfo(id, userName, key, userNumber);
        } else {
            info.update(id, userName, key, userNumber);
        }
        if (isShowdialbutton) {
            dialView.setTag(info);
            dialView.setOnClickListener(onClickListener);
        } else {
            dialView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sortkey)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            TextView title = (TextView) view
                    .findViewById(R.id.linkman_title);
            title.setText(sortkey);
            String preKey = null;
            // Peeks at the previous row to find its sort letter, then moves back so the adapter's
            // cursor position is as it was. Example: letters A, A, B give headers on the first and
            // third rows only.
            if (!cursor.isFirst()) {
                cursor.moveToPrevious();
                preKey = cursor.getString(sortKey);
                cursor.moveToNext();
            }
            final boolean fristTime = (preKey == null) || !sortkey.equals(preKey);
            if (fristTime) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent; all data is filled in later by bindView.
        View dialogEntryView = View.inflate(context,
                R.layout.contact_main_item, null);
        return dialogEntryView;
    }

    private final android.view.View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the TagObject that bindView attached to the message icon.
            Object tag = v.getTag();
            TagObject tocall = (TagObject) tag;
            XMPPUtils.startChatActivity(mContext, tocall.userId, tocall.number, tocall.name, tocall.contactId);
        }
    };

    /**
     * Holds the chat target for one row; bindView uses the empty constructor and fills the fields.
     */
    private class TagObject {

        String userId;
        int contactId;
        String name;
        String number;

        TagObject(String userId, String number, String name, int contactId) {
            this.contactId = contactId;
            this.name = name;
            this.number = number;
            this.userId = userId;
        }

        TagObject() {
        }
    }

    /**
     * Holds what a dial tap needs; key is the row's lookup key and may be empty.
     */
    private class ContactInfo {

        int id;
        String name;
        String key;
        String phoneNumber;

        ContactInfo(int id, String name, String key, String phone) {
            this.id = id;
            this.name = name;
            this.key = key;
            this.phoneNumber = phone;
        }

        void update(int id, String name, String key, String phone) {
            this.id = id;
            this.name = name;
            this.key = key;
            this.phoneNumber = phone;
        }
    }

    // 对云端联系人拨打电话
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactInfo info = (ContactInfo) v.getTag();
            String phoneNum = info.phoneNumber;

            // Example: "123456" becomes "+123456", while "+44…" and "0123…" are left as they are.
            if (!phoneNum.startsWith("+") && !phoneNum.startsWith("0")) {
                phoneNum = "+" + phoneNum;
            }
            contactCall.onCallCloudContact(v, info.id,
                    info.name, phoneNum);
        }
    };
}
