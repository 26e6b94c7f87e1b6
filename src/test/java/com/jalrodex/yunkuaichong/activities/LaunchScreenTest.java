/*
 * Drives the launch screen through Robolectric, with StandInServer started before each test. Tests
 * seed login values into YkcJsApi's native storage with store. Then launch builds MainActivity and
 * the LoadingActivity it started, and pumps the main looper until the main screen's DWebView has
 * loaded an index.html page, returning that URL. Assertions read the unpacked H5 folder under the
 * external cache directory, YkcApp's H5 URL and the values the start left in YkcJsApi storage. The
 * loading field is set by each launch call and read afterwards to reach the skip label.
 */
package com.jalrodex.yunkuaichong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.StandInServer;
import com.jalrodex.yunkuaichong.YkcJsApi;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import wendu.dsbridge.DWebView;

/** Job 2: the launch screen (LoadingActivity hosting LoadingView) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    private Application app;
    /**
     * Set by launch; the ad test reads the skip label from the launch screen it holds.
     */
    private LoadingActivity loading;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartOpensPrivacyAndCloses() {
        // No consent flag is stored first, so this start counts as a first one: the privacy screen
        // is started and the SDKs stay uninitialised.
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertFalse(YkcApp.getInstance().isHasSdksInit());
    }

    @Test
    public void laterStartShowsAdLogsInUpdatesH5AndLoadsMainPage() throws Exception {
        store("userId", "10001");
        store("token", "tk10001a7c3e");
        String page = launch();

        // The newest bundle must be unpacked into .H5/22091501 under the external cache, and
        // YkcApp must report that folder as its H5 root.
        String h5 = app.getExternalCacheDir().getAbsolutePath() + "/.H5/22091501";
        assertEquals(h5, YkcApp.getInstance().getH5Url());
        assertTrue(new String(Files.readAllBytes(new File(h5, "VUE-APP/index.html").toPath()),
                StandardCharsets.UTF_8).contains("22.09.15.01"));
        // The main page comes from the unpacked bundle through a file: URL, not from the app's
        // assets.
        assertEquals("file:" + h5 + "/VUE-APP/index.html", page);
        // auto-login stored the exchanged key and the login time
        YkcJsApi api = new YkcJsApi();
        // The exchanged key is checked only by its length of 18 characters.
        assertEquals(18, api.getNativeItem("random").length());
        assertFalse(api.getNativeItem("lastLoginTime").isEmpty());
        // the newer app version is handed to the page
        assertTrue(api.getNativeItem("updateInfo").contains("\"versionNo\":\"1.3.0\""));
        // the ad was fetched: the skip countdown runs; skip closes the launch screen
        TextView skip = loading.findViewById(R.id.tv_loading_skip);
        // Up to 50 rounds of 100 ms main-looper time, about five seconds, until the countdown text
        // with its trailing space appears.
        for (int i = 0; i < 50 && !skip.getText().toString().startsWith("跳过 "); i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString().matches("跳过 [0-4]"));
        skip.performClick();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void rejectedLoginIsClearedAndStartGoesOn() throws Exception {
        store("userId", "10001");
        // A token the server refuses; after the start, userId and token both read back as empty
        // strings.
        store("token", "tk-wrong");
        launch();
        YkcJsApi api = new YkcJsApi();
        assertEquals("", api.getNativeItem("userId"));
        assertEquals("", api.getNativeItem("token"));
    }

    @Test
    public void skippedVersionUnpackedBundleAndBrokenZip() throws Exception {
        // the user skipped app 1.3.0 in the update dialog; the newest bundle is unpacked already
        PreferencesUtil.saveBoolean(app, "skip_1.3.0", true);
        File h5 = new File(app.getExternalCacheDir(), ".H5/22091501");
        File index = new File(h5, "VUE-APP/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        new File(h5, ".folder_auth").createNewFile();
        // With .folder_auth present the folder counts as finished: launch loads it and leaves the
        // hand-written index.html untouched, so nothing was downloaded over it.
        assertEquals("file:" + h5.getAbsolutePath() + "/VUE-APP/index.html", launch());
        assertEquals("kept", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        // The skip_1.3.0 flag keeps the newer version from reaching the page, so updateInfo stays
        // empty.
        assertEquals("", new YkcJsApi().getNativeItem("updateInfo"));

        // an interrupted update: no finished folder, a broken zip beside it
        new File(h5, ".folder_auth").delete();
        // Without .folder_auth and with an unreadable .zip beside the folder, the start falls back
        // to the asset page and clears YkcApp's H5 URL.
        try (FileOutputStream out = new FileOutputStream(h5.getAbsolutePath() + ".zip")) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("file:////android_asset/VUE-APP/index.html", launch());
        assertEquals("", YkcApp.getInstance().getH5Url());
    }

    private void store(String key, String value) throws Exception {
        // as LoginPresenter saves a login: Gson-quoted values through YkcJsApi's storage
        new YkcJsApi().setNativeItem(new JSONObject().put("key", key).put("value", "\"" + value + "\""));
    }

    /** A later start: main screen, which opens the launch screen; returns the page the main screen loads. */
    private String launch() throws Exception {
        // Stores false under 20220406, the value PrivacyActivity stores on consent, so
        // MainActivity takes the later-start path.
        PreferencesUtil.saveBoolean(app, "20220406", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built from the intent MainActivity started, so the launch screen gets that intent's
        // extras.
        loading = Robolectric.buildActivity(LoadingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        LinearLayout layout = main.findViewById(R.id.layout_webview);
        // Up to 100 rounds of 50 ms: the DWebView is added to layout_webview only after start
        // work, so each round first checks for a child, then for a URL containing index.html.
        for (int i = 0; i < 100; i++) {
            idle(50);
            if (layout.getChildCount() > 0) {
                ShadowWebView web = shadowOf((android.webkit.WebView) ((DWebView) layout.getChildAt(0)).getView());
                String url = web.getLastLoadedUrl();
                if (url != null && url.contains("index.html")) {
                    return url;
                }
            }
        }
        throw new AssertionError("main page not loaded");
    }

    /**
     * Advances the main looper's clock, then sleeps 20 ms of real time so work on background
     * threads can post its results before the next round.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }
}
