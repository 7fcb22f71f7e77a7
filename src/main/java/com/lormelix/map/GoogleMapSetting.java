/*
 * Shows the user's position on a GoogleMap. initSetting builds the location client;
 * openGetCurrentLocation connects it, or subscribes at once if it is already connected.
 * onConnected then asks for balanced-power updates, and onLocationChanged passes each fix to the
 * listener when one is set. The first fix also adds a marker, zooms to 16 and, when isGetPos is
 * set, looks up nearby addresses on a worker thread. The requesting flag carries the caller's wish
 * across the asynchronous connect.
 */
package com.lormelix.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 谷歌地图：定位用 Play 服务的 fused 定位，附近地点用系统 Geocoder 反查。
 */
public class GoogleMapSetting extends MapSetting implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private final Activity activity;
	private final GoogleMap map;
	private GoogleApiClient client;
	/**
	 * Stays false after the first fix and is never set back, so reopening location neither moves
	 * the camera nor repeats the search.
	 */
	private boolean isFirstLoc = true;
	private boolean requesting;

	public GoogleMapSetting(Activity activity, GoogleMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public void initSetting() {
		client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	@Override
	public void mapResume() {
	}

	@Override
	public void mapPause() {
	}

	@Override
	public void mapDestory() {
		closeGetCurrentLocation();
	}

	@Override
	public void openGetCurrentLocation() {
		// Set before the null check; without initSetting the call only records the wish and
		// returns.
		requesting = true;
		if (client == null) {
			return;
		}
		if (client.isConnected()) {
			// The bundle is never read, so passing null is harmless.
			onConnected(null);
		} else {
			client.connect();
		}
	}

	@Override
	public void closeGetCurrentLocation() {
		requesting = false;
		if (client != null) {
			client.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// A connection that completes after closeGetCurrentLocation requests no updates, because
		// requesting is then false.
		if (requesting) {
			LocationServices.FusedLocationApi.requestLocationUpdates(client,
					LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY), this);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		final double lat = location.getLatitude();
		final double lon = location.getLongitude();
		LatLng latLng = new LatLng(lat, lon);
		if (isFirstLoc) {
			isFirstLoc = false;
			map.addMarker(new MarkerOptions().position(latLng));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
			if (isGetPos) {
				searchNearby(lat, lon);
			}
		}
		if (listener != null) {
			listener.onLocationChanged(lat, lon);
		}
	}

	private void searchNearby(final double lat, final double lon) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Position> positions = new ArrayList<Position>();
				try {
					// Geocoder blocks, hence the worker thread; at most 10 addresses are asked for
					// around the fix.
					List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(lat, lon, 10);
					if (addresses != null) {
						for (Address a : addresses) {
							Position p = new Position();
							// A null feature name falls back to the first address line.
							p.setName(a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0));
							p.setAddress(a.getAddressLine(0));
							// An address without coordinates takes those of the fix itself.
							p.setmLatitude(a.hasLatitude() ? a.getLatitude() : lat);
							p.setmLongitude(a.hasLongitude() ? a.getLongitude() : lon);
							positions.add(p);
						}
					}
				} catch (Exception e) {
					// On failure the positions gathered so far, possibly none, are still
					// delivered.
					e.printStackTrace();
				}
				// Posting to the main looper makes the listener run on the UI thread, including
				// after a failed lookup.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPositionGetFinish(positions);
						}
					}
				});
			}
		}).start();
	}
}
