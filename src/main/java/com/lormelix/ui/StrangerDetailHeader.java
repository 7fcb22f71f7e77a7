/*
 * Binds the upper part of a nearby user's detail view, found inside a given main view, to a
 * NearbyUserInfo: the name and distance as text, the portrait loaded asynchronously, and the
 * favorite icon shown only to a logged-in user. The constructor runs initView before initData,
 * because initData reads conf and the views that initView looks up. A static Handler subclass
 * turns SMS submit result messages into toasts, holding the header and the activity only weakly.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.call.CallUtil;
import com.lormelix.data.FavoritesDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ContactDetailUtil;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.Options;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用户详情上面部分 用户的XML
 * 
 * 
 */
public class StrangerDetailHeader implements View.OnClickListener {

    /** 用户的名字 */
    private final String mContactName;
    /** 电话号码 */
    private final String mContactNumber;
    /** 联系人Id */
    private int mContactId;
    /** 配置 */
    private AndroidConfiguration conf;
    /** 上下文 */
    private Activity mActivity;
    /** 主视图 */
    private View mMainView;
    /** 收藏按钮 */
    private ImageView iv_favorite;
    /** 添加按钮 */
    private ImageView iv_add;

    private RelativeLayout rl_free;

    private TextView tv_mes;

    private TextView tv_distance;
    /** 图标 */
    private ImageView iv_icon;

    private TextView tv_phone;

    private TextView tv_invite;
    /** 用户名字 */
    private TextView contactsDetailName;
    /** 电话号码集合 */
    private LinearLayout contactsDetailPhone;
    /** 协议事件处理 */
    private ContactDetailUtil contactDetailUtil;

    /** 是否被收藏过 */
    private boolean isFavorite = false;

    /** 当前的Item 类型 */
    private int mCurrentViewType;
    /** 话单处理 */
    private CallUtil mCallUtil;
    /** The list of number. */
    private List<String> list;

    /**
     * Receives SMS submit results for this header; it is created in initView.
     */
    private NearbySmsHandler mContactSmsHandler;

    private ImageView iv_head_bg, iv_head_default, iv_contact_icon;

    /**
     * Corner radius in pixels, computed in initView from five density-independent pixels.
     */
    private int roundPixels;

    private NearbyUserInfo userInfo;

    /**
     * Instantiates a new contact detail header.
     * 
     * @param activity
     *            the activity
     * @param mainView
     *            the main view
     * @param callUtil
     *            the call util
     */
    public StrangerDetailHeader(Activity activity, View mainView, CallUtil callUtil, NearbyUserInfo userInfo) {
        // The main view must already contain every view the header uses, since initView looks each
        // one up in it.
        this.mActivity = activity;
        this.mMainView = mainView;
        this.userInfo = userInfo;
        // Number and name are copied once here, so later changes to userInfo do not reach them.
        this.mContactNumber = userInfo.getUserNumber();
        this.mContactName = userInfo.getName();
        this.mCallUtil = callUtil;

        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // 判断是否被收藏
        boolean isLogin = LoginUserManager.isLogined(conf);
        // Favorite status is looked up by the logged-in user's number and the contact's name.
        // Without a login the favorite icon is made INVISIBLE, so it is hidden but keeps its
        // space.
        if (isLogin) {
            isFavorite = FavoritesDataManager.isFavoriesInfo(mActivity,
                    com.lormelix.user.LoginUserManager.getLoginedUserNumber(conf), mContactName);
        } else {
            iv_favorite.setVisibility(View.INVISIBLE);
        }

        // The portrait loads asynchronously, and the start and failure callbacks leave the default
        // head in place. On success the background replaces the default head, and the loaded
        // drawable is loaded again into iv_contact_icon with option type 101.
        ImageManager.getImageLoader().loadImage(mActivity, userInfo.getPortraitUrl(), new LoadImageCallBack<Drawable>() {

            @Override
            public void onLoadStart(Drawable placeholderDrawable) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onLoadSuccess(Drawable resource) {
                /** 头像加载成功 */
                /** 重新设置头像背景 */
                iv_head_bg.setVisibility(View.VISIBLE);
                iv_head_default.setVisibility(View.GONE);

                ImageManager.getImageLoader().loadImage(mActivity, resource,
                        new Options.Builder().setType(101).build(), iv_contact_icon);

            }
        });

        // Name and distance are set right away, before the portrait load finishes.
        contactsDetailName.setText(mContactName);
        tv_distance.setText(userInfo.getDistance());

    }

