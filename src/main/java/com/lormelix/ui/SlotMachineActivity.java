/*
 * Runs a three-wheel slot game screen whose wheel pictures come from an image helper, with bets
 * charged against a point or coin balance fetched from a server. On creation a data request fills
 * the subtitle, balance and bet choices, while the pictures are polled until loaded and then
 * handed to three wheel adapters. A spin, started by the start button or a shake, deducts the bet
 * on screen, sets the wheels turning and posts the bet to the server in a background task.
 * Background tasks write their results into shared fields and post codes to one main-thread
 * handler, which stops the wheels one by one, plays sounds, shows the prize and re-enables
 * spinning.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.Balance;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.SlotMachine;
import com.lormelix.bo.SlotMachineBet;
import com.lormelix.bo.SlotMachineIntergration;
import com.lormelix.fee.AdSlotMachineImageHelper;
import com.lormelix.module.DownloadAdvDataTask;
import com.lormelix.parser.SlotMachineIntergrationParser;
import com.lormelix.parser.SlotMachineParser;
import com.lormelix.slotmatmachine.OnWheelChangedListener;
import com.lormelix.slotmatmachine.OnWheelScrollListener;
import com.lormelix.slotmatmachine.WheelView;
import com.lormelix.slotmatmachine.adapter.AbstractWheelAdapter;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SMSTextUtil;

import hk.taldazo.common.log.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Spin state is shared between background tasks and the handler: a task fills fields such as the
 * indexes and reward flags, then posts a code whose handler case reads them.
 */
