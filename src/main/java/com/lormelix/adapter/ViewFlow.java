/*
 * Holds at most one child, the shown page, and showPosition is the one path that changes it: it
 * drops the old child, clamps the position, asks the adapter for the page (passing the old view
 * for reuse), adds it, asks for layout and, when told to, notifies the listener and indicator.
 * Flings, taps, setSelection, setAdapter, the data-set observer and the auto-flow runnable all
 * lead into showPosition. The timer is a runnable that reposts itself on a main-looper handler
 * while autoFlow is set; detaching removes it and attaching restarts it.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lormelix.ui.FlowIndicator;

/**
 * A horizontal pager over an Adapter: one page fills the view, a sideways fling moves to the
 * next or previous page, and the auto-flow timer moves on every time span (wrapping at the end).
 * Each switch is reported to the ViewSwitchListener and the FlowIndicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Told of each page change made by a fling, the timer, setSelection or setAdapter; data-set
     * refreshes do not call it.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    /**
     * Index of the shown page; showPosition keeps it within 0..count-1 whenever the adapter has
     * items.
     */
    private int currentPosition;
    /**
     * The single child; null when there is no adapter or the adapter is empty.
     */
    private View currentView;
    private ViewSwitchListener switchListener;
    private FlowIndicator indicator;
    private int sideBuffer = 2;
    /**
     * Milliseconds between auto-flow steps, and before the first one.
     */
    private long timeSpan = 3000;
    private boolean autoFlow;
    /**
     * Main-looper handler, so the timer's page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;

    /**
     * Re-shows the page after the adapter's data changes, without calling the listener or the
     * indicator.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getCount();
            // Pulls the position back when items were removed: position 5 with 3 items left
            // becomes 2, and with 0 items it becomes 0.
            if (currentPosition >= count) {
                currentPosition = Math.max(0, count - 1);
            }
            showPosition(currentPosition, false);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances and wraps: with 4 pages, position 3 goes to (3 + 1) % 4 = 0; with one page
            // or none it stays put but the timer keeps running.
            if (autoFlow && adapter != null && adapter.getCount() > 1) {
                showPosition((currentPosition + 1) % adapter.getCount(), true);
            }
            // Reposts only while autoFlow is set; stopAutoFlowTimer clears the flag and also
            // removes any queued run.
            if (autoFlow) {
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes dispatchTouchEvent report the down as handled, so the rest
                // of the gesture keeps arriving here and onFling can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are more vertical than horizontal are left alone.
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocity) moves forward, a rightward one moves back.
                if (velocityX < 0) {
                    snapToNext();
                } else {
                    snapToPrevious();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (currentView != null) {
                    // A tap clicks the shown page through AdapterView's item-click listener, using
                    // the adapter's id for that position.
                    performItemClick(currentView, currentPosition, getItemIdAtPosition(currentPosition));
                }
                return true;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        // Moves the data-set observer from the old adapter to the new one, so only the current
        // adapter triggers refreshes.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Negative starts become 0; too-large ones are clamped to the last page by showPosition.
        currentPosition = Math.max(0, initialPosition);
        showPosition(currentPosition, true);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        showPosition(position, true);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnViewSwitchListener(ViewSwitchListener l) {
        switchListener = l;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // Links the indicator back to this view and shows it the current page at once;
        // flowIndicator must not be null.
        indicator.setViewFlow(this);
        indicator.onSwitched(currentView, currentPosition);
    }

    /** The number of pages kept beside the current one; pages here are built on demand. */
    public void setmSideBuffer(int buffer) {
        sideBuffer = buffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first leaves a single pending run, so repeated starts do not speed up the flow.
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(flowRunnable);
    }

    private void snapToNext() {
        // Stops at the last page; only the timer wraps around.
        if (adapter != null && currentPosition < adapter.getCount() - 1) {
            showPosition(currentPosition + 1, true);
        }
    }

    private void snapToPrevious() {
        if (currentPosition > 0) {
            showPosition(currentPosition - 1, true);
        }
    }

    private void showPosition(int position, boolean notify) {
        View old = currentView;
        int oldPosition = currentPosition;
        // The old page is removed before the adapter is asked for the new one, and it is passed in
        // as convertView for reuse.
        removeAllViewsInLayout();
        currentView = null;
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        // Clamps into range: with 5 pages, -1 becomes 0 and 9 becomes 4.
        position = Math.max(0, Math.min(adapter.getCount() - 1, position));
        currentPosition = position;
        currentView = adapter.getView(position, old, this);
        LayoutParams lp = currentView.getLayoutParams();
        // A page without layout params is made to fill this view.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Adds the child without starting a layout pass of its own; requestLayout below then
        // measures the new page.
        addViewInLayout(currentView, 0, lp, true);
        requestLayout();
        invalidate();
        if (notify) {
            if (switchListener != null) {
                switchListener.onSwitched(currentView, currentPosition);
            }
            if (indicator != null) {
                // The indicator gets scroll offsets as if pages lay side by side one view width
                // apart: at width 480, going from page 1 to page 2 it sees 960 coming from 480.
                indicator.onScrolled(currentPosition * getWidth(), 0, oldPosition * getWidth(), 0);
                indicator.onSwitched(currentView, currentPosition);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (currentView != null) {
            // The page gets the full width; its height is the given height unless the parent
            // leaves the height open.
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            currentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            // Unless the height is exact, the view takes the page's measured height, capped by an
            // AT_MOST limit; because the page is measured at exactly that limit in the AT_MOST
            // case, only an UNSPECIFIED height truly wraps the page.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = currentView.getMeasuredHeight();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (currentView != null) {
            // The single page fills the whole view.
            currentView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the fling detector once, whether or not a page's own views use it.
        boolean handled = gestureDetector.onTouchEvent(ev);
        // Reports the event as handled if either the children or the fling detector used it.
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer while detached but keeps autoFlow set, so onAttachedToWindow can restart
        // it.
        handler.removeCallbacks(flowRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }
}
