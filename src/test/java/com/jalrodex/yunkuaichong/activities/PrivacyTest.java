/*
 * Checks PrivacyActivity on its own: the two agreement links in both content texts, the disagree
 * dialog, the agree-then-know path and the ways out without consent. Consent is read from the
 * COM_JALRODEX_YUNKUAICHONG preferences under 20220406, which must turn false only on agreeing,
 * and YkcApp's SDK flag follows it. Each test gets a fresh PrivacyActivity from setUp and reads
 * started activities from the application shadow.
 */
package com.jalrodex.yunkuaichong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.MainActivity;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.common.YkcApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the privacy consent screen of a first start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private Application app;
    private PrivacyActivity privacy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // Each pair is a link title as it appears between 《》 in the text, and the URL
        // WebPageActivity must receive with it.
        String[][] links = {
                {"轻桩用户协议", "https://static.agreements.example/qz-agrPage/server-agreement.html"},
                {"用户隐私协议", "https://static.agreements.example/qz-agrPage/privacy-agreement.html"}};
        for (int id : new int[]{R.id.tv_privacy_content_1, R.id.tv_privacy_content_3}) {
            TextView text = privacy.findViewById(id);
            Spanned spanned = (Spanned) text.getText();
            for (String[] link : links) {
                // Locates the link by its bracketed title and takes the span over its first
                // character, the 《 mark; exactly one ClickableSpan must cover it.
                int at = spanned.toString().indexOf("《" + link[0] + "》");
                ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
                assertEquals(1, spans.length);
                spans[0].onClick(text);
                // getNextStartedActivity consumes the intent, so each loop round sees only the
                // start its own click caused.
                Intent page = shadowOf(app).getNextStartedActivity();
                assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
                assertEquals(link[0], page.getStringExtra("title"));
                assertEquals(link[1], page.getStringExtra("url"));
            }
        }
    }

    @Test
    public void disagreeThenOkExits() {
        // MainActivity is created first so the test can see that confirming the exit also finishes
        // it, not only the privacy screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        privacy.findViewById(R.id.btn_privacy_disagree).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("拒绝协议将无法使用轻桩app",
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        tip.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreeThenKnowStoresConsentAndStartsSdks() {
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        // Agreeing only swaps the main panel for the info panel; nothing is stored until the know
        // button.
        assertEquals(View.GONE, privacy.findViewById(R.id.privacy_main_view).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.rl_privacy_info_view).getVisibility());
        privacy.findViewById(R.id.btn_privacy_info_know).performClick();

        // The default true passed here would also show if the key had never been written, so false
        // proves consent was stored.
        assertFalse(app.getSharedPreferences("COM_JALRODEX_YUNKUAICHONG", 0).getBoolean("20220406", true));
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
        assertTrue(YkcApp.getInstance().isHasSdksInit());
    }

    @Test
    public void leavingWithoutConsentStoresNothing() {
        // back key, the info panel's back button and the tip dialog's cancel keep the screen
        assertTrue(privacy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        privacy.findViewById(R.id.privacy_info_back).performClick();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_main_view).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.rl_privacy_info_view).getVisibility());
        privacy.findViewById(R.id.btn_privacy_disagree).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.cancelBtn).performClick();
        assertFalse(tip.isShowing());

        assertFalse(privacy.isFinishing());
        // None of the back, cancel or info-back steps started another activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(app.getSharedPreferences("COM_JALRODEX_YUNKUAICHONG", 0).getBoolean("20220406", true));
        assertFalse(YkcApp.getInstance().isHasSdksInit());
    }
}
