/*
 * Singleton wrapper around EasyPermissions for location, camera and storage. The has* methods only
 * check and never prompt. The request* methods store the caller's listener in one shared slot,
 * then ask EasyPermissions to prompt with a fixed request code. Because the slot holds a single
 * listener, a new request replaces one still waiting, and getListener returns whichever was stored
 * last.
 */
package com.jalrodex.yunkuaichong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionsHelper {
    /**
     * Request codes passed to EasyPermissions, so a permission result can be matched to the kind
     * of request that caused it.
     */
    public static int REQ_LOCATION = 2900;
    public static int REQ_CAMERA_STORAGE = 2903;
    public static int REQ_CAMERA = 2901;
    public static int REQ_STORAGE = 2902;

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static PermissionsHelper instance = new PermissionsHelper();
    public static PermissionsHelper getInstance(){
        return instance;
    }
    /**
     * Written by every request* method and never cleared in this class.
     */
    private PermissionsRequestListener listener;
    private PermissionsHelper(){

    }

    public PermissionsRequestListener getListener(){
        return listener;
    }

    public void setListener(PermissionsRequestListener listener){
        this.listener = listener;
    }

    public boolean hasLocationPermission(Context context){
        // Fine and coarse location are passed together in one call.
        if(EasyPermissions.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})){
            return true;
        }

        return false;
    }
    public void requestLocationPermission(FragmentActivity activity, PermissionsRequestListener listener){
        // The listener is stored before the request starts, so it is in place when the answer
        // comes back.
        this.setListener(listener);
        // The rationale text is empty for location; this method takes a FragmentActivity, unlike
        // the camera and storage requests.
        EasyPermissions.requestPermissions(activity, "", REQ_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    public boolean hasCameraPermission(Context context){
        if(EasyPermissions.hasPermissions(context, new String[]{Manifest.permission.CAMERA})){
            return true;
        }

        return false;
    }
    public void requestCameraPermission(Activity activity, PermissionsRequestListener listener){
        this.setListener(listener);
        // The string is the rationale text handed to EasyPermissions with this request.
        EasyPermissions.requestPermissions(activity, "轻桩需要获取您的相机权限", REQ_CAMERA, new String[]{Manifest.permission.CAMERA});
    }

    public boolean hasStoragePermission(Context context){
        if(EasyPermissions.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})){
            return true;
        }

        return false;
    }

    public void requestStoragePermission(Activity activity, PermissionsRequestListener listener){
        this.setListener(listener);
        EasyPermissions.requestPermissions(activity, "轻桩需要获取您的存储权限", REQ_CAMERA_STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }
}
