/*
 * Drives the launch screen through a chain of asynchronous steps: fetch an ad, try an automatic
 * login, check for an app and H5 upgrade, make sure the newest H5 package is unpacked on disk,
 * then count down and close the hosting activity. Each callback hands off to the next step whether
 * it succeeded or failed, so a failed request does not stop startup. The ad kept in adData and the
 * H5 path passed to YkcApp through setH5Url are the state shared between steps. showCountDown, set
 * while checking the H5 version, decides how tryStartCountDown ends. Handlers carry download
 * progress, unzip completion and countdown ticks back to the thread that created them.
 */
package com.jalrodex.yunkuaichong.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.YkcJsApi;
import com.jalrodex.yunkuaichong.activities.PrivacyActivity;
import com.jalrodex.yunkuaichong.bean.Advertisting;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;
import com.jalrodex.yunkuaichong.network.upgrade.DownloadManagerUtil;
import com.jalrodex.yunkuaichong.network.upgrade.FileDownloader;
import com.jalrodex.yunkuaichong.network.upgrade.FolderUtil;
import com.jalrodex.yunkuaichong.presenter.AdvertisingPresenter;
import com.jalrodex.yunkuaichong.presenter.LoginPresenter;
import com.jalrodex.yunkuaichong.presenter.UpgradePresenter;
import com.jalrodex.yunkuaichong.utils.PreferencesH5Util;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.utils.TypeConvert;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.interfaces.IGetAdvertisingView;
import com.jalrodex.yunkuaichong.views.interfaces.ILoginView;
import com.jalrodex.yunkuaichong.views.interfaces.IUpgradeView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends BaseFragment implements IUpgradeView, IGetAdvertisingView, ILoginView {

    private static final String TAG = "LoadingView";

    private ImageView ivLogo;
    private ImageView mIvAd;
    private TextView mTvSkip;
    private boolean mIsLoadingAd = false;

    /**
     * Cleared by checkH5Version when there is no ad image, so tryStartCountDown closes the screen
     * after one second instead of showing the skip countdown. Paths that never reach
     * checkH5Version keep the initial true.
     */
    private boolean showCountDown = true;
    /**
     * Seconds shown on the skip label. mHandler shows the value, then decrements it, and closes
     * the screen on the tick where it reads 0, so the label counts 4, 3, 2, 1, 0 over about four
     * seconds.
     */
    private int mTick = 4;

    private boolean hasCheckPrivacy;

    @Override
    protected int layoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ivLogo = view.findViewById(R.id.iv_launch_logo);
        mPvUpdate = view.findViewById(R.id.pv_update);
        lyUpdating = view.findViewById(R.id.ly_h5_updating);
        mIvAd = view.findViewById(R.id.iv_loading_ad);
        mTvSkip = view.findViewById(R.id.tv_loading_skip);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jumpToMain();
            }
        });
        // Ad images are decoded as RGB_565 (two bytes per pixel), cached on disk but not in
        // memory, and rotated according to their EXIF data.
        imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        // On first launch the privacy page is opened and initViews returns, so neither SDK
        // initialization nor the ad, login and upgrade chain runs from here. Otherwise SDKs are
        // initialized before the chain starts.
        boolean isFirstLaunch = PreferencesUtil.readBoolean(pActivity, "20220406", true);
        if (isFirstLaunch) {
            jumpToPage(PrivacyActivity.class, null, true);
            return;
        } else {
            YkcApp.getInstance().initSdks();
        }

        getAdvertising();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    @Override
    protected void fragmentHide() {

    }

    @Override
    protected void fragmentShow() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Stops the countdown before finishing the hosting activity, so the timer stops posting ticks
     * that would call this again. A null pActivity only cancels the timers.
     */
    private void jumpToMain() {
        stopCountDown();
        // 关闭启动页
        if (pActivity != null) {
            pActivity.finish();
        }
    }

    private TimerTask mTask;
    private Timer mTimer;

    private void stopCountDown() {
        if (mTask != null) {
            mTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Ends every branch of the startup chain. It asks the main activity, if it exists yet, to load
     * its page. Then it either closes after a one-second delay when there is no ad, or after one
     * second shows the skip label and starts a one-second timer whose ticks go through mHandler.
     */
    private void tryStartCountDown() {
        MainActivity activity = YkcApp.getInstance().getMainActivity();
        if (activity != null)
            activity.loadPage();

        mTvSkip.setVisibility(View.INVISIBLE);
        if (!showCountDown) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 1000);
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvSkip.setVisibility(View.VISIBLE);
                mTimer = new Timer();
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs on its own thread, so each tick only sends a message; the
                        // label update and the close happen in mHandler.
                        mHandler.sendEmptyMessage(0);
                    }
                };
                mTimer.schedule(mTask, 0, 1000);
            }
        }, 1000);
    }

    /**
     * Runs each countdown tick. The label shows mTick before the check, so 0 is displayed on the
     * final tick, when jumpToMain is called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTvSkip != null) {
                mTvSkip.setText("跳过 " + mTick);
            }
            if (mTick == 0) {
                jumpToMain();

            }
            mTick--;
        }
    };

    YKCProgress mPvUpdate;
    LinearLayout lyUpdating;

    /**
     * When an update exists, its details are saved as JSON under updateInfo unless a skip flag for
     * this version number is set and the update is not forced (flag "1"). In every case control
     * moves on to checkH5Version.
     */
    @Override
    public void onGetUpgradeSuccess(boolean hasUpdate, UpgradeBean upgradeBean) {
        Log.d("h5 resource update", "getAdver resource update success ");
        hideProgress();
        if (!hasUpdate) {
            checkH5Version(upgradeBean);
            return;
        }
        boolean forceUpdateStatus = "1".equals(upgradeBean.getIsForceUpdateFlag());
        boolean skipUpdate = PreferencesUtil.readBoolean(pActivity, "skip_" + upgradeBean.getVersionNo(), false);
        if (skipUpdate && !forceUpdateStatus) {
            checkH5Version(upgradeBean);
            return;
        }
        //存储版本信息
        PreferencesH5Util.saveString(pActivity, "updateInfo", new Gson().toJson(upgradeBean));
        //直接检测本地H5
        checkH5Version(upgradeBean);
    }

    /**
     * Without upgrade data no H5 package is used: the H5 path is cleared and the countdown starts
     * directly, leaving showCountDown at its current value.
     */
    @Override
    public void onGetUpgradeFailed(String msg) {
        Log.d("h5 resource update", "getAdver resource update " + msg);
        hideProgress();
        YkcApp.getInstance().setH5Url("");
        tryStartCountDown();
    }

    public void checkUpgrade() {
        new UpgradePresenter(pActivity, this).doCheckUpgrde(Utils.getVersionName(pActivity));
    }

    private DownloadManagerUtil downloadManagerUtil;
    private long downLoadId = 0;

    /**
     * Starts a system download of the given URL. A non-zero downLoadId marks an earlier task,
     * which is cleared first so that only one download is tracked.
     */
    public void doUpdate(String url) {
        if (downloadManagerUtil == null) {
            downloadManagerUtil = new DownloadManagerUtil(pActivity);
        }
        if (downLoadId != 0) {
            downloadManagerUtil.clearCurrentTask(downLoadId);
            downLoadId = 0;
        }
        downLoadId = downloadManagerUtil.download(url, Utils.getString(R.string.app_name), "下载完成后点击安装");
    }

    private String cityId;

    /**
     * Chooses which H5 bundle the app will use and then starts the countdown, possibly after a
     * download and unzip. An empty H5 path is handed to YkcApp whenever the built-in version is
     * kept or the server data is incomplete.
     */
    private void checkH5Version(UpgradeBean upgradeBean) {
        Log.d("H5VERSION", "H5VERSION " + upgradeBean.toString());
        showCountDown = adData != null && !Utils.isStringEmpty(adData.getAdvertisingImgUrl());
        if (Utils.isStringEmpty(upgradeBean.getH5VersionNo()) || Utils.isStringEmpty(upgradeBean.getH5Url())) {
            YkcApp.getInstance().setH5Url("");
            displayAd(adData);
            tryStartCountDown();
            return;
        }
        hideProgress();

        String upgradeH5Version = upgradeBean.getH5VersionNo();
        String localH5Version = "22.08.23.01".replace(".", "");
        upgradeH5Version = upgradeH5Version.replace(".", "");
        // The dot-less server version is saved under H5VersionNo before the comparison, even when
        // the local version wins.
        PreferencesUtil.saveString(pActivity, "H5VersionNo", upgradeH5Version);
        //比对H5的版本号
        if (TypeConvert.toInt(localH5Version) >= TypeConvert.toInt(upgradeH5Version)) {
            //本地H5的版本号不低于服务器版本
            Log.d("h5 resource update", "h5 resource update 本地版本比较新 ");
            YkcApp.getInstance().setH5Url("");
            displayAd(adData);
            tryStartCountDown();
            return;
        }
        // Each version unpacks into its own folder, named with the dotted version, under .H5 in
        // the external cache directory. The folder is reused only if FolderUtil.isFolderAuthed
        // accepts it, and unzipFile marks new folders with genFolderAuth.
        String dirPath = YkcApp.getInstance().getApplicationContext().getExternalCacheDir().getAbsolutePath();
        String unzipPath = dirPath + "/.H5/" + upgradeBean.getH5VersionNo();
        File targetFile = new File(unzipPath);
        if (targetFile.exists() && FolderUtil.isFolderAuthed(unzipPath)) {
            hideProgress();

            Log.d("h5 resource update", "h5 resource update 本地存在最新的版本 ");
            YkcApp.getInstance().setH5Url(unzipPath);
            displayAd(adData);
            tryStartCountDown();

        } else {
            // The logo and updating layout stay visible and the skip label hidden while a zip is
            // unpacked or downloaded.
            lyUpdating.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.VISIBLE);
            mTvSkip.setVisibility(View.INVISIBLE);
            String zipPath = unzipPath + ".zip";
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                Log.d("h5 resource update", "h5 resource update 本地存在最新版本的压缩包 ");
                unzipFile(zipPath, unzipPath);
            } else {
                Log.d("h5 resource update", "h5 resource update 从服务器下载最新版本 ");
                File hFile;
                //旧版本
                hFile = new File(dirPath + "/.H5");
                // Before downloading, the whole .H5 directory is deleted, which removes every
                // earlier version and its zip.
                if (hFile.exists()) {
                    Utils.deleteFile(hFile);
                }
                FileDownloader.getInstance().downloadFile(upgradeBean.getH5Url(), zipPath, new FileDownloader.DownLoadListener() {
                    @Override
                    public void onDownloading(int progress) {
                        Log.d("downloading file", "downloading file " + progress);

                        // Progress, 0 to 100, travels as the message's what value and is drawn by
                        // hDownloadFile on the thread that created it.
                        hDownloadFile.sendEmptyMessage(progress);
                    }

                    @Override
                    public void onDownloadSuccess() {
                        Log.d("downloading file", "downloading file success");
                        Log.d("downloading file", "downloading file zip start");
                        hDownloadFile.sendEmptyMessage(100);
                        //下载完成后需要解压文件
                        unzipFile(zipPath, unzipPath);

                        Log.d("downloading file", "downloading file zip end");
                    }

                    @Override
                    public void onDownloadFailed(String msg) {
                        Log.d("downloading file", "downloading file failed" + msg);

                        // A failed download falls back to no H5 path and still continues startup.
                        YkcApp.getInstance().setH5Url("");
                        displayAd(adData);
                        tryStartCountDown();
                    }
                });
            }
        }
    }

    private void showUpdatingProgress(int progress) {
        mPvUpdate.setProgress(progress);
    }

    private Handler hDownloadFile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showUpdatingProgress(msg.what);
        }
    };

    /**
     * Sets the bar to full and unpacks on a worker thread. On success the folder gets its
     * FolderUtil mark and becomes the H5 path; on failure the path is cleared. In either case
     * hUpdate finishes the step on the handler's thread.
     */
    private void unzipFile(String zipPath, String unzipPath) {
        showUpdatingProgress(100);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //解压缩
                boolean unzipSuccess = Utils.upZip(zipPath, unzipPath);
                if (unzipSuccess) {
                    YkcApp.getInstance().setH5Url(unzipPath);
                    FolderUtil.genFolderAuth(unzipPath);
                } else {
                    YkcApp.getInstance().setH5Url("");
                }
                hUpdate.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Runs once unzipping ends. It hides the update UI, shows the ad if there is one and starts
     * the countdown; the logo is hidden only when an ad object exists.
     */
    private Handler hUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mPvUpdate.setVisibility(View.INVISIBLE);
            lyUpdating.setVisibility(View.INVISIBLE);
            displayAd(adData);
            if (adData != null) {
                ivLogo.setVisibility(View.INVISIBLE);
            }

            tryStartCountDown();

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Result", requestCode + " " + permissions.length + " " + grantResults.length);
        hasCheckPrivacy = true;
    }

    DisplayImageOptions imageOptions;

    private void getAdvertising() {
        AdvertisingPresenter mAdPresenter = new AdvertisingPresenter(pActivity, this);
        mAdPresenter.getAdvertising();
    }

    /**
     * With no ad or an empty image URL nothing changes, so the logo stays. Otherwise the logo and
     * updating layout are hidden and the image is loaded into mIvAd.
     */
    private void displayAd(Advertisting ad) {
        if (ad == null || Utils.isStringEmpty(ad.getAdvertisingImgUrl())) {

        } else {
            ivLogo.setVisibility(View.INVISIBLE);
            lyUpdating.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(ad.getAdvertisingImgUrl(), mIvAd, imageOptions);
        }
    }

    private Advertisting adData;

    @Override
    public void onGetAdvertisingSuccess(List<Advertisting> adList) {

        if (!Utils.isListEmpty(adList)) {
            adData = adList.get(0);
        }

        Log.d(TAG, "getAdver success");
        onAdChecked();
    }

    @Override
    public void onGetAdvertisingFailed(String msg) {
        Log.d(TAG, "getAdver falied");
        onAdChecked();
    }

    private void onAdChecked() {
        tryAutoLogin();
    }

    /**
     * Reads saved login data through YkcJsApi and strips double quotes, so "123" becomes 123.
     * Without both userId and token it skips login; otherwise it logs in, and both login callbacks
     * go on to checkUpgrade.
     */
    private void tryAutoLogin() {
        YkcJsApi api = new YkcJsApi();
        String userId = api.getNativeItem("userId");
        String token = api.getNativeItem("token");
        String deviceToken = api.getDeviceId("");
        String lastLoginTime = api.getNativeItem("lastLoginTime");
        if (!Utils.isStringEmpty(userId)) {
            if (userId.contains("\"")) {
                userId = userId.replace("\"", "");
            }
        }
        if (!Utils.isStringEmpty(token)) {
            if (token.contains("\"")) {
                token = token.replace("\"", "");
            }
        }
        // A missing or empty time is sent as an empty string.
        if (Utils.isStringEmpty(lastLoginTime)) {
            lastLoginTime = "";
        }
        if (Utils.isStringEmpty(userId) || Utils.isStringEmpty(token)) {
            checkUpgrade();
            return;
        }
        new LoginPresenter(pActivity, this).doLogin(userId, token, deviceToken, lastLoginTime);
    }

    @Override
    public void onLoginSuccess() {
        checkUpgrade();
    }

    @Override
    public void onLoginFailed(String msg) {
        checkUpgrade();
    }

}
