/*
 * Turns a JSON string into an instance of the given class with Gson, returning null and logging
 * the exception class if parsing fails.
 */
package com.jalrodex.yunkuaichong.network.http;

import android.util.Log;

import com.google.gson.Gson;

public class ParserUtils {

    private static final String TAG = "ParserUtils";

    public synchronized static <T> T parseJson(String jsonData, Class<?> clz) {
        try {
            Gson gson = new Gson();
            return (T) gson.fromJson(jsonData, clz);
        } catch (Exception e) {
            Log.d(TAG, e.getClass().getName());
        }
        return null;
    }


}
