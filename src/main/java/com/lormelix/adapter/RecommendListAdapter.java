/*
 * Lists numbers from the given list, showing each with a name found in the phone book when there
 * is one. The constructor starts a background thread that looks up every number and stores found
 * names in a shared map. getView reads that map and falls back to the bare number. When at least
 * one name is found, the handler posts notifyDataSetChanged so rows redraw with names.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.contacts.CloudContact;
import com.lormelix.util.PhoneBookUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The numbers I referred, each with its phone book name when it is saved there. Names are looked
 * up off the main thread and the list is refreshed through the given handler.
 */
public class RecommendListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> recommendList;
	private final Handler handler;
	/**
	 * Synchronized because the worker thread writes while the handler's thread reads in getView.
	 */
	private final Map<String, String> names = Collections.synchronizedMap(new HashMap<String, String>());

	public RecommendListAdapter(Context context, ArrayList<String> recommendList, Handler handler) {
		this.context = context;
		this.recommendList = recommendList;
		this.handler = handler;
		// The lookup starts at once, so rows drawn before it finishes show only numbers.
		loadNames();
	}

	private void loadNames() {
		// The worker walks a copy, so later changes to recommendList don't disturb its loop;
		// numbers added afterwards are never looked up.
		final ArrayList<String> numbers = new ArrayList<String>(recommendList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String number : numbers) {
					CloudContact contact = PhoneBookUtils.getContactByPhoneNum(context, number);
					// Numbers with no contact, or a contact without a username, get no entry and
					// keep showing the number.
					if (contact != null && contact.getUsername() != null) {
						names.put(number, contact.getUsername());
					}
				}
				// With no names found there is nothing new to show, so no refresh is posted.
				if (!names.isEmpty()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the handler's thread, which must be the one that owns the
							// list view.
							notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public int getCount() {
		return recommendList != null ? recommendList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the number row; the check box and letter header are not needed here.
			convertView = View.inflate(context, R.layout.contactnumber_choose_item, null);
			convertView.findViewById(R.id.cb_is_invite).setVisibility(View.GONE);
			convertView.findViewById(R.id.linkman_title_layout).setVisibility(View.GONE);
			convertView.findViewById(R.id.linkman_title).setVisibility(View.GONE);
			holder.tv_name = (TextView) convertView.findViewById(R.id.linkman_text);
			holder.tv_number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String number = recommendList.get(position);
		String name = names.get(number);
		// Until its name arrives, a number fills both the name and number fields.
		holder.tv_name.setText(name != null ? name : number);
		holder.tv_number.setText(number);
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_name;
		TextView tv_number;
	}
}
