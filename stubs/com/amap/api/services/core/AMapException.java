/*
 * Stand-in for the AMap SDK class com.amap.api.services.core.AMapException (the AMap search
 * servers cannot be reached here). The error of a search request, with its code; also holds the
 * result codes the stand-in PoiSearch reports.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The request succeeded. */
    public static final int CODE_SUCCESS = 1000;
    /** The request was invalid (no context, no query or no keyword). */
    public static final int CODE_INVALID_PARAMETER = 1901;
    /** The place service could not be reached or failed (no Geocoder, or it threw). */
    public static final int CODE_SERVICE_FAILURE = 1804;

    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
