package com.lormelix.ui;

import com.lormelix.adapter.ViewFlow;

/**
 * 滑动视图指示器
 */

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * FlowIndicator is attached to it. This method can be used to retrieve any
     * information necessary (like number of views) from the ViewFlow.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * This method is called by the ViewFlow if it's contained View is scrolled.
     * 
     * @param h
     *            the current horizontal scrolling-position
     * @param v
     *            the current vertical scrolling-position
     * @param oldh
     *            previous horizontal scrolling-position
     * @param oldv
     *            previous vertical scrolling-position
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
    
}
