/*
 * Stand-in for the AMap SDK class com.amap.api.navi.model.AMapCalcRouteResult (the AMap navigation
 * engine cannot run here). The outcome of a route calculation of the stand-in AMapNavi: the ids of
 * the routes it stored (AMapNavi.getNaviPaths) or an error code.
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    /** The calculation succeeded. */
    public static final int ERROR_NONE = 1;
    /** No start point, or one outside the valid latitude/longitude range. */
    public static final int ERROR_START_POINT = 3;
    /** No end point, or one outside the valid latitude/longitude range. */
    public static final int ERROR_END_POINT = 6;
    /** A way point outside the valid range, or more than AMapNavi.MAX_WAY_POINTS of them. */
    public static final int ERROR_WAY_POINT = 18;
    /** An invalid (negative) strategy. */
    public static final int ERROR_STRATEGY = 19;

    private final int errorCode;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, int[] routeid) {
        this.errorCode = errorCode;
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The ids of the calculated routes (empty on failure). */
    public int[] getRouteid() {
        return routeid;
    }
}
