/*
 * Shows one fixed marker on an AMap MapView, centred on coordinates passed in the launching
 * intent. The MapView needs every activity lifecycle call: create, resume, pause, save state and
 * destroy. The activity forwards each of them one to one.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galvolin.ble.R;

/**
 * Shows where a fifo was last seen: a marker and the camera on the "latitude" and "longitude"
 * extras, at the zoom FifoModeFragment uses.
 */
public class FifoMapActivity extends Activity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fifo_map);
		// A missing latitude or longitude extra reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		LatLng latLng = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
		mapView = findViewById(R.id.map);
		// Forwarded before getMap, so the MapView has run its own onCreate before the map is used.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.draggable(false);
		markerOptions.position(latLng);
		aMap.addMarker(markerOptions);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
