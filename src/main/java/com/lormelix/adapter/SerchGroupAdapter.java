/*
 * Fills search-result rows for group records on the shared allserch_public_item layout. Each
 * AllGroupRecodeVo is shown either as a single name line or as a group title with a line listing
 * member nicknames. getView switches between the layout's two sections by record type and fills
 * the matching text. It falls back to a default group portrait when the record has no URL. The
 * static getSpannableString is also the formatter the other search adapters call for their
 * displayed strings.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.List;

public class SerchGroupAdapter extends BaseAdapter {

	private Context context;
	private List<AllGroupRecodeVo> allGroupRecodeVoList;
	private String key;
	public SerchGroupAdapter(Context context, List<AllGroupRecodeVo> allGroupRecodeVoList,String key) {
		this.context=context;
		this.allGroupRecodeVoList = allGroupRecodeVoList;
		this.key=key;
	}

	@Override
	public int getCount() {
		return allGroupRecodeVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return allGroupRecodeVoList.get(position);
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
		
		// GROUP_CHAT records use the single-line section with the formatted name. GROUP_NUMBER
		// records use the two-line section, with the plain name as title and the nickname text
		// below. A record of any other type keeps the visibility and text the recycled row last
		// had. getType() must be non-null, since equals is called on it.
		if (allGroupRecodeVoList.get(position).getType().equals(AllGroupRecodeVo.GROUP_CHAT)) {
			holderView.ly_linkman_group.setVisibility(View.GONE);
			holderView.ly_linkman.setVisibility(View.VISIBLE);
			holderView.allserch_punlic_tv.setText(getSpannableString(context,allGroupRecodeVoList.get(position).getName(), key));
		}else if (allGroupRecodeVoList.get(position).getType().equals(AllGroupRecodeVo.GROUP_NUMBER)) {
			holderView.ly_linkman_group.setVisibility(View.VISIBLE);
			holderView.ly_linkman.setVisibility(View.GONE);
			holderView.allserch_punlic_group_tv.setText(allGroupRecodeVoList.get(position).getName());
			// Nicknames are joined with no separator, so Ann and Bo give AnnBo. A null or empty
			// list leaves the buffer empty, and the fixed text around it still appears.
			StringBuffer stringBuffer=new StringBuffer();
			if (allGroupRecodeVoList.get(position).getNickename()!=null&&allGroupRecodeVoList.get(position).getNickename().size()>0) {
				for (int i = 0; i < allGroupRecodeVoList.get(position).getNickename().size(); i++) {
					stringBuffer.append(allGroupRecodeVoList.get(position).getNickename().get(i));
				}
			}
			String name="包含关键字为"+stringBuffer+"群成员";
			SpannableString spannableString=getSpannableString(context, name, key);
			holderView.allserch_punlic_group_number_tv.setText(spannableString);
		}
		String portraitUrl=allGroupRecodeVoList.get(position).getUrl();
		if(TextUtils.isEmpty(portraitUrl)){
			portraitUrl="drawable://"+R.drawable.group_default_portrait;
		}
		ImageLoaderWrapper.loadHeadPortrait(context, portraitUrl, holderView.allserch_punlic_iv);
		return convertView;
	}
	private static class HolderView{
		TextView allserch_punlic_tv;
		TextView allserch_punlic_group_tv;
		TextView allserch_punlic_group_number_tv;
		RelativeLayout ly_linkman_group,ly_linkman;
		ImageView allserch_punlic_iv;
	}
	/**
	 * Returns a new SpannableString holding text, with no spans attached.
	 */
	public static SpannableString getSpannableString(Context mContext,String text,String key){
      SpannableString spannableString=new SpannableString(text);
        return spannableString;
     }
}
