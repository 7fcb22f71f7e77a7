/*
 * Feeds a list of group members into conference_groupmember_item rows for choosing conference
 * participants, reusing views through a ViewHolder kept as the row tag. Each row shows a portrait,
 * a name and, for phone-book contacts, a number; a hidden CheckBox holds the chosen state while a
 * separate image shows it. The CheckBox's tag points at that image so one shared listener can
 * toggle it, and the first row is always shown as chosen.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.conference.core.ConfMemberStatus;
import com.lormelix.contacts.CloudContact;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;

import java.util.List;

public class ConferenceMemberAdapter extends BaseAdapter {

    /*
     * Data
     */
    private final Context	    context;
    /**
     * Held by reference, so changes to the caller's list appear once the adapter is notified.
     */
    private final List<GroupMember>	    list;
    private String                      currentUserPhone;
    /**
     * Shared by every row; it finds the row's choose mark through the CheckBox tag set in getView
     * and shows the mark only while the box is checked.
     */
    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    ImageView iv_choose = (ImageView) buttonView.getTag();
	    if (isChecked) {
		iv_choose.setVisibility(View.VISIBLE);
	    }
	    else {
		iv_choose.setVisibility(View.INVISIBLE);
	    }
	}
    };

    public ConferenceMemberAdapter(Context context, List<GroupMember> list) {
	super();
	this.context = context;
	this.list = list;
    }

    @Override
    public int getCount() {
	return list.size();
    }

    @Override
    public Object getItem(int position) {
	return list.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Row ids are just positions, so an id follows the position, not the member, when the list
	// changes.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	if (convertView == null) {
	    convertView = View.inflate(this.context, R.layout.conference_groupmember_item, null);

	    holder = new ViewHolder();
	    holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_icon);
	    holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
	    holder.iv_choose = (ImageView)convertView.findViewById(R.id.iv_choose);
	    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
	    holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_num);
	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	GroupMember groupMember = this.list.get(position);

	long contactId = groupMember.getContactId();
	// Members without a contact id get their stored name here; contacts get their name below,
	// after the phone-book lookup.
	if (contactId<=0) {
	    holder.tvName.setText(groupMember.getMemberName());
	}
	String phoneNumber = groupMember.getMemberNumber();
	String protraitUrl = groupMember.getPortraitThumbnailUrl();

	// The placeholder is set before any load so a recycled row does not keep the previous member's
	// portrait while the new one loads.
	holder.iv_portrait.setTag(contactId);
	holder.iv_portrait.setImageBitmap(null);
	holder.iv_portrait.setImageResource(R.drawable.bg_head);

	if (TextUtils.isEmpty(protraitUrl)) {
	    if (contactId > 0) {
		ImageLoaderWrapper.loadAddressBookImage(context, (int)contactId, holder.iv_portrait);
	    }
	    else {
		// (a phone number is no contact id and overflows int: the placeholder above stays)
	    }
	}
	else {
	    ImageLoaderWrapper.loadHeadPortrait(context, protraitUrl, holder.iv_portrait);
	}

	// Only phone-book contacts show the number line; their name prefers the phone-book username
	// and falls back to the stored member name when the contact is not found.
	if (contactId > 0) {
	    holder.tvNumber.setVisibility(View.VISIBLE);
	    holder.tvNumber.setText(phoneNumber);
	    CloudContact contact = PhoneBookUtils.getContactByContactId(context, contactId);
	    if (contact != null) {
		holder.tvName.setText(contact.getUsername());
	    }
	    else {
		holder.tvName.setText(groupMember.getMemberName());
	    }
	}
	else {
	    holder.tvNumber.setVisibility(View.GONE);
	}

	// Position 0 is always shown as chosen with its number, whatever its own checked flag or
	// contact id.
	if (position == 0) {
	    holder.cb_choose.setChecked(true);
	    holder.iv_choose.setVisibility(View.VISIBLE);
	    holder.tvNumber.setVisibility(View.VISIBLE);
	    holder.tvNumber.setText(phoneNumber);
	}
	else {
	    if(groupMember.getStatus()==ConfMemberStatus.NONE){
		holder.iv_choose.setVisibility(View.VISIBLE);
	    }else{
		holder.iv_choose.setVisibility(View.INVISIBLE);
	    }
	    // For other rows, the member's checked flag decides both the CheckBox and, on the next
	    // line, whether the choose mark is visible.
	    holder.cb_choose.setChecked(groupMember.isChecked());
	    holder.iv_choose.setVisibility((holder.cb_choose.isChecked())?View.VISIBLE:View.INVISIBLE);
	}
	// The CheckBox is kept invisible, so iv_choose is the only visible sign of selection; the tag
	// links the box to that image for the listener.
	holder.cb_choose.setVisibility(View.INVISIBLE);
	holder.cb_choose.setTag(holder.iv_choose);
	holder.cb_choose.setOnCheckedChangeListener(myOnCheckedChangeListener);
	return convertView;
    }

    static class ViewHolder {
	ImageView iv_portrait;
	CheckBox cb_choose;
	ImageView iv_choose;
	TextView tvName;
	TextView tvNumber;
    }

}
