/*
 * Displays a drawable through a matrix built from two parts: baseMatrix fits the picture centred
 * in the view, and suppMatrix holds the user's zoom and pan on top of it. Touches go to a
 * framework GestureDetector for double taps, single taps and long presses. They also go to
 * ScaleDragDetector for pinches and drags, which calls back onScale and onDrag. Every change to
 * suppMatrix passes through checkBoundsAndApply, which corrects the pan and sets the combined
 * matrix on the view; a new drawable or a new size resets both parts.
 */
package com.lormelix.ui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows its picture fitted to the view and lets the user zoom it: pinch to
 * scale (1x to 3x), drag to pan a zoomed picture, double tap to switch between 1x and 2x. A long
 * press goes to the OnLongClickListener.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    /**
     * Fit of the drawable's intrinsic size into the view, recomputed on each reset. It stays
     * identity when there is no drawable or either size is not positive.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; its X scale is the zoom that getScale reports.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private GestureDetector scaleDragDetector;
    private android.view.GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1 around the centre; at 1, the picture doubles
                // around the tapped point.
                if (getScale() > MIN_SCALE) {
                    setScale(MIN_SCALE);
                } else {
                    zoomAround(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** The current zoom, 1 being the picture fitted to the view. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the X scale, since both axes are always scaled by the same factor.
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale (clamped to 1..3) around the view's centre. */
    public void setScale(float scale) {
        zoomAround(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomAround(float scale, float focusX, float focusY) {
        // Clamped before the factor is taken: at zoom 1.5, a request for 4 becomes 3, which is a
        // factor of 2.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkBoundsAndApply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of frame refits, so a relayout at the same size keeps the user's
        // zoom.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    private void resetMatrix() {
        if (suppMatrix == null) {
            // Called from the parent constructor before this view's fields exist.
            return;
        }
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkBoundsAndApply();
    }

    /** Keeps a zoomed picture covering the view where it can, and centred where it is smaller. */
    private void checkBoundsAndApply() {
        Drawable d = getDrawable();
        // Centres the picture on any axis where it is no larger than the view; otherwise it
        // removes any gap at an edge. For example, in a view 1000 high, a picture 600 high with
        // its top at 100 moves by (1000 - 600) / 2 - 100 = 100. A picture 2000 high with its top
        // at 50 moves up 50.
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float dx = 0;
            float dy = 0;
            if (displayRect.height() <= getHeight()) {
                dy = (getHeight() - displayRect.height()) / 2 - displayRect.top;
            } else if (displayRect.top > 0) {
                dy = -displayRect.top;
            } else if (displayRect.bottom < getHeight()) {
                dy = getHeight() - displayRect.bottom;
            }
            if (displayRect.width() <= getWidth()) {
                dx = (getWidth() - displayRect.width()) / 2 - displayRect.left;
            } else if (displayRect.left > 0) {
                dx = -displayRect.left;
            } else if (displayRect.right < getWidth()) {
                dx = getWidth() - displayRect.right;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // While zoomed, the parent may not intercept the gesture, so a drag pans the picture;
            // at 1x, the parent can still take the swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        // Consumes the whole gesture so that later events keep arriving.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are ignored during a pinch and at 1x, where there is nothing to pan.
        if (scaleDragDetector.isScaling() || getScale() <= MIN_SCALE) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkBoundsAndApply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fling ends a drag where it is; the picture does not coast.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        zoomAround(getScale() * scaleFactor, focusX, focusY);
    }

    /** Pinch through ScaleGestureDetector, one-finger drags by hand. */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        private float lastX;
        private float lastY;

        ScaleDragDetector(Context context) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (listener != null) {
                        listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            int pointers = ev.getPointerCount();
            // A finger being lifted is left out of the average, so the centre does not jump when
            // it goes.
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            int count = skip >= 0 ? pointers - 1 : pointers;
            float x = 0;
            float y = 0;
            for (int i = 0; i < pointers; i++) {
                if (i == skip) {
                    continue;
                }
                x += ev.getX(i);
                y += ev.getY(i);
            }
            // count is at least 1, since ACTION_POINTER_UP only comes with two or more pointers.
            // Two fingers at x 100 and 300 give 200. When the first lifts, 300 is stored, so the
            // next move of the remaining finger is measured from where it is.
            x /= count;
            y /= count;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (listener != null) {
                        listener.onDrag(x - lastX, y - lastY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onFling(x, y, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            // Stored on every event, including ACTION_DOWN, so the first move's delta starts from
            // the touch point.
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
