/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.Marker (the AMap map renderer cannot run
 * here). A marker held in the list of the AMap that added it; remove() takes it out of that list.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private final String title;
    private Object object;

    /**
     * Made by AMap.addMarker; owner is the map's marker list, which this marker has been added to.
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Takes the marker off its map; removing it again does nothing. */
    public void remove() {
        owner.remove(this);
    }
}
