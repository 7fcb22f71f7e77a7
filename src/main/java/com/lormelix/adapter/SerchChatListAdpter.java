/*
 * Fills search-result rows for the messages of one chat on the shared allserch_public_item layout,
 * showing only its group section. The caller passes the message list and one key, portrait URL and
 * name to the constructor, and getView uses them for every row. Each row pairs a single message's
 * content, run through SerchGroupAdapter.getSpannableString, with the list-wide title and
 * portrait. Row views are recycled through a HolderView kept as the view's tag, so child views are
 * looked up only when a row is first inflated.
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
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.XMPPMessage;

import java.util.List;

public class SerchChatListAdpter extends BaseAdapter {

	/**
	 * Set once in the constructor and shared by every row: name is the title, url the portrait,
	 * and key goes to the text formatter.
	 */
	private String key,url,name;
	private Context context;
	private List<XMPPMessage> xmppMessageList;
	public SerchChatListAdpter(Context context, List<XMPPMessage> xmppMessageList, String key,
			String url,String name) {
		this.context=context;
		this.xmppMessageList = xmppMessageList;
		this.key=key;
		this.url=url;
		this.name=name;
	}

	@Override
	public int getCount() {
		return xmppMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return xmppMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.allserch_public_item,
					null);
			holderView.allserch_punlic_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_tv);
			holderView.allserch_punlic_group_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_group_tv);
			holderView.allserch_punlic_group_number_tv = (TextView) convertView
					.findViewById(R.id.allserch_punlic_group_number_tv);
			holderView.ly_linkman_group=(RelativeLayout)convertView.findViewById(R.id.ly_linkman_group);
			holderView.ly_linkman=(RelativeLayout)convertView.findViewById(R.id.ly_linkman);
			holderView.allserch_punlic_iv=(ImageView)convertView.findViewById(R.id.allserch_punlic_iv);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		holderView.ly_linkman.setVisibility(View.GONE);
		holderView.ly_linkman_group.setVisibility(View.VISIBLE);
		holderView.allserch_punlic_group_tv.setText(name);
		// From here on, name means this message's content, shadowing the field shown as the title
		// just above.
		String name=xmppMessageList.get(position).getContent();
		holderView.allserch_punlic_group_number_tv.setText(SerchGroupAdapter.getSpannableString(context, name, key));
		ImageLoaderWrapper.loadHeadPortrait(context, url, holderView.allserch_punlic_iv);
		return convertView;
	}
	private static class HolderView{
		TextView allserch_punlic_tv;
		TextView allserch_punlic_group_tv;
		TextView allserch_punlic_group_number_tv;
		RelativeLayout ly_linkman_group,ly_linkman;
		ImageView allserch_punlic_iv;
	}
}
