/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.TMC (the AMap traffic service cannot
 * be reached here). A stretch of road with its traffic status text and its points; the stand-in
 * services report no traffic, so only code that builds one has one.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TMC {
    private final String status;
    private final List<LatLonPoint> polyline;

    public TMC(String status, List<LatLonPoint> polyline) {
        this.status = status;
        this.polyline = polyline;
    }

    /** The traffic status text, such as 畅通 or 拥堵. */
    public String getStatus() {
        return status;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
