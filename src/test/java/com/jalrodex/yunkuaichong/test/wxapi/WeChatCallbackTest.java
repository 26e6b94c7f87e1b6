/*
 * Robolectric tests that deliver WeChat SDK responses to the app's callback screens and check what
 * reaches the payment listener and when each screen finishes. setUp starts a WeChat payment so
 * that PayHelper holds a listener, and that listener writes each result into the shared results
 * list. fromWeChat sends each response through the SDK's own MMessageActV2 channel, picks up the
 * intent Robolectric recorded, and creates the target activity from it. Screens that close after a
 * delay are checked only after the main looper has been idled. The last test checks that
 * AppRegister is the single receiver of WeChat's refresh broadcast.
 */
package com.jalrodex.yunkuaichong.test.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalrodex.yunkuaichong.AppRegister;
import com.jalrodex.yunkuaichong.pay.PayHelper;
import com.jalrodex.yunkuaichong.tools.scan.UIScan;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 20: the screens WeChat calls back (pay result, mini program, scan request) and AppRegister. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    private Application app;
    /**
     * Each entry is the listener's success flag and message joined by a space, for example "true
     * 充值成功".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a WeChat payment keeps its listener for the callback screens (WeChat is not installed here)
        PayHelper.instance.doWxPay("{}", (success, msg) -> results.add(success + " " + msg));
        // Anything doWxPay reports by itself is dropped here, so the tests count only answers that
        // arrive through the callback screens.
        results.clear();
    }

    /** The intent WeChat sends back, built by the SDK's own message channel. */
    private Activity fromWeChat(Class<? extends Activity> screen, Bundle bundle) {
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 0;
        // send returns true once the activity intent is started; Robolectric only records that
        // intent, and the next line reads it back.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // WeChat's answer is handled in onCreate
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    /**
     * Only errCode is set; toBundle writes the response in the SDK's own key format, which is the
     * format the screen reads back.
     */
    private static Bundle payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /**
     * extMsg may be null, as in the cancelled case, where the bundle carries no result JSON.
     */
    private static Bundle miniProgramResp(int errCode, String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = errCode;
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /**
     * Advances the main looper's clock by 20 ms, which runs delayed work such as a screen's
     * delayed finish.
     */
    private static void idle10ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void paidResultReachesPayListener() {
        // A successful payment is reported at once and finishes the screen without any idling.
        Activity screen = fromWeChat(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
        assertEquals(Arrays.asList("true 充值成功"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedPayResultsCarryTheirTextAndCloseAfterADelay() {
        // These failure codes map to their messages in order; ERR_UNSUPPORT carries an empty
        // message, which gives "false ".
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_UNSUPPORT};
        for (int code : codes) {
            Activity screen = fromWeChat(WXPayEntryActivity.class, payResp(code));
            assertFalse(screen.isFinishing());
            idle10ms();
            assertTrue(screen.isFinishing());
        }
        assertEquals(Arrays.asList("false 您取消了充值操作", "false 亲，充值失败了", "false "), results);
    }

    @Test
    public void miniProgramPaymentReachesPayListener() {
        Activity screen = fromWeChat(WXEntryActivity.class, miniProgramResp(BaseResp.ErrCode.ERR_OK,
                "{\"type\":\"pay\",\"result\":{\"success\":\"1\",\"message\":\"\"}}"));
        assertEquals(Arrays.asList("true 支付成功"), results);
        idle10ms();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidOrCancelledMiniProgram() {
        fromWeChat(WXEntryActivity.class, miniProgramResp(BaseResp.ErrCode.ERR_OK,
                "{\"type\":\"pay\",\"result\":{\"success\":\"0\",\"message\":\"余额不足\"}}"));
        // This cancelled launch adds no entry to results, so the single entry comes from the
        // unpaid response above, with its message passed through.
        Activity cancelled = fromWeChat(WXEntryActivity.class, miniProgramResp(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals(Arrays.asList("false 余额不足"), results);
        idle10ms();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void postPayAuthWithNobodyWaitingCloses() {
        WXOpenBusinessView.Resp resp = new WXOpenBusinessView.Resp();
        resp.extMsg = "{}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // With no extra waiting, this screen is expected to finish inside onCreate.
        assertTrue(fromWeChat(WXEntryActivity.class, bundle).isFinishing());
    }

    @Test
    public void scanRequestOpensScanAndShareAnswerCloses() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Activity entry = fromWeChat(WXEntryActivity.class, bundle);
        // A request from WeChat opens the scan screen and leaves the entry screen open; the share
        // response afterwards closes its screen at once.
        assertEquals(UIScan.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertFalse(entry.isFinishing());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        bundle = new Bundle();
        share.toBundle(bundle);
        assertTrue(fromWeChat(WXEntryActivity.class, bundle).isFinishing());
    }

    @Test
    public void appRegisterTakesWeChatRefreshBroadcast() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        // Exactly one receiver is registered for this action, and it must be an AppRegister.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        // with WeChat not installed the registration is refused, and the receiver just returns
        receivers.get(0).onReceive(app, refresh);
    }
}
