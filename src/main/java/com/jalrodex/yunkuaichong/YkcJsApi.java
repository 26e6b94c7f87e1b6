/*
 * Bridges JavaScript in the app's web view to native features. Each @JavascriptInterface method
 * takes the page's argument as an Object, reads its toString() (split on "," or ",==", or parsed
 * as JSON) and acts through the MainActivity held by YkcApp. Asynchronous methods receive a
 * CompletionHandler and answer through it, mostly via returnErrMsg and returnOkMsg, which wrap a
 * message in a Gson-serialised JsMsgBean. Permission-gated calls either act at once or defer the
 * same work to a PermissionsRequestListener callback. Several calls first register a result
 * listener on a shared object (Locater, UIScan's static field, GlobalShareListener) and only then
 * start the work, so the callback is in place before any result arrives.
 */
package com.jalrodex.yunkuaichong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.activities.WebPageActivity;
import com.jalrodex.yunkuaichong.activities.routeplan.DriveRouteActivity;
import com.jalrodex.yunkuaichong.bean.DeviceBean;
import com.jalrodex.yunkuaichong.bean.ItemBean;
import com.jalrodex.yunkuaichong.bean.JsMsgBean;
import com.jalrodex.yunkuaichong.bean.LocationBean;
import com.jalrodex.yunkuaichong.bean.NavTypesBean;
import com.jalrodex.yunkuaichong.bean.PicBase64DataBean;
import com.jalrodex.yunkuaichong.bean.ScanResultBean;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.network.upgrade.DownloadManagerUtil;
import com.jalrodex.yunkuaichong.pay.PayHelper;
import com.jalrodex.yunkuaichong.statistics.CustomEvent;
import com.jalrodex.yunkuaichong.tools.filecache.FileCache;
import com.jalrodex.yunkuaichong.tools.picture.PictureResultListener;
import com.jalrodex.yunkuaichong.tools.scan.ScanResultListener;
import com.jalrodex.yunkuaichong.tools.scan.UIScan;
import com.jalrodex.yunkuaichong.utils.DialogUtil;
import com.jalrodex.yunkuaichong.utils.Locater;
import com.jalrodex.yunkuaichong.utils.NavUtil;
import com.jalrodex.yunkuaichong.utils.OnDialogListener;
import com.jalrodex.yunkuaichong.utils.OnLocationListener;
import com.jalrodex.yunkuaichong.utils.PermissionsHelper;
import com.jalrodex.yunkuaichong.utils.PermissionsRequestListener;
import com.jalrodex.yunkuaichong.utils.PreferencesH5Util;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.utils.TypeConvert;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.utils.encrypt.aes.AESKeys;
import com.jalrodex.yunkuaichong.utils.encrypt.aes.AESUtils;
import com.jalrodex.yunkuaichong.utils.share.GlobalShareListener;
import com.jalrodex.yunkuaichong.utils.share.QQShareUtil;
import com.jalrodex.yunkuaichong.utils.share.ShareListener;
import com.umeng.analytics.MobclickAgent;
import com.yunkuaichong.jni.YkcNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 本地交互类，js调用本地的交互类
 */
public class YkcJsApi {

    /**
     * Created lazily in jumpToUpgrade, bound to the main activity present at that moment, and
     * reused by later upgrade calls.
     */
    private DownloadManagerUtil downloadManagerUtil;
    /**
     * Id of the upgrade download started from here; 0 means none is tracked, which jumpToUpgrade
     * checks before cancelling the previous task.
     */
    private long downLoadId = 0L;

    /**
     * Needs at least five comma-separated fields and passes indexes 2, 4 and 3 to share in that
     * order, so "a,b,T,C,U" calls share("T", "U", "C"). Fields 0 and 1 are not read, and a shorter
     * message is ignored without any reply.
     */
    @JavascriptInterface
    public void shareX(Object msg) {
        String[] sp = msg.toString().split("\\,");
        Log.d("1111", "shareX: " + sp);
        if (sp.length < 5) {
            return;
        }

        if (YkcApp.getInstance().getMainActivity() != null) {
            YkcApp.getInstance().getMainActivity().share(sp[2], sp[4], sp[3]);
        }
    }

    /**
     * H5告诉原生更新标题
     */
    @JavascriptInterface
    public void updateTitle(Object msg) {
        // Fields are positional: "Home,Sub,#ffffff" gives title "Home", subtitle "Sub" and colour
        // "#ffffff". A comma inside the title moves every later value along one slot, and any
        // fields after the third are ignored.
        String[] sp = msg.toString().split(",");
        if (sp.length < 3) {
            return;
        }
        String title = sp[0];
        String subtitle = sp[1];
        String bgcolor = sp[2];

        if (YkcApp.getInstance().getMainActivity() != null) {
            YkcApp.getInstance().getMainActivity().setTitle(title, subtitle, bgcolor);
        }
    }

