package com.jalrodex.yunkuaichong.activities.routeplan;

/**
 * One route option in the result list: its title ("速度最快", "方案一"...), duration in seconds
 * and distance in metres.
 */
public class BriefDriverPath {
    private String title;
    private int duration;
    private int distance;

    /**
     * Example: ("速度最快", 1800, 12500) is a 30-minute, 12.5-kilometre route.
     */
    public BriefDriverPath(String title, int duration, int distance) {
        this.title = title;
        this.duration = duration;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }
}
