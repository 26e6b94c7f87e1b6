/*
 * Holds the extra data attached to a charging-station map marker: the station's index and whether
 * the station is a pass-by point. Both values are mutable through setters.
 */
package com.jalrodex.yunkuaichong.activities.routeplan;

/**
 * 充电站地图标记的附加信息
 * <p>
 * - 充电站索引
 * - 是否是途径点
 */

public class StationMarkerInfo {

    /* 充电站索引 */
    private int stationIndex;
    /* 是否是途径点 */
    private boolean isPassBy;

    /**
     * With this constructor isPassBy stays false, the Java default.
     */
    public StationMarkerInfo(int stationIndex) {
        this.stationIndex = stationIndex;
    }

    public StationMarkerInfo(int stationIndex, boolean isPassBy) {
        this.stationIndex = stationIndex;
        this.isPassBy = isPassBy;
    }

    public int getStationIndex() {
        return stationIndex;
    }

    public void setStationIndex(int stationIndex) {
        this.stationIndex = stationIndex;
    }

    public boolean isPassBy() {
        return isPassBy;
    }

    public void setPassBy(boolean passBy) {
        isPassBy = passBy;
    }

    @Override
    public String toString() {
        return "StationMarkerInfo{" +
                "stationIndex=" + stationIndex +
                ", isPassBy=" + isPassBy +
                '}';
    }
}
