/*
 * Runs the shake-to-sign-in screen: a shake or a tap on either arrow plays a sound, slides the two
 * image halves apart and back, and vibrates. One second later it hides the prompt, posts a sign-in
 * request in the background and shows the reply text. It then plays the current ad's ring file or
 * a default finish sound, and counts an ad view. The flag isShake, the SoundPool stream ids,
 * currentAdInfo and mesText are shared between the shake path and the background task. initView
 * must run before initDate, because initDate uses rl_prompt and iv_ad.
 */
package com.lormelix.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.data.UploadUtil;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.ShakeSign;
import com.lormelix.config.Configuration;
import com.lormelix.fee.AdMediaHelper;
import com.lormelix.module.DownloadAdvDataTask;
import com.lormelix.network.GetRedirectUrlTask;
import com.lormelix.parser.ShakeSignPaser;
import com.lormelix.service.SigninReceiver;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SMSTextUtil;

import hk.taldazo.common.log.Log;

import org.json.JSONObject;

public class ShakeActivity extends ActivityBase implements View.OnClickListener {

	private static final String TAG = "ShakeActivity";
	private SharedPreferences mPref;
	private ShakeListener mShakeListener = null;
	private TextView tv_message;
	private ImageView iv_ad;
	private RelativeLayout rl_shake;
	private LinearLayout rl;
	private ImageView btn_back;
	private ImageView iv_down;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	/**
	 * Gates sign(). It is set to false on the first shake or tap and is not set back to true in
	 * this class, so later shakes or taps do nothing.
	 */
	private boolean isShake = true;
	private Vibrator mVibrator;

	private ImageView iv_up;
	private RelativeLayout rl_prompt;
	private ImageView iv_dismiss;
	private boolean isShowUserInfoWritePrompt = true;
	private int musicId;
	private int music_finish_id;
	private int[] MusicId = null;
	/**
	 * Index 0 holds the stream of the shake sound and index 1 holds the finish sound, so that
	 * setVolume can adjust both.
	 */
	private int[] mStreamIds = new int[2];
	private SoundPool pool;
	private String installPhone;
	private ScrollView scroll_view;
	private String mesText;
	private double[] currentLacation;

	private UploadUtil uploadUtil;

	private AudioManager audioManager;
	/**
	 * Holds the raw ring volume from initDate until setVolume first scales it.
	 */
	private float volumeNum;
	private AdDetailData currentAdInfo = null;
	// Media helper
	private AdMediaHelper helper;

	private LocationUtil locationUtil;
	private MediaPlayer mMediaPlayer = null;
	private View iv_weibo_share;
	private SMSTextUtil smsTextUtil;
	private Configuration configuration;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		configuration = new AndroidConfiguration(this);
		uploadUtil = new UploadUtil(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(getString(R.string.pref_shake_page_already_in), true);
		editor.commit();

		// initView comes first because initDate reads rl_prompt and iv_ad, which are only assigned
		// there.
		initView();
		initDate();

		new GetRedirectUrlTask(this).execute();

	}

	private void initDate() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumeNum = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		musicId = pool.load(getApplicationContext(), R.raw.shake, 0);
		music_finish_id = pool.load(getApplicationContext(),
				R.raw.shake_finish, 0);
		MusicId = new int[5];
		MusicId[0] = musicId;
		MusicId[1] = music_finish_id;
		isShowUserInfoWritePrompt = mPref.getBoolean(
				getString(R.string.pref_show_userinfo_write_prompt), true);
		if (isShowUserInfoWritePrompt)
			rl_prompt.setVisibility(View.VISIBLE);
		else
			rl_prompt.setVisibility(View.GONE);
		// An empty string is used when no user name is stored, and it is sent as user_number.
		installPhone = mPref.getString("pref_username_key", "");

		new DownloadAdvDataTask(this, 3).execute();

