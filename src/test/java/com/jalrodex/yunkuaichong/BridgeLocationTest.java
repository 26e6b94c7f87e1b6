/*
 * Robolectric tests of the page's getLocation and checkLocationPermission calls, with answers read
 * as JSON objects carrying a code and a message. Each test gets a fresh JsPage and a new Locater
 * singleton, because the old one keeps the context of an earlier test. Positions come from the
 * shadow LocationManager's last known GPS fix, and permission prompts are answered by hand through
 * the activity's onRequestPermissionsResult. An answer that is not ready when callAsync returns is
 * collected later by polling page.answer().
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalrodex.yunkuaichong.utils.Locater;
import com.jalrodex.yunkuaichong.utils.PermissionUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** Job 7: the page asks for the position. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLocationTest {
    /**
     * Order matters: answerPermission compares the requested permissions with this array element
     * by element.
     */
    static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private JsPage page;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
        freshLocater();
    }

    /** Locater is a JVM-wide singleton holding the first test's context: give it this test's. */
    static void freshLocater() throws Exception {
        // Reaches the singleton holder's INSTANCE field by reflection; the old instance is stopped
        // before being replaced so it stops locating once a new one takes its place.
        Field field = Class.forName(Locater.class.getName() + "$LocaterInstance").getDeclaredField("INSTANCE");
        field.setAccessible(true);
        ((Locater) field.get(null)).stopLocate();
        Constructor<Locater> constructor = Locater.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        field.set(null, constructor.newInstance());
    }

    /** The device knows it is at (lat, lng). */
    static void knownAt(Application app, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix gets the current time so it is recent when the app reads it.
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The page's answer, waiting for the location worker. */
    static JSONObject await(JsPage page, Object first) throws Exception {
        // If an answer was already given it is used at once; otherwise the page is polled every 30
        // ms, up to 100 times, about three seconds in all.
        for (int i = 0; first == null && i < 100; i++) {
            Thread.sleep(30);
            first = page.answer();
        }
        return new JSONObject((String) first);
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        // The test expects the location request under request code 2900, for both location
        // permissions.
        assertEquals(2900, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationWithPermissionAnswersThePosition() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        knownAt(app, 22.5333, 114.0553);
        // The answer may come from the location worker, so await polls for it if callAsync returns
        // none.
        JSONObject answer = await(page, page.callAsync("getLocation", "gd"));
        assertEquals("success", answer.getString("code"));
        assertEquals("22.5333", answer.getString("latitude"));
        assertEquals("114.0553", answer.getString("longitude"));
    }

    @Test
    public void firstChecksAskTheSystem() {
        // A check made without a prior grant must lead to a system request on the page's activity;
        // the test expects request codes 1202 and 1203 for the camera and location checks.
        PermissionUtil.checkCameraPermission("");
        assertEquals(1202, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        PermissionUtil.checkLocationPermission("", true);
        assertEquals(1203, shadowOf(page.activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void getLocationWithoutAFixReportsFailure() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // Permission is granted, but no last known fix is set, so the answer has to report
        // failure.
        assertEquals("failed", await(page, page.callAsync("getLocation", "gd")).getString("code"));
    }

    @Test
    public void getLocationWithoutPermissionAsksAndReportsTheDenial() throws Exception {
        // With no permission the call gives no immediate answer; it waits for the result of the
        // permission request.
        assertNull(page.callAsync("getLocation", "gd"));
        answerPermission(PackageManager.PERMISSION_DENIED);
        JSONObject answer = new JSONObject((String) page.answer());
        assertEquals("failed", answer.getString("code"));
        // the message is not checked: MainActivity's shouldShowRequestPermissionRationale answers
        // false, so every denial reads as permanent ("no-tip-again", not "no-permission")
    }

    @Test
    public void getLocationLocatesOnceThePermissionIsGranted() throws Exception {
        knownAt(app, 22.5405, 113.9530);
        assertNull(page.callAsync("getLocation", ""));
        shadowOf(app).grantPermissions(LOCATION);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        JSONObject answer = await(page, page.answer());
        assertEquals("22.5405", answer.getString("latitude"));
        // The double 113.9530 prints as 113.953 because the trailing zero is not kept, so that is
        // the expected text.
        assertEquals("113.953", answer.getString("longitude"));
    }

    @Test
    public void getLocationRefusesBaiduCoordinates() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // The "bd" type is refused at once, even with permission, so the answer needs no polling.
        JSONObject answer = new JSONObject((String) page.callAsync("getLocation", "bd"));
        assertEquals("failed", answer.getString("code"));
        assertEquals("不支持该定位类型", answer.getString("message"));
    }

    @Test
    public void checkLocationPermissionTellsWhetherItIsGranted() throws Exception {
        // Nothing is granted at first, so the answer is failed with "no-permission"; after the
        // grant the same call must report success.
        JSONObject answer = new JSONObject((String) page.callAsync("checkLocationPermission", null));
        assertEquals("failed", answer.getString("code"));
        assertEquals("no-permission", answer.getString("message"));

        shadowOf(app).grantPermissions(LOCATION);
        answer = new JSONObject((String) page.callAsync("checkLocationPermission", null));
        assertEquals("success", answer.getString("code"));
        assertEquals("has-location-permission", answer.getString("message"));
    }
}
