/*
 * Stand-in for the AMap SDK class com.amap.api.services.core.PoiItem (the AMap search servers
 * cannot be reached here). One place found by the stand-in PoiSearch: its position, title (the
 * place's name) and snippet (its address).
 */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
