/*
 * Builds the header of a contact detail screen and the phone-number and label/value rows beneath
 * it, and stores the CloudContact it shows. The constructor inflates the header layout, creates a
 * Configuration for the activity and looks up the child views. setCloudContact must be called
 * before setHeadData, which reads the contact to choose the name shown. The row builders inflate
 * standalone views and wire one click listener to each row's controls, and addView places rows
 * into a LinearLayout at a fixed 50dp height.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.util.DialogUtil;

public class DetailHeaderBase {

    protected ImageView iv_contact_icon;
    protected TextView contacts_detail_name;
    protected View rl_free;
    private TextView tx_new_contacts_detail_userid, tx_new_contacts_detail_region,
                     tx_new_contacts_detail_singnl;
    private RelativeLayout rl_reginal_show, rl_show_what;
    int mCurrentViewType;
    /**
     * Holds the block callback set by setOnClickSendListener; it is null until then.
     */
    OnClickSendListener onClickSendCallBack;
    CloudContact contact;
    String userId;
    boolean isBlock = false;
    protected View mHeader;
    protected TextView tv_mes;
    public DialogUtil dialogUtil;
    protected Configuration configuration;
    protected Activity mActivity;

    public DetailHeaderBase(Activity activity) {
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeader = inflater.inflate(R.layout.contact_detail_header_new, null);
        // Built once per header, from the activity.
        configuration = new AndroidConfiguration(activity);
        initView();
    }

    public void setOnClickSendListener(OnClickSendListener onClickSendCallBack) {
        this.onClickSendCallBack = onClickSendCallBack;
    }

    public CloudContact getCloudContact() {
        return contact;
    }

    public void setCloudContact(CloudContact contact) {
        this.contact = contact;
    }

    private void initView() {
        iv_contact_icon = (ImageView)mHeader.findViewById(R.id.iv_contact_icon);
        contacts_detail_name = (TextView)mHeader.findViewById(R.id.contacts_detail_name);
        tx_new_contacts_detail_userid = (TextView)mHeader.findViewById(R.id.tx_new_contacts_detail_userid);
        rl_free = mHeader.findViewById(R.id.rl_free);
        tv_mes = (TextView)mHeader.findViewById(R.id.tv_freemes);
        rl_reginal_show = (RelativeLayout)mHeader.findViewById(R.id.rl_reginal_show);
        tx_new_contacts_detail_region = (TextView)mHeader.findViewById(R.id.tx_new_contacts_detail_region);
        rl_show_what = (RelativeLayout)mHeader.findViewById(R.id.rl_show_what);
        tx_new_contacts_detail_singnl = (TextView)mHeader.findViewById(R.id.tx_new_contacts_detail_singnl);
    }

    public void SetUserid(String UserId) {
        tx_new_contacts_detail_userid.setText(UserId);
    }

    public void SetWhatUp(String WhatUp) {
        rl_show_what.setVisibility(View.VISIBLE);
        tx_new_contacts_detail_singnl.setText(WhatUp);
    }

    public void SetReginl(String Reginl) {
        rl_reginal_show.setVisibility(View.VISIBLE);
        tx_new_contacts_detail_region.setText(Reginl);
    }

    protected void setHeadData() {

        // Requires setCloudContact first; with a null contact this line throws.
        String name = contact.getRemark();
        // 当contact remark不存在时，进行获取name的操作
        if (null == name || name.equals("")) {
            // An empty remark falls back to the username, then to the phone number, e.g. remark ""
            // and username null shows the number.
            name = contact.getUsername();
            // 如果username 为空 则显示号码
            if (TextUtils.isEmpty(name)) {
                name = contact.getPhoneNumber();
            }
        }
        contacts_detail_name.setText(name);

    }

    /**
     * 添加布局
     *
     * @param ll
     * @param v
     */
    public void addView(LinearLayout ll, View v) {
        // Rows fill the width at a fixed height of 50dp, e.g. 100 px at density 2.0.
        ll.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, dip2px(50));

    }

    public View getHeader() {
        return mHeader;
    }

    public int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 50dp at density 1.5 gives 75.0
        // + 0.5 = 75.5, so 75; at 1.33 it gives 66.5 + 0.5 = 67.
        return (int)(dpValue * scale + 0.5f);
    }

    public View createDefaultView(String dec, String content, boolean bottomLineVisible) {
        // The two-argument form never touches the divider, so this overload only adds the line
        // visibility on top.
        View v = createDefaultView(dec, content);
        if (bottomLineVisible) {
            v.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        return v;
    }

    public View createView(String des, String content, boolean isMobilenum,
        boolean bottomLineVisible, View.OnClickListener itemOnclick) {
        // The row comes from photo_detail_item via createCallnumberView, which already wires the
        // icons; the divider and the content-area click are added here.
        View v = createCallnumberView(des, content,itemOnclick);
        if (bottomLineVisible) {
            v.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // With a listener, the content area also gets the number as its tag and the same listener,
        // so a tap there is handled like a tap on the icons.
        if (itemOnclick != null) {
            View detailItemPhone = v.findViewById(R.id.ll_detail_content);
            detailItemPhone.setTag(content);
            detailItemPhone.setOnClickListener(itemOnclick);
        }
        return v;
    }

    public View createDefaultView(String dec, String content) {
        View v = View.inflate(mActivity, R.layout.detail_item, null);
        TextView desc = (TextView)v.findViewById(R.id.tv_desc);
        desc.setText(dec);
        TextView contentV = ((TextView)v.findViewById(R.id.tv_content));
        contentV.setText(content);
        return v;
    }

    public View createCallnumberView(String dec, String content, View.OnClickListener itemOnclick) {
        View v = View.inflate(mActivity, R.layout.photo_detail_item, null);
        TextView contentV = ((TextView)v.findViewById(R.id.tv_desc));
        contentV.setText(content);
        LinearLayout msg_llls = ((LinearLayout)v.findViewById(R.id.iv_msg));
        // Each clickable control carries the number as its tag, so one listener shared by all rows
        // can tell which number was tapped.
        msg_llls.setTag(content);
        msg_llls.setOnClickListener(itemOnclick);
        ImageView call_ivls = ((ImageView)v.findViewById(R.id.iv_call));
        call_ivls.setTag(content);
        call_ivls.setOnClickListener(itemOnclick);
        return v;
    }

    /**
     * 设置联系人备注名称
     *
     * @param name
     */
    public void setName(String name) {
        contacts_detail_name.setText(name);
    }

    /**
     * A callback with a single block action; this class only stores it.
     */
    public interface OnClickSendListener {
        void onDoBlockCallBack();
    }

}
