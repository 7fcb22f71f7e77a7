/*
 * Subclass of NetworkManager whose onReceive override only calls the parent and adds no behaviour.
 */
package com.lormelix.service;

import android.content.Context;
import android.content.Intent;

import org.linphone.NetworkManager;

public class TaldaZoNetworkManager extends NetworkManager {
	
	public TaldaZoNetworkManager() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		
	}
	


}
