/*
 * Serializable value holder for one advertisement: an id, an image URL and an app link URL, each
 * stored and returned unchanged by its own getter and setter.
 */
package com.jalrodex.yunkuaichong.bean;

import java.io.Serializable;

public class Advertisting implements Serializable {
    /**
     * All three fields stay null until their setters are called.
     */
    private String advertisingId;
    private String advertisingImgUrl;
    private String appAdvertisingUrl;

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingImgUrl() {
        return advertisingImgUrl;
    }

    public void setAdvertisingImgUrl(String advertisingImgUrl) {
        this.advertisingImgUrl = advertisingImgUrl;
    }

    public String getAppAdvertisingUrl() {
        return appAdvertisingUrl;
    }

    public void setAppAdvertisingUrl(String appAdvertisingUrl) {
        this.appAdvertisingUrl = appAdvertisingUrl;
    }
}
