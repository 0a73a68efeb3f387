// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    /**
     * The stand-in draws nothing, so the zoom is not kept.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target);
    }
}
