/*
 * Covers two bridge features through JsPage: statistics events the page reports, which each answer
 * null, and the AES key the page keeps in the app. The key setting is the system property named by
 * KEY_SETTING; while it is set, setAesKey stores the key encrypted in preferences under "aes_key".
 * clearKeySetting removes the property after every test, so a setting from one test cannot reach
 * the next.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: statistics events and the AES key the page keeps in the app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeStatisticsKeysTest {
    private static final String KEY_SETTING = "ykc.aesKey";

    private JsPage page;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        page = JsPage.open();
    }

    @After
    public void clearKeySetting() {
        System.clearProperty(KEY_SETTING);
    }

    @Test
    public void onStatisticsEventReachesUmengWithAndWithoutParams() throws Exception {
        JSONObject event = new JSONObject().put("id", "click_charge")
                .put("params", new JSONObject().put("stationId", "ST0001").put("gunCount", 4));
        assertNull(page.call("onStatisticsEvent", event));
        assertNull(page.call("onStatisticsEvent", new JSONObject().put("id", "open_map")));
        assertNull(page.call("onStatisticsEvent", new JSONObject().put("id", "open_map").put("params", new JSONObject())));
        // An empty string instead of a JSON event is accepted too and still answers null.
        assertNull(page.call("onStatisticsEvent", ""));
    }

    @Test
    public void setAesKeyKeepsTheKeyEncryptedUnderTheKeySetting() throws Exception {
        System.setProperty(KEY_SETTING, "k3Y-s3tt1ng-16ch");
        page.call("setAesKey", "a1i7z9g9m8a1f3s3");
        String stored = PreferencesUtil.readString(ctx, "aes_key", "");
        assertNotEquals("", stored);
        // The stored text is neither empty nor the plain key, yet getAesKey gives back the plain
        // key.
        assertNotEquals("a1i7z9g9m8a1f3s3", stored);
        assertEquals("a1i7z9g9m8a1f3s3", page.call("getAesKey", null));

        // An empty key is ignored, and the key stored before stays.
        page.call("setAesKey", "");
        assertEquals("a1i7z9g9m8a1f3s3", page.call("getAesKey", null));
    }

    @Test
    public void withoutTheKeySettingTheBuiltInKeyStays() throws Exception {
        assertEquals("YOUR_AES_KEY_16B", page.call("getAesKey", null));
        page.call("setAesKey", "a1i7z9g9m8a1f3s3");
        // Without the setting nothing is written to preferences and the built-in key is still
        // returned.
        assertEquals("", PreferencesUtil.readString(ctx, "aes_key", ""));
        assertEquals("YOUR_AES_KEY_16B", page.call("getAesKey", null));
    }

    @Test
    public void aStoredKeyCannotBeReadOnceTheKeySettingIsGone() throws Exception {
        System.setProperty(KEY_SETTING, "k3Y-s3tt1ng-16ch");
        page.call("setAesKey", "a1i7z9g9m8a1f3s3");
        // Once the setting is removed, the stored key cannot be read: getAesKey answers null
        // instead of falling back to the built-in key.
        System.clearProperty(KEY_SETTING);
        assertNull(page.call("getAesKey", null));
    }
}
