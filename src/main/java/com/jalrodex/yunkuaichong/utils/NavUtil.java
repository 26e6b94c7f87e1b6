/*
 * Launches turn-by-turn navigation to a destination in one of three places, chosen by a type code:
 * the Gaode map app for "gd", the Baidu map app for "bd", and the in-app AMapNavActivity for
 * anything else. startNavigate(String,...) checks location permission against MainActivity, and
 * doNavigate then gets one fix through getLocation and the Locater singleton to use as the start
 * point. If permission is refused, the start point becomes 0,0. Baidu coordinates are first
 * converted from GCJ-02 to BD-09 with convertGD2BD. getInstalledMaps reports which map apps are
 * present, using the same "gd"/"bd" codes.
 */
package com.jalrodex.yunkuaichong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.bean.BDLocationBean;
import com.jalrodex.yunkuaichong.bean.LocationBean;
import com.jalrodex.yunkuaichong.common.YkcApp;

import java.util.ArrayList;
import java.util.List;

public class NavUtil {

    /**
     * dLng and dLat are the destination. The type decides the target, and context is what launches
     * it, but the permission check and prompt always go through MainActivity from YkcApp.
     */
    public static void startNavigate(final String type, final Context context, final double dLng, final double dLat) {
        // Zero or negative coordinates return silently here, so only points with positive
        // longitude and latitude can be navigated to.
        if (dLng<=0 || dLat<=0) return;

        final MainActivity mainActivity = YkcApp.getInstance().getMainActivity();

        if(PermissionsHelper.getInstance().hasLocationPermission(mainActivity)){
            doNavigate(type, context, dLng, dLat);
        }else{
            // The request is asynchronous. This listener replaces any other listener waiting in
            // PermissionsHelper's single slot, and one of its two callbacks resumes the flow once
            // the user answers.
            PermissionsHelper.getInstance().requestLocationPermission(mainActivity, new PermissionsRequestListener() {
                @Override
                public void onGot() {
                    doNavigate(type, context, dLng, dLat);
                }

                @Override
                public void onGotFailed(String message) {
                    // Without permission there is no fix, so the start point is 0,0. In the Baidu
                    // branch that start converts to latitude 0.006, longitude 0.0065.
                    Double lngStart = 0.0d;
                    Double latStart = 0.0d;

                    if("gd".equals(type)){
                        openGaoDeMap(context, latStart, lngStart, dLat, dLng, "终点");
                    }else if("bd".equals(type)){
                        BDLocationBean bdStart = convertGD2BD(latStart, lngStart);
                        BDLocationBean bdEnd = convertGD2BD(dLat, dLng);
                        openBaiduMap(context, bdStart.getLat(), bdStart.getLng(), "", bdEnd.getLat(), bdEnd.getLng(), "终点");
                    }else{
                        // If context is not an Activity in this branch, no navigation starts.
                        if(context instanceof Activity){
                            startNavigate((Activity) context, latStart, lngStart, dLng, dLat);
                        }
                    }
                }
            });
        }
    }

    private static void doNavigate(final String type, final Context context, final double dLng, final double dLat) {
        // onLocationFailed is empty, so a failed fix opens no map and tells the caller nothing.
        getLocation(new OnLocationListener() {
            @Override
            public void onLocationSuccess(LocationBean bean) {
                Double latStart = TypeConvert.toDouble(bean.getLatitude());
                Double lngStart = TypeConvert.toDouble(bean.getLongitude());

                if("gd".equals(type)){
                    openGaoDeMap(context, latStart, lngStart, dLat, dLng, "终点");
                }else if("bd".equals(type)){
                    // Both ends are converted, because convertGD2BD treats its input as GCJ-02 and
                    // the Baidu app is given BD-09.
                    BDLocationBean bdStart = convertGD2BD(latStart, lngStart);
                    BDLocationBean bdEnd = convertGD2BD(dLat, dLng);
                    openBaiduMap(context, bdStart.getLat(), bdStart.getLng(), "", bdEnd.getLat(), bdEnd.getLng(), "终点");
                }else{
                    if(context instanceof Activity){
                        // The destination goes in as (dLng, dLat) because this overload takes the
                        // end longitude before the end latitude.
                        startNavigate((Activity) context, latStart, lngStart, dLng, dLat);
                    }
                }
            }

            @Override
            public void onLocationFailed(String message) {
            }
        });
    }

    /**
     * Mixed parameter order: the start is latitude then longitude, while the end is longitude then
     * latitude. The extras are keyed by name, so AMapNavActivity gets correct values only if
     * callers follow this order.
     */
    public static void startNavigate(Activity context, double latStart, double lngStart, double lngEnd, double latEnd) {
        Intent tIntent = new Intent();
        tIntent.putExtra("start_lat", latStart);
        tIntent.putExtra("start_lng", lngStart);
        tIntent.putExtra("end_lat", latEnd);
        tIntent.putExtra("end_lng", lngEnd);
        tIntent.setClass(context, AMapNavActivity.class);
        context.startActivity(tIntent);
    }

