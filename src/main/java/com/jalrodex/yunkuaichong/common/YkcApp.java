/*
 * Acts as the process-wide holder reached through getInstance. It keeps a reference to the main
 * screen and the folder of the unpacked H5 bundle, and installs the crash handler and lifecycle
 * helper as soon as the process starts. The third-party SDKs wait until initSdks is called, and a
 * flag makes any later call return at once.
 */
package com.jalrodex.yunkuaichong.common;

import android.app.Application;
import android.util.Log;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

/**
 * The application: holds the main screen, the path of the unpacked H5 bundle, and starts the
 * third-party SDKs once the user has agreed to the privacy terms.
 */
public class YkcApp extends Application {

    private static final String TAG = "YkcApp";

    /**
     * Set in onCreate, so getInstance returns null to code that runs before the Application has
     * been created.
     */
    private static YkcApp instance;

    private MainActivity mainActivity;

    /**
     * 解压后的H5资源目录，为空时加载 assets 里的H5；解压线程里也会设置
     */
    private volatile String h5Url;

    private boolean hasSdksInit = false;

    public static YkcApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        AppLifecycleHelper.getInstance().register(this);
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * 同意隐私协议后初始化第三方SDK，只初始化一次
     */
    public void initSdks() {
        if (hasSdksInit) {
            return;
        }
        //图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //X5内核
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // The callback only logs which engine was chosen; nothing waits for it.
                Log.d(TAG, "x5 init finished, x5 core " + isX5);
            }
        });
        //友盟统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "YOUR_UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, "");
        //注册微信
        WeiXinAPIHelper.getInstance().getApi();

        // Set only after every SDK call has returned, so if one throws, the flag stays false and
        // the next call repeats the whole setup.
        hasSdksInit = true;
    }

    public boolean isHasSdksInit() {
        return hasSdksInit;
    }

    /**
     * 本机号码一键登录SDK：项目里没有此SDK，始终未初始化
     */
    public boolean isInitPhoneSdkSuccess() {
        return false;
    }
}
