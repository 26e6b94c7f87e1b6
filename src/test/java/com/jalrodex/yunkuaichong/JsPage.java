package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import wendu.dsbridge.DWebView;

/**
 * Test helper: the main screen after consent, with the page's side of the JS bridge. It calls
 * YkcJsApi as the H5 page does, through the DWebView's "_dsbridge" interface, and reads the
 * answers the bridge hands back to the page.
 */
public final class JsPage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DWebView webView;
    private final DWebView.JsBridge bridge;
    /**
     * Numbers the page callbacks dscb1, dscb2, and so on. answer() reads the one for the latest
     * call.
     */
    private int stub;

    private JsPage(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        LinearLayout layout = activity.findViewById(R.id.layout_webview);
        // The DWebView is the first child of the web view layout.
        this.webView = (DWebView) layout.getChildAt(0);
        // "_dsbridge" is the interface the H5 page calls into.
        this.bridge = (DWebView.JsBridge) web().getJavascriptInterface("_dsbridge");
    }

    /** A later start: consent given, SDKs started, main screen built. */
    public static JsPage open() {
        YkcApp app = YkcApp.getInstance();
        // Clearing this flag and then starting the SDKs gives the state of a later start after
        // consent.
        PreferencesUtil.saveBoolean(app, "20220406", false);
        app.initSdks();
        return new JsPage(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public ShadowWebView web() {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** A synchronous bridge method: its return value as the page gets it, or null for none. */
    public Object call(String method, Object arg) throws Exception {
        // The argument goes under "data", and the return value is read back from "data".
        JSONObject answer = new JSONObject(bridge.call(method, new JSONObject().put("data", arg).toString()));
        return answer.opt("data");
    }

    /** An asynchronous bridge method: the value it completed with, or null while it has not. */
    public Object callAsync(String method, Object arg) throws Exception {
        String name = "dscb" + (++stub);
        // _dscbstub names the page callback. The answer comes back as evaluated JavaScript, so the
        // return of call is not used.
        bridge.call(method, new JSONObject().put("data", arg).put("_dscbstub", name).toString());
        return answer(name);
    }

    /** The value last delivered to the page's callback of the last async call, or null. */
    public Object answer() throws Exception {
        return answer("dscb" + stub);
    }

    /** The last async call's answer as JSON, waiting while worker threads finish it; null if none comes. */
    public JSONObject awaitAnswer() throws Exception {
        // Up to 150 rounds of 20 ms (about 3 s) before giving up with null.
        for (int i = 0; i < 150; i++) {
            Object answer = answer();
            if (answer != null) {
                return new JSONObject((String) answer);
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Polls the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 5-second deadline. Running past it fails the test rather than returning.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object answer(String name) throws Exception {
        // Idling first lets the posted evaluateJavascript run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = web().getLastEvaluatedJavascript();
        // Only the last evaluated script is read. If another script runs after the answer, the
        // answer reads as null.
        if (js == null || !js.contains("\"" + name + "\"")) {
            return null;
        }
        // The answer object sits between the first '(' and the last ')' of the callback script.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).opt("data");
    }
}
