/*
 * Response model whose JSON "body" array is read into a list of StationInfo, exposed only through
 * a getter.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.google.gson.annotations.SerializedName;
import com.jalrodex.yunkuaichong.bean.StationInfo;
import com.jalrodex.yunkuaichong.network.http.BaseBean;

import java.util.List;

public class RoutePlanStationsResponse extends BaseBean {
    /**
     * No setter exists, so the list stays null if "body" is absent.
     */
    @SerializedName("body")
    private List<StationInfo> stations;


    public List<StationInfo> getStations() {
        return stations;
    }
}
