/*
 * Stand-in for the AMap SDK class com.amap.api.navi.model.AMapNaviStep (the AMap navigation engine
 * cannot run here). One straight stretch of a route computed by the stand-in AMapNavi: its points
 * and its length in metres.
 */
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final int length;

    public AMapNaviStep(List<NaviLatLng> coords, int length) {
        this.coords = Collections.unmodifiableList(coords);
        this.length = length;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    /** Length in metres. */
    public int getLength() {
        return length;
    }
}
