/*
 * Drives a comment input bar inside a given view, made of an EditText, a send button and an
 * expression panel. setText loads the hint, text, tag and a caller key. Each edit reports the
 * trimmed text with that key through OnSendCallBack, and the send button's look and clickability
 * follow whether the trimmed text is empty. Sending clears the field, hands the content, tag and
 * key to the callback, and hides the bar along with the soft keyboard. Showing the expression
 * panel first hides the keyboard, and showing the bar or tapping the field closes the panel.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.UserInfo;
import com.lormelix.util.AppContextUtils;
import com.lormelix.xmpp.ExpressionUtil;

public class MomentsFoot implements View.OnClickListener{
    
    private View mHeaderView;
    private Context mContext;
    private TextView btn_send;
    private ImageView[] pageSelect;// page circle select

    private ImageView bt_smile;// expression button

    private View btn_default_expression;

    private View btn_taldazo_expression;
    private EditText et_sendmessage;
    private ChatExpressionPanel chatExpressionPanel;
    private OnSendCallBack onSendCallBack;
    /**
     * Set by setText and passed back unchanged with every callback.
     */
    private String key;
    
    public interface OnSendCallBack{
        public void onSendClick(String content,Object tag,String key);
        public void onTextChange(String content,String key);
    }
    
    /**
     * headerView must contain every view that initView looks up, and mContext must be an Activity,
     * because the expression panel is built with a cast.
     */
    public MomentsFoot(Context mContext,View headerView,UserInfo userInfo,OnSendCallBack onSendCallBack)
    {
        this.mContext=mContext;
        this.mHeaderView=headerView;
        this.onSendCallBack=onSendCallBack;
        initView();
    }
    
    public void setText(String text,Object tag,String key,String hintString)
    {
        this.key=key;
        et_sendmessage.setHint(hintString);
        et_sendmessage.setText(text);
        et_sendmessage.setTag(tag);
        
    }
    
    public void setVisibility(boolean value)
    {
        // Showing focuses the field, closes the expression panel and opens the keyboard; hiding
        // does nothing if the bar is already hidden.
        if(value)
        {
            mHeaderView.setVisibility(View.VISIBLE);
            et_sendmessage.requestFocus();
            chatExpressionPanel.hide();
            AppContextUtils.showsoftInput(mContext, et_sendmessage);
        }
        else
        {
            if(mHeaderView.getVisibility()==View.VISIBLE)
            {
            mHeaderView.setVisibility(View.GONE);
            AppContextUtils.hidesoftInput(mContext, et_sendmessage);
            }
        }
    }
    
    
    public void changeVisibility()
    {
        if(mHeaderView.getVisibility()==View.VISIBLE)
        {
            setVisibility(false);
        }
        else
        {
            setVisibility(true);
        }
    }
    
    public boolean isVisibility()
    {
        if(mHeaderView.getVisibility()==View.VISIBLE)return true;
        return false;
    }
    
    private void initView() {
        bt_smile = (ImageView) mHeaderView.findViewById(R.id.bt_smile);
        btn_send = (TextView) mHeaderView.findViewById(R.id.btn_send);
        et_sendmessage = (EditText) mHeaderView.findViewById(R.id.et_sendmessage);
        btn_default_expression = mHeaderView
                .findViewById(R.id.btn_default_expression);
        btn_taldazo_expression = mHeaderView
                .findViewById(R.id.btn_taldazo_expression);

        pageSelect = new ImageView[6];
        pageSelect[0] = (ImageView) mHeaderView.findViewById(R.id.page0_select);
        pageSelect[1] = (ImageView) mHeaderView.findViewById(R.id.page1_select);
        pageSelect[2] = (ImageView) mHeaderView.findViewById(R.id.page2_select);
        pageSelect[3] = (ImageView) mHeaderView.findViewById(R.id.page3_select);
        pageSelect[4] = (ImageView) mHeaderView.findViewById(R.id.page4_select);
        pageSelect[5] = (ImageView) mHeaderView.findViewById(R.id.page5_select);

        for (int i = 0; i < pageSelect.length; i++) {
            pageSelect[i].setOnClickListener(this);
        }

        
        btn_taldazo_expression.setOnClickListener(this);
        btn_default_expression.setOnClickListener(this);
        et_sendmessage.setOnClickListener(this);
        bt_smile.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_sendmessage.setOnClickListener(this);

        // init expression panel
        
        chatExpressionPanel=new ChatExpressionPanel((Activity) mContext, et_sendmessage,1);
        

        et_sendmessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so spaces alone count as empty: the button then gets the
                // down background and stops taking clicks.
                String content = s.toString().trim();
                if (content.length() == 0) {
                    btn_send.setBackgroundResource(R.drawable.btn_im_blue_down);
                    btn_send.setClickable(false);
                } else {
                    btn_send.setBackgroundResource(R.drawable.loginbutton);
                    btn_send.setClickable(true);
                }

                boolean has = ExpressionUtil.checkHasExpress(content);
                // updateExpression is called only when the text contains expression codes.
                if (has) {
                    ExpressionUtil.updateExpression(mContext, s);
                }
                
                // Called on every change, including the clear done by a send, so onTextChange
                // receives an empty string just before onSendClick.
                onSendCallBack.onTextChange(content, key);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
        {
            if(onSendCallBack!=null)
            {
                // The content is read untrimmed before the field is cleared; the tag is not
                // changed by setText("") and is read after it.
                String content=et_sendmessage.getText().toString();
                et_sendmessage.setText("");
                onSendCallBack.onSendClick(content, et_sendmessage.getTag(), key);
                setVisibility(false);
            }
            break;
        }
        case R.id.bt_smile:// click to express
            // Opening the panel hides the soft keyboard first, and tapping the text field closes
            // the panel.
            if (chatExpressionPanel.getVisiable() == View.VISIBLE) {
                // 表情框是可见的点击之后进行隐藏
                chatExpressionPanel.hide();
            } else {
                // 表情框是不可见的点击之后进行显示
                AppContextUtils.hidesoftInput(mContext, et_sendmessage);
                chatExpressionPanel.show();
            }

            break;

        case R.id.et_sendmessage:
            chatExpressionPanel.hide();
            break;
        default:
            break;
        }
    }

}
