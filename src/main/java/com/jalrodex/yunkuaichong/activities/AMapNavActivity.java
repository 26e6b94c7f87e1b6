/*
 * Runs turn-by-turn driving navigation for one trip inside the app. initVariables turns the intent
 * extras into the start, the end and the ordered way points; initViews attaches the navigation
 * view; initData obtains the navigator, registers this page as its listener and asks for a route.
 * When the route succeeds the listener starts GPS navigation; when it fails it shows a toast and
 * closes the page, and the other listener callbacks do nothing. The view's lifecycle is forwarded
 * from the Activity callbacks themselves, and onDestroy stops and releases the navigator.
 */
package com.jalrodex.yunkuaichong.activities;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内驾车导航：从起点经过途经点到终点。
 * Extras: start_lat, start_lng, end_lat, end_lng (double) and, from the route screen,
 * pass_by_points (ArrayList of LatLng).
 */
public class AMapNavActivity extends BaseActivity implements AMapNaviListener {

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;
    //起点 终点 途经点
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    /**
     * Starts empty, so the route request gets an empty way-point list rather than null when no
     * pass-by points are given.
     */
    private List<NaviLatLng> wayPoints = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_amap_nav;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initVariables() {
        Intent intent = getIntent();
        // getDoubleExtra falls back to 0, so a missing extra puts that coordinate at 0 instead of
        // failing here.
        startPoint = new NaviLatLng(intent.getDoubleExtra("start_lat", 0), intent.getDoubleExtra("start_lng", 0));
        endPoint = new NaviLatLng(intent.getDoubleExtra("end_lat", 0), intent.getDoubleExtra("end_lng", 0));
        // Only the route screen passes the pass-by stations; they are driven in the order given.
        ArrayList<LatLng> passByPoints = (ArrayList<LatLng>) intent.getSerializableExtra("pass_by_points");
        if (passByPoints != null) {
            for (LatLng latLng : passByPoints) {
                wayPoints.add(new NaviLatLng(latLng.latitude, latLng.longitude));
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mAMapNaviView = findViewById(R.id.navi_view);
        // The navigation view must get the saved state in its own onCreate before it can draw; its
        // resume, pause and destroy are forwarded further down.
        mAMapNaviView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        try {
            // The route screen destroys the shared navigator before starting this page, so this
            // gets a navigator of its own.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            // The listener is registered before calculateDriveRoute, because the route result
            // arrives only through this page's onCalculateRouteSuccess or onCalculateRouteFailure.
            mAMapNavi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
            Utils.showToast(appContext, "导航初始化失败");
            finish();
            // Returning keeps the route request from running with no navigator after the page has
            // been told to finish.
            return;
        }
        // The route call takes lists of starts and ends; each list here holds just the one point.
        List<NaviLatLng> sList = new ArrayList<>();
        sList.add(startPoint);
        List<NaviLatLng> eList = new ArrayList<>();
        eList.add(endPoint);
        //躲避拥堵，单条路线
        int strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        // The result comes back asynchronously through the listener, so nothing is shown on the
        // route until then.
        mAMapNavi.calculateDriveRoute(sList, eList, wayPoints, strategy);
    }

    /**
     * Left empty because the map view's resume, pause and destroy are forwarded in the Activity
     * callbacks below rather than through these hooks.
     */
    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, which has already called the empty resume hook.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, so the base class's destroy hook and view unbinding happen
        // before the navigation view is torn down.
        mAMapNaviView.onDestroy();
        // Stops the navigation and releases the navigator this page used.
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.removeAMapNaviListener(this);
            // Destroying the shared navigator lets the next page that calls getInstance get a
            // fresh one, as this page does when it starts.
            AMapNavi.destroy();
            mAMapNavi = null;
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        //算路成功，开始导航
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        Utils.showToast(appContext, "线路规划失败");
        finish();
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

    /**
     * This int-based overload does nothing; a failed route is handled only by the
     * AMapCalcRouteResult overload above.
     */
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

    /**
     * Likewise, a successful route is acted on only in the AMapCalcRouteResult overload.
     */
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
}
