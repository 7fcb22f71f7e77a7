package com.lormelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A filter tab that opens a drop-down list: a label with an arrow on its right. A tap flips it
 * between checked (list open, arrow up, highlighted) and unchecked before the click listener
 * runs, so the listener reads the new state with getChecked().
 */
public class DropdownButton extends TextView {

    private boolean checked;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private int normalColor = Color.DKGRAY;
    private int checkedColor = Color.rgb(0xff, 0x66, 0x00);

    public DropdownButton(Context context) {
        super(context);
        init();
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setSingleLine(true);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + dp(14), getPaddingBottom());
        setTextColor(normalColor);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? checkedColor : normalColor);
        invalidate();
    }

    /** Same as setChecked(checked); with redraw false the arrow is redrawn on the next pass only. */
    public void setChecked(boolean checked, boolean redraw) {
        this.checked = checked;
        setTextColor(checked ? checkedColor : normalColor);
        if (redraw) {
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dp(5);
        float cx = getWidth() - getPaddingRight() + dp(7);
        float cy = getHeight() / 2f;
        arrow.reset();
        if (checked) {
            arrow.moveTo(cx - size, cy + size / 2);
            arrow.lineTo(cx + size, cy + size / 2);
            arrow.lineTo(cx, cy - size / 2);
        } else {
            arrow.moveTo(cx - size, cy - size / 2);
            arrow.lineTo(cx + size, cy - size / 2);
            arrow.lineTo(cx, cy + size / 2);
        }
        arrow.close();
        arrowPaint.setColor(checked ? checkedColor : normalColor);
        canvas.drawPath(arrow, arrowPaint);
    }
}
