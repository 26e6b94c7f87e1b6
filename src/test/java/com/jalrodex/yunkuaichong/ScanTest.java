/*
 * Drives the page bridge's scanCode call from the page through the UIScan screen to the answer the
 * page receives, under Robolectric with native graphics so real bitmaps can be drawn, JPEG-encoded
 * and decoded. openScan calls the bridge, builds the started UIScan from its intent and clears the
 * starts it records on opening. takePhoto then plays the camera app by writing a picture to the
 * Uri the scan screen asked for. Its result is fed back with receiveResult. Typed entry goes
 * through SNInputActivity, whose result is handed back the same way. Each ending is checked
 * through the JSON answer and whether the scan screen finishes. FileProvider's static root cache
 * is cleared before each test, because every test's application has its own folders.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrodex.yunkuaichong.activities.SNInputActivity;
import com.jalrodex.yunkuaichong.tools.scan.UIScan;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Bridge scan: scanCode → UIScan → photo decoded or number typed → the page's answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private Application app;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Must run before the page opens, so the scan screen's FileProvider Uri is built from this
        // test's folders, not a previous test's.
        clearFileProviderCache();
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch screen MainActivity opens
        }
    }

    @Test
    public void scanCodeAnswersTheCodeInThePhoto() throws Exception {
        // With the permission already granted, the photo button goes straight to the camera intent
        // instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UIScan scan = openScan();
        // a camera-sized photo (long side over 2048, so it is sampled down before decoding)
        Intent camera = takePhoto(scan, qr("SZ0001001", 2200));
        // The data intent is null because the photo reaches the app only through the file behind
        // EXTRA_OUTPUT.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);

        JSONObject answer = answer();
        assertEquals("SZ0001001", answer.getString("result"));
        assertEquals("scan", answer.getString("type"));
        assertEquals("success", answer.getString("code"));
        // The scan screen closes itself once it has answered the page.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void typedNumberAnswersTheGunNumberAsInput() throws Exception {
        UIScan scan = openScan();
        scan.findViewById(R.id.btn_scan_input).performClick();
        // Typed entry is a separate activity started for a result; it is read from the recorded
        // starts, not launched by Robolectric.
        ShadowActivity.IntentForResult input = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(SNInputActivity.class.getName(), input.intent.getComponent().getClassName());
        // back from the entry screen: the scan screen stays and the page waits
        shadowOf(scan).receiveResult(input.intent, Activity.RESULT_CANCELED, null);
        assertNull(page.answer());
        assertFalse(scan.isFinishing());

        // The entry screen is built from the very intent the scan screen started, so it sees any
        // extras the scan screen put there.
        SNInputActivity sn = Robolectric.buildActivity(SNInputActivity.class, input.intent).setup().get();
        ((EditText) sn.findViewById(R.id.sn_input_edittext)).setText("SZ0001001");
        sn.findViewById(R.id.btn_sninput_ok).performClick();
        // The OK press finishes the entry screen only later, so the loop idles the main looper and
        // sleeps, stopping after 200 rounds of 20 ms (about 4 s) instead of hanging.
        for (int i = 0; i < 200 && !sn.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The entry screen's result code and intent are handed to the scan screen just as the
        // platform would on return.
        shadowOf(scan).receiveResult(input.intent, shadowOf(sn).getResultCode(), shadowOf(sn).getResultIntent());

        JSONObject answer = answer();
        // The answer carries a number other than the typed text, so typed input is mapped to
        // another number before it reaches the page, and type marks it as input, not scan.
        assertEquals("3201000101", answer.getString("result"));
        assertEquals("input", answer.getString("type"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void noCodeCancelAndBackAnswerFailed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UIScan scan = openScan();
        // A 600-pixel all-white picture has nothing to decode, which gives the unrecognised-code
        // failure.
        shadowOf(scan).receiveResult(takePhoto(scan, qr("", 600)), Activity.RESULT_OK, null);
        assertFailed("未识别到二维码", scan);

        scan = openScan();
        // Cancelled camera: no file is written, and the answer is the cancel message.
        shadowOf(scan).receiveResult(takePhoto(scan, null), Activity.RESULT_CANCELED, null);
        assertFailed("取消扫码", scan);

        scan = openScan();
        // Each case opens a new scan screen because the previous one has finished; the on-screen
        // back button and the hardware back key give the same cancel answer.
        scan.findViewById(R.id.scan_back).performClick();
        assertFailed("取消扫码", scan);

        scan = openScan();
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFailed("取消扫码", scan);
    }

    @Test
    public void photoWaitsForTheCameraPermission() throws Exception {
        UIScan scan = openScan();
        scan.findViewById(R.id.btn_scan_photo).performClick();
        // The screen asks for the camera with request code 123, and the same code is used when the
        // results are fed back below.
        assertEquals(123, shadowOf(scan).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(scan).getNextStartedActivityForResult().intent.getAction());

        // refused: a hint, and the screen stays for manual entry
        scan.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("轻桩需要获取您的相机权限", ShadowToast.getTextOfLatestToast());
        // After a refusal the camera is not started, and the screen stays open so the number can
        // still be typed.
        assertNull(shadowOf(scan).getNextStartedActivityForResult());
        assertFalse(scan.isFinishing());

        // Granted in the shadow as well as in the result arrays, so a permission check inside the
        // callback also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    private UIScan openScan() throws Exception {
        // scanCode returns nothing at once; its answer comes later, from the scan screen.
        assertNull(page.callAsync("scanCode", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UIScan.class.getName(), intent.getComponent().getClassName());
        UIScan scan = Robolectric.buildActivity(UIScan.class, intent).setup().get();
        // Drains the starts recorded while setting up, so takePhoto and the tests see only starts
        // caused by their own clicks.
        while (shadowOf(scan).getNextStartedActivityForResult() != null) {
            // starts recorded so far
        }
        return scan;
    }

    /** Taps the photo button and, as the camera app does, writes the photo to the given Uri. */
    private Intent takePhoto(UIScan scan, Bitmap photo) throws Exception {
        scan.findViewById(R.id.btn_scan_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        if (photo != null) {
            // Only a non-null photo is written, so a null photo leaves the output file empty, as a
            // camera that was cancelled would.
            writeJpeg(app, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        }
        return camera.intent;
    }

    private JSONObject answer() throws Exception {
        Object answer = page.answer();
        // A page with no answer yet gives null, which must not be handed to the JSONObject
        // constructor.
        return answer == null ? null : new JSONObject((String) answer);
    }

    private void assertFailed(String message, UIScan scan) throws Exception {
        JSONObject answer = answer();
        assertEquals("failed", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
        // Every failed ending also closes the scan screen.
        assertTrue(scan.isFinishing());
    }

    /** A QR code of text on white, size x size; an empty text gives a blank white picture. */
    static Bitmap qr(String text, int size) throws Exception {
        // No matrix is built for empty text, so every pixel below falls to white.
        BitMatrix matrix = text.isEmpty() ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row: for size 600, pixel x=10, y=2 sits at index
                // 2·600+10 = 1210.
                pixels[y * size + x] = matrix != null && matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    static void writeJpeg(Application app, Uri uri, Bitmap photo) throws Exception {
        // try-with-resources closes the stream, so the JPEG is complete before the scan screen
        // reads the file.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** FileProvider keeps its roots in a static cache; each test's app has other folders. */
    static void clearFileProviderCache() throws Exception {
        // The field is private and static, so it is read by reflection with a null instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
