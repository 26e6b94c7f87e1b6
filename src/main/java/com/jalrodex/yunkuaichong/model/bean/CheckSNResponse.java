package com.jalrodex.yunkuaichong.model.bean;

import com.jalrodex.yunkuaichong.network.http.BaseBean;

/**
 * Answer of getGunNoByGunName: the gun number of the pile whose SN was entered; null when the
 * body has none.
 */
public class CheckSNResponse extends BaseBean {
    /**
     * Gson fills this from the body key gunNo, so the field name must match that key; no setter is
     * needed.
     */
    private String gunNo;

    public String getGunNo() {
        return gunNo;
    }
}
