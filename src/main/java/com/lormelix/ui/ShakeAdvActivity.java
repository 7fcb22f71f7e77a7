/*
 * Runs a shake-to-get-an-ad screen. A shake, or a tap on the animation, plays a sound, vibrates,
 * starts a GIF and asks AdvHttpUtils for ads that match the chosen origin and type filters. The
 * network callbacks store the result and post to the main-thread handler. When the GIF finishes,
 * onAnimationCompleted either reveals one randomly picked ad and starts a ten-second countdown
 * driven by CallBackHandler, or falls back to the failure view. isShake gates new shakes, and
 * KeepState marks an active round so that back returns to idle instead of closing. The end of the
 * countdown reports a valid show, and a tap on the ad reports a valid click before opening it.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.MoreSelectListAdapter;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.data.UploadUtil;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.fee.AdMediaHelper;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives ad-fetch results, click/show upload results and the GIF's end-of-loop event, all
 * through the interfaces listed here.
 */
public class ShakeAdvActivity extends ActivityBase implements View.OnClickListener,
		AdvHttpUtils.OnAdvGetActivityAdvCallBackLister, AdvHttpUtils.OnAdvUploderCallBackLister , AnimationListener{
	private static final String TAG = "ShakeActivity";
	private ShakeListener mShakeListener = null;
	private SharedPreferences mPref;
	private User mLoginUser;
	private UserInfo userInfo;
	/** 摇动后是否允许查询广告，防止多次摇动 **/
	private boolean isShake = true;
	/** 音频管理器，控制摇动声 **/
	private AudioManager audioManager;
	/** 音频池 **/
	private SoundPool pool;
	/** 声音数组 **/
	private int[] MusicId = null;
	/** 摇动声音id **/
	private int musicId;
	/** 摇动结束声音 **/
	private int music_finish_id;
	/**
	 * Ring-stream volume scaled for SoundPool. initDate stores the raw level; setVolume overwrites
	 * it with level/7, so level 7 gives 1.0 and level 3 gives about 0.43.
	 */
	private float volumeNum;
	private Vibrator mVibrator;
	private TextView adv_lin_tx;
	private ImageView shake_adv_edt_iv;
	private Button btn_back;
	private ScrollView adv_show_adv_sc;
	private RelativeLayout adv_show_gif_rl;
	private LinearLayout adv_share_bottom_ly;
	private ImageView adv_show_iv1;
	private ImageView adv_show_iv2;
	private TextView adv_content_tx;
	private TextView adv_shop_tx;
	private TextView adv_share_tx;
	private GifImageView iv_gif_express;
	private ImageView iv_gif_hinde;
	private TextView adv_tv_prompt;
	private TextView adv_show_des_tv;
	private TextView tv_prompt;
	/**
	 * Intent extra keys shared with CategorySelectActivity in both directions: display names go
	 * out, and names plus codes come back in onActivityResult.
	 */
	public static String ORIGINASTR = "originastr";
	public static String ADVTYPESTR = "advtypestr";
	public static String ORIGINCODEASTR = "originacodestr";
	public static String ORIGINCODEASTR1 = "originacodestr1";
	public static String ADVTYPCODEESTR = "advtypecodestr";
	/**
	 * Static handle to the live activity. It is set in InitBaseData and cleared in onDestroy only
	 * while it still points at this instance.
	 */
	private static ShakeAdvActivity instance = null;
	private String usertype;
	private Button btn_shake_select;
	private LinearLayout category_addorgnial_ly;
	private LinearLayout category_addtype_ly;
	/** 广告信息 **/
	private AdDetailData currentAdInfo = null;
	/** 语音播放器 **/
	private MediaPlayer mMediaPlayer = null;
	private RelativeLayout rl_prompts;
	private PopMemuView popMemuView;
	AdvHttpUtils advHttpUtils;
	private static final int COUNT_SIZE = 10; // 倒计时秒数
	/**
	 * Seconds left in the post-reveal countdown. onAnimationCompleted resets it to COUNT_SIZE and
	 * updateCountDown decrements it.
	 */
	private int countdown;
	private CallBackHandler mCallBackHandler;
	private Configuration configuration;
	private UploadUtil uploadUtil;
	private final int REQUEST_CODE_GET_TYPE = 1001;
	/**
	 * Display names of the chosen origins and types, drawn as chips. The matching code lists
	 * further down are what is sent to the server, and both lists are replaced together.
	 */
	ArrayList<String> OriginaStr = new ArrayList<String>();
	ArrayList<String> AdvtypeStr = new ArrayList<String>();
	/**
	 * Request parameters filled by ChangeToCursor from the code lists just before each fetch.
	 */
	String reginal = "";
	String city = "";
	String provice = "";
	String category1 = "";
	String category2 = "";
	String category3 = "";
	ArrayList<String> OriginaCodeStr = new ArrayList<String>();
	ArrayList<String> AdvtypeCodeStr = new ArrayList<String>();
	/**
	 * Ads from the last successful fetch. null means no result has arrived for this round, and
	 * onAnimationCompleted uses that to choose between reveal and failure.
	 */
	private List<AdDetailData> getDatalist;
	private AdDetailData adDetailData;
	/**
	 * When it equals "isdownloder", InitViews reads image addresses from getImage; any other value
	 * makes it read getImageFileName.
	 */
	private String flag;
	/**
	 * Becomes true once the GIF loop has ended. After that, a late ASKSuccess message no longer
	 * redraws the ad views.
	 */
	private boolean isGifDone = false;
	private GifDrawable gifDrawable;
	private String content = "";
	private String url = "";
	private String imageurl = "drawable://" + R.drawable.ads;
	/**
	 * Message codes for the main-thread handler below. KeepState is 1 while a shake round is on
	 * screen and 0 when idle.
	 */
	int ASKFailure = 123;
	int ASKSuccess = 456;
	int KeepState = 0;
	/**
	 * Created on the main thread, so callbacks from AdvHttpUtils reach the views only through
	 * these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ASKFailure) {
				FailureView();
			}
			// Fills the still-hidden ad views while the GIF is playing. onAnimationCompleted then
			// only has to make them visible.
			if (msg.what == ASKSuccess && !isGifDone) {
				InitViews(getDatalist, flag);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_adv_activity);
		// Order matters: InitBaseData loads the user and usertype, initView creates
		// btn_shake_select, and initDate needs both to build the popup menu and the AdvHttpUtils
		// instance.
		InitBaseData();
		initView();
		initDate();
	}

	/**
	 * 获取当前的实例
	 * 
	 * @return
	 */
	public static ShakeAdvActivity getInstance() {
		return instance;
	}

	/**
	 * Loads the logged-in user and the stored user type. The preference key is the user id
	 * followed by the pref_usertype string, and the value "M" later selects the merchant menu.
	 */
	public void InitBaseData() {
		instance = this;
		configuration = new AndroidConfiguration(this);
		uploadUtil = new UploadUtil(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		usertype = mPref.getString(mLoginUser.getUserId()
				+ getString(R.string.pref_usertype), null);
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);
	}

	/**
	 * Returns to idle after a failed fetch and shows the no-ad text. Unlike Nofinishi, it hides
	 * the GIF area and leaves KeepState unchanged, so a later back press still goes through
	 * Nofinishi. Nulling adDetailData disables share and shop.
	 */
	public void FailureView() {
		isShake = true;
		mVibrator.cancel();
		mShakeListener.start();
		mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
		adv_show_adv_sc.setVisibility(View.GONE);
		adv_show_gif_rl.setVisibility(View.GONE);
		adv_lin_tx.setVisibility(View.GONE);
		adv_share_bottom_ly.setVisibility(View.GONE);
		rl_prompts.setVisibility(View.GONE);
		adv_tv_prompt.setVisibility(View.VISIBLE);
		adv_tv_prompt.setText(getString(R.string.adv_noadv));
		getDatalist = null;
		adDetailData = null;
	}

	private void initDate() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		volumeNum = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		// Up to 5 simultaneous streams, played on the system stream.
		pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		musicId = pool.load(getApplicationContext(), R.raw.shake, 0);
		music_finish_id = pool.load(getApplicationContext(),
				R.raw.shake_finish, 0);
		// Slots 0 and 1 start as sample ids, but sign and onAnimationCompleted overwrite them with
		// the stream ids returned by play. Those stream ids are what setVolume and the delayed
		// pool.stop act on; the other three slots stay 0.
		MusicId = new int[5];
		MusicId[0] = musicId;
		MusicId[1] = music_finish_id;
		initPopupWindow(btn_shake_select);
		// This activity is registered as the listener for both the fetch and the upload results.
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		advHttpUtils.setAdvGetActivityAdvCallBackLister(this);
		advHttpUtils.setOnAdvUploderCallBackLister(this);
		// Created last. FailureView, Nofinishi and the menu handlers all call removeMessages on
		// it, so they must run only after initDate.
		mCallBackHandler = new CallBackHandler(this);
	}

	/**
	 * 设置popumenu的显示位置
	 * 
	 * @param view
	 */
	private void initPopupWindow(View view) {
		String[] moreItemName;
		// Merchants ("M") get three entries (revenue, ad list, help); everyone else gets two
		// (revenue, help). The click handler below uses the same positions.
		if ("M".equals(usertype)) {
			moreItemName = getResources().getStringArray(
					R.array.adv_merchant_menu);
		} else {
			moreItemName = getResources().getStringArray(
					R.array.adv_not_merchant_menu);
		}
		MoreSelectListAdapter adpter = new MoreSelectListAdapter(this,
				moreItemName);
		popMemuView = new PopMemuView(this, getResources()
				.getDimensionPixelSize(R.dimen.menu_webactivity));
		popMemuView.setAdapter(adpter);
		popMemuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Toggles the popup, hiding it before any navigation.
				popMemuView.changeShowStatus();
				if ("M".equals(usertype)) {
					if (position == 0) {
						// Blocks shakes while another screen is open. onResume turns them back on
						// when the user returns.
						isShake = false;
						rl_prompts.setVisibility(View.GONE);
						mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
						Intent intent = new Intent(ShakeAdvActivity.this,
								AdvTotalRevenueActivity.class);
						startActivity(intent);
					} else if (position == 1) {
						isShake = false;
						rl_prompts.setVisibility(View.GONE);
						mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
						Intent intent = new Intent(ShakeAdvActivity.this,
								AdvListActivity.class);
						startActivity(intent);
					} else if (position == 2) {
						isShake = false;
						rl_prompts.setVisibility(View.GONE);
						mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
						Intent intent = new Intent(ShakeAdvActivity.this,
								WebActivity.class);
						String url = getString(R.string.help_page_url);
						intent.putExtra("url", url);
						intent.putExtra("title", getResources().getString(
								R.string.help));
						startActivity(intent);
					}
				} else {
					if (position == 0) {
						isShake = false;
						rl_prompts.setVisibility(View.GONE);
						mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
						Intent intent = new Intent(ShakeAdvActivity.this,
								AdvTotalRevenueActivity.class);
						startActivity(intent);
					} else if (position == 1) {
						isShake = false;
						rl_prompts.setVisibility(View.GONE);
						mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
						Intent intent = new Intent(ShakeAdvActivity.this,
								WebActivity.class);
						String url = getString(R.string.adv_help_page_url);
						intent.putExtra("url", url);
						intent.putExtra("title", getResources().getString(
								R.string.help));
						startActivity(intent);
					}
				}
			}
		});
		popMemuView.setXYoff(view, -30, -3);
	}

	/**
	 * 展示更多的Menu
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		popMemuView.changeShowStatus();
	}
	/**
	 * 显示广告的分享
	 */
	private void ShowAdvshare() {
		// Builds the share text from url, the first image address set by InitViews, and the
		// current ad. Index 0 shares to contacts with type 6, and index 1 opens
		// PublishCharacterActivity in ad-moment mode with the ad id. Callers invoke it only when
		// adDetailData is non-null.
		String[] contents = getResources().getStringArray(
				R.array.share_adv_menu);
		content = JSONUtil.ChangeToshareUrl(url, adDetailData);
		DialogUtil.showListDialogActivity(ShakeAdvActivity.this, contents,
				new DialogUtil.OnListItemClickListenr() {

					@Override
					public void onListItemClickCallBack(int index) {
						if (index == 0) {// Share to contacts
                            isShake = false;
                            rl_prompts.setVisibility(View.GONE);
                            mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
							AppContextUtils.AdvSkiptoShareactivity(
									ShakeAdvActivity.this, content,
									6, adDetailData.getId());
						} else if (index == 1) {// Share to moments
                            isShake = false;
                            rl_prompts.setVisibility(View.GONE);
                            mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
							Intent intent = new Intent(
									ShakeAdvActivity.this,
									PublishCharacterActivity.class);
							intent.putExtra(
									PublishCharacterActivity.PUBLISH_TYPE,
									PublishCharacterActivity.PUBLISH_TYPE_ADVSEND_MOMENT);
							intent.putExtra("SHARE_TEXT", content);
							intent.putExtra("ADVSHARE", "ADVSHARE");
							intent.putExtra("ADVID", adDetailData.getId());

							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Applies the current ring volume to all five MusicId slots. For example, ring level 4 gives
	 * 4/7 ≈ 0.57 for both the left and right channels.
	 */
	private void setVolume() {
		volumeNum = (float) getVolume() / 7;
		for (int i = 0; i < MusicId.length; i++) {
			pool.setVolume(MusicId[i], volumeNum, volumeNum);
		}
	}

	private int getVolume() {
		audioManager = (AudioManager) this
				.getSystemService(AUDIO_SERVICE);
		int volume = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		Log.i(TAG, "volume-->" + volume);
		return volume;
	}

	@Override
	protected void onResume() {
		isShake = true;
		super.onResume();
	}

	/**
	 * Wires all views and listeners. The shake callback touches iv_gif_hinde, which is looked up
	 * further down; this works because shakes arrive only after onCreate completes.
	 */
	private void initView() {
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		mShakeListener = new ShakeListener(this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						iv_gif_hinde.setVisibility(View.GONE);
						iv_gif_express.setVisibility(View.VISIBLE);
						setVolume();
						sign();
					}
				});
		shake_adv_edt_iv = (ImageView) findViewById(R.id.shake_adv_edt_iv);
		btn_shake_select = (Button) findViewById(R.id.btn_shake_select);
		shake_adv_edt_iv.setOnClickListener(this);
		btn_shake_select.setOnClickListener(this);
		category_addorgnial_ly = (LinearLayout) findViewById(R.id.category_addorgnial_ly);
		category_addtype_ly = (LinearLayout) findViewById(R.id.category_addtype_ly);
		
		//设置初始化Gif动画显示的图片
		iv_gif_express = (GifImageView) findViewById(R.id.iv_gif_express);
		iv_gif_express.setOnClickListener(this);
		iv_gif_express.setImageResource(R.drawable.icon_gifshow);
		// The cast depends on GifImageView decoding icon_gifshow as a GifDrawable. Registering
		// this activity makes onAnimationCompleted fire at the end of each loop.
		gifDrawable = (GifDrawable)iv_gif_express.getDrawable();
	    gifDrawable.addAnimationListener(this);
		
		// Parks the GIF on its first frame until a shake starts it.
		GifStop();
		// gif动画显示的layout
		adv_show_gif_rl = (RelativeLayout) findViewById(R.id.adv_show_gif_rl);
		// 广告显示的scrollview
		adv_show_adv_sc = (ScrollView) findViewById(R.id.adv_show_adv_sc);
		adv_show_adv_sc.setVisibility(View.GONE);
		adv_show_gif_rl.setVisibility(View.VISIBLE);
		adv_share_bottom_ly = (LinearLayout) findViewById(R.id.adv_share_bottom_ly);
		adv_share_bottom_ly.setVisibility(View.GONE);
		adv_lin_tx = (TextView) findViewById(R.id.adv_lin_tx);
		adv_lin_tx.setVisibility(View.GONE);
		adv_content_tx = (TextView) findViewById(R.id.adv_content_tx);
		adv_show_iv1 = (ImageView) findViewById(R.id.adv_show_iv1);
		adv_show_iv1.setOnClickListener(this);
		adv_show_iv2 = (ImageView) findViewById(R.id.adv_show_iv2);
		adv_show_iv2.setOnClickListener(this);
		adv_shop_tx = (TextView) findViewById(R.id.adv_shop_tx);
		adv_share_tx = (TextView) findViewById(R.id.adv_share_tx);
		adv_shop_tx.setOnClickListener(this);
		adv_share_tx.setOnClickListener(this);
		rl_prompts = (RelativeLayout) findViewById(R.id.rl_prompts);
		rl_prompts.setVisibility(View.GONE);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		adv_tv_prompt = (TextView) findViewById(R.id.adv_tv_prompt);
		adv_show_des_tv = (TextView) findViewById(R.id.adv_show_des_tv);
		// Default chips for "near" and "all". They match the values ChangeToCursor uses when the
		// code lists are empty.
		AddCategoryView(getString(R.string.adv_near));
		AddAdvView(getString(R.string.adv_all));
		iv_gif_hinde = (ImageView) findViewById(R.id.iv_gif_hinde);
		iv_gif_hinde.setOnClickListener(this);
		iv_gif_hinde.setVisibility(View.GONE);
		adv_tv_prompt.setVisibility(View.GONE);
	}

	//停止播放Gif动画
	private void GifStop() {
		MediaController mc = new MediaController(this);
		mc.setMediaPlayer(gifDrawable);
		mc.setAnchorView(iv_gif_express);
		gifDrawable.seekTo(1);
		gifDrawable.pause();
	}
	//开启或停止播放Gif动画
	private void SetGif(boolean IsShow) {
		if (IsShow) {
			gifDrawable.start();
			gifDrawable.reset();
		} else {
			gifDrawable.seekTo(1);
			gifDrawable.pause();
		}

	}
	/**
	 * Turns the selected code lists into request fields. category2, category3, city and provice
	 * are cleared first. Type codes map in order to category1..3, and location codes map as
	 * region, province, city. For example, ["r","p","c"] gives reginal=r, provice=p, city=c. Empty
	 * or null lists give "all" and "near". A list longer than three matches no branch, so
	 * category1 or reginal keeps its previous value.
	 */
	private void ChangeToCursor(ArrayList<String> adtype,
			ArrayList<String> location) {
		category2 = "";
		category3 = "";
		city = "";
		provice = "";
		if (adtype != null && adtype.size() > 0) {
			if (adtype.size() == 3) {
				category1 = adtype.get(0);
				category2 = adtype.get(1);
				category3 = adtype.get(2);
			} else if (adtype.size() == 2) {
				category1 = adtype.get(0);
				category2 = adtype.get(1);
			} else if (adtype.size() == 1) {
				category1 = adtype.get(0);
			}
		} else {
			category1 = "all";
		}
		if (location != null && location.size() > 0) {
			if (location.size() == 3) {
				reginal = location.get(0);
				city = location.get(2);
				provice = location.get(1);
			} else if (location.size() == 2) {
				reginal = location.get(0);
				provice = location.get(1);
			} else if (location.size() == 1) {
				reginal = location.get(0);
			}
		} else {
			reginal = "near";
		}
	}

	/**
	 * 在此触发摇动效果，显示Gif动画以及摇动后相关逻辑
	 */
	private void sign() {
		if (isShake) {
			KeepState = 1;
			adv_tv_prompt.setVisibility(View.GONE);
			adv_show_adv_sc.setVisibility(View.GONE);
			adv_show_gif_rl.setVisibility(View.VISIBLE);
			adv_lin_tx.setVisibility(View.GONE);
			adv_share_bottom_ly.setVisibility(View.GONE);
			rl_prompts.setVisibility(View.GONE);
			isShake = false;
			// play returns a stream id, kept in MusicId[0] so the delayed runnable below can stop
			// exactly this sound.
			MusicId[0] = pool.play(musicId, 1, 1, 0, 0, 1);
			// Further shakes are ignored until onAnimationCompleted, FailureView or Nofinishi
			// starts the listener again.
			mShakeListener.stop();
			ChangeToCursor(AdvtypeCodeStr, OriginaCodeStr);
			// Clearing the old result means onAnimationCompleted reveals only what this round
			// fetched; resetting isGifDone lets ASKSuccess fill the views again.
			getDatalist = null;
			isGifDone = false;
			if (!AppContextUtils.getNetWorkSate(this)) {
				DialogUtil.showOKDialogActivity(this,
						getString(R.string.remind),
						getString(R.string.nonetwordremindtext),
						new DialogUtil.OnDialogclickListenr() {
							@Override
							public void onClickCallBack(boolean isRight) {

							}
						});
                // Returns to idle at once. The GIF and vibration below still start, and when the
                // loop ends getDatalist is still null, so ASKFailure leads to FailureView.
                Nofinishi();
			} else {
				advHttpUtils.GetAdActivityTask(AdvtypeCodeStr,
						OriginaCodeStr, reginal, city, provice,
						category1, category2, category3);
			}

			SetGif(true);
			isShake = false;
			startVibrato(); // 开始 震动
			
			// 1秒后停止摇动声音
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					pool.stop(MusicId[0]);
				}
			}, 1000);
		}
	}
	/**
	 * 开始震动
	 */
	public void startVibrato() {
		/*
		 * vibrate(new long[]{ }, int repeat) pattern[]:震动时间数组，交替表示停止与震动的时长
		 * repeat:振动重复次数，如果repeat为-1则不重复，为0则一直重复振动
		 */
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}
	/**
	 * 点击返回按钮方法
	 * 
	 * @param v
	 */
	public void shake_activity_back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// 停止摇动
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		pool.release(); // 必須呼叫
		// 停止播放語音
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (instance == this) {
			instance = null;
		}
	}
	/**
	 * 类型转换
	 * @param value
	 * @return
	 */
	public static int convertToInteger(String value) {
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			setVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			setVolume();
		}
		//判断是否在播放Gif动画
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "BAckKeepState" + KeepState);
			if (KeepState != 0) {
				Nofinishi();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ends a round and returns to idle. It stops vibration, restarts the shake detector, cancels
	 * the countdown and shows the static image in place of the GIF.
	 */
	public void Nofinishi() {
		KeepState = 0;
		isShake = true;
		mVibrator.cancel();
		mShakeListener.start();
		mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
		adv_show_adv_sc.setVisibility(View.GONE);
		adv_show_gif_rl.setVisibility(View.VISIBLE);
		iv_gif_express.setVisibility(View.GONE);
		iv_gif_hinde.setVisibility(View.VISIBLE);
		adv_lin_tx.setVisibility(View.GONE);
		adv_share_bottom_ly.setVisibility(View.GONE);
		rl_prompts.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			if (KeepState == 0) {
				finish();
			} else {
				Nofinishi();
			}
		} else if (id == R.id.shake_adv_edt_iv) {// 跳转到选择页面
			isShake = false;
			rl_prompts.setVisibility(View.GONE);
			mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
			Intent intent = new Intent(ShakeAdvActivity.this,
					CategorySelectActivity.class);
			intent.putStringArrayListExtra(ShakeAdvActivity.ORIGINASTR,
					OriginaStr);
			intent.putStringArrayListExtra(ShakeAdvActivity.ADVTYPESTR,
					AdvtypeStr);
			// The chosen filters come back in onActivityResult under REQUEST_CODE_GET_TYPE.
			startActivityForResult(intent, REQUEST_CODE_GET_TYPE);
		} else if (id == R.id.btn_shake_select) {
			showPopupWindow(v);
		} else if (id == R.id.adv_share_tx) {
			if (adDetailData != null) {
				ShowAdvshare();
			}
		} else if (id == R.id.adv_shop_tx) {
			skiptoshop();
		} else if (id == R.id.adv_show_iv1) {
			skiptoshop();
		} else if (id == R.id.adv_show_iv2) {
			skiptoshop();
		}else if(id == R.id.iv_gif_express || id == R.id.iv_gif_hinde){
			iv_gif_hinde.setVisibility(View.GONE);
			iv_gif_express.setVisibility(View.VISIBLE);
			setVolume();
			sign();
		}
	}

	/**
	 * Acts only when the ad has a non-empty click URL. It shows a progress dialog the user cannot
	 * cancel and reports a VALID_CLICK. The upload callbacks hide the dialog, then open the ad or
	 * show a dialog.
	 */
	public void skiptoshop() {
		if (adDetailData != null) {
			if(!TextUtils.isEmpty(adDetailData.getClickurl())){
				ProgressDialogUtil.showUnCancelDialog(this, getString(R.string.doing));
				statrUploderAdv(AdvHttpUtils.VALID_CLICK); 
			}
		}
	}

	/**
	 * Adds one chip to the ad-type row. AddCategoryView does the same for the origin row with a
	 * different background.
	 */
	public void AddAdvView(String name) {
		View views = View.inflate(this, R.layout.category_item, null);
		TextView button = (TextView) views.findViewById(R.id.category_bt);
		category_addtype_ly.addView(views);
		button.setBackgroundResource(R.drawable.catagory_type_selector);
		ImageView ebt_view = (ImageView) views
				.findViewById(R.id.catagory_showiv);
		ebt_view.setVisibility(View.GONE);
		button.setTextColor(Color.WHITE);
		button.setText(name);
	}

	public void AddCategoryView(String name) {
		View views = View.inflate(this, R.layout.category_item, null);
		TextView button = (TextView) views.findViewById(R.id.category_bt);
		ImageView ebt_view = (ImageView) views
				.findViewById(R.id.catagory_showiv);
		ebt_view.setVisibility(View.GONE);
		category_addorgnial_ly.addView(views);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.catagory_orginal_selector);
		button.setText(name);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_GET_TYPE:
				// Shakes are re-enabled here too, because this runs before onResume after
				// returning.
				isShake = true;
				category_addorgnial_ly.removeAllViews();
				category_addtype_ly.removeAllViews();
				ArrayList<String> OriginaStrs = data.getExtras()
						.getStringArrayList(ORIGINASTR);
				ArrayList<String> AdvtypeStrs = data.getExtras()
						.getStringArrayList(ADVTYPESTR);
				ArrayList<String> OriginaCodeStrs = data.getExtras()
						.getStringArrayList(ORIGINCODEASTR);
				ArrayList<String> AdvtypeCodeStrs = data.getExtras()
						.getStringArrayList(ADVTYPCODEESTR);
				if (OriginaStrs != null && OriginaStrs.size() > 0) {
					for (int i = 0; i < OriginaStrs.size(); i++) {
						AddCategoryView(OriginaStrs.get(i));
					}
					OriginaStr.clear();
					OriginaStr = OriginaStrs;
					OriginaCodeStr.clear();
					OriginaCodeStr = OriginaCodeStrs;
				} else if (OriginaStr != null && OriginaStr.size() > 0) {
					for (int i = 0; i < OriginaStr.size(); i++) {
						AddCategoryView(OriginaStr.get(i));
					}
				}

				else {
					OriginaStr.clear();
					OriginaCodeStr.clear();
					AddCategoryView(getString(R.string.adv_near));
				}

				if (AdvtypeStrs != null && AdvtypeStrs.size() > 0) {
					for (int i = 0; i < AdvtypeStrs.size(); i++) {
						AddAdvView(AdvtypeStrs.get(i));
					}
					AdvtypeStr.clear();
					AdvtypeStr = AdvtypeStrs;
					AdvtypeCodeStr.clear();
					AdvtypeCodeStr = AdvtypeCodeStrs;
				} else if (AdvtypeStr != null && AdvtypeStr.size() > 0) {
					for (int i = 0; i < AdvtypeStr.size(); i++) {
						AddAdvView(AdvtypeStr.get(i));
					}
				} else {
					AdvtypeStr.clear();
					AdvtypeCodeStr.clear();
					AddAdvView(getString(R.string.adv_all));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 播放项目录音文件
	 */
	private void playAudioFile(String fileName) {
		try {
			Uri uri = Uri.parse("file://" + fileName);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(this, uri);
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	public void InitViews(List<AdDetailData> getDatalist, String flag) {
		Random r = new Random();
		int idex;
		int n = r.nextInt(getDatalist.size());
		if (flag.equals("isdownloder")) {
			idex = getDatalist.get(n).getImage().indexOf(",");
		} else {
			idex = getDatalist.get(n).getImageFileName().indexOf(",");
		}
		adDetailData = getDatalist.get(n);
		adv_show_iv1.setVisibility(View.GONE);
		adv_show_iv2.setVisibility(View.GONE);
		if (idex == -1) {
			String Url;
			if (flag.equals("isdownloder")) {
				Url = getDatalist.get(n).getImage();
			} else {
				if (!getDatalist.get(n).getImageFileName()
						.startsWith("http://")
						&& !getDatalist.get(n).getImageFileName()
								.startsWith("https://")) {
					Url = "file://" + getDatalist.get(n).getImageFileName();
				} else {
					Url = getDatalist.get(n).getImageFileName();
				}
			}
			// The first image address is kept in url, and ShowAdvshare later uses it to build the
			// share text.
			url = Url;
			adv_show_iv1.setVisibility(View.VISIBLE);
			ImageManager
					.getImageLoader()
					.loadImage(
							this,
							url,
							new Options.Builder().setErrorId(R.drawable.ads)
									.setPlaceholderId(R.drawable.ads).build(),
							adv_show_iv1);
		} else {
			adv_show_iv1.setVisibility(View.VISIBLE);
			adv_show_iv2.setVisibility(View.VISIBLE);
			String imageurl1;
			String imageurl2;
			if (flag.equals("isdownloder")) {
				imageurl1 = getDatalist.get(n).getImage().substring(0, idex);
				imageurl2 = getDatalist
						.get(n)
						.getImage()
						.substring(idex + 1,
								getDatalist.get(n).getImage().length());
			} else {
				imageurl1 = getDatalist.get(n).getImageFileName()
						.substring(0, idex);
				imageurl2 = getDatalist
						.get(n)
						.getImageFileName()
						.substring(
								idex + 1,
								getDatalist.get(n).getImageFileName().length());
				if (!imageurl1.startsWith("http://")
						&& !imageurl1.startsWith("https://")) {
					imageurl1 = "file://" + imageurl1;
				}
				if (!imageurl2.startsWith("http://")
						&& !imageurl2.startsWith("https://")) {
					imageurl2 = "file://" + imageurl2;
				}
			}
			url = imageurl1;
			ImageManager.getImageLoader().loadImage(this, imageurl1,
					adv_show_iv1);
			ImageManager.getImageLoader().loadImage(this, imageurl2,
					adv_show_iv2);
		}
		// Fills the text views while the scroll view may still be hidden; onAnimationCompleted
		// decides when it is shown.
		adv_content_tx.setText(getDatalist.get(n).getDescription());
		adv_show_des_tv.setText(getDatalist.get(n).getActivitydescription());
	}

	@Override
	public void OnGetActivityAdvSuccessBack(List<AdDetailData> getDatalist,
			String flag) {
		// The list is stored right away rather than in the handler, so onAnimationCompleted sees
		// it even before ASKSuccess is processed.
		this.getDatalist = getDatalist;
		this.flag = flag;
		handler.sendEmptyMessage(ASKSuccess);
	}

	@Override
	public void OnGetActivityAdvFailureBack() {
		handler.sendEmptyMessage(ASKFailure);
	}

	/**
	 * Reports the current ad with the current epoch time in ms as text. The type is VALID_CLICK or
	 * VALID_SHOW, and the result arrives in OnAdvUploderSuccessBack or OnAdvUploderFailureBack.
	 * adDetailData must be non-null, which both callers check.
	 */
	public void statrUploderAdv(String type) {
		int id = adDetailData.getId();
		String time = String.valueOf(System.currentTimeMillis());
		advHttpUtils.UploderAdvTask(this, type, id, time, "", "");
	}

	/**
	 * Handler for the result countdown. It holds the activity only through a weak reference, so
	 * the chain of one-second messages does not keep a destroyed activity alive.
	 */
	private static class CallBackHandler extends Handler {
		private static final int MESSAGE_TYPE_UPDATE_COUNTDOWN = 1;
		private final WeakReference<ShakeAdvActivity> activityReference;

		public CallBackHandler(ShakeAdvActivity activity) {
			activityReference = new WeakReference<ShakeAdvActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShakeAdvActivity activity = activityReference.get();
			if (activity == null) {
				return;
			}
			if (MESSAGE_TYPE_UPDATE_COUNTDOWN == msg.what) {
				activity.updateCountDown();
			}
		}
	}

	/**
	 * 更新倒计时时间显示
	 */
	private void updateCountDown() {
		tv_prompt.setText(getString(R.string.shake_adv_reshakes, countdown));
		tv_prompt.setVisibility(View.VISIBLE);

		if (countdown < 1) {
			mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
			promptAppear(false);
			rl_prompts.setVisibility(View.GONE);
			isShake = true;
			if(adDetailData != null){
				statrUploderAdv(AdvHttpUtils.VALID_SHOW); 
			}
		} else {
			countdown--;
			mCallBackHandler.sendEmptyMessageDelayed(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN, 1000);
		}
	}

	/**
	 * 展示点击事件对话框
	 *
	 * @param text
	 */
	private void showNoRewardDialog(String text) {
		DialogUtil.showNormalDialogActivity(ShakeAdvActivity.this,
				getString(R.string.shake_adv_notreword),
				new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
                            isShake = false;
                            mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
							AdMediaHelper.OpenStartClick(ShakeAdvActivity.this,
									adDetailData, uploadUtil);

						}
					}
				});

	}

	@Override
	public void OnAdvUploderSuccessBack(String message, String type) {
		ProgressDialogUtil.hide();
		if (type.equals(AdvHttpUtils.VALID_CLICK)) {
			isShake = false;
			rl_prompts.setVisibility(View.GONE);
			mCallBackHandler.removeMessages(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
			AdMediaHelper.OpenStartClick(ShakeAdvActivity.this,
					adDetailData, uploadUtil);
		}
	}

	@Override
	public void OnAdvUploderFailureBack(String message, String type) {
		ProgressDialogUtil.hide();
		if (type.equals(AdvHttpUtils.VALID_CLICK)) {
			showNoRewardDialog(message);
		}
	}

	@Override
	public void onAnimationCompleted() {
		isGifDone = true;
		// 停止震动
		mVibrator.cancel();
		//重新开始摇动
		mShakeListener.start();

		if (currentAdInfo != null) {
			if (!TextUtils.isEmpty(currentAdInfo.getRingFileName())) {
				playAudioFile(currentAdInfo.getRingFileName());
			} else {
				MusicId[1] = pool.play(music_finish_id, 1, 1, 0, 0, 1);
			}
		} else {
			MusicId[1] = pool.play(music_finish_id, 1, 1, 0, 0, 1);
		}
		//停止播放动画
		SetGif(false);
		if (getDatalist != null) {
			adv_show_adv_sc.setVisibility(View.VISIBLE);
			adv_show_gif_rl.setVisibility(View.GONE);
			adv_lin_tx.setVisibility(View.VISIBLE);
			adv_share_bottom_ly.setVisibility(View.VISIBLE);
			rl_prompts.setVisibility(View.VISIBLE);
			// The countdown starts only with a reveal; FailureView and Nofinishi remove any
			// message still pending for it.
			countdown = COUNT_SIZE;
			promptAppear(true);
			mCallBackHandler.sendEmptyMessage(CallBackHandler.MESSAGE_TYPE_UPDATE_COUNTDOWN);
		} else {
			handler.sendEmptyMessage(ASKFailure);
		}

	}
	
	private void promptAppear(final boolean isAppear) {
		// Slides the prompt bar up (-1.0) or down (+1.0) by its own height over 1000 ms. At the
		// end it sets bottomMargin to the share bar's height or to 0 and clears the animation, so
		// the bar stays at its final position instead of jumping back.
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_prompts.getLayoutParams();
		final int shHeight = adv_share_bottom_ly.getLayoutParams().height;
		AnimationSet aSet = new AnimationSet(true);
		float fromYValue = 0.0f;
		float toYValue = 0.0f;
		if(isAppear){
			fromYValue = 0.0f;
			toYValue = -1.0f;
		}else{
			fromYValue = 0.0f;
			toYValue = 1.0f;
		}
		TranslateAnimation tAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		tAnimation.setDuration(1000);
		aSet.addAnimation(tAnimation);
		rl_prompts.startAnimation(aSet);
		tAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isAppear){
					lp.bottomMargin = shHeight;
				}else{
					lp.bottomMargin = 0;
				}
				rl_prompts.setLayoutParams(lp);
				rl_prompts.clearAnimation();
			}
		});
	}
}
