/*
 * Stand-in for the AMap SDK class com.amap.api.navi.AMapNaviView (the AMap navigation renderer
 * cannot run here). An empty FrameLayout usable from a layout; its lifecycle calls have nothing to
 * draw or release.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
