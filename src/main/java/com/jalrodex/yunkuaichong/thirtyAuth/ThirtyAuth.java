/*
 * Starts third-party authorization through WeChat, Alipay or a phone-number login, and holds the
 * single AuthListener that receives the outcome. Each entry method stores the caller's listener in
 * the shared singleton and then starts its flow. WeChat results come back later through
 * WXEntryActivity, which reads the listener via getListener. Alipay results are produced on a
 * worker thread and passed to aliAuthHandler. Because there is one listener field, a new request
 * replaces the listener of any request still pending.
 */
package com.jalrodex.yunkuaichong.thirtyAuth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.jalrodex.yunkuaichong.bean.AuthMsg;
import com.jalrodex.yunkuaichong.bean.PhoneLoginProtocol;
import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirtyAuth {

    /**
     * The shared instance; its fields, including aliAuthHandler, are created when the class is
     * first loaded.
     */
    public static ThirtyAuth instance = new ThirtyAuth();

    public static ThirtyAuth getInstance() {
        return instance;
    }

    private static final int ALI_SDK_AUTH_FLAG = 2;

    private AuthListener listener;


    /**
     * The listener is stored and the request sent only when the WeChat helper exists and reports
     * itself usable; otherwise the method returns with no callback at all.
     */
    public void wxAuth(String state,AuthListener listener){
        if(WeiXinAPIHelper.getInstance() != null && WeiXinAPIHelper.getInstance().isUseAble()){
            this.listener = listener;
            WeiXinAPIHelper.getInstance().doAuth();
        }
    }

    public void wxPostPayAuth(Context context, String entrustNo, AuthListener listener) {
        if(WeiXinAPIHelper.getInstance() != null && WeiXinAPIHelper.getInstance().isUseAble()){
                    this.listener = listener;
                WeiXinAPIHelper.getInstance().doPostPayAuth(entrustNo);
            }
    }

    /**
     * authV2 blocks, so it runs on a new thread. On success the outcome goes to aliAuthHandler as
     * what 0 with an AuthMsg; on failure it goes as what -1 with a reason string.
     */
    public void aliAuth(final String authInfo,AuthListener listener) {
        this.listener = listener;

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(YkcApp.getInstance().getMainActivity());
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                AliAuthResult authResult = new AliAuthResult(result, false);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    AuthMsg msg = new AuthMsg(authResult.getAuthCode(),authResult.getAlipayOpenId(),authResult.getUserId());
                    aliAuthHandler.sendMessage(aliAuthHandler.obtainMessage(0,msg));
                } else {
                    // 其他状态值则为授权失败
                    String authFailStr = "授权失败";
                    // Status "6001" replaces the generic failure text with the user-cancel text;
                    // every other non-success status keeps the generic text.
                    if(TextUtils.equals(resultStatus,"6001")){
                        authFailStr = "用户取消授权";
                    }
                    aliAuthHandler.sendMessage(aliAuthHandler.obtainMessage(-1, authFailStr));
                }
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 支付宝签约系统委托签约
     */
    public void aliPostPayAuth(Context context,String signStr, AuthListener listener){
        // The listener is stored before the install check, so when Alipay is absent, authFailed is
        // called before this method returns.
        this.listener = listener;
        if(Utils.isAliPayInstalled(context)){
            try {
                String encodedUrl = URLEncoder.encode("https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr="+URLEncoder.encode(signStr,"utf-8"),"utf-8");
                String url = "alipays://platformapi/startapp?appId=20000067&url="+encodedUrl;
                // The VIEW intent's data is signStr parsed as a URI. The intent is started only if
                // some activity can handle it. Exceptions are printed and produce no callback.
                Uri uri = Uri.parse(signStr);
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri); //此为要签约的支付宝的url
                if (it.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(it);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            this.listener.authFailed("app not installed");
        }
    };
    /**
     * Does nothing, not even storing the listener, unless the phone SDK reported a successful
     * init. Each array element is read as a JSON object, and only its first key becomes a
     * PhoneLoginProtocol of that key and its string value. For example, [{"a":"b"},{}] yields one
     * entry ("a","b"), and the empty object adds none. A null array gives an empty list, and
     * elements that throw JSONException are skipped.
     */
    public void oneKeyAuth(AuthListener listener,JSONArray jsonArray){
        if(!YkcApp.getInstance().isInitPhoneSdkSuccess()){
            return;
        }
        this.listener = listener;
        ArrayList<PhoneLoginProtocol> arrayList = new ArrayList<>();
        JSONObject object;
        int len = jsonArray != null ? jsonArray.length():0;
        for (int index = 0;index < len;index++){
            try {
                object = (JSONObject)jsonArray.get(index);
                if(object != null){
                    Iterator<String> keyIterator = object.keys();
                    if(keyIterator.hasNext()){
                        String key = keyIterator.next();
                        arrayList.add(new PhoneLoginProtocol(key,object.getString(key)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        doOneKeyAuth(arrayList);
    }

    private void doOneKeyAuth(ArrayList<PhoneLoginProtocol> arrayList){

    }

    public AuthListener getListener() {
        return listener;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by callers: success carries an AuthMsg, failure a reason string.
     */
    public static interface AuthListener{
        public void authSuccess(AuthMsg msg);
        public void authFailed(String failReason);
    }


    /**
     * Delivers Alipay results on the Looper of the thread that created the singleton, since
     * Handler() binds to it. Code 0 goes to authSuccess, and any other code goes to authFailed
     * with the message object's text. The listener is fetched at delivery time and skipped if
     * null.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliAuthHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                if(ThirtyAuth.getInstance().getListener() != null){
                    ThirtyAuth.getInstance().getListener().authSuccess((AuthMsg) msg.obj);
                }
            }else{
                if(ThirtyAuth.getInstance().getListener() != null){
                    ThirtyAuth.getInstance().getListener().authFailed(msg.obj.toString());
                }
            }
        }
    };




}
