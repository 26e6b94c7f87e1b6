/*
 * Checks and requests Android runtime permissions against MainActivity, obtained from YkcApp. When
 * the system will no longer show a prompt, a dialog sends the user to the app's settings page
 * instead. State is shared through PreferencesUtil: one boolean per permission name records that a
 * request was made, and one timestamp per prefName throttles location checks to once every two
 * days. Requests are asynchronous, so methods return a code at once and the grant arrives later
 * through the activity's permission callback with codes 8008, 1202 or 1203. Below Android 6.0 the
 * check methods report granted.
 */
package com.jalrodex.yunkuaichong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.common.YkcApp;

public class PermissionUtil {
    /**
     * 检查必要权限
     * @param activity Activity
     */
    public static boolean checkAllPermissions(Activity activity) {
        // Both location permissions are requested together whenever either one is missing.
        String[] permissions = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        };

        boolean hasAll = true;

        for(String p : permissions) {
            // Every entry is checked, and any single missing permission makes the result false.
            if(ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                hasAll = false;
            }
        }

        if(!hasAll) {
            // false is returned at once. The user's answer arrives later in the activity's
            // permission-result callback under request code 8008.
            ActivityCompat.requestPermissions(activity, permissions, 8008);
        }

        return hasAll;
    }

    /**
     * Unlike checkAllPermissions, either coarse or fine alone counts, and nothing is requested.
     */
    public static boolean hasLocationPermission(){
        MainActivity mainActivity = YkcApp.getInstance().getMainActivity();

        boolean hasCoarseLocation = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasFineLocation = ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED;
        if(hasCoarseLocation||hasFineLocation){
            return true;
        }

        return false;
    }

    public static boolean hasCameraPermission(){
        MainActivity mainActivity = YkcApp.getInstance().getMainActivity();
        if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // Returning false means a prompt was just launched, not that the user refused. 1202 is
        // also the code checkPermission uses.
        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, 1202);
        return false;
    }

    /**
     * Returns the raw checkSelfPermission value: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     * It is read before any prompt, so a call that launches a request still returns -1.
     */
    public static int checkPermission(final String permission, String prompt){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            final Activity activity = YkcApp.getInstance().getMainActivity();
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if(result==PackageManager.PERMISSION_DENIED){
                // A false rationale after an earlier request means "don't ask again", so the user is
                // sent to the app settings instead of a prompt that would not show.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                        && PreferencesUtil.readBoolean(activity, permission, false)){
                    // OK opens this app's system settings page so the user can grant the
                    // permission there; Cancel does nothing.
                    DialogUtil.showTipDlg(activity, prompt, new OnDialogListener() {
                        @Override
                        public void onOkClick(View v) {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    });
                }else{
                    // The flag is saved before the first request so that a later refusal can be
                    // told apart from never having asked.
                    PreferencesUtil.saveBoolean(activity, permission, true);
                    ActivityCompat.requestPermissions(activity, new String[]{permission},  1202);
                }
            }

            return result;
        }

        return PackageManager.PERMISSION_GRANTED; //6.0以下版本无运行时权限
    }

    /**
     * 检查并提示未获得的权限
     * @param permissions
     * @param prompt
     * @param ignoreCheckPeriod 是否忽略检查时间段，true：忽略，直接检查；false:若刚检查过不重复检查
     * @return
     * -1: 弹窗授权面框，或提示跳转到设置界面进行授权
     * 0: 具有完全权限
     * -3: 弹窗过于频繁，尚未命中
     */
    public static int checkPermissions(final String[] permissions, String prompt, boolean ignoreCheckPeriod, String prefName){
        // 0 means everything is granted, -1 means a prompt or settings dialog was shown, and -3
        // means the call was throttled. -2 is only an internal marker and is reported as -1.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            final Activity activity = YkcApp.getInstance().getMainActivity();

            int result = PackageManager.PERMISSION_GRANTED;

            for(String permission : permissions){
                // Every permission is checked without stopping, so result becomes DENIED if any
                // one is denied.
                if(ContextCompat.checkSelfPermission(activity, permission)==PackageManager.PERMISSION_DENIED){
                    result = PackageManager.PERMISSION_DENIED;
                }
            }

            if(result==PackageManager.PERMISSION_GRANTED){
                return 0;  //已经获得授权权限
            }

            int retCode = -100;
            // Only the first denied permission decides retCode: -2 if it was asked before and the
            // system will not prompt again, -1 otherwise.
            for(String permission : permissions){
                if(ContextCompat.checkSelfPermission(activity, permission)==PackageManager.PERMISSION_DENIED){
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                            && PreferencesUtil.readBoolean(activity, permission, false)){
                        retCode = -2;
                    }else{
                        retCode =-1;
                    }
                    break;
                }
            }

            // With ignoreCheckPeriod true, the window is skipped and the timestamp is neither read
            // nor written.
            if(!ignoreCheckPeriod){
                //在2天内已检查过的，不再检查，优先弹窗，若出现弹窗“不再提醒”，则跳到设置界面
                Long prevCheckTime = PreferencesUtil.readLong(activity, prefName, 0l);
                Long now = System.currentTimeMillis();
                // 172800000 ms is 2 × 24 × 3600 × 1000, i.e. two days. A check one day earlier
                // gives 86400000, which is less, so the call returns -3. A missing key reads as 0,
                // so the first call always passes.
                if(now - prevCheckTime < 172800000L){
                    return -3;
                }

                // The time is saved before either prompt, so every prompt opens a new two-day
                // window whatever the user answers.
                PreferencesUtil.saveLong(activity, prefName, now);
            }

            if(retCode==-1){
                for(String permission : permissions){
                    // Each permission in the group is marked as asked, which feeds the -2 test on
                    // later calls.
                    PreferencesUtil.saveBoolean(activity, permission, true);
                }
                // Request code 1203 is shared with hasStorgePermission.
                ActivityCompat.requestPermissions(activity, permissions,  1203);
                return -1;
            }else if(retCode==-2){
                DialogUtil.showTipDlg(activity, prompt, new OnDialogListener() {
                    @Override
                    public void onOkClick(View v) {
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(View v) {

                    }
                });

                return -1;
            }else{
                // Reached only when the second scan finds no denied permission, which leaves
                // retCode at -100.
                return 0;
            }
        }

        return 0; //6.0以下版本无运行时权限
    }

    public static int checkCameraPermission(String prompt){
        // Returns checkPermission's PackageManager code (0 or -1), not the 0/-1/-3 codes of
        // checkLocationPermission.
        return checkPermission(Manifest.permission.CAMERA, prompt);
    }

    public static int checkStoragePermission(String prompt){
        return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, prompt);
    }

    public static int checkLocationPermission(String prompt, boolean ignoreCheckPeriod){
        // "location_check_permission" is the PreferencesUtil key that holds this group's last
        // check time.
        return checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},prompt, ignoreCheckPeriod, "location_check_permission");
    }

    public static int checkLocationPermission(String prompt){
        // Defaults to the throttled path, so a second call within two days returns -3 unless
        // everything is already granted.
        return checkLocationPermission(prompt, false);
    }

    public static boolean hasStorgePermission(){
        MainActivity mainActivity = YkcApp.getInstance().getMainActivity();
        if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // As with hasCameraPermission, false means a request was just launched; the answer comes
        // back under code 1203.
        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1203);
        return false;
    }
}
