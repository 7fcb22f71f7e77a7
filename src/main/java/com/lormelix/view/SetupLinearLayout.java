/*
 * Builds one settings row from the setup_item layout: an optional left icon, a middle text and at
 * most one right-side control picked by the item type (right icon, CheckBox, RadioButton, or
 * nothing). setItemType shows the matching control and hooks the shared checked-change listener
 * onto it, so value changes reach OnSetupValueChangedEventListener. A tap goes through onClick,
 * which first notifies the selection listener, then either toggles the value or reports a
 * selection. Both constructors run initView before any setter, since every setter needs the views
 * it finds.
 */
package com.lormelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormelix.R;

public class SetupLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "SetupLinearLayout";

    public static final int SETUP_ITEMTYPE_NONE = 0; // 都不显示
    public static final int SETUP_ITEMTYPE_NORMAL = 1; // 显示右侧图标
    public static final int SETUP_ITEMTYPE_CHECK = 2; // CheckBox
    public static final int SETUP_ITEMTYPE_RADIO = 3; // Radio
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv;
    /**
     * Holds one of the SETUP_ITEMTYPE_ values; an unknown number hides all right-side views like
     * NONE, yet onClick still treats it as a toggle row.
     */
    private int itemType;
    private CheckBox check;
    private RadioButton radio;

    public SetupLinearLayout(Context context) {
        super(context);
        initView();
        // Rows built in code default to NORMAL, while rows inflated from XML without a viewtype
        // attribute default to NONE.
        setItemType(SETUP_ITEMTYPE_NORMAL);
    }

    public SetupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupItem);
        String text = ta.getString(R.styleable.setupItem_text);
        if (text != null) {
            tv.setText(text);
        }
        // The left icon is shown only when icon1 supplies a drawable; initView has already hidden
        // it.
        Drawable dr = ta.getDrawable(R.styleable.setupItem_icon1);
        if (dr != null) {
            iv_left.setImageDrawable(dr);
            iv_left.setVisibility(VISIBLE);
        } else {
            iv_left.setVisibility(GONE);
        }
        int viewtype = ta.getInt(R.styleable.setupItem_viewtype, SETUP_ITEMTYPE_NONE);
        ta.recycle();
        setItemType(viewtype);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.setup_item, this, true);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv = (TextView) findViewById(R.id.text_middle);
        check = (CheckBox) findViewById(R.id.check);
        radio = (RadioButton) findViewById(R.id.radio);
        iv_left.setVisibility(GONE);
        iv_right.setVisibility(GONE);
        // The row listens to its own clicks, so a tap calls onClick with this row as v.
        setOnClickListener(this);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        iv_right.setVisibility(itemType == SETUP_ITEMTYPE_NORMAL ? VISIBLE : GONE);
        check.setVisibility(itemType == SETUP_ITEMTYPE_CHECK ? VISIBLE : GONE);
        radio.setVisibility(itemType == SETUP_ITEMTYPE_RADIO ? VISIBLE : GONE);
        if (itemType != SETUP_ITEMTYPE_NORMAL && listener != null) {
        }
        // The listener is attached to the control of the type being set; a later call with another
        // type does not detach it from the earlier control.
        if (itemType == SETUP_ITEMTYPE_CHECK) {
            check.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (itemType == SETUP_ITEMTYPE_RADIO) {
            radio.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
    @Override
	public void onClick(View v) {
        if (seletedListener != null) {
        	seletedListener.onClick(this);
        }
        // Example: tapping an unchecked CHECK row reads false, setSetupValue(true) checks the
        // CheckBox, and its listener calls onSetupValueChanged(this, true); a NORMAL row never
        // toggles.
        if (itemType != SETUP_ITEMTYPE_NORMAL) {
            boolean check = getSetupValue();
            setSetupValue(!check);
        } else {
        	if (seletedListener != null) {
        		seletedListener.onSetupViewSelected(v);
        	}
        }
    }


    public int getItemType() {
        return itemType;
    }

    public boolean getSetupValue() {
        return itemType == SETUP_ITEMTYPE_RADIO ? radio.isChecked() : check.isChecked();
    }

    /**
     * Both controls are set whatever the type, so either control reflects the value; getSetupValue
     * reads the RadioButton for radio rows and the CheckBox otherwise.
     */
    public void setSetupValue(boolean flag) {
        check.setChecked(flag);
        radio.setChecked(flag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The child controls follow the row's enabled state too, since the base call only changes
        // the row itself.
        super.setEnabled(enabled);
        check.setEnabled(enabled);
        radio.setEnabled(enabled);
    }

    /**
     * Shared by both controls; it reports the row, not the button, as the view, and does nothing
     * until a value-changed listener is set.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onSetupValueChanged(SetupLinearLayout.this, isChecked);
            }
        }
    };

    public void setOnSetupValueChangedListener (OnSetupValueChangedEventListener listener) {
        this.listener = listener;
    }

    public void setOnSetupViewSelectedListener (OnSetupViewSelectedEventListener listener) {
    	this.seletedListener = listener;
    }

    public interface OnSetupValueChangedEventListener {
        public void onSetupValueChanged(View view, boolean isChecked);
    }

    /**
     * onClick fires on every tap before any toggling; onSetupViewSelected fires only for NORMAL
     * rows.
     */
    public interface OnSetupViewSelectedEventListener {
        public void onSetupViewSelected(View view);
        public void onClick(View view);

    }

    private OnSetupValueChangedEventListener listener;
    private OnSetupViewSelectedEventListener seletedListener;
}
