package com.jalrodex.yunkuaichong.bean;

/**
 * The chosen picture as Base64, for the H5: {"code":"success","message":"","base64":"..."}.
 */
public class PicBase64DataBean extends JsMsgBean {
    private String base64;

    /**
     * Code and message come from JsMsgBean; only base64 is set here.
     */
    public PicBase64DataBean(String base64) {
        this.base64 = base64;
    }
}
