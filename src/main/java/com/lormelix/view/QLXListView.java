/*
 * Wraps a ListView with a header whose inner content height follows the finger and a footer row
 * that counts upward drags. onTouchEvent grows or shrinks these while the finger moves and, on
 * release, either starts a refresh or load or collapses them. The list registers itself as its own
 * scroll listener and forwards scroll events to the one the caller sets. The flags mPullRefreshing
 * and mPullLoading stay set until stopRefresh or stopLoadMore, which keeps new starts from
 * overlapping.
 */
package com.lormelix.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more: pulling the header down past its height and letting
 * go calls {@link IXListViewListener#onRefresh()}; pulling the footer up, tapping it, or scrolling
 * to the end of the list calls {@link IXListViewListener#onLoadMore()} while loading is enabled.
 * The caller ends each with stopRefresh / stopLoadMore.
 */
public class QLXListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger movement is divided by this: a 90px drag changes the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The footer must be pulled up more than this many dp before release loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    /**
     * -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * 60dp; the header must be pulled past this height to refresh, and it is held at this height
     * while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mAutoLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    /**
     * Upward drag in pixels gathered while the footer is on screen; cleared at each down and
     * release.
     */
    private int mFooterPull;

    public QLXListView(Context context) {
        super(context);
        init(context);
    }

    public QLXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QLXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        // setOnScrollListener is overridden to store the caller's listener, so the list registers
        // itself with the superclass directly and forwards every event.
        super.setOnScrollListener(this);
        mHeaderViewHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setText("Pull down to refresh");
        mHeaderHintView.setTextColor(Color.GRAY);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextColor(Color.GRAY);
        mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderContent.addView(mHeaderHintView);
        mHeaderContent.addView(mHeaderTimeView);
        // The content starts 0 high, so the header takes no space until it is pulled.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, dp(12), 0, dp(12));
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText("Load more");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it is always the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The footer is added as a row that cannot be selected.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        setPullLoadEnable(enable, true);
    }

    /**
     * @param enable   whether load-more is offered (the footer shows)
     * @param autoLoad whether reaching the end of the list by scrolling loads more by itself
     */
    public void setPullLoadEnable(boolean enable, boolean autoLoad) {
        mEnablePullLoad = enable;
        mAutoLoad = autoLoad;
        // Disabling also clears a load in progress, so a later stopLoadMore has nothing to reset.
        if (!enable) {
            mPullLoading = false;
        }
        mFooterView.setText("Load more");
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The time only updates when a refresh was running. The hint reset and collapse run
            // every time, so this also closes a header left half pulled.
            mHeaderTimeView.setText(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
        }
        mHeaderHintView.setText("Pull down to refresh");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("Load more");
        }
    }

    public TextView getmHeaderTimeView() {
        return mHeaderTimeView;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Clamped so that pushing up past the closed state gives 0, never a negative height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHintView.setText("Refreshing...");
        // The header stays open at its threshold height until stopRefresh. The listener is called
        // on the touch release, on the thread that handles touch.
        setHeaderHeight(mHeaderViewHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Tapping the footer, pulling it and auto-loading all pass through here, so none can start
        // while a load or a refresh is running.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("Loading...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean footerShown() {
        // ListView's count includes the header and footer rows, so this is true when the footer
        // row is on screen.
        return mIsFooterReady && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking when a gesture's down event never reached this method.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // An already opened header follows the finger both ways, but a closed one only
                // opens on a downward move with the first row visible. Example: past 60dp of
                // header height the hint turns to release.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight
                            ? "Release to refresh" : "Pull down to refresh");
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && footerShown() && (mFooterPull > 0 || deltaY < 0)) {
                    // An upward move makes deltaY negative, so the pull grows by its size over
                    // 1.8; it never drops below 0.
                    mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RADIO));
                    mFooterView.setText(mFooterPull > dp(PULL_LOAD_MORE_DELTA_DP) ? "Release to load more" : "Load more");
                }
                break;
            default:
                mLastY = -1;
                // On release with the first row visible and no refresh running, a header past the
                // threshold starts a refresh and any shorter one closes.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mEnablePullLoad && mFooterPull > dp(PULL_LOAD_MORE_DELTA_DP)) {
                    startLoadMore();
                }
                // Clears a "Release to load more" hint unless a load has just started.
                if (!mPullLoading) {
                    mFooterView.setText("Load more");
                }
                mFooterPull = 0;
                break;
        }
        // Always passed on, so the list still scrolls under these gestures.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With auto-load on, a stop with the footer on screen loads more, subject to
        // startLoadMore's guards.
        if (scrollState == SCROLL_STATE_IDLE && mAutoLoad && footerShown()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
