package com.jalrodex.yunkuaichong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start, not one of the tests: it does the host's part and no more. Robolectric
 * creates the application (common.YkcApp) from the manifest; this starts the launcher activity
 * as Android's launcher does, then starts each activity that the app asks for, prints what each
 * screen shows (its texts and controls) and writes a PNG of it to target/start/.
 * The app talks to the charging-service stand-in (stubs/standin) on loopback.
 *
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("charging-service stand-in at " + StandInServer.start());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        File dir = new File("target/start");
        dir.mkdirs();
        // This follows the chain of started activities, up to 12 screens, and stops when a screen
        // starts none.
        for (int n = 1; intent != null && n <= 12; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // let the screen's posted work and its network answers arrive
            for (int i = 0; i < 20; i++) {
                // idleFor advances the paused main looper's clock, and the sleep gives background
                // network threads real time to answer; 20 rounds is about 2 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("\n== screen " + n + ": " + screen.getSimpleName()
                    + (activity.isFinishing() ? " (closed itself)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            snapshot(root, new File(dir, n + "-" + screen.getSimpleName() + ".png"));
            // Each call takes the oldest recorded start, so other activities started by the same
            // screen stay queued for later rounds.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
        } else if (view.isClickable() || !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void snapshot(View root, File file) {
        try {
            // A screen that was never laid out has zero size, and createBitmap rejects zero
            // dimensions.
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + file + ")");
        } catch (Throwable e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
