package com.jalrodex.yunkuaichong.bean;

/**
 * A located position (GCJ-02, as strings) with its address parts. Handed to the H5 by
 * getLocation on the same handler that gets failures, so code and message come from JsMsgBean.
 */
public class LocationBean extends JsMsgBean {
    /**
     * Coordinates are strings, so the H5 receives them as JSON strings, not numbers.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String province;
    private String city;
    private String district;
    private String adCode;

    /**
     * Only the coordinates have getters; the address parts are set here and not read back in Java.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
