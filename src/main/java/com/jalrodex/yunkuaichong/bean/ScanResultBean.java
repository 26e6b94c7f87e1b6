package com.jalrodex.yunkuaichong.bean;

/**
 * A scan answer for the H5: result is the decoded or typed code, type is "scan" or "input".
 * The code field of JsMsgBean stays the status, so the scanned code is kept under "result".
 */
public class ScanResultBean extends JsMsgBean {
    private String result;
    private String type;

    /**
     * Both values are stored as given; nothing limits type to the two known values.
     */
    public ScanResultBean(String result, String type) {
        this.result = result;
        this.type = type;
    }
}
