/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdate (the AMap map renderer cannot run
 * here). A change of the camera, made by CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int ZOOM_TO = 0;
    static final int LAT_LNG_ZOOM = 1;
    static final int LAT_LNG_BOUNDS = 2;

    final int type;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int type, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.type = type;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
