/*
 * Follows chooseImage from the page's call to its answer. The call returns nothing at once, asks
 * for the camera or storage permission when it is missing, then starts the camera with request
 * code 111 or the album picker with 112; the picture that comes back is scaled and sent to the
 * page as a Base64 JPEG. The tests play the other app through Robolectric shadows, writing
 * pictures to the camera's EXTRA_OUTPUT Uri or handing back content and file Uris, and read the
 * answer with awaitAnswer because it is finished on worker threads. NATIVE graphics mode does real
 * bitmap encoding and decoding, so sizes and colours can be checked.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Bridge chooseImage: camera or album picture → scaled JPEG in Base64 for the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseImageTest {
    private Application app;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ScanTest.clearFileProviderCache();
        app = RuntimeEnvironment.getApplication();
        page = JsPage.open();
    }

    @Test
    public void cameraPhotoComesBackScaledToFit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The answer comes later through the page callback, so the immediate return is null.
        assertNull(page.callAsync("chooseImage", "camera"));
        ShadowActivity.IntentForResult camera = picker(111, MediaStore.ACTION_IMAGE_CAPTURE);
        ScanTest.writeJpeg(app, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(1920, 1080));
        // the camera app returns no data when it wrote to EXTRA_OUTPUT
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Expected sizes show pictures fitted within 480 wide and 600 high: 1920x1080 takes
        // min(480/1920, 600/1080) = 0.25, giving 480x270.
        assertJpeg(page.awaitAnswer(), 480, 270);

        // or returns an Intent without data
        page.callAsync("chooseImage", "camera");
        camera = picker(111, MediaStore.ACTION_IMAGE_CAPTURE);
        ScanTest.writeJpeg(app, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(600, 300));
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // 600x300 takes min(0.8, 2) = 0.8, giving 480x240.
        assertJpeg(page.awaitAnswer(), 480, 240);
    }

    @Test
    public void albumPictureAfterStoragePermissionFromContentOrFileUri() throws Exception {
        assertNull(page.callAsync("chooseImage", "album"));
        // Storage is not granted yet, so the album call first asks for it with request code 2903,
        // and the picker starts only after the result comes in.
        assertEquals(2903, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.activity.onRequestPermissionsResult(2903, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult album = picker(112, Intent.ACTION_PICK);
        // a content Uri without a file path: copied, and a small picture is not enlarged
        Uri content = FileProvider.getUriForFile(app, "com.jalrodex.yunkuaichong.fileprovider",
                file("album.jpg", picture(300, 400)));
        // 300x400 already fits, and its factor min(1.6, 1.5) is above 1, so the picture comes back
        // at its own size.
        shadowOf(page.activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(content));
        assertJpeg(page.awaitAnswer(), 300, 400);

        assertNull(page.callAsync("chooseImage", "album"));
        album = picker(112, Intent.ACTION_PICK);
        Uri fileUri = Uri.fromFile(file("tall.jpg", picture(600, 1500)));
        shadowOf(page.activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(fileUri));
        // 600x1500 is limited by its height: min(0.8, 0.4) = 0.4, giving 240x600.
        assertJpeg(page.awaitAnswer(), 240, 600);
    }

    @Test
    public void refusedPermissionAnswersNoPermission() throws Exception {
        assertNull(page.callAsync("chooseImage", "camera"));
        // Camera permission is asked with 2901; a denial answers no-permission through the same
        // callback, as a storage denial does below.
        page.activity.onRequestPermissionsResult(2901, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFailed("no-permission", page.awaitAnswer());

        assertNull(page.callAsync("chooseImage", "album"));
        page.activity.onRequestPermissionsResult(2903, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFailed("no-permission", page.awaitAnswer());
    }

    @Test
    public void brokenPictureAnswersFailedAndCancelAnswersNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(page.callAsync("chooseImage", "album"));
        ShadowActivity.IntentForResult album = picker(112, Intent.ACTION_PICK);
        // Cancelling sends no answer, so awaitAnswer gives up after its 150 rounds of 20 ms and
        // returns null.
        shadowOf(page.activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(page.awaitAnswer());

        assertNull(page.callAsync("chooseImage", "album"));
        album = picker(112, Intent.ACTION_PICK);
        File broken = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // A file that does not decode as a picture is answered with a failure and this message.
        shadowOf(page.activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        assertFailed("获取图片失败：图片信息错误", page.awaitAnswer());
    }

    private ShadowActivity.IntentForResult picker(int requestCode, String action) {
        // Robolectric also records permission-request screens as started activities, so those are
        // skipped until the picker; if none follows, reading its request code throws and the test
        // fails.
        ShadowActivity.IntentForResult next = shadowOf(page.activity).getNextStartedActivityForResult();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            next = shadowOf(page.activity).getNextStartedActivityForResult();
        }
        assertEquals(requestCode, next.requestCode);
        assertEquals(action, next.intent.getAction());
        return next;
    }

    /**
     * Decodes the Base64 answer, checks the JPEG start bytes 0xFF 0xD8 and the size, then checks
     * that the centre pixel keeps the fill colour within 8 per channel to allow for JPEG loss.
     */
    private static void assertJpeg(JSONObject answer, int width, int height) throws Exception {
        assertEquals("success", answer.getString("code"));
        byte[] jpeg = Base64.getDecoder().decode(answer.getString("base64"));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // the chosen picture's own colour
        int colour = picture.getPixel(width / 2, height / 2);
        assertEquals(30, Color.red(colour), 8);
        assertEquals(120, Color.green(colour), 8);
        assertEquals(200, Color.blue(colour), 8);
    }

    private static void assertFailed(String message, JSONObject answer) throws Exception {
        assertEquals("failed", answer.getString("code"));
        assertEquals(message, answer.getString("message"));
    }

    private static Bitmap picture(int width, int height) {
        // A single solid colour, so the pixel checked after scaling must match no matter where it
        // falls.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        return bitmap;
    }

    private File file(String name, Bitmap picture) throws Exception {
        // Writes the picture as a quality-90 JPEG into the cache directory, where the album test's
        // FileProvider Uri points.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
