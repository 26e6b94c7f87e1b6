/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.PolylineOptions (the AMap map renderer
 * cannot run here). Collects the points, colour(s) and width of a line for AMap.addPolyline.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    final List<Integer> colorValues = new ArrayList<>();
    int color = 0xFF000000;
    float width = 10f;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** One colour per vertex. */
    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues.clear();
        if (colors != null) {
            colorValues.addAll(colors);
        }
        return this;
    }
}
