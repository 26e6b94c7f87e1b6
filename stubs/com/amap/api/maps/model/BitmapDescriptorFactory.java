/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptorFactory (the AMap map
 * renderer cannot run here). It draws no bitmap: fromResource keeps the resource id and fromView
 * keeps the View.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
