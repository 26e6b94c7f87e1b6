/*
 * Stand-in for the AMap SDK class com.amap.api.services.core.LatLonPoint (the AMap search servers
 * cannot be reached here). A point in degrees as the search services report it.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
