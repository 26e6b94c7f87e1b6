/*
 * Shows one web page in a DWebView, taking its address and top bar title from the "url" and
 * "title" extras. The top bar and hardware back both walk the page history before closing. Links
 * with app schemes such as tel: or mailto: are handed to other apps. Page file inputs open a
 * system chooser, and the picked file is passed back through onActivityResult, using a Uri-array
 * callback on Lollipop and later and a single-Uri callback before that.
 */
package com.jalrodex.yunkuaichong.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.TopView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import wendu.dsbridge.DWebView;

public class WebPageActivity extends BaseActivity {

    /**
     * Request codes for the two chooser paths: 1 for the single-Uri callback before Lollipop and
     * 100 for the Uri-array callback on Lollipop and later; onActivityResult tells the two apart
     * by these codes.
     */
    private static final int      FILECHOOSER_RESULTCODE = 1;
    public ValueCallback<Uri[]>   uploadMessage;
    public static final int       REQUEST_SELECT_FILE    = 100;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * These fields are filled by WebPageActivity_ViewBinding and are left package-visible because
     * that class assigns them directly.
     */
    @BindView(R.id.wv_page)
    DWebView mWebView;
    @BindView(R.id.view_top)
    TopView mTopView;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;

    private String mPageUrl;
    /**
     * Default title, kept when no title extra is passed.
     */
    private String title = "轻桩";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_page;
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getIntent().getExtras();
        // mPageUrl stays null without a url extra, and initData then loads nothing.
        if(bundle != null && bundle.containsKey("url")) {
            mPageUrl = bundle.getString("url", "");
        }

        if(bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title", "轻桩");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTopView.showBack(true);
        mTopView.showClose(false);

        // 刘海屏全屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sizes the status bar spacer to the bar's height so the top view sits below the
            // status bar.
            ViewGroup.LayoutParams params = viewStatusBar.getLayoutParams();
            params.height = Utils.getStatusBarHeight(this);
            viewStatusBar.setLayoutParams(params);
        }

        mTopView.setListener(new TopView.OnTopViewListener() {
            @Override
            public void onBack() {
                // The top bar's back button walks the page history first and closes the screen
                // only when there is nothing left to go back to; the close action always finishes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onAction() {
                finish();
            }
        });

        //设置页面标题
        mTopView.setTitle(title);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // These schemes are handed to another app through an ACTION_VIEW intent, and
                    // returning true stops the web view from loading them. If startActivity
                    // throws, for example because no installed app handles the scheme, false lets
                    // the web view treat the URL itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                    url.startsWith("mailto:") || url.startsWith("tel://")||url.startsWith("tel:")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier callback still pending is answered with null before the new one is
                // stored, so the page is not left waiting on it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                // The chooser intent is built from the page's own parameters. If no activity can
                // handle it, the callback is dropped and false tells the web view that no chooser
                // opened.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    return false;
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The older chooser entry points all funnel into the one-argument form, which
                // ignores the accept type and capture hint and always asks for images.
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    @Override
    protected void initData() {
        if(!Utils.isStringEmpty(mPageUrl)) {
            mWebView.loadUrl(mPageUrl);
        }
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {
        // Releases the web view when the activity is destroyed.
        mWebView.destroy();
    }

    @Override
    protected boolean keyBack() {
        // Hardware back mirrors the top bar: it goes back in the page history and reports the key
        // as handled, or otherwise falls back to the base handling.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.keyBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by SDK level because each level uses its own callback and request
        // code, and each callback is cleared after one answer. On the older path, a cancelled
        // result or one with no data is delivered as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }
}
