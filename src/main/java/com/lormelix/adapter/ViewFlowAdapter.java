/*
 * Splits merchant categories into pages of eight and serves each page as one item, whose view is a
 * GridView backed by MerchantCategoryAdapter. initLists builds the page lists, updateData rebuilds
 * them and notifies, and getView inflates or refills one grid per page. The adapter also listens
 * for taps on every grid it fills. A tap opens MerchantActivity for the tapped category, with the
 * region code and name taken from the hosting MerchantTabActivity.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lormelix.R;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.tab.MerchantTabActivity;
import com.lormelix.ui.MerchantActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按每页8个分页显示商家分类
 */
public class ViewFlowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds one inner list per page, in page order, so getCount returns the page count.
     */
    private List<ArrayList<MerchantCategoryInfo>> lists = new ArrayList<ArrayList<MerchantCategoryInfo>>();
    private String OrginalName;
    private String OrginalCode;
    public ViewFlowAdapter(Context context, List<MerchantCategoryInfo>  datas, String OrginalCode, String OrginalName) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.OrginalCode = OrginalCode;
        this.OrginalName=OrginalName;
        initLists(datas);
    }

    /**
     * Old pages are cleared before rebuilding because initLists only appends; the adapter then
     * notifies so the host view redraws.
     */
    public void updateData(List<MerchantCategoryInfo>  memoBeanList) {
        if (lists != null) {
            lists.clear();
        }
        initLists(memoBeanList);
        notifyDataSetChanged();
    }

    private void initLists(List<MerchantCategoryInfo>  datas) {
        if (datas != null) {
            int totalCount = datas.size();
            int pages = 0;
            // The page count rounds up: 19 categories give 19/8+1 = 3 pages, 16 give 2, and none
            // give 0.
            if (totalCount % 8 == 0) {
                pages = totalCount / 8;
            } else {
                pages = totalCount / 8 + 1;
            }
            for (int i = 1; i <= pages; i++) {
                lists.add(getCurrentPageList(i, datas));
            }
        }
    }

    private ArrayList<MerchantCategoryInfo> getCurrentPageList(int page, List<MerchantCategoryInfo>  dataLists) {
    	ArrayList<MerchantCategoryInfo> list = new ArrayList<MerchantCategoryInfo>();
        if (dataLists != null && dataLists.size() > 0) {
            int totalCount = dataLists.size();
            // Pages are 1-based. Page 3 of 19 items starts at 16, and its end of 24 is clamped to
            // 19, so it holds 3 items.
            int start = (page - 1) * 8;
            int end = start + 8;
            if (end > totalCount) {
                end = totalCount;
            }
            for (int i = start; i < end; i++) {
                list.add(dataLists.get(i));
            }
        }
        return list;
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
    	 // The grid is inflated only when no view is passed in; a passed-in view is filled again
    	 // with this page's categories.
    	 if (view == null) {
             view = inflater.inflate(R.layout.merchant_category_gridview, null);
    	 }
        ArrayList<MerchantCategoryInfo> memos = lists.get(position);
        GridView gView = (GridView) view.findViewById(R.id.mer_category_gridview);
        gView.setOnItemClickListener(this);
        // A grid that already has an adapter is reused: it gets this page's list and a refresh
        // instead of a new adapter. A new grid gets a transparent selector, so a tapped cell shows
        // no highlight.
        MerchantCategoryAdapter adapter = (MerchantCategoryAdapter) gView.getAdapter();
        if (adapter == null) {
            adapter = new MerchantCategoryAdapter(context,memos);
            gView.setSelector(new ColorDrawable(0));
            gView.setAdapter(adapter);
        } else {
            adapter.setDate(memos);
            adapter.notifyDataSetChanged();
        }
    	 
    	 
        return view;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent is the grid that was tapped, so the item comes from that page's
		// MerchantCategoryAdapter.
		MerchantCategoryInfo memo=(MerchantCategoryInfo) parent.getItemAtPosition(position);
      	
  		// The adapter's context must be a MerchantTabActivity, or this cast throws
  		// ClassCastException. Region values are read at tap time.
  		MerchantTabActivity merchantTabActivity = (MerchantTabActivity) context;
  		String regionCode=merchantTabActivity.getRegionCode();
  		String regionName=merchantTabActivity.getRegionName();
  		
  		
  		Intent intent = new Intent(context,MerchantActivity.class);
  		intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_CODE, memo.getCode());
  		intent.putExtra(MerchantActivity.MERCHANT_CATAGROY_CONUTROY_NAME, memo.getName());
  		intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_CODE, regionCode);
  		intent.putExtra(MerchantActivity.MERCHANT_ORGINAL_TYPE_NAME, regionName);
  		context.startActivity(intent );
		
	}
}
