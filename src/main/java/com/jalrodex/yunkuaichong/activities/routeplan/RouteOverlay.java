package com.jalrodex.yunkuaichong.activities.routeplan;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的基类：记录自己添加到地图上的标记点和线，以便从地图上移除。
 */
public class RouteOverlay {
    //转弯的节点标记
    protected List<Marker> stationMarkers = new ArrayList<>();
    //路线
    protected List<Polyline> allPolyLines = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;
    /**
     * The start and end this base class marks. A subclass that keeps its own points (as
     * DrivingRouteOverlay does) leaves these null, and then no start or end marker is added.
     */
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected AMap mAMap;
    private boolean nodeIconVisible = true;
    /**
     * ARGB with alpha 0xFF, so route lines are fully opaque unless setDriverColor changes it.
     */
    private int driveColor = 0xFF537EDC;

    /**
     * The markers use the map's default icon, so nothing is read from the context.
     */
    public RouteOverlay(Context context) {
    }

    /**
     * 去掉图层上的起点终点、节点标记和线。
     */
    public void removeFromMap() {
        // Each marker is null when it was never added, for example when its point was not set.
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        // The lists are emptied so a later call does not remove the same items again and the lists
        // do not keep growing.
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
    }

    /**
     * 添加起点和终点标记
     */
    protected void addStartAndEndMarker() {
        // Without a map nothing is added and both markers stay unset.
        if (mAMap == null) {
            return;
        }
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点"));
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点"));
        }
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan() {
        if (mAMap == null) {
            return;
        }
        // Padded by 100 pixels, as the route screen pads its own start/end span.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 100));
    }

    /**
     * The box around the start and end; the builder throws when neither is set.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (startPoint != null) {
            builder.include(startPoint);
        }
        if (endPoint != null) {
            builder.include(endPoint);
        }
        return builder.build();
    }

    /**
     * 路段节点图标控制显示接口。
     */
    public void setNodeIconVisibility(boolean visible) {
        // Stored so markers added later through addStationMarker get the same visibility.
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    /**
     * Adds a node marker with the current node visibility, for subclasses that mark the steps.
     */
    protected void addStationMarker(MarkerOptions options) {
        if (options == null || mAMap == null) {
            return;
        }
        // Visibility is set on the options before adding, so a hidden node never shows even
        // briefly.
        stationMarkers.add(mAMap.addMarker(options.visible(nodeIconVisible)));
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options == null || mAMap == null) {
            return;
        }
        // Tracked so removeFromMap can take the line off the map again.
        allPolyLines.add(mAMap.addPolyline(options));
    }

    protected float getRouteWidth() {
        return 18f;
    }

    protected int getDriveColor() {
        return driveColor;
    }

    /**
     * Only lines built after this call use the new colour; lines already on the map keep theirs.
     */
    public void setDriverColor(int color) {
        this.driveColor = color;
    }
}
