/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor (the AMap map renderer
 * cannot run here). Nothing is rendered: it keeps what the icon was made from, the drawable
 * resource id or the View, so the icon of a marker can be read back.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource id the icon was made from, or 0 when it was made from a View. */
    public int getResourceId() {
        return resourceId;
    }

    /** The View the icon was made from, or null when it was made from a resource. */
    public View getView() {
        return view;
    }
}
