/*
 * Lets the user pick a province from a list parsed out of a JSON string passed in the starting
 * intent, optionally drilling down to a city, and returns the choice to the caller. Tapping a
 * province with no city list returns at once. Tapping one that has a city list opens
 * CitySelsectActivity for a result, and the province and city are returned together when that
 * screen reports OK. The back button and back key also return RESULT_OK with whatever has been
 * picked so far, so any of the four fields may be null.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.util.JSONUtil;

import hk.taldazo.common.log.Log;

import java.util.List;

public class ProvinceSelectActivity extends ActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button back;
	private ListView activity_advlist_lv;
	/**
	 * Raw JSON from the ADVSELECTPROVINCE extra. The same key carries the chosen province name
	 * back in the result.
	 */
	private String AdRegional;
	private TextView title;
	private List<AdRegionalVo> adRegionalVos;
	private static final String TAG = "";
	/**
	 * The current selection. province and code are set on a tap; city and citycode come from the
	 * city screen. All are null until set.
	 */
	private String province;
	private String city;
	private String code;
	private String citycode;
	/**
	 * Matches the city screen's reply in onActivityResult.
	 */
	private final int REQUEST_CODE_GET_CITYTYPE = 1005;
	private ProvinceAdapter provinceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advlist1);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		AdRegional = bundle.getString(CategorySelectActivity.ADVSELECTPROVINCE);
		InitView();

		InitData();
	}

	private void InitData() {

		// The adapter holds this same list, which onItemClick indexes by position.
		adRegionalVos = JSONUtil.GetAdReGionalJason(AdRegional);
		provinceAdapter = new ProvinceAdapter(this,adRegionalVos);
		activity_advlist_lv.setAdapter(provinceAdapter);
	}
	private void InitView() {
		/* 返回 */
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		activity_advlist_lv= (ListView) findViewById(R.id.activity_advlist_lv);
		activity_advlist_lv.setOnItemClickListener(this);
		
		// 0 makes the list's cache colour hint transparent.
		activity_advlist_lv.setCacheColorHint(0);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.shake_adv_select));
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		if (ViewId == R.id.back) {
			// The back button finishes with the current selection rather than cancelling.
			SendToRebackActivity(province,city,code,citycode);
		}
	}

	/**
	 * Puts the four values under the caller's keys, sets RESULT_OK and finishes. Null or empty
	 * values are passed through as they are.
	 */
	public void SendToRebackActivity(String province, String city ,String code,String citycode) {
		Intent intent = new Intent();
		Log.i("", "province"+province+"city"+city);
		intent.putExtra(CategorySelectActivity.ADVSELECTPROVINCE, province);
		intent.putExtra(CategorySelectActivity.ADVSELECTPSECONDROVINCE, city);
		intent.putExtra(ShakeAdvActivity.ORIGINCODEASTR, code);
		intent.putExtra(ShakeAdvActivity.ORIGINCODEASTR1, citycode);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reset before reading the tapped row, so a failed read never leaves an older province
		// behind.
		province="";
		code="";
		// A null or empty city list means the province has no cities. The result then carries city
		// "" and whatever citycode was already held, possibly null.
		if(TextUtils.isEmpty(adRegionalVos.get(position).getJasoncountrylist())){
			province=adRegionalVos.get(position).getCtname();
			code=adRegionalVos.get(position).getCtcode();
			SendToRebackActivity(province,"",code,citycode);
		}else{
			province=adRegionalVos.get(position).getCtname();
			code=adRegionalVos.get(position).getCtcode();
			// The province's city JSON goes under the same key this screen reads, so the city
			// screen parses it the same way.
			Intent intent = new Intent(this, CitySelsectActivity.class);
			intent.putExtra(CategorySelectActivity.ADVSELECTPROVINCE,
					adRegionalVos.get(position).getJasoncountrylist());
			startActivityForResult(intent, REQUEST_CODE_GET_CITYTYPE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the selection and consumes the event; every other key gets default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SendToRebackActivity(province, city,code,citycode);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK reply to this request code returns a result. If the city screen is cancelled,
		// this screen stays open with province and code already set.
		if(resultCode ==Activity.RESULT_OK&&requestCode==REQUEST_CODE_GET_CITYTYPE){
			if (data != null) {
				city = data.getStringExtra(CategorySelectActivity.ADVSELECTPSECONDROVINCE);
				citycode=data.getStringExtra(ShakeAdvActivity.ORIGINCODEASTR1);
				SendToRebackActivity(province,city,code,citycode);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Caches the row's text view on the recycled row through its tag.
	 */
	private static class HolderView {
		TextView adv_name_item;
	}

	public class ProvinceAdapter extends BaseAdapter {
		private List<AdRegionalVo> adListVos;

		private LayoutInflater mInflater;

		ProvinceAdapter(Context context,
				List<AdRegionalVo> countryListVos) {
			this.adListVos = countryListVos;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return adListVos.size();
		}

		@Override
		public Object getItem(int position) {
			return adListVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// A row is inflated only when no recycled view is offered; otherwise the holder is
			// taken from the view's tag.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = mInflater.inflate(R.layout.shake_item, null);
				holderView.adv_name_item = (TextView) convertView
						.findViewById(R.id.adv_name_item);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Only the region name is shown; the code and city list are read in onItemClick.
			holderView.adv_name_item.setText(adListVos.get(position).getCtname());
			return convertView;
		}
	}
}
