/*
 * Lets the user pick one ad type from a list parsed from a JSON string in the intent, and returns
 * the chosen name and code to the calling activity. InitData parses the string once into typeVos,
 * which both the adapter and onItemClick index by position. Every exit path sets RESULT_OK, but
 * only an item tap puts extras on the result intent.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.util.JSONUtil;

import java.util.List;

public class AdvTypeSelectActuvity extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AdvTypeAdapter advTypeAdapter;
	private ListView activity_advlist_lv;
	private List<AdAdTypeVo> typeVos;
	private String Advtypelist;
	private Button back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advlist1);
		// The intent must carry extras, since getExtras returns null otherwise and the getString
		// call would then throw.
		Advtypelist = getIntent().getExtras().getString(CategorySelectActivity.ADVSELECTTYPE);
		InitView();
		InitData();
	}

	private void InitView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		activity_advlist_lv = (ListView) findViewById(R.id.activity_advlist_lv);
		activity_advlist_lv.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.shake_adv_select));
	}

	private void InitData() {
		// typeVos is shared with onItemClick, so a tapped position maps straight to its parsed
		// entry.
		typeVos = JSONUtil.GetAdTypeJason(Advtypelist);
		advTypeAdapter = new AdvTypeAdapter(this, typeVos);
		activity_advlist_lv.setAdapter(advTypeAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The back button reports RESULT_OK with an empty intent, so the caller has to look
			// for the extras, not the result code, to tell whether a type was chosen.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	public class AdvTypeAdapter extends BaseAdapter {
		private List<AdAdTypeVo> adListVos;
		private LayoutInflater mInflater;

		AdvTypeAdapter(Context context, List<AdAdTypeVo> adListVos) {
			this.adListVos = adListVos;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Assumes the parsed list is not null.
			return adListVos.size();
		}

		public Object getItem(int position) {
			return adListVos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = mInflater.inflate(R.layout.shake_item, null);
				holderView.adv_name_item = ((TextView) convertView.findViewById(R.id.adv_name_item));
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.adv_name_item.setText(adListVos.get(position).getName());
			return convertView;
		}

	}

	private static class HolderView {
		TextView adv_name_item;
	}

	/**
	 * Returns the tapped type's name under the same key that carried the input JSON, and its code
	 * under ShakeAdvActivity.ADVTYPCODEESTR.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra(CategorySelectActivity.ADVSELECTTYPE, typeVos.get(position).getName());
		intent.putExtra(ShakeAdvActivity.ADVTYPCODEESTR, typeVos.get(position).getCode());
		setResult(RESULT_OK, intent);
		finish();

	}
	
	/**
	 * The hardware back key does the same as the back button and returns true, so the default back
	 * handling does not run as well.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			
			setResult(RESULT_OK, intent);
			finish();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

}
