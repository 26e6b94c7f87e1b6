/*
 * Singleton that asks the AMap navigator to plan driving routes and reports the outcome to one
 * RoutePlanListener. getInstance stores the application context and fetches the navigator with
 * this object registered as its listener; search builds one-element start and end lists,
 * optionally via points from stations, and starts an asynchronous calculation. Results arrive in
 * the AMapCalcRouteResult callbacks, which collect the planned paths or pass on the error code;
 * releaseMapNav destroys the navigator, and the next search recreates it.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.jalrodex.yunkuaichong.bean.StationInfo;
import com.jalrodex.yunkuaichong.utils.TypeConvert;
import com.jalrodex.yunkuaichong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutPlanHelper implements AMapNaviListener {
    /**
     * Created eagerly when the class loads, so getInstance never builds a new object and every
     * caller shares its context, navigator and listener.
     */
    private static RoutPlanHelper instance = new RoutPlanHelper();
    private Context context;
    private AMapNavi aMapNavi;
    /**
     * Only one listener is held; setListener replaces it, and with none set, successful results
     * are dropped while failures still show a toast.
     */
    private RoutePlanListener listener;

    public static RoutPlanHelper getInstance(Context ctx) {
        // The application context is kept so the long-lived singleton holds no Activity; init runs
        // on every call, fetching the navigator and adding this listener again.
        instance.context = ctx.getApplicationContext();
        if (instance != null) {
            instance.init();
        }
        return instance;
    }


    private RoutPlanHelper() {
    }


    /**
     * On AMapException the trace is printed and aMapNavi keeps its previous value, possibly null,
     * which navigatorReady then reports as a failure.
     */
    private void init() {
        try {
            aMapNavi = AMapNavi.getInstance(context);
            aMapNavi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the navigator when it is missing. When it still can't be made, the listener is told
     * that planning failed and false is returned.
     */
    private boolean navigatorReady() {
        if (aMapNavi == null) {
            init();
        }
        if (aMapNavi == null && listener != null) {
            listener.onRoutePlanFailed("");
        }
        return aMapNavi != null;
    }

    public void setListener(RoutePlanListener listener) {
        this.listener = listener;
    }

    public void search(LatLng startPoint, LatLng endPoint) {
        if (!navigatorReady()) {
            return;
        }
        // Nothing is returned; the planned routes come back later through onCalculateRouteSuccess
        // or onCalculateRouteFailure.
        List<NaviLatLng> sList = new ArrayList<>();
        NaviLatLng start = new NaviLatLng(startPoint.latitude, startPoint.longitude);
        sList.add(start);

        List<NaviLatLng> eList = new ArrayList<>();
        NaviLatLng end = new NaviLatLng(endPoint.latitude, endPoint.longitude);
        eList.add(end);
        //未考虑途径点的情况
        aMapNavi.calculateDriveRoute(sList, eList, null, 10);

    }

    /**
     * 带有站点
     *
     * @param startPoint
     * @param endPoint
     * @param stationInfoList
     */
    public void search(LatLng startPoint, LatLng endPoint, List<StationInfo> stationInfoList) {
        if (!navigatorReady()) {
            return;
        }
        //算路起始点，支持多起点算路
        List<NaviLatLng> sList = new ArrayList<>();
        NaviLatLng start = new NaviLatLng(startPoint.latitude, startPoint.longitude);
        sList.add(start);

        //算路终点
        List<NaviLatLng> eList = new ArrayList<>();
        NaviLatLng end = new NaviLatLng(endPoint.latitude, endPoint.longitude);
        eList.add(end);
        //算路的起终点能经过的途经点，最多可添加16个途经点
        List<NaviLatLng> wayList = null;
        // Stations become via points in list order and the loop stops after index 15, so at most
        // 16 are sent. Example: 20 stations give indices 0 to 15, and a null station among them is
        // skipped, leaving 15.
        if (!Utils.isListEmpty(stationInfoList)) {
            wayList = new ArrayList<>();

            final int WAY_COUNT_DESIRE_SIZE = 15;

            int totalWayCount = stationInfoList.size();
            for (int i = 0; i < totalWayCount && i <= WAY_COUNT_DESIRE_SIZE; i++) {
                StationInfo stationInfo = stationInfoList.get(i);
                if (stationInfo != null) {
                    NaviLatLng wayPoint = new NaviLatLng(TypeConvert.toDouble(stationInfo.getLatitude()), TypeConvert.toDouble(stationInfo.getLongitude()));
                    wayList.add(wayPoint);
                }
            }
        }
        // Here the strategy comes from strategyConvert with only its first option on, unlike the
        // fixed value in the two-argument search.
        int strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        aMapNavi.calculateDriveRoute(sList, eList, wayList, strategy);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Route ids are looked up in the navigator's path map and added in id order; an id with no
        // entry adds null. Without a listener no list is built.
        int[] routeids = aMapCalcRouteResult.getRouteid();
        HashMap<Integer, AMapNaviPath> pathHashMap = aMapNavi.getNaviPaths();

        if (listener != null) {
            List<AMapNaviPath> pathList = new ArrayList<>();
            for (int i = 0; i < routeids.length; i++) {
                AMapNaviPath path = pathHashMap.get(routeids[i]);
                pathList.add(path);
            }
            listener.onRoutePlanSuccess(pathList);
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The toast shows even with no listener; the listener gets the numeric error code as text,
        // while navigatorReady passes an empty string.
        Utils.showToast(context, "线路规划失败");
        if (listener != null) {
            listener.onRoutePlanFailed(String.valueOf(aMapCalcRouteResult.getErrorCode()));
        }
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    public void releaseMapNav() {
        // The field is nulled after destroy, so the next search goes through navigatorReady, whose
        // init recreates the navigator and registers this listener again.
        if (aMapNavi != null) {
            AMapNavi.destroy();
            aMapNavi = null;
        }
    }


    /**
     * onRoutePlanFailed receives an empty string when no navigator could be created, otherwise the
     * navigator's error code as text.
     */
    public interface RoutePlanListener {
        void onRoutePlanSuccess(List<AMapNaviPath> pathList);

        void onRoutePlanFailed(String errCode);
    }


}
