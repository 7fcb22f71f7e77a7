/*
 * Draws a checkable switch by hand: a rounded track, green when checked and light grey otherwise,
 * with a white thumb at the right or left end. Toggling on tap and the listener calls come from
 * CompoundButton; this class only measures and draws.
 */
package com.lormelix.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its left (off) or right (on). A tap
 * toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52 x 30 dp unless the parent's spec fixes or limits the size.
        setMeasuredDimension(resolveSize(dp(52), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = dp(2);
        track.set(inset, inset, w - inset, h - inset);
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.LTGRAY);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // At density 1.5 in a 78 x 45 px view: the inset is 3 and the track spans 3..75 by 3..42,
        // giving radius 19.5. The thumb centre is at 55.5 when checked or 22.5 when unchecked,
        // with radius 16.5.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
