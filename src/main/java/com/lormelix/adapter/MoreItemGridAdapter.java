/*
 * Feeds a grid of menu entries, each a map holding a 'text' label and an 'icon' drawable resource
 * id, and picks two or three grid columns from the starting item count. addHiddenItemName removes
 * entries by label, and a small badge appears on the union entry while the first-entry flag is
 * set. setListViewWidthBasedOnChildren makes a TextView square using the width measured on its
 * first layout, and caches that size in static fields shared by every instance, one per column
 * mode.
 */
package com.lormelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MoreItemGridAdapter extends BaseAdapter {

	final class ViewHolder {
		TextView tv;
		ImageView iv;
	}

	/**
	 * Cached square layout params for the 2- and 3-column modes; because they are static, the
	 * first measured size is reused by all adapters and all later calls.
	 */
	private static ViewGroup.LayoutParams PARAMS_COLUMNS_2 = null;
	private static ViewGroup.LayoutParams PARAMS_COLUMNS_3 = null;

	private Context context;
	private ArrayList<HashMap<String, Object>> dataList;
	private List<String> hiddenItemNames;
	private GridView gv_item_msg_imgs;
	private boolean isColumns2; //是否是2列
	/**
	 * When true, getView shows the badge on the entry whose icon is tab_more_union; the setter
	 * does not refresh the grid, so visible rows change only on the next bind.
	 */
	private boolean isFirstInToEunion; //是否为第一次进入积分联盟

	public void setFirstInToEunion(boolean firstInToEunion){
		isFirstInToEunion = firstInToEunion;
	}

	public MoreItemGridAdapter(Context context, ArrayList<HashMap<String, Object>> dataList, GridView gv_item_msg_imgs) {
		this.context = context;
		this.dataList = dataList;
		this.gv_item_msg_imgs = gv_item_msg_imgs;
		// The column count is fixed here from the initial size: 4 items or fewer give 2 columns,
		// and 5 or more give 3. Later removals do not change it.
		if (dataList.size() <= 4) {
			this.gv_item_msg_imgs.setNumColumns(2);
			isColumns2 = true;
		} else {
			this.gv_item_msg_imgs.setNumColumns(3);
			isColumns2 = false;
		}
		this.hiddenItemNames = new ArrayList<String>();
	}
	
	/**
	 * Removes from the caller's list every entry whose 'text' equals any name hidden so far, then
	 * refreshes the grid. Names accumulate, so each call rechecks all earlier ones.
	 */
	public void addHiddenItemName(String itemName){
		hiddenItemNames.add(itemName);
		for(int i=0;i<dataList.size();i++){
			HashMap<String, Object> map = dataList.get(i);
			for(String hiddenItemName : hiddenItemNames){
				if(map.containsKey("text") && hiddenItemName.equals(map.get("text"))){
					// Stepping i back after a removal makes the loop re-examine the entry that
					// shifted into index i; e.g. hiding B from [A, B, C] removes index 1, and the
					// next pass checks C at index 1.
					dataList.remove(i);
					i--;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tab_more, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_more_item);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = dataList.get(position);
		holder.tv.setText((String) map.get("text"));
		// The icon entry must be an Integer resource id, and it is drawn above the label.
		holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) map.get("icon"), 0, 0);

		// The badge is reset to GONE on every other row so a recycled view does not keep it.
		if(R.drawable.tab_more_union == (Integer) map.get("icon") && isFirstInToEunion){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.GONE);
		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	public void setListViewWidthBasedOnChildren(final TextView imgView) {
		if (isColumns2 && PARAMS_COLUMNS_2 != null) {
			imgView.setLayoutParams(PARAMS_COLUMNS_2);
			return ;
		} else if (!isColumns2 && PARAMS_COLUMNS_3 != null) {
			imgView.setLayoutParams(PARAMS_COLUMNS_3);
			return ;
		}
		
		ViewTreeObserver vto = imgView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					// The listener removes itself on its first callback so the sizing runs once;
					// below API 16 the older removal method is used.
					imgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					imgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				if (isColumns2) {
					if (PARAMS_COLUMNS_2 == null) {
						// The first view's own LayoutParams object becomes the cache, with its
						// height set to the measured width to make it square.
						PARAMS_COLUMNS_2 = imgView.getLayoutParams();
						PARAMS_COLUMNS_2.width = imgView.getMeasuredWidth();
						PARAMS_COLUMNS_2.height = PARAMS_COLUMNS_2.width;
					}
					imgView.setLayoutParams(PARAMS_COLUMNS_2);
				} else {
					if (PARAMS_COLUMNS_3 == null) {
						PARAMS_COLUMNS_3 = imgView.getLayoutParams();
						PARAMS_COLUMNS_3.width = imgView.getMeasuredWidth();
						PARAMS_COLUMNS_3.height = PARAMS_COLUMNS_3.width;
					}
					imgView.setLayoutParams(PARAMS_COLUMNS_3);
				}
			}
		});
	}

	public ArrayList<HashMap<String, Object>> getDataList() {
		return dataList;
	}
}
