/*
 * Shows the list of recommended entries passed in the launching Intent's "recommendList" extra,
 * with a summary line above it built from the entry count and the "totalAward" extra. onCreate
 * reads both extras and attaches a RecommendListAdapter only when the list has entries; the back
 * button just finishes.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.RecommendListAdapter;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;

public class RecommendListActivity extends ActivityBase implements
		View.OnClickListener {
	private static final String TAG = "RecommendListActivity";
	private Button btn_back;
	private ListView lv_recommend;
	private int totalAward;

	private ArrayList<String> recommendList;
	private RecommendListAdapter listAdapter;
	private TextView tv_content;
	/**
	 * Stays 0 when the extra is missing or empty, so the summary then reports zero entries and the
	 * ListView gets no adapter.
	 */
	private int recommandNumber = 0;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommand_list_layout);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		lv_recommend = (ListView) findViewById(R.id.lv_recommend);

		Intent intent = getIntent();
		recommendList = intent.getStringArrayListExtra("recommendList");

		if (recommendList != null && recommendList.size() > 0) {
			recommandNumber = recommendList.size();
			Log.i(TAG, "" + recommandNumber);
			listAdapter = new RecommendListAdapter(this, recommendList,
					mHandler);

			// Setting the divider to null removes the separator line between rows.
			lv_recommend.setDivider(null);
			lv_recommend.setAdapter(listAdapter);
		}

		// Defaults to 0 when the extra is absent. For example, 3 entries and totalAward 50 format
		// recommand_content with (3, 50).
		totalAward = intent.getIntExtra("totalAward", 0);
		tv_content.setText(getString(R.string.recommand_content,recommandNumber,totalAward));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		
		}

	}
}
