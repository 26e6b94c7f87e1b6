/*
 * Runs two requests on one HTTP client: doLogin posts a forced-login form, and doExchangeAppKey
 * posts a key exchange with a header that joins user id and token. Each call sets isLogin, and
 * onResponseSuccess uses that flag to store the reply as either LoginResultBean or BaseBean. The
 * flag holds only the latest call's kind, so the code relies on each reply arriving before the
 * next call is made.
 */
package com.jalrodex.yunkuaichong.model;

import com.jalrodex.yunkuaichong.model.bean.LoginResultBean;
import com.jalrodex.yunkuaichong.network.http.BaseBean;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;

import java.util.HashMap;

public class LoginModel extends BaseModel {
    private static final String TAG = LoginModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/os/login/forceLogin";
    private LoginResultBean bean;
    private BaseBean exchangeAppKeyBean;
    /**
     * True after doLogin and false after doExchangeAppKey; false before either has been called.
     */
    private boolean isLogin;

    public LoginResultBean getBean() {
        return bean;
    }

    public BaseBean getExchangeAppKeyBean() {
        return exchangeAppKeyBean;
    }

    public LoginModel(IModelComplete listener) {
        this.mComplete = listener;
        mHttpClient = new MyOkHttpClient(this,1,0);
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void doLogin(String userId,String token,String deviceId,String lastLoginTime){
        // Set before posting so the reply is matched to this request type.
        isLogin = true;
        
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("osType", "0");
        maps.put("token", token);
        maps.put("channel","4");
        maps.put("deviceId", deviceId);
        maps.put("forceLoginFlag","0");
        maps.put("lastLoginTime",lastLoginTime);
        mHttpClient.post(url,LoginResultBean.class,maps);
    }

    public void doExchangeAppKey(String userId,String key,String token){
        isLogin = false;
        // Built on each call, unlike the static url that doLogin uses.
        String exchangeAppKeyUrl = BASE_URL + "/api/omp/mt/os/client/exchangeAppKey";
        HashMap<String,String> maps = new HashMap<>();
        maps.put("userId",userId);
        maps.put("osType","0");
        maps.put("key",key);
        // Header token example: userId "42" with token "abc" gives "42,abc".
        String headerToken = userId+","+token;
        mHttpClient.post(exchangeAppKeyUrl,BaseBean.class,maps,headerToken);
    }
    
    @Override
    protected void onResponseSuccess(Object result) {
        super.onResponseSuccess(result);
        // Example: doLogin followed by a success fills bean and leaves exchangeAppKeyBean
        // unchanged.
        if (isLogin) 
            bean = (LoginResultBean) result;
        else 
            exchangeAppKeyBean = (BaseBean) result;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int errorCode, String errorMessage) {
        onComplete(false);
    }
}
