/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline (the AMap map renderer cannot
 * run here). A line held in the list of the AMap that added it; remove() takes it out of that list.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /**
     * Made by AMap.addPolyline; owner is the map's line list, which this line has been added to.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        // Vertex colours are dropped; the AMap SDK draws with them.
        this.points = Collections.unmodifiableList(new ArrayList<>(options.points));
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    /** Takes the line off its map; removing it again does nothing. */
    public void remove() {
        owner.remove(this);
    }
}