    /**
     * The wrapper is installed on the Locater singleton before startLocate, so it is in place for
     * the first result. It replaces any listener installed earlier.
     */
    public static void getLocation(final OnLocationListener listener) {
        Locater.getInstance().setLocationListener(new OnLocationListener() {
            @Override
            public void onLocationSuccess(LocationBean bean) {
                // stopLocate runs before forwarding, so only a success ends the locating; a
                // failure is just passed on.
                Locater.getInstance().stopLocate();
                listener.onLocationSuccess(bean);
            }

            @Override
            public void onLocationFailed(String message) {
                listener.onLocationFailed(message);
            }
        });
        Locater.getInstance().startLocate();
    }


    /**
     * Same launch as startNavigate(Activity,...), but every coordinate comes longitude first and
     * any Context is accepted.
     */
    public static void doStartNavigate(Context context, double lngStart, double latStart, double lngEnd, double latEnd) {
        Intent tIntent = new Intent();
        tIntent.putExtra("start_lat", latStart);
        tIntent.putExtra("start_lng", lngStart);
        tIntent.putExtra("end_lat", latEnd);
        tIntent.putExtra("end_lng", lngEnd);
        tIntent.setClass(context, AMapNavActivity.class);
        context.startActivity(tIntent);
    }


    /**
     * The codes appear in the order the package list yields the apps. With neither app installed,
     * the list is empty.
     */
    public static ArrayList<String> getInstalledMaps(Context context) {
        ArrayList<String> list = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                // Once both codes are found nothing more can be added, so the scan stops early.
                if (list.size() == 2) {
                    break;
                }
                String pName = pInfo.get(i).packageName;
                if ("com.autonavi.minimap".equals(pName)) {
                    list.add("gd");
                }
                if ("com.baidu.BaiduMap".equals(pName)) {
                    list.add("bd");
                }
            }
        }
        return list;
    }

    public static void openBaiduMap(Context context, double startLatitude, double startLongitude, String startName, double endLatitude, double endLongitude, String endName ) {
        try {
            // Intent.parseUri turns the intent: URI into an Intent bound to the Baidu app package.
            // City and src are passed as empty strings. Any exception, including a missing app, is
            // printed and swallowed.
            Intent intent = Intent.parseUri(getBaiduMapUri(String.valueOf(startLatitude), String.valueOf(startLongitude), startName, String.valueOf(endLatitude), String.valueOf(endLongitude), endName, "", ""), 0);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getBaiduMapUri(String originLat, String originLng, String originName, String destLat, String destLng, String destName, String city, String src) {
        return String.format("intent://map/direction?" +
                "destination=latlng:%1$s,%2$s|name:%3$s&" +
                "mode=driving&" +
                "region=%4$s&" +
                "src=%5$s#Intent;" +
                "scheme=bdapp;package=com.baidu.BaiduMap;end", destLat, destLng, destName, city, src);
    }

    public static void openGaoDeMap(Context context, double startLatitude, double startLongitude, double endLatitude, double endLongitude, String endName ) {
        try {
            String uri = getGdMapUri("轻桩", String.valueOf(startLatitude), String.valueOf(startLongitude), "我的位置", String.valueOf(endLatitude), String.valueOf(endLongitude), endName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage keeps the VIEW intent from resolving to any other app. If the Gaode app
            // is absent, startActivity throws ActivityNotFoundException, which is caught below.
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getGdMapUri(String sourceApplication, String slat, String slon, String sourceName, String dlat, String dLon, String dName) {
        return String.format("androidamap://navi?" +
                "sourceApplication=%1$s&" +
                "poiname=%2$s&" +
                "lat=%3$s&" +
                "lon=%4$s&" +
                "dev=0", sourceApplication, dName, dlat, dLon);
    }


    // 高德(GCJ-02)坐标转百度(BD-09)坐标，52.35987755982988 = PI * 3000 / 180
    public static BDLocationBean convertGD2BD(double gdLat,double gdLon){

        // x is the longitude and y the latitude. The point is treated as a vector whose length and
        // angle get tiny nudges before a fixed shift.
        double x = gdLon, y = gdLat;
        // The length z changes by at most 0.00002, depending on latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002d * Math.sin(y * 52.35987755982988);
        // The angle theta changes by at most 0.000003 radians, depending on longitude.
        double theta = Math.atan2(y, x) + 0.000003d * Math.cos(x * 52.35987755982988);
        // Worked example for input 0,0: z is 0 and theta is 0.000003. The result is therefore
        // longitude 0.0065 and latitude 0.006.
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        // Latitude goes first, matching this method's (lat, lon) parameter order.
        return new BDLocationBean(bdLat, bdLon);
    }
}
