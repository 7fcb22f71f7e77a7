/*
 * Builds a settings row from the setup_item_with_detail layout with a title and a detail line, set
 * either from XML attributes or through setTitleText and setDetailText. The row handles its own
 * clicks and passes each tap to the selection listener twice in a row: onClick first, then
 * onSetupViewSelected. Both setters need initView to have found the text views, which each
 * constructor does first.
 */
package com.lormelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;

/**
 * 带有详细信息的组件
 */
public class SetupLinearLayoutWithDetail extends LinearLayout implements View.OnClickListener {
    /**
     * 标题和详细文字
     */
    private TextView tv_title, tv_detail;

    public SetupLinearLayoutWithDetail(Context context) {
        super(context);
        initView();
    }

    public void setDetailText(String detail) {
        tv_detail.setText(detail);
    }

    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    public SetupLinearLayoutWithDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // A missing titleText or detailText attribute gives null from getString, and that null is
        // passed straight to the setters.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupItemWithDetail);
        String titleText = ta.getString(R.styleable.setupItemWithDetail_titleText);
        String detailText = ta.getString(R.styleable.setupItemWithDetail_detailText);
        ta.recycle();
        setTitleText(titleText);
        setDetailText(detailText);
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.setup_item_with_detail, this, true);

        // 找到对应控件
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Both calls get the same tap; the first passes this row and the second the clicked view,
        // which is this row when the click comes from the listener set in initView.
        if (seletedListener != null) {
            seletedListener.onClick(this);
        }
        if (seletedListener != null) {
            seletedListener.onSetupViewSelected(v);
        }
    }

    public void setOnSetupViewSelectedListener(OnSetupViewSelectedEventListener listener) {
        this.seletedListener = listener;
    }

    public interface OnSetupViewSelectedEventListener {
        public void onSetupViewSelected(View view);

        public void onClick(View view);
    }

    /**
     * 点击列表时监听事件
     */
    private OnSetupViewSelectedEventListener seletedListener;
}
