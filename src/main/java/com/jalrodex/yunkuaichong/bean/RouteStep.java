package com.jalrodex.yunkuaichong.bean;

/**
 * One box along a route, sent in the steps of queryStationListForLXGH: start is the south-west
 * corner, end the north-east corner, distance the step length in metres; all strings.
 */
public class RouteStep {
    private String startLat;
    private String startLng;
    private String endLat;
    private String endLng;
    private String distance;

    /**
     * Example: a box from (30.10, 120.20) to (30.15, 120.28) sets startLat "30.10", startLng
     * "120.20", endLat "30.15", endLng "120.28".
     */
    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }

    /**
     * In metres, as a string, such as "850".
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
