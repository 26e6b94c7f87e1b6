/*
 * Receives a broadcast and, on each delivery, creates a WXAPI instance for the given context and
 * registers WeiXinAPIHelper.APP_ID with it; the intent itself is not read.
 */
package com.jalrodex.yunkuaichong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(WeiXinAPIHelper.APP_ID);
	}
}
