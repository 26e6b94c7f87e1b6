/*
 * Exercises the page's key-value storage through the bridge, which uses two stores: preferences
 * through PreferencesH5Util for values up to 1024 characters and FileCache for longer ones.
 * setNativeItem takes a JSON object with key and value and answers true or false, saveItem2Native
 * takes "key,==value" text, and getNativeItem reads from whichever store holds the key, answering
 * "" when neither does. The last two tests switch the main page's source between a given URL and
 * the bundled asset page.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalrodex.yunkuaichong.tools.filecache.FileCache;
import com.jalrodex.yunkuaichong.utils.PreferencesH5Util;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the page's storage through the bridge, and the H5 source switches. */
@RunWith(RobolectricTestRunner.class)
public class BridgeStorageTest {
    /**
     * 1500 copies of one character, over the 1024-character limit, so a value built from it goes
     * to the file cache.
     */
    private static final String LONG = new String(new char[1500]).replace('\0', '长');

    private JsPage page;
    private Context ctx;

    @Before
    public void setUp() {
        page = JsPage.open();
        ctx = RuntimeEnvironment.getApplication();
    }

    private boolean set(String key, String value) throws Exception {
        return (Boolean) page.call("setNativeItem", new JSONObject().put("key", key).put("value", value));
    }

    @Test
    public void storesReadsAndClearsTheItems() throws Exception {
        // Key and value are split at ",==".
        page.call("saveItem2Native", "token,==tk10001a7c3e");
        assertTrue(set("stations", LONG));
        assertEquals("tk10001a7c3e", page.call("getNativeItem", "token"));
        assertEquals(LONG, page.call("getNativeItem", "stations"));
        // readItemFromNative is asynchronous and wraps the value in a JSON answer under "content".
        assertEquals("tk10001a7c3e", new JSONObject((String) page.callAsync("readItemFromNative", "token"))
                .getString("content"));

        page.call("clearAllNativeItems", null);
        assertEquals("", page.call("getNativeItem", "token"));
        assertEquals("", page.call("getNativeItem", "stations"));
    }

    @Test
    public void valuesOver1024CharactersGoToTheFileCacheAndMoveBack() throws Exception {
        set("k", "short");
        set("k", LONG);
        // After a short value and then a long one under the same key, the key is gone from
        // preferences and lives only in the file cache.
        assertFalse(PreferencesH5Util.containKey(ctx, "k"));
        assertEquals(LONG, FileCache.getValueByKey(ctx, "k"));

        // Exactly 1024 characters is not over the limit, so the value moves back to preferences
        // and the file cache entry is removed.
        String exact = LONG.substring(0, 1024);
        set("k", exact);
        assertFalse(FileCache.isKeyExist(ctx, "k"));
        assertEquals(exact, page.call("getNativeItem", "k"));
    }

    @Test
    public void setNativeItemRefusesBadInput() throws Exception {
        // Text that is not JSON, a missing key, an empty key and an empty string are each refused
        // with false.
        assertEquals(false, page.call("setNativeItem", "not json"));
        assertEquals(false, page.call("setNativeItem", new JSONObject().put("value", "v")));
        assertEquals(false, set("", "v"));
        assertEquals(false, page.call("setNativeItem", ""));
    }

    @Test
    public void keylessInputsStoreAndReadNothing() throws Exception {
        // Without a ",==" separator there is no key, so nothing is stored.
        page.call("saveItem2Native", "lonely");
        assertFalse(PreferencesH5Util.containKey(ctx, "lonely"));
        // Reading with an empty key gives "".
        assertEquals("", page.call("getNativeItem", ""));
    }

    @Test
    public void clearNativeItemRemovesTheKeyFromBothStores() throws Exception {
        set("a", LONG);
        set("b", "short");
        set("c", "kept");
        // "a" lived only in the file cache and "b" only in preferences; clearNativeItem removes
        // either one and leaves "c" untouched.
        page.call("clearNativeItem", "a");
        page.call("clearNativeItem", "b");
        assertFalse(FileCache.isKeyExist(ctx, "a"));
        assertFalse(PreferencesH5Util.containKey(ctx, "b"));
        assertEquals("kept", page.call("getNativeItem", "c"));
    }

    @Test
    public void deleteAndClearItemsFromNativeTouchOnlyThePreferences() throws Exception {
        set("big", LONG);
        page.call("saveItem2Native", "name,==v");
        // The key stays in preferences after deleteItemFromNative, yet getNativeItem reads it as
        // "".
        page.call("deleteItemFromNative", "name");
        assertTrue(PreferencesH5Util.containKey(ctx, "name"));
        assertEquals("", page.call("getNativeItem", "name"));

        page.call("saveItem2Native", "other,==v");
        // clearItemsFromNative empties preferences but not the file cache, so "big" still reads
        // back in full.
        page.call("clearItemsFromNative", null);
        assertFalse(PreferencesH5Util.containKey(ctx, "other"));
        assertEquals(LONG, page.call("getNativeItem", "big"));
    }

    @Test
    public void loadH5LocalSwitchesTheMainPage() throws Exception {
        page.call("loadH5Local", "http://192.168.1.20:8080/index.html");
        // loadH5Local only records the choice; the WebView loads it when loadPage runs.
        page.activity.loadPage();
        assertEquals("http://192.168.1.20:8080/index.html", page.web().getLastLoadedUrl());

        // "1" switches back to the bundled asset page.
        page.call("loadH5Local", "1");
        page.activity.loadPage();
        assertEquals("file:////android_asset/VUE-APP/index.html", page.web().getLastLoadedUrl());
    }

    @Test
    public void loadLocalUrlReloadsThePageFromTheTestServer() throws Exception {
        page.call("loadH5Local", "http://192.168.1.20:8080/index.html");
        // loadLocalUrl stores its URL under "txt_server" and loads it right away.
        page.call("loadLocalUrl", "http://10.0.0.8:8000/");
        assertEquals("http://10.0.0.8:8000/", PreferencesUtil.readString(ctx, "txt_server", ""));
        assertEquals("http://10.0.0.8:8000/", page.web().getLastLoadedUrl());

        // "1" reloads the page chosen earlier through loadH5Local instead of the server URL.
        page.call("loadLocalUrl", "1");
        assertEquals("http://192.168.1.20:8080/index.html", page.web().getLastLoadedUrl());
    }
}
