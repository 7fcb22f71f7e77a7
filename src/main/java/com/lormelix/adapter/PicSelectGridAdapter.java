package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelix.R;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.ArrayList;

public class PicSelectGridAdapter extends BaseAdapter {
	
	private Context context;
	private Boolean ISDELECTE = false;
	// 最大支持上传图片
	private final int MAX_SIZE  = 9;
	private ArrayList<String> dataList= new ArrayList<String>();

	public PicSelectGridAdapter(Context ctx, ArrayList<String> mList) {
		context = ctx;
		this.dataList = mList;
		if(dataList == null){
			dataList = new ArrayList<String>();
		}
		// With 3 paths the list becomes 4 entries ending in null; with 9 paths no add cell is
		// appended.
		if(dataList.size() < MAX_SIZE){
			this.dataList.add(null);
			ISDELECTE = true;
		}
		
	}
	
	public void addDataList(ArrayList<String> mList){
		if(mList != null){
			// The null is removed first so new paths can fill up to MAX_SIZE; for example, 7 paths
			// plus 4 new ones keep only 2, reaching 9 with no add cell.
			dataList.remove(null);
			for (int i = 0; i < mList.size(); i++) {
				if(dataList.size() < MAX_SIZE){
					dataList.add(mList.get(i));
				}
			}
			if(dataList.size() < MAX_SIZE){
				this.dataList.add(null);
			}
		}
		notifyDataSetChanged();
	}
	
	public void delData(int position){
		if(dataList != null && dataList.size() > position){
			// A path in the last slot means the list was full, so the add cell is appended before
			// removing; for example, 9 paths become 8 paths plus the null cell.
			if(dataList.get(dataList.size() - 1) != null){
				this.dataList.add(null);
				ISDELECTE = true;
			}
			dataList.remove(position);
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	/**
	 * 多的图标始终按最后一个占位
	 */
	public int getListCount(){
		if(dataList == null){
			return 0;
		}
		// Counts real paths only; for example, 4 entries ending in null give 3.
		return dataList.contains(null) ? dataList.size()-1 : dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_pic_select_grid, null);
			viewHolder.imgView = (ImageView)view.findViewById(R.id.iv_item_grid);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String uri = dataList.get(pos);
		ImageManager.getImageLoader().loadImage(context, "file://" + uri,
				new Options.Builder().setErrorId(R.drawable.btn_add_img)
						.setPlaceholderId(R.drawable.btn_add_img)
						.build(), viewHolder.imgView);
		return view;
	}

	final class ViewHolder {
		ImageView imgView;
	}


	public ArrayList<String> getDataList(){
		ArrayList<String> imgs;
		// When the null is present, a copy without it is returned; otherwise the adapter's own
		// list itself is returned.
		if (dataList != null && dataList.contains(null)) {
			imgs = new ArrayList<String>(dataList);
			imgs.remove(null);
		} else {
			imgs = dataList;
		}
		return imgs;
	}

	/********
	 * 根据下标获取实体数据
	 */
	public String getAlbumPhotoInfo(int pos){
		// Returns null for an empty list, and the add cell also comes back as null.
		return (dataList==null || dataList.size() <= 0) ? null : dataList.get(pos);
	}
}
