/*
 * Receives the results WeChat sends back to the app and forwards them to the listeners held by
 * ThirtyAuth and PayHelper. Both onCreate and onNewIntent fetch the shared IWXAPI from
 * WeiXinAPIHelper and hand it the current intent; the SDK then calls onReq or onResp on this
 * activity. onResp picks a handler by response type. Each handler reports to the registered
 * listener when one is set, then closes the activity, either at once or through finishLater.
 */
package com.jalrodex.yunkuaichong.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.bean.AuthMsg;
import com.jalrodex.yunkuaichong.network.http.ParserUtils;
import com.jalrodex.yunkuaichong.pay.PayHelper;
import com.jalrodex.yunkuaichong.pay.smallprogram.SmallProgramResult;
import com.jalrodex.yunkuaichong.thirtyAuth.ThirtyAuth;
import com.jalrodex.yunkuaichong.tools.scan.UIScan;
import com.jalrodex.yunkuaichong.utils.Utils;
import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信的四个回调都在这里
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Read from WeiXinAPIHelper on each create or new intent. It stays null when the helper is
	 * missing, and then no callback runs and nothing in this class closes the activity.
	 */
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

	/**
	 * Needed when the activity is reused: setIntent makes getIntent return the new result, and the
	 * new intent is handed to the SDK again.
	 */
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
		// A show-message request is routed to the scan screen; every other request type is ignored
		// and the activity stays open.
		switch (baseReq.getType()) {
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				Intent intent = new Intent(this, UIScan.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Only auth, mini-program and business-view responses get their own handler; any other
		// response type, including unknown ones, falls through to the share path and closes the
		// activity.
		int type = baseResp.getType();
		if(type == ConstantsAPI.COMMAND_SENDAUTH) {
			onAuthResponse(baseResp);
		} else if(type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			onSmallProgramBack(baseResp);
		} else if(type == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW){
			onPostPayAuthResult(baseResp);
		}else {
			onShareResponse(baseResp);
		}
	}

	/**
	 * With no auth listener registered, the activity just closes. A null response reports a
	 * failure. errCode 0 with an extMsg containing "appid" reports success with an AuthMsg built
	 * from an empty string. errCode 0 with extMsg exactly "{}" reports a cancel. Any other errCode
	 * or extMsg makes no listener call, but the activity still finishes.
	 */
	private void onPostPayAuthResult(BaseResp baseResp){
		WXOpenBusinessView.Resp resp = (WXOpenBusinessView.Resp)baseResp;
		if(ThirtyAuth.getInstance().getListener() == null){
			finish();
			return;
		}
		if(resp != null){
			String extMsg = resp.extMsg;
			if(baseResp.errCode == 0 && !Utils.isStringEmpty(extMsg) &&  extMsg.contains("appid")){
				ThirtyAuth.getInstance().getListener().authSuccess(new AuthMsg(""));
			}else if(baseResp.errCode == 0 && "{}".equals(extMsg)){
				ThirtyAuth.getInstance().getListener().authFailed("取消授权");
			}
		}else{
			ThirtyAuth.getInstance().getListener().authFailed("授权失败");
		}
		finish();
	}

	/**
	 * Every error code, listed or not, ends the same way: the activity finishes and no listener is
	 * told.
	 */
	private void onShareResponse(BaseResp baseResp) {
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				break;
		}
		finish();
	}

	/**
	 * On ERR_OK the listener gets an AuthMsg carrying the SDK's code; any other errCode passes
	 * errStr to authFailed. The listener is read from the ThirtyAuth singleton at callback time,
	 * so whichever caller set it last receives the result.
	 */
	private void onAuthResponse(BaseResp baseResp) {
		SendAuth.Resp resp = (SendAuth.Resp)baseResp;

		if(resp != null){
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				if(ThirtyAuth.getInstance().getListener() != null){
					ThirtyAuth.getInstance().getListener().authSuccess(new AuthMsg(resp.code));
				}
			}else{
				if(ThirtyAuth.getInstance().getListener() != null){
					ThirtyAuth.getInstance().getListener().authFailed(resp.errStr);
				}
			}
			finishLater();
		}
	}

	/**
	 * Cancel and denied are silent. Only ERR_OK parses extMsg into a SmallProgramResult and
	 * forwards it. The activity is closed through finishLater in every case.
	 */
	private void onSmallProgramBack(BaseResp baseResp){
		WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				break;
			case BaseResp.ErrCode.ERR_OK:
				SmallProgramResult result = ParserUtils.parseJson(resp.extMsg,SmallProgramResult.class);
				onResultFromSmallProgram(result);
				break;
		}
		finishLater();
	}

	/**
	 * Only results whose type is "pay" reach PayHelper's listener. Success "1" gives
	 * onResult(true) with a fixed message. Any other success value gives onResult(false) with the
	 * result's own message; for example, success "0" with message "x" gives onResult(false, "x").
	 */
	private void onResultFromSmallProgram(SmallProgramResult smallProgramResult){
		if(smallProgramResult != null){
			String type = smallProgramResult.getType();
			if("pay".equals(type)){
				String payResult = smallProgramResult.getResult().getSuccess();
				if("1".equals(payResult)){
					if(PayHelper.instance.getPayListener() != null){
						PayHelper.instance.getPayListener().onResult(true, "支付成功");
					}
				}else if(PayHelper.instance.getPayListener() != null){
					PayHelper.instance.getPayListener().onResult(false,smallProgramResult.getResult().getMessage());
				}
			}
		}
	}

	/**
	 * Closes the activity about 10 ms later instead of at once. A new Handler on the current
	 * thread's Looper posts a runnable, which sends message 0 to mHandler, whose handleMessage
	 * calls finish.
	 */
	private void finishLater(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 10);
	}

	/**
	 * Created with the activity on its thread, so finish runs there; only message code 0 is acted
	 * on.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				finish();
			}
		}
	};


}
