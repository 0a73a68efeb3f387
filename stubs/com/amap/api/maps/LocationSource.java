// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Empty here; AMap's declares onLocationChanged(Location) to hand a fix to the map.
     */
    interface OnLocationChangedListener {
    }
}
