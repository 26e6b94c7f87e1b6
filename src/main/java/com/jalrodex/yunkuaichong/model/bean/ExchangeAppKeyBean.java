/*
 * Empty subclass of BaseBean that gives this response its own type without adding any fields.
 */
package com.jalrodex.yunkuaichong.model.bean;

import com.jalrodex.yunkuaichong.network.http.BaseBean;

public class ExchangeAppKeyBean extends BaseBean {
}
