/*
 * A PopupWindow holding a ListView, used as a dropdown menu. The context has to be an Activity,
 * because the constructor inflates through it and backgroundAlpha casts it to change the window
 * alpha. Callers fill the list with one of the adapter setters and set the anchor and offsets with
 * setXYoff. They then show the menu with showAsDropDown or one of the toggle methods. Any
 * dismissal runs the dismiss listener, which restores full window alpha, and the Menu key closes
 * the popup.
 */
package com.lormelix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormelix.R;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.adapter.NearbyMoreSelectListAadpter;
import com.lormelix.publicnumber.adapter.EUnionMoreSelectListAadpter;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.util.HashMap;
import java.util.List;

//弹出窗口显示下拉列表布局
public class PopMemuView
{
    private Context mContext;
    private View viewoff;
    private int xoff = 0;
    private int yoff = 0;
    private float defautZoom = 1.0f;
    private BaseAdapter moreAdapter;
    private ListView lv_more_selcet;
    private PopupWindow popMemu;
    private View contentView;

    /**
     * Width is in pixels or a LayoutParams constant; the height always wraps its content.
     */
    public PopMemuView(Context context, int width)
    {
        this.mContext = context;
        contentView =((Activity)mContext).getLayoutInflater().inflate(R.layout.nearby_more_listview, null);
        lv_more_selcet = (ListView) contentView.findViewById(R.id.lv_more_select);
        popMemu = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMemu.setFocusable(true);
        popMemu.setTouchable(true);
        popMemu.setOutsideTouchable(true);
        // A non-null background drawable lets touches outside the window dismiss it on platform
        // versions that need one.
        popMemu.setBackgroundDrawable(new BitmapDrawable());
        popMemu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The content view must be able to take focus in touch mode to receive the key events
        // handled below.
        popMemu.getContentView().setFocusableInTouchMode(true);
        popMemu.getContentView().setFocusable(true);

        popMemu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal path ends here, so a window dimmed by changeShowStatus returns
                // to full opacity.
                backgroundAlpha(mContext, 1f);
            }
        });

        popMemu.getContentView().setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the first down press of Menu closes the popup. Repeats and releases return
                // false, so those keys pass on.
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
	 * 更改搜索列表背景
	 * @param res
	 */
    public void changeListViewBackground(int res){
    	lv_more_selcet.setBackgroundResource(res);
    }

	/**
	 * 更改分隔符颜色
	 * @param drawable
	 */
	public void changeListViewDivider(Drawable drawable){
		lv_more_selcet.setDivider(drawable);
		// The divider height is fixed at 2 px, whatever the drawable's own size.
		lv_more_selcet.setDividerHeight(2);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Context context, float bgAlpha)
	{
	    // Casts the context to Activity. An alpha of 1 leaves the activity window opaque, and
	    // lower values make it more see-through.
	    WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    ((Activity)context).getWindow().setAttributes(lp);
	}

    /**
     * Delegates with WRAP_CONTENT, so the popup width follows its content.
     */
    public PopMemuView(Context context)
    {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    /**
     * Each data setter replaces moreAdapter, so getAdapter returns the most recent one. setAdapter
     * does not update that field.
     */
    public void setData(List<HashMap<String, Object>> dataList)
    {
        moreAdapter = new NearbyMoreSelectListAadpter(mContext, dataList);
        lv_more_selcet.setAdapter(moreAdapter);
    }
    
    public void setEunionData(List<HashMap<String, Object>> dataList)
    {
        moreAdapter = new EUnionMoreSelectListAadpter(mContext, dataList);
        lv_more_selcet.setAdapter(moreAdapter);
    }

    public void setNameData(String[] dataList)
    {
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
     * The offsets are stored raw and the anchor has to be set before any show call, because all
     * three show paths read viewoff.
     */
    public void setXYoff(View view, int x, int y)
    {
        viewoff = view;
        xoff = x;
        yoff = y;
    }

    public void showAsDropDown()
    {
        // Passes the offsets through unchanged as pixels.
        popMemu.showAsDropDown(viewoff, xoff, yoff);
    }

    public void changeShowStatus()
    {
        if (popMemu.isShowing())
        {Log.i("wwww", "mmm");
        	// The 0.1 alpha lasts only until dismiss runs the listener, which sets it back to 1.
        	backgroundAlpha(mContext, 0.1f);
            popMemu.dismiss();
        }
        else
        {
        	Log.i("www", "hhh");
        	// Dims the window to 0.6 before showing. Here the stored offsets go through
        	// ContextUtils.convertDIP2PX, unlike showAsDropDown.
        	backgroundAlpha(mContext, 0.6f);
            popMemu.showAsDropDown(viewoff, ContextUtils.convertDIP2PX(mContext, xoff), ContextUtils.convertDIP2PX(mContext, yoff));
        }
    }
    /**
     * Neither dims nor converts anything. The x position comes from the anchor's screen position,
     * and yoff is used as an absolute screen y, not as an offset from the anchor. xoff is ignored.
     */
    public void changeShowTopStatus()
    {
        if (popMemu.isShowing())
        {
            popMemu.dismiss();
        }
        else
        {
        	int[] location = new int[2];  
 		    viewoff.getLocationOnScreen(location); 
 		    Log.i("cdddddddd", "location1"+location[0]+"location2"+location[1]+"yoff"+yoff);
            popMemu.showAtLocation(viewoff, Gravity.NO_GRAVITY, location[0], yoff);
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
     // With no adapter there are no items to measure, so the layout stays unchanged.
     if (listAdapter == null) {  
              
                  return;  
              }  
  
         // 不限制尺寸测量ListView本身的宽度  
         int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
         int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
         listView.measure(w, h);  
         int maxWidth = 0;
         // Each item is built from scratch (convertView is null) and measured without limits, so
         // the cost grows with the item count. The widest item wins.
         for (int i = 0; i < listAdapter.getCount(); i++) {
             View listItem = listAdapter.getView(i, null, listView);
             listItem.measure(w, h);
             maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
         }
         // Adds the list's own horizontal padding so the widest item is not clipped.
         maxWidth += listView.getPaddingLeft() + listView.getPaddingRight();
         // The widest item, measured unconstrained, gives the content width, scaled by zoom: 200 px
         // at zoom 1.2 gives 240 px. Without an adapter nothing changes.
         int widthV = Math.round(Math.max(maxWidth, listView.getMeasuredWidth()) * zoom);  
  
         // 获取ListView的布局参数  
         ViewGroup.LayoutParams params = listView.getLayoutParams();  
  
         // Only the width is replaced; the height in the existing layout params stays as it was.
         params.width = widthV;  
  
         // 将计算出的参数设置给listView  
         listView.setLayoutParams(params);  
     } 
     
}
