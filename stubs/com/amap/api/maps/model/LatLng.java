// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
