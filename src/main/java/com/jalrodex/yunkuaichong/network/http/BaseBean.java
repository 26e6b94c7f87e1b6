package com.jalrodex.yunkuaichong.network.http;

/**
 * Base of every response bean. Gson fills a subclass from the response body; MyOkHttpClient then
 * copies the header's resultCode, resultDesc and token into code, message and token, so these three
 * names are never body keys of a subclass.
 */
public class BaseBean {
    private int code;
    private String message;
    private String token;

    /**
     * Keep a no-argument constructor so Gson can create subclasses. code, message and token are
     * set afterwards through the setters.
     */
    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
