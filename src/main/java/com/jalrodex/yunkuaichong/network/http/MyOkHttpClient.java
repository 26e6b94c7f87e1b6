/*
 * Runs one HTTP request with OkHttp on MyTask's worker pool and reports the outcome to a
 * MyHttpResponseListener on the main thread. Each get or post entry point stores the URL,
 * parameters, response class and request type in fields and then calls start(). doWork builds and
 * executes the request synchronously, and completeWork reads the fields it left behind. For types
 * 0 and 1, a JSON reply with a header and a body is parsed into a BaseBean subclass; for type 2,
 * the raw text and HTTP status are passed on. Because this state lives in instance fields, each
 * call must wait until the previous call's completeWork has run.
 */
package com.jalrodex.yunkuaichong.network.http;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jalrodex.yunkuaichong.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MyOkHttpClient extends MyTask implements IHttpClient {

    private final static String TAG = "MyOkHttpClient";
    private OkHttpClient mOkHttpClient;
    /**
     * May be null, in which case completeWork reports nothing.
     */
    private MyHttpResponseListener mListener;
    /**
     * Stays -1 when the request fails before a response arrives, for example on a connection
     * error, and that -1 is what onResponseFailed receives.
     */
    private int statusCode = -1;//HTTP 状态码，-1 表示尚未取得
    /**
     * Only the post methods set this field. The get methods leave whatever value the field already
     * holds.
     */
    private int mRequestType = 0;	//0=get方式，1=post方式，2=post json字符串  默认就是get方式
    /**
     * Passed to PostEntry.setCommon, where 1 selects the signed and AES-encrypted body.
     */
    private int mIsSec = 0;
    private int mIsZip = 0;
    private String mUrl;
    /**
     * Used only by type-1 posts, which add it as HEAD-TOKEN when it is non-empty.
     */
    private String headerToken;
    private HashMap<String, String> mParams;
    /**
     * Token for type-2 posts, passed straight to the JSON-string variant of buildPostRequest.
     */
    private String token;
    private String strParams;
    private Class<?> mClazzResponse;
    /**
     * Holds the raw reply text for type 2, or the exception message when doWork fails.
     */
    private String strResponse;
    /**
     * Parsed result for types 0 and 1. Null here is what completeWork treats as failure.
     */
    private BaseBean mObjectResult;
    /**
     * Parameters from post1. doWork uses them only when mParams is null.
     */
    private HashMap<String,Object> objParams;

    public MyOkHttpClient(MyHttpResponseListener listerner, int isSec, int isZip) {
        this.mIsSec = isSec;
        this.mIsZip = isZip;
        mOkHttpClient = new OkHttpClient();
        mListener = listerner;
    }

    /**
     * get 方式  不需要解析返回参数
     * @param url
     */
    @Override
    public void get(String url) {
        this.mUrl = url;
        start();
    }

    /**
     * get 方法  需要解析参数
     * @param url
     * @param clazzResponse
     * @param params
     */
    @Override
    public void get(String url, Class<?> clazzResponse,
                    HashMap<String, String> params) {
        this.mUrl = url;
        this.mParams = params;
        this.mClazzResponse = clazzResponse;
        start();
    }

    /**
     * post 方式  需要解析返回的参数
     * @param url
     * @param clazzResponse
     * @param params
     */
    @Override
    public void post(String url, Class<?> clazzResponse,
                     HashMap<String, String> params) {
        this.mUrl = url;
        this.mParams = params;
        this.mClazzResponse = clazzResponse;
        mRequestType = 1;
        start();
    }

    /**
     * post 方式 需要解析返回的参数
     * @param url
     * @param clazzResponse
     * @param objParams
     */
    public void post1(String url, Class<?> clazzResponse,
                      HashMap<String,Object> objParams) {
        this.mUrl = url;
        this.objParams = objParams;
        this.mClazzResponse = clazzResponse;
        mRequestType = 1;
        start();
    }


    /**
     * 需要传headerToken
     * @param url
     * @param clazzResponse
     * @param objParams
     * @param headerToken
     */
    public void post(String url, Class<?> clazzResponse, HashMap<String, String> objParams, String headerToken) {
        // The token is kept for buildPostRequest, which adds the HEAD-TOKEN header only when the
        // token is non-empty.
        this.mUrl = url;
        this.mParams = objParams;
        this.mClazzResponse = clazzResponse;
        mRequestType = 1;
        this.headerToken = headerToken;
        start();
    }

    /**
     * 需要headtoken
     * @param url
     * @param headerToken
     * @param strParams
     */
    public void post(String url,String headerToken, String strParams) {
        // The JSON string is sent as given, without PostEntry wrapping, and the reply is not
        // parsed.
        this.mUrl = url;
        this.strParams = strParams;
        this.token=headerToken;
        mRequestType = 2;
        start();
    }


    @Override
    protected void doWork() {// 此方法是继承自 MyTask
        String strResujlt = null;
        try {
            mObjectResult = null;
            if (mRequestType == 0) {
                strResujlt = getAsync(mUrl);
            } else if(mRequestType == 1){
                PostEntry params = new PostEntry();
                params.setCommon(mIsSec, mIsZip);
                // mParams takes precedence over objParams. Every value goes through toString, so
                // an Integer 5 is sent as "5". A null value throws, the exception is caught below,
                // and the request is then reported as failed.
                for (Map.Entry<String, ?> entry : (mParams != null ? mParams : objParams).entrySet()) {
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    params.addParam(key.toString(), val.toString());
                }
                strResujlt = postAsync(mUrl, params);
            }else if(mRequestType==2){
                strResponse =postAsync(mUrl,token,strParams);
                // Returns before doParserResponse, because completeWork judges type 2 only by
                // statusCode.
                return;
            }
            doParserResponse(strResujlt);

        } catch (Exception e) {
            // The message goes to onResponseFailed together with statusCode, which is still -1 if
            // no response arrived.
            strResponse = e.getMessage();
            e.printStackTrace();
        }
    }

    @Override
    protected void completeWork() {// 此方法是继承自 MyTask
        if(mListener==null){
            return;
        }
        // For type 2, only HTTP 200 counts as success. A 201 or 500 is passed to onResponseFailed
        // with the reply body as the message.
        if(mRequestType==2){
            if(statusCode!=200){
                mListener.onResponseFailed(statusCode, strResponse);
            }else{
                mListener.onResponseSuccess(strResponse);
            }
        }else{
            // For types 0 and 1, success depends only on parsing, not on the HTTP status. A 500
            // whose body still has a header and a body field reaches onResponseSuccess, while a
            // non-JSON body makes the JSONObject constructor throw, which leads here with a null
            // result.
            if (mObjectResult == null) {
                mListener.onResponseFailed(statusCode, strResponse);
            } else {
                mListener.onResponseSuccess(mObjectResult);
            }
        }

    }

    @Override
    protected void cancelWork() {// 此方法是继承自 MyTask

    }

    ///////////////////////内部实现/////////////////////////

    // 在工作线程中同步执行 http get
    private String getAsync(String url) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request req = new Request.Builder().url(urlBuilder.build()).build();
        Response resp = mOkHttpClient.newCall(req).execute();
        // The status is recorded before the body is read, so the code is kept even if reading the
        // body throws. string() reads and closes the body.
        statusCode = resp.code();
        return resp.body().string();
    }

    private String postAsync(String url, PostEntry params) throws IOException {
        Request req = buildPostRequest(url, params);
        Response resp = mOkHttpClient.newCall(req).execute();
        statusCode = resp.code();
        return resp.body().string();
    }

    /**
     * The PostEntry is serialized by params2Json, either as plain JSON or encrypted, depending on
     * setCommon.
     */
    private Request buildPostRequest(String url, PostEntry params) {
        if (params == null) {
            return null;
        }

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(contentType, params.params2Json());
        if(!Utils.isStringEmpty(headerToken)){
            return new Request.Builder()
                    .url(url)
                    .addHeader("OS-TYPE", "0")
                    .addHeader("HEAD-TOKEN",headerToken)
                    .addHeader("Cipher-Type", "1")
                    .addHeader("Authorization", "MT-AUTHORIZATION")
                    .post(body)
                    .build();
        }else {
            return new Request.Builder()
                    .url(url)
                    .addHeader("OS-TYPE", "0")
                    .addHeader("Cipher-Type", "1")
                    .addHeader("Authorization", "MT-AUTHORIZATION")
                    .post(body)
                    .build();
        }
    }

    private String postAsync(String url, String headerToken,String json) throws IOException {
        Request req = buildPostRequest(url, headerToken,json);
        req.headers();
        Response resp = mOkHttpClient.newCall(req).execute();
        statusCode = resp.code();
        return resp.body().string();
    }

    private Request buildPostRequest(String url, String headerToken,String json) {
        if (json == null) {
            return null;
        }

        MediaType contentType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(contentType, json);
        if(!Utils.isStringEmpty(headerToken)){
            return new Request.Builder()
                    .url(url)
                    .addHeader("HEAD-TOKEN",headerToken)
                    .addHeader("OS-TYPE", "0")
                    .addHeader("Cipher-Type", "1")
                    .addHeader("Authorization", "MT-AUTHORIZATION")
                    .post(body)
                    .build();
        }else {
            // Without a token, this variant sends only the Cipher-Type and Authorization headers
            // and leaves out OS-TYPE.
            return new Request.Builder()
                    .url(url)
                    .addHeader("Cipher-Type", "1")
                    .addHeader("Authorization", "MT-AUTHORIZATION")
                    .post(body)
                    .build();
        }
    }

    // /////////////////解析json数据/////////////////////////
    public static String reJSONObjectStr(JSONObject jObject, String keyStr) {
        // Returns null when the object is null, the key is missing or JSON null, or the value
        // cannot be read as a string.
        try {
            if (null == jObject || jObject.isNull(keyStr)) {
                return null;
            }
            return jObject.getString(keyStr);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean reJSONObjcetBoolean(JSONObject jObject, String keyStr) {
        try {
            if (null == jObject || jObject.isNull(keyStr)) {
                return false;
            }
            return jObject.getBoolean(keyStr);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * org.json coerces values, so "12" gives 12 and 3.7 gives 3. A missing, null or non-numeric
     * value gives 0, so 0 cannot be told apart from a real zero.
     */
    public static int reJSONObjectInt(JSONObject jObject, String keyStr) {
        try {
            if (null == jObject || jObject.isNull(keyStr)) {
                return 0;
            }
            return jObject.getInt(keyStr);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long reJSONObjectLong(JSONObject jObject, String keyStr) {
        try {
            if (null == jObject || jObject.isNull(keyStr)) {
                return 0;
            }
            return jObject.getLong(keyStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Expects {"header":{"resultCode":..,"resultDesc":..,"token":..},"body":..}. If one of those
     * three header keys is missing, getInt or getString throws, and doWork turns that into a
     * failure. If the header or the body is missing, the result is a fresh instance with code -1
     * and an empty message.
     */
    private void doParserResponse(String strResujlt) throws Exception {
        if (Utils.isStringEmpty(strResujlt)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(strResujlt);
        if (jsonObject == null) {
            return;
        }
        int code = -1;
        String msg = "";
        String bodyJson = "";
        String token="";
        if (jsonObject != null && jsonObject.has("header") && jsonObject.has("body")) {
            JSONObject header = jsonObject.getJSONObject("header");
            if (header != null) {
                code = header.getInt("resultCode");
                msg = header.getString("resultDesc");
                token=header.getString("token");
            }

            String bodyStr = jsonObject.getString("body");
            if (!Utils.isStringEmpty(bodyStr)) {
                bodyJson = bodyStr;
                // An array body cannot map straight onto a class, so [1,2] is wrapped as
                // {"body":[1,2]} for a response class that has a field named body.
                if (bodyStr.startsWith("[")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("{\"body\":").append(bodyStr).append("}");
                    bodyJson = sb.toString();
                }
            }
        }
        if (!Utils.isStringEmpty(bodyJson)) {
            mObjectResult = ParserUtils.parseJson(bodyJson, mClazzResponse);
        }
        if (mObjectResult == null) {
            // mClazzResponse must be a BaseBean subclass with a no-argument constructor. This
            // instance is used when the body is empty or Gson returns null.
            mObjectResult = (BaseBean) mClazzResponse.newInstance();
        }
        mObjectResult.setCode(code);
        mObjectResult.setMessage(msg);
        mObjectResult.setToken(token);
    }

}
