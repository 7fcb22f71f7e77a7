/*
 * Screen where the user picks a location to send into a chat. It chooses Baidu or Google maps from
 * the configured provider, wraps the chosen map in a MapSetting and registers itself as its
 * listener. Resume, pause and destroy are forwarded once that MapSetting exists. Fixes update the
 * selected position, and the nearby-place list passes through PositionHandler to the list view.
 * Send or a tapped row opens ChatActivity with the chosen Position.
 */
package com.lormelix.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.util.TaldaZoPositionServiceUtils;
import com.lormelix.xmpp.ChatActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import hk.taldazo.common.log.Log;

import java.util.List;

public class GetLocationActivity extends FragmentActivityBase implements AdapterView.OnItemClickListener, View.OnClickListener, MapSetting.OnMapListener, OnMapReadyCallback {
	private final String TAG = GetLocationActivity.class.getName();
	public static final String EXTRA = "position";
	private MapView baiduMapView;
	private ListView lv;
	private PositionAdapter adpater;
	private Position position = null;
	private ProgressBar pb;
	private Button bt_send;
	private MapSetting mapSetting;
	private PositionHandler handler;
	private ImageView btn_back;

	/**
	 * PositionHandler sets this to the list it shows in lv, so onItemClick indexes the same list
	 * the adapter displays.
	 */
	private List<Position> nearPositions = null;
	public static final int LOCATION_GET_SUCCESSS = 12;
	public static final int LOCATION_GET_FAIL = 0;
	private View rlGoogleMap;
	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		// position stays null, so send warns no_position, until the first fix (onLocationChanged)
		// or the first nearby place arrives.

		handler = new PositionHandler(this);

		initView();
		initMap();

	}

	private void initMap() {
		Log.i(TAG, "");
		// 101 selects the Baidu path, which is set up here at once. Any other value shows the
		// Google map and leaves MapSetting creation to onMapReady.
		if (TaldaZoPositionServiceUtils.getPositionServiceProvider(this) == 101) { // 百度地图
			mapSetting = new BaiduMapSettings(this, baiduMapView);
			baiduMapView.setVisibility(View.VISIBLE);
			rlGoogleMap.setVisibility(View.GONE);// 不需要谷歌地图

			mapSetting.initSetting();
			mapSetting.setListener(this);
			mapSetting.mapResume();
			mapSetting.openGetCurrentLocation(); // 打开获取当前位置
		} else {
			// 谷歌地图
			baiduMapView.setVisibility(View.GONE); // 不需要百度地图
			rlGoogleMap.setVisibility(View.VISIBLE);
			// Until onMapReady runs, mapSetting stays null, so onResume, onPause and onDestroy
			// skip it.
			if (mMap == null) {
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
				mapFragment.getMapAsync(this);
				// 当googlemap obj准备好后，调用onMapReady()回调
			}

		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mapSetting = new GoogleMapSetting(this, mMap);
		mapSetting.initSetting();
		mapSetting.setListener(this);
		mapSetting.mapResume();
		mapSetting.openGetCurrentLocation(); // 打开获取当前位置

	}

	public void initView() {
		rlGoogleMap = findViewById(R.id.rl_google_map);
		baiduMapView = (MapView) findViewById(R.id.baidu_mapview);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapSetting != null) {
			mapSetting.mapResume();
		}
	}

	public void updatePositionList(List<Position> position) {
		adpater = new PositionAdapter(this, position);
		lv.setAdapter(adpater);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapSetting != null) {
			mapSetting.mapPause();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapSetting != null) {

			mapSetting.mapDestory();
			baiduMapView = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		position = nearPositions.get(pos);
		endActivity();
	}

	private void endActivity() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("getLocation", true);
		intent.putExtra(EXTRA, position);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_send) {
			if (position == null) {
				Toast.makeText(this, this.getString(R.string.no_position), Toast.LENGTH_LONG).show();
			} else {
				endActivity();
			}
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onPositionGetFinish(List<Position> positions) {
		// The handler was created on the main thread in onCreate, so the list and progress-bar
		// updates run on that thread whichever thread calls this.
		Message msg = handler.obtainMessage();
		msg.obj = positions;
		handler.sendMessage(msg);
	}

	@Override
	public void onLocationChanged(double lat, double lon) {
		// Creates the Position lazily. If position already refers to a place from the list, this
		// overwrites that object's coordinates but keeps its name and address.
		if (position == null) {
			position = new Position();
		}
		position.setmLatitude(lat);
		position.setmLongitude(lon);

	}

	public class PositionHandler extends Handler {
		GetLocationActivity act;

		public PositionHandler(GetLocationActivity act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<Position> result = null;
			// A null obj leaves nearPositions and the list untouched, and the progress bar stays
			// visible.
			if (msg.obj != null) {
				result = (List<Position>) msg.obj;
				act.nearPositions = result;
			}
			if (result != null) {
				// An empty list still replaces the adapter and hides the progress bar but leaves
				// position as it was. A non-empty list makes its first place the selection, in the
				// enclosing activity's field.
				if (result.size() > 0) {
					position = result.get(0);
				}
				act.updatePositionList(result);
				act.pb.setVisibility(View.GONE);
			}
		}
	}

}
