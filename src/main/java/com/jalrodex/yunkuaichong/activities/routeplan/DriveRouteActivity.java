/*
 * Hosts a driving route planner on an AMap map. The first location fix becomes the start point,
 * and a start/end pair is planned through RoutPlanHelper; the returned paths are drawn with the
 * selected one highlighted. For the selected path, its step coordinates are folded into padded
 * bounding boxes on a single background thread and sent to RoutePlanNearbyPresenter, whose
 * charging stations come back as map markers. Tapping a station marker selects it, loads its
 * details into the bottom panel and lets the user add or remove it as a pass-by point, which
 * re-runs the search. The chosen points and pass-by stations are finally handed to AMapNavActivity
 * for navigation.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.YkcJsApi;
import com.jalrodex.yunkuaichong.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.activities.BaseActivity;
import com.jalrodex.yunkuaichong.bean.LocationBean;
import com.jalrodex.yunkuaichong.bean.RouteStep;
import com.jalrodex.yunkuaichong.bean.StationInfo;
import com.jalrodex.yunkuaichong.db.SearchInfo;
import com.jalrodex.yunkuaichong.model.bean.StationDetailResponse;
import com.jalrodex.yunkuaichong.presenter.GetStationDetailPresenter;
import com.jalrodex.yunkuaichong.presenter.RoutePlanNearbyPresenter;
import com.jalrodex.yunkuaichong.utils.AMapUtil;
import com.jalrodex.yunkuaichong.utils.Locater;
import com.jalrodex.yunkuaichong.utils.OnLocationListener;
import com.jalrodex.yunkuaichong.utils.PermissionsHelper;
import com.jalrodex.yunkuaichong.utils.PermissionsRequestListener;
import com.jalrodex.yunkuaichong.utils.TypeConvert;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.interfaces.IGetRouteNearbyStationsView;
import com.jalrodex.yunkuaichong.views.interfaces.IGetStationDetailView;
import com.jalrodex.yunkuaichong.views.routeplan.InputStartAndEndView;
import com.jalrodex.yunkuaichong.views.routeplan.RoutePlanResultView;
import com.jalrodex.yunkuaichong.views.routeplan.StationInfoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for map, permission, route-plan and presenter callbacks; the marker and
 * map click handling that does work lives in the lambdas set in initMap, while the interface click
 * methods further down have empty bodies.
 */
