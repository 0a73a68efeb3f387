// Stands in for AMap's SDK (not on Maven Central): only the members this app calls.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
