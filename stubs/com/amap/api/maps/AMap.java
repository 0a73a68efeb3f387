// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing: keeps its markers and its camera target.
 */
public class AMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(null);

    AMap() {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Empty here, so nothing is shown; AMap's turns on the layer showing the device's position.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }
}
