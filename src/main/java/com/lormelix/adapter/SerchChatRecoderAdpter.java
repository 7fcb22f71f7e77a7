/*
 * Fills search-result rows for chat records, one row per ChatRecodeVo, on the shared
 * allserch_public_item layout with only its group section visible. For each record, getView picks
 * a portrait and shows the record name or an unknown-name string. It then shows either a count of
 * the record's messages or the single message's content run through
 * SerchGroupAdapter.getSpannableString. Row views are recycled through a HolderView kept in the
 * view's tag.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.ChatRecodeVo;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.XMPPMessage;

import java.util.List;

public class SerchChatRecoderAdpter extends BaseAdapter {

	private Context context;
	private List<ChatRecodeVo> chatRecodeVoList;
	private String key;
	public SerchChatRecoderAdpter(Context context,  List<ChatRecodeVo> chatRecodeVoList,
			String key) {
		this.context=context;
		this.chatRecodeVoList = chatRecodeVoList;
		this.key=key;
	}

	@Override
	public int getCount() {
		return chatRecodeVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRecodeVoList.get(position);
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
		String portrait=chatRecodeVoList.get(position).getUrl();
		if (chatRecodeVoList.get(position).getXmppMessageList()!=null) {
			if (!TextUtils.isEmpty(((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getGroupId())) {
				if (TextUtils.isEmpty(chatRecodeVoList.get(position).getUrl())) {
					portrait="drawable://"+R.drawable.group_default_portrait;
				}else{
					portrait=chatRecodeVoList.get(position).getUrl();
				}
			}
		}else{
			portrait=chatRecodeVoList.get(position).getUrl();
		}
	
		// Checked last, so it overrides whichever portrait was chosen above.
		if ("10000".equals(chatRecodeVoList.get(position).getNumber())) {//号码10000使用应用图标
			portrait="drawable://"+R.drawable.icon;
		}
		holderView.ly_linkman_group.setVisibility(View.VISIBLE);
		holderView.ly_linkman.setVisibility(View.GONE);
		// A null or empty name shows the chat_unkonw string instead.
		holderView.allserch_punlic_group_tv.setText(TextUtils.isEmpty(chatRecodeVoList.get(position).getName())?context.getResources().getString(R.string.chat_unkonw):chatRecodeVoList.get(position).getName());
		// With several messages, the row shows reader_more_chat_recode filled with the list size,
		// so 4 messages fill in 4. With exactly one, it shows that message's content.
		if (chatRecodeVoList.get(position).getXmppMessageList().size()>1) {
			String name=context.getResources().getString(R.string.reader_more_chat_recode, chatRecodeVoList.get(position).getXmppMessageList().size());
			holderView.allserch_punlic_group_number_tv.setText(name);
		}else{
			String name=((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getContent();
			holderView.allserch_punlic_group_number_tv.setText(SerchGroupAdapter.getSpannableString(context, name, key));
		}
		
		ImageLoaderWrapper.loadHeadPortrait(context, portrait, holderView.allserch_punlic_iv);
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
