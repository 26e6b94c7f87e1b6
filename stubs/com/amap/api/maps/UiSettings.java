/*
 * Stand-in for the AMap SDK class com.amap.api.maps.UiSettings (the AMap map renderer cannot run
 * here). Keeps the settings of the map's own controls; nothing is drawn.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
