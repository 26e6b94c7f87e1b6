/*
 * Drives the page bridge's share and shareMini calls under Robolectric and checks the WeChat
 * requests they send and the JSON answer the page gets. share takes five comma-separated fields,
 * shows a popup, and sends only when a popup entry is tapped. shareMini sends straight away. A
 * call with fewer fields does neither. WeChat is simulated by fakeWeChat, which swaps the helper
 * singleton's SDK handle for a proxy that records every sendReq. freshWeChat drops that singleton
 * before and after each test so no proxy or stale application carries over. Both helpers are
 * static so PayTest can reuse them.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.jalrodex.yunkuaichong.wxapi.WeiXinAPIHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Bridge share: the share popup and its WeChat share; the mini-program share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Reset before the page opens, so the helper is created anew for this test's application.
        freshWeChat();
        page = JsPage.open();
    }

    @After
    public void tearDown() throws Exception {
        freshWeChat();
    }

    @Test
    public void shareShowsPopupAndFriendSharesTheLinkToWeChat() throws Exception {
        List<BaseReq> sent = fakeWeChat();
        // The five fields: the fourth and fifth reach WeChat as title and description and the last
        // as the link; the first two are not checked here.
        assertNull(page.callAsync("share", "x,qq01,充电优惠,首单立减,https://h5.example/s?id=1"));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // Showing the popup answers nothing; the answer comes only when an entry is tapped.
        assertNull(page.answer());

        popup.getContentView().findViewById(R.id.tv_share_wx_friend).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("充电优惠", req.message.title);
        assertEquals("首单立减", req.message.description);
        assertEquals("https://h5.example/s?id=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The share reports success right after the request is sent, without waiting for a reply
        // from WeChat.
        assertSuccess("分享成功");
        // back from WeChat: the popup closes
        page.controller.pause().resume();
        assertFalse(popup.isShowing());
    }

    @Test
    public void groupSharesToMomentsAndCancelOnlyCloses() throws Exception {
        List<BaseReq> sent = fakeWeChat();
        page.callAsync("share", "x,qq01,t,c,https://h5.example/");
        popup().getContentView().findViewById(R.id.tv_share_wx_group).performClick();
        // The group entry sends to the timeline scene, not to a chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(0)).scene);
        assertSuccess("分享成功");

        page.callAsync("share", "x,qq01,t,c,https://h5.example/");
        PopupWindow popup = popup();
        popup.getContentView().findViewById(R.id.cancle_share_btn).performClick();
        assertFalse(popup.isShowing());
        assertNull(page.answer());
        // Cancel sends nothing: only the first share's request is recorded.
        assertEquals(1, sent.size());
    }

    @Test
    public void withoutWeChatTheTapStillReportsSuccess() throws Exception {
        // No fake handle is installed, so the helper sees no WeChat; it shows a hint toast and
        // still answers success.
        page.callAsync("share", "x,qq01,t,c,https://h5.example/");
        popup().getContentView().findViewById(R.id.tv_share_wx_friend).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertSuccess("分享成功");
    }

    @Test
    public void fewerThanFiveFieldsAnswerNothing() throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNull(page.callAsync("share", "x,qq01,t,c"));
        assertNull(page.callAsync("shareMini", "x,mini01,t,c"));
        // The latest popup is the same object as before the calls, so no new popup was shown.
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void shareMiniSendsAMiniProgramToAChat() throws Exception {
        List<BaseReq> sent = fakeWeChat();
        page.callAsync("shareMini", "x,mini01,t,c,https://h5.example/");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // shareMini sends a mini-program object, not a web page, to a chat.
        assertTrue(req.message.mediaObject instanceof WXMiniProgramObject);
        assertSuccess("分享成功");
    }

    private PopupWindow popup() {
        // The popup is shown through the main looper, so it is idled before the latest popup is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void assertSuccess(String message) throws Exception {
        JSONObject answer = new JSONObject((String) page.answer());
        assertEquals("success", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
    }

    /** WeiXinAPIHelper is a JVM-wide singleton bound to the app of its first test: start anew. */
    static void freshWeChat() throws Exception {
        Field instance = WeiXinAPIHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the private static field makes the next getInstance build a new helper.
        instance.set(null, null);
    }

    /**
     * WeChat as the app sees it once installed: the SDK checks WeChat's signature, which no
     * test can install, so the helper's handle is replaced by one that records what is sent.
     */
    static List<BaseReq> fakeWeChat() throws Exception {
        final List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy implements every IWXAPI method through this one handler, so no SDK
        // method needs a real WeChat.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // Each sent request is added in order, so sent.get(0) is the first one.
                        sent.add((BaseReq) args[0]);
                    }
                    // Boolean methods answer true, so checks made through the handle pass; int
                    // methods answer 0, and every other method answers null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                });
        Field field = WeiXinAPIHelper.class.getDeclaredField("mApi");
        field.setAccessible(true);
        // The proxy replaces the handle on the helper instance the app will use, so it must run
        // after freshWeChat, not before.
        field.set(WeiXinAPIHelper.getInstance(), api);
        return sent;
    }
}
