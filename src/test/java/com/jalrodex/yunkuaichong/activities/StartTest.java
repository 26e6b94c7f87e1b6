/*
 * Follows a cold start: SplashActivity publishes two dynamic shortcuts, opens MainActivity and
 * finishes, and MainActivity built from that same intent then opens LoadingActivity.
 */
package com.jalrodex.yunkuaichong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.jalrodex.yunkuaichong.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 1: the splash publishes the two shortcuts and opens the main screen, which opens the launch screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashPublishesShortcutsAndOpensMainThenLaunchScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly two shortcuts, in this order; each targets MainActivity and carries its kind in
        // the shortItmeType extra.
        assertEquals(2, shortcuts.size());
        String[][] expected = {{"scan", "扫一扫"}, {"nearby", "附近电站"}};
        for (int i = 0; i < 2; i++) {
            ShortcutInfo shortcut = shortcuts.get(i);
            assertEquals(expected[i][1], shortcut.getShortLabel().toString());
            assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
            assertEquals(expected[i][0], shortcut.getIntent().getStringExtra("shortItmeType"));
        }

        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent so MainActivity sees the same extras a real start
        // would give it.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
