/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.CameraPosition (the AMap map renderer
 * cannot run here). The point the map is centred on and its zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
