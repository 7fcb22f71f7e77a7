/*
 * Reads every row of a category cursor into objects, splits them into pages of eight and supplies
 * them to views that each hold a grid. The constructor drains the cursor once through initLists.
 * bindView then always binds the first page, reusing the grid's existing adapter or creating one.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lormelix.R;
import com.lormelix.bo.MerchantCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewFlowCursorAdapter extends CursorAdapter{
	/**
	 * Page count, rounded up: 17 rows give 17 / 8 = 2 with remainder 1, so 3 pages.
	 */
	private int pages = 0;
	private List<ArrayList<MerchantCategoryInfo>> lists = new ArrayList<ArrayList<MerchantCategoryInfo>>();
	private View.OnClickListener onClickListener;
	public ViewFlowCursorAdapter(Context context, Cursor c,View.OnClickListener onClickListener) {
		super(context, c);
		this.onClickListener=onClickListener;
		initLists(c);
	}
	
	private void initLists(Cursor c) {

		if (c != null) {
			try {
				int indexcode = c.getColumnIndex("code");
				int indexname = c.getColumnIndex("name");
				int indexicon = c.getColumnIndex("icon");
				List<MerchantCategoryInfo> merchantCategoryInfo = new ArrayList<>();
				// Advances from the cursor's current position, so the cursor is left after its
				// last row once this loop ends.
				while (c.moveToNext()) {
					MerchantCategoryInfo merchantCategoryInfos = new MerchantCategoryInfo();
					merchantCategoryInfos.setCode(c.getString(indexcode));
					merchantCategoryInfos.setName(c.getString(indexname));
					merchantCategoryInfos.setIcon(c.getString(indexicon));
					merchantCategoryInfo.add(merchantCategoryInfos);
				}

				int pageSize = 8;
				int totalCount = merchantCategoryInfo.size();
				// An exact multiple needs no extra page: 16 rows give exactly 2 pages.
				if (totalCount % pageSize == 0) {
					pages = totalCount / pageSize;
				} else {
					pages = totalCount / pageSize + 1;
				}
				for (int i = 1; i <= pages; i++) {
					lists.add(getCurrentPageList(i, merchantCategoryInfo));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private ArrayList<MerchantCategoryInfo> getCurrentPageList(int page, List<MerchantCategoryInfo> dataLists){
		ArrayList<MerchantCategoryInfo> list = new ArrayList<MerchantCategoryInfo>();
		if (dataLists != null && dataLists.size() > 0) {
			int pageSize = 8;
			int totalCount = dataLists.size();
			int pageIndex = page;
			// Page numbers start at 1. Page 3 of 17 items gives fromIndex 16 and toIndex 24, which
			// is clipped to 17, so the page holds one item.
			int fromIndex = (pageIndex - 1) * pageSize;
			int toIndex = fromIndex + pageSize;
			if (toIndex > totalCount) {
				toIndex = totalCount;
			}
			for (int i = fromIndex; i < toIndex; i++) {
				list.add(dataLists.get(i));
			}
		}
		return list;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ArrayList<MerchantCategoryInfo> memos = lists.get(0);
		GridView gridView = (GridView) view.findViewById(R.id.mer_category_gridview);
		// The cast expects any adapter already on the grid to be a MerchantCategoryAdapter, as set
		// below.
		MerchantCategoryAdapter adapter = (MerchantCategoryAdapter) gridView.getAdapter();
		if (adapter==null) {
			adapter=new MerchantCategoryAdapter(context, memos);
			gridView.setAdapter(adapter);
		}else{
			adapter.setDate(memos);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		// Inflated with no parent. bindView fills its grid afterwards.
		View view = View.inflate(arg0, R.layout.merchant_category_gridview,
				null);

		return view;
	}
}
