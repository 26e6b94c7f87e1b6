package com.jalrodex.yunkuaichong.bean;

/**
 * A BD-09 (Baidu) coordinate pair, as NavUtil.convertGD2BD gives it.
 */
public class BDLocationBean {
    private double lat;
    private double lng;

    /**
     * Latitude comes first; swapping the two gives a different point with no error.
     */
    public BDLocationBean(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
