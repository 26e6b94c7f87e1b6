package com.jalrodex.yunkuaichong.bean;

/**
 * One stored value read for the H5: {"content": "..."}.
 */
public class ItemBean {
    private String content;

    /**
     * The bean's only field, so the H5 sees a single content key.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
