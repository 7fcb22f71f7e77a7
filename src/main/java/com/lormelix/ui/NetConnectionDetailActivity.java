/*
 * Shows connection details with a back control and a reconnect control. A reconnect tap first
 * checks the device network and shows the no-network dialog when it is down. When the network is
 * up and ConferenceService is not ready, it asks the user to confirm; otherwise the tap does
 * nothing.
 */
package com.lormelix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lormelix.TaldazoMainActivity;
import com.lormelix.R;
import com.lormelix.conference.core.ConferenceService;
import com.lormelix.util.AppContextUtils;

public class NetConnectionDetailActivity extends ActivityBase implements View.OnClickListener{
	
	
	private LinearLayout linearlayout_back;
	private LinearLayout linearlayout_reconnect;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_connect_detail);
		
		initView();
	}
	
	private void initView(){
		linearlayout_reconnect = (LinearLayout) findViewById(R.id.linearlayout_reconnect);
		linearlayout_reconnect.setOnClickListener(this);
		linearlayout_back = (LinearLayout) findViewById(R.id.back);
		linearlayout_back.setOnClickListener(this);
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.linearlayout_reconnect:
			//先判断网络是否连接
			if(!AppContextUtils.getNetWorkSate(this)){
				AppContextUtils.showNoneNetworkDialog(this);
			} else {
				if(!ConferenceService.isReady() ){
					reconnectServer();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	public void reconnectServer(){
		Dialog dialog =  new AlertDialog.Builder(this)
		.setTitle(R.string.reconnect)
		.setMessage(R.string.remindtoreconnect)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The screen finishes before the reconnect request is made. The request
						// goes to the main activity only when an instance exists, so confirming
						// without one just closes this screen.
						finish();
						if(TaldazoMainActivity.isInstanciated()){
							TaldazoMainActivity.instance().onReconnectServer();
						}
					}
				})
				
		.setNeutralButton(R.string.cancel,null)
				.create();
				dialog.show();
	}

}
