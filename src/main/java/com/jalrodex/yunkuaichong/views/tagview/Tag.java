package com.jalrodex.yunkuaichong.views.tagview;

import android.graphics.Color;

/**
 * One chip of a TagView. The fields are read when the tag is added: colours as ARGB, radius in px,
 * tagTextSize in sp, layoutBorderSize in dp.
 */
public class Tag {
    public String text;
    public int tagTextColor = Color.DKGRAY;
    public int layoutColor = Color.WHITE;
    public int layoutColorPress = Color.LTGRAY;
    public int layoutBorderColor = Color.GRAY;
    /**
     * 0 gives square corners; the value is passed to the shape as pixels, not dp.
     */
    public float radius = 0;
    /**
     * The text size is applied in sp units.
     */
    public float tagTextSize = 12;
    public float layoutBorderSize = 1;
    public boolean isDeletable = false;

    public Tag(String text) {
        this.text = text;
    }
}
