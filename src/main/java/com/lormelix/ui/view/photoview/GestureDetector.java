/*
 * Contract for a touch-event consumer that says whether a scale gesture is under way and passes
 * gestures on to an OnGestureListener.
 */
package com.lormelix.ui.view.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
