/*
 * A row that shows one voucher's index, its code split into groups of four, and a state label.
 * setText maps state codes "0" to "4" to a label string and to colours, and adds or removes a
 * strikethrough on the code. Every constructor inflates the layout, so setText can be called right
 * after construction.
 */
package com.lormelix.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;

public class CouponCodeView extends RelativeLayout{
	private Context context;
	private TextView tv_tag,tv_code,tv_state;
	private View bottomView;
	/**
	 * Kept between calls. A state outside "0" to "4" leaves the previous label, or null on the
	 * first call, and leaves the previous colours.
	 */
	private String stateName;
	
    public CouponCodeView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public CouponCodeView(Context context,AttributeSet attrs) {
    	super(context, attrs);
    	this.context=context;
        initView();
	}

	public CouponCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private void initView() {
    	View.inflate(context, R.layout.rl_coupon_code, this);
    	tv_tag=(TextView)findViewById(R.id.tv_tag);
    	tv_code=(TextView)findViewById(R.id.tv_code);
    	tv_state=(TextView)findViewById(R.id.tv_state);
    	bottomView=findViewById(R.id.view5);
    }
	/**
	 * States "2" and "3" strike the code through; "0", "1" and "4" clear the strike flag. The
	 * label ends with i, so i = 3 gives the voucher_id string followed by "3".
	 */
	public void setText(String code,String state,int i) {
		if("0".equals(state)){
			stateName=getResources().getString(R.string.voucher_unused);
			// AND-ing with the inverted flag clears only the strikethrough bit and keeps the other
			// paint flags.
			tv_code.setPaintFlags(tv_code.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			tv_code.setTextColor(getResources().getColor(R.color.lightblack));
			tv_state.setTextColor(getResources().getColor(R.color.tab_more_bg));
		}else if("1".equals(state)){
			stateName=getResources().getString(R.string.voucher_unclaimed);
			tv_code.setPaintFlags(tv_code.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			tv_code.setTextColor(getResources().getColor(R.color.lightblack));
			tv_state.setTextColor(getResources().getColor(R.color.voucher_unclaimed));
		}else if("2".equals(state)){
			stateName=getResources().getString(R.string.voucher_used);
			tv_code.setTextColor(getResources().getColor(R.color.tab_main_up));
			tv_state.setTextColor(getResources().getColor(R.color.tab_main_up));
			strikeout();
		}else if("3".equals(state)){
			tv_code.setTextColor(getResources().getColor(R.color.tab_main_up));
			tv_state.setTextColor(getResources().getColor(R.color.tab_main_up));
			stateName=getResources().getString(R.string.voucher_claimed);
			strikeout();
		}else if("4".equals(state)){
			tv_code.setTextColor(getResources().getColor(R.color.tab_main_up));
			tv_state.setTextColor(getResources().getColor(R.color.tab_main_up));
			stateName=getResources().getString(R.string.voucher_yiguoqi);
			tv_code.setPaintFlags(tv_code.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		tv_tag.setText(getResources().getString(R.string.voucher_id)+i);
		// The regex adds a space after each group of four characters except a group that ends the
		// text: "ABCD1234EFGH" becomes "ABCD 1234 EFGH", and "ABCDE" becomes "ABCD E". A null code
		// throws.
		tv_code.setText(code.replaceAll(".{4}(?!$)", "$0 "));
		tv_state.setText(stateName);
	}
	/**
	 * Only ever sets the line to VISIBLE; nothing here hides it again.
	 */
	public void showBottomLine() {
		bottomView.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置字体中间的线
	 */
	private void strikeout(){
		// OR-ing sets the strikethrough bit and leaves the other paint flags as they are.
		tv_code.setPaintFlags(tv_code.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
	}
}
