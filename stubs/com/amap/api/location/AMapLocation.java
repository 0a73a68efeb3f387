// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix from Android's LocationManager, handed on as AMap's type.
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
