/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, X5 build), which no registry serves.
 * A small working replacement written from the callers (MainActivity, WebPageActivity, YkcJsApi):
 * an X5 WebView that offers the page a JavaScript bridge.
 *
 * Page -> native: the view adds the JavaScript interface "_dsbridge" to itself. The page calls
 *   _dsbridge.call(method, argsJson)
 * with method "name" (default namespace) or "namespace.name" and argsJson
 *   {"data": <argument>, "_dscbstub": "<name of the page's callback function>"}
 * ("_dscbstub" only for asynchronous calls). The public @JavascriptInterface method of the object
 * registered under that namespace is called: a method (Object) synchronously, its value returned as
 *   {"code":0,"data":<value>}   ("data" left out when there is no value)
 * a method (Object, CompletionHandler) with a handler; the call returns {"code":0} at once and each
 * complete(value) evaluates, on the main thread,
 *   window["<stub>"]({"code":0,"data":<value>});delete window["<stub>"];
 * A method that is not there answers {"code":-1}.
 *
 * Native -> page: callHandler(method, args[, OnReturnValue]) evaluates, on the main thread,
 *   window._dsbCallPage({"id":<id>,"method":"<method>","args":[<args>]})
 * and the page answers through the same interface:
 *   _dsbridge.call("_dsb.returnValue", '{"data":{"id":<id>,"data":<value>}}')
 * which hands <value> to the OnReturnValue on the main thread.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String RETURN_VALUE = "_dsb.returnValue";

    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /**
     * Registers the public @JavascriptInterface methods of object for the page, under namespace
     * (null: the default namespace).
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /** Calls the page's handler method; its answer goes to handler on the main thread. */
    public <T> void callHandler(final String method, final Object[] args, final OnReturnValue<T> handler) {
        // The script runs at once, whether or not the page has defined _dsbCallPage yet. DSBridge
        // queues such calls until the page's bridge script has initialised; this stub does not, so
        // a call made before the page loads finds no _dsbCallPage.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int id = ++callId;
                if (handler != null) {
                    returnHandlers.put(id, handler);
                }
                JSONObject call = new JSONObject();
                try {
                    call.put("id", id);
                    call.put("method", method);
                    call.put("args", new JSONArray(Arrays.asList(args == null ? new Object[0] : args)));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                evaluateJavascript("window._dsbCallPage(" + call + ")", null);
            }
        });
    }

    /** The object the page calls as window._dsbridge. */
    public class JsBridge {

        @JavascriptInterface
        public String call(String method, String argsJson) {
            JSONObject args;
            try {
                args = new JSONObject(argsJson == null || argsJson.isEmpty() ? "{}" : argsJson);
            } catch (JSONException e) {
                Log.w(TAG, "bad arguments for " + method + ": " + argsJson);
                return answer(-1, null);
            }
            Object data = args.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            if (RETURN_VALUE.equals(method)) {
                returnValue(data);
                return answer(0, null);
            }
            String stub = args.optString("_dscbstub", null);

            String namespace = "";
            String name = method;
            int dot = method.lastIndexOf('.');
            if (dot >= 0) {
                namespace = method.substring(0, dot);
                name = method.substring(dot + 1);
            }
            Object target = javaScriptObjects.get(namespace);
            if (target == null) {
                Log.w(TAG, "no object in namespace \"" + namespace + "\" for " + method);
                return answer(-1, null);
            }
            try {
                Method async = stub == null ? null : findMethod(target, name, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, data, new PageCallback(stub));
                    return answer(0, null);
                }
                Method sync = findMethod(target, name, Object.class);
                if (sync == null) {
                    Log.w(TAG, "no @JavascriptInterface method " + method);
                    return answer(-1, null);
                }
                return answer(0, sync.invoke(target, data));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    /** Hands the values of an asynchronous bridge method to the page's callback function. */
    private class PageCallback implements CompletionHandler<Object> {

        private final String stub;

        PageCallback(String stub) {
            this.stub = stub;
        }

        @Override
        public void complete(Object retValue) {
            String callback = "window[" + JSONObject.quote(stub) + "]";
            final String script = callback + "(" + answer(0, retValue) + ");delete " + callback + ";";
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** The page's answer to callHandler: {"id":..,"data":..}. */
    private void returnValue(Object answer) {
        if (!(answer instanceof JSONObject)) {
            Log.w(TAG, "bad return value: " + answer);
            return;
        }
        final int id = ((JSONObject) answer).optInt("id", -1);
        Object value = ((JSONObject) answer).opt("data");
        final Object data = value == JSONObject.NULL ? null : value;
        runOnMainThread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                OnReturnValue handler = returnHandlers.remove(id);
                if (handler != null) {
                    handler.onValue(data);
                }
            }
        });
    }

    private static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String answer(int code, Object data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return answer.toString();
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
