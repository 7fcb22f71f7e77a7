/*
 * Shows a list of regional entries for the province name passed in by the caller, and returns the
 * chosen entry as an activity result. onCreate reads the province from the launching intent,
 * InitView wires the back button and list, then InitData parses the entries through JSONUtil and
 * binds them via the inner adapter. The adapter and the click handler share one list, so a row
 * position maps straight to an entry.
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
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.util.JSONUtil;

import java.util.List;

public class CitySelsectActivity extends ActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView activity_advlist_lv;
	private Button back;
	private CitySelsectAdapter citySelsectAdapter;
	private String cityStr;
	private TextView title;
	private List<AdRegionalVo> adRegionalVos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advlist1);
		// This throws if the launching intent carries no extras; InitData depends on cityStr being
		// set here.
		cityStr = getIntent().getExtras().getString(CategorySelectActivity.ADVSELECTPROVINCE);
		InitView();
		// InitView must run first so the ListView exists before InitData sets its adapter.
		InitData();
	}
	private void InitView() 
	{
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		activity_advlist_lv=(ListView)findViewById(R.id.activity_advlist_lv);       
		activity_advlist_lv.setOnItemClickListener(this);
		activity_advlist_lv.setCacheColorHint(0);    
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.shake_adv_select));
	}
	private void InitData() {
		adRegionalVos = JSONUtil.GetAdReGionalJason(cityStr);
		citySelsectAdapter=new CitySelsectAdapter(CitySelsectActivity.this, adRegionalVos);
        activity_advlist_lv.setAdapter(citySelsectAdapter);
	}

	@Override
	public void onClick(View v) 
	{
		int ViewId = v.getId();
		if(ViewId==R.id.back)
		{
			Intent intent=new Intent();
			// Back still reports RESULT_OK, but the intent has no extras, so the caller can only
			// tell it apart from a pick by the missing keys.
			setResult(RESULT_OK, intent);
			finish();
			
		}

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
	    }
		return super.onKeyDown(keyCode, event);		
	}

	public class CitySelsectAdapter extends BaseAdapter {		
		private LayoutInflater mInflater;
		private List<AdRegionalVo> adListVos;
		CitySelsectAdapter(Context context, List<AdRegionalVo> adListVos) {
			this.adListVos=adListVos;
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
			// The item id is just the position, since entries carry no separate id here.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Recycled rows keep their holder in the tag, which avoids repeating findViewById on
			// every scroll.
			if (convertView == null) 
			{
				holder = new HolderView();	
				convertView = mInflater.inflate(R.layout.shake_item, null);
				holder.adv_name_item=(TextView)convertView.findViewById(R.id.adv_name_item);
				convertView.setTag(holder);
			}    	
			else
			{		
				holder = (HolderView) convertView.getTag();
			}
			holder.adv_name_item.setText(adListVos.get(position).getCtname());
			return convertView;
		}
	}
	private static class HolderView {
		TextView adv_name_item;
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{		
		
		Intent intent=new Intent();
		// The position indexes adRegionalVos directly, which holds because the adapter wraps this
		// same list.
		intent.putExtra(CategorySelectActivity.ADVSELECTPSECONDROVINCE,adRegionalVos.get(position).getCtname());
		intent.putExtra(ShakeAdvActivity.ORIGINCODEASTR1,adRegionalVos.get(position).getCtcode());
		setResult(RESULT_OK, intent);
		finish();			
	}
}
