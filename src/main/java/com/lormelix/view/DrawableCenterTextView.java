/*
 * Moves the whole drawing of a TextView that has a left compound drawable, so the drawable, its
 * padding and the text form one block centred horizontally. Views without a left drawable draw
 * unchanged.
 */
package com.lormelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose left drawable and text sit together in the middle of the view instead of the
 * drawable hugging the left edge.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Measures the full text as one line, so only single-line text centres correctly.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.save();
            // The TextView draws the drawable at paddingLeft, so this shift puts the block's left
            // edge at (width - bodyWidth) / 2. Example: width 300, body 150, paddingLeft 20: shift
            // 55, and the drawable starts at 75.
            canvas.translate((getWidth() - bodyWidth) / 2f - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
