/*
 * Converts point types from the AMap navigation and search SDKs into the map SDK's LatLng, copying
 * latitude and longitude unchanged, so results from either service can be drawn on the map.
 */
package com.jalrodex.yunkuaichong.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

    /**
     * 把导航的坐标点转换为地图的坐标点
     */
    public static LatLng convertToLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * 把搜索服务的坐标点转换为地图的坐标点
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
