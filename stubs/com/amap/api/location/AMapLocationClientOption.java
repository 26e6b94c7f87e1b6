/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClientOption (the AMap
 * location service cannot run here). The settings of a location client. The stand-in client
 * always reads every provider of the host, so the mode changes nothing; it asks the host's
 * Geocoder for the address only when an address is needed; there is no network request for the
 * timeout to limit.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        // The mode is ignored in this stub; the AMap SDK locates by it.
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Timeout of a network request in milliseconds. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    public enum AMapLocationMode {
        /** Locate without the GPS device. */
        Battery_Saving
    }
}
