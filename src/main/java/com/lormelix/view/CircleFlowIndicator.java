/*
 * Acts as the FlowIndicator of a ViewFlow. setViewFlow gives the page count, which is read from
 * the flow's adapter on each measure and draw; onSwitched records the current page, and onScrolled
 * only redraws. Each dot gets a slot four radii wide, and the row is centred horizontally.
 */
package com.lormelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lormelix.adapter.ViewFlow;
import com.lormelix.ui.FlowIndicator;

/**
 * A row of dots under a {@link ViewFlow}, one per page, the current page's dot filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow viewFlow;
    /**
     * A value outside 0 to count-1 fills no dot.
     */
    private int current;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 4dp, which is 8px at density 2.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.WHITE);
        // The active paint keeps the default fill style, so the current dot is solid and the
        // others are outlined.
        inactivePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    private int count() {
        // 0 before a ViewFlow or adapter is set, which measures the view to padding only and draws
        // nothing.
        return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 8px and 5 pages give 160px of width plus padding; the height is 16px
        // plus padding plus 2.
        int w = (int) (count() * radius * 4 + getPaddingLeft() + getPaddingRight());
        int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float step = radius * 4;
        // Starts at the centre of the first slot. Example: width 200, 5 dots, step 32: (200 - 160)
        // / 2 + 16 = 36, so the centres are 36, 68, 100, 132 and 164.
        float left = (getWidth() - count * step) / 2f + step / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
