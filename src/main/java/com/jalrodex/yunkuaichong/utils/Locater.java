/*
 * Wraps one AMap location client for the whole app, reached through getInstance(). On first use
 * the client is built with the application context and set to battery-saving mode with address
 * lookup. Each fix or error becomes a LocationBean or a failure string, passed to whichever
 * OnLocationListener is set at that moment. If the client cannot be created, start, stop and
 * callbacks do nothing.
 */
package com.jalrodex.yunkuaichong.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.jalrodex.yunkuaichong.bean.LocationBean;
import com.jalrodex.yunkuaichong.common.YkcApp;

/**
 * 高德地图定位
 *
 */

public class Locater {
    /**
     * HTTP timeout in milliseconds used by setOption; setTimeout changes it.
     */
    private int mTimeout = 2000;
    private AMapLocationClient mLocationClient;
    private OnLocationListener mLocationListener;


    /**
     * Private, so the only instance comes from LocaterInstance. A construction failure leaves
     * mLocationClient null.
     */
    private Locater() {
        try {
            mLocationClient = new AMapLocationClient(YkcApp.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLocationClient != null) {
            setOption();
            mLocationClient.setLocationListener(aMapLocation -> {
                // Results that arrive while no listener is set are dropped.
                if (aMapLocation == null)
                    return;
                if (mLocationListener != null) {
                    // A missing location permission is reported as "no-permission", any other error by
                    // its code.
                    if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        mLocationListener.onLocationFailed("no-permission");
                        return;
                    }
                    if (aMapLocation.getErrorCode() != 0) {
                        mLocationListener.onLocationFailed("" + aMapLocation.getErrorCode());
                        return;
                    }
                    LocationBean locationBean = new LocationBean();
                    // Coordinates are passed on as decimal strings built from the doubles.
                    locationBean.setLatitude("" + aMapLocation.getLatitude());
                    locationBean.setLongitude("" + aMapLocation.getLongitude());
                    locationBean.setAddress(aMapLocation.getAddress());
                    locationBean.setProvince(aMapLocation.getProvince());
                    locationBean.setCity(aMapLocation.getCity());
                    locationBean.setDistrict(aMapLocation.getDistrict());
                    locationBean.setAdCode(aMapLocation.getAdCode());
                    mLocationListener.onLocationSuccess(locationBean);
                }
            });
        }

    }

    /**
     * The holder class is initialised on the first call, so the client is created then, once,
     * under the JVM's class-initialisation lock.
     */
    public static Locater getInstance() {
        return LocaterInstance.INSTANCE;
    }


    /**
     * 启动定位
     */
    public void startLocate() {

        if (mLocationClient != null) {
            // Stopping first makes each call restart location from the beginning.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    private void setOption() {
        AMapLocationClientOption option=new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setNeedAddress(true);
        option.setHttpTimeOut(mTimeout);
        mLocationClient.setLocationOption(option);
    }

    /**
     * 关闭定位
     */
    public void stopLocate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }


    /**
     * Replaces any earlier listener; null makes later results be ignored.
     */
    public void setLocationListener(OnLocationListener mLocationListener) {
        this.mLocationListener = mLocationListener;
    }

    public void setTimeout(int timeout) {
        // Takes seconds, and 0 falls back to 2 seconds; e.g. 5 becomes 5000 ms. The options are
        // then rebuilt and reapplied to the client.
        if (timeout == 0) {
            timeout = 2;
        }
        mTimeout = timeout * 1000;
        setOption();
    }

    private static class LocaterInstance {
        private static Locater INSTANCE = new Locater();
    }
}
