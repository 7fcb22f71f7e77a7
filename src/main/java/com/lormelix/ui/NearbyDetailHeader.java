/*
 * Builds the header of a nearby-user detail screen inside a view the caller has already inflated.
 * The constructor copies the number and name out of the NearbyUserInfo. initView then looks up the
 * widgets, registers this object as their click listener and creates the configuration, and only
 * after that does initData fill the widgets from that configuration. Login state decides whether
 * the favorite icon shows, and the portrait is fetched asynchronously before it is drawn. A nested
 * static handler turns SMS submit results into short toasts.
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

public class NearbyDetailHeader implements View.OnClickListener{

	private AndroidConfiguration conf;
	private CallUtil mCallUtil;

	private final String mContactNumber;
	private final String mContactName;
	private int mContactId;
	private ContactDetailUtil contactDetailUtil;

	private int mCurrentViewType;

	private View mMainView;
	private Activity mActivity;

	private TextView contactsDetailName;
	private LinearLayout contactsDetailPhone;
	private ImageView iv_add;
	private ImageView iv_favorite;
	private ImageView iv_contact_icon;
	private ImageView iv_head_bg;
	private ImageView iv_head_default;
	private ImageView iv_icon;
	private TextView tv_phone;
	private RelativeLayout rl_free;
	private TextView tv_mes;
	private NearbySmsHandler mContactSmsHandler;
	private List<String> list;

	private int roundPixels;
	private NearbyUserInfo userInfo;
	private TextView tv_invite;
	private TextView tv_distance;
	
	/**
	 * Reports the outcome of an SMS submission: message code 1 shows the success toast, 2 shows
	 * the failure toast, and any other code shows nothing.
	 */
	private static class NearbySmsHandler extends Handler {
		// MESSAGE TYPES
		private static final int SMS_SUBMIT_SUCCESS = 1;
		private static final int SMS_SUBMIT_FAIL = 2;

    	// REFERENCES
    	private final WeakReference<Activity> mActivityReference;
    	/**
    	 * Weak references let the activity and header be garbage collected while messages are
    	 * still queued; if either is gone, handleMessage drops the message without a toast and
    	 * without calling the superclass.
    	 */
    	private final WeakReference<NearbyDetailHeader> mNearbyHeaderReference;

    	public NearbySmsHandler(Activity activity, NearbyDetailHeader header) {
    		mActivityReference = new WeakReference<Activity>(activity);
    		mNearbyHeaderReference = new WeakReference<NearbyDetailHeader>(header);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		Activity activity = mActivityReference.get();
    		NearbyDetailHeader contactsDetailHeader = mNearbyHeaderReference.get();
            if (activity != null && contactsDetailHeader != null) {
    	    	switch (msg.what) {
    	    		case SMS_SUBMIT_SUCCESS:
    	    			Toast.makeText(activity, R.string.recommendation_sms_submit_success,
    	    				Toast.LENGTH_SHORT).show();
    	    			break;
    	    		case SMS_SUBMIT_FAIL:
    	    			Toast.makeText(activity, R.string.recommendation_sms_submit_fail,
    	    				Toast.LENGTH_SHORT).show();
    	    			break;
    	    		default:
    	    		    // nothing to do    			    
    			}
    			
    	        super.handleMessage(msg);
            }	    	
    	}
    }

	public NearbyDetailHeader(Activity mActivity,View mMainView,CallUtil mCallUtil, NearbyUserInfo userInfo) {
		this.mActivity = mActivity;
		this.mMainView = mMainView;
		this.userInfo = userInfo;
		// userInfo must not be null, since both final fields are read from it once here.
		this.mContactNumber = userInfo.getUserNumber();
		this.mContactName = userInfo.getName();
		this.mCallUtil = mCallUtil;

		// initView must run first: initData uses conf, iv_favorite, contactsDetailName and
		// tv_distance, which are all assigned there and would otherwise throw a
		// NullPointerException.
		initView();
		initData();
	}

	/**
	 * Stays false unless initData finds a logged-in user and the favorites lookup reports a match.
	 */
	private boolean isFavorite = false;
	private void initData() {
		// 设置收藏状态
		boolean isLogin = LoginUserManager.isLogined(conf);
		if (isLogin) {
			// The favorites lookup is keyed by the logged-in user's number and this contact's
			// name, not the contact's number.
			isFavorite = FavoritesDataManager.isFavoriesInfo(mActivity, LoginUserManager.getLoginedUserNumber(conf),mContactName);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the rest of the header does
			// not shift.
			iv_favorite.setVisibility(View.INVISIBLE);
		}
		
		// The first load acts as a probe. On success the background is shown, the default head is
		// hidden, and the same URL is loaded again with the same options straight into
		// iv_contact_icon. The start and failure callbacks do nothing, so after a failed load the
		// views keep the visibility the layout gave them.
		ImageManager.getImageLoader().loadImage(mActivity, userInfo.getPortraitUrl(),
				new Options.Builder()
						.setTransformType(101).build(),
				new LoadImageCallBack<Drawable>() {

					@Override
					public void onLoadStart(Drawable placeholderDrawable) {

					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {

					}

					@Override
					public void onLoadSuccess(Drawable resource) {
						iv_head_bg.setVisibility(View.VISIBLE);
						iv_head_default.setVisibility(View.GONE);
						ImageManager
								.getImageLoader()
								.loadImage(
										mActivity,
										userInfo.getPortraitUrl(),
										new Options.Builder()
												.setTransformType(
														101)
												.build(), iv_contact_icon);
					}
				});
		contactsDetailName.setText(mContactName);
		this.tv_distance.setText(userInfo.getDistance());

	}

	private void initView() {
		conf = new AndroidConfiguration(mActivity);

		this.iv_icon = (ImageView) mMainView.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		
		this.iv_favorite = (ImageView) mMainView.findViewById(R.id.iv_favorite);
		iv_favorite.setOnClickListener(this);
		this.iv_add = (ImageView) mMainView.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		this.iv_contact_icon = (ImageView) mMainView.findViewById(R.id.iv_contact_icon);
		iv_head_bg = (ImageView) mMainView.findViewById(R.id.iv_head_bg);
		iv_head_default = (ImageView) mMainView.findViewById(R.id.iv_head_default);

		contactsDetailPhone = (LinearLayout) mMainView.findViewById(R.id.contacts_detail_scroll);
		contactsDetailName = (TextView) mMainView.findViewById(R.id.contacts_detail_name);
		this.tv_invite = (TextView) mMainView.findViewById(R.id.tv_invite);
		// The no-argument Handler constructor binds the handler to the looper of the current
		// thread, so this header must be built on a thread with a looper, normally the UI thread.
		mContactSmsHandler = new NearbySmsHandler(mActivity, NearbyDetailHeader.this);

		this.rl_free = (RelativeLayout) mMainView
				.findViewById(R.id.rl_free);
		rl_free.setOnClickListener(this);
		this.tv_mes = (TextView) mMainView.findViewById(R.id.tv_freemes);
		tv_mes.setOnClickListener(this);
		this.tv_distance = (TextView) mMainView
				.findViewById(R.id.contacts_detail_distance);
		// Forced visible here because initData writes the distance into it straight afterwards.
		tv_distance.setVisibility(View.VISIBLE);
		roundPixels = AppContextUtils.convertDIP2PX(mActivity, 5);

	}

	private void setupView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}

	}
}
