/*
 * Stand-in for the AMap SDK class com.amap.api.maps.AMap (the AMap map renderer cannot run here).
 * Nothing is drawn: the map keeps the markers, lines, camera and listeners the code gives it, so
 * they can be read back, and computes camera moves (zoom levels in the Web Mercator scheme with
 * 256-pixel tiles, fitted to the MapView's size).
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final float DEFAULT_ZOOM = 10f;
    private static final int TILE_SIZE = 256;
    private static final double MAX_MERCATOR_LAT = 85.0511287798;

    private final View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener onMapLoadedListener;

    AMap(View mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** The listener is told once, after the MapView's first layout. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.onMapLoadedListener = listener;
    }

    /** The listener a tap on the map goes to (the last one set). */
    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** The listener a tap on a marker goes to (the last one set). */
    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        switch (update.type) {
            case CameraUpdate.ZOOM_TO:
                cameraPosition = new CameraPosition(cameraPosition.target, clampZoom(update.zoom));
                break;
            case CameraUpdate.LAT_LNG_ZOOM:
                cameraPosition = new CameraPosition(update.target, clampZoom(update.zoom));
                break;
            case CameraUpdate.LAT_LNG_BOUNDS:
                cameraPosition = fitBounds(update.bounds, update.padding);
                break;
            default:
                break;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line from the map. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** Called by MapView after its first layout: tells the loaded-listener on the main thread. */
    void notifyMapLoaded() {
        mainHandler.post(() -> {
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        });
    }

    void restoreCamera(CameraPosition position) {
        cameraPosition = position;
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Centre of the box and the largest zoom at which it fits the map view less the padding. */
    private CameraPosition fitBounds(LatLngBounds bounds, int padding) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            // Not laid out yet: the map view fills the screen.
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);

        double south = mercatorY(bounds.southwest.latitude);
        double north = mercatorY(bounds.northeast.latitude);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360d;
        double latFraction = (north - south) / (2 * Math.PI);

        double zoom = MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(availableWidth / (TILE_SIZE * lngFraction)));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(availableHeight / (TILE_SIZE * latFraction)));
        }
        double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((south + north) / 2)) - Math.PI / 2);
        double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        return new CameraPosition(new LatLng(centerLat, centerLng), clampZoom((float) zoom));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