		helper = new AdMediaHelper(this, configuration, 3);
		// The result may be null. sign() and the request then treat the screen as having no ad.
		currentAdInfo = helper.attach(iv_ad);
		locationUtil = new LocationUtil(this, false);
		// This may be null, and then the request leaves out both location fields.
		currentLacation = locationUtil.getCurrentLacation();
		smsTextUtil = new SMSTextUtil(this);
		// This is the default message, shown if the request returns no parsed reply.
		mesText = getResources().getString(R.string.signin_failed_info);
	}

	private void setVolume() {
		// Maps the ring volume onto SoundPool's 0 to 1 scale using a divisor of 7. For example, a
		// ring volume of 5 gives 5/7 ≈ 0.71.
		volumeNum = getVolume() / 7f;
		for (int i = 0; i < mStreamIds.length; i++) {
			pool.setVolume(mStreamIds[i], volumeNum, volumeNum);
		}
	}

	private int getVolume() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		Log.i(TAG, "volume-->" + volume);

		return volume;
	}

	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		rl_shake = (RelativeLayout) findViewById(R.id.rl_shake);
		rl = (LinearLayout) findViewById(R.id.rl);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		btn_back = (ImageView) findViewById(R.id.back);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_down.setOnClickListener(this);
		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_up.setOnClickListener(this);

		rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		iv_dismiss = (ImageView) findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		iv_weibo_share = this.findViewById(R.id.iv_weibo_share);
		iv_weibo_share.setOnClickListener(this);

		// 晃动动作监听
		mShakeListener = new ShakeListener(this);
		// A shake takes the same path as an arrow tap, but it does not schedule reminders.
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				setVolume();
				sign();

			}
		});
	}

	private void sign() {
		if (isShake) {
			isShake = false;
			// Plays once (loop 0) at normal rate (1.0) with priority 0. The stream id is kept so
			// it can be stopped when the delay ends.
			mStreamIds[0] = pool.play(musicId, volumeNum, volumeNum, 0, 0, 1);
			startAnim(); // 开始 摇一摇手掌动画
			// 移除摇一摇监听
			mShakeListener.stop();
			startVibrato(); // 开始 震动
			// The 1000 ms delay matches startAnim's two 500 ms phases, so the results appear once
			// the images are back in place.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					rl_prompt.setVisibility(View.GONE);
					// 停掉摇一摇的声音
					pool.stop(mStreamIds[0]);
					// The network call runs off the UI thread, and its text reaches tv_message
					// through publishProgress.
					new ShakeSignAsynctack().execute();
					// 显示执行结果
					rl_shake.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					scroll_view.setVisibility(View.VISIBLE);
					isShake = false;
					mVibrator.cancel();
					// 开始摇一摇监听
					mShakeListener.start();

					if (currentAdInfo != null) {
						// An ad ring file takes precedence over the built-in finish sound.
						if (!TextUtils.isEmpty(currentAdInfo.getRingFileName())) {
							playAudioFile(currentAdInfo.getRingFileName());
						} else {
							mStreamIds[1] = pool.play(music_finish_id, volumeNum, volumeNum, 0, 0, 1);
						}

						// A view is counted only when the ad image actually has a drawable.
						if (iv_ad.getDrawable() != null) {
							uploadUtil.updateNum(
									String.valueOf(currentAdInfo.getId()), 2);
						}
					} else {
						mStreamIds[1] = pool.play(music_finish_id, volumeNum, volumeNum, 0, 0, 1);
					}
				}
			}, 1000);
		}
	}

	public void startAnim() {
		// Each half moves half its own height away from the centre over 500 ms, then back over the
		// next 500 ms. The lower half mirrors the upper half.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(500);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(500);
		mytranslateanimup1.setStartOffset(500);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, +0.5f);
		mytranslateanimdn0.setDuration(500);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(500);
		mytranslateanimdn1.setStartOffset(500);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() {
		// The pattern starts with a 500 ms pause, vibrates 200 ms, pauses 500 ms, then vibrates
		// 200 ms.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复次数，-1为不重复，0为一直震动
	}

	public void shake_activity_back(View v) {
		finish();
	}

	public void linshi(View v) {
		startAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null)
			mShakeListener.stop();
		// The pool is released even if a delayed runnable is still pending.
		pool.release();

		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private class ShakeSignAsynctack extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request JSON is filled in after the RequestVo is built from it.
				JSONObject requestJsonData = new JSONObject();
				String url = TaldazoHttpUtils
						.getRequestUrlHTTP(
								ShakeActivity.this,
								R.string.shake_sign_url);

				RequestVo vo = new RequestVo(url, requestJsonData,
						new ShakeSignPaser());
				requestJsonData.put("user_number", installPhone);
				if (currentAdInfo != null) {
					requestJsonData.put("ad_id",
							String.valueOf(currentAdInfo.getId()));
				}

				if (currentLacation != null) {
					requestJsonData.put("user_location_latitude",
							String.valueOf(currentLacation[0]));
					requestJsonData.put("user_location_longtitude",
							String.valueOf(currentLacation[1]));
				}

				// The reply is parsed by ShakeSignPaser. A null result leaves mesText at the
				// failure text.
				ShakeSign shakeSign = (ShakeSign) NetUtil.httpJsonPost(
						ShakeActivity.this, vo);
				if (shakeSign != null) {
					mesText = shakeSign.getText();
				}
			} catch (Exception e) {
				// Any failure, including a URL lookup or JSON error, replaces the text with the
				// failure message.
				mesText = getResources().getString(R.string.signin_failed_info);
				e.printStackTrace();
			} finally {
				// Publishing in finally means the message view is updated on success and on
				// failure alike.
				publishProgress(mesText);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, so it can touch the view.
			tv_message.setText(values[0]);
		}

	}

	/**
	 * Returns 0 for null or unparsable input. For example, "12" gives 12, while "abc" and " 12"
	 * both give 0, because parseInt does not trim.
	 */
	public static int convertToInteger(String value) {
		int number = 0;
		if (value != null) {
			try {
				number = Integer.parseInt(value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return number;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recomputes the SoundPool volume on either volume key. It returns super's result so that
		// normal key handling still happens.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			setVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			setVolume();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up:
		case R.id.iv_down:
			// Only taps schedule the sign-in reminders.
			setSigninRemind();
			setVolume();
			sign();
			break;
		case R.id.iv_dismiss:
			// Storing false keeps the prompt hidden on later launches, because initDate reads this
			// preference.
			SharedPreferences.Editor editor = mPref.edit();
			editor.putBoolean(
					getString(R.string.pref_show_userinfo_write_prompt), false);
			editor.commit();
			rl_prompt.setVisibility(View.GONE);
			break;
		case R.id.back:
			finish();
			break;

		case R.id.iv_weibo_share:
			AppContextUtils.shareTextContentBySystem(this,
					getTitle().toString(), smsTextUtil.getSmsText());
			break;
		}

	}

	private void setSigninRemind() {
		Intent intent = new Intent(this, SigninReceiver.class);
		// Request code 0 with flags 0 identifies this alarm, so cancelling it clears any earlier
		// reminder scheduled under that code.
		PendingIntent sender = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3, sender);
		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 6,
				PendingIntent.getBroadcast(getApplicationContext(), 6, intent, 0));
		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 9,
				PendingIntent.getBroadcast(getApplicationContext(), 9, intent, 0));
		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30,
				PendingIntent.getBroadcast(getApplicationContext(), 30, intent, 0));
	}

	private void playAudioFile(String playPath) {
		try {
			Uri playFile = Uri.parse("file://" + playPath);

			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

			// MediaPlayer.create returns null when the file cannot be opened, so start is skipped
			// and no sound plays.
			mMediaPlayer = MediaPlayer.create(this, playFile);
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}
}
