/*
 * Draws the letters evenly spaced down the view's full height and turns each touch's y position
 * into a letter index. choose holds the highlighted index; the listener is called only when that
 * index changes during a press or slide, and the highlight clears when the gesture ends.
 * setLetters swaps the alphabet and clears the highlight.
 */
package com.lormelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side bar of index letters beside a contact list. Touching or sliding over it reports the
 * letter under the finger to the listener, once per change of letter.
 */
public class LetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(char s);
    }

    private char[] letters = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        super(context);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public char[] getLetters() {
        return letters;
    }

    public void setLetters(char[] letters) {
        // The caller's array is kept as is, not copied.
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each letter gets an equal slot. The baseline is the slot centre minus half of (ascent +
        // descent), which centres the glyphs vertically. Example: height 540 and 27 letters give
        // 20px slots, with letter i centred at 20i + 10.
        float singleHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(String.valueOf(letters[i]), getWidth() / 2f,
                    singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without letters or height, the index below cannot be computed, so events go to the
        // normal path.
        if (letters.length == 0 || getHeight() == 0) {
            return super.dispatchTouchEvent(event);
        }
        // Example: y 250 on a 540px view with 27 letters gives 12.5, which truncates to 12, that
        // is 'L'. The clamp maps a finger dragged above or below the view to the first or last
        // letter.
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                break;
            // Up, cancel and every other action clear the highlight without telling the listener.
            default:
                choose = -1;
                invalidate();
                break;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
