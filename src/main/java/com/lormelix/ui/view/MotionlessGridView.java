package com.lormelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that never scrolls: it takes the full height of all its rows, so it can sit inside a
 * list row or a ScrollView.
 */
public class MotionlessGridView extends GridView {

    public MotionlessGridView(Context context) {
        super(context);
    }

    public MotionlessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionlessGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
