package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Bridge pay: Alipay app and H5 pay, WeChat pay, each plain and AES-encrypted (V2). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Its 16 ASCII characters give 16 UTF-8 bytes, so encrypt runs AES-128 with it.
     */
    private static final String KEY = "k3y-0f-the-t3st!";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    /**
     * The fields wxPay must copy into the PayReq, one distinct value each, so a swapped field
     * shows up in wxPaySendsThePayRequestToWeChat.
     */
    private static final String ORDER = "{\"appId\":\"wx01\",\"mchId\":\"m01\",\"prepayId\":\"p01\","
            + "\"nonceStr\":\"n01\",\"timeStamp\":\"1700000000\",\"sign\":\"s01\"}";
    private Application app;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        // The server must be up and BASE_URL set before JsPage or any model class loads.
        StandInServer.start();
        // The helper singleton may still be bound to an earlier test's application, so it is
        // dropped before this test's page uses it.
        ShareTest.freshWeChat();
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
        // Each call pops one recorded start, so after this loop getNextStartedActivity returns
        // only activities the test itself causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch screen MainActivity opens
        }
    }

    @After
    public void tearDown() throws Exception {
        // Without this, a key set by one V2 test would leak into later tests that rely on it being
        // absent.
        System.clearProperty("ykc.aesKeyNew");
        ShareTest.freshWeChat();
    }

    @Test
    public void aliPayAnswersTheAlipayResult() throws Exception {
        // The first call must reach the SDK's payment path, not its repeat refusal, so the clock
        // is moved past any call left by an earlier test.
        passAlipayRepeatGuard();
        page.callAsync("aliPay", "app_id=2021000000000001&biz_content=%7B%7D&sign=x");
        assertFailed("支付失败", page.awaitAnswer());
        // again within 3 s: the SDK refuses a repeated call
        page.callAsync("aliPay", "app_id=2021000000000001&biz_content=%7B%7D&sign=x");
        // No clock move happens between the two calls, so the second lands within the 3 s window
        // and is answered with the repeat message.
        assertFailed("重复请求", page.awaitAnswer());
    }

    @Test
    public void aliPayV2DecryptsTheOrderAndWithoutKeyAnswersNothing() throws Exception {
        String message = encrypt("{\"aliPay\":\"app_id=2021000000000001&biz_content=%7B%7D\"}");
        // No key is set yet, so the encrypted order cannot be read and neither an immediate nor a
        // later answer comes back.
        assertNull(page.callAsync("aliPayV2", message));
        assertNull(page.awaitAnswer());

        // With the key the same message now decrypts to the aliPay field and reaches the SDK as
        // the first test's order did.
        System.setProperty("ykc.aesKeyNew", KEY);
        passAlipayRepeatGuard();
        page.callAsync("aliPayV2", message);
        assertFailed("支付失败", page.awaitAnswer());
    }

    @Test
    public void aliH5PayOpensAlipayWithTheOrder() throws Exception {
        // Alipay must both be installed and resolve alipays: links, or aliH5Pay answers the
        // install message at once (see aliH5PayNeedsAlipayThatOpensTheLink).
        installAlipay(true);
        page.callAsync("aliH5Pay", "https://qr.alipay.example/bax01?a=1&b=2");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("alipays", uri.getScheme());
        assertEquals("10000007", uri.getQueryParameter("saId"));
        // getQueryParameter decodes, so the H5 URL arriving whole, with its own a=1&b=2, shows it
        // was encoded into one qrcode value and not split into separate link parameters.
        assertEquals("https://qr.alipay.example/bax01?a=1&b=2", uri.getQueryParameter("qrcode"));
        // paying happens in Alipay: nothing is reported as paid
        assertNull(page.answer());
    }

    @Test
    public void aliH5PayV2OpensAlipayWithTheDecryptedQrCode() throws Exception {
        installAlipay(true);
        System.setProperty("ykc.aesKeyNew", KEY);
        page.callAsync("aliH5PayV2", encrypt("{\"qrCode\":\"https://qr.alipay.example/bax02\"}"));
        // The decrypted qrCode field is what lands in the link's qrcode parameter.
        assertEquals("https://qr.alipay.example/bax02",
                shadowOf(app).getNextStartedActivity().getData().getQueryParameter("qrcode"));
        assertNull(page.answer());
    }

    @Test
    public void aliH5PayNeedsAlipayThatOpensTheLink() throws Exception {
        // Both the plain and the V2 call check for Alipay before touching their argument, so the
        // failure comes back synchronously as callAsync's return value.
        assertFailed("请下载并安装支付宝客户端", new JSONObject((String) page.callAsync("aliH5Pay", "q1")));
        assertFailed("请下载并安装支付宝客户端", new JSONObject((String) page.callAsync("aliH5PayV2", "q1")));
        // Installed but with no activity for alipays: links still counts as missing, and no
        // activity is started.
        installAlipay(false);
        assertFailed("请下载并安装支付宝客户端", new JSONObject((String) page.callAsync("aliH5Pay", "q1")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wxPaySendsThePayRequestToWeChat() throws Exception {
        installPackage("com.tencent.mm");
        List<BaseReq> sent = ShareTest.fakeWeChat();
        // A null return means no immediate failure; the request went to the recording proxy
        // instead.
        assertNull(page.callAsync("wxPay", ORDER));
        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx01", req.appId);
        assertEquals("m01", req.partnerId);
        assertEquals("p01", req.prepayId);
        // packageValue is not in ORDER: the app fills in this fixed value itself.
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("n01", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("s01", req.sign);
    }

    @Test
    public void wxPayV2DecryptsTheOrder() throws Exception {
        installPackage("com.tencent.mm");
        List<BaseReq> sent = ShareTest.fakeWeChat();
        System.setProperty("ykc.aesKeyNew", KEY);
        // put with a String nests ORDER as an escaped string, not as an object, so the V2 call
        // must decrypt, read wxPay and then parse it again.
        assertNull(page.callAsync("wxPayV2", encrypt(new JSONObject().put("wxPay", ORDER).toString())));
        assertEquals("p01", ((PayReq) sent.get(0)).prepayId);
    }

    @Test
    public void wxPayNeedsWeChatAndAnOrder() throws Exception {
        // WeChat is not installed here, so a well-formed order fails on the install check.
        assertFailed("请下载并安装微信客户端", new JSONObject((String) page.callAsync("wxPay", ORDER)));
        // An empty order fails on its parameters even without WeChat, so this check comes before
        // the install check.
        assertFailed("充值参数错误", new JSONObject((String) page.callAsync("wxPay", "")));
        // without the key nothing decrypts
        assertFailed("充值参数错误", new JSONObject((String) page.callAsync("wxPayV2", encrypt("{\"wxPay\":\"x\"}"))));

        installPackage("com.tencent.mm");
        // Once installed, text that does not parse as an order gives the same parameter failure.
        assertFailed("充值参数错误", new JSONObject((String) page.callAsync("wxPay", "not an order")));
    }

    /**
     * The Alipay SDK refuses a call within 3 s of its last one, timed by SystemClock.elapsedRealtime
     * and kept in a static (public field c.b) that outlives the test whose clock set it: move this
     * test's clock past it.
     */
    private static void passAlipayRepeatGuard() throws Exception {
        long last = Class.forName("com.alipay.sdk.m.y.c").getField("b").getLong(null);
        // Example: guard time 5000 ms and clock at 6500 ms gives wait 1500, so the clock moves
        // 1500 ms to exactly the end of the window; a negative wait means it has already passed.
        long wait = last + 3000 - SystemClock.elapsedRealtime();
        if (wait > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
        }
    }

    private static String encrypt(String json) throws Exception {
        // ECB with PKCS5 padding pads to whole 16-byte blocks: a 20-byte JSON becomes 32 bytes,
        // which Base64 writes as 44 characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // The shadow package manager records the PackageInfo, so the app's package lookups find
        // this name.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Alipay installed; with opensLinks its activity takes alipays: links. */
    private void installAlipay(boolean opensLinks) throws Exception {
        installPackage(ALIPAY);
        if (opensLinks) {
            ShadowPackageManager pm = shadowOf(app.getPackageManager());
            ComponentName launcher = new ComponentName(ALIPAY, ALIPAY + ".SchemeLauncher");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            // Implicit ACTION_VIEW intents are resolved with CATEGORY_DEFAULT added, so a filter
            // without it would never match the app's link.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("alipays");
            pm.addIntentFilterForActivity(launcher, filter);
        }
    }

    private static void assertFailed(String message, JSONObject answer) throws Exception {
        // Both the code and the exact message are compared, so each failure path is told apart by
        // its message.
        assertEquals("failed", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
    }
}
