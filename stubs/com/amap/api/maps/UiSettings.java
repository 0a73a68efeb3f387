// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps;

/**
 * Every setter is a no-op here; AMap's settings change the map's controls.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
