/*
 * Fills search-result rows for contacts on the shared allserch_public_item layout, showing its
 * contact section and hiding its group section. Each CloudContact's username goes through
 * SerchGroupAdapter.getSpannableString with the search key. Its thumbnail portrait URL is handed
 * to ImageLoaderWrapper. Row views are recycled through a HolderView stored in the view's tag, so
 * lookups happen only when a row is first inflated.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.contacts.CloudContact;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.List;

public class SerchContactAdapter extends BaseAdapter {

	private Context context;
	private List<CloudContact> contacts;
	private String key;

	public SerchContactAdapter(Context context, List<CloudContact> contacts,
			String key) {
		this.contacts = contacts;
		this.context = context;
		this.key = key;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView = null;
		// With no view to reuse, the row is inflated without a parent and its child views are
		// cached in a new holder attached as the tag. Otherwise the tag set here is read back.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.allserch_public_item, null);
			holderView.allserch_punlic_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_tv);
			holderView.allserch_punlic_group_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_group_tv);
			holderView.allserch_punlic_group_number_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_group_number_tv);
			holderView.ly_linkman_group = (RelativeLayout) convertView
					.findViewById(R.id.ly_linkman_group);
			holderView.ly_linkman = (RelativeLayout) convertView
					.findViewById(R.id.ly_linkman);
			holderView.allserch_punlic_iv = (ImageView) convertView
					.findViewById(R.id.allserch_punlic_iv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Visibility is set on every bind, not only at inflation, so a row's state never depends
		// on what a recycled view last displayed.
		holderView.ly_linkman.setVisibility(View.VISIBLE);
		holderView.ly_linkman_group.setVisibility(View.GONE);
		holderView.allserch_punlic_tv.setText(SerchGroupAdapter
				.getSpannableString(context, contacts.get(position)
						.getUsername(), key));
		ImageLoaderWrapper.loadHeadPortrait(context,
				contacts.get(position).getThumbPortraitUrl(),
				holderView.allserch_punlic_iv);
		return convertView;
	}

	private static class HolderView {
		TextView allserch_punlic_tv;
		TextView allserch_punlic_group_tv;
		TextView allserch_punlic_group_number_tv;
		RelativeLayout ly_linkman_group, ly_linkman;
		ImageView allserch_punlic_iv;
	}

}
