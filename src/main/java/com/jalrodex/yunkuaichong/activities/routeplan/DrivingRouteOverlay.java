/*
 * Draws one AMap navigation route as a map overlay. The constructor only stores the map, path,
 * start, end and via points, and nothing appears until addToMap rebuilds the polyline from every
 * step's coordinates, replaces the start and end markers, adds via-point markers and draws the
 * line through RouteOverlay. removeFromMap takes the line and via markers off again,
 * getLatLngBounds frames start, end and via points, and static helpers measure great-circle
 * distance and interpolate a point on a segment.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.TMC;
import com.jalrodex.yunkuaichong.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层类。
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private AMapNaviPath drivePath;
    private Context mContext;
    private List<LatLng> mLatLngsOfPath;
    private List<NaviLatLng> throughPointList;
    /**
     * Filled by addToMap and never cleared there; only removeFromMap removes these markers and
     * empties the list.
     */
    private List<Marker> throughPointMarkerList = new ArrayList<Marker>();
    private boolean throughPointMarkerVisible = true; // 判断驾车路线添加到地图上时，途经点标志是否显示
    private PolylineOptions mPolylineOptions;
    private PolylineOptions mPolylineOptionscolor;
    private boolean isColorfulline = true;
    private LatLng startPoint;
    private LatLng endPoint;
    private float mWidth = 5;

    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    public void setRouteWidth(float width) {
        this.mWidth = width;
    }

    public void setRouteColor(int color) {
        setDriverColor(color);
    }

    /**
     * 通过此构造函数创建驾车路线图层。
     *
     * @param context
     * @param amap
     * @param path    AMapNaviPath 实体。
     */
    public DrivingRouteOverlay(Context context, AMap amap, AMapNaviPath path, LatLng start, LatLng end, List<NaviLatLng> throughPointList) {
        // Only stores the arguments; start and end must be non-null before getLatLngBounds is
        // called.
        super(context);
        mContext = context;
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = end;
        this.throughPointList = throughPointList;
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // Options are rebuilt on every call so a second addToMap does not append this path's
        // points onto the previous line; this happens even when the checks below return early.
        initPolylineOptions();
        try {
            if (mAMap == null) {
                return;
            }
            // A width of 0 or a missing path ends the call silently, with no markers and no line.
            if (mWidth == 0 || drivePath == null) {
                return;
            }
            mLatLngsOfPath = new ArrayList<LatLng>();
            List<AMapNaviStep> pathSteplist = drivePath.getSteps();

            for (AMapNaviStep aMapNaviStep : pathSteplist) {
                List<NaviLatLng> naviLatLngList = aMapNaviStep.getCoords();
                for (NaviLatLng naviLatLng : naviLatLngList) {
                    mPolylineOptions.add(convertToLatLng(naviLatLng));
                    mLatLngsOfPath.add(convertToLatLng(naviLatLng));
                }
            }

            // Old start and end markers are removed first so a repeated call does not leave the
            // previous ones on the map.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addStartAndEndMarker();
            // Via markers are appended, so removeFromMap should run before drawing again or a
            // second set of markers is added.
            addThroughPointMarker();
            showPolyline();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    private void showPolyline() {
        addPolyLine(mPolylineOptions);
    }

    private void showcolorPolyline() {
        addPolyLine(mPolylineOptionscolor);
    }

    /**
     * Builds a polyline whose vertex colours follow traffic status: the first point of the first
     * section gets the base drive colour, then each later point of every section gets that
     * section's colour. Nothing changes when the map is missing or the list is null or empty.
     */
    private void colorWayUpdate(List<TMC> tmcSection) {
        if (mAMap == null) {
            return;
        }

        if (tmcSection != null && tmcSection.size() > 0) {
            mPolylineOptionscolor = null;
            mPolylineOptionscolor = new PolylineOptions();
            mPolylineOptionscolor.width(getRouteWidth());
            List<Integer> colorList = new ArrayList<Integer>();

            mPolylineOptionscolor.add(AMapUtil.convertToLatLng(tmcSection.get(0).getPolyline().get(0)));
            colorList.add(getDriveColor());
            for (int i = 0; i < tmcSection.size(); i++) {
                TMC segmentTMC = tmcSection.get(i);
                String trafficStatus = segmentTMC.getStatus(); //实时路况信息
                int segmentColor = getcolor(trafficStatus); //设置绘线颜色
                List<LatLonPoint> mLatLonPoints = segmentTMC.getPolyline();
                // j starts at 1, so each section's own first point is skipped; only the first
                // section's first point is added, before the loop.
                for (int j = 1; j < mLatLonPoints.size(); j++) {
                    mPolylineOptionscolor.add(AMapUtil
                            .convertToLatLng(mLatLonPoints
                                    .get(j)));
                    colorList.add(segmentColor);
                }
            }
            colorList.add(getDriveColor());
            mPolylineOptionscolor.colorValues(colorList);
        }
    }

    /**
     * Maps four status strings to green, yellow, red and a dark red, and any other string to a
     * blue; status must be non-null since equals is called on it.
     */
    private int getcolor(String status) {
        //畅通	缓行	拥堵	严重拥堵
        if (status.equals("畅通")) {
            return Color.GREEN;
        }
        if (status.equals("缓行")) {
            return Color.YELLOW;
        }
        if (status.equals("拥堵")) {
            return Color.RED;
        }
        if (status.equals("严重拥堵")) {
            return Color.parseColor("#990033");
        }
        return Color.parseColor("#537edc");
    }


    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public LatLng convertToLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * Only start, end and via points are included, not the polyline's own vertices.
     */
    @Override
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                builder.include(new LatLng(throughPointList.get(i)
                        .getLatitude(), throughPointList.get(i)
                        .getLongitude()));
            }
        }
        return builder.build();
    }

    /**
     * Stores the flag so markers created later use it, and applies it at once to markers already
     * on the map.
     */
    public void setThroughPointIconVisibility(boolean visible) {
        try {
            throughPointMarkerVisible = visible;
            if (throughPointMarkerList != null
                    && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    Marker marker = throughPointMarkerList.get(i);
                    marker.setVisible(visible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void addDrivingStationMarkers(AMapNaviStep aMapNaviStep, LatLng position) {
    }

    /**
     * 根据经纬度确定距离
     *
     * @param latlng1
     * @param latlng2
     * @return
     */
    public static int calculateDistance(LatLng latlng1, LatLng latlng2) {
        // Passes longitude before latitude to match the four-argument overload.
        return calculateDistance(latlng1.longitude, latlng1.latitude, latlng2.longitude, latlng2.latitude);
    }

    /**
     * Turns both points into unit vectors (degrees times pi/180 gives radians), takes half their
     * chord length, which is the sine of half the central angle, and multiplies its arcsine by the
     * diameter, giving radius times angle in metres. Example: two equator points one degree of
     * longitude apart give about 111194 m; the cast truncates the fraction.
     */
    public static int calculateDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double x1 = longitude1 * 0.01745329251994329;
        double y1 = latitude1 * 0.01745329251994329;
        double x2 = longitude2 * 0.01745329251994329;
        double y2 = 0.01745329251994329 * latitude2;
        double[] pointA = new double[3];
        pointA[0] = Math.cos(x1) * Math.cos(y1);
        pointA[1] = Math.cos(y1) * Math.sin(x1);
        pointA[2] = Math.sin(y1);
        double[] pointB = new double[3];
        pointB[0] = Math.cos(x2) * Math.cos(y2);
        pointB[1] = Math.cos(y2) * Math.sin(x2);
        pointB[2] = Math.sin(y2);
        double[] pointC = new double[3];
        pointC[0] = pointA[0] - pointB[0];
        pointC[1] = pointA[1] - pointB[1];
        pointC[2] = pointA[2] - pointB[2];
        double r = Math.sqrt(pointC[0] * pointC[0] + pointC[1] * pointC[1] + pointC[2] * pointC[2]) / 2;
        // 乘以地球直径（米）
        double s = Math.asin(r) * 1.27420015798544E07;
        return (int) s;
    }

    /**
     * @param startP 起点经纬坐标
     * @param endP   终点经纬坐标
     * @param dst    距起点距离
     * @return dst位置处的经纬坐标
     */
    public static LatLng getPointForDis(LatLng startP, LatLng endP, double dst) {
        // Interpolates linearly in degrees by the fraction dst over the great-circle distance.
        // Example: dst 500 on a 1000 m segment gives the midpoint; a dst past the segment
        // extrapolates beyond endP. Points under a metre apart truncate to 0, making the ratio
        // infinite or NaN.
        double totalDis = calculateDistance(startP, endP);
        double dstRate = dst / totalDis;
        double x = endP.latitude - startP.latitude;
        double y = endP.longitude - startP.longitude;
        return new LatLng(startP.latitude + x * dstRate, startP.longitude + y * dstRate);
    }

    /**
     * 去掉图层上的线段和途经点标记。
     */
    @Override
    public void removeFromMap() {
        // The base class clears its own items first; the list is then emptied so a later addToMap
        // starts with no via markers.
        try {
            super.removeFromMap();
            if (throughPointMarkerList != null && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    throughPointMarkerList.get(i).remove();
                }
                throughPointMarkerList.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entries are skipped, so there can be fewer markers than via points.
     */
    private void addThroughPointMarker() {
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                NaviLatLng throughPoint = throughPointList.get(i);
                if (throughPoint != null) {
                    throughPointMarkerList.add(mAMap.addMarker(new MarkerOptions()
                            .position(new LatLng(throughPoint.getLatitude(), throughPoint.getLongitude()))
                            .visible(throughPointMarkerVisible)
                            .title("途经点")));
                }

            }
        }
    }
}
