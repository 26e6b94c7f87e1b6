/*
 * Exercises SNInputActivity's SN entry against StandInServer: OK is enabled only with text, a
 * known SN finishes the activity with a result, and an unknown one shows the server's error row
 * until the field is emptied. waitFor polls a condition while running queued main-looper work,
 * because the server's answer arrives off the main thread.
 */
package com.jalrodex.yunkuaichong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Job 19: pile SN entry against the server stand-in (CheckSNPresenter → CheckSNModel). */
@RunWith(RobolectricTestRunner.class)
public class SNInputTest {
    private SNInputActivity activity;
    private EditText input;
    private Button ok;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(SNInputActivity.class).setup().get();
        input = activity.findViewById(R.id.sn_input_edittext);
        ok = activity.findViewById(R.id.btn_sninput_ok);
    }

    @Test
    public void knownPileReturnsItsGunNumber() throws Exception {
        input.setText("SZ0001001");
        ok.performClick();
        waitFor(activity::isFinishing);
        // Result code 10002 with the SN extra holding the number the server returned, not the
        // typed SN.
        assertEquals(10002, shadowOf(activity).getResultCode());
        assertEquals("3201000101", shadowOf(activity).getResultIntent().getStringExtra("SN"));
    }

    @Test
    public void unknownPileShowsServerTextUntilInputCleared() throws Exception {
        TextView error = activity.findViewById(R.id.tv_error_info);
        View row = activity.findViewById(R.id.ll_error);
        input.setText("SZ9999999");
        ok.performClick();
        waitFor(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("未找到该充电桩，请核对编号", error.getText().toString());
        assertFalse(activity.isFinishing());

        // Editing the text alone keeps the error visible; only an empty field clears the text and
        // hides the row as INVISIBLE, and typing again does not bring it back.
        input.setText("SZ99999990");
        assertEquals(View.VISIBLE, row.getVisibility());
        input.setText("");
        assertEquals("", error.getText().toString());
        assertEquals(View.INVISIBLE, row.getVisibility());
        input.setText("S");
        assertEquals(View.INVISIBLE, row.getVisibility());
    }

    @Test
    public void okNeedsInput() {
        assertFalse(ok.isEnabled());
        input.setText("S");
        assertTrue(ok.isEnabled());
        input.setText("");
        assertFalse(ok.isEnabled());
    }

    /**
     * Allows five seconds of real time: each round sleeps 20 ms so background work can post, then
     * runs every due main-looper task, failing once the deadline passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
