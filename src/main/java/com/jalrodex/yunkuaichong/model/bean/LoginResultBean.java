/*
 * Plain data holder for account details such as user id, account, registration city, car and
 * payment flags, public key, phone and last login time, each exposed by a getter and setter with
 * no logic.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.jalrodex.yunkuaichong.network.http.BaseBean;

public class LoginResultBean extends BaseBean {

    private String userId;
    private String userAccount;
    private String registCity;
    /**
     * Flags here, like isBindingCar, confirmFlag and secretFreePayFlag, are Strings, so callers
     * compare text rather than booleans, and a missing key leaves null.
     */
    private String isCarMoreNum;
    private String isBindingCar;
    /**
     * Stored as the raw text received; this class does no key parsing or validation.
     */
    private String pubKey;
    private String confirmFlag;
    private String secretFreePayFlag;
    private String userPhone;   //用户手机号
    private String registCityId;
    /**
     * Kept as a String; nothing here parses it into a date or time type.
     */
    private String lastLoginTime;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRegistCity() {
        return registCity;
    }

    public void setRegistCity(String registCity) {
        this.registCity = registCity;
    }

    public String getIsCarMoreNum() {
        return isCarMoreNum;
    }

    public void setIsCarMoreNum(String isCarMoreNum) {
        this.isCarMoreNum = isCarMoreNum;
    }

    public String getIsBindingCar() {
        return isBindingCar;
    }

    public void setIsBindingCar(String isBindingCar) {
        this.isBindingCar = isBindingCar;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getSecretFreePayFlag() {
        return secretFreePayFlag;
    }

    public void setSecretFreePayFlag(String secretFreePayFlag) {
        this.secretFreePayFlag = secretFreePayFlag;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }


    public String getRegistCityId() {
        return registCityId;
    }

    public void setRegistCityId(String registCityId) {
        this.registCityId = registCityId;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
