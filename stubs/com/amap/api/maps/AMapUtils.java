/*
 * Stand-in for the AMap SDK class com.amap.api.maps.AMapUtils (the AMap map engine cannot run
 * here). Computes the great-circle (haversine) distance between two points on a sphere of the
 * Earth's mean radius.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    /** Mean radius of the Earth in metres. */
    private static final double EARTH_RADIUS = 6371000d;

    private AMapUtils() {
    }

    /**
     * @return the distance in metres between the two points, or 0 when either is null
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return 0f;
        }
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h))));
    }
}
