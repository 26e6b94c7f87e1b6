/*
 * Reply bean adding a string list, navs, to JsMsgBean's code and message.
 */
package com.jalrodex.yunkuaichong.bean;

import java.util.ArrayList;

public class NavTypesBean extends JsMsgBean {
    private ArrayList<String> navs;

    public NavTypesBean(ArrayList<String> navs) {
        this.navs = navs;
    }
}
