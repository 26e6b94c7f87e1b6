package com.jalrodex.yunkuaichong.statistics;

import java.util.HashMap;

/**
 * A custom statistics event from the H5: {"id": "...", "params": {...}}; params may be absent.
 */
public class CustomEvent {
    private String id;
    /**
     * Null when the H5 sends no params; callers must check before use.
     */
    private HashMap<String, Object> params;

    public String getId() {
        return id;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
