/*
 * Stand-in for the AMap SDK interface com.amap.api.location.AMapLocationListener (the AMap
 * location service cannot run here). Receives the fixes of the stand-in AMapLocationClient on the
 * main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
