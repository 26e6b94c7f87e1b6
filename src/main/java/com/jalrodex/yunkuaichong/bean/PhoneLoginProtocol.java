package com.jalrodex.yunkuaichong.bean;

/**
 * One protocol link shown on the one-key phone login page: its name and the URL it opens.
 */
public class PhoneLoginProtocol {
    private String name;
    private String url;

    /**
     * No getters exist; both values stay as given here.
     */
    public PhoneLoginProtocol(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
