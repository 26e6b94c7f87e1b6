/*
 * Logs a user in through two chained requests on one LoginModel and stores the result. doLogin
 * sends the credentials. When the model reports back with isLogin true and code 0, the result is
 * kept and a key exchange follows, which sends a fresh random string encrypted with the server's
 * public key. The second completion, with isLogin false, saves the login fields and the random
 * string through YkcJsApi and notifies the view. Both requests end in the same onCompleted, and
 * only the model's isLogin flag tells them apart.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.YkcJsApi;
import com.jalrodex.yunkuaichong.model.LoginModel;
import com.jalrodex.yunkuaichong.model.bean.LoginResultBean;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.views.interfaces.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {

    private LoginModel model;
    private ILoginView view;

    /**
     * Holds the first response between the two requests, because saveLoginResult reads it only
     * after the key exchange completes.
     */
    private LoginResultBean loginResult;
    /**
     * The random string sent during the key exchange, kept so it can be stored under "random" once
     * the exchange succeeds.
     */
    private String randomStr;
    public LoginPresenter(Context context, ILoginView view) {
        this.context = context;
        this.view = view;
        this.model = new LoginModel(this);
    }

    public void doLogin(String userId, String token, String deviceId, String lastLoginTime) {
        model.doLogin(userId, token, deviceId, lastLoginTime);
    }

    /**
     * randomStr is assigned before its encrypted copy is sent, so the value saved later matches
     * the one the server received.
     */
    private void doExchangeAppKey(String userId, String pubKey, String token) {
        randomStr = Utils.generate16BitRandomStr();
        String strRsaEncoded = Utils.rsaEncode(randomStr, pubKey);
        this.model.doExchangeAppKey(userId, strRsaEncoded, token);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            this.view.onLoginFailed("登录失败");
            return;
        }
        if (this.model.isLogin()) {
            LoginResultBean loginResultBean = this.model.getBean();
            if (loginResultBean != null) {
                if (loginResultBean.getCode() == 0) {
                    loginResult = loginResultBean;
                    doExchangeAppKey(loginResultBean.getUserId(), loginResultBean.getPubKey(), loginResultBean.getToken());
                } else if (2 == loginResultBean.getCode() || 6 == loginResultBean.getCode()) {
                    clearLoginData();
                    this.view.onLoginFailed("登录失败");
                } else {
                    this.view.onLoginFailed("登录失败");
                }
            } else {
                this.view.onLoginFailed("登录失败");
            }
        } else {
            if (this.model.getExchangeAppKeyBean() != null) {
                saveLoginResult();
                this.view.onLoginSuccess();
            } else {
                this.view.onLoginFailed("登录失败");
            }
        }
    }

    private void saveLoginResult() {
        if (loginResult != null) {
            YkcJsApi ykcJsApi = new YkcJsApi();
            setKeyValue(ykcJsApi, "random", randomStr);
            setKeyValue(ykcJsApi, "userId", loginResult.getUserId());
            setKeyValue(ykcJsApi, "token", loginResult.getToken());
            setKeyValue(ykcJsApi, "isCarMoreNum", loginResult.getIsCarMoreNum());
            setKeyValue(ykcJsApi, "userAccount", loginResult.getUserAccount());
            setKeyValue(ykcJsApi, "registCityId", loginResult.getRegistCityId());
            setKeyValue(ykcJsApi, "userPhone", loginResult.getUserPhone());
            setKeyValue(ykcJsApi, "secretFreePayFlag", loginResult.getSecretFreePayFlag());
            setKeyValue(ykcJsApi, "userId", loginResult.getUserId());
            setKeyValue(ykcJsApi, "lastLoginTime", loginResult.getLastLoginTime());
            ykcJsApi.getNativeItem("token");
            Log.d("getoekn token", "token saved");
        }
    }

    /**
     * Each value is stored in its Gson JSON form, so the string abc becomes "abc" with quotes and
     * a null string becomes the text null. A JSONException is printed and that key is not written.
     */
    private void setKeyValue(YkcJsApi ykcJsApi, String strKey, String strValue) {
        if (ykcJsApi == null)
            return;
        JSONObject params = new JSONObject();
        try {
            params.put("key", strKey);
            params.put("value", new Gson().toJson(strValue));
            ykcJsApi.setNativeItem(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearLoginData() {
        YkcJsApi ykcJsApi = new YkcJsApi();
        ykcJsApi.clearNativeItem("token");
        ykcJsApi.clearNativeItem("userId");
        ykcJsApi.clearNativeItem("random");
        ykcJsApi.clearNativeItem("isCarMoreNum");
        ykcJsApi.clearNativeItem("userAccount");
        ykcJsApi.clearNativeItem("registCityId");
        ykcJsApi.clearNativeItem("userPhone");
        ykcJsApi.clearNativeItem("secretFreePayFlag");
        ykcJsApi.clearNativeItem("lastLoginTime");
        ykcJsApi.clearNativeItem("oldChoseCityName");
    }
}
