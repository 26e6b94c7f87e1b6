/*
 * Stand-in for the AMap SDK class com.amap.api.navi.model.AMapNaviPath (the AMap navigation engine
 * cannot run here). A route computed by the stand-in AMapNavi: its steps, total length (metres)
 * and travel time (seconds).
 */
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<AMapNaviStep> steps, int allLength, int allTime) {
        this.steps = Collections.unmodifiableList(steps);
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    /** Length in metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Travel time in seconds. */
    public int getAllTime() {
        return allTime;
    }
}
