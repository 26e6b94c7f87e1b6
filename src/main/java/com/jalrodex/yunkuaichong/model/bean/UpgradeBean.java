/*
 * Holds version-check data: version numbers, release and H5 URLs, update text, update flags,
 * status and terminal type. Most fields have getters and setters, but h5VersionNo and h5Url are
 * read-only. The H5 version getter strips dots so versions can be compared as digit strings, while
 * toString reports the raw values.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.jalrodex.yunkuaichong.network.http.BaseBean;
import com.jalrodex.yunkuaichong.utils.Utils;

public class UpgradeBean extends BaseBean {

    private String id;
    private String versionNo;
    private String releaseUrl;
    private String updateContent;
    private String isUpdateFlag; //是否更新标识
    /**
     * Like isUpdateFlag, stored as text, so checks compare String values rather than booleans.
     */
    private String isForceUpdateFlag;
    private String status;
    private String terminalType;
    /**
     * These two have no setters, so only deserialization or reflection fills them.
     */
    private String h5VersionNo;
    private String h5Url;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getReleaseUrl() {
        return releaseUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getIsUpdateFlag() {
        return isUpdateFlag;
    }

    public void setIsUpdateFlag(String isUpdateFlag) {
        this.isUpdateFlag = isUpdateFlag;
    }

    public String getIsForceUpdateFlag() {
        return isForceUpdateFlag;
    }

    public void setIsForceUpdateFlag(String isForceUpdateFlag) {
        this.isForceUpdateFlag = isForceUpdateFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * 去掉版本号中的点，用于比较
     */
    public String getH5VersionNo() {
        // Removes every dot, e.g. "1.2.3" becomes "123"; when Utils.isStringEmpty reports the
        // value empty it returns "" rather than null.
        return !Utils.isStringEmpty(h5VersionNo)?h5VersionNo.replace(".",""):"";
    }

    /**
     * Returned as stored, with no emptiness check.
     */
    public String getH5Url() {
        return h5Url;
    }

    /**
     * Prints h5VersionNo as stored, dots included, unlike its getter.
     */
    @Override
    public String toString() {
        return "UpgradeBean{" +
                "id='" + id + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", releaseUrl='" + releaseUrl + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", isUpdateFlag='" + isUpdateFlag + '\'' +
                ", isForceUpdateFlag='" + isForceUpdateFlag + '\'' +
                ", status='" + status + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", h5VersionNo='" + h5VersionNo + '\'' +
                ", h5Url='" + h5Url + '\'' +
                '}';
    }
}
