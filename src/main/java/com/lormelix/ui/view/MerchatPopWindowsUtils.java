/*
 * Wraps one PopupWindow whose content, inflated from a layout, holds a ListView that one of
 * several adapters fills. The constructor builds the window, and setXYoff must store an anchor
 * view before any show method is called, because every show method reads viewoff. SetData installs
 * a tree adapter, and its click handler reports a clicked leaf node through the
 * GetSecletResultBack callback. The callback gets the node's code path, joined with "|", plus its
 * opt type and name. Touching the downlist layout or pressing the menu key closes the window.
 */
package com.lormelix.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormelix.R;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.adapter.NearbyMoreSelectListAadpter;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.bean.OrgBean;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;

import hk.taldazo.common.util.ContextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class MerchatPopWindowsUtils {
	private BaseAdapter moreAdapter;
	/**
	 * Only SetData sets this field, and initEvent uses it directly.
	 */
	private SimpleTreeListViewAdapter<OrgBean> mAdapter;
	private Context mContext;
	private PopupWindow popMemu;
	private View contentView;
	private ListView lv_more_selcet;
	private View viewoff;
	/**
	 * These offsets go through ContextUtils.convertDIP2PX in changeShowStatus and
	 * MerchantchangeShowStatus, but showAsDropDown passes them unchanged, and changeShowTopStatus
	 * uses yoff as an absolute y.
	 */
	private int xoff = 0;
	private int yoff = 0;
	private GetSecletResultBack getSecletResultBack;
	private float defautZoom = 1f;
	
	public void setGetSecletResultBack(GetSecletResultBack getSecletResultBack) {
		this.getSecletResultBack = getSecletResultBack;
	}

	public MerchatPopWindowsUtils(Context ctx) {
		// The width defaults to WRAP_CONTENT.
		this(ctx, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(BaseAdapter adapter) {
		lv_more_selcet.setAdapter(adapter);
	}

	/**
	 * Builds a tree adapter over datas, with 0 as its last argument, then attaches the node click
	 * handler.
	 */
	public void SetData(List<OrgBean> datas) {
		try {
			mAdapter = new SimpleTreeListViewAdapter<OrgBean>(lv_more_selcet,
					mContext, datas, 0);
			lv_more_selcet.setAdapter(mAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		initEvent();
	}
	
	private void initEvent() {
		mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				// A click on a node that is not a leaf sends nothing to the callback.
				if (node.isLeaf()) {

					// Codes are joined from the root down, so a level 2 node C under B under A
					// reports "A|B|C". Nodes deeper than level 2 report nothing.
					if(node.getLevel()==0){
						if(getSecletResultBack!=null)
						getSecletResultBack.GetSelectResultListerBack(node.getCode(), node.getOptType(),node.getName());
					}else if(node.getLevel()==1){
						if(getSecletResultBack!=null)
						getSecletResultBack.GetSelectResultListerBack(node.getParent().getCode()+"|"+node.getCode(), node.getOptType(),node.getName());
					}else if(node.getLevel()==2){
						if(getSecletResultBack!=null)
						getSecletResultBack.GetSelectResultListerBack(node.getParent().getParent().getCode()+"|"+node.getParent().getCode()+"|"+node.getCode(), node.getOptType(),node.getName());
					}
				}
			}
		});

	}
	
	

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		lv_more_selcet.setOnItemClickListener(onItemClickListener);
	}

	public ListView getListView() {
		return lv_more_selcet;
	}

	/**
	 * This differs from SetData only by case; it replaces moreAdapter, which getAdapter returns.
	 */
	public void setData(List<HashMap<String, Object>> dataList) {
		moreAdapter = new NearbyMoreSelectListAadpter(mContext, dataList);
		lv_more_selcet.setAdapter(moreAdapter);
	}

	public void setNameData(String[] dataList) {
		moreAdapter = new MoreSelectListAdapter(mContext, dataList);
		lv_more_selcet.setAdapter(moreAdapter);
	}

	public void dismissMenu() {
		if (popMemu.isShowing()) {
			popMemu.dismiss();
			
		}
	}

	public MerchatPopWindowsUtils(Context ctx, int w) {
		mContext = ctx;
		// ctx must be an Activity, or this cast throws ClassCastException.
		contentView = ((Activity) ctx).getLayoutInflater().inflate(R.layout.merchantpop, null);
		lv_more_selcet = (ListView) contentView.findViewById(R.id.lv_more_select);
		LinearLayout layout=(LinearLayout) contentView.findViewById(R.id.downlist);
		// A touch on the downlist area closes the window; returning false lets the event go on to
		// other handlers.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popMemu.dismiss();
				return false;
			}
		});
		// The window fills the parent's height and takes the width given by w.
		popMemu = new PopupWindow(contentView, w, ViewGroup.LayoutParams.MATCH_PARENT);
		popMemu.setFocusable(true);
		popMemu.setTouchable(true);
		popMemu.setOutsideTouchable(true);
		// Outside-touch dismissal needs a background drawable, and an empty BitmapDrawable gives
		// one that draws nothing.
		popMemu.setBackgroundDrawable(new BitmapDrawable());
		// The content view must be focusable so that the key listener below receives key events.
		popMemu.getContentView().setFocusableInTouchMode(true);
		popMemu.getContentView().setFocusable(true);
		popMemu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		popMemu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;

				// Only the first down press of the menu key counts, since repeats are ignored;
				// returning true consumes it.
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissMenu();

					result = true;
				}

				return result;
			}
		});
	}

	/**
	 * Call this before any show method, since v becomes the anchor for all of them.
	 */
	public void setXYoff(View v, int x, int y) {
		viewoff = v;
		xoff = x;
		yoff = y;
	}

	
	public void showAsDropDown() {
		// The offsets are raw pixels here, unlike in changeShowStatus.
		popMemu.showAsDropDown(viewoff, xoff, yoff);
	}

	public boolean Getstatus() {
		return popMemu.isShowing();

	}

	/**
	 * 弹出popupwindow，已显示时不做处理
	 */
	public void MerchantchangeShowStatus() {
		// If the window is already showing, nothing happens.
		if (popMemu.isShowing()) {
			
			
		} else {
			popMemu.showAsDropDown(viewoff,
					ContextUtils.convertDIP2PX(mContext, xoff),
					ContextUtils.convertDIP2PX(mContext, yoff));
			

		}

	}
	/**
	 * 弹出或者取消popupwindow
	 */
	public void changeShowStatus() {
		
		
		if (popMemu.isShowing()) {
			popMemu.dismiss();
			
		} else {
			popMemu.showAsDropDown(	viewoff,ContextUtils.convertDIP2PX(mContext, xoff), ContextUtils.convertDIP2PX(mContext, yoff));
			
		}
	}
	/**
	 * Static helper that uses reflection to call PopupWindow's non-public setTouchModal. Any
	 * failure is caught and printed, and a null window returns at once.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
	    if(null == popupWindow) {
	        return;
	    }
	    Method method;
	    try {
	        method = PopupWindow.class.getDeclaredMethod(
	        "setTouchModal", boolean.class);
	        method.setAccessible(true);
	        method.invoke(popupWindow, touchModal);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	public void changeShowTopStatus() {
		
		
		if (popMemu.isShowing()) {
			popMemu.dismiss();
		   
		} else {	
			int[] location = new int[2];
			// Only the anchor's screen x is used, and yoff is an absolute y position on screen,
			// not an offset from the anchor.
			viewoff.getLocationOnScreen(location);
			popMemu.showAtLocation(viewoff, Gravity.NO_GRAVITY, location[0], yoff );
			
			
		}
	}
	

	public PopupWindow getPopupWindow() {
		return popMemu;
	}
	public BaseAdapter getAdapter(){
		return moreAdapter;
	}
	/**
	 * Measures the list with UNSPECIFIED specs so its width follows its content, then scales that
	 * width. For example, 200px times 1.5 gives 300px. It returns without change if the list has
	 * no adapter.
	 */
	public void setListViewWidthBasedOnChildren(ListView listView, float widthFactor) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();  
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int w = View.MeasureSpec.makeMeasureSpec(0,  
	            View.MeasureSpec.UNSPECIFIED);  
	    int h = View.MeasureSpec.makeMeasureSpec(0,  
	            View.MeasureSpec.UNSPECIFIED);  
	    listView.measure(w, h);
	    // 按比例缩放测得的宽度
	    int itemBasewidth = Math.round(listView.getMeasuredWidth()*widthFactor);
	    
	    // 获取ListView对应的LayoutParams 
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.width = itemBasewidth;
	    listView.setLayoutParams(params);  
	}  
	/**
	 * DistCode carries the "|"-joined code path built in initEvent.
	 */
	public interface GetSecletResultBack{
		void GetSelectResultListerBack(String DistCode,String optType,String name);
	}
}
