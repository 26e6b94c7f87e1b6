/*
 * Hosts the app's H5 interface in a single DWebView and bridges it to native features. Launch and
 * new intents supply an optional "shortItmeType" extra and a "stationId" query parameter in the
 * data URI. loadPage turns these into a URL: a base from url() (preferences or the local H5
 * bundle) plus a query string or hash route. The web view is created only once YkcApp reports its
 * SDKs initialized, either in initViews or on a later resume, and loadPage also creates it on
 * demand. Native calls into the page go through callHandler. Picture, share, upgrade and
 * permission results return through Handlers, popups and listener callbacks.
 */
package com.jalrodex.yunkuaichong;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.activities.BaseActivity;
import com.jalrodex.yunkuaichong.activities.LoadingActivity;
import com.jalrodex.yunkuaichong.activities.WebPageActivity;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.model.bean.UpgradeBean;
import com.jalrodex.yunkuaichong.network.upgrade.DownloadManagerUtil;
import com.jalrodex.yunkuaichong.presenter.UpgradePresenter;
import com.jalrodex.yunkuaichong.tools.picture.PictureHelper;
import com.jalrodex.yunkuaichong.tools.picture.PictureResultListener;
import com.jalrodex.yunkuaichong.tools.picture.PictureTools;
import com.jalrodex.yunkuaichong.utils.DialogUtil;
import com.jalrodex.yunkuaichong.utils.OnUpgradeListener;
import com.jalrodex.yunkuaichong.utils.PermissionsHelper;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.utils.share.GlobalShareListener;
import com.jalrodex.yunkuaichong.utils.share.QQShareUtil;
import com.jalrodex.yunkuaichong.views.ALiteLoadingDialog;
import com.jalrodex.yunkuaichong.views.LoadFailedView;
import com.jalrodex.yunkuaichong.views.LoadingView;
import com.jalrodex.yunkuaichong.views.interfaces.IUpgradeView;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * Load-failure retries (onRefresh), upgrade results and EasyPermissions callbacks all reach this
 * activity through the implemented interfaces.
 */
