/*
 * Holds the H5 version string that request models send as h5VersionNo.
 */
package com.jalrodex.yunkuaichong.common;

public class Consts {

    //H5版本号：依据H5内部版本号确定，请修改以下常量。
    public final static String H5_VERSION = "22.08.23.01";
}
