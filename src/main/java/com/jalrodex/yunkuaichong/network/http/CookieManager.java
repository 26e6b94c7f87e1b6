/*
 * Keeps the JSESSIONID and rememberMe cookies between HttpURLConnection requests in the
 * "CookieManager" SharedPreferences file. getCookie reads the Set-Cookie header of a finished
 * connection and saves each matching cookie's value. setCookie is called on a connection before it
 * is opened and rebuilds one cookie request header from the saved values. The session id defaults
 * to an empty string and rememberMe to null, so each is left out of the header until it has been
 * saved.
 */
package com.jalrodex.yunkuaichong.network.http;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieManager {
    /**
     * 设置cookie
     * @param conn
     */
    public static void setCookie(HttpURLConnection conn, Context context) {
        // Builds the header from the saved values. For example, sessionId "abc" with rememberMe
        // "r1" gives "JSESSIONID=abc;rememberMe=r1", and only "r1" gives "rememberMe=r1".
        StringBuffer sb = new StringBuffer();
        String sessionId = getSessionId(context);
        String rememberMe = getRememberMe(context);

        // getSessionId 默认返回空串，空串视为没有 SessionId
        if (sessionId != null && sessionId.length() > 0) {
            sb.append("JSESSIONID=").append(getSessionId(context));
            if (rememberMe != null) {
                sb.append(";rememberMe=").append(rememberMe);
            }
        } else if (rememberMe != null) {
            sb.append("rememberMe=").append(rememberMe);
        }

        // The header is set even when nothing is saved, in which case its value is an empty
        // string.
        conn.setRequestProperty("cookie", sb.toString());
    }

    /**
     * 获取cookie
     * @param conn
     */
    public static void getCookie(HttpURLConnection conn, Context context){
        Map<String, List<String>> headers = conn.getHeaderFields();
        if (headers == null || headers.size() <= 0) {
            return;
        } else {
            Log.e(">>>>>getCookie>>>>>", headers.keySet().toString());
        }

        List<String> cookies = null;
        List<Map.Entry<String, List<String>>> mappingList = null;
        mappingList = new ArrayList(headers.entrySet());
        for (int i = 0; i < mappingList.size(); i++) {
            Map.Entry<String, List<String>> mapping = mappingList.get(i);
            // Header names are compared in lower case, so "Set-Cookie" and "set-cookie" both
            // match. The null key check is needed because HttpURLConnection puts the status line
            // under a null key. All Set-Cookie values arrive together in the first matching
            // entry's list.
            if (mapping != null && mapping.getKey() != null && mappingList.get(i).getKey().toLowerCase().equals("set-cookie")) {

                cookies = mappingList.get(i).getValue();
                break;
            }
        }

        if(cookies == null || cookies.size() <= 0) {
            return;
        }

        int len = cookies.size();
        for (int i = 0; i < len; i++) {
            String cookie = cookies.get(i);
            // Keeps only the value before the first ';'. For example, "JSESSIONID=abc; Path=/"
            // gives "JSESSIONID=abc" and then "abc". The limit 2 keeps any later '=' inside the
            // value. The match is a substring test, and JSESSIONID is checked first.
            if (cookie.indexOf("JSESSIONID") != -1)
                setSessionId(cookie.split(";")[0].split("=", 2)[1], context);
            else if (cookie.indexOf("rememberMe") != -1)
                setRememberMe(cookie.split(";")[0].split("=", 2)[1], context);
        }

        return;
    }

    /**
     * 设置SessionId
     * @param sessionId
     * @param context
     */
    private static void setSessionId(String sessionId, Context context) {
        // commit writes synchronously, so a getSessionId call made right afterwards already sees
        // the new value.
        context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).edit().putString("sessionId", sessionId).commit();
    }

    /**
     * 获取SessionId
     * @param context
     * @return
     */
    public static String getSessionId(Context context) {
        // An empty string, not null, means "no session". setCookie checks for both.
        return context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).getString("sessionId", "");
    }

    /**
     * 设置RemeberMe
     * @param rememberMe
     * @param context
     */
    private static void setRememberMe(String rememberMe, Context context) {
        context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).edit().putString("rememberMe", rememberMe).commit();
    }

    /**
     * 获取RemeberMe
     * @param context
     * @return
     */
    public static String getRememberMe(Context context) {
        return context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).getString("rememberMe", null);
    }
}