    /**
     * 加载本地h5页面
     */
    @JavascriptInterface
    public void loadH5Local(Object msg) {
        // Only stores the raw string under "load_h5_local"; nothing in this method reloads or
        // changes the current page.
        PreferencesUtil.saveString(YkcApp.getInstance().getApplicationContext(), "load_h5_local", msg.toString());
    }

    /**
     * 设置状态栏文字为深色或浅色
     */
    @JavascriptInterface
    public void setStatusBar(Object msg) {
        String v = msg.toString();
        // Only the exact string "dark" selects dark status-bar text. Any other value, including
        // "Dark", selects light text.
        YkcApp.getInstance().getMainActivity().setStatusDark("dark".equals(v));
    }

    /**
     * 检测是否有新的apk更新
     */
    @JavascriptInterface
    public void checkUpgrade(Object msg) {
        if (YkcApp.getInstance().getMainActivity() != null) {
            YkcApp.getInstance().getMainActivity().checkUpgrade();
        }
    }

    /**
     * 显示进度条
     */
    @JavascriptInterface
    public void showProgress(Object msg) {
        String v = msg.toString();
        if (YkcApp.getInstance().getMainActivity() != null) {
            // Only the string "1" passes true; every other value passes false.
            YkcApp.getInstance().getMainActivity().showProgress("1".equals(v));
        }
    }

    @JavascriptInterface
    public void getDeviceInfo(Object msg, CompletionHandler handler) {
        // Returns synchronously through the handler. Note that the versionCode field carries the
        // Android release string (Build.VERSION.RELEASE), not the app's own version.
        Context ctx = YkcApp.getInstance().getApplicationContext();
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceNo(Utils.getDeviceNo(ctx));
        deviceBean.setVersionCode(Build.VERSION.RELEASE);
        deviceBean.setTerminalBrand(Build.BRAND);
        deviceBean.setTerminalModel(Build.MODEL);
        String json = new Gson().toJson(deviceBean);
        handler.complete(json);
    }

    /**
     * 设置定位超时时间
     */
    @JavascriptInterface
    public void setLocationTimeout(Object msg) {
        // At least two comma fields are required even though only the first is read. For example
        // "8000,x" sets a timeout of 8000, while "8000" on its own is ignored without a reply.
        String[] sp = msg.toString().split(",");
        if (sp.length < 2) {
            return;
        }
        // 超时时间
        int timeout = TypeConvert.toInt(sp[0]);

        Locater.getInstance().setTimeout(timeout);
    }

    /**
     * msg is compared as an Object, so only a String argument equal to "bd" is rejected. Any other
     * value starts the permission check, and on denial the helper's own reason string is forwarded
     * to the page.
     */
    @JavascriptInterface
    public void getLocation(Object msg, CompletionHandler handler) {
        // 不支持bd坐标系的定位
        if ("bd".equals(msg)) {
            returnErrMsg(handler, Utils.getString(R.string.not_support_location_type));
        } else {
            MainActivity ac = YkcApp.getInstance().getMainActivity();
            if (PermissionsHelper.getInstance().hasLocationPermission(ac)) { // 已经存在定位权限，直接定位
                doGetLocation(handler);
            } else {
                PermissionsHelper.getInstance().requestLocationPermission(ac, new PermissionsRequestListener() {
                    @Override
                    public void onGot() {
                        doGetLocation(handler);
                    }

                    @Override
                    public void onGotFailed(String msg) {
                        returnErrMsg(handler, msg);
                    }
                });
            }
        }
    }

    /**
     * 执行定位操作
     */
    private void doGetLocation(CompletionHandler handler) {
        // The listener is registered before startLocate so that an immediate fix is not missed. On
        // success, locating is stopped so the handler receives a single fix as JSON; the failure
        // path forwards the reason and does not call stopLocate.
        Locater.getInstance().setLocationListener(new OnLocationListener() {
            @Override
            public void onLocationSuccess(LocationBean bean) {
                // 停止定位
                Locater.getInstance().stopLocate();

                String json = new Gson().toJson(bean);
                handler.complete(json);
            }

            @Override
            public void onLocationFailed(String reason) {
                returnErrMsg(handler, reason);
            }


        });

        // 开始定位操作
        Locater.getInstance().startLocate();
    }

