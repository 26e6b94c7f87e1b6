/*
 * Starts three kinds of payment and reports each outcome through a PayListener. Every entry point
 * first stores its listener in mPayListener, so getPayListener returns the listener of the latest
 * payment for results that arrive outside this class. App payment runs Alipay's blocking payV2 on
 * a new thread and maps resultStatus to a message on the UI thread. The H5 variant hands the order
 * to the Alipay app, and WeChat payment parses the order JSON and passes it to WeiXinAPIHelper.
 */
package com.jalrodex.yunkuaichong.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.yunkuaichong.bean.WXPrepareOrderResult;
import com.jalrodex.yunkuaichong.network.http.ParserUtils;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付：支付宝App支付、支付宝H5/二维码支付、微信支付。
 * The listener of the last payment is kept; the WeChat results come back through
 * WXPayEntryActivity / WXEntryActivity, which read it with getPayListener().
 */
public class PayHelper {

    /**
     * The single shared instance; the constructor is private.
     */
    public static PayHelper instance = new PayHelper();

    private PayListener mPayListener;

    private PayHelper() {

    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    /**
     * 支付宝App支付：payV2 会阻塞，在子线程调用，结果回到主线程
     */
    public void doAliPay(final Activity activity, final String orderInfo, final PayListener listener) {
        // Overwrites any earlier listener, so only the latest payment's listener can be reached
        // later.
        mPayListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null result map gives a null status, which ends in "支付失败".
                final String resultStatus = result != null ? result.get("resultStatus") : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "9000" counts as success; every other status, "8000" included,
                        // reports failure with a message from getAliPayFailedMsg.
                        if ("9000".equals(resultStatus)) {
                            listener.onResult(true, "支付成功");
                        } else {
                            listener.onResult(false, getAliPayFailedMsg(resultStatus));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Null or unknown status codes fall through to "支付失败".
     */
    private String getAliPayFailedMsg(String resultStatus) {
        if ("8000".equals(resultStatus)) {
            return "支付结果确认中";
        } else if ("6001".equals(resultStatus)) {
            return "支付已取消";
        } else if ("6002".equals(resultStatus)) {
            return "网络连接出错";
        } else if ("5000".equals(resultStatus)) {
            return "重复请求";
        }
        return "支付失败";
    }

    /**
     * 支付宝H5/二维码支付：交给支付宝App打开
     */
    public void doAliH5Pay(Activity activity, String orderInfo, PayListener listener) {
        mPayListener = listener;
        try {
            // orderInfo is URL-encoded so it stays one intact qrcode query value.
            Uri uri = Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(orderInfo, "utf-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no installed app handles the alipays scheme, or encoding fails, the code falls
            // through to the install prompt below.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // 支付在支付宝App中完成，这里不回报支付结果
                activity.startActivity(intent);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        listener.onResult(false, "请下载并安装支付宝客户端");
    }

    /**
     * 微信支付：订单解析为 WXPrepareOrderResult 后交给微信，结果由 WXPayEntryActivity 回调
     */
    public void doWxPay(String orderInfo, PayListener listener) {
        mPayListener = listener;
        // JSON that fails to parse reports "充值参数错误" at once on the caller's thread.
        WXPrepareOrderResult prepareOrderResult = ParserUtils.parseJson(orderInfo, WXPrepareOrderResult.class);
        if (prepareOrderResult == null) {
            listener.onResult(false, "充值参数错误");
            return;
        }
        // No result is reported here; it arrives later through the stored listener.
        WeiXinAPIHelper.getInstance().doPay(prepareOrderResult);
    }

    public interface PayListener {
        void onResult(boolean success, String msg);
    }
}
