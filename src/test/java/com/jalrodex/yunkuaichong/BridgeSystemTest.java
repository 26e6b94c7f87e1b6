/*
 * Checks the phone and system calls the page makes through the bridge, by reading the Intents the
 * main screen starts, or its permission requests, through Robolectric shadows. setUp drains
 * screens started while the page opened, and started() returns the next started Intent, or null,
 * without waiting, so each checked call has to start its screen before it returns.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.jalrodex.yunkuaichong.activities.WebPageActivity;
import com.jalrodex.yunkuaichong.activities.routeplan.DriveRouteActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 11: phone and system calls the page makes. */
@RunWith(RobolectricTestRunner.class)
public class BridgeSystemTest {
    private JsPage page;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
        shadowOf(app).clearNextStartedActivities();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callTelWithThePermissionCalls() throws Exception {
        // With CALL_PHONE granted, the number is dialled straight away through ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        JSONObject answer = new JSONObject((String) page.callAsync("callTel", "4008289123"));
        assertEquals("success", answer.getString("code"));
        Intent intent = started();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:4008289123", intent.getDataString());
    }

    @Test
    public void callTelWithoutThePermissionAsksForItAndRefuses() throws Exception {
        // Without the permission the call answers failed and the screen asks for CALL_PHONE with
        // request code 1204.
        JSONObject answer = new JSONObject((String) page.callAsync("callTel", "4008289123"));
        assertEquals("failed", answer.getString("code"));
        assertEquals("没有拨打电话的权限", answer.getString("message"));
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(1204, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Every screen started in the meantime is checked, so none of them may dial.
        for (Intent intent = started(); intent != null; intent = started()) {
            assertNotEquals(Intent.ACTION_CALL, intent.getAction());
        }
    }

    @Test
    public void go2SettingsOpensTheAppsDetails() throws Exception {
        page.call("go2Settings", null);
        Intent intent = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.jalrodex.yunkuaichong", intent.getDataString());
    }

    @Test
    public void openWeChatDoesNothingWhenItIsNotInstalled() throws Exception {
        // No package for it is installed in the shadow package manager, so openWeChat starts
        // nothing.
        page.call("openWeChat", null);
        assertNull(started());
    }

    @Test
    public void exitAppClosesTheMainScreen() throws Exception {
        page.call("exitApp", null);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void routePlanOpensRoutePlanning() throws Exception {
        page.call("routePlan", null);
        assertEquals(DriveRouteActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loadPageInNativeOpensTheWebPageWithTitleAndUrl() throws Exception {
        // Title and URL are split at ",=="; the plain comma in the URL's query is kept as part of
        // the url extra.
        page.call("loadPageInNative", "充电说明,==https://h5.example/help.html?a=1,2");
        Intent intent = started();
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("充电说明", intent.getStringExtra("title"));
        assertEquals("https://h5.example/help.html?a=1,2", intent.getStringExtra("url"));
    }

    @Test
    public void loadPageInNativeTitlesAPlainUrlAndLeavesTheServiceChatAlone() throws Exception {
        // A plain URL with no title gets the default title.
        page.call("loadPageInNative", "https://h5.example/notice.html");
        assertEquals("轻桩", started().getStringExtra("title"));

        // This service-chat URL starts no screen.
        page.call("loadPageInNative", "客服,==https://wx.service.example/chat/online_service.html?userId=10001&phone=138");
        assertNull(started());
    }
}
