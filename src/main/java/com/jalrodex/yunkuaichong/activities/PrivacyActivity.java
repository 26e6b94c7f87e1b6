/*
 * Shows the agreement screen. Both agreement titles in two text blocks become blue, non-underlined
 * links that open WebPageActivity with a title and page address. A first agree button swaps the
 * main panel for an info panel, and a back button swaps them again. A second agree button stores
 * false under PRIVACY_KEY, moves to LoadingActivity and starts the app's SDKs, while disagree
 * opens a tip dialog whose OK exits the app. Key presses other than the volume keys are consumed,
 * so hardware back does not close this screen.
 */
package com.jalrodex.yunkuaichong.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.DialogUtil;
import com.jalrodex.yunkuaichong.utils.OnDialogListener;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.utils.Utils;

public class PrivacyActivity extends BaseActivity {
    /**
     * Preference key under which the second agree button stores its flag; within this class it
     * serves only as that key.
     */
    public static final String PRIVACY_KEY = "20220406";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //设置文字颜色和点击事件
        TextView mPrivacyContent1Txt = (TextView) findViewById(R.id.tv_privacy_content_1);
        // Spans are applied to a copy of the text already set from the layout, so each title must
        // appear in that text exactly as searched, brackets included; otherwise indexOf gives -1
        // and the span ranges would start at a negative index.
        String text = mPrivacyContent1Txt.getText().toString();
        SpannableString string = new SpannableString(text);
        int start = text.indexOf("《轻桩用户协议》");
        int start2 = text.indexOf("《用户隐私协议》");
        //设置颜色
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#1779FF")), start, start + "《轻桩用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The click span adds the tap action. Its range, start plus the phrase length (8
        // characters for either title), is the same as the colour span's, so both cover exactly
        // the title.
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                // The title and url keys are the extras WebPageActivity reads in initVariables to
                // set its top bar text and the page it loads.
                bundle.putString("title","轻桩用户协议");
                bundle.putString("url","https://static.agreements.example/qz-agrPage/server-agreement.html");
                jumpToPage(WebPageActivity.class,bundle,false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1779FF"));
            }
        }, start, start + "《轻桩用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second title gets the same pair of spans over its own range, computed from start2.
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#1779FF")), start2, start2 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title","用户隐私协议");
                bundle.putString("url","https://static.agreements.example/qz-agrPage/privacy-agreement.html");
                jumpToPage(WebPageActivity.class,bundle,false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1779FF"));
            }
        }, start2, start2 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mPrivacyContent1Txt.setText(string);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans, and
        // the links would be coloured but inert.
        mPrivacyContent1Txt.setMovementMethod(LinkMovementMethod.getInstance());

        // The third text block gets the same two links built the same way, so a change to a link's
        // colour or target has to be made in all four span pairs.
        TextView mPrivacyContent3Txt = (TextView) findViewById(R.id.tv_privacy_content_3);
        String text3 = mPrivacyContent3Txt.getText().toString();
        SpannableString string3 = new SpannableString(text3);
        int start3 = text3.indexOf("《轻桩用户协议》");
        int start4 = text3.indexOf("《用户隐私协议》");
        //设置颜色
        string3.setSpan(new ForegroundColorSpan(Color.parseColor("#1779FF")), start3, start3 + "《轻桩用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        string3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title","轻桩用户协议");
                bundle.putString("url","https://static.agreements.example/qz-agrPage/server-agreement.html");
                jumpToPage(WebPageActivity.class,bundle,false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1779FF"));
            }
        }, start3, start3 + "《轻桩用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        string3.setSpan(new ForegroundColorSpan(Color.parseColor("#1779FF")), start4, start4 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        string3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title","用户隐私协议");
                bundle.putString("url","https://static.agreements.example/qz-agrPage/privacy-agreement.html");
                jumpToPage(WebPageActivity.class,bundle,false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#1779FF"));
            }
        }, start4, start4 + "《用户隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mPrivacyContent3Txt.setText(string3);
        mPrivacyContent3Txt.setMovementMethod(LinkMovementMethod.getInstance());

        // 隐私条款-同意
        Button mPrivacyConfirmBtn = findViewById(R.id.btn_privacy_agree);
        // The first agree only swaps panels, hiding the main view and showing the info view;
        // nothing is stored at this step.
        mPrivacyConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout mainView = (RelativeLayout) findViewById(R.id.privacy_main_view);
                mainView.setVisibility(View.GONE);
                RelativeLayout infoView = (RelativeLayout) findViewById(R.id.rl_privacy_info_view);
                infoView.setVisibility(View.VISIBLE);
            }
        });

        Button backBtn = (Button)findViewById(R.id.privacy_info_back);
        // Back on the info panel reverses the swap and returns to the main panel.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout mainView = (RelativeLayout) findViewById(R.id.privacy_main_view);
                mainView.setVisibility(View.VISIBLE);
                RelativeLayout infoView = (RelativeLayout) findViewById(R.id.rl_privacy_info_view);
                infoView.setVisibility(View.GONE);
            }
        });

        // 隐私条款-同意第二个
        Button mPrivacyConfirmBtn2 = (Button) findViewById(R.id.btn_privacy_info_know);
        mPrivacyConfirmBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written first, then navigation starts, then initSdks runs on the
                // application instance, so the SDKs start only after this final agreement.
                PreferencesUtil.saveBoolean(getApplicationContext(), PRIVACY_KEY, false);
                jumpToPage(LoadingActivity.class,null,true);
                YkcApp.getInstance().initSdks();
            }
        });

        // 隐私条款-不同意
        Button mPrivacyCancelBtn = (Button) findViewById(R.id.btn_privacy_disagree);
        mPrivacyCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining never exits directly: OK in the dialog calls exitApp, and cancel
                // leaves the screen as it is.
                DialogUtil.showTipDlg(PrivacyActivity.this, "拒绝协议将无法使用轻桩app",
                        new OnDialogListener() {
                            @Override
                            public void onOkClick(View v) {
                                exitApp();
                            }

                            @Override
                            public void onCancelClick(View v) {

                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }

    /**
     * 全屏幕显示-黑色沉浸式
     */
    private void adjustUI() {
        // Sizes the top spacer to the status bar height reported by Utils.
        View topView = findViewById(R.id.view_top);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = Utils.getStatusBarHeight(this);
        topView.setLayoutParams(params);
    }

    /**
     * 系统按钮响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down, and any other action falls through to the final return
        // true, so back never closes this screen. Volume keys get the default handling, and every
        // other key code is consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_HOME: //HOME键
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);
            default:
                return true;
        }
        return true;
    }
}
