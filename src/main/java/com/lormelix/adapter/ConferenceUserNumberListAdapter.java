/*
 * Feeds conference members into conference_communicate_gridview_item cells that show a portrait, a
 * name, a call status text and an action button. The button's label and action depend on the
 * member status and on setInCall, and each click hands a DIAL or HANGUP type with the member
 * number to the optional OnConfMemberSelectedEventListener. The number and type travel in the
 * button tag as a two-string array, read back by the shared click listener. Without a listener, or
 * for the first row, the button is hidden.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.conference.core.ConfMemberStatus;
import com.lormelix.contacts.CloudContact;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;

import java.util.List;

public class ConferenceUserNumberListAdapter extends BaseAdapter {

    /*
     * Data
     */
    private final Context	    context;
    private final List<GroupMember>	    list;
    private final OnConfMemberSelectedEventListener dialListener;
    /**
     * Status labels indexed by ConfMemberStatus.toInteger(), so the conferencememberstatus array
     * needs an entry for each status value that is shown.
     */
    private final String[] 	memberStatusArray;
    private final int GRIDVIEW_HEIGHT=180;
	/**
	 * Only changes the label for statuses other than QUIT, RING, TALK and READY; setInCall does
	 * not redraw, so rows pick up the new value when next bound.
	 */
	private boolean isInCall=false;
	
    public ConferenceUserNumberListAdapter(Context context, List<GroupMember> list, OnConfMemberSelectedEventListener listener) {
	super();
	this.context = context;
	this.list = list;
	this.dialListener = listener;
	memberStatusArray = context.getResources().getStringArray(R.array.conferencememberstatus);
    }

    public ConferenceUserNumberListAdapter(Context context, List<GroupMember> list) {
	this(context, list, null);
    }
    
    public void setInCall (boolean isInCall){
    	this.isInCall=isInCall;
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
	return position;
    }
    
    
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is the String[]{type name, member number} set in getView; valueOf turns the
			// name back into the enum constant.
			String[] member = (String[]) v.getTag();

			if (dialListener != null) {
				dialListener.OnConfMemberSelected(
						OnConfMemberSelectedEventListener.MEMBER_SELECTEDTYPE_ENUM.valueOf(member[0]),
						member[1]);
			}

		}
	};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	if (convertView == null) {
	    convertView = View.inflate(this.context, R.layout.conference_communicate_gridview_item, null);
	    holder = new ViewHolder();
	    holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_icon);
	    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
	    holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
	    holder.button = (TextView) convertView.findViewById(R.id.button);
	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	GroupMember groupMember = this.list.get(position);

	long contactId = groupMember.getContactId();
	String protraitUrl = groupMember.getPortraitThumbnailUrl();

	// The placeholder is set first so a recycled cell does not keep the previous member's portrait
	// while the new one loads.
	holder.iv_portrait.setTag(contactId);
	holder.iv_portrait.setImageBitmap(null);
	holder.iv_portrait.setImageResource(R.drawable.bg_head);

	if (TextUtils.isEmpty(protraitUrl)) {
	    if (contactId > 0) {
		ImageLoaderWrapper.loadAddressBookImage(context, (int)contactId, holder.iv_portrait);
	    }else{
		// No contact id: the member number is not a contact id, so the placeholder stays.
	    }
	}
	else {
	    ImageLoaderWrapper.loadHeadPortrait(context, protraitUrl, holder.iv_portrait);
	}

	if (contactId > 0) {
	    CloudContact contact = PhoneBookUtils.getContactByContactId(context,contactId);
	    if (contact != null) {
		holder.tvName.setText(contact.getUsername());
	    }
	    else {
		holder.tvName.setText(groupMember.getMemberName());
	    }
	}
	else {
	    holder.tvName.setText(groupMember.getMemberName());
	}

	// NONE hides the status text; other statuses look up their label, e.g. a status whose
	// toInteger() is 2 shows the third array entry.
	if (groupMember.getStatus()==ConfMemberStatus.NONE) {
	    holder.tvStatus.setVisibility(View.INVISIBLE);
	}
	else {
		String memberStatus = this.memberStatusArray[groupMember.getStatus().toInteger()];
	    holder.tvStatus.setVisibility(View.VISIBLE);
	    holder.tvStatus.setText(memberStatus);
	}
	// Buttons need a listener and skip position 0. QUIT shows the dial label and RING or TALK the
	// hang-up label with HANGUP; READY hides the button; any other status shows the dial label
	// during a call or "call" outside one, all with DIAL.
	if (dialListener != null && position>0) {
		holder.button.setVisibility(View.VISIBLE);
		OnConfMemberSelectedEventListener.MEMBER_SELECTEDTYPE_ENUM selectType=OnConfMemberSelectedEventListener.MEMBER_SELECTEDTYPE_ENUM.DIAL;
		if(groupMember.getStatus() == ConfMemberStatus.QUIT ){
			holder.button.setText("拨打");
		}else if (groupMember.getStatus() == ConfMemberStatus.RING || groupMember.getStatus() == ConfMemberStatus.TALK) {
			holder.button.setText("挂断");
			selectType=OnConfMemberSelectedEventListener.MEMBER_SELECTEDTYPE_ENUM.HANGUP;
		} else if (groupMember.getStatus() == ConfMemberStatus.READY) {
			holder.button.setVisibility(View.INVISIBLE);
		} else {
			if(isInCall){
				 holder.button.setText("拨打");
			} else {
				 holder.button.setText("call");
			}
		}
		holder.button.setOnClickListener(onClickListener);
		// Set on every bind, including the hidden READY button, so the tag always matches this
		// row's member and chosen type.
		holder.button.setTag(new String[]{selectType.toString(),groupMember.getMemberNumber()});	
	} else {
		holder.button.setText("call");
		holder.button.setVisibility(View.INVISIBLE);
	}

	return convertView;
    }

    static class ViewHolder {
	ImageView iv_portrait;
	TextView tvName;
	TextView tvStatus;
	TextView button;
    }

    public interface OnConfMemberSelectedEventListener {
	/**
	 * REMOVE is declared, but getView only ever tags buttons with DIAL or HANGUP.
	 */
	enum MEMBER_SELECTEDTYPE_ENUM {DIAL,HANGUP,REMOVE};
	public void OnConfMemberSelected(MEMBER_SELECTEDTYPE_ENUM type,String membernum);
    }

}
