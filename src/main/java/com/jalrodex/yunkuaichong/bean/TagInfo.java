package com.jalrodex.yunkuaichong.bean;

/**
 * One discount label of a station.
 */
public class TagInfo {
    private String labelName;

    public String getLabelName() {
        return labelName;
    }
}
