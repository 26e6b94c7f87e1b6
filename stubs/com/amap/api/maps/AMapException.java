/*
 * Stand-in for the AMap SDK class com.amap.api.maps.AMapException (the AMap map and navigation
 * engines cannot run here). Thrown by the stand-in AMapNavi.getInstance when it cannot be created.
 */
package com.amap.api.maps;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
