// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;

    /**
     * Nothing is drawn, so there is nothing to drag: the flag is not kept.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
