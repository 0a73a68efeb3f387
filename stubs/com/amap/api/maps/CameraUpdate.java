// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
