/*
 * Wraps a full-screen PopupWindow that holds a grid of chat menu items, and handles showing it,
 * dismissing it and dimming the window. The constructor inflates the layout and wires the ways to
 * dismiss it: a backdrop tap, the menu key and an outside touch. setData installs the adapter,
 * setXYoff fixes the anchor, and changeShowStatus toggles visibility. On every dismissal, the
 * listener restores full window alpha and notifies an optional PopMenuStatusListener. setXYoff
 * must run before the first show, because showAsDropDown uses the stored anchor view.
 */
package com.lormelix.publicnumber.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormelix.R;
import com.lormelix.publicnumber.Vo.ChatPopVo;
import com.lormelix.publicnumber.adapter.PubliChatPopAdpter;

import hk.taldazo.common.util.ContextUtils;

import java.util.List;

public class ChatPopMemuUtil {
	private Context mContext;
	private View contentView;
	private PopupWindow popMemu;
	private GridView publicchat_pop_main_gv;
	private LinearLayout ccsu;
	private int xoff = 0;
	private int yoff = 0;
	private View viewoff;
	private float defautZoom = 1.0f;
	private PubliChatPopAdpter moreAdapter;
	private PopMenuStatusListener popMenuStatusListener;

	/**
	 * context must be an Activity, because it is cast to get the layout inflater and, later, the
	 * window.
	 */
	public ChatPopMemuUtil(final Context context, int width) {
		this.mContext = context;

		contentView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.publicchat_pop_main, null);
		publicchat_pop_main_gv = (GridView) contentView.findViewById(R.id.publicchat_pop_main_gv);
		ccsu = (LinearLayout) contentView.findViewById(R.id.ccsu);
		// Tapping the backdrop area closes the menu.
		ccsu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissMenu();
			}
		});
		// A hint of 0 keeps the grid from painting a solid color behind items while scrolling.
		publicchat_pop_main_gv.setCacheColorHint(0);
		popMemu = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popMemu.setFocusable(true);
		popMemu.setTouchable(true);
		popMemu.setOutsideTouchable(true);
		// A non-null background lets the window treat outside touches and the back key as
		// dismissal.
		popMemu.setBackgroundDrawable(new BitmapDrawable());
		popMemu.getContentView().setFocusableInTouchMode(true);
		popMemu.getContentView().setFocusable(true);
		// Runs for every dismissal path: restores full opacity and passes isShowing(), which is
		// false once dismissed, to the listener.
		popMemu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
				if (null != popMenuStatusListener) {
					popMenuStatusListener.popMenuChangeStatus(popMemu
							.isShowing());
				}
			}
		});

		popMemu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first key-down of the menu key closes the popup and consumes the event;
				// any other key returns false and is passed on.
				boolean isBack = false;
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissMenu();
					isBack = true;
				}
				return isBack;
			}

		});
	}
	
	/**
	 * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque); context
	 * must be an Activity.
	 */
	public void backgroundAlpha(Context context,float bgAlpha)
	{
	    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    ((Activity) context).getWindow().setAttributes(lp);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		publicchat_pop_main_gv.setAdapter(adapter);
	}	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		publicchat_pop_main_gv.setOnItemClickListener(onItemClickListener);
	}
	
	public GridView getListView() {
		return publicchat_pop_main_gv;
	}
	
	/**
	 * Builds a new adapter over the given list; this must run before SetNewData, which reuses
	 * moreAdapter.
	 */
	public void setData(List<ChatPopVo> mChatPopVos) {
		moreAdapter =new PubliChatPopAdpter(mContext,mChatPopVos);
		publicchat_pop_main_gv.setAdapter(moreAdapter);
	}
	public void SetNewData(List<ChatPopVo> mChatPopVos) {
		moreAdapter.SetData(mChatPopVos);
	}

	public void dismissMenu() {
		if (popMemu.isShowing()) {
			popMemu.dismiss();
		}
	}

	/**
	 * Offsets are in dp; changeShowStatus converts them to pixels at show time.
	 */
	public void setXYoff(View view, int x, int y) {
		this.viewoff = view;
		this.xoff = x;
		this.yoff = y;
	}

	/**
	 * When hiding, the 0.1 alpha is overwritten with 1 by the dismiss listener straight away. When
	 * showing, the window is dimmed to 0.6 and the popup drops below viewoff; offsets 0,0 place it
	 * flush under the anchor's left edge.
	 */
	public void changeShowStatus() {
		if (popMemu.isShowing()) {
			backgroundAlpha(mContext, 0.1f);
			dismissMenu();
		} else {
			backgroundAlpha(mContext, 0.6f);
			popMemu.showAsDropDown(viewoff,
					ContextUtils.convertDIP2PX(mContext, xoff),
					ContextUtils.convertDIP2PX(mContext, yoff));
		}
	}
	
	/**
	 * Null until setData runs.
	 */
	public BaseAdapter getAdapter(){
		return moreAdapter;
	}
	
	public PopMenuStatusListener getPopMenuStatusListener() {
		return popMenuStatusListener;
	}

	/**
	 * 设置PopMenu显示状态变化监听器
	 * 
	 * @param popMenuStatusListener
	 */
	public void setPopMenuStatusListener(
			PopMenuStatusListener popMenuStatusListener) {
		this.popMenuStatusListener = popMenuStatusListener;
	}

	/**
	 * PopMenu状态改变监听器
	 */
	public static interface PopMenuStatusListener {
		/**
		 * 改变菜单的显示状态
		 * 
		 * @param isShowing
		 */
		public void popMenuChangeStatus(boolean isShowing);
	}

}
