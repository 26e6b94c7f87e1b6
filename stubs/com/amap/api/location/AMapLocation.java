/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocation (the AMap location service
 * and the GPS device cannot run here). A fix reported by the stand-in AMapLocationClient: the
 * host's last known Location with its address parts (from the host's Geocoder, empty when it gives
 * none), or, with a non-zero error code, no position.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** A position was found. */
    public static final int LOCATION_SUCCESS = 0;
    /** No provider of the host knows a position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** The app may not use the location (neither fine nor coarse location permission). */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";

    /** A successful fix at the position of location. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix with the given error code. */
    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The administrative area code; the host's Geocoder has none, so it stays empty. */
    public String getAdCode() {
        return adCode;
    }

    void setAddressParts(String address, String province, String city, String district) {
        this.address = nonNull(address);
        this.province = nonNull(province);
        this.city = nonNull(city);
        this.district = nonNull(district);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
