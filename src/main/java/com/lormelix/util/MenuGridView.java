/*
 * GridView that measures to its full content height and swallows finger-move events, so it can sit
 * inside a scrolling parent.
 */
package com.lormelix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 
 * 按全部内容展开高度的GridView，适用于嵌套在可滚动容器中
 */
public class MenuGridView extends GridView {

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		  
        // Integer.MAX_VALUE >> 2 is the largest size the spec's size bits hold; with AT_MOST the
        // grid takes the height all its rows need.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, mExpandSpec);  
    }  

	/**
	 * 禁止掉该GridView的MOVE事件
	 * */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 滑动事件不传递
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Consuming MOVE keeps the grid from scrolling, while DOWN and UP still reach super,
			// so item clicks work.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
