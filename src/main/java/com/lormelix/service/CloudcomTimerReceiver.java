/*
 * Handles the im timer broadcast. If TaldaZoService is ready, it sends an XMPP heartbeat;
 * otherwise, when a user is logged in, it starts TaldaZoService again with login extras.
 * Broadcasts with any other action are ignored.
 */
package com.lormelix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelix.TaldaZoService;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.user.LoginUserManager;

import hk.taldazo.common.log.Log;

import org.linphone.TaldazoTimerReceiver;

public class CloudcomTimerReceiver extends TaldazoTimerReceiver {
	
	private static final String TAG = "CloudcomTimerReceiver";
		
	@Override
	public void onReceive(Context context, Intent intent) {
		String cloudcomAction = context.getString(R.id.action_im);
		if (cloudcomAction.equals(intent.getAction())) {
			Log.v(TAG, "im action");
			if(TaldaZoService.isReady()){
				Log.v(TAG, "send a xmpp hreat break");
				TaldaZoService.instance().sendXMPPHeartBreak();
			}else{
				// 服务未就绪时，如果已经登录则做补救
				Configuration config = new AndroidConfiguration(context);
				if(LoginUserManager.isLogined(config)){
					Log.i(TAG, "service is destory , restart the service");
					//service 被销毁以后，重新启动service
					Intent intentStart = new Intent(Intent.ACTION_MAIN);
					intentStart.setClass(context, TaldaZoService.class);
					Bundle bd = new Bundle();
					// The restart intent carries cloudconstant_key set to contant_login and
					// auto_register set to false; with no logged-in user the receiver does
					// nothing, so the service is not restarted.
					bd.putString("cloudconstant_key", "contant_login");
					bd.putBoolean("auto_register", false);
					intentStart.putExtras(bd);
					context.startService(intentStart);
					
				}
			}
		}
	}

}
