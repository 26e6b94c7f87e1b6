package com.jalrodex.yunkuaichong.bean;

/**
 * A request the H5 asks the native side to post, parsed from its JSON: {"url", "token", "data"}.
 */
public class H5HttpRequest {
    /**
     * There are no setters, so keys missing from the JSON stay null.
     */
    private String url;
    private String token;
    private String data;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }
}
