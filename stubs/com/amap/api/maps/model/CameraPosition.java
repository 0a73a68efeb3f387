// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;

    /**
     * Only the target is kept; AMap's CameraPosition also carries zoom, tilt and bearing.
     */
    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
