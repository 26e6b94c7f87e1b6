package com.jalrodex.yunkuaichong.bean;

/**
 * Device details handed to the H5 by getDeviceInfo; the JSON keys are the field names.
 */
public class DeviceBean {
    private String deviceNo;
    private String versionCode;     // 系统版本
    private String terminalBrand;
    private String terminalModel;

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * Holds the system version, not the app's, though the JSON key stays versionCode.
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }
}
