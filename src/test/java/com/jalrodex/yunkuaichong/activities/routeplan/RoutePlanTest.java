/*
 * Tests DriveRouteActivity, which plans driving routes on an AMap map between a start and an end
 * place and shows chargers along the chosen route. setUp starts StandInServer, initialises the
 * SDKs, resets the process-wide loading dialog, Locater instance and navigator, and gives the GPS
 * provider a last known fix at HERE. Tests open the activity, answer the place search it starts
 * through pick, tap search, then inspect three panels: input for places, result for route rows and
 * detail for a tapped station. Map state comes from the AMap object's markers and polylines, with
 * station markers told apart by their StationMarkerInfo object.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.jalrodex.yunkuaichong.JsPage;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.StandInServer;
import com.jalrodex.yunkuaichong.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.db.SearchInfo;
import com.jalrodex.yunkuaichong.utils.Locater;
import com.jalrodex.yunkuaichong.views.ALiteLoadingDialog;
import com.jalrodex.yunkuaichong.views.YkcButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 17: route planning with chargers along the way (DriveRouteActivity). */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {
    /**
     * The device fix set in setUp; routes start here unless a start place is picked.
     */
    private static final LatLng HERE = new LatLng(22.5431, 114.0579);
    private static final LatLng AIRPORT_AT = new LatLng(22.6329, 113.8145);
    /**
     * Shaped as SearchPlaceActivity returns a place; its coordinates equal AIRPORT_AT.
     */
    private static final SearchInfo AIRPORT = new SearchInfo(AIRPORT_AT.latitude, AIRPORT_AT.longitude, "宝安机场");
    /**
     * Station positions the server returns, used to check marker order and the pass-by point.
     */
    private static final LatLng ST0001 = new LatLng(22.5333, 114.0553);
    private static final LatLng ST0002 = new LatLng(22.5405, 113.9530);
    private static final LatLng ST0004 = new LatLng(22.6975, 114.2140);

    private Application app;
    private DriveRouteActivity activity;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        YkcApp.getInstance().initSdks();
        // The loading dialog, Locater and the navigator are process-wide: start afresh.
        Field progress = ALiteLoadingDialog.class.getDeclaredField("sDialog");
        progress.setAccessible(true);
        progress.set(null, null);
        // Locater keeps its instance in the nested LocaterInstance holder; a new instance from the
        // private constructor replaces it so no location from an earlier test carries over.
        Field locater = Class.forName(Locater.class.getName() + "$LocaterInstance").getDeclaredField("INSTANCE");
        Constructor<Locater> make = Locater.class.getDeclaredConstructor();
        make.setAccessible(true);
        locater.setAccessible(true);
        locater.set(null, make.newInstance());
        AMapNavi.destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE.latitude);
        fix.setLongitude(HERE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void plansRouteThroughChargerAndNavigates() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // The planner is opened from the page's routePlan call; other activities may start first,
        // so the loop drains started intents until it reaches DriveRouteActivity's.
        JsPage.open().call("routePlan", null);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!DriveRouteActivity.class.getName().equals(started.getComponent().getClassName()));
        openLocated(started);
        pick(R.id.ly_end_place, AIRPORT, Activity.RESULT_OK);
        assertEquals("宝安机场", text(input(), R.id.tv_end_place));
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(AIRPORT_AT)));

        search();
        // Three routes, the fastest and two alternatives, each listed as name, minutes and
        // kilometres.
        assertEquals(Arrays.asList("速度最快 26分钟 26.9公里", "方案一 28分钟 28.1公里", "方案二 28分钟 28.1公里"), routes());
        List<Polyline> lines = map.getPolylines();
        assertEquals(3, lines.size());
        // The selected route is drawn last and in green, 0xFF49C386, running from HERE to the
        // airport.
        Polyline selected = lines.get(2);
        assertEquals(0xFF49C386, selected.getColor());
        assertEquals(HERE, selected.getPoints().get(0));
        assertEquals(AIRPORT_AT, selected.getPoints().get(selected.getPoints().size() - 1));
        // ST0001..ST0003 lie in the route's box, with their idle guns in the bubble.
        assertEquals(Arrays.asList("2", "1", "1"), Arrays.asList(count(stationMarkers().get(0)),
                count(stationMarkers().get(1)), count(stationMarkers().get(2))));
        // Markers follow the server's station order, ST0001 first.
        assertEquals(ST0001, stationMarkers().get(0).getPosition());

        Marker station = stationMarkers().get(0);
        // Tapping a station marker writes its distance from HERE into its bubble and loads its
        // detail from the server.
        map.getOnMarkerClickListener().onMarkerClick(station);
        assertEquals("距离站点 1.1 km", ((TextView) station.getIcon().getView().findViewById(R.id.tv_distance)).getText().toString());
        JsPage.waitFor(() -> "福田会展中心充电站".equals(text(detail(), R.id.tv_station_name)));
        assertEquals(Arrays.asList("夜间优惠", "免停车费"), tags());
        assertEquals("1.20", text(detail(), R.id.tv_current_price));
        assertEquals("1.50", text(detail(), R.id.tv_origin_price));
        // Idle and total counts are separate views; concatenated they read idle/total.
        assertEquals("1/2", text(detail(), R.id.tv_dc_idle_count) + text(detail(), R.id.tv_dc_count));
        assertEquals("1/1", text(detail(), R.id.tv_ac_idle_count) + text(detail(), R.id.tv_ac_count));
        assertEquals("停车前2小时免费", text(detail(), R.id.tv_parking));

        // Adding the station as pass-by point replans to one route through ST0001, 28.2 km instead
        // of 26.9 km, and gives its marker the selected icon.
        detail().findViewById(R.id.btn_add_pass_by_point).performClick();
        JsPage.waitFor(() -> routes().size() == 1 && stationMarkers().size() == 3);
        assertEquals(Arrays.asList("速度最快 28分钟 28.2公里"), routes());
        assertEquals(R.mipmap.ic_station_point_selected, stationMarkers().get(0).getIcon().getResourceId());
        // In the result panel the same id names the navigate button, enabled here with the single
        // planned route.
        View navigate = result().findViewById(R.id.btn_add_pass_by_point);
        assertTrue(navigate.isEnabled());

        navigate.performClick();
        // Navigation receives start, end and pass-by points as extras; building AMapNavActivity
        // from that intent sets GPS navigation.
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMapNavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals(HERE.latitude, nav.getDoubleExtra("start_lat", 0), 0);
        assertEquals(HERE.longitude, nav.getDoubleExtra("start_lng", 0), 0);
        assertEquals(AIRPORT_AT.latitude, nav.getDoubleExtra("end_lat", 0), 0);
        assertEquals(AIRPORT_AT.longitude, nav.getDoubleExtra("end_lng", 0), 0);
        assertEquals(Arrays.asList(ST0001), nav.getSerializableExtra("pass_by_points"));
        Robolectric.buildActivity(AMapNavActivity.class, nav).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NaviType.GPS, AMapNavi.getInstance(app).getNaviType());
    }

    @Test
    public void asksForLocationAndLocatesOnceGranted() throws Exception {
        // Without granted permissions the activity asks for both location permissions, and a
        // search without a start only toasts.
        open(null);
        JsPage.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(asked.requestedPermissions));
        input().findViewById(R.id.btn_start_route_plan).performClick();
        assertEquals("请设置起点", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Granting and delivering the result lets the activity locate: the start becomes my
        // position and a gps_point marker sits at HERE.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        JsPage.waitFor(() -> "我的位置".equals(text(input(), R.id.tv_start_place)));
        assertEquals(HERE, markerWithIcon(R.mipmap.gps_point).getPosition());
    }

    @Test
    public void pickedStartReplacesMyPositionAndFlipSwapsTheRoute() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openLocated(null);
        // The button ignores a second tap within a second; this test taps it twice.
        ((YkcButton) input().findViewById(R.id.btn_start_route_plan)).setClickInterval(0);
        input().findViewById(R.id.btn_start_route_plan).performClick();
        assertEquals("请设置终点", ShadowToast.getTextOfLatestToast());
        SearchInfo north = new SearchInfo(22.6093, 114.0294, "深圳北站");
        // A cancelled pick leaves the start as my position; only RESULT_OK replaces it.
        pick(R.id.ly_start_place, north, Activity.RESULT_CANCELED);
        assertEquals("我的位置", text(input(), R.id.tv_start_place));
        pick(R.id.ly_start_place, north, Activity.RESULT_OK);
        pick(R.id.ly_end_place, AIRPORT, Activity.RESULT_OK);

        // Flip swaps start and end, so the planned route then runs from the airport to the north
        // station.
        input().findViewById(R.id.iv_place_flip).performClick();
        assertEquals("宝安机场", text(input(), R.id.tv_start_place));
        assertEquals("深圳北站", text(input(), R.id.tv_end_place));
        search();
        List<LatLng> points = map.getPolylines().get(2).getPoints();
        assertEquals(AIRPORT_AT, points.get(0));
        assertEquals(new LatLng(north.getLat(), north.getLng()), points.get(points.size() - 1));
        // the redrawn map gets the located dot back
        activity.findViewById(R.id.ibtn_location).performClick();
        JsPage.waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getIcon() != null
                && m.getIcon().getResourceId() == R.mipmap.gps_point));
    }

    @Test
    public void failedPlanHidesProgress() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openLocated(null);
        // Latitude 95 lies outside the valid -90 to 90 range, so planning fails: a failure toast,
        // the loading dialog hidden and the input panel still shown.
        pick(R.id.ly_end_place, new SearchInfo(95, 114, "无效"), Activity.RESULT_OK);
        input().findViewById(R.id.btn_start_route_plan).performClick();
        JsPage.waitFor(() -> "线路规划失败".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ALiteLoadingDialog);
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, input().getVisibility());
    }

    @Test
    public void plainStationDetailAndMapTapDeselects() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openLocated(null);
        pick(R.id.ly_end_place, new SearchInfo(ST0004.latitude, ST0004.longitude, "龙岗大运中心"), Activity.RESULT_OK);
        search();
        // Only two stations lie along this route; the first shows 2 idle guns.
        assertEquals(2, stationMarkers().size());
        assertEquals("2", count(stationMarkers().get(0)));
        // No idle gun at ST0004: the pulse icon.
        Marker station = stationMarkers().get(1);
        assertEquals(ST0004, station.getPosition());
        assertEquals(R.mipmap.ic_station_point_flash, station.getIcon().getResourceId());

        map.getOnMarkerClickListener().onMarkerClick(station);
        // 23.5 km from HERE to ST0004.
        assertEquals("距离站点 23.5 km", ((TextView) station.getIcon().getView().findViewById(R.id.tv_distance)).getText().toString());
        JsPage.waitFor(() -> "龙岗大运中心充电站".equals(text(detail(), R.id.tv_station_name)));
        // A station without tags, parking note or discount hides those views, and its button
        // offers adding a pass-by point.
        assertEquals(View.GONE, detail().findViewById(R.id.tags).getVisibility());
        assertEquals(View.GONE, detail().findViewById(R.id.tv_parking).getVisibility());
        assertEquals(View.GONE, detail().findViewById(R.id.tv_origin_price).getVisibility());
        assertEquals(View.GONE, detail().findViewById(R.id.iv_discount_flag).getVisibility());
        assertEquals("1.40", text(detail(), R.id.tv_current_price));
        assertEquals("0/1", text(detail(), R.id.tv_dc_idle_count) + text(detail(), R.id.tv_dc_count));
        assertEquals("0/0", text(detail(), R.id.tv_ac_idle_count) + text(detail(), R.id.tv_ac_count));
        assertEquals("添加为途径点", text(detail(), R.id.btn_add_pass_by_point));

        // A map tap closes the detail, shows the result panel again and gives the station back its
        // pulse icon.
        map.getOnMapClickListener().onMapClick(HERE);
        assertEquals(View.VISIBLE, result().getVisibility());
        assertEquals(View.GONE, detail().getVisibility());
        assertEquals(R.mipmap.ic_station_point_flash, station.getIcon().getResourceId());
    }

    @Test
    public void chosenRouteAndPassByPointCanBeChangedAgain() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openLocated(null);
        pick(R.id.ly_end_place, AIRPORT, Activity.RESULT_OK);
        search();
        List<LatLng> planOne = map.getPolylines().get(0).getPoints();
        ViewGroup rows = result().findViewById(R.id.ly_routes);
        // Row 1 is the first alternative, whose line is polylines[0]; choosing it redraws that
        // line as selected, last and green, colours its name blue and turns row 0 dark.
        rows.getChildAt(1).performClick();
        assertEquals(planOne, selectedLine());
        assertEquals(0xff1779ff, ((TextView) rows.getChildAt(1).findViewById(R.id.tv_plan_name)).getCurrentTextColor());
        assertEquals(0xff202124, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_plan_name)).getCurrentTextColor());

        // Waits for the stations along the newly selected route.
        JsPage.waitFor(() -> stationMarkers().size() == 3);
        YkcButton toggle = detail().findViewById(R.id.btn_add_pass_by_point);
        // Interval 0 so the same toggle can be tapped twice in this test.
        toggle.setClickInterval(0);
        map.getOnMarkerClickListener().onMarkerClick(stationMarkers().get(1));
        JsPage.waitFor(() -> "南山科技园充电站".equals(text(detail(), R.id.tv_station_name)));
        // Adding ST0002 leaves one route through it, 28.3 km.
        toggle.performClick();
        JsPage.waitFor(() -> routes().size() == 1 && stationMarkers().size() == 3);
        assertEquals(Arrays.asList("速度最快 28分钟 28.3公里"), routes());

        Marker station = stationMarkers().get(1);
        assertEquals(ST0002, station.getPosition());
        map.getOnMarkerClickListener().onMarkerClick(station);
        // Tapping the pass-by station again turns the button into removing it; removing replans to
        // three routes, disables navigate and gives the marker its count back.
        JsPage.waitFor(() -> "取消该途经点".equals(text(detail(), R.id.btn_add_pass_by_point)));
        toggle.performClick();
        JsPage.waitFor(() -> routes().size() == 3 && stationMarkers().size() == 3);
        assertFalse(result().findViewById(R.id.btn_add_pass_by_point).isEnabled());
        assertEquals("1", count(stationMarkers().get(1)));
        // The new list starts at the first route; the second can be chosen again.
        rows.getChildAt(1).performClick();
        assertEquals(planOne, selectedLine());
    }

    /** The route drawn as selected: the green line, drawn last. */
    private List<LatLng> selectedLine() {
        List<Polyline> lines = map.getPolylines();
        // Fails unless the last line is green, so a wrong selection fails here rather than at the
        // points comparison.
        assertEquals(0xFF49C386, lines.get(lines.size() - 1).getColor());
        return lines.get(lines.size() - 1).getPoints();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(DriveRouteActivity.class, intent).setup().get();
        // The map is taken from the activity's MapView so its listeners and overlays can be read
        // directly.
        map = ((MapView) activity.findViewById(R.id.route_map)).getMap();
    }

    private void openLocated(Intent intent) throws InterruptedException {
        open(intent);
        // Ready once the start row shows my position, that is, once the fix from setUp reached the
        // activity.
        JsPage.waitFor(() -> "我的位置".equals(text(input(), R.id.tv_start_place)));
    }

    /** Taps the start or end row and answers the place search the row started. */
    private void pick(int row, SearchInfo place, int resultCode) {
        input().findViewById(row).performClick();
        // The row starts SearchPlaceActivity for a result; the test answers it with the place as
        // the location extra, then runs the main looper so the activity applies it.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchPlaceActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked.intent, resultCode, new Intent().putExtra("location", place));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps search and waits for the routes and the chargers along the selected one. */
    private void search() throws InterruptedException {
        input().findViewById(R.id.btn_start_route_plan).performClick();
        JsPage.waitFor(() -> !routes().isEmpty() && !stationMarkers().isEmpty());
    }

    private View input() {
        return activity.findViewById(R.id.view_place_input);
    }

    private View result() {
        return activity.findViewById(R.id.view_route_result);
    }

    private View detail() {
        return activity.findViewById(R.id.view_station);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The listed routes as "name duration distance". */
    private List<String> routes() {
        ViewGroup rows = result().findViewById(R.id.ly_routes);
        List<String> routes = new ArrayList<>();
        // Rows count only while the result panel is visible, so a hidden panel yields an empty
        // list that the waitFor conditions can test.
        for (int i = 0; result().getVisibility() == View.VISIBLE && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            routes.add(text(row, R.id.tv_plan_name) + " " + text(row, R.id.tv_plan_duration) + " " + text(row, R.id.tv_plan_distance));
        }
        return routes;
    }

    private List<Marker> stationMarkers() {
        List<Marker> stations = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Only station markers carry a StationMarkerInfo object; start, end and gps markers
            // are left out.
            if (marker.getObject() instanceof StationMarkerInfo) {
                stations.add(marker);
            }
        }
        return stations;
    }

    private Marker markerWithIcon(int resourceId) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() != null && marker.getIcon().getResourceId() == resourceId) {
                return marker;
            }
        }
        throw new AssertionError("no marker with icon " + resourceId);
    }

    private static String count(Marker marker) {
        // The idle gun count sits in the marker's custom icon view under tv_pile_count.
        return ((TextView) marker.getIcon().getView().findViewById(R.id.tv_pile_count)).getText().toString();
    }

    private List<String> tags() {
        ViewGroup tags = detail().findViewById(R.id.tags);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
