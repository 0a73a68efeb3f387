// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps.model;

public class Marker {
    /**
     * The position is fixed here, while AMap's Marker can be moved with setPosition.
     */
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
