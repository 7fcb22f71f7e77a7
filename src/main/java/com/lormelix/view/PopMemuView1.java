/*
 * A dropdown PopupWindow around a ListView that wraps its content in both directions and neither
 * dims the window nor has a dismiss listener. The context has to be an Activity. After setData
 * installs its adapter, it sizes the list to its widest item at defautZoom. The show and toggle
 * methods pass the stored offsets through as pixels.
 */
package com.lormelix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormelix.R;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.adapter.NearbyMoreSelectListAadpter;

import java.util.HashMap;
import java.util.List;

//弹出窗口显示下拉列表布局
public class PopMemuView1
{
    private Context mContext;
    private View viewoff;
    private int xoff = 0;
    private int yoff = 0;
    /**
     * Scale factor setData passes to the width calculation; 1.0 keeps the measured width.
     */
    private float defautZoom = 1.0f;
    private BaseAdapter moreAdapter;
    private ListView lv_more_selcet;
    private PopupWindow popMemu;
    private View contentView;

    public PopMemuView1(Context context)
    {
        this.mContext = context;
        // With a null parent, layout params from the layout's root are not applied; the window
        // size comes from the PopupWindow constructor.
        contentView =((Activity)mContext).getLayoutInflater().inflate(R.layout.popmemu_more_listview, null);
        lv_more_selcet = (ListView) contentView.findViewById(R.id.lv_more_select);
        popMemu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMemu.setFocusable(true);
        popMemu.setTouchable(true);
        popMemu.setOutsideTouchable(true);
        // A non-null background drawable lets outside touches dismiss the popup on platform
        // versions that need one.
        popMemu.setBackgroundDrawable(new BitmapDrawable());
        popMemu.getContentView().setFocusableInTouchMode(true);
        popMemu.getContentView().setFocusable(true);

        popMemu.getContentView().setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the first down press of Menu closes the popup; repeats and releases return
                // false.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    dismissMenu();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置adapter
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter)
    {
        lv_more_selcet.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        lv_more_selcet.setOnItemClickListener(onItemClickListener);
    }

    public ListView getListView()
    {
        return this.lv_more_selcet;
    }

    public void setData(List<HashMap<String, Object>> dataList)
    {
        moreAdapter = new NearbyMoreSelectListAadpter(mContext, dataList);
        lv_more_selcet.setAdapter(moreAdapter);
        // Has to run after setAdapter, because the width calculation reads the adapter from the
        // list and returns early when there is none.
        setListViewWidthBasedOnChildren(lv_more_selcet, defautZoom);
    }

    public void setNameData(String[] dataList)
    {
        // Unlike setData, this leaves the list width as it was.
        moreAdapter = new MoreSelectListAdapter(mContext, dataList);
        lv_more_selcet.setAdapter(moreAdapter);
    }

    public void dismissMenu()
    {
        if (popMemu.isShowing())
        {
            popMemu.dismiss();
        }
    }

    /**
     * Has to be called before any show, because both show paths use viewoff as the anchor.
     */
    public void setXYoff(View view, int x, int y)
    {
        viewoff = view;
        xoff = x;
        yoff = y;
    }

    public void showAsDropDown()
    {
        popMemu.showAsDropDown(viewoff, xoff, yoff);
    }

    /**
     * Flips between shown and dismissed, and passes the offsets as pixels unchanged.
     */
    public void changeShowStatus()
    {
        if (popMemu.isShowing())
        {
            popMemu.dismiss();
        }
        else
        {
            popMemu.showAsDropDown(viewoff, xoff, yoff);
        }
    }

    public PopupWindow getPopupWindow()
    {
        return this.popMemu;
    }

    public BaseAdapter getAdapter()
    {
        return this.moreAdapter;
    }

    /* 
     * 重新计算ListView的宽度 
     */  
     public void setListViewWidthBasedOnChildren(ListView listView, float zoom) {  
         // 获取ListView对应的Adapter  
         ListAdapter listAdapter = listView.getAdapter();   
     // With no adapter installed the method returns and leaves the layout unchanged.
     if (listAdapter == null) {  
              
                  return;  
              }  
  
         // 不限制尺寸测量ListView本身的宽度  
         int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
         int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
         listView.measure(w, h);  
         int maxWidth = 0;
         // Each item is built without a recycled view and measured without limits, and the widest
         // one is kept.
         for (int i = 0; i < listAdapter.getCount(); i++) {
             View listItem = listAdapter.getView(i, null, listView);
             listItem.measure(w, h);
             maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
         }
         // Adds the list's horizontal padding to the widest item's width.
         maxWidth += listView.getPaddingLeft() + listView.getPaddingRight();
         // The widest item, measured unconstrained, gives the content width, scaled by zoom: 150 px
         // at zoom 1.0 stays 150 px. With no adapter the method returns without change.
         int widthV = Math.round(Math.max(maxWidth, listView.getMeasuredWidth()) * zoom);  
  
         // 获取ListView的布局参数  
         ViewGroup.LayoutParams params = listView.getLayoutParams();  
  
         // Only the width is replaced; the height stays as it was.
         params.width = widthV;  
  
         // 将计算出的参数设置给listView  
         listView.setLayoutParams(params);  
     }  
    
}
