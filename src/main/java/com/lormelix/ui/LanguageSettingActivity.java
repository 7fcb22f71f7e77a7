/*
 * Lets the user pick the app language and applies it on confirm. initData preselects the language
 * that was configured when the screen opened. A tap changes nowLanguage only when the adapter
 * accepts that index. Done compares nowLanguage with the language at open: if they match the
 * screen just finishes; otherwise the language is applied to resources, saved, and flagged under
 * IS_LANGUAGE_CHANGE both in shared preferences and as an extra, and TaldazoMainActivity is
 * started.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.TaldaZoApplication;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.R;
import com.lormelix.adapter.LanguageListAdpter;
import com.lormelix.config.Configuration;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.SharedPreferencesUtil;

public class LanguageSettingActivity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener { 
	/**
	 * The same string serves as the intent extra key and the shared preference key.
	 */
	public static String IS_LANGUAGE_CHANGE = "isLanguageChange";

	private ImageView back;
	private TextView tv_done;
	private ListView listView;
	private LanguageListAdpter listAdpter; 
	private String nowLanguage;
	private String oldLanguage;
	private Configuration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_setting);
		configuration = ((TaldaZoApplication) getApplication()).getConfiguration();
		oldLanguage = configuration.getLanguage();
		initView();
		initData();
	}

	private void initData() {
		nowLanguage = oldLanguage;
		// getLanguageNum turns the stored language into the list index shown as selected.
		listAdpter = new LanguageListAdpter(this, LanguageUtils.getLanguageNum(nowLanguage));
		listView.setAdapter(listAdpter);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.tv_done);
		tv_done.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_done:
				// Opening the screen and pressing done without a tap leaves both values equal, so
				// nothing is saved.
				if (!nowLanguage.equals(oldLanguage)) {
					SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
					LanguageUtils.changeAppLanguage(getResources(), nowLanguage);
					configuration.saveLanguage(nowLanguage);
					LanguageUtils.setCurSettingLanauge(this, nowLanguage);
					Intent intent = new Intent(this, TaldazoMainActivity.class);
					intent.putExtra(IS_LANGUAGE_CHANGE, true);
					
					sharedPreferencesUtil.putBoolean(IS_LANGUAGE_CHANGE,true);
					startActivity(intent);
				} else {
					finish();
				}
				break;
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int num = position;
		// The row index is used directly as an index into LANGUAGES, so adapter rows must follow
		// that array's order; when setSelectNum returns false, nowLanguage keeps its value.
		if (listAdpter.setSelectNum(num))
			nowLanguage = LanguageUtils.LANGUAGES[num];
	}

	private void restart() {
		// Builds the same intent as the done branch, but does not write the preference flag.
		Intent it = new Intent(this, TaldazoMainActivity.class);
		it.putExtra(IS_LANGUAGE_CHANGE, true);
		startActivity(it);
	}



	public class UploadLangauge extends AsyncTask<Void, Void, Void> {

		int times = 0;

		public UploadLangauge() {

		}
		@Override
		protected Void doInBackground(Void... arg0) {
			
			return null;
		}
	}

}
