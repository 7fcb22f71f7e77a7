/*
 * Detail screen for the app team contact. Tapping the rl_free row opens a chat with the team when
 * a user is logged in, and otherwise shows the login dialog. The chat partner's id and name come
 * from string resources rather than from intent data. The configuration built in onCreate is what
 * the login check reads, so it has to exist before any click arrives.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.xmpp.ChatActivity;

public class HotAppTeamDetailActivity extends SettingActivityBase implements View.OnClickListener {

	private LinearLayout ll_back;
	private RelativeLayout rl_free;
	private ImageView iv_contact_icon;
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotapptem_detail);
		configuration = new AndroidConfiguration(this);
		initView();
		setListener();
	}

	private void setListener() {
		ll_back.setOnClickListener(this);
		rl_free.setOnClickListener(this);
		iv_contact_icon.setOnClickListener(this);
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.back);
		rl_free = (RelativeLayout) findViewById(R.id.rl_free);
		iv_contact_icon = (ImageView) findViewById(R.id.iv_contact_icon);
	}


	/**
	 * ChatActivity gets the partner through the extras cloudconstant_userid and
	 * cloudconstant_name.
	 */
	private void onStartChat() {
		Intent intent = new Intent(HotAppTeamDetailActivity.this, ChatActivity.class);
		intent.putExtra("cloudconstant_userid", getString(R.string.hotapp_team_id));
		intent.putExtra("cloudconstant_name", getString(R.string.hotapp_team));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back) {
			finish();
		} else if (viewId == R.id.rl_free) {
			// The login state is checked on every tap, so a user who logs in through the dialog
			// can tap again to start the chat.
			if (LoginUserManager.isLogined(configuration)) {
				onStartChat();
			} else {
				new DialogUtil(this).showLogin();
			}
		}
	}
}
