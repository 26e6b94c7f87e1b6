/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdateFactory (the AMap map renderer
 * cannot run here). Makes the camera changes AMap.moveCamera computes and applies.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Keeps the target and sets the zoom level. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdate.ZOOM_TO, null, zoom, null, 0);
    }

    /** Centres the map on latLng at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(CameraUpdate.LAT_LNG_ZOOM, latLng, zoom, null, 0);
    }

    /** Centres the map on the box and takes the largest zoom that shows it inside padding pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdate.LAT_LNG_BOUNDS, null, 0f, bounds, padding);
    }
}