    /**
     * 判断有没有定位权限的操作
     */
    @JavascriptInterface
    public void checkLocationPermission(Object msg, CompletionHandler handler) {
        // Only reports the current state and never prompts the user. Use getLocation to trigger
        // the permission request.
        MainActivity ac = YkcApp.getInstance().getMainActivity();
        if (PermissionsHelper.getInstance().hasLocationPermission(ac)) { // 已经存在定位权限
            returnOkMsg(handler, "has-location-permission");
        } else {
            returnErrMsg(handler, "no-permission");
        }
    }

    /**
     * 提示用户跳转系统设置开启权限
     */
    private void showRejectPermissionDlg(String msg) {
        // The OK button opens this app's page in system settings, addressed by a "package:" URI
        // built from the activity's package name. The cancel button just closes the dialog.
        final Activity activity = YkcApp.getInstance().getMainActivity();
        DialogUtil.showTipDlg(activity, msg, new OnDialogListener() {
            @Override
            public void onOkClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }

            @Override
            public void onCancelClick(View v) {
            }
        });
    }

    @JavascriptInterface
    public void getNavTypes(Object msg, CompletionHandler handler) {
        // Serialises the installed map-app codes as NavTypesBean JSON; an empty list is still
        // returned as a normal, successful result.
        ArrayList<String> tmp = NavUtil.getInstalledMaps(YkcApp.getInstance().getApplicationContext());
        String json = new Gson().toJson(new NavTypesBean(tmp));
        handler.complete(json);
    }

    /**
     * 导航的方法
     */
    @JavascriptInterface
    public void navigator(Object msg, CompletionHandler handler) {
        // Expects "type,lat,lon", for example "gd,31.2,121.4". That example gives lat 31.2 and lon
        // 121.4, which are passed to startNavigate in the opposite order, as (…, 121.4, 31.2).
        String[] sp = msg.toString().split(",");
        if (sp.length < 3) {
            returnErrMsg(handler, Utils.getString(R.string.params_error));
            return;
        }

        //  导航类型，百度地图 bd ，高德地图 gd
        final String type = sp[0];
        final double lat = TypeConvert.toDouble(sp[1]);
        final double lon = TypeConvert.toDouble(sp[2]);

        MainActivity ac = YkcApp.getInstance().getMainActivity();
        // The "bd" and "gd" types need the matching map app installed, and both "none installed"
        // and "other one installed" give the same error. Every other type skips that check but
        // requires location permission first.
        if ("bd".equals(type) || "gd".equals(type)) {
            // 判断有没有安装对应的地图软件
            ArrayList<String> tmp = NavUtil.getInstalledMaps(YkcApp.getInstance().getApplicationContext());
            if (Utils.isListEmpty(tmp)) { // 没安装则返回错误
                returnErrMsg(handler, Utils.getString(R.string.not_install_nav_soft));
                return;
            }

            if (!tmp.contains(type)) {
                returnErrMsg(handler, Utils.getString(R.string.not_install_nav_soft));
                return;
            }

            NavUtil.startNavigate(type, YkcApp.getInstance().getMainActivity(), lon, lat);

            // "nav success" means navigation was launched, not that the trip finished.
            returnOkMsg(handler, "nav success");
        } else {
            if (PermissionsHelper.getInstance().hasLocationPermission(ac)) { // 已经存在定位权限，直接导航
                NavUtil.startNavigate(type, YkcApp.getInstance().getMainActivity(), lon, lat);

                returnOkMsg(handler, "nav success");
            } else {
                PermissionsHelper.getInstance().requestLocationPermission(ac, new PermissionsRequestListener() {
                    @Override
                    public void onGot() {
                        NavUtil.startNavigate(type, YkcApp.getInstance().getMainActivity(), lon, lat);

                        returnOkMsg(handler, "nav success");
                    }

                    @Override
                    public void onGotFailed(String msg) {
                        returnErrMsg(handler, msg);
                    }
                });
            }


        }
    }

    @JavascriptInterface
    public void scanCode(Object msg, CompletionHandler handler) {
        // The message is ignored; the result arrives later through the listener set in doGoToScan.
        doGoToScan(handler);
    }

    /**
     * 跳转到扫码页面
     */
    private void doGoToScan(CompletionHandler handler) {
        // 扫码结果的监听器
        UIScan.sScanResultListener = new ScanResultListener() {
            @Override
            public void onScanSuccess(String code, boolean userInput) {
                // The result source is "input" when the user typed the code and "scan" when it was
                // read by the camera.
                handler.complete(new Gson().toJson(new ScanResultBean(code, userInput ? "input" : "scan")));
            }

            @Override
            public void onScanFailed(String msg) {
                returnErrMsg(handler, msg);
            }

            @Override
            public void onCustomInput() {
                // Custom input completes with an empty code and source "input", leaving the page
                // to collect the value itself.
                handler.complete(new Gson().toJson(new ScanResultBean("", "input")));
            }
        };

        Activity ac = YkcApp.getInstance().getMainActivity();
        Intent intent = new Intent();
        intent.setClass(ac, UIScan.class);
        ac.startActivity(intent);
    }

    @JavascriptInterface
    public void chooseImage(Object msg, CompletionHandler handler) {
        final MainActivity ac = YkcApp.getInstance().getMainActivity();

        // Without a main activity there is no activity to host the picker, so the call fails
        // immediately with an invalid-page error.
        if (ac == null) {
            returnErrMsg(handler, Utils.getString(R.string.invalid_page));
            return;
        }

        final String type = msg.toString();
        // Only the exact type "camera" needs camera permission; any other type value needs storage
        // permission. On denial the reply is always "no-permission", and the helper's own message
        // is dropped.
        if ("camera".equals(type)) {
            if (PermissionsHelper.getInstance().hasCameraPermission(ac)) {
                doChooseImg(type, ac, handler);
            } else {
                PermissionsHelper.getInstance().requestCameraPermission(ac, new PermissionsRequestListener() {
                    @Override
                    public void onGot() {
                        doChooseImg(type, ac, handler);
                    }

                    @Override
                    public void onGotFailed(String msg) {
                        returnErrMsg(handler, "no-permission");
                    }
                });
            }
        } else {
            if (PermissionsHelper.getInstance().hasStoragePermission(ac)) {
                doChooseImg(type, ac, handler);
            } else {
                PermissionsHelper.getInstance().requestStoragePermission(ac, new PermissionsRequestListener() {
                    @Override
                    public void onGot() {
                        doChooseImg(type, ac, handler);
                    }

                    @Override
                    public void onGotFailed(String msg) {
                        returnErrMsg(handler, "no-permission");
                    }
                });
            }
        }
    }

    /**
     * 执行选择图片操作
     */
    private void doChooseImg(final String type, MainActivity ac, final CompletionHandler handler) {
        // The type string is passed through unchanged to setupPicture. A failure reply joins the
        // localised "get image failed" text with the listener's message, with no separator between
        // them.
        ac.setupPicture(type, new PictureResultListener() {
            @Override
            public void onLoadPicSuccess(String base64) {
                handler.complete(new Gson().toJson(new PicBase64DataBean(base64)));
            }

            @Override
            public void onLoadPicFailed(String msg) {
                returnErrMsg(handler, Utils.getString(R.string.get_image_failed) + msg);
            }
        });
    }

    @JavascriptInterface
    public void callTel(Object msg, CompletionHandler handler) {
        // CALL_PHONE is requested with request code 1204, and the call returns an error straight
        // away without waiting for the user's answer. The page has to call again once permission
        // is granted.
        Activity ac = YkcApp.getInstance().getMainActivity();
        ActivityCompat.checkSelfPermission(ac, android.Manifest.permission.CALL_PHONE);
        if (ActivityCompat.checkSelfPermission(ac, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ac, new String[]{android.Manifest.permission.CALL_PHONE}, 1204);
            returnErrMsg(handler, Utils.getString(R.string.no_call_authority));
            return;
        }

        String phoneNumber = msg.toString();
        // ACTION_CALL dials directly rather than opening the dialler. The message text is appended
        // to "tel:" exactly as received.
        ac.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        returnOkMsg(handler, "");
    }

    @JavascriptInterface
    public void saveItem2Native(Object msg) {
        // Splitting on ",==" lets values contain plain commas: "token,==a,b" stores "a,b" under
        // "token". Any text after a second ",==" is dropped.
        String[] sp = msg.toString().split(",==");
        if (sp.length < 2) {
            return;
        }

        String key = sp[0];
        String value = sp[1];
        PreferencesH5Util.saveString(YkcApp.getInstance().getApplicationContext(), key, value);

        PreferencesH5Util.readString(YkcApp.getInstance().getApplicationContext(), key, "");
    }

    @JavascriptInterface
    public String getNativeItem(Object msg) {
        // Returns synchronously. Preferences are checked first, then FileCache, and an empty
        // string is returned when the key is in neither store or is itself empty.
        String key = msg.toString();
        if (Utils.isStringEmpty(key)) {
            return "";
        }
        Context ctx = YkcApp.getInstance().getApplicationContext();
        // 优先取SharedPreference的值
        if (PreferencesH5Util.containKey(ctx, key)) {
            Log.d("GetToken ", "key " + key);
            return PreferencesH5Util.readString(ctx, key, "");
        }
        // 否则取FileCache的值
        else if (FileCache.isKeyExist(ctx, key)) {
            return FileCache.getValueByKey(ctx, key);
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public boolean setNativeItem(Object msg) {
        if (Utils.isStringEmpty(msg.toString())) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            if (Utils.isStringEmpty(key)) {
                return false;
            }
            Context ctx = YkcApp.getInstance().getApplicationContext();

            // 过长的字符串需要使用FileCache存储
            if (!Utils.isStringEmpty(value) && value.length() > 1024) {
                if (PreferencesH5Util.containKey(ctx, key)) {
                    PreferencesH5Util.removeByKey(ctx, key);
                }

                FileCache.setKeyValue(ctx, key, value);
            } else {
                if (FileCache.isKeyExist(ctx, key)) {
                    FileCache.clearItemByKey(ctx, key);
                }

                PreferencesH5Util.saveString(ctx, key, value);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void clearNativeItem(Object msg) {
        // Removes the key from both stores, because setNativeItem may have put it in either one.
        String key = msg.toString();
        Context ctx = YkcApp.getInstance().getApplicationContext();
        if (PreferencesH5Util.containKey(ctx, key)) {
            PreferencesH5Util.removeByKey(ctx, key);
        }

        if (FileCache.isKeyExist(ctx, key)) {
            FileCache.clearItemByKey(ctx, key);
        }
    }

    @JavascriptInterface
    public void clearAllNativeItems(Object msg) {
        // Also wipes the values written by saveItem2Native and setAesKey-independent H5 items,
        // since they share the same PreferencesH5Util store.
        Context ctx = YkcApp.getInstance().getApplicationContext();
        PreferencesH5Util.clearAll(ctx);
        FileCache.clearAllItems(ctx);
    }

    @JavascriptInterface
    public void readItemFromNative(Object msg, CompletionHandler handler) {
        String key = msg.toString();
        // Reads only preferences, so a value longer than 1024 characters that setNativeItem placed
        // in FileCache comes back here as an empty content field.
        String result = PreferencesH5Util.readString(YkcApp.getInstance().getApplicationContext(), key, "");
        ItemBean tmp = new ItemBean();
        tmp.setContent(result);
        String json = new Gson().toJson(tmp);

        handler.complete(json);
    }

    @JavascriptInterface
    public void deleteItemFromNative(Object msg) {
        String key = msg.toString();
        // Writes an empty string rather than removing the key. The key therefore still exists, and
        // getNativeItem returns "" from preferences without falling back to FileCache.
        PreferencesH5Util.saveString(YkcApp.getInstance().getApplicationContext(), key, "");
    }

    @JavascriptInterface
    public void clearItemsFromNative(Object msg) {
        // Clears preferences only; entries held in FileCache are kept.
        PreferencesH5Util.clearAll(YkcApp.getInstance().getApplicationContext());
    }

    @JavascriptInterface
    public String getAesKey(Object msg) {
        // Returns AESKeys' current key synchronously; the message is ignored.
        return AESKeys.getKey();
    }

    @JavascriptInterface
    public void setAesKey(Object msg) {
        // An empty message leaves the current key unchanged.
        String key = msg.toString();
        if (!Utils.isStringEmpty(key)) {
            AESKeys.setAesKey(key);
        }
    }

    // 自定义事件的埋点，如点进充电页面等统计
    @JavascriptInterface
    public void onStatisticsEvent(Object msg) {
        String json = msg.toString();
        if (Utils.isStringEmpty(json)) {
            return;
        }

        // Gson throws on malformed JSON, and that exception is not caught here. Events whose
        // params map is empty or null are sent by id alone.
        CustomEvent customEvent = new Gson().fromJson(json, CustomEvent.class);
        if (customEvent != null) {
            Context ctx = YkcApp.getInstance().getApplicationContext();
            HashMap<String, Object> map = customEvent.getParams();
            if (map != null && map.size() != 0) {
                MobclickAgent.onEventObject(ctx, customEvent.getId(), map);
            } else {
                MobclickAgent.onEvent(ctx, customEvent.getId());
            }
        }
    }

    @JavascriptInterface
    public void share(Object msg, final CompletionHandler handler) {
        // Layout is "x,qqAppId,title,content,url", and field 0 is not read. With fewer than five
        // fields the method returns without completing the handler, so the page gets no reply.
        String[] sp = msg.toString().split(",");
        if (sp.length < 5) {
            return;
        }

        String qqAppId = sp[1];
        String shareTitle = sp[2];
        String shareContent = sp[3];
        String shareUrl = sp[4];

        QQShareUtil.setQqAppId(qqAppId);
        // The listener is registered before share is started, so share results are routed to this
        // call's handler. A success reply carries a fixed success text.
        GlobalShareListener.setListener(new ShareListener() {
            @Override
            public void onShareSuccess() {
                returnOkMsg(handler, "分享成功");
            }

            @Override
            public void onShareFailed(String msg) {
                returnErrMsg(handler, msg);
            }
        });
        if (YkcApp.getInstance().getMainActivity() != null) {

            YkcApp.getInstance().getMainActivity().share(shareUrl, shareTitle, shareContent);
        }
    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    public void shareMini(Object msg, final CompletionHandler handler) {
        // Same five-field layout as share, except that index 1 is the mini-program id passed to
        // shareMini; no QQ app id is set.
        String[] sp = msg.toString().split(",");
        if (sp.length < 5) {
            return;
        }

        String miniId = sp[1];
        String shareTitle = sp[2];
        String shareContent = sp[3];
        String shareUrl = sp[4];

        GlobalShareListener.setListener(new ShareListener() {
            @Override
            public void onShareSuccess() {
                returnOkMsg(handler, "分享成功");
            }

            @Override
            public void onShareFailed(String msg) {
                returnErrMsg(handler, msg);
            }
        });
        if (YkcApp.getInstance().getMainActivity() != null) {

            YkcApp.getInstance().getMainActivity().shareMini(miniId, shareTitle, shareContent, shareUrl);
        }
    }

    @JavascriptInterface
    public void aliPay(Object msg, final CompletionHandler handler) {
        // The order string is passed to PayHelper exactly as received, and the listener's success
        // flag decides whether the reply is OK or failed.
        String orderInfo = msg.toString();

        PayHelper.instance.doAliPay(YkcApp.getInstance().getMainActivity(), orderInfo, new PayHelper.PayListener() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    returnOkMsg(handler, msg);
                } else {
                    returnErrMsg(handler, msg);
                }
            }
        });
    }

    @JavascriptInterface
    public void aliPayV2(Object msg, final CompletionHandler handler) {
        // The message is AES-decrypted with the key from YkcNative, and the order is taken from
        // its "aliPay" field. If decryption yields nothing usable or the field is missing or
        // empty, no payment starts and the page gets no reply.
        String encryptMsg = msg.toString();
        String decryptMsg = AESUtils.decryptV2(YkcNative.getAesKeyNew(), encryptMsg);
        String orderInfo = getValueFromJsonStr(decryptMsg, "aliPay");

        if (!Utils.isStringEmpty(orderInfo)) {
            PayHelper.instance.doAliPay(YkcApp.getInstance().getMainActivity(), orderInfo, new PayHelper.PayListener() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        returnOkMsg(handler, msg);
                    } else {
                        returnErrMsg(handler, msg);
                    }
                }
            });
        }
    }

    /**
     * Returns null for empty input, for text that is not a JSON object, or when the field is
     * absent. Parse errors are only printed.
     */
    private String getValueFromJsonStr(String json, String field) {
        if (Utils.isStringEmpty(json)) {
            return null;
        }

        String result = null;
        if (!Utils.isStringEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null && jsonObject.has(field)) {
                    result = jsonObject.getString(field);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @JavascriptInterface
    public void aliH5PayV2(Object msg, final CompletionHandler handler) {
        // The Alipay client check runs before decryption, so a missing client is reported even
        // when the payload is bad. The order is read from the "qrCode" field and passed to
        // doAliH5Pay.
        if (!Utils.isAliPayInstalled(YkcApp.getInstance().getMainActivity())) {
            returnErrMsg(handler, "请下载并安装支付宝客户端");
            return;
        }

        String encryptMsg = msg.toString();
        String decryptMsg = AESUtils.decryptV2(YkcNative.getAesKeyNew(), encryptMsg);
        String orderInfo = getValueFromJsonStr(decryptMsg, "qrCode");

        if (!Utils.isStringEmpty(orderInfo)) {
            PayHelper.instance.doAliH5Pay(YkcApp.getInstance().getMainActivity(), orderInfo, new PayHelper.PayListener() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        returnOkMsg(handler, msg);
                    } else {
                        returnErrMsg(handler, msg);
                    }
                }
            });
        }
    }

    /**
     * 跳转到支付宝H5支付
     */
    @JavascriptInterface
    public void aliH5Pay(Object msg, final CompletionHandler handler) {
        // Unencrypted variant of aliH5PayV2: the raw message is used as the order after the same
        // client check.
        if (!Utils.isAliPayInstalled(YkcApp.getInstance().getMainActivity())) {
            returnErrMsg(handler, "请下载并安装支付宝客户端");
            return;
        }

        String orderInfo = msg.toString();
        PayHelper.instance.doAliH5Pay(YkcApp.getInstance().getMainActivity(), orderInfo, new PayHelper.PayListener() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    returnOkMsg(handler, msg);
                } else {
                    returnErrMsg(handler, msg);
                }
            }
        });
    }

    @JavascriptInterface
    public void wxPay(Object msg, final CompletionHandler handler) {
        String orderInfo = msg.toString();
        // An empty order is reported as a parameter error before the WeChat client check is made.
        // Otherwise a missing client gives its own error, and the payment result is mapped onto
        // the handler.
        if (!Utils.isStringEmpty(orderInfo)) {
            if (!Utils.isWxInstalled(YkcApp.getInstance().getApplicationContext())) {
                returnErrMsg(handler, "请下载并安装微信客户端");
                return;
            }

            PayHelper.instance.doWxPay(orderInfo, new PayHelper.PayListener() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        returnOkMsg(handler, msg);
                    } else {
                        returnErrMsg(handler, msg);
                    }
                }
            });
        } else {
            returnErrMsg(handler, "充值参数错误");
        }
    }

    @JavascriptInterface
    public void wxPayV2(Object msg, final CompletionHandler handler) {
        String encryptMsg = msg.toString();
        // Decrypts first, then reads the "wxPay" field. Unlike aliPayV2, a missing or empty field
        // does produce the parameter error.
        String decryptMsg = AESUtils.decryptV2(YkcNative.getAesKeyNew(), encryptMsg);
        String orderInfo = getValueFromJsonStr(decryptMsg, "wxPay");

        if (!Utils.isStringEmpty(orderInfo)) {
            if (!Utils.isWxInstalled(YkcApp.getInstance().getApplicationContext())) {
                returnErrMsg(handler, "请下载并安装微信客户端");
                return;
            }

            PayHelper.instance.doWxPay(orderInfo, new PayHelper.PayListener() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        returnOkMsg(handler, msg);
                    } else {
                        returnErrMsg(handler, msg);
                    }
                }
            });
        } else {
            returnErrMsg(handler, "充值参数错误");
        }
    }

    @JavascriptInterface
    public void loadPageInNative(Object msg) {
        String[] sp = msg.toString().split(",==");

        String title, url;
        title = sp.length > 1 ? sp[0] : "轻桩";
        url = sp.length > 1 ? sp[1] : sp[0];

        // URLs containing the online-service chat path take this branch instead of opening
        // WebPageActivity.
        if (url.contains("wx.service.example/chat/online_service.html")) {
            String userId = "";
            String userName = "";
            String phone = "";

            // Exactly one "?" is required. Pairs without a value, such as "userId=" or "userId",
            // are skipped, and a value that itself contains "=" is cut at that sign.
            String[] urlParts = url.split("\\?");
            if (urlParts != null && urlParts.length == 2) {
                String rest = urlParts[1];
                String[] queryPairs = rest.split("&");

                for (int i = 0; i < queryPairs.length; i++) {
                    String[] extra = queryPairs[i].split("=");
                    if (extra != null && extra.length > 1) {
                        if ("userId".equals(extra[0])) {
                            userId = extra[1];
                        } else if ("userName".equals(extra[0])) {
                            userName = extra[1];
                        }

                        if ("phone".equals(extra[0])) {
                            phone = extra[1];
                        }
                    }
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);

            YkcApp.getInstance().getMainActivity().jumpToPage(WebPageActivity.class, bundle, false);
        }
    }

    @JavascriptInterface
    public String testSyn(Object msg) {
        // Synchronous echo: "hi" returns "hi" followed by the fixed suffix.
        return msg + "［syn call］";
    }

    @JavascriptInterface
    public String getAppVersion(Object msg) {
        // Returns the app's version name from Utils; the message is ignored.
        return Utils.getVersionName(YkcApp.getInstance().getApplicationContext());
    }

    /**
     * 点击升级
     */
    @JavascriptInterface
    public void jumpToUpgrade(Object msg) {
        // The message is the download URL. A tracked earlier download is cleared and the id reset
        // before the new one starts, so repeated taps keep only the latest task. The returned id
        // is stored for the next call.
        if (downloadManagerUtil == null) {
            downloadManagerUtil = new DownloadManagerUtil(YkcApp.getInstance().getMainActivity());
        }

        if (downLoadId != 0) {
            downloadManagerUtil.clearCurrentTask(downLoadId);
            downLoadId = 0;
        }

        downLoadId = downloadManagerUtil.download(msg.toString(),
                Utils.getString(R.string.app_name), "下载完成后点击安装");
    }


    @JavascriptInterface
    public void exitApp(Object msg) {
        // Delegates to MainActivity.exitApp; the message is ignored.
        YkcApp.getInstance().getMainActivity().exitApp();
    }


    /**
     * 获得app状态栏的高度
     */
    @JavascriptInterface
    public String getStatusHeight(Object msg) {
        // The int from Utils is turned into a string, for example 72 becomes "72".
        return Utils.getStatusBarHeight(YkcApp.getInstance().getApplicationContext()) + "";
    }

    /**
     * 获取底部虚拟导航的高度
     */
    @JavascriptInterface
    public Integer getSafeAreaHeight(Object msg) {
        // Reports 0 on every device; the message is ignored.
        return 0;
    }

    @JavascriptInterface
    public void loadLocalUrl(Object msg) {
        // The message is saved as "txt_server" before loadPage is called. Without a main activity
        // nothing is saved at all.
        if (YkcApp.getInstance().getMainActivity() != null) {
            PreferencesUtil.saveString(YkcApp.getInstance().getApplicationContext(), "txt_server", msg.toString());
            YkcApp.getInstance().getMainActivity().loadPage();
        }
    }

    /**
     * 得到appscheme
     */
    @JavascriptInterface
    public String getAppScheme(Object msg) {
        // Reads the "YKC_SCHEME" manifest meta-data entry. Bundle.getString returns null when that
        // entry is absent, and "" is returned if the package lookup fails.
        String appscheme = "";
        try {
            ApplicationInfo appInfo = YkcApp.getInstance().getPackageManager().getApplicationInfo(YkcApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            appscheme = appInfo.metaData.getString("YKC_SCHEME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return appscheme;
    }

    /**
     * 跳转到本app的设置页面
     */
    @JavascriptInterface
    public void go2Settings(Object msg) {
        // Opens this app's details page in system settings, addressed by a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", YkcApp.getInstance().getMainActivity().getPackageName(), null);
        intent.setData(uri);
        YkcApp.getInstance().getMainActivity().startActivity(intent);
    }

    /**
     * 获取设备的串号
     */
    @JavascriptInterface
    public String getDeviceId(Object msg) {
        // Order of sources: Build.SERIAL, then ANDROID_ID when the serial is empty or "unknown",
        // and then a random UUID saved under "app_device_id" so that later calls return the same
        // value. For example, a serial of "unknown" with ANDROID_ID "abc" gives "android-abc".
        String deviceId;

        String tmp = Build.SERIAL;
        if (Utils.isStringEmpty(tmp) || ("unknown".equals(tmp))) { // 如果取不到串号，则取androidid
            tmp = Settings.Secure.getString(YkcApp.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (!Utils.isStringEmpty(tmp)) { // 串号或androidid可以正常获取，直接使用
            deviceId = tmp;
        } else { // 都拿不到，则只能用uuid做标记了
            Context ctx = YkcApp.getInstance().getApplicationContext();
            String devNo = PreferencesUtil.readString(ctx, "app_device_id", "");
            if (Utils.isStringEmpty(devNo)) {
                devNo = UUID.randomUUID().toString();
                PreferencesUtil.saveString(ctx, "app_device_id", devNo);
            }

            deviceId = devNo;
        }

        return "android-" + deviceId;
    }

    /**
     * 跳转到微信
     */
    @JavascriptInterface
    public void openWeChat(Object msg) {
        // Nothing happens when WeChat is not installed or no activity exists, and the page gets no
        // indication of which case applied.
        if (Utils.isWxInstalled(YkcApp.getInstance().getApplicationContext())) {
            Activity activity = YkcApp.getInstance().getMainActivity();
            if (activity != null) {
                activity.startActivity(
                        activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm")
                );
            }
        }
    }


    @JavascriptInterface
    public void routePlan(Object msg) {
        // Opens DriveRouteActivity without extras; the message is ignored.
        Activity activity = YkcApp.getInstance().getMainActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, DriveRouteActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler handler) {
        // Asynchronous echo that completes at once with the message plus a fixed suffix.
        handler.complete(msg + " [ asyn call]");
    }

    /**
     * Failure replies set code "failed" together with the message.
     */
    private void returnErrMsg(final CompletionHandler handler, String msg) {
        handler.complete(new Gson().toJson(new JsMsgBean().code("failed").message(msg)));
    }

    /**
     * Success replies set only the message, so code keeps JsMsgBean's default value.
     */
    private void returnOkMsg(final CompletionHandler handler, String msg) {
        handler.complete(new Gson().toJson(new JsMsgBean().message(msg)));
    }

}
