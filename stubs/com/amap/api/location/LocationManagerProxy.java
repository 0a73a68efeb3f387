// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Hands requests on to Android's LocationManager: AMap's "lbs" provider is its network fix, or
 * GPS once setGpsEnable(true) was called. Each fix reaches the listener as an AMapLocation.
 */
public class LocationManagerProxy {
    private final LocationManager manager;
    private boolean gpsEnable;
    private LocationListener forward;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * The provider argument is ignored here, and GPS or network follows only setGpsEnable; AMap's
     * proxy also takes a GPS provider name.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        manager.requestLocationUpdates(gpsEnable ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER, minTime, minDistance, forward);
    }

    /**
     * The listener argument is ignored, and only the latest request is removed; AMap's removes the
     * given listener.
     */
    public void removeUpdates(AMapLocationListener listener) {
        if (forward != null) {
            manager.removeUpdates(forward);
        }
        forward = null;
    }

    public void destroy() {
        removeUpdates(null);
    }
}
