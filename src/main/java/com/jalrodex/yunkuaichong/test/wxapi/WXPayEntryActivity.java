/*
 * Handles the WeChat payment callback. onCreate or onNewIntent gives the intent to the SDK, which
 * calls onResp; onResp reports the outcome of a pay response to PayHelper's listener and closes
 * the activity. Requests, and responses of other types, are ignored.
 */
package com.jalrodex.yunkuaichong.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.pay.PayHelper;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI mApi;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_result);
		if(WeiXinAPIHelper.getInstance() != null) {
			mApi = WeiXinAPIHelper.getInstance().getApi();
		}
		if(mApi !=null) {
			mApi.handleIntent(getIntent(),this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(WeiXinAPIHelper.getInstance() != null) {
			mApi = WeiXinAPIHelper.getInstance().getApi();
		}
		if(mApi !=null) {
			mApi.handleIntent(intent,this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Any other response type is dropped and the activity stays open.
		if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Stays empty for sent-failed, auth-denied, unsupported and unlisted codes, so those
			// report onResult(false, "").
			String result = "";
			switch (baseResp.errCode) {
				// With a listener present, success is reported and the activity finishes at once.
				// Without one, control falls to the shared failure path below, where the null
				// check skips the call and only finishLater runs.
				case BaseResp.ErrCode.ERR_OK:
					if(PayHelper.instance.getPayListener() != null){
						PayHelper.instance.getPayListener().onResult(true, "充值成功");
						finish();
						return;
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "您取消了充值操作";
					break;
				case BaseResp.ErrCode.ERR_COMM:
					result = "亲，充值失败了";
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:
					break;
			}
			if(PayHelper.instance.getPayListener() != null){
				PayHelper.instance.getPayListener().onResult(false, result);
			}
			// Finishes about 10 ms later through mHandler, the same way as finishLater in
			// WXEntryActivity.
			finishLater();
		}
	}
	private void finishLater(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 10);
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				finish();
			}
		}
	};

}
