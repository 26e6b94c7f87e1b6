/*
 * Tests WebPageActivity, which shows a title and loads a URL taken from its intent extras in a
 * DWebView. The web helper unwraps that view to its platform WebView so tests can seed history,
 * read the last loaded URL and call the WebViewClient directly. Both the top back button and the
 * back key step back through history before finishing the screen.
 */
package com.jalrodex.yunkuaichong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

/** Job 16: the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String URL = "https://static.agreements.example/qz-agrPage/privacy-agreement.html";

    private WebPageActivity open(Intent intent) {
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebPageActivity page) {
        // DWebView wraps a platform WebView; getView returns it so Robolectric's shadow can be
        // taken.
        return shadowOf((android.webkit.WebView) ((DWebView) page.findViewById(R.id.wv_page)).getView());
    }

    @Test
    public void showsTitleAndUrlAndBackWalksHistoryThenCloses() {
        WebPageActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("title", "用户隐私协议").putExtra("url", URL));
        assertEquals("用户隐私协议", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        ShadowWebView web = web(page);
        assertEquals(URL, web.getLastLoadedUrl());

        // the user followed a link in the page
        web.pushEntryToHistory(URL);
        // Two entries, the page and an anchor in it: the first back step lands on URL, the second
        // finds no history left and finishes.
        web.pushEntryToHistory(URL + "#chapter-2");
        page.findViewById(R.id.top_back).performClick();
        assertEquals(URL, ((DWebView) page.findViewById(R.id.wv_page)).getUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.top_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hardwareBackAlsoWalksHistory() {
        WebPageActivity page = open(new Intent().putExtra("url", URL));
        web(page).pushEntryToHistory(URL);
        web(page).pushEntryToHistory(URL + "#chapter-2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first press goes back once instead of finishing; the second, with no history left,
        // finishes.
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutExtrasDefaultTitleAndNothingLoaded() {
        WebPageActivity page = open(new Intent());
        // Without a title extra the default title is shown, and without a url extra nothing is
        // loaded.
        assertEquals("轻桩", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertNull(web(page).getLastLoadedUrl());
    }

    @Test
    public void appSchemesGoToTheSystemAndWebLinksStay() {
        WebPageActivity page = open(new Intent().putExtra("url", URL));
        android.webkit.WebView view = (android.webkit.WebView) ((DWebView) page.findViewById(R.id.wv_page)).getView();
        // A tel: link returns true and goes to the system as an ACTION_VIEW intent; an https link
        // returns false, so the WebView loads it itself and nothing is started.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, URL + "#more"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
