/*
 * Base reply bean defaulting to code "success" and an empty message; code() and message() return
 * this, so calls chain.
 */
package com.jalrodex.yunkuaichong.bean;

import java.io.Serializable;

public class JsMsgBean implements Serializable {
    private String code="success";
    private String message = "";

    public JsMsgBean code(String code) {
        this.code = code;
        return this;
    }

    public JsMsgBean message(String message) {
        this.message = message;
        return this;
    }
}
