package com.lormelix.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer's contact search results: name and number of each ContactInfo. The typed digits are
 * coloured in the number when the contact matched by number (isNum), else the name is coloured
 * (it matched by its keypad digits).
 */
public class T9ContactSearchAdapter extends BaseAdapter {

	private static final String COLOR_TEXT = "<font color=\"" + "#0091ff" + "\">%1$s</font>";

	private final Context context;
	private List<ContactInfo> list;
	private String searchText;

	public T9ContactSearchAdapter(Context context, List<ContactInfo> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(list);
	}

	/**
	 * Shows a copy of list (none for null) with searchText as the typed digits, and refreshes. The
	 * copy lets the caller go on changing its own list.
	 */
	public void updateDataSet(List<ContactInfo> list, String searchText) {
		this.list = list == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(list);
		this.searchText = searchText;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contactnumber_search_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.linkman_text);
			holder.tv_number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactInfo contactInfo = list.get(position);
		String name = contactInfo.getName();
		String number = contactInfo.getPhoneNum();
		if (TextUtils.isEmpty(searchText)) {
			holder.tv_name.setText(name);
			holder.tv_number.setText(number);
		} else if (contactInfo.isNum()) {
			holder.tv_name.setText(name);
			holder.tv_number.setText(Html.fromHtml(number.replace(searchText,
					String.format(COLOR_TEXT, searchText))));
		} else {
			holder.tv_name.setText(Html.fromHtml(String.format(COLOR_TEXT,
					TextUtils.htmlEncode(name == null ? "" : name))));
			holder.tv_number.setText(number);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_number;
	}
}
