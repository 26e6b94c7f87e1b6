/*
 * Response model that holds a list of Advertisting items, read from the JSON "body" key on top of
 * whatever BaseBean carries.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.google.gson.annotations.SerializedName;
import com.jalrodex.yunkuaichong.bean.Advertisting;
import com.jalrodex.yunkuaichong.network.http.BaseBean;

import java.util.List;

public class AdvertisingResponse extends BaseBean {

    /**
     * Gson fills this from the key "body", not from "advertisings".
     */
    @SerializedName("body")
    private List<Advertisting> advertisings;

    public List<Advertisting> getAdvertisings() {
        return advertisings;
    }

    public void setAdvertisings(List<Advertisting> advertisings) {
        this.advertisings = advertisings;
    }

}
