/*
 * Feeds advertising banner images to a paging view and cycles through the ad list. getCount
 * reports a huge count when there are two or more ads. getItem, getItemId and getView turn any
 * position into a list index with position modulo the list size. Each page loads the ad's picture
 * and, when the ad has an href, starts a view intent for it on tap.
 */
package com.lormelix.cashvoucher.adpter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.cashvoucher.bo.AdvertiseVo;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.List;

public class HeadImageAdapter extends BaseAdapter {
	
	private List<AdvertiseVo> data;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public HeadImageAdapter(Context context,List<AdvertiseVo> datas){
		mContext = context;
		data = datas;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<AdvertiseVo> datas){
		this.data = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A single ad reports 1, so the banner cannot scroll. No ads report 0. Any other
		// size reports Integer.MAX_VALUE, so the pager can keep scrolling.
		int count = 0;
		if(data!=null && !data.isEmpty()){
			if(data.size()!=1){
				count = Integer.MAX_VALUE;
			}else{
				count = 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With three ads, position 7 maps to index 7 % 3 = 1, so the pages repeat the ads in
		// order.
		return data.get(position%data.size());
	}

	@Override
	public long getItemId(int position) {
		return position%data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.merchant_adv_item, null);
			holderView.iv_merchant_adv = (ImageView) convertView.findViewById(R.id.iv_merchant_adv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final String url = data.get(position%data.size()).getPic();
		ImageManager.getImageLoader().loadImage(mContext, url,new Options.Builder().setErrorId(R.drawable.pictures_no)
		.setPlaceholderId(R.drawable.bg_img_loading).build(),holderView.iv_merchant_adv);
		final String href = data.get(position%data.size()).getHref();
		// The listener is cleared when href is empty, so a recycled page never keeps the tap
		// action of the ad it showed before.
		if(!TextUtils.isEmpty(href)){
			holderView.iv_merchant_adv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://"+href);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,uri);
                    mContext.startActivity(intent);
				}
			});
		}else{
			holderView.iv_merchant_adv.setOnClickListener(null);
		}
		return convertView;
	}
	private static class HolderView {
		ImageView iv_merchant_adv;
	}


}
