/*
 * Stand-in for the AMap SDK class com.amap.api.maps.MapView (the AMap map renderer cannot run
 * here). An empty FrameLayout holding one AMap, which keeps what the code puts on the map. The map
 * counts as loaded after the view's first layout following onCreate; the camera is kept across
 * onSaveInstanceState / onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private AMap map;
    private boolean created;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (savedInstanceState != null) {
            double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
            if (camera != null && camera.length == 3) {
                getMap().restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
            }
        }
    }

    /**
     * These lifecycle calls do nothing here; in the AMap SDK they resume and pause the map's
     * drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null || map == null) {
            return;
        }
        CameraPosition position = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA,
                new double[]{position.target.latitude, position.target.longitude, position.zoom});
    }

    public void onDestroy() {
        created = false;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (created && !loaded) {
            loaded = true;
            getMap().notifyMapLoaded();
        }
    }
}
