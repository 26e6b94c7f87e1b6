/*
 * Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiResult (the AMap search
 * servers cannot be reached here). One page of places found by the stand-in PoiSearch.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    public PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
