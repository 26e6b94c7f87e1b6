/*
 * Stand-in for the AMap SDK class com.amap.api.navi.model.AMapLaneInfo (the AMap navigation engine cannot
 * run here). An empty shell: it only appears in AMapNaviListener signatures, and the stand-in
 * engine never reports one.
 */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
