/*
 * Drives the page's navigation bridge calls through JsPage and checks the Intent each one starts.
 * setUp opens a new main screen, gets a fresh locater from BridgeLocationTest and drains
 * activities started while opening, so each test sees only its own screens. install registers
 * packages with the shadow package manager, and locatedAt grants location and fixes a known
 * position. The navigator answer comes back at once, while the map app or in-app screen is started
 * later off the main thread, which is why started() polls for it.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalrodex.yunkuaichong.activities.AMapNavActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: navigation to a station, in a map app or in the app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest {
    /**
     * Package names of the two map apps the bridge knows as gd and bd; install puts them into the
     * shadow package manager.
     */
    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";

    private JsPage page;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
        // Each test gets a new locater, so a position set by another test cannot carry over into
        // this one.
        BridgeLocationTest.freshLocater();
        // Drops activities started while the page opened, so started() only returns what the test
        // itself triggered.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Each name becomes a minimal PackageInfo with only its package name set, which is enough for
     * the package manager to report it as installed.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Permission is granted before the position is set, so the bridge can read the location
     * without asking for it.
     */
    private void locatedAt(double lat, double lng) {
        shadowOf(app).grantPermissions(BridgeLocationTest.LOCATION);
        BridgeLocationTest.knownAt(app, lat, lng);
    }

    /**
     * msg is type, latitude and longitude separated by commas, e.g. "gd,22.5333,114.0553"; the
     * immediate asynchronous answer is a JSON string.
     */
    private JSONObject navigator(String msg) throws Exception {
        return new JSONObject((String) page.callAsync("navigator", msg));
    }

    /** The next screen started, waiting for the location worker. */
    private Intent started() throws Exception {
        Intent intent = null;
        // Up to 100 rounds 30 ms apart, about 3 s; each round idles the main looper so work posted
        // back from the worker runs before the next check.
        for (int i = 0; intent == null && i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        return intent;
    }

    private static void assertFailed(String message, JSONObject answer) throws Exception {
        assertEquals("failed", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
    }

    @Test
    public void getNavTypesListsTheInstalledMapApps() throws Exception {
        // The first package is not a map app, so only gd and bd are listed, in that order.
        install("com.tencent.mm", GAODE, BAIDU);
        JSONObject answer = new JSONObject((String) page.callAsync("getNavTypes", null));
        assertEquals("[\"gd\",\"bd\"]", answer.getJSONArray("navs").toString());
        assertEquals("success", answer.getString("code"));
    }

    @Test
    public void navigatorGdOpensGaodeAtTheStation() throws Exception {
        install(GAODE);
        locatedAt(22.5405, 113.9530);
        assertEquals("success", navigator("gd,22.5333,114.0553").getString("code"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(GAODE, intent.getPackage());
        // The station coordinates go into the URI exactly as given, and the current position
        // 22.5405,113.9530 does not appear in it.
        assertEquals("androidamap://navi?sourceApplication=轻桩&poiname=终点&lat=22.5333&lon=114.0553&dev=0",
                intent.getDataString());
    }

    @Test
    public void navigatorBdOpensBaiduAtTheStationInBd09() throws Exception {
        install(BAIDU);
        locatedAt(22.5405, 113.9530);
        assertEquals("success", navigator("bd,22.5333,114.0553").getString("code"));
        Intent intent = started();
        assertEquals(BAIDU, intent.getPackage());
        String uri = intent.getDataString();
        assertTrue(uri, uri.startsWith("bdapp://map/direction?destination=latlng:"));
        // Takes the text between "latlng:" (7 characters, hence the +7) and the first '|', then
        // splits it into latitude and longitude.
        String[] latLng = uri.substring(uri.indexOf("latlng:") + 7, uri.indexOf('|')).split(",");
        // The station is not passed unchanged: 22.5333,114.0553 must come out within 1e-5 of
        // 22.538964,114.061846, about 0.0057 and 0.0065 higher.
        assertEquals(22.538964, Double.parseDouble(latLng[0]), 1e-5);
        assertEquals(114.061846, Double.parseDouble(latLng[1]), 1e-5);
        assertTrue(uri, uri.contains("|name:终点&mode=driving"));
    }

    @Test
    public void navigatorWithoutAllParametersIsAnError() throws Exception {
        install(GAODE);
        // Only two fields instead of type, latitude and longitude, so the call fails even though
        // the map app is installed.
        assertFailed("参数错误", navigator("gd,22.5333"));
    }

    @Test
    public void navigatorToAMapAppThatIsNotInstalledIsAnError() throws Exception {
        // First with no map app at all, then with only GAODE installed while asking for bd; both
        // calls fail with the same message.
        assertFailed("未安装导航软件", navigator("gd,22.5333,114.0553"));
        install(GAODE);
        assertFailed("未安装导航软件", navigator("bd,22.5333,114.0553"));
        // Neither failed call may leave a started screen behind.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void navigatorOfAnotherTypeNavigatesInTheAppFromThePosition() throws Exception {
        locatedAt(22.5405, 113.9530);
        // A type that names no map app, "inner" here, opens the in-app navigation screen and
        // answers with this message rather than a code check.
        assertEquals("nav success", navigator("inner,22.5333,114.0553").getString("message"));
        Intent intent = started();
        assertEquals(AMapNavActivity.class.getName(), intent.getComponent().getClassName());
        // The start extras are the located position and the end extras are the station, checked to
        // 1e-9, so no conversion is applied on this path.
        assertEquals(22.5405, intent.getDoubleExtra("start_lat", 0), 1e-9);
        assertEquals(113.9530, intent.getDoubleExtra("start_lng", 0), 1e-9);
        assertEquals(22.5333, intent.getDoubleExtra("end_lat", 0), 1e-9);
        assertEquals(114.0553, intent.getDoubleExtra("end_lng", 0), 1e-9);
    }

    @Test
    public void navigatorGdWithLocationRefusedStillOpensGaode() throws Exception {
        install(GAODE);
        navigator("gd,22.5333,114.0553");
        // No location permission was granted, so the call asked for it; the test reads that
        // request back to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        // Two denials, one for each permission in the request.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent intent = started();
        assertEquals(GAODE, intent.getPackage());
        // Even without a position, the station coordinates still reach the map URI.
        assertTrue(intent.getDataString(), intent.getDataString().contains("&lat=22.5333&lon=114.0553&"));
    }
}
