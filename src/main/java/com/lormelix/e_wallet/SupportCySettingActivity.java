/*
 * Lets the user pick one entry from a list of SupportCyInfo passed in through the "supportCyInfos"
 * intent extra. The adapter tracks the selection. initData keeps the selected code at open in
 * oldCycode and the current choice in nowCycode. Done sends a ChangecyTask only when the two
 * differ and otherwise just closes. The task reports back through mHandler, which shows the
 * server's text and, after a success, returns RESULT_OK and finishes.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.SupportCyListAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.data.SupportCyInfo;
import com.lormelix.network.ChangecyTask;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import java.util.ArrayList;
import java.util.Map;

public class SupportCySettingActivity extends ActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener { 
	public static String IS_LANGUAGE_CHANGE="isLanguageChange";
	private ImageView back;
	private TextView tv_done;
	private ListView listView;
	private SupportCyListAdpter listAdpter;
	private ArrayList<SupportCyInfo> supportCyInfos;
	/**
	 * Code of the entry the user has chosen; it is moved only by onItemClick when the adapter
	 * accepts the new position.
	 */
	private String nowCycode ;
	/**
	 * Selected code when the screen opened, the baseline Done compares against.
	 */
	private String oldCycode ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_cy_setting);
		initView();
		// initData must follow initView, because it sets an adapter on the listView that initView
		// looks up.
		initData();
	}
	
	private void initData() {
		supportCyInfos=(ArrayList<SupportCyInfo>) getIntent().getSerializableExtra("supportCyInfos");
		listAdpter=new SupportCyListAdpter(this, supportCyInfos);
		listView.setAdapter(listAdpter);
		oldCycode=listAdpter.getSelectCyCode();
		// Both codes start equal, so pressing Done without a change just closes the screen.
		nowCycode=oldCycode;
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);	
		back.setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.tv_done);	
		tv_done.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_done:
			// Compares by string value. Picking another entry and then the first one again counts
			// as no change and closes without a request.
			if(!oldCycode.equals(nowCycode)){
				new ChangecyTask(this, LoginUserManager.getLoginedUser(new AndroidConfiguration(this)),nowCycode ,mHandler).execute();
			}else{
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	protected Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages with arg1 equal to 1 are ignored. Any other message either carries a result
			// map or, when obj is null, gets a failure toast.
			if (msg.arg1 != 1) {
				if (msg.obj != null) {					
					Map<String, String> resultMap =  (Map<String, String>) msg.obj;
					// A map without a "result" key shows nothing.
					if(resultMap.containsKey("result")){
						final String result = resultMap.get("result");
						  String text = resultMap.get("text");
						DialogUtil.showDialogActivityOK(SupportCySettingActivity.this, text, null, new DialogUtil.OnDialogclickListenr() {
							
							@Override
							public void onClickCallBack(boolean isRight) {
								// After any reply the dialog is shown, but only "success" returns
								// RESULT_OK and closes the screen once the user dismisses it.
								if("success".equals(result)){
									Intent intent = new Intent();
									setResult(RESULT_OK,intent);	
									finish();
								}
							}
						});
						
					}
				} else {
					Toast.makeText(SupportCySettingActivity.this, R.string.signin_failed_info,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// setSelectNum reports whether the tapped position changed the selection; nowCycode is
		// updated only then.
		if(listAdpter.setSelectNum(arg2)){
			nowCycode= listAdpter.getSelectCyCode();
		}
	}


	
}
