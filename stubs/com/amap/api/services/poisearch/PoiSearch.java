/*
 * Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiSearch (the AMap place search
 * servers cannot be reached here). A keyword search asks the host's android.location.Geocoder
 * (getFromLocationName) on a background thread and reports the page asked for to the listener on
 * the main thread: one PoiItem per address with a position (title = the feature name, snippet =
 * the first address line), with code 1000, or an empty result with code 1804 when there is no
 * Geocoder or it fails (1901 for an empty keyword).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class PoiSearch {
    private static final long GEOCODER_TIMEOUT_SECONDS = 30;

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * @throws AMapException when context or query is missing
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null || query == null) {
            throw new AMapException("context and query are required", AMapException.CODE_INVALID_PARAMETER);
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches in the background; the listener hears of the outcome on the main thread. */
    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            ArrayList<PoiItem> items = new ArrayList<>();
            int code = search(items);
            PoiResult result = new PoiResult(items);
            mainHandler.post(() -> {
                if (target != null) {
                    target.onPoiSearched(result, code);
                }
            });
        }, "PoiSearch");
        thread.setDaemon(true);
        thread.start();
    }

    /** Fills items with the page the query asks for and returns the result code. */
    private int search(ArrayList<PoiItem> items) {
        String keyword = query.getQueryString();
        if (keyword == null || keyword.trim().isEmpty()) {
            return AMapException.CODE_INVALID_PARAMETER;
        }
        if (!Geocoder.isPresent()) {
            return AMapException.CODE_SERVICE_FAILURE;
        }
        String city = query.getCity();
        String name = city == null || city.isEmpty() ? keyword : keyword + " " + city;
        // The Geocoder has no pages, unlike AMap's place service, which pages on its server. So
        // each page asks for every place up to the page's end and keeps only its slice: page 2 of
        // size 20 asks for 60 places and keeps places 40 to 59. Places without a position are
        // dropped, so a page can hold fewer than pageSize.
        int first = query.getPageNum() * query.getPageSize();
        List<Address> addresses;
        try {
            addresses = lookUp(name, first + query.getPageSize());
        } catch (Exception e) {
            return AMapException.CODE_SERVICE_FAILURE;
        }
        if (addresses == null) {
            return AMapException.CODE_SUCCESS;
        }
        for (int i = first; i < addresses.size() && i < first + query.getPageSize(); i++) {
            Address address = addresses.get(i);
            if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            String snippet = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            String title = address.getFeatureName() != null ? address.getFeatureName() : snippet;
            items.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()),
                    title, snippet == null ? "" : snippet));
        }
        return AMapException.CODE_SUCCESS;
    }

    /**
     * Asks the Geocoder for up to maxResults places named name. From API 33 on, through the
     * listener form the platform recommends there, waiting for its answer.
     */
    private List<Address> lookUp(String name, int maxResults) throws Exception {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT < 33) {
            return geocoder.getFromLocationName(name, maxResults);
        }
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<Address>> found = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        geocoder.getFromLocationName(name, maxResults, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.set(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error.set(errorMessage == null ? "" : errorMessage);
                done.countDown();
            }
        });
        if (!done.await(GEOCODER_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw new IOException("no answer from the Geocoder");
        }
        if (error.get() != null) {
            throw new IOException(error.get());
        }
        return found.get();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * A keyword search: the keyword, a place category and a city (empty for none). The Geocoder
     * knows no categories, so the category is not used; a city is added to the place name asked.
     */
    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        /** The most places one page holds. */
        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public int getPageSize() {
            return pageSize;
        }

        /** The page to fetch, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
