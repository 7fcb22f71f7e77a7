/*
 * Draws a vertical reel of adapter item views, with the current item in the middle of three equal
 * slots. All motion goes through doScroll, which adds pixels to scrollingOffset and turns each
 * whole item height into a change of currentItem. Drag moves feed it directly, while scroll() and
 * justify() run a Scroller whose per-frame differences animationStep feeds in on the main thread.
 * When motion ends part-way between items, justify animates to the nearest whole item before the
 * scrolling listeners hear the scroll finished.
 */
package com.lormelix.slotmatmachine;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.lormelix.slotmatmachine.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical wheel of items (a slot machine reel): the adapter's item views stacked one above the
 * other, the current item in the middle. It scrolls by drag, fling or {@link #scroll(int, int)},
 * reports every change of the current item to its changing listeners and the start and end of
 * each scroll to its scrolling listeners, and always comes to rest on a whole item.
 */
public class WheelView extends View {

    /**
     * The view's height is split into this many equal item slots, with the current item in the
     * middle one.
     */
    private static final int VISIBLE_ITEMS = 3;
    private static final int JUSTIFY_TIME = 300;
    /** The next animation step comes a display frame later. */
    private static final int FRAME_MS = 16;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    /**
     * The number of pixels the reel is shifted from resting on currentItem; a positive value moves
     * earlier items down into view. After each doScroll it stays under one item height.
     */
    private int scrollingOffset;
    /**
     * Set between the started and finished callbacks, so each pair fires once per scroll; on touch
     * up it also tells a tap from a drag.
     */
    private boolean isScrollingPerformed;
    private int lastScrollY;
    private float lastTouchY;
    /**
     * Set while the snap animation runs, so the end of a snap finishes the scroll instead of
     * starting another snap.
     */
    private boolean justifying;

    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    /**
     * Item views keyed by adapter index (wrapped on a cyclic wheel), handed back to the adapter
     * for reuse.
     */
    private final Map<Integer, View> itemViews = new HashMap<Integer, View>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may show stale data, so all of them are dropped and the adapter is
            // asked again on the next draw.
            itemViews.clear();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, FRAME_MS);
            } else if (!justifying && scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The cached views came from the old adapter, and the layout is redone because the
        // measured height depends on an item view.
        itemViews.clear();
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Makes index the current item at once; out of range it wraps on a cyclic wheel, else it is ignored. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // This wraps negatives too: with 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4, and 7 gives
            // 2.
            index = ((index % count) + count) % count;
        }
        // The offset is cleared even when the index is unchanged, so the reel rests exactly on the
        // item.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /**
     * Scrolls the wheel by itemsToScroll items over time milliseconds (a negative count moves to
     * later items). May be called from any thread.
     */
    public void scroll(final int itemsToScroll, final int time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Adding the current offset makes the scroll land on a whole item. With h = 100
                // and an offset of 30, scroll(2, t) runs the scroller from 0 to 230, the deltas
                // total -230, and the reel ends two items later at offset 0.
                int distance = itemsToScroll * getItemHeight() + scrollingOffset;
                startScrolling();
                justifying = false;
                scroller.forceFinished(true);
                lastScrollY = 0;
                scroller.startScroll(0, 0, 0, distance, time);
                handler.removeCallbacks(animationStep);
                handler.post(animationStep);
            }
        });
    }

    /** Stops any running scroll where it is, on the nearest whole item. */
    public void stopScrolling() {
        handler.removeCallbacks(animationStep);
        scroller.forceFinished(true);
        // Snaps to whichever whole item is nearer: with h = 100, an offset of -70 makes the next
        // item current, while -30 keeps the current one.
        if (Math.abs(scrollingOffset) > getItemHeight() / 2) {
            setCurrentItem(currentItem + (scrollingOffset < 0 ? 1 : -1));
        }
        scrollingOffset = 0;
        finishScrolling();
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    private void justify() {
        justifying = true;
        int offset = scrollingOffset;
        int h = getItemHeight();
        if (Math.abs(offset) > h / 2) {
            // Past half an item the snap goes to the neighbour. With h = 100, an offset of 70
            // becomes -30, the deltas add up to +30, the offset reaches 100, and doScroll steps to
            // the previous item at offset 0.
            offset = offset < 0 ? offset + h : offset - h;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, JUSTIFY_TIME);
        handler.post(animationStep);
    }

    /** Moves the wheel by delta pixels; each whole item passed changes the current item. */
    private void doScroll(int delta) {
        int count = itemsCount();
        int h = getItemHeight();
        if (count == 0 || h == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the leftover keeps the sign of the move and
        // stays under one item: -250 with h = 100 gives steps = -2 (two items later) and leaves
        // -50.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - steps * h;
        if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private View getItemView(int index) {
        int count = itemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        View cached = itemViews.get(index);
        // The cached view is offered for reuse, and whatever the adapter returns replaces it; no
        // parent is given.
        View view = viewAdapter.getItem(index, cached, null);
        itemViews.put(index, view);
        return view;
    }

    private int getItemHeight() {
        int h = getHeight() / VISIBLE_ITEMS;
        // At least 1, so the divisions by the item height never divide by zero, as happens before
        // the first layout when the height is 0.
        return h > 0 ? h : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View item = getItemView(currentItem);
            int itemHeight = 0;
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
            }
            int wanted = itemHeight * VISIBLE_ITEMS;
            // Without an exact height, the view asks for three item heights: a 40 px item wants
            // 120, which AT_MOST 100 caps to 100; with no item it asks for 0.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        // Draws two items beyond each side of the current one, five in all; the outer two lie just
        // outside the view and slide in while the offset is not zero.
        int half = VISIBLE_ITEMS / 2 + 1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int i = -half; i <= half; i++) {
            View item = getItemView(currentItem + i);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), h);
            canvas.save();
            canvas.translate(0, (VISIBLE_ITEMS / 2 + i) * h + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(animationStep);
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // lastTouchY moves only once a whole pixel has been applied, so sub-pixel moves
                // add up instead of being lost: 0.6 then 1.2 px gives a 1 px scroll.
                int dy = (int) (event.getY() - lastTouchY);
                if (dy != 0) {
                    doScroll(dy);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isScrollingPerformed) {
                    // With no drag, the touch is a tap on a slot. With a height of 300 and h =
                    // 100, y = 260 is 110 below the centre, and (110 + 50) / 100 = 1, so the item
                    // after the current one is reported.
                    int distance = (int) event.getY() - getHeight() / 2;
                    int items = (distance > 0 ? distance + getItemHeight() / 2 : distance - getItemHeight() / 2) / getItemHeight();
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(this, currentItem + items);
                    }
                } else if (scrollingOffset != 0) {
                    justify();
                } else {
                    finishScrolling();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending animation steps are dropped, and the scrolling listeners get no finished call
        // here.
        handler.removeCallbacks(animationStep);
    }
}
