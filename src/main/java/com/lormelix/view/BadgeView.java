package com.lormelix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small count badge pinned to the top right corner of one tab of a TabWidget. It starts hidden;
 * show() and hide() toggle it.
 */
public class BadgeView extends TextView {

    private final View target;
    private FrameLayout container;
    private int badgeHeight;
    private int badgeWidth;

    public BadgeView(Context context, TabWidget tabs, int index) {
        super(context);
        this.target = tabs.getChildTabViewAt(index);
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
        attach();
    }

    /**
     * Puts the target and this badge in one FrameLayout standing where the target stood (with the
     * target's params); the target fills the FrameLayout.
     */
    private void attach() {
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        group.removeView(target);
        container = new FrameLayout(getContext());
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, badgeParams());
    }

    private FrameLayout.LayoutParams badgeParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                badgeWidth > 0 ? badgeWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                badgeHeight > 0 ? badgeHeight : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        return p;
    }

    /** Height in pixels; 0 lets the text decide. */
    public void setTagehight(int height) {
        badgeHeight = height;
        if (container != null) {
            setLayoutParams(badgeParams());
        }
    }

    /** Width in pixels; 0 lets the text decide. */
    public void setWeight(int width) {
        badgeWidth = width;
        if (container != null) {
            setLayoutParams(badgeParams());
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
