/*
 * Runs an HTTP POST on behalf of an H5 page: doRequest parses a JSON string into an H5HttpRequest,
 * checks url and data, and sends data with the token through MyOkHttpClient. Results come back
 * through the HttpResponseListener given to the constructor, as the response text on success or as
 * a message on failure.
 */
package com.jalrodex.yunkuaichong.network;

import com.jalrodex.yunkuaichong.bean.H5HttpRequest;
import com.jalrodex.yunkuaichong.network.http.MyHttpResponseListener;
import com.jalrodex.yunkuaichong.network.http.MyOkHttpClient;
import com.jalrodex.yunkuaichong.network.http.ParserUtils;
import com.jalrodex.yunkuaichong.network.http.PostEntry;
import com.jalrodex.yunkuaichong.utils.Utils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class H5HttpUtils {
    private HttpResponseListener responseListener;

    public H5HttpUtils(HttpResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void doRequest(String params){
        H5HttpRequest bean = ParserUtils.parseJson(params,H5HttpRequest.class);
        // A null parse result is reported as a parameter error and no request is sent.
        if(bean == null){
            responseListener.onFailed("请求参数错误");
            return;
        }

        String url = bean.getUrl();
        String token = bean.getToken();
        String data = bean.getData();

        // Only url and data are required; token is passed on even when empty.
        if(Utils.isStringEmpty(url) || Utils.isStringEmpty(data)){
            responseListener.onFailed("请求参数错误");
            return;
        }
        MyHttpResponseListener  myHttpResponseListener =new MyHttpResponseListener() {
            @Override
            protected void onResponseSuccess(String response) {
                // Base-class handling runs first, then the raw response text goes to the caller.
                super.onResponseSuccess(response);
                responseListener.onSuccess(response);
            }

            @Override
            protected void onResponseFailed(int errorCode, String errorMsg) {
                // Joins code and message, e.g. 500 and "error" become "500:error".
                responseListener.onFailed(errorCode+":"+errorMsg);
            }
        };
        MyOkHttpClient myOkHttpClient = new MyOkHttpClient(myHttpResponseListener,0,0);
        myOkHttpClient.post(url,token,data);

    }

    /**
     * Returns null for a null body; otherwise builds a POST whose body is params2Json() sent as
     * UTF-8 JSON.
     */
    private static Request buildPostRequest(String url, PostEntry body) {
        if (body == null) {
            return null;
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON,body.params2Json());
        return new Request.Builder().url(url).post(requestBody).build();
    }


    public interface HttpResponseListener{
        void onSuccess(String str);
        void onFailed(String str);
    }
}
