/*
 * Data holder for one charging station's details: charger counts, prices and discount tags,
 * location, parking fee, picture and name. Every value except favourable is text or a list, and
 * the getters and setters pass them through unchanged.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.jalrodex.yunkuaichong.bean.TagInfo;
import com.jalrodex.yunkuaichong.network.http.BaseBean;

import java.util.List;

public class StationDetailResponse extends BaseBean {
    private String stationId;       //电站id
    /**
     * The counts are Strings, so any arithmetic on them needs parsing first, which fails on empty
     * or non-numeric text.
     */
    private String interIdleNum;    //可用直流充电桩数量
    private String interSum;        //直流充电桩总数
    private String directSum;       //交流充电桩总数
    private String directIdleNum;       //可用交流充电桩数量
    /**
     * The only primitive field, so an absent key leaves it false instead of null.
     */
    private boolean favourable;         //是否优惠
    /**
     * Prices stay as text; this class computes no difference between the normal and discounted
     * price.
     */
    private String normalPrice;         //充电优惠前的价格
    private String discountPrice;       //优惠后的价格
    /**
     * Null when the response omits the key, so check before iterating.
     */
    private List<TagInfo> label;        //电站优惠信息标签
    private String distance;        //距离
    /**
     * Coordinates arrive as Strings and must be parsed to numbers before any numeric use.
     */
    private String longitude;       //经度
    private String latitude;        //纬度
    private String stationParingFee;    //停车费
    private String picUrl;          //电站图片
    private String stationName;     //电站名


    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getInterIdleNum() {
        return interIdleNum;
    }

    public void setInterIdleNum(String interIdleNum) {
        this.interIdleNum = interIdleNum;
    }

    public String getDirectSum() {
        return directSum;
    }

    public void setDirectSum(String directSum) {
        this.directSum = directSum;
    }

    public String getDirectIdleNum() {
        return directIdleNum;
    }

    public void setDirectIdleNum(String directIdleNum) {
        this.directIdleNum = directIdleNum;
    }

    public boolean isFavourable() {
        return favourable;
    }

    public void setFavourable(boolean favourable) {
        this.favourable = favourable;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's state.
     */
    public List<TagInfo> getLabel() {
        return label;
    }

    public void setLabel(List<TagInfo> label) {
        this.label = label;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStationParingFee() {
        return stationParingFee;
    }

    public void setStationParingFee(String stationParingFee) {
        this.stationParingFee = stationParingFee;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Getter and setter for interSum, placed apart from the other count accessors.
     */
    public String getInterSum() {
        return interSum;
    }

    public void setInterSum(String interSum) {
        this.interSum = interSum;
    }
}
