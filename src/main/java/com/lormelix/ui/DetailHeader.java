/*
 * Builds the header view of a contact detail screen from one inflated layout and lets the owning
 * activity fill it in: name, user id, region, status text, portrait and the free-message button.
 * The constructor inflates the layout and looks up all child views, so setters can be called
 * straight away, and getHeader hands the root view to whoever places it. createDefaultView builds
 * separate label/value rows from another layout for the caller to add.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.ImageLoaderWrapper;

public class DetailHeader{

    protected ImageView iv_contact_icon;
    protected TextView tv_mes, contacts_detail_name;
    protected View rl_free;
    private TextView tx_new_contacts_detail_userid, tx_new_contacts_detail_region,
                     tx_new_contacts_detail_singnl;
    protected ImageView iv_gender;
    private Activity mActivity;
    private View mHeader;
    private RelativeLayout rl_reginal_show, rl_show_what;

    public DetailHeader(Activity context) {

        this.mActivity = context;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller attaches it wherever it is needed via
        // getHeader.
        mHeader = inflater.inflate(R.layout.contact_detail_header_new, null);
        initView();
    }

    public View getHeader() {
        return mHeader;
    }

    private void initView() {
        iv_contact_icon = (ImageView) mHeader.findViewById(R.id.iv_contact_icon);
        tv_mes = (TextView) mHeader.findViewById(R.id.tv_freemes);
        contacts_detail_name = (TextView) mHeader.findViewById(R.id.contacts_detail_name);
        rl_free = mHeader.findViewById(R.id.rl_free);
        iv_gender = (ImageView) mHeader.findViewById(R.id.iv_gender);
        rl_reginal_show = (RelativeLayout) mHeader.findViewById(R.id.rl_reginal_show);
        rl_show_what = (RelativeLayout) mHeader.findViewById(R.id.rl_show_what);
        tx_new_contacts_detail_userid = (TextView) mHeader.findViewById(R.id.tx_new_contacts_detail_userid);
        tx_new_contacts_detail_region = (TextView) mHeader.findViewById(R.id.tx_new_contacts_detail_region);
        tx_new_contacts_detail_singnl = (TextView) mHeader.findViewById(R.id.tx_new_contacts_detail_singnl);
    }

    public void SetUserid(String UserId) {
        tx_new_contacts_detail_userid.setText(UserId);
    }

    public void SetWhatUp(String WhatUp) {
        // Setting a status also makes its row visible; this class never hides it again.
        rl_show_what.setVisibility(View.VISIBLE);
        tx_new_contacts_detail_singnl.setText(WhatUp);
    }

    public void SetReginl(String Reginl) {
        // Same pattern as the status row: the region row is shown as soon as a region is set.
        rl_reginal_show.setVisibility(View.VISIBLE);
        tx_new_contacts_detail_region.setText(Reginl);
    }

    public void setButtonText(String text) {
        tv_mes.setText(text);
    }

    /**
     * 设置弹出issms的点击事的处理件
     *
     * @param onClickListener
     */
    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        // The whole rl_free area takes the click, not only its text.
        rl_free.setOnClickListener(onClickListener);

    }

    public void setname(String name) {
        contacts_detail_name.setText(name);
    }

    /**
     * 设置联系人头像
     *
     * @param imagePath
     */
    public void setPortrait(String imagePath) {
        // The image is loaded through ImageLoaderWrapper, with this activity as context, into the
        // portrait view.
        ImageLoaderWrapper.loadHeadPortrait(mActivity, imagePath, iv_contact_icon);
    }

    /**
     * 设置联系人头像的点击事件
     *
     * @param onClickListener
     */
    public void setPortraitClickListener(View.OnClickListener onClickListener) {
        iv_contact_icon.setOnClickListener(onClickListener);
    }

    public View createDefaultView(String dec, String content, boolean bottomLineVisible) {
        // Each call inflates a fresh row with no parent, so the row can be added to one container.
        View v = View.inflate(mActivity, R.layout.detail_item, null);
        TextView desc = (TextView) v.findViewById(R.id.tv_desc);
        desc.setText(dec);
        TextView contentV = ((TextView) v.findViewById(R.id.tv_content));
        contentV.setText(content);
        // The bottom divider is shown unless the caller passes false, e.g. for the last row in a
        // group.
        if (bottomLineVisible) {
            v.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.line).setVisibility(View.GONE);
        }
        return v;
    }

    public View createDefaultView(String dec, String content) {
        // Defaults to showing the divider.
        return createDefaultView(dec, content, true);
    }

}
