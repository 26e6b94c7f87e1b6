/*
 * Stand-in for the AMap SDK class com.amap.api.navi.enums.NaviType (the AMap navigation engine
 * cannot run here). The kinds of navigation AMapNavi.startNavi takes.
 */
package com.amap.api.navi.enums;

public final class NaviType {
    /** Navigation following the device's position. */
    public static final int GPS = 1;

    private NaviType() {
    }
}
