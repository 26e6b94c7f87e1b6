package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.LinearLayout;

import com.jalrodex.yunkuaichong.common.AppLifecycleHelper;
import com.jalrodex.yunkuaichong.common.CrashHandler;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import wendu.dsbridge.DWebView;

/** Job 4: the main screen that hosts the H5 page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * URL of the bundled page; STATION is the hash route a station link adds before its encoded
     * parameters.
     */
    private static final String ASSET = "file:////android_asset/VUE-APP/index.html";
    private static final String STATION = "#/ElecListDetail?YKCParams=";

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void crashGoesOnToTheEarlierHandler() {
        // A one-element array lets the lambda record what reached the earlier handler.
        Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
        // init runs after the earlier handler is set, so the crash below goes through CrashHandler
        // before reaching that handler.
        CrashHandler.getInstance().init(YkcApp.getInstance());
        Error crash = new Error();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, seen[0]);
    }

    @Test
    public void pageUrlForms() throws Exception {
        JsPage page = JsPage.open();
        page.call("loadLocalUrl", "http://192.168.1.8:8080/");
        assertEquals("http://192.168.1.8:8080/", page.web().getLastLoadedUrl());
        // An empty URL falls back to the bundled asset page.
        page.call("loadLocalUrl", "");
        assertEquals(ASSET, page.web().getLastLoadedUrl());

        // The scan shortcut becomes a query parameter, while nearby becomes the StationPage route.
        page.controller.newIntent(new Intent().putExtra("shortItmeType", "scan"));
        assertEquals(ASSET + "?shortItemType=scan", page.web().getLastLoadedUrl());
        page.controller.newIntent(new Intent().putExtra("shortItmeType", "nearby"));
        assertEquals(ASSET + "#/StationPage", page.web().getLastLoadedUrl());
        // The nearby shortcut also stores mapModel as the JSON string "list".
        assertEquals("\"list\"", new YkcJsApi().getNativeItem("mapModel"));

        // With an H5 folder set, the page loads from that folder instead of the asset, and
        // stationId ST0001 becomes {"stationId":"ST0001","comeFromH5":true}, URL-encoded after the
        // station route.
        YkcApp.getInstance().setH5Url("/data/h5/22091501");
        page.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ykc://open?stationId=ST0001")));
        assertEquals("file:/data/h5/22091501/VUE-APP/index.html" + STATION
                        + URLEncoder.encode("{\"stationId\":\"ST0001\",\"comeFromH5\":true}", "UTF-8"),
                page.web().getLastLoadedUrl());
    }

    @Test
    public void stationLinkThatStartsTheAppOpensTheStation() throws Exception {
        // Same preparation as JsPage.open, but the screen is built with the station link as its
        // starting Intent.
        PreferencesUtil.saveBoolean(YkcApp.getInstance(), "20220406", false);
        YkcApp.getInstance().initSdks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ykc://open?stationId=ST0002"))).setup().get();
        main.loadPage();
        LinearLayout layout = main.findViewById(R.id.layout_webview);
        ShadowWebView web = shadowOf((android.webkit.WebView) ((DWebView) layout.getChildAt(0)).getView());
        // Only the start of the parameters is checked, so whatever follows stationId may differ.
        assertTrue(web.getLastLoadedUrl().startsWith(ASSET + STATION
                + URLEncoder.encode("{\"stationId\":\"ST0002\"", "UTF-8")));
    }

    @Test
    public void laterIntentWithoutAStationLoadsThePageWithoutTheOldOne() throws Exception {
        JsPage page = JsPage.open();
        page.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ykc://open?stationId=ST0002")));
        // The later shortcut must not carry the earlier station into its URL.
        page.controller.newIntent(new Intent().putExtra("shortItmeType", "nearby"));
        assertEquals(ASSET + "#/StationPage", page.web().getLastLoadedUrl());
    }

    @Test
    public void returnToTheForegroundTellsThePage() throws Exception {
        // the counter is a process singleton: earlier tests' screens were never stopped
        Field count = AppLifecycleHelper.class.getDeclaredField("rusumeActivityCount");
        // Sets the private counter to 0 through reflection so this screen's stop and restart count
        // from zero.
        count.setAccessible(true);
        count.setInt(AppLifecycleHelper.getInstance(), 0);
        JsPage page = JsPage.open();
        // Stopping and then restarting the screen takes the app to the background and back; idling
        // runs the posted call into the page.
        page.controller.pause().stop();
        page.controller.restart().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.web().getLastEvaluatedJavascript().contains("\"method\":\"backgroundToForeground\""));
    }

    @Test
    public void backKeyGoesBackInH5OrExitsAtAHomePage() throws Exception {
        JsPage page = JsPage.open();
        ShadowWebView web = page.web();
        // From the detail entry, back is handed to the page as h5GoBack and the screen stays open.
        web.pushEntryToHistory(ASSET + "#/Home");
        web.pushEntryToHistory(ASSET + "#/ElecListDetail");
        assertTrue(back(page));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"method\":\"h5GoBack\""));
        assertFalse(page.activity.isFinishing());

        // At a home entry the first back only shows the exit toast, and a second back finishes the
        // screen.
        web.pushEntryToHistory(ASSET + "#/Home");
        assertTrue(back(page));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.activity.isFinishing());
        assertTrue(back(page));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void mainFrameLoadErrorShowsFailedViewWhichReloads() throws Exception {
        JsPage page = JsPage.open();
        page.activity.loadPage();
        View failed = page.activity.findViewById(R.id.view_load_failed);
        page.web().getWebViewClient().onReceivedError((android.webkit.WebView) page.webView.getView(),
                request(ASSET + "#/img.png", false), error("net::ERR_FAILED"));
        assertEquals(View.GONE, failed.getVisibility());

        page.web().getWebViewClient().onReceivedError((android.webkit.WebView) page.webView.getView(),
                request(ASSET, true), error("net::ERR_INTERNET_DISCONNECTED"));
        assertEquals(View.VISIBLE, failed.getVisibility());
        // Loading about:blank first means the last loaded URL can only be the asset again if the
        // refresh button reloads it.
        page.webView.loadUrl("about:blank");
        failed.findViewById(R.id.btn_refresh).performClick();
        assertEquals(ASSET, page.web().getLastLoadedUrl());
    }

    private static boolean back(JsPage page) {
        // Sends a back key down and idles the looper so posted script has run before the test
        // checks it; returns whether the screen handled the key.
        boolean handled = page.activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A minimal request carrying only the URL and whether it is the main frame, the two things
        // these tests vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(String description) {
        // Every error has ERROR_CONNECT as its code; only the description changes.
        return new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return description; }
        };
    }
}
