package com.jalrodex.yunkuaichong.bean;

/**
 * A charging station near a planned route. Equal by stationId, so a pass-by station still
 * matches after the station list is reloaded with fresh objects.
 */
public class StationInfo {
    private String stationId;
    private String latitude;
    private String longitude;
    private String gunCount;    // 空闲充电枪数量

    public String getStationId() {
        return stationId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGunCount() {
        return gunCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StationInfo)) {
            return false;
        }
        StationInfo other = (StationInfo) o;
        // Only stationId is compared; two stations with null ids are equal to each other.
        return stationId == null ? other.stationId == null : stationId.equals(other.stationId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, with 0 for null, so hash-based sets find a
        // reloaded station.
        return stationId != null ? stationId.hashCode() : 0;
    }
}
