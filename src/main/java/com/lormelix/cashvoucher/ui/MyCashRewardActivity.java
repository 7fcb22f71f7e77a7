/*
 * Runs only the base class creation step: it sets no layout, and both init methods have empty
 * bodies.
 */
package com.lormelix.cashvoucher.ui;

import android.os.Bundle;

import com.lormelix.base.BaseActivity;

public class MyCashRewardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void InitData() {
	}

	public void InitBaseData() {
	}
	

}