public class SlotMachineActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "SlotMachineActivity";
	/**
	 * Message codes for the handler; each must stay distinct from the others, including the ones
	 * declared further down, because handleMessage switches on them.
	 */
	private final int SOUND = 0X01;
	private final int CHECK_NET = 0X02;
	private final int UPDATE_BET = 0X03;
	private final int UPDATE_SUBTITLE = 0X04;
	
	//weibo
	private final int WEIBO_SHARE_SUCCESS = 0X05;
	private final int WEIBO_SHARE_FAIL = 0X06;
	
	// back
	private View back;
	private TextView tv_input, tv_acquire, tv_balance,tv_broadcast;
	private Button bt_start , bt_sina  , bt_rule;
	private AudioManager audioManager;
	private float volumeNum;
	private SoundPool pool;
	/**
	 * Sound ids returned by SoundPool.load; play takes these and returns a separate stream id.
	 */
	private int startId, stopId,bigrewardid,minirewardid,norewardid;
	private ShakeListener mShakeListener = null;
	/**
	 * Entries start as the five loaded sound ids, and each slot is overwritten by the stream id
	 * that play returns for its effect; setVolume applies the volume to all five slots.
	 */
	private int MusicId[] = null;//音乐效果Id
	/**
	 * Zero-based items the three wheels stop on, set by the spin reply or reset to 0, 1 and 2 when
	 * the spin fails.
	 */
	private int index1, index2, index3;
	private LinearLayout ll_use_point , ll_use_coin;
	
	// 获取插槽数据和设置插槽数据
	private final int UPDATE_BETDATA = 0X07;
	
	//wheel flag;
	private final int WHEEL_FLAG = 10;
	/**
	 * Which wheel the next WHEEL_FLAG message stops: it cycles 1, 2, 3 and back to 1, so exactly
	 * three messages must be queued per spin.
	 */
	private int wheel_flag = 1;
	
	// 设置界面数据
	private final int UPDATE_BALANCE = 0X08;
	
	// 加载图片
	private final int LOAD_PIC = 0X09;
	private final int GAME_FAILE = 0X0B;
	
	// 下注分数
	private int intInput;
	
	//网络请求是否成功
	private boolean isNetSuccess = false;
	//是否有大奖
	private boolean isBigReward = false;
	//是否有小奖
	private boolean isMiniReward = false;
	//是否没有礼物
	private boolean isNoReward = false;
	//是否点击选项
	private boolean isClick = true;
	

	//是否锁屏
	private boolean isLockScreen = false;
	/**
	 * Counts LOAD_PIC polls; every fifth poll restarts the download, and the count is compared
	 * with the give-up limit.
	 */
	private int load_times = 0;
	private SharedPreferences mPref;
	private AdSlotMachineImageHelper helper;
	private String installPhone;
	/**
	 * Target width for each wheel picture, passed to the image helper; set in initConfig, so
	 * loadDate must run after it.
	 */
	private int width;
	/**
	 * 0 means the point balance is in use and 1 the coin balance, matching STATUS_POINT and
	 * STATUS_COIN; the default 0 starts in point mode.
	 */
	private int currentStatus;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	/**
	 * Fields taken from the spin reply; strAwards holds three comma-separated one-based positions.
	 */
	private String strAwards,strRawardsname,strFlag,strRewardpoint;
	private String strWeibocontext;
	private String strSubtitle;
	private String strBigRewardText;
	/**
	 * Delays in milliseconds after the reply at which the first, second and third wheel stop.
	 */
	private int startTimeRound1 = 2000;
	private int startTimeRound2 = 4000;
	private int startTimeRound3 = 6000;
	/**
	 * Bet choices from the data request; null until that reply arrives.
	 */
	private String [] betItem;
	private final String FLAG_SHOWDIALOG = "1";// 显示对话框标志位
	/**
	 * Any other value, such as "-", makes setBetChange subtract the bet instead.
	 */
	private final String FLAG_BETCHANGE = "+";// 退还筹码时加上，否则减去
	private ArrayList<Bitmap> adList = new ArrayList<Bitmap>();
	/**
	 * Created while the activity's fields initialise on the main thread, so it runs there;
	 * background tasks post to it for all view and sound work.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A spin's reply that comes back after the screen is gone starts nothing on it.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case SOUND:
				// Plays the stop sound once at full volume, at normal rate and without looping.
				MusicId[1] = pool.play(stopId, 1, 1, 0, 0, 1);
				break;
			case CHECK_NET:
				// isNetSuccess is set only when the spin reply parsed fully; otherwise the wheels
				// stop at the default items and the bet is handed back.
				if(isNetSuccess){
					GameReceiveSuccess(index1, index2, index3);
				}else{
					GameReceiveFailed();
					// Adds the bet back to the shown balance: with balance 100 and bet 10,
					// startGame showed 90, and this brings it back to 100.
					setBetChange(FLAG_BETCHANGE);
					Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_connect_error), Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE_BET:
				tv_input.setText(betItem[0]);
				break;
			case UPDATE_SUBTITLE:
				tv_broadcast.setText(strSubtitle);
				break;
			case WEIBO_SHARE_SUCCESS:
				Toast.makeText(SlotMachineActivity.this, getResources().getString(R.string.weibo_share_success), Toast.LENGTH_LONG).show();
				break;
			case WEIBO_SHARE_FAIL:
				Toast.makeText(SlotMachineActivity.this, getResources().getString(R.string.try_next_time),Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_BETDATA:
				// Runs half a second after the third wheel stops; the prize dialog appears only
				// for a big reward whose flag equals FLAG_SHOWDIALOG.
				if(isBigReward){
					if(FLAG_SHOWDIALOG.equals(strFlag))
					{
						ShowRewardDialog(strBigRewardText);
					}
					MusicId[3] = pool.play(bigrewardid, 1, 1, 0, 0, 1);
				}else if(isMiniReward){
					MusicId[4] = pool.play(minirewardid, 1, 1, 0, 0, 1);
				}else if(isNoReward){
					MusicId[2] = pool.play(norewardid, 1, 1, 0, 0, 1);
				}
				tv_acquire.setText(strRewardpoint);
				if(currentStatus == 0){
					tv_balance.setText(initBalance.getPointBalance());
				}else{
					tv_balance.setText(initBalance.getCoinBalance());
				}
				// Clears the spin result and sets isClick again, which both ends the spin and lets
				// startGame and the balance toggles work again.
				isBigReward = false;
				isMiniReward = false;
				isNetSuccess = false;
				isNoReward = false;
				isClick = true;
				break;
			case UPDATE_BALANCE:
				if (initBalance == null) {
					Log.v(TAG, "initBalance==null:");
				} else {
					Log.v(TAG, "initBalance!=null:" + initBalance.getPointBalance());
				}
				if(currentStatus == 0){
					tv_balance.setText(initBalance.getPointBalance());
				}else{
					tv_balance.setText(initBalance.getCoinBalance());
				}
				break;
			case LOAD_PIC:
				// Re-reads the pictures on each poll; the wheels are built only once the list is
				// non-empty and the helper reports a finished load.
				load_times ++;
				adList = helper.getBitmapList(width);
				if(adList != null && adList.size() > 0 && helper.isLoadSuecss()){
					hideProgressDialog();
					initWheel();
				}else{
					// Below the limit it retries every 4000 ms, relaunching the download on every
					// fifth poll (5, 10, 15 ...); at the limit the screen closes.
					if(load_times < 100000){
						if (load_times % 5 == 0) {
							new DownloadAdvDataTask(SlotMachineActivity.this, 2).execute();
						}
						handler.sendEmptyMessageDelayed(LOAD_PIC, 4000);
					}else{
						hideProgressDialog();
						Toast.makeText(getApplicationContext(),getString(R.string.load_data_failed), Toast.LENGTH_LONG).show();
						SlotMachineActivity.this.finish();
						load_times = 0;
					}
				}
				break;
			case WHEEL_FLAG:
				// Each message stops one wheel at its index, plays the stop sound and moves
				// wheel_flag on; the third also schedules the result display.
				if (wheel_flag == 1) {
					wheel1.stopScrolling();
					wheel1.setCurrentItem(index1);
					wheel_flag = 2;
					handler.sendEmptyMessage(SOUND);
				} else if (wheel_flag == 2) {
					wheel2.stopScrolling();
					wheel2.setCurrentItem(index2);
					wheel_flag = 3;
					handler.sendEmptyMessage(SOUND);
				} else if (wheel_flag == 3) {
					wheel3.stopScrolling();
					wheel3.setCurrentItem(index3);
					wheel_flag = 1;
					handler.sendEmptyMessage(SOUND);
					handler.sendEmptyMessageDelayed(UPDATE_BETDATA, 500);
				}
				break;
			}
		}
	};
	private SlotMachineAdapter slotMachineAdapter1 ;
	private SlotMachineAdapter slotMachineAdapter2 ;
	private SlotMachineAdapter slotMachineAdapter3 ;
	private Balance initBalance;
	private SMSTextUtil smsTextUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slot_machine_layout);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored user phone number, sent with every request; empty if none is saved.
		installPhone = mPref.getString("pref_username_key", "");
		SharedPreferences.Editor editor = mPref.edit();
		// Records in preferences that this screen has been opened.
		editor.putBoolean(getString(R.string.pref_slotmachine_already_in), true);
		editor.commit();
		// Order matters: initConfig sets width, which loadDate passes to the image helper.
		initView();
		initConfig();
		loadDate();
		smsTextUtil = new SMSTextUtil(this);
	}

	private void loadDate() {
		// Starts a download and checks at once whether pictures are already stored; if not, a
		// progress dialog shows and LOAD_PIC polling begins after 5000 ms.
		new DownloadAdvDataTask(this, 2).execute();
		helper = new AdSlotMachineImageHelper(getApplicationContext());
		adList = helper.getBitmapList(width);
		if(adList != null && adList.size() > 0 && helper.isLoadSuecss()){
			initWheel();
		}else{
			showProgressDialog();
			handler.sendEmptyMessageDelayed(LOAD_PIC, 5000);
		}
	}

	private void initWheel() {
		// All three adapters share the same picture list, so each wheel shows the same items in
		// the same order.
		slotMachineAdapter1 = new SlotMachineAdapter(this, adList);
		slotMachineAdapter2 = new SlotMachineAdapter(this, adList);
		slotMachineAdapter3 = new SlotMachineAdapter(this, adList);
		initWheel(R.id.slot_1);
		initWheel(R.id.slot_2);
		initWheel(R.id.slot_3);
	}

	/**
	 * 系统初始化
	 */
	private void initConfig() {
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		// A third of the screen width less a fifth of that: 1080 pixels gives 360, then 360 - 72 =
		// 288.
		width = wm.getDefaultDisplay().getWidth() / 3;
		width = width - width / 5;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumeNum = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// At most five streams at once, one for each effect, played on the music stream.
		pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		startId = pool.load(this, R.raw.slotmachine_shake, 0);
		stopId = pool.load(this, R.raw.slotmachine_stop, 0);
		norewardid = pool.load(this, R.raw.noreward, 0);
		bigrewardid = pool.load(this, R.raw.bigreward, 0);
		minirewardid = pool.load(this, R.raw.minireward, 0);
		MusicId = new int[5];
		MusicId[0] = startId;
		MusicId[1] = stopId;
		MusicId[2] = norewardid;
		MusicId[3] = bigrewardid;
		MusicId[4] = minirewardid;
		// A shake calls startGame, so it passes the same checks as the start button.
		mShakeListener = new ShakeListener(this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					public void onShake() {
						startGame();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// The pool is unusable after release, which is why queued SOUND and result messages must
		// not run afterwards.
		pool.release();
		// Drops the stopping wheels, their sounds and the picture polling still queued.
		handler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		tv_input = (TextView) findViewById(R.id.tv_input);
		tv_input.setOnClickListener(this);
		tv_acquire = (TextView) findViewById(R.id.tv_acquire);
		tv_acquire.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_balance.setOnClickListener(this);
		tv_broadcast = (TextView)findViewById(R.id.tv_broadcast);
		bt_rule = (Button)findViewById(R.id.bt_rule);
		bt_rule.setOnClickListener(this);
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_start.setOnClickListener(this);
		bt_sina = (Button) findViewById(R.id.bt_sina);
		bt_sina.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		ll_use_point = (LinearLayout) findViewById(R.id.ll_use_point);
		ll_use_point.setOnClickListener(this);
		ll_use_coin = (LinearLayout) findViewById(R.id.ll_use_coin);
		ll_use_coin.setOnClickListener(this);
		//获取网络数据
		new GetSlotMachineDataAsynctask().execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys refresh the effect volume; every key still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			setVolume();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			setVolume();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置音量
	 */
	private void setVolume() {
		// Scales the ring volume by seven: a ring volume of 7 gives 1.0 and 3 gives about 0.43.
		volumeNum = getVolume() / 7.0f;
		for (int i = 0; i < MusicId.length; i++) {
			pool.setVolume(MusicId[i], volumeNum, volumeNum);
		}
	}

	/**
	 * 获取音量值
	 */
	private int getVolume() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	/**
	 * 初始化3个插轮盘的数据
	 * 
	 * @param _id
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initWheel(int _id) {
		// Each wheel starts on a different item, 0, 1 and 2, the same items a failed spin stops
		// on.
		if (_id == R.id.slot_1) {
			wheel1 = getWheel(_id);
			wheel1.setViewAdapter(slotMachineAdapter1);
			wheel1.setCurrentItem(0);
			wheel1.addChangingListener(changedListener);
			wheel1.addScrollingListener(scrolledListener);
			wheel1.setCyclic(true);
			wheel1.setEnabled(false);
		} else if (_id == R.id.slot_2) {
			wheel2 = getWheel(_id);
			wheel2.setViewAdapter(slotMachineAdapter2);
			wheel2.setCurrentItem(1);
			wheel2.addChangingListener(changedListener);
			wheel2.addScrollingListener(scrolledListener);
			wheel2.setCyclic(true);
			wheel2.setEnabled(false);
		} else if (_id == R.id.slot_3) {
			wheel3 = getWheel(_id);
			wheel3.setViewAdapter(slotMachineAdapter3);
			wheel3.setCurrentItem(2);
			wheel3.addChangingListener(changedListener);
			wheel3.addScrollingListener(scrolledListener);
			wheel3.setCyclic(true);
			wheel3.setEnabled(false);
		}
	}

	// 游戏启动成功,显示动画效果
	private void GameReceiveSuccess(int index1, int index2, int index3) {
		// Copies the reply's indexes and queues the three stop messages at 2, 4 and 6 seconds.
		this.index1 = index1;
		this.index2 = index2;
		this.index3 = index3;
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound1);
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound2);
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound3);
	}

	// 在获得大奖的情况下，显示dialog
	private void ShowRewardDialog(String text) {
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setPositiveButton(getString(R.string.slotmachine_button_ok),null)
				.setNegativeButton(getString(R.string.slotmachine_button_share),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,final int which) {
								// Sharing runs only when the reply carried a non-empty share text.
								if(!"".equals(strWeibocontext)){
									AppContextUtils.shareTextContentBySystem(SlotMachineActivity.this,
											getTitle().toString(),
											smsTextUtil.getSmsText());
								}
							}
						}).create();
		dlg.setTitle(getString(R.string.slotmachine_tip));
		dlg.setMessage(text);
		dlg.show();
	}

	// 游戏启动失败，显示默认画面
	private void GameReceiveFailed() {
		// Resets the wheels to the starting layout and queues the same three stops, so a failed
		// spin still ends through UPDATE_BETDATA and re-enables play.
		index1 = 0;
		index2 = 1;
		index3 = 2;
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound1);
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound2);
		handler.sendEmptyMessageDelayed(WHEEL_FLAG, startTimeRound3);
	}

	// Wheel scrolled flag
	private boolean wheelScrolled = false;

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			// Set when any wheel starts scrolling and never cleared.
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
		}
	};

	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
			}
		}
	};

	/**
	 * @param id
	 * @return the wheel with appropriate XML id
	 */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private void showProgressDialog() {
		// Cancelling the loading dialog closes the screen.
		ProgressDialogUtil.show(this, getString(R.string.load_data));
		ProgressDialogUtil.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SlotMachineActivity.this.finish();
			}
		});
	}

	private void hideProgressDialog() {
		ProgressDialogUtil.hide();
	}
	
	private final static int STATUS_POINT = 0;// point 状态
	private final static int STATUS_COIN = 1;// coin状态

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches clicks by view id; ids with no branch, such as the balance and prize fields,
		// do nothing.
		if (id == R.id.back) {
			finish();
		} 
		else if (id == R.id.tv_input) {
			setBet(betItem);
		}
		else if (id == R.id.bt_start) {
			startGame();
		}
		else if (id == R.id.bt_sina) {
			AppContextUtils.shareTextContentBySystem(SlotMachineActivity.this,
					getTitle().toString(),
					smsTextUtil.getSmsText());
		}
		else if(id == R.id.bt_rule){
			Intent intent = new Intent(this , WebActivity.class);
			intent.putExtra("url", getResources().getString(R.string.slot_machine_game_rule_url));
			intent.putExtra("title", getResources().getString(R.string.slot_machine_game_rule));
			startActivity(intent);
		}else if(id == R.id.ll_use_point){
			// Switching currency is ignored during a spin, because isClick is false until the
			// result has been shown.
			if(currentStatus != STATUS_POINT && isClick){
				currentStatus = STATUS_POINT;
				ll_use_point.setBackgroundResource(R.drawable.slotmachine_left_up);
				ll_use_coin.setBackgroundResource(R.drawable.slotmachine_right_down);
				if(initBalance != null){
					tv_balance.setText(initBalance.getPointBalance());
				}
				tv_acquire.setText("");
			}
		}else if(id == R.id.ll_use_coin){
			if(currentStatus != STATUS_COIN && isClick){
				currentStatus = STATUS_COIN;
				ll_use_point.setBackgroundResource(R.drawable.slotmachine_left_down);
				ll_use_coin.setBackgroundResource(R.drawable.slotmachine_right_up);
				if(initBalance != null){
					tv_balance.setText(initBalance.getCoinBalance());
				}
				tv_acquire.setText("");
			}
		}
	}

	/**
	 * 开始游戏
	 */
	private void startGame() {
		// Play starts only when the checks pass, pictures exist and no spin is running.
		if (checkStartGameStatus() && adList != null && adList.size() > 0&& isClick) {
			isClick = false;
			// The bet shown is kept in intInput so a failed spin can refund exactly that amount.
			intInput = Integer.parseInt(tv_input.getText().toString());
			// Deducts the bet on screen before the server replies; the reply's balance later
			// replaces it.
			setBetChange("-");
			tv_acquire.setText("0");
			MusicId[0] = pool.play(startId, 1, 1, 0, 0, 1);
			setVolume();
			// One task sets the wheels turning; the other sends the bet and always ends by posting
			// CHECK_NET, which schedules the stops.
			new GameStartAsynctask().execute();
			new StartGameAsynctack().execute();
		}
	}

	/**
	 * 设置筹码改变
	 */
	private void setBetChange(String target) {
		// Works from the balance text on screen, not from initBalance, then writes the result into
		// whichever balance the current mode uses and redraws it.
		int float_balance = Integer.parseInt(tv_balance.getText().toString());
		int result = 0;
		if (FLAG_BETCHANGE.equals(target)) {
			result = float_balance + intInput;
		} else {
			result = float_balance - intInput;
		}
		if(this.currentStatus == STATUS_POINT){
			initBalance.setPointBalance(String.valueOf(result));
		}else{
			initBalance.setCoinBalance(String.valueOf(result));
		}
		handler.sendEmptyMessage(UPDATE_BALANCE);
	}

	// 查看是否可以游戏,开始游戏之前查看
	private boolean checkStartGameStatus() {
		boolean isStartGame = false;
		// Checks run in order and only the first failing one shows a message; an empty balance or
		// bet also refetches the game data.
		if (!AppContextUtils.getNetWorkSate(this)) { // 无网络，无法开始
			Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_connect_error), Toast.LENGTH_LONG).show();
		} else if ("".equals(tv_balance.getText().toString())) { // 查看余额，再进行筹码操作
			new GetSlotMachineDataAsynctask().execute();
			Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_connect_error), Toast.LENGTH_LONG).show();
		} else if ("".equals(tv_input.getText().toString())) {
			new GetSlotMachineDataAsynctask().execute();
			Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_connect_error), Toast.LENGTH_LONG).show();
		} else if (Integer.parseInt(tv_input.getText().toString()) > Integer.parseInt(tv_balance.getText().toString())){
			Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_lowbalance), Toast.LENGTH_LONG).show();
		} else if ("0".equals(tv_input.getText().toString())) {
			Toast.makeText(getApplicationContext(),getString(R.string.slotmachine_nullinput), Toast.LENGTH_LONG).show();
		} else if (!isLockScreen && helper.isLoadSuecss()) {// 非锁屏开始游戏
			isStartGame = true;
		}
		return isStartGame;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	protected void onPause() {
		// Marks the screen as hidden so shakes received while paused cannot start a spin.
		isLockScreen = true;
		super.onPause();
	}
	protected void onResume() {
		isLockScreen = false;
		super.onResume();
	}

	/**
	 * 设置筹码信息
	 * @param items 
	 */
	private void setBet(String[] items) {
		// Lists betItem as choices; picking one writes it into the bet field, and cancel leaves
		// the bet unchanged.
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_input.setText(betItem[which]);
					}
				}).setNeutralButton(
				getString(R.string.bet_cancle), null).setTitle(
				getString(R.string.bet_tip)).show();
	}
	
	private class StartGameAsynctack extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			 SlotMachine slotMachine = null;
			 try {
				 JSONObject requestJsonData = new JSONObject();
				 String mRequestUrl = TaldazoHttpUtils.getRequestUrlHTTP(SlotMachineActivity.this, R.string.slot_machine_request_url);
				 RequestVo requestVo = new RequestVo(mRequestUrl,requestJsonData, new SlotMachineParser());
				 				 
				 // The request carries the phone number, the bet text and whether it is charged to
				 // points or coins.
				 requestJsonData.put("telnumber", installPhone);
				 requestJsonData.put("betpoint", tv_input.getText());
				 if(currentStatus == STATUS_POINT){
					 requestJsonData.put("bettype", "point");
				 }else {
					 requestJsonData.put("bettype", "coin");
				 }
				 slotMachine = (SlotMachine) NetUtil.httpJsonPost(SlotMachineActivity.this, requestVo);
				 if (slotMachine != null) {
					 Log.v(TAG, slotMachine.toString());
					 // 奖品兑换点数
					 strRewardpoint = slotMachine.getRewardpoint();
					 initBalance = slotMachine.getBalance();
					 strAwards = slotMachine.getAwards();
					 strFlag = slotMachine.getFlag();
					 strBigRewardText = slotMachine.getText();
					 strRawardsname = slotMachine.getAwardsname();
					 strWeibocontext = slotMachine.getWeibocontext();
					 // Awards arrive one-based: "3,1,5" makes the wheels stop on items 2, 0 and 4.
					 String[] arrAwards = strAwards.split(",");
					 index1 = Integer.parseInt(arrAwards[0]) - 1;
					 index2 = Integer.parseInt(arrAwards[1]) - 1;
					 index3 = Integer.parseInt(arrAwards[2]) - 1;
					 // Prize codes 1 to 4 count as big, 0 as none and above 4 as mini; a negative
					 // code sets no flag, so no result sound plays.
					 int rewardFlag = Integer.parseInt(strRawardsname);
					 if (rewardFlag == 1 || rewardFlag == 2 || rewardFlag == 3 || rewardFlag == 4) {
						 isBigReward = true;
					} else if (rewardFlag == 0) {
						isNoReward = true;
					} else if(rewardFlag > 4) {
						isMiniReward = true;
					}
					// Set last, so any exception in parsing leaves the spin treated as failed and
					// the bet refunded.
					isNetSuccess = true;
				 }
				 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Posted whether the request succeeds, returns null or throws, so every spin
				// reaches either the success or the failure path.
				handler.sendEmptyMessage(CHECK_NET);
			}
			return null;
		}
	}

	private class GameStartAsynctask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Each wheel gets a random distance from -350 to -251 and a duration of 50000, longer
			// than the 6-second delay of the last stop.
			wheel1.scroll((int) (Math.random() * 100) - 350, 50000);
			wheel2.scroll((int) (Math.random() * 100) - 350, 50000);
			wheel3.scroll((int) (Math.random() * 100) - 350, 50000);
			return null;
		}
	}
	
	private class SlotMachineAdapter extends AbstractWheelAdapter {

		final int IMAGE_WIDTH = 80;
		final int IMAGE_HEIGHT = 80;
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		private List<SoftReference<Bitmap>> images;
		private int[] items;
		private Context context;
		private ArrayList<Bitmap> bitMapList;

		public SlotMachineAdapter(Context context, ArrayList<Bitmap> bitMapList) {
			this.context = context;
			this.bitMapList = bitMapList;
		}
		
		/**
		 * One wheel item per picture in the shared list.
		 */
		public int getItemsCount() {
			return bitMapList.size();
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;
			// Reuses a recycled view when the wheel offers one, else creates a new image.
			if (cachedView != null) {
				img = (ImageView) cachedView;
			} else {
				img = new ImageView(context);
			}
			img.setLayoutParams(params);
			img.setImageBitmap(bitMapList.get(index));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setBackgroundColor(Color.WHITE);
			return img;
		}
	}
	private class GetSlotMachineDataAsynctask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try{
				JSONObject requestJsonData = new JSONObject();
				
				// Sends only the phone number; the reply sets the subtitle, balance and bet
				// choices, each shown through its own handler message.
				requestJsonData.put("telnumber", installPhone);
				String url = TaldazoHttpUtils.getRequestUrl(
						SlotMachineActivity.this,
						R.string.get_slotmachine_data_request_url);
				RequestVo requestVo = new RequestVo(url,
							requestJsonData, new SlotMachineIntergrationParser());
				SlotMachineIntergration slotMachineIntergration =  (SlotMachineIntergration) NetUtil.jsonPost(SlotMachineActivity.this,requestVo);
				if(slotMachineIntergration != null){
					strSubtitle = slotMachineIntergration.getSubtitle().getText();
					handler.sendEmptyMessage(UPDATE_SUBTITLE);
					initBalance = slotMachineIntergration.getBalance();
					handler.sendEmptyMessage(UPDATE_BALANCE);
					SlotMachineBet bet = slotMachineIntergration.getSlotMachineBet();
					// Copies the server's point list into betItem, which setBet and UPDATE_BET
					// read.
					betItem = new String[bet.getPointlist().size()];
					for (int i = 0; i < bet.getPointlist().size(); i++) {
						betItem[i] = bet.getPointlist().get(i);
					}
					// UPDATE_BET shows the first choice as the default bet.
					handler.sendEmptyMessage(UPDATE_BET);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
