package com.lormelix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens' message list: pulling down past the top loads older messages through
 * onRefresh, exactly as {@link QLXListView} does.
 */
public class PullDownLoadListView extends QLXListView {

    public interface IXListViewListener extends QLXListView.IXListViewListener {
    }

    public PullDownLoadListView(Context context) {
        super(context);
    }

    public PullDownLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
