/*
 * Robolectric tests of the device and app details the web page can ask for through the bridge,
 * each called on a fresh JsPage. Device values are set through Settings.Secure and ShadowBuild
 * before each call, and the JSON or string answers are compared with them. The device-id tests
 * also read the app's preferences to see whether a generated id was stored.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Job 6: device and app details the page asks for. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceTest {
    private JsPage page;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
    }

    /**
     * Writes the Android ID that the app reads; passing null stands for a device that has none.
     */
    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void getDeviceInfoDescribesTheDevice() throws Exception {
        androidId("9774d56d682e549c");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("M2012K11AC");
        ShadowBuild.setVersionRelease("13");
        JSONObject info = new JSONObject((String) page.callAsync("getDeviceInfo", null));
        assertEquals("9774d56d682e549c", info.getString("deviceNo"));
        assertEquals("13", info.getString("versionCode"));
        assertEquals("Xiaomi", info.getString("terminalBrand"));
        assertEquals("M2012K11AC", info.getString("terminalModel"));
    }

    @Test
    public void getDeviceIdWithoutSerialOrAndroidIdKeepsOneMadeUpId() throws Exception {
        androidId(null);
        String first = (String) page.call("getDeviceId", null);
        // The generated id must be "android-" followed by 36 hex digits and hyphens, and a second
        // call must give the same value, which the preference entry makes possible.
        assertTrue(first, first.matches("android-[0-9a-f-]{36}"));
        assertEquals(first, page.call("getDeviceId", null));
        assertEquals(first, "android-" + PreferencesUtil.readString(app, "app_device_id", ""));
    }

    @Test
    public void getDeviceIdUsesTheAndroidIdWhenThereIsNoSerial() throws Exception {
        androidId("9774d56d682e549c");
        assertEquals("android-9774d56d682e549c", page.call("getDeviceId", null));
        // When the Android ID is used, nothing is written to preferences, so reading the entry
        // returns the default "".
        assertEquals("", PreferencesUtil.readString(app, "app_device_id", ""));
    }

    @Test
    public void getAppVersionIsTheInstalledVersionName() throws Exception {
        // The version name is changed in the shadow package manager's record, so the answer must
        // come from the installed package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.8";
        assertEquals("1.0.8", page.call("getAppVersion", null));
    }

    @Test
    public void getAppSchemeIsTheManifestsScheme() throws Exception {
        assertEquals("ykc", page.call("getAppScheme", null));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void getStatusHeightIsTheStatusBarHeightInPixels() throws Exception {
        // At xxhdpi one dp is three pixels, so the expected value is given in pixels, not dp.
        assertEquals("72", page.call("getStatusHeight", null));
    }
}
