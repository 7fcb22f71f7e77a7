/*
 * Displays a received red packet's sender avatar, sender name, blessing and amount, all taken from
 * Intent extras. onCreate calls initDatabase before initView because initView renders the fields
 * that initDatabase fills. The history link opens ExchangehistoryActivity1, and the back image
 * finishes the screen.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.e_wallet.ExchangehistoryActivity1;
import com.lormelix.util.ImageLoaderWrapper;

public class RedPacketDetailActivity extends ActivityBase {
	private ImageView back,iv_redpacket_detail_head;
	private TextView tv_redpacket_detail_name,tv_redpacket_detail_blessing;
	private TextView tv_redpacket_detail_money,tv_redpacket_detail_history;
	private String name,blessing,iconUrl,money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_detail);
		initDatabase();
		initView();
	}
	/**
	 * Copies the four display strings out of the Intent extras; a key that is absent leaves its
	 * field null.
	 */
	private void initDatabase() {
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		blessing = bundle.getString("blessing");
		iconUrl = bundle.getString("iconurl");
		money = bundle.getString("money");
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		iv_redpacket_detail_head = (ImageView) findViewById(R.id.iv_redpacket_detail_head);
		tv_redpacket_detail_name = (TextView) findViewById(R.id.tv_redpacket_detail_name);
		tv_redpacket_detail_blessing = (TextView) findViewById(R.id.tv_redpacket_detail_blessing);
		tv_redpacket_detail_money = (TextView) findViewById(R.id.tv_redpacket_detail_money);
		tv_redpacket_detail_history = (TextView) findViewById(R.id.tv_redpacket_detail_history);
		
		tv_redpacket_detail_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RedPacketDetailActivity.this,ExchangehistoryActivity1.class);
				startActivity(intent);
			}
		});
		
		// The avatar loads from iconUrl, and the name is set through redpacket_from's placeholder.
		ImageLoaderWrapper.loadHeadPortrait(this, iconUrl,iv_redpacket_detail_head);
		tv_redpacket_detail_name.setText(getString(R.string.redpacket_from,name));
		
		// TextUtils.isEmpty covers both null and "", so a packet without a blessing shows the
		// redpacket_bestwishes text instead of a blank line.
		if (TextUtils.isEmpty(blessing)) {
			tv_redpacket_detail_blessing.setText(getString(R.string.redpacket_bestwishes));
		}else {
			tv_redpacket_detail_blessing.setText(blessing);
		}
		// The amount is shown exactly as received, with no number formatting.
		tv_redpacket_detail_money.setText(money);
	}
}