public class DriveRouteActivity extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks, IGetRouteNearbyStationsView, RoutPlanHelper.RoutePlanListener,
        IGetStationDetailView {

    @BindView(R.id.ibtn_left_back)
    ImageButton ibtnLeftBack;

    private MapView mapView;
    //地图类
    AMap aMap;
    //定位蓝点
    Marker locationMarker;
    //定位点的位置
    LatLng currentLocation;
    //起点和终点
    LatLng mStartPoint;
    private LatLng mEndPoint;
    //底部容器
    private LinearLayout fyBottom;
    /**
     * Index of the bottom panel now shown: 0 input, 1 route results, 2 station details; -1 means
     * none has been chosen yet, so the first setBottomView call always applies.
     */
    private int currentBottomViewIndex = -1;
    //底部输入起点终点
    InputStartAndEndView inputStartAndEndView;
    //底部查询到的多条路径概览
    private RoutePlanResultView routePlanResultView;
    //站点概览
    private StationInfoView stationInfoView;

    //线程池
    private ExecutorService threadPool;
    //路线附近的充电站
    private List<StationInfo> stations = new ArrayList<>();
    /**
     * Markers for the stations list; each marker's object is a StationMarkerInfo whose index
     * points back into stations, so both lists have to be rebuilt together.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    //路径
    private List<AMapNaviPath> paths = new ArrayList<>();
    /**
     * Overlays drawn for the current paths, kept so resetMap can remove them before the next draw.
     */
    private List<DrivingRouteOverlay> drivingRouteOverlays = new ArrayList<>();
    //路线的经过点
    private List<StationInfo> passByStations = new ArrayList<>();
    //当前选中的充电站信息
    private StationInfo currentStation;
    //当前选中的地图标记点
    private Marker currentMarker;

    /**
     * Bound to the main looper so work started on threadPool can return to the UI thread, where
     * map and view calls are made.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    //起点和终点覆盖物图标
    private BitmapDescriptor startBitmap,endBitmap;
    //起点和终点覆盖物
    private Marker startMarker,endMarker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A single worker thread, so step formatting for successive path selections runs one at a
        // time in submission order.
        threadPool = Executors.newSingleThreadExecutor();
        //bottom
        fyBottom = findViewById(R.id.fy_bottom_route_plan);
        //初始化地点输入,规划结果，充电站信息三个界面
        inputStartAndEndView = findViewById(R.id.view_place_input);
        routePlanResultView = findViewById(R.id.view_route_result);
        stationInfoView = findViewById(R.id.view_station);

        mapView = findViewById(R.id.route_map);
        // MapView needs its lifecycle forwarded: onCreate here, and the rest in onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        initMap();

        ibtnLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //放大 放小 显示当前位置
        findViewById(R.id.ibtn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        findViewById(R.id.ibtn_zoom_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapZoomAddOrSub(true);
            }
        });
        findViewById(R.id.ibtn_zoom_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapZoomAddOrSub(false);
            }
        });

        adjustUI();
    }

    /**
     * 底部视图指向
     */
    private void setBottomView(int index) {
        //view 相同
        if (currentBottomViewIndex != -1) {
            // Asking for the panel already shown returns early, leaving visibility untouched.
            if (index == currentBottomViewIndex) {
                Log.d("duation"," "+index+" "+currentPathIndex);

                return;
            }
        }
        // The index is recorded before hiding, and any index other than 0, 1 or 2 leaves all three
        // panels hidden.
        currentBottomViewIndex = index;
        //所有视图隐藏
        inputStartAndEndView.setVisibility(View.GONE);
        routePlanResultView.setVisibility(View.GONE);
        stationInfoView.setVisibility(View.GONE);
        switch (index) {
            case 0:
                if (inputStartAndEndView != null) {
                    inputStartAndEndView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (routePlanResultView != null) {
                    routePlanResultView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (stationInfoView != null) {
                    stationInfoView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏地图自带的放大缩小按钮
        // registerListener points the map callbacks at this activity; the lambdas set just below
        // for marker and map clicks are installed afterwards.
        registerListener();
        RoutPlanHelper.getInstance(appContext).setListener(this);
        // Returning true consumes the tap so the map's default marker handling is skipped;
        // clickMarker then ignores any marker not in stationMarkers.
        aMap.setOnMarkerClickListener(marker -> {
            clickMarker(marker);
            return true;
        });
        // Tapping empty map while a station is shown deselects it and returns to the route results
        // panel.
        aMap.setOnMapClickListener(latLng -> {
            if (currentBottomViewIndex == 2) {
                resetCurrentMarker();
                setBottomView(1);
            }
        });
        // Locating waits for the map to finish loading, so the location marker and camera move act
        // on a ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                getLocation();
            }
        });
    }

    //是否已经设置为经过点
    private boolean isPassByStation(StationInfo stationInfo) {
        // Uses List.contains, so matching depends on how StationInfo defines equals.
        return passByStations.contains(stationInfo);
    }

    /**
     * Adds the selected station to the pass-by list, flags its marker info, and redraws the marker
     * through resetCurrentMarker, which shows the pass-by icon and clears the selection. It then
     * re-plans the route through all pass-by stations. A station already in the list is not added
     * twice, but the search runs either way.
     */
    public void setAsPassByStation() {
        //添加到经历点
        if (!passByStations.contains(currentStation)) {
            Log.d("tuijngdian32", "tuijngdian32 " + currentStation);
            passByStations.add(currentStation);
            // Without a selected marker only the list changes before the route is re-planned.
            if(currentMarker!=null){
                //更新数据
                StationMarkerInfo info = (StationMarkerInfo) currentMarker.getObject();
                if(info!=null){
                    info.setPassBy(true);
                }
                currentMarker.setObject(info);
                //更新地图覆盖物
                resetCurrentMarker();
            }
        }
        //刷新路线
        searchRoute();
    }

    /**
     * Mirror of setAsPassByStation: removes the selected station, clears the flag on its marker,
     * redraws it unselected and re-plans; the search runs even when the station was not a pass-by
     * point.
     */
    public void cancelPassByStation() {
        if (passByStations.contains(currentStation)) {
            passByStations.remove(currentStation);
            if(currentMarker!=null){
                StationMarkerInfo info = (StationMarkerInfo) currentMarker.getObject();
                if(info!=null){
                    info.setPassBy(false);
                }
                //更新数据
                currentMarker.setObject(info);
                //更新地图覆盖物
                resetCurrentMarker();
            }
        }
        //刷新路线
        searchRoute();
    }

    //更新选中的地图标记点为普通图标
    private void resetCurrentMarker(){
        // Clears both currentMarker and currentStation, so any step that needs currentStation has
        // to run before this.
        if (currentMarker != null) {
            //将上一个点更新为普通点
            updateMarker(currentMarker,false);
            currentMarker = null;
            currentStation = null;
        }
    }

    /**
     * 选中标记点
     */
    private void clickMarker(Marker marker) {
        // Start, end and location markers are ignored. Tapping the marker already selected returns
        // early, so the detail request is not repeated.
        if (stationMarkers.contains(marker)) {
            if (currentMarker != null) {
                if (currentMarker == marker) {
                    return;
                }
            }
            //将上一个点更新为普通点
            resetCurrentMarker();
            //更新为选中点
            updateMarker(marker,true);
        }
    }

    /**
     * Redraws one station marker. When selected, it records the marker and station as current,
     * shows a distance label, then requests station details. When unselected, pass-by stations get
     * the selected-point icon, stations with an empty gun count the flash icon, and the rest a
     * view showing the gun count.
     */
    private void updateMarker(Marker marker,boolean isSelected){
        //更新当前标记点的图标
        StationMarkerInfo info = (StationMarkerInfo) marker.getObject();
        Log.d("updateMarker", "updateMarker" + info + " selected " + isSelected);
        if (info != null) {
            int index = info.getStationIndex();
            //对应更新选中的marker
            StationInfo stationInfo = stations.get(index);
            BitmapDescriptor descriptor = null;
            //选中的
            if (isSelected) {
                //记录选中标记点和选中的站点信息
                currentMarker = marker;
                currentStation = stationInfo;

                //显示距离我的位置
                View view = getLayoutInflater().inflate(R.layout.view_station_distance_maker, null);
                TextView tvDistance = view.findViewById(R.id.tv_distance);
                if (tvDistance != null) {
                    tvDistance.setText("距离站点 " + distanceToMe(stationInfo));
                }
                descriptor = BitmapDescriptorFactory.fromView(view);
            } else {
                //不是选中的，没空闲充电桩，则显示脉冲图标
                if (info.isPassBy()) {
                    descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_selected);
                } else {
                    if (Utils.isStringEmpty(stationInfo.getGunCount())) {
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_flash);
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.view_start_marker, null);
                        TextView tvPileCount = view.findViewById(R.id.tv_pile_count);
                        if (tvPileCount != null) {
                            tvPileCount.setText(stationInfo.getGunCount());
                        }
                        descriptor = BitmapDescriptorFactory.fromView(view);
                    }
                }
            }
            if (descriptor != null) {
                marker.setIcon(descriptor);
                if (isSelected) {
                   //显示充电站详情
                    getAndShowStationInfo(stationInfo);
                }
            }
        }
    }

    /**
     * Straight-line distance from the last location fix to the station, formatted to one decimal:
     * 1234.5 m gives "1.2 km", 850 m gives "850.0米", and exactly 1000 m stays in metres because
     * the test is strictly greater.
     */
    private String distanceToMe(StationInfo stationInfo) {
        double locLatitude = TypeConvert.toDouble(stationInfo.getLatitude());
        double locLongitude = TypeConvert.toDouble(stationInfo.getLongitude());
        LatLng latLngStation = new LatLng(locLatitude, locLongitude);
        float dis = AMapUtils.calculateLineDistance(currentLocation, latLngStation);
        DecimalFormat df = new DecimalFormat("##0.0");
        String dis2mestr = "";
        if (dis > 1000) {
            dis2mestr = df.format(dis / 1000.0) + " km";
        } else {
            dis2mestr = df.format(dis) + "米";
        }
        return dis2mestr;
    }

    /**
     * Switches to the station panel first, then asks GetStationDetailPresenter for details, which
     * arrive in onGetStationDetailSuccess; the stored userId has its double quotes stripped before
     * use.
     */
    private void getAndShowStationInfo(StationInfo currentStation){
        setBottomView(2);
        YkcJsApi ykcJsApi = new YkcJsApi();
        String userId = ykcJsApi.getNativeItem("userId");
        if (!Utils.isStringEmpty(userId)) {
            userId = userId.replace("\"", "");
        }
        GetStationDetailPresenter getStationDetailPresenter = new GetStationDetailPresenter(this,this);
        getStationDetailPresenter.getStationDetail(userId,currentStation.getStationId());
    }

    /**
     * Pushes the back button below the status bar: its top margin becomes the status bar height
     * plus 13 dp.
     */
    private void adjustUI() {
        FrameLayout.LayoutParams paramsLeft = (FrameLayout.LayoutParams) ibtnLeftBack.getLayoutParams();
        paramsLeft.topMargin = Utils.getStatusBarHeight(appContext)+Utils.dip2px(appContext,13);
        ibtnLeftBack.setLayoutParams(paramsLeft);
    }

    /**
     * Steps the zoom by one level, only while below the map's maximum or above its minimum, so
     * repeated taps stop at the limits.
     */
    private void mapZoomAddOrSub(boolean isAdd) {
        if (aMap != null) {
            float zoom = aMap.getCameraPosition().zoom;
            if (isAdd) {
                if (zoom < aMap.getMaxZoomLevel()) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom + 1));
                }
            } else {
                if (zoom > aMap.getMinZoomLevel()) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
                }
            }
        }
    }

    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Locates at once when location permission is held; otherwise it requests permission and
     * locates from onGot, which onPermissionsGranted invokes. A denial is not acted on here.
     */
    private void getLocation(){
        if (PermissionsHelper.getInstance().hasLocationPermission(appContext)) {
            //已经授权
            doGetLocation();
        } else {
            //未授权，请求授权
            PermissionsHelper.getInstance().requestLocationPermission(this, new PermissionsRequestListener() {
                @Override
                public void onGot() {
                    doGetLocation();
                }

                @Override
                public void onGotFailed(String failedInfo) {

                }
            });
        }
    }

    /**
     * 执行请求定位
     */
    private void doGetLocation() {
        // The listener stops locating on the first success, so each getLocation call yields a
        // single fix.
        Locater.getInstance().setLocationListener(new OnLocationListener() {
            @Override
            public void onLocationSuccess(LocationBean locationBean) {
                Locater.getInstance().stopLocate();
                // The fix is applied on the UI thread because it touches map markers and views.
                runOnUiThread(() -> {
                    if (aMap != null) {
                        Double lat = TypeConvert.toDouble(locationBean.getLatitude());
                        Double lng = TypeConvert.toDouble(locationBean.getLongitude());
                        LatLng mapLatLng = new LatLng(lat,lng);
                        currentLocation = mapLatLng;
                        // The location marker is created once and moved on later fixes; resetMap
                        // nulls it after aMap.clear, so the next fix recreates it.
                        if (locationMarker == null) {
                            locationMarker = aMap.addMarker(new MarkerOptions().position(mapLatLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point))
                                    .anchor(0.5f, 0.5f));
                        } else {
                            startChangeLocation(mapLatLng);
                        }
                        //移动到当前位置
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLatLng,15));
                        //定位第一次设置为起点
                        if(mStartPoint==null){
                            // Later fixes leave a start chosen through search untouched, because
                            // mStartPoint is then non-null.
                            mStartPoint = mapLatLng;
                            if (inputStartAndEndView != null) {
                                inputStartAndEndView.updateStart("我的位置",mapLatLng);
                            }
                            addStartEndMarkers();
                        }
                    }
                });
            }

            @Override
            public void onLocationFailed(String msg) {
            }
        });
        Locater.getInstance().startLocate();
    }

    /**
     * Moves the location marker only when the position actually changed.
     */
    final void startChangeLocation(LatLng newLatLng) {
        if (locationMarker != null) {
            LatLng curPosition = locationMarker.getPosition();
            if (curPosition == null || !curPosition.equals(newLatLng)) {
                locationMarker.setPosition(newLatLng);
            }
        }
    }

    /**
     * 添加起点和终点覆盖物
     */
    final void addStartEndMarkers() {
        // Old start and end markers are removed first so repeated calls never stack duplicates;
        // the two bitmaps are inflated once and reused.
        if(startMarker!=null){
            startMarker.remove();
            startMarker = null;
        }
        if(endMarker!=null){
            endMarker.remove();
            endMarker = null;
        }

        //起点覆盖物
        if(mStartPoint!=null){
            if(startBitmap==null){
                startBitmap = BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.view_start_marker, null));
            }
            startMarker = aMap.addMarker(
                    new MarkerOptions().position(mStartPoint).icon(startBitmap));
        }
        //终点覆盖物
        if(mEndPoint!=null){
            if(endBitmap==null){
                endBitmap = BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.view_end_marker, null));
            }
            endMarker = aMap.addMarker(
                    new MarkerOptions().position(mEndPoint).icon(endBitmap));
        }
        //缩放地图以显示起点和终点
        if(mStartPoint!=null && mEndPoint !=null){
            zoomToSpan();
        }
    }

    /**
     * 根据自定义内容显示浏览---起点-终点
     */
    public void zoomToSpan() {
        // Reached from addStartEndMarkers only when both points are set; the camera fits them with
        // 100 pixels of padding.
        LatLngBounds bounds = getLatLngBounds();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (mStartPoint != null) {
            b.include(mStartPoint);
        }

        if (mEndPoint != null) {
            b.include(mEndPoint);
        }
        return b.build();
    }

    /**
     * Splits a step's coordinates into chunks of 200 points and returns one bounding box per
     * chunk, each widened by 0.05 degrees on every side. For 450 points, midCount = ceil(450 /
     * 200) = 3, covering indices 0–199, 200–399 and 400–449. Returns null when the step has no
     * coordinates.
     */
    private List<LatLngBounds> getLatLngBounds(AMapNaviStep step) {
        List<NaviLatLng> latLngs = step.getCoords();
        if (Utils.isListEmpty(latLngs)) {
            //不绘制step
            return null;
        }
        List<LatLngBounds> boundsList = new ArrayList<>();
        // Float division lets ceil count a partial last chunk as a whole one.
        int midCount = (int) Math.ceil((float) latLngs.size() / 200);
        int size = latLngs.size();
        for (int i = 0; i < midCount; i++) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            int startIndex = i * 200;
            for (int j = startIndex; j < startIndex + 200 && j < size; j++) {
                b.include(AMapUtil.convertToLatLng(latLngs.get(j)));
            }
            LatLngBounds latLngBounds = b.build();
            //范围向外扩展0.05度
            LatLng southwest = new LatLng(latLngBounds.southwest.latitude - 0.05, latLngBounds.southwest.longitude - 0.05);
            LatLng northeast = new LatLng(latLngBounds.northeast.latitude + 0.05, latLngBounds.northeast.longitude + 0.05);
            latLngBounds = new LatLngBounds(southwest, northeast);
            boundsList.add(latLngBounds);
        }
        return boundsList;
    }

    //更新起点和终点
    public void updateStartAndEnd(LatLng startLatLng, LatLng endLatLng) {
        mStartPoint = startLatLng;
        mEndPoint = endLatLng;
        addStartEndMarkers();
    }

    public void updateStartPoint(LatLng startLatLng) {
        mStartPoint = startLatLng;
        addStartEndMarkers();
    }

    public void updateEndPoint(LatLng endLatLng) {
        mEndPoint = endLatLng;
        addStartEndMarkers();
    }

    /***
     * 搜索路线
     * **/
    public void searchRoute() {
        showProgress("",false);
        if (Utils.isListEmpty(passByStations)) {
            RoutPlanHelper.getInstance(appContext).search(mStartPoint, mEndPoint);
        } else {
            RoutPlanHelper.getInstance(appContext).search(mStartPoint, mEndPoint, passByStations);
        }
    }

    //路线概览
    private void onSearchResult(List<AMapNaviPath> mPaths) {
        // The paths are copied into the field because selectPath reads them from there.
        paths.clear();
        if (mPaths != null) {
            paths.addAll(mPaths);
        }
        showPathsTab();
        Log.d("showbottom","展示地图 "+currentBottomViewIndex);
        if (routePlanResultView != null) {
            List<BriefDriverPath> items = new ArrayList<>();
            // Picks the path with the smallest total time: for times 900, 600 and 750 the index is
            // 1, labelled 速度最快. Ties keep the earlier path because the comparison is strict.
            int fastest = Integer.MAX_VALUE;
            int index = 0;
            for (int i = 0; i < mPaths.size(); i++) {
                if (mPaths.get(i).getAllTime() < fastest) {
                    index = i;
                    fastest = mPaths.get(i).getAllTime();
                }
            }
            AMapNaviPath firstPath = mPaths.get(index);
            items.add(new BriefDriverPath("速度最快",firstPath.getAllTime(),firstPath.getAllLength()));
            // Other plans are listed only when there are no pass-by stations; otherwise the list
            // holds just the fastest entry. Remaining paths are numbered in order, skipping the
            // fastest, so in the example above paths 0 and 2 become 方案一 and 方案二.
            if(Utils.isListEmpty(passByStations)){
                int planNo=0;
                for (int i = 0; i < mPaths.size(); i++) {
                    if (i == index) {
                        continue;
                    }
                    AMapNaviPath path = mPaths.get(i);
                    planNo++;
                    String planName = "方案" + bigIndex(planNo);
                    items.add(new BriefDriverPath(planName,path.getAllTime(),path.getAllLength()));
                }
            }
            routePlanResultView.setDriverPaths(items, !Utils.isListEmpty(passByStations));
        }
        // Draws path 0 as the selected one, which also starts the nearby station lookup.
        selectPath(0,false);
    }

    private void showPathsTab() {
        setBottomView(1);
    }

    private int currentPathIndex = -1;
    /**
     * With fromTab true the pass-by stations are dropped first. It then clears the map and draws
     * every other path in the pale colour, and the selected one in the stronger colour. Finally it
     * fits the camera to the selected path and starts the station lookup for it.
     */
    public void selectPath(int index,boolean fromTab) {
        if(fromTab) {
            //清空经过点
            passByStations.clear();
        }
        //清除所有
        resetMap();
        currentPathIndex = index;
        //绘制未选中的路线
        for (int i = 0; i < paths.size(); i++) {
            if (i == index) {
                continue;
            }
            AMapNaviPath path = paths.get(i);
            DrivingRouteOverlay overlay = drawPathOverly(path,false);
            drivingRouteOverlays.add(overlay);
        }
        //绘制选中的路线为彩色显示
        AMapNaviPath selectedPath = paths.get(index);
        DrivingRouteOverlay overlay = drawPathOverly(selectedPath,true);
        drivingRouteOverlays.add(overlay);
        overlay.zoomToSpan();
        getStationsNearbyRoute(selectedPath);
    }

    /**
     * Builds and adds an overlay for one path between the current start and end points; selected
     * and unselected routes differ only in colour, both 5 dp wide with turn nodes hidden.
     */
    private DrivingRouteOverlay drawPathOverly(AMapNaviPath path,boolean isSelected){
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(
                getApplicationContext(), aMap, path,
                this.mStartPoint, this.mEndPoint, null);
        int color = isSelected?0xFF49C386:0xFFC8F5CE;
        overlay.setRouteColor(color);
        int width = Utils.dip2px(appContext,5);
        overlay.setRouteWidth(width);
        overlay.setNodeIconVisibility(false);//隐藏转弯的节点
        overlay.setIsColorfulline(true);
        overlay.removeFromMap();
        overlay.addToMap();
        return overlay;
    }

    //清除drivingRouteOverlays，重新添加起点和终点
    private void resetMap(){
        //清除所有覆盖图和路线和充电站
        aMap.clear();
        // aMap.clear removes every overlay, the location marker included, so the reference is
        // dropped and the next fix re-adds it.
        locationMarker = null;

        //起点和终点
        addStartEndMarkers();
        //充电站
        clearStationMarkers();
        for (int i = 0; i < drivingRouteOverlays.size(); i++) {
            drivingRouteOverlays.get(i).removeFromMap();
        }
        drivingRouteOverlays.clear();
    }

    /**
     * 获取驾车路线附近的站点
     */
    private void getStationsNearbyRoute(AMapNaviPath path) {
        showProgress("",false);
        // Step formatting runs on threadPool, and tryGetRouteStations hands control back to the
        // main thread.
        threadPool.execute(() -> tryGetRouteStations(getFormatSteps(path)));
    }

    /**
     * Turns each path step with at least two coordinates into RouteStep boxes, one per 200-point
     * chunk from getLatLngBounds, each sent with distance 0; steps that are null or have fewer
     * than two points are skipped.
     */
    private List<RouteStep> getFormatSteps(AMapNaviPath path) {
        //获取路线上点
        List<AMapNaviStep> steps = path.getSteps();
        int stepSize = steps != null ? steps.size() : 0;
        List<RouteStep> newSteps = new ArrayList<>();
        for (int i = 0; i < stepSize; i++) {
            //每段路线
            AMapNaviStep step = steps.get(i);
            if (step == null) {
                continue;
            }
            //段路线中所有的点
            List<NaviLatLng> latLngs = step.getCoords();
            if (latLngs == null || latLngs.size() <= 1) {
                continue;
            }
            int lastIndex = latLngs.size();

            //将段内规划的每段中的点拆分成一个个独立的段
            List<LatLngBounds> latLngBounds = getLatLngBounds(step);
            if (latLngBounds != null && latLngBounds.size() > 0) {
                for (int j = 0; j < latLngBounds.size(); j++) {
                    addPoint2Steps(newSteps, latLngBounds.get(j).southwest, latLngBounds.get(j).northeast,0);
                }
            } else {
                // --lastIndex turns the size into the last valid index before the latitude read,
                // and the longitude read reuses it.
                addPoint2Steps(newSteps, new LatLng(latLngs.get(0).getLatitude(), latLngs.get(0).getLongitude()), new LatLng(latLngs.get(--lastIndex).getLatitude(), latLngs.get(lastIndex).getLongitude()),step.getLength());
            }
        }
        return newSteps;
    }

    private void tryGetRouteStations(List<RouteStep> steps) {
        // Everything after formatting is posted to the main looper, where the progress is hidden
        // and the request is made only for a non-empty step list.
        uiHandler.post(() -> {
            hideProgress();
            if (!Utils.isListEmpty(steps)) {
                getRouteStations(steps);
            }
        });
    }


    private void getRouteStations(List<RouteStep> formatSteps) {
        YkcJsApi ykcJsApi = new YkcJsApi();
        String userId = ykcJsApi.getNativeItem("userId");
        if (!Utils.isStringEmpty(userId)) {
            userId = userId.replace("\"", "");
        }
        RoutePlanNearbyPresenter presenter = new RoutePlanNearbyPresenter(this,this);
        // Nearby stations come back through onGetStationsSuccess or onGetStationsFailed.
        presenter.getStations(userId,formatSteps);
    }

    /**
     * Stores the box as strings, with southwest as the start corner and northeast as the end
     * corner, plus the given distance.
     */
    private void addPoint2Steps(List<RouteStep> newSteps, LatLng southwest, LatLng northeast,int stepDistance) {
        RouteStep routeStep = new RouteStep();
        routeStep.setStartLat(String.valueOf(southwest.latitude));
        routeStep.setStartLng(String.valueOf(southwest.longitude));
        routeStep.setEndLat(String.valueOf(northeast.latitude));
        routeStep.setEndLng(String.valueOf(northeast.longitude));
        routeStep.setDistance(String.valueOf(stepDistance));
        newSteps.add(routeStep);
    }

    //绘制范围区域
    private List<LatLng> createRectangle(LatLngBounds bounds) {
        LatLng southwest = null;
        LatLng northeast = null;
        southwest = bounds.southwest;
        northeast = bounds.northeast;
        List<LatLng> rectLatLngs = new ArrayList<>();
        rectLatLngs.add(southwest);
        rectLatLngs.add(new LatLng(southwest.latitude, northeast.longitude));
        rectLatLngs.add(northeast);
        rectLatLngs.add(new LatLng(northeast.latitude, southwest.longitude));
        return rectLatLngs;
    }

    @Override
    public void onGetStationsSuccess(List<StationInfo> stationInfos) {
        // Replaces the station list. The previous station markers were already removed by resetMap
        // in selectPath, the only place that starts this lookup.
        stations.clear();
        if(stationInfos !=null){
            stations.addAll(stationInfos);
        }
        updateSationsUI();
    }

    @Override
    public void onGetStationsFailed(String failedMsg) {
    }

    /**
     * Adds one marker per station using the same icon rules as the unselected case of
     * updateMarker, and tags each with its index in stations and its pass-by flag.
     */
    private void updateSationsUI(){
        int stationCount = stations != null ? stations.size() : 0;
        for (int i = 0; i < stationCount; i++) {
            StationInfo stationInfo = stations.get(i);
            boolean isPassBy = isPassByStation(stationInfo);
            BitmapDescriptor descriptor = null;
            //经过点--显示选中图标
            if (isPassBy) {
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_selected);
            } else {
                    if (Utils.isStringEmpty(stationInfo.getGunCount())) {
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_flash);
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.view_start_marker, null);
                        TextView tvPileCount = view.findViewById(R.id.tv_pile_count);
                        if (tvPileCount != null) {
                            tvPileCount.setText(stationInfo.getGunCount());
                        }
                        descriptor = BitmapDescriptorFactory.fromView(view);
                    }
            }
            if (descriptor != null) {
                Double lat = TypeConvert.toDouble(stationInfo.getLatitude());
                Double lng = TypeConvert.toDouble(stationInfo.getLongitude());
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng)).icon(descriptor));
                StationMarkerInfo markerInfo = new StationMarkerInfo(i,isPassBy);
                marker.setObject(markerInfo);
                stationMarkers.add(marker);
            }
        }
    }

    private void clearStationMarkers() {
        // Removes every non-null marker from the map, then empties the list.
        int stationCount = stationMarkers != null ? stationMarkers.size() : 0;
        for (int i = 0; i < stationCount; i++) {
            if (stationMarkers.get(i) == null) {
                continue;
            }
            stationMarkers.get(i).remove();
        }
        stationMarkers.clear();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void destroy() {
        // Stops the worker thread from accepting new tasks.
        threadPool.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Hands the grant to the listener stored by PermissionsHelper; for the location request
        // made in getLocation that runs doGetLocation.
        if (PermissionsHelper.getInstance().getListener() != null) {
            PermissionsHelper.getInstance().getListener().onGot();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For location requests, a permanent denial of fine or coarse location reports
        // "no-tip-again", otherwise "no-permission"; camera and storage requests report an empty
        // message.
        List<String> permissions = new ArrayList<>();
        if (requestCode == PermissionsHelper.REQ_LOCATION) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
                PermissionsHelper.getInstance().getListener().onGotFailed("no-tip-again");
            } else if (PermissionsHelper.getInstance().getListener() != null) {
                PermissionsHelper.getInstance().getListener().onGotFailed("no-permission");
            }
        } else if (requestCode == PermissionsHelper.REQ_CAMERA) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        }else if (requestCode == PermissionsHelper.REQ_CAMERA_STORAGE) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        }else if (requestCode == PermissionsHelper.REQ_STORAGE) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onRoutePlanSuccess(List<AMapNaviPath> paths) {
        // Hides the progress shown by searchRoute before building the results panel.
        hideProgress();
        onSearchResult(paths);
    }

    @Override
    public void onRoutePlanFailed(String failedMsg) {
        hideProgress();
    }

    @Override
    public void onGetStationDetailSuccess(StationDetailResponse stationDetailResponse) {
        showStationDetail(stationDetailResponse);
    }

    @Override
    public void onGetStationDetailFailed(String msg) {

    }

    private void showStationDetail(StationDetailResponse stationDetailResponse){
        if(stationInfoView!=null){
            // Passes whether currentStation is a pass-by point, so the panel can offer adding or
            // removing it.
            stationInfoView.showStationDetail(stationDetailResponse,isPassByStation(currentStation));
        }
    }

    /**
     * 启动导航
     */
    public void startNavigator(){
        // Releases RoutPlanHelper's navigation resources, then starts AMapNavActivity with the
        // start and end coordinates as doubles and the pass-by stations as a list of LatLng. Both
        // points have to be set before this is called.
        RoutPlanHelper.getInstance(this).releaseMapNav();
        ArrayList<LatLng> stations = new ArrayList<>();
        for(int i=0;i<passByStations.size();i++){
            double lat = TypeConvert.toDouble(passByStations.get(i).getLatitude());
            double lng = TypeConvert.toDouble(passByStations.get(i).getLongitude());
            stations.add(new LatLng(lat,lng));
            Log.d("tujingdian","tuijngdian"+lat+" "+lng);
        }
        Intent intent = new Intent();
        intent.putExtra("start_lat", mStartPoint.latitude);
        intent.putExtra("start_lng", mStartPoint.longitude);
        intent.putExtra("end_lat", mEndPoint.latitude);
        intent.putExtra("end_lng", mEndPoint.longitude);
        intent.putExtra("pass_by_points", stations);
        intent.setClass(this, AMapNavActivity.class);
        startActivity(intent);
    }

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        super.activityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Request code 9700 sets the start point and 9701 the end point from the SearchInfo in the
        // "location" extra; results without it, or not RESULT_OK, are ignored.
        if (9700 == requestCode || 9701 == requestCode) {
            SearchInfo info = null;
            if(data!=null&&data.hasExtra("location")){
                info = (SearchInfo) data.getSerializableExtra("location");
            }
            if (info == null) {
                return;
            }
            if (9700 == requestCode) {
                //起点
                LatLng latLng = new LatLng(info.getLat(), info.getLng());
                SearchInfo finalInfo = info;
                // Marker and panel updates run on the UI thread, and the panel shows the searched
                // place's name instead of 我的位置.
                runOnUiThread(() -> {
                    updateStartPoint(latLng);
                    if (inputStartAndEndView != null) {
                        inputStartAndEndView.updateStart(finalInfo.getName(), latLng);
                    }
                });
            } else if(9701 == requestCode){
                //终点
                LatLng latLng = new LatLng(info.getLat(), info.getLng());
                SearchInfo finalInfo2 = info;
                runOnUiThread(() -> {
                    updateEndPoint(latLng);
                    if (inputStartAndEndView != null) {
                        inputStartAndEndView.updateEnd(finalInfo2.getName(), latLng);
                    }
                });
            }
        }
    }

    /**
     * Maps 0 to 5 onto Chinese numerals for plan names; any other value returns an empty string,
     * so a sixth extra plan would be labelled just 方案.
     */
    private String bigIndex(int i){
        String index = "";
        switch (i){
            case 0:
                index = "零";
                break;
            case 1:
                index = "一";
                break;
            case 2:
                index = "二";
                break;
            case 3:
                index = "三";
                break;
            case 4:
                index = "四";
                break;
            case 5:
                index = "五";
                break;
        }
        return index;
    }
}
