/*
 * Checks that FifoMapActivity, given latitude and longitude extras, adds exactly one marker there
 * and moves the camera to the same point. The AMap class on this build keeps markers and the
 * camera target as plain values, so these can be read back and compared exactly, with a delta of
 * 0.
 */
package com.galvolin.ble.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.galvolin.ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FifoMapActivityTest {

	/** One marker and the camera on the latitude and longitude given. */
	@Test
	public void markerAndCameraOnTheGivenPoint() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FifoMapActivity.class)
				.putExtra("latitude", 30.25).putExtra("longitude", 120.5);
		FifoMapActivity map = Robolectric.buildActivity(FifoMapActivity.class, intent).setup().get();
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		assertEquals(1, aMap.getMapScreenMarkers().size());
		LatLng marker = aMap.getMapScreenMarkers().get(0).getPosition();
		LatLng camera = aMap.getCameraPosition().target;
		assertEquals(30.25, marker.latitude, 0);
		assertEquals(120.5, marker.longitude, 0);
		assertEquals(30.25, camera.latitude, 0);
		assertEquals(120.5, camera.longitude, 0);
	}
}