    /**
     * 初始化view
     */
    private void initView() {
        // conf is created here rather than in the constructor, so initView must run before
        // initData reads it.
        conf = new AndroidConfiguration(mActivity);
        // 初始化控件
        iv_icon = (ImageView) mMainView.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);

        iv_favorite = (ImageView) mMainView.findViewById(R.id.iv_favorite);
        iv_favorite.setOnClickListener(this);

        iv_add = (ImageView) mMainView.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);

        iv_contact_icon = (ImageView) mMainView.findViewById(R.id.iv_contact_icon);
        iv_head_bg = (ImageView) mMainView.findViewById(R.id.iv_head_bg);
        iv_head_default = (ImageView) mMainView.findViewById(R.id.iv_head_default);

        contactsDetailPhone = (LinearLayout) mMainView.findViewById(R.id.contacts_detail_scroll);
        contactsDetailName = (TextView) mMainView.findViewById(R.id.contacts_detail_name);
        tv_invite = (TextView) mMainView.findViewById(R.id.tv_invite);

        mContactSmsHandler = new NearbySmsHandler(mActivity, this);

        rl_free = (RelativeLayout) mMainView.findViewById(R.id.rl_free);
        rl_free.setOnClickListener(this);
        tv_mes = (TextView) mMainView.findViewById(R.id.tv_freemes);
        tv_mes.setOnClickListener(this);
        tv_distance = (TextView) mMainView.findViewById(R.id.contacts_detail_distance);
        // In this header the distance is always made visible.
        tv_distance.setVisibility(View.VISIBLE);

        // 计算圆角的像素值
        roundPixels = AppContextUtils.convertDIP2PX(mActivity, 5);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 处理短信提交结果的Handler
     */
    private static class NearbySmsHandler extends Handler {
        /** The Constant SMS_SUBMIT_SUCCESS. */
        private static final int SMS_SUBMIT_SUCCESS = 1;

        /** The Constant SMS_SUBMIT_FAIL. */
        private static final int SMS_SUBMIT_FAIL = 2;

        /** The m nearby contact detail header reference. */
        private final WeakReference<StrangerDetailHeader> mNearbyHeaderReference;

        /** The m activity reference. */
        private final WeakReference<Activity> mActivityReference;

        /**
         * New instance with reference to Activity.
         * 
         * @param activity
         *            the activity
         */
        public NearbySmsHandler(Activity activity, StrangerDetailHeader nearbyContactDetailHeader) {
            // Weak references let the activity and the header be collected while messages are
            // still queued.
            mActivityReference = new WeakReference<Activity>(activity);
            mNearbyHeaderReference = new WeakReference<StrangerDetailHeader>(nearbyContactDetailHeader);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivityReference.get();
            StrangerDetailHeader nearbyContactDetailHeader = mNearbyHeaderReference.get();
            // A message is dropped once either the activity or the header has been collected.
            if (activity == null || nearbyContactDetailHeader == null) {
                return;
            }

            // A what value of 1 shows the success toast, 2 shows the failure toast, and any other
            // value is ignored.
            switch (msg.what) {
            case SMS_SUBMIT_SUCCESS:
                Toast.makeText(activity, R.string.recommendation_sms_submit_success, Toast.LENGTH_SHORT).show();
                break;
            case SMS_SUBMIT_FAIL:
                Toast.makeText(activity, R.string.recommendation_sms_submit_fail, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }
}