public class MainActivity extends BaseActivity  implements LoadFailedView.OnLoadFailedViewListener, IUpgradeView, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * True once the web view path has run with SDKs ready; it stops resume from calling
     * initWebView a second time.
     */
    private boolean hasInit = false;
    /**
     * Ensures LoadingActivity is launched only on the first resume.
     */
    private boolean hasShowLoading = false;
    private String mCurrentDelta = "";
    @BindView(R.id.fy_root)
    FrameLayout fyRoot;
    private LoadingView loadingView;
    private View mViewShare;
    private LoadFailedView mFailedView;
    private DWebView mWebView;
    /**
     * Replaced by each setupPicture call, so only the latest requester gets the picture result
     * from picHandler.
     */
    private PictureResultListener mPictureResultListener;
    /**
     * Most recent share popup; resume dismisses it when returning from a share.
     */
    private PopupWindow mPopShare;
    /**
     * Container that owns the web view; destroy removes the view from here before destroying it.
     */
    private LinearLayout lyWebView;
    private boolean hasLoadPage;


    /**
     * Empty unless the intent's data URI has a non-empty stationId parameter; loadPage appends a
     * detail route only when it is non-empty.
     */
    private String stationID;

    /**
     * Passed to PictureHelper.getSuitableBitmap. what 0 forwards the current image as base64 to
     * the listener, and what 1 reports an error. Any other value is ignored, as is every message
     * when no listener is set.
     */
    private Handler picHandler=new Handler(){
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(mPictureResultListener!=null)
                        mPictureResultListener.onLoadPicSuccess(PictureHelper.getCurrentImageBase64Data());
                    break;
                case 1:
                    if(mPictureResultListener!=null)
                        mPictureResultListener.onLoadPicFailed("图片信息错误");
                    break;
            }
        }
    };

    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime=0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariables() {
        YkcApp.getInstance().setMainActivity(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Defaults to empty; only a non-empty stationId query parameter replaces it.
        stationID = "";
        Intent intent = getIntent();
        if (intent.getDataString() != null) {
            Uri targetUri = Uri.parse(intent.getDataString());
            if (targetUri != null) {
                String showStationRefer = targetUri.getQueryParameter("stationId");
                if (!Utils.isStringEmpty(showStationRefer))
                    stationID = showStationRefer;
            }
        }
        // Binds the views and creates the web view right away if the SDKs are already initialized.
        initViews();
        // Marks init done when initViews could already build the web view, so resume does not
        // repeat it.
        if (!this.hasInit && YkcApp.getInstance().isHasSdksInit()) {
            this.hasInit = true;
        }

        // A missing extra becomes "", so later equals and length() checks never see null.
        shortItmeType = getIntent().getStringExtra("shortItmeType") == null ? "" : getIntent().getStringExtra("shortItmeType");
        Log.d("MainActivity initViews", getIntent().getStringExtra("shortItmeType") == null ? "null" : getIntent().getStringExtra("shortItmeType"));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() here and in later lifecycle calls reads the
        // new one.
        setIntent(intent);
        shortItmeType = getIntent().getStringExtra("shortItmeType") == null ? "" : getIntent().getStringExtra("shortItmeType");
        // Cleared so a station id from an earlier intent is not reused.
        stationID = "";
        if (intent.getDataString() != null) {
            Uri targetUri = Uri.parse(intent.getDataString());
            if (targetUri != null) {
                String showStationRefer = targetUri.getQueryParameter("stationId");
                if (!Utils.isStringEmpty(showStationRefer))
                    stationID = showStationRefer;
            }
        }
        // Reloads only when the new intent carries a shortcut type or a station id; a relaunch
        // with neither keeps the current page.
        if (shortItmeType.length() > 0 || stationID.length() > 0) {
            loadPage();
        }
    }

    @Override
    public void destroy() {
        if (mWebView != null) {
            lyWebView.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }


    public void setTitle(String title, String resDescription, String okDes) {
    }

    public void showProgress(boolean show) {
        if (!show) {
            hideProgress();
        } else {
            showProgress("初始化中", false);
        }
    }

    /**
     * Commits even when no loading fragment is held; the transaction is then empty.
     */
    public void hideLoadingView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (loadingView != null) {
            transaction.remove(loadingView);
            loadingView = null;
        }
        transaction.commit();
    }

    private void showLoadingView() {
    }

    @Override
    protected void resume() {

        // First resume only: covers the screen with LoadingActivity, started without a transition
        // animation.
        if (!this.hasShowLoading) {
            this.hasShowLoading = true;
            showLoadding();
        }
        // Handles SDK init finishing after initViews ran: the first resume that sees it ready
        // creates the web view.
        if (!this.hasInit && YkcApp.getInstance().isHasSdksInit()) {
            this.hasInit = true;
            initWebView();
        }

        Log.d("MainActivity", "return app " + this.getIntent().getAction());
        if (!this.hasLoadPage) {
            this.hasLoadPage = true;
        }
        // isSharing is set by the share handlers; coming back after a share closes the popup if it
        // is still showing.
        if (isSharing && mPopShare != null && mPopShare.isShowing()) {
            isSharing = false;
            mPopShare.dismiss();
        }
    }

    @Override
    protected void pause() {
    }


    public void reloadPage() {
        loadPage();
    }

    private void showLoadding() {
        Intent intent = new Intent();
        intent.setClass(this, LoadingActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        mViewShare = findViewById(R.id.view_share);

        mFailedView = findViewById(R.id.view_load_failed);
        mFailedView.setListener(this);

        lyWebView = findViewById(R.id.layout_webview);

        if (YkcApp.getInstance().isHasSdksInit()) {
            initWebView();
        }
    }

    /**
     * Returns early when a web view already exists. Otherwise it builds a full-size DWebView
     * inside lyWebView and allows file and content access, because url() can return file: URLs for
     * the local bundle. It accepts third-party cookies, wires the progress and error clients, and
     * starts at about:blank until loadPage supplies the real URL.
     */
    private void initWebView() {
        if (mWebView != null)
            return;
        mWebView = new DWebView(this);
        lyWebView.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Exposes a YkcJsApi instance to page scripts with a null namespace.
        mWebView.addJavascriptObject(new YkcJsApi(), null);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        // Static call, so it applies to every web view in the process, not only this one.
        DWebView.setWebContentsDebuggingEnabled(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("console msg ", "console msg " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("UMHybrid", "shouldOverrideUrlLoading url:" + view.getUrl());
                // At full progress, asks the page whether it can go back and caches the answer.
                // The failure view is hidden only when the title is non-empty and lacks "无法打开".
                if (newProgress == 100) {
                    String title = view.getTitle();
                    mWebView.callHandler("canH5GoBack", new Object[]{}, new OnReturnValue<Boolean>() {
                        @Override
                        public void onValue(Boolean retValue) {
                            canH5Back=retValue;
                        }
                    });
                    if (!Utils.isStringEmpty(title) && !title.contains("无法打开"))
                        mFailedView.hide();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the failure view; failed subresources are ignored.
                if (request.isForMainFrame()) {
                    onLoadFailed(String.valueOf(error.getDescription()));
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Any SSL certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });
        mWebView.loadUrl("about:blank");
    }

    /**
     * Last answer from the page's canH5GoBack handler, refreshed after each full load.
     */
    private boolean canH5Back;

    /**
     * Hides progress and shows the failure view, whose retry comes back through onRefresh.
     */
    private void onLoadFailed(String description) {
        Log.d("on faild ", description);
        hideProgress();
        mFailedView.show();
    }

    private String shortItmeType;

    /**
     * Starts from url(). For "scan" it appends the query shortItemType=scan. For "nearby" it
     * appends the StationPage route and stores mapModel through YkcJsApi.setNativeItem. A station
     * id then appends an ElecListDetail route carrying URL-encoded JSON, after any earlier
     * addition. Example: with scan and id "12", the base becomes
     * base?shortItemType=scan#/ElecListDetail?YKCParams= plus the encoded form of stationId "12"
     * and comeFromH5 true.
     */
    public void loadPage() {


        // Created on demand, so a reload after destroy or before resume has built it still has a
        // web view.
        if (mWebView == null) {
            initWebView();
        }
        Log.d("shortItmeType", shortItmeType);

        String url = url();
        if ("scan".equals(shortItmeType)) {
            String action_data = "shortItemType=scan";
            url = url + "?" + action_data;
        } else if ("nearby".equals(shortItmeType)) {//周边
            url = url + "#/StationPage";
            YkcJsApi api = new YkcJsApi();
            if (api != null) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("key", "mapModel");
                    // Gson serializes the Java string to a JSON literal, so the stored value is
                    // "list" including its quotes.
                    jsonObj.put("value", new Gson().toJson("list"));
                    api.setNativeItem(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!Utils.isStringEmpty(stationID)) {
            try {
                JSONObject param = new JSONObject();
                param.put("stationId", stationID);
                param.put("comeFromH5", true);
                // URLEncoder turns braces, quotes, colons and commas into percent escapes, for
                // example { into %7B, so the JSON survives inside the hash route.
                url += "#/ElecListDetail?YKCParams=" + URLEncoder.encode(param.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("h5 resource update", "h5 resource update url " + url);
        mWebView.loadUrl(url);
    }

    /**
     * Loads the given URL as is, skipping url() and all routing; the web view must already exist.
     */
    public void loadTestPage(String url) {
        mWebView.loadUrl(url);
    }

    public void jump2WebPage() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "hello");
        bundle.putString("url", "http://soft.imtt.qq.com/browser/tes/feedback.html");
        jumpToPage(WebPageActivity.class, bundle, false);
    }

    /**
     * Picks the base page in order. A txt_server value that is neither the default "1" nor empty
     * wins. Otherwise a load_h5_local value of "1", which is also its default, picks the local
     * bundle. That is the path from YkcApp.getH5Url() when non-empty, else the packaged assets.
     * Any other load_h5_local value is returned as the URL itself. Example: both at "1" and H5
     * path "/data/h5" give "file:/data/h5/VUE-APP/index.html".
     */
    private static final String url() {

        String selfTestUrl = PreferencesUtil.readString(YkcApp.getInstance().getApplicationContext(), "txt_server", "1");
        if (!"1".equals(selfTestUrl) && selfTestUrl.length() > 0) {
            Log.d("selfTestUrl", selfTestUrl);
            return selfTestUrl;
        }

        String loadH5FromLocal = PreferencesUtil.readString(YkcApp.getInstance().getApplicationContext(), "load_h5_local", "1");
        if ("1".equals(loadH5FromLocal)) {
            Log.d("loadH5FromLocal 本地", loadH5FromLocal);
            String h5ResourcePath = YkcApp.getInstance().getH5Url();
            return Utils.isStringEmpty(h5ResourcePath) ? "file:////android_asset/VUE-APP/index.html" : "file:" + h5ResourcePath + "/VUE-APP/index.html";
        } else {
            Log.d("loadH5FromLocal", loadH5FromLocal);
            return loadH5FromLocal;
        }
    }


    private void onClickBack() {
        // Back navigation is handed to the page's h5GoBack handler rather than WebView.goBack.
        mWebView.callHandler("h5GoBack", new Object[]{});
    }

    public void setStatusBar(String statusBarColor) {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Stores the listener, then opens the camera for type "camera" and the album for any other
     * value, null included. The picked image comes back through onActivityResult.
     */
    public void setupPicture(String type, PictureResultListener listener) {
        mPictureResultListener = listener;
        if ("camera".equals(type)) {
            PictureTools.openCameraIntent(this);
        } else {
            PictureTools.openAlbumIntent(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick ends here without notifying the listener.
        if (resultCode == RESULT_CANCELED)
            return;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureTools.REQUEST_CODE_CAMERA: {
                    // camera: without returned data fall back to the captured image file
                    Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(PictureTools.getCurrentImagePath());
                    String photoPath = PictureHelper.getAbsolutePath(this, uri);
                    // An empty or unresolved path stops here; the listener gets no callback.
                    if (photoPath == null || photoPath.equals(""))
                        return;
                    // Hands the path and the numbers 0, 100, 480 and 600 to PictureHelper, which
                    // reports back through picHandler.
                    PictureHelper.getSuitableBitmap(this, picHandler, photoPath, 0, 100, 480, 600);
                    break;
                }

                case PictureTools.REQUEST_CODE_ALBUM: {
                    //从相册返回的数据
                    Uri uri = data != null ? data.getData() : null;
                    String photoPath = PictureHelper.getAbsolutePath(this, uri);
                    if (photoPath == null || photoPath.equals(""))
                        return;
                    PictureHelper.getSuitableBitmap(this, picHandler, photoPath, 0, 100, 480, 600);
                    break;
                }

                default:
            }
        }
    }

    private boolean isSharing = false;

    /**
     * Carries share arguments through hShare's Message.obj; the constructor takes title and
     * content before the URL.
     */
    private class ShareInfo{
        public ShareInfo(String title, String content, String targetUrl) {
            this.title = title;
            this.content = content;
            this.url = targetUrl;
        }

        private String title;
        private String content;
        private String url;
    }
    /**
     * Created with the activity, so its messages run on that thread's looper. share() posts here
     * so the popup is always built there, whichever thread calls share().
     */
    private Handler hShare=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without a ShareInfo is ignored.
            ShareInfo info= (ShareInfo) msg.obj;
            if(info!=null)
                popShareWindow(mViewShare,info.url,info.title, info.content);
        }
    };

    /**
     * True only when the web view has history and the current URL contains none of the top-level
     * routes: Home, StationPage, Order and PersonalCenter, each with either first-letter case. For
     * example, a URL ending "#/Home" gives false, so back takes the exit path.
     */
    private boolean canGoBack() {
        String currentUrl=mWebView.getUrl();
        boolean canH5GoBack= currentUrl.contains("/Home")||currentUrl.contains("/home")
                ||currentUrl.contains("/StationPage")||currentUrl.contains("/stationPage")
                ||currentUrl.contains("/Order")||currentUrl.contains("/order")
                ||currentUrl.contains("/PersonalCenter")||currentUrl.contains("/personalCenter");
        return mWebView.canGoBack()&&!canH5GoBack;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Either the page navigates back, or the press counts toward the
        // two-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (canGoBack()) {
                onClickBack();
            } else {
                long currentTime = System.currentTimeMillis();
                // Example: presses at 10000 and 11500 ms are 1500 apart, which is not over 2000,
                // so exitApp runs. Presses at 10000 and 12500 show the toast again and reset
                // exitTime.
                if ((currentTime - exitTime) > 2000) {
                    Utils.showToast(getApplicationContext(), getString(R.string.twice_to_exit));
                    exitTime = System.currentTimeMillis();
                } else
                    exitApp();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            return super.onKeyDown(keyCode, event);
        // Every key other than back and the two volume keys is consumed without reaching super.
        return true;
    }


    @Override
    public void onRefresh() {
        // The failure view's retry reloads using the current intent's shortcut type and station
        // id.
        loadPage();
    }

    /**
     * Posted with what 0; hShare reads the ShareInfo back from obj.
     */
    public void share(String url, String title, String content) {

        hShare.sendMessage(hShare.obtainMessage(0,new ShareInfo(title, content, url)));

    }

    /**
     * Reports success to the global listener and sets isSharing as soon as the mini share is
     * started, with type 0, without waiting for a result.
     */
    public void shareMini(String url, String title, String content, String imageUrl) {
        doWXShareMini(0, url, title, content, imageUrl);
        if (GlobalShareListener.getListener() != null)
            GlobalShareListener.getListener().onShareSuccess();
        isSharing = true;
    }

    /**
     * Dims the window to alpha 0.4 while the focusable popup shows at the bottom of the parent
     * view; the dismiss listener restores alpha 1.0. The friend button shares with type 0 and the
     * group button with type 1.
     */
    private void popShareWindow(View parent, String url, String title, String content) {


        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null);
        mPopShare = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RelativeLayout tv_share_wx_friend = view.findViewById(R.id.tv_share_wx_friend);
        RelativeLayout tv_share_wx_group = view.findViewById(R.id.tv_share_wx_group);
        Button cancle_share_btn = view.findViewById(R.id.cancle_share_btn);
        tv_share_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWXShare(0, url, title, content);
                if (GlobalShareListener.getListener() != null)
                    GlobalShareListener.getListener().onShareSuccess();
                isSharing = true;
            }
        });
        tv_share_wx_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWXShare(1, url, title, content);
                if (GlobalShareListener.getListener() != null)
                    GlobalShareListener.getListener().onShareSuccess();
                isSharing = true;
            }
        });
        cancle_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopShare.dismiss();
            }
        });
        mPopShare.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        mPopShare.setTouchable(true);
        mPopShare.setOutsideTouchable(false);
        mPopShare.setFocusable(true);
        mPopShare.setBackgroundDrawable(new BitmapDrawable());
        mPopShare.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                mPopShare.dismiss();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        mPopShare.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopShare.update();
    }

    private void doWXShare(int type, String url, String title, String text) {

        WeiXinAPIHelper helper = WeiXinAPIHelper.getInstance();

        // Does nothing when the helper is missing or reports itself unusable; callers still report
        // success and set isSharing.
        if (helper == null || !helper.isUseAble())
            return;
        //分享链接
        helper.doShare(this, url, title, text, type);
        return;
    }

    private void doWXShareMini(int type, String url, String title, String text, String imageUrl) {

        WeiXinAPIHelper helper = WeiXinAPIHelper.getInstance();

        if (helper == null || !helper.isUseAble())
            return;
        helper.doShareMini(this, url, title, text, imageUrl, type);
        return;
    }

    private void doQQShare(String url, String title, String text) {
        QQShareUtil.share(this, url, title, text);
    }

    /**
     * Runs doCheckUpgrade on the UI thread, so it can be called from any thread.
     */
    public void checkUpgrade() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                doCheckUpgrade();
            }
        });
    }

    private void doCheckUpgrade() {

        // The loading dialog stays up until one of the result callbacks calls hideProgress.
        ALiteLoadingDialog.showDialog(this, "", 0, false, null);
        // The presenter reports back to this activity through IUpgradeView, given the current
        // version name.
        UpgradePresenter presenter = new UpgradePresenter(this, this);
        presenter.doCheckUpgrde(Utils.getVersionName(this));

    }

    @Override
    public void onGetUpgradeSuccess(boolean hasUpdate, final UpgradeBean upgradeBean) {

        hideProgress();
        // No update only shows a toast. Otherwise the dialog's goUpgrade passes the URL to
        // doUpdate, and skipping does nothing.
        if (!hasUpdate){
            Utils.showToast(this,"当前版本是最新版本");
            return;
        }

        DialogUtil.showUpdateDialog(this, upgradeBean, false, new OnUpgradeListener() {

            @Override
            public void skipUpgrade() {
                //do nothing
            }

            @Override
            public void goUpgrade(String upgradeUrl) {

                doUpdate(upgradeUrl);
            }
        });
    }

    @Override
    public void onGetUpgradeFailed(String errMsg) {
        hideProgress();
        Utils.showToast(this, "检查版本更新失败");
    }
    private DownloadManagerUtil downloadManagerUtil;
    private long downLoadId=0;
    /**
     * Tracks at most one download, with 0 meaning none. Example: the first call clears nothing. A
     * second call while id 42 is stored clears task 42, then stores the new id.
     */
    public void doUpdate(String upgradeUrl) {

        if(downloadManagerUtil == null) {
            downloadManagerUtil = new DownloadManagerUtil(this);
        }
        if (downLoadId != 0) {
            downloadManagerUtil.clearCurrentTask(downLoadId);
            downLoadId = 0;
        }
        downLoadId = downloadManagerUtil.download(upgradeUrl, Utils.getString(R.string.app_name), "下载完成后点击安装");

    }



    /**
     * Notifies the page through backgroundToForeground and ignores the returned value; before the
     * web view exists it does nothing.
     */
    public void back2Foreground() {
        if (mWebView == null)
            return;

        mWebView.callHandler("backgroundToForeground", new Object[]{}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 传递对应的参数，并且告诉框架请求是否成功
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Every granted request code goes to the single listener held by PermissionsHelper, if one
        // is set.
        if (PermissionsHelper.getInstance().getListener() != null)
            PermissionsHelper.getInstance().getListener().onGot();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Maps the request code to a failure reason. For location, "no-tip-again" when permanently
        // denied and "no-permission" otherwise; camera, camera plus storage, and storage give an
        // empty reason. Other codes are not reported.
        List<String> permList = new ArrayList<String>();
        if (requestCode == PermissionsHelper.REQ_LOCATION) {
            permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Both fine and coarse location are checked; one permanently denied is enough for
            // "no-tip-again".
            if (EasyPermissions.somePermissionPermanentlyDenied(this, permList)) {
                PermissionsHelper.getInstance().getListener().onGotFailed("no-tip-again");
            } else {
                if (PermissionsHelper.getInstance().getListener() != null)
                    PermissionsHelper.getInstance().getListener().onGotFailed("no-permission");
            }
        } else if (requestCode == PermissionsHelper.REQ_CAMERA) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        } else if (requestCode == PermissionsHelper.REQ_CAMERA_STORAGE) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        } else if (requestCode == PermissionsHelper.REQ_STORAGE) {
            PermissionsHelper.getInstance().getListener().onGotFailed("");
        }
    }
}
