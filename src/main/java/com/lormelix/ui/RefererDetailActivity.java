/*
 * Shows a referred user's avatar, name and ID from the extras that RefereeListActivity puts on its
 * item-click Intent, with actions to enlarge the avatar or open a chat. onCreate runs initView
 * before initData because initData writes into the views that initView finds. onClick reads the
 * Intent extras again instead of keeping them in fields.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.XMPPUtils;

/**
 * 推荐用户详情
 */
public class RefererDetailActivity extends ActivityBase implements View.OnClickListener {

    private LinearLayout ll_back;// 返回按钮
    private ImageView iv_referer_icon;// 用户头像
    private TextView tv_referer_detail_name;// 用户名
    private TextView tv_referer_detail_userid;// 用户ID
    private RelativeLayout rl_referer_detail_send_message;// 发消息按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referer_detail);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        String userId = intent.getStringExtra("cloudconstant_userid");
        String userName = intent.getStringExtra("cloudconstant_name");
        String userIcon = intent.getStringExtra("icon_url");
        // The ID follows the hotapp_no label and four spaces; with string concatenation, a missing
        // extra shows as "null".
        tv_referer_detail_userid.setText(getResources().getString(R.string.hotapp_no) + "    " + userId);
        tv_referer_detail_name.setText(userName);
        ImageLoaderWrapper.loadHeadPortrait(this, userIcon, iv_referer_icon);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        ll_back = (LinearLayout)findViewById(R.id.back);
        ll_back.setOnClickListener(this);
        iv_referer_icon = (ImageView)findViewById(R.id.iv_referer_icon);
        // The avatar is clickable and opens the enlarged-image screen.
        iv_referer_icon.setOnClickListener(this);
        rl_referer_detail_send_message = (RelativeLayout)findViewById(R.id.referer_detail_send_message);
        rl_referer_detail_send_message.setOnClickListener(this);
        tv_referer_detail_name = (TextView)findViewById(R.id.referer_detail_name);
        tv_referer_detail_userid = (TextView)findViewById(R.id.referer_detail_userid);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_referer_icon:
                // The URL is passed on under "iconurl", a different key from the "icon_url" this
                // screen received, and image_type is set to "other_image".
                Intent imageSelectorIntent = new Intent(RefererDetailActivity.this, ViewLargerImageActivity.class);
                imageSelectorIntent.putExtra("image_type", "other_image");
                String portraitUrl = getIntent().getStringExtra("icon_url");
                imageSelectorIntent.putExtra("iconurl", portraitUrl);
                startActivity(imageSelectorIntent);
                break;
            case R.id.referer_detail_send_message:
                // Opens a chat with the user's ID and name, passing null and 0 for the other two
                // arguments.
                XMPPUtils.startChatActivity(this, getIntent().getStringExtra("cloudconstant_userid"), null,
                        getIntent().getStringExtra("cloudconstant_name"), 0);
                break;

            default:
                break;
        }
        
    }

}
