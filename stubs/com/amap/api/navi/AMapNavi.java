/*
 * Stand-in for the AMap SDK class com.amap.api.navi.AMapNavi (the AMap navigation engine, its road
 * data and the GPS cannot run here). A process-wide navigator that computes drive routes from the
 * given points alone: each route runs along great circles from the start through the way points to
 * the end (alternatives bend each leg sideways through a detour point), its length is the sum of
 * the great-circle distances and its time that length at a fixed speed. Results are stored under
 * route ids (getNaviPaths) and reported to the listeners on the main Looper, later, as the real
 * navigator reports them. startNavi only records the kind of navigation and reports onStartNavi;
 * there is no position to follow.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** The most way points one calculation takes. */
    public static final int MAX_WAY_POINTS = 16;
    /** Strategies from this value up ask for alternative routes as well. */
    private static final int MULTIPLE_ROUTE_STRATEGY = 10;
    /** The fixed driving speed of the time estimate: 60 km/h, in metres per second. */
    private static final double SPEED = 60d / 3.6d;
    /** Greatest distance in metres between two neighbouring points of a step. */
    private static final double POINT_SPACING = 500d;
    /** Sideways shift of the middle of each leg, as a fraction of the leg's length, per route. */
    private static final double[] ROUTE_DETOURS = {0d, 0.15d, -0.15d};
    private static final double EARTH_RADIUS = 6371000d;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private int nextRouteId = 1;
    private int firstRouteId = -1;
    private int naviType = -1;
    private boolean destroyed;

    private AMapNavi() {
    }

    /**
     * The shared navigator, made on first use and after each destroy().
     *
     * @throws AMapException when context is null
     */
    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            if (context == null) {
                throw new AMapException("context is null");
            }
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Drops the shared navigator: its listeners and pending callbacks are discarded. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance.naviType = -1;
            instance.listeners.clear();
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    /** Adds the listener unless it is already registered. */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Encodes the route preferences as a strategy: one route gives 0-9, with alternatives 10-19.
     * The preference part adds 1 for avoiding congestion, 2 for avoiding tolls and 4 for avoiding
     * highways; preferring highways gives 8 (+1 for congestion) and does not combine with avoiding
     * tolls. Avoiding and preferring highways at once is contradictory and gives -1. The stand-in
     * engine has no road or traffic data, so only the choice of alternatives changes its routes.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            return -1;
        }
        int preference;
        if (prioritiseHighway) {
            preference = 8 + (avoidCongestion ? 1 : 0);
        } else {
            preference = (avoidCongestion ? 1 : 0) + (avoidCost ? 2 : 0) + (avoidHighway ? 4 : 0);
        }
        return multipleRoute ? MULTIPLE_ROUTE_STRATEGY + preference : preference;
    }

    /**
     * Calculates drive routes from the first point of from to the first point of to, through the
     * way points in order (null or empty for none). A strategy of 10 or more gives up to three
     * routes, a lower one a single route. The outcome reaches the listeners later on the main
     * thread; on success the routes are in getNaviPaths() under the ids the result carries.
     *
     * @return false when the input is invalid (the listeners are told of the failure)
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        int error = AMapCalcRouteResult.ERROR_NONE;
        if (from == null || from.isEmpty() || !isValid(from.get(0))) {
            error = AMapCalcRouteResult.ERROR_START_POINT;
        } else if (to == null || to.isEmpty() || !isValid(to.get(0))) {
            error = AMapCalcRouteResult.ERROR_END_POINT;
        } else if (wayPoints != null && (wayPoints.size() > MAX_WAY_POINTS || !allValid(wayPoints))) {
            error = AMapCalcRouteResult.ERROR_WAY_POINT;
        } else if (strategy < 0) {
            error = AMapCalcRouteResult.ERROR_STRATEGY;
        }
        if (error != AMapCalcRouteResult.ERROR_NONE) {
            postFailure(error);
            return false;
        }

        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));

        Map<Integer, AMapNaviPath> paths = new LinkedHashMap<>();
        int routeCount = strategy >= MULTIPLE_ROUTE_STRATEGY ? ROUTE_DETOURS.length : 1;
        for (int i = 0; i < routeCount; i++) {
            AMapNaviPath path = buildPath(points, ROUTE_DETOURS[i]);
            // Points that all coincide leave no room for alternatives.
            if (i > 0 && path.getAllLength() == 0) {
                break;
            }
            paths.put(nextRouteId++, path);
        }
        postSuccess(paths);
        return true;
    }

    /** The routes of the last calculation reported to the listeners, by route id. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    /**
     * Starts navigating the first route of the last calculation.
     *
     * @return false when there is no calculated route
     */
    public boolean startNavi(int type) {
        if (destroyed || !naviPaths.containsKey(firstRouteId)) {
            return false;
        }
        naviType = type;
        mainHandler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onStartNavi(type);
            }
        });
        return true;
    }

    public void stopNavi() {
        naviType = -1;
    }

    /** The kind of the running navigation (com.amap.api.navi.enums.NaviType), or -1 when none runs. */
    public int getNaviType() {
        return naviType;
    }

    private void postSuccess(Map<Integer, AMapNaviPath> paths) {
        int[] ids = new int[paths.size()];
        int index = 0;
        for (Integer id : paths.keySet()) {
            ids[index++] = id;
        }
        mainHandler.post(() -> {
            naviPaths.clear();
            naviPaths.putAll(paths);
            firstRouteId = ids[0];
            AMapCalcRouteResult result = new AMapCalcRouteResult(AMapCalcRouteResult.ERROR_NONE, ids);
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(ids.clone());
                listener.onCalculateRouteSuccess(result);
            }
        });
    }

    private void postFailure(int errorCode) {
        mainHandler.post(() -> {
            AMapCalcRouteResult result = new AMapCalcRouteResult(errorCode, new int[0]);
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteFailure(errorCode);
                listener.onCalculateRouteFailure(result);
            }
        });
    }

    private static boolean isValid(NaviLatLng point) {
        return point != null
                && point.getLatitude() >= -90 && point.getLatitude() <= 90
                && point.getLongitude() >= -180 && point.getLongitude() <= 180;
    }

    private static boolean allValid(List<NaviLatLng> points) {
        for (NaviLatLng point : points) {
            if (!isValid(point)) {
                return false;
            }
        }
        return true;
    }

    /** One route through the points; detour != 0 bends each leg through a shifted midpoint. */
    private static AMapNaviPath buildPath(List<NaviLatLng> points, double detour) {
        List<AMapNaviStep> steps = new ArrayList<>();
        int length = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            NaviLatLng a = points.get(i);
            NaviLatLng b = points.get(i + 1);
            List<NaviLatLng> corners = new ArrayList<>();
            corners.add(a);
            if (detour != 0 && distance(a, b) > 0) {
                corners.add(detourPoint(a, b, detour));
            }
            corners.add(b);
            for (int j = 0; j + 1 < corners.size(); j++) {
                AMapNaviStep step = buildStep(corners.get(j), corners.get(j + 1));
                steps.add(step);
                length += step.getLength();
            }
        }
        int time = (int) Math.round(length / SPEED);
        return new AMapNaviPath(steps, length, time);
    }

    /** A straight (great-circle) step, with points at most POINT_SPACING apart. */
    private static AMapNaviStep buildStep(NaviLatLng a, NaviLatLng b) {
        double d = distance(a, b);
        int segments = Math.max(1, (int) Math.ceil(d / POINT_SPACING));
        List<NaviLatLng> coords = new ArrayList<>();
        coords.add(a);
        for (int k = 1; k < segments; k++) {
            coords.add(interpolate(a, b, (double) k / segments));
        }
        coords.add(b);
        return new AMapNaviStep(coords, (int) Math.round(d));
    }

    /** The midpoint of a-b moved sideways by fraction times the leg's length (locally flat). */
    private static NaviLatLng detourPoint(NaviLatLng a, NaviLatLng b, double fraction) {
        double midLat = (a.getLatitude() + b.getLatitude()) / 2;
        double midLng = (a.getLongitude() + b.getLongitude()) / 2;
        double cos = Math.max(0.01d, Math.cos(Math.toRadians(midLat)));
        double dx = (b.getLongitude() - a.getLongitude()) * cos;
        double dy = b.getLatitude() - a.getLatitude();
        // (-dy, dx) is perpendicular to the leg and as long as it.
        double lat = midLat + dx * fraction;
        double lng = midLng - dy * fraction / cos;
        return new NaviLatLng(Math.max(-90d, Math.min(90d, lat)), lng);
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return EARTH_RADIUS * centralAngle(a, b);
    }

    private static double centralAngle(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    /** The point at fraction t of the great circle from a to b. */
    private static NaviLatLng interpolate(NaviLatLng a, NaviLatLng b, double t) {
        double angle = centralAngle(a, b);
        if (angle == 0) {
            return a;
        }
        double lat1 = Math.toRadians(a.getLatitude());
        double lng1 = Math.toRadians(a.getLongitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double lng2 = Math.toRadians(b.getLongitude());
        double wa = Math.sin((1 - t) * angle) / Math.sin(angle);
        double wb = Math.sin(t * angle) / Math.sin(angle);
        double x = wa * Math.cos(lat1) * Math.cos(lng1) + wb * Math.cos(lat2) * Math.cos(lng2);
        double y = wa * Math.cos(lat1) * Math.sin(lng1) + wb * Math.cos(lat2) * Math.sin(lng2);
        double z = wa * Math.sin(lat1) + wb * Math.sin(lat2);
        return new NaviLatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                Math.toDegrees(Math.atan2(y, x)));
    }
}
