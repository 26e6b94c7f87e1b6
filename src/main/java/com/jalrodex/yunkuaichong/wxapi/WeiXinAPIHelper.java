/*
 * Wraps the WeChat Open SDK in a lazily built singleton that holds one IWXAPI handle, created with
 * APP_ID and the application context. Share, mini-program share, login authorization, payment and
 * pay-score authorization requests are all sent through that handle. Payment copies a
 * server-prepared order and its signature into a reused PayReq, registers the order's app id, then
 * sends the request. Callers can also store a recharge flow id and amount here and read them back
 * later. The share methods use mApi directly, so getApi or isUseAble must have created it first.
 */
package com.jalrodex.yunkuaichong.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.bean.WXPrepareOrderResult;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.thirtyAuth.ThirtyAuth;
import com.jalrodex.yunkuaichong.utils.MD5;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WeiXinAPIHelper {

    /**
     * 微信开放平台申请到的app_id,需要动态获取
     */
    public static String APP_ID = "";

    /**
     * Static, so a key set through setApiKey holds no matter when the singleton is created.
     */
    private static String API_KEY = "";

    /**
     * Created lazily by getApi, checkAPI or sendPayReq, and cleared by closeAPI.
     */
    private IWXAPI mApi = null;
    private Context mContext = null;
    /**
     * Built once and refilled by genPayReq for every payment.
     */
    private PayReq mPayReq = null;
    private MD5 mMd5 = null;

    private static WeiXinAPIHelper sInstance = null;

    //流水号和充值钱数
    private String m_sFlowId = null;
    private int m_iRechargeMoney = 0;

    /**
     * Each construction overwrites APP_ID with the fixed id. The context comes from YkcApp and is
     * used for SDK calls and toasts.
     */
    private WeiXinAPIHelper() {
        APP_ID = "YOUR_WECHAT_APP_ID";
        mContext = YkcApp.getInstance();
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static WeiXinAPIHelper getInstance() {
        if (sInstance == null)
            sInstance = new WeiXinAPIHelper();

        return sInstance;
    }

    public static void setApiKey(String apiKey) {
        API_KEY = apiKey;
    }

    /**
     * Creates and registers the handle at most once. Later calls return the cached handle even if
     * doPay has since changed APP_ID.
     */
    public IWXAPI getApi() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, APP_ID);
            if (mApi != null)
                mApi.registerApp(APP_ID);
        }

        return mApi;
    }

    /**
     * Shows a toast and returns false when no handle exists or WeChat is not installed; otherwise
     * returns true.
     */
    public boolean isUseAble() {
        try {
            checkAPI();

            if (mApi == null) {
                Toast.makeText(mContext, "调用微信失败", Toast.LENGTH_LONG).show();
                return false;
            }

            if (!mApi.isWXAppInstalled()){
                Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_LONG).show();
                return false;
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same creation and registration as getApi, but the factory result is not checked for null.
     */
    private void checkAPI(){
        if(mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, APP_ID);
            mApi.registerApp(APP_ID);
        }
    }

    /**
     * A handle must already exist. Clearing it makes the next getApi, checkAPI or sendPayReq build
     * a fresh one.
     */
    public void closeAPI() {
        mApi.unregisterApp();
        mApi = null;
    }

    public String getFlowId() {
        return m_sFlowId;
    }

    public int getRechargeMoney() {
        return m_iRechargeMoney;
    }

    /**
     * Each call overwrites both values, which getFlowId and getRechargeMoney return later.
     */
    public void setRechargeParams(String flowId, int rechargeMoney) {
        m_sFlowId = flowId;
        m_iRechargeMoney = rechargeMoney;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 分享
     *
     * @param url       地址
     * @param title     标题
     * @param content   内容
     * @param scene     渠道
     */
    public void doShare(Context context, String url, String title, String content, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The logo thumbnail is decoded again on every share.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        //发送到聊天界面 WXSceneSession
        //发送到朋友圈 WXSceneTimeline
        switch (scene) {
            // Scene 0 sends to a chat and 1 to moments. Any other value leaves the request's
            // default scene.
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        default:
            break;
        }

        // mApi must already exist; this method never creates it.
        mApi.sendReq(req);
    }

    public void doShareMini(Context context, String url, String path, String title, String content, int scene) {
        WXMiniProgramObject webpage = new WXMiniProgramObject();
        webpage.webpageUrl = url; // 兼容低版本的网页链接
        webpage.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        webpage.path = path;            //小程序页面路径
        /*
         * 正式版:0，测试版:1，体验版:2
         */
        webpage.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo));    // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Mini-program shares always go to a chat; the scene parameter is not read.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        mApi.sendReq(req);
    }

    /**
     * 支付
     */
    public void doPay(WXPrepareOrderResult prepareOrderResult) {
        if (prepareOrderResult != null) {

            // Must run before genPayReq, which copies APP_ID into the request, and before
            // sendPayReq, which registers it. For example, an order carrying app id A makes both
            // the request and the registration use A.
            APP_ID = prepareOrderResult.getAppId();

            //生成PayReq
            genPayReq(prepareOrderResult);
            //发送请求
            sendPayReq();
        }
    }

    /**
     * 生成PayReq
     */
    private void genPayReq(WXPrepareOrderResult prepareOrderResult) {
        if (mPayReq == null) {
            mPayReq = new PayReq();
        }
        mPayReq.appId = APP_ID;
        mPayReq.partnerId = prepareOrderResult.getMchId();
        mPayReq.prepayId = prepareOrderResult.getPrepayId();
        // The package value is fixed. The nonce, timestamp and signature all come from the
        // prepared order, so no signing happens here.
        mPayReq.packageValue = "Sign=WXPay";
        mPayReq.nonceStr = prepareOrderResult.getNonceStr();
        mPayReq.timeStamp = prepareOrderResult.getTimeStamp();
        mPayReq.extData = "app data";
        mPayReq.sign = prepareOrderResult.getSign();
    }

    private void sendPayReq() {
        if (mApi == null) {
            // The handle is created without an app id; the registerApp call below binds it to the
            // order's APP_ID.
            mApi = WXAPIFactory.createWXAPI(mContext, null);
        }
        // The request goes out only if registration succeeds. On failure nothing is sent and
        // nothing is reported.
        if (mApi.registerApp(APP_ID)) {
            mApi.sendReq(mPayReq);
        }
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    private String genAppSign(List<NameValuePair> prepareOrderParams) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < prepareOrderParams.size(); i++) {
            sb.append(prepareOrderParams.get(i).getKey());
            sb.append('=');
            sb.append(prepareOrderParams.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(API_KEY);

        if (mMd5 == null) {
            mMd5 = new MD5();
        }
        String appSign = mMd5.getMD5ofStr(sb.toString()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    public void doAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The fixed state string is returned in WeChat's auth response
        // so it can be matched.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_ykc";
        getApi().sendReq(req);
    }

    public void doPostPayAuth(String permissionToken) {
        // Compares the installed WeChat's supported API level against the SDK constant for opening
        // business views.
        int supportApi = getApi().getWXAppSupportAPI();
        // 微信版本需支持打开业务视图
        if (supportApi >= Build.OPEN_BUSINESS_VIEW_SDK_INT) {
            WXOpenBusinessView.Req wxRequest = new WXOpenBusinessView.Req();
            wxRequest.businessType = "wxpayScoreEnable";
            wxRequest.query = "apply_permissions_token=" + permissionToken;
            wxRequest.extInfo = "{\"miniProgramType\": 0}";
            boolean result = getApi().sendReq(wxRequest);
            // A false return from sendReq is reported to the ThirtyAuth listener as an
            // authorization failure.
            if (!result) {
                ThirtyAuth.getInstance().getListener().authFailed("授权失败");
            }
        } else {
            // An installed WeChat too old for business views is reported through the same
            // listener.
            ThirtyAuth.getInstance().getListener().authFailed("app is old");
        }
    }

    private class NameValuePair {
        private String key;
        private String value;

        public NameValuePair(String key, String value) {
            this.value = value;
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
