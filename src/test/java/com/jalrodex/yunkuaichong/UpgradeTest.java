package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.views.ALiteLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 15: upgrade check through the bridge, the upgrade dialog and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private String apkUrl;
    private JsPage page;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        apkUrl = StandInServer.start() + "/files/app-1.3.0.apk";
        // The loading dialog is process-wide: one an earlier test left open belongs to a gone window.
        Field progress = ALiteLoadingDialog.class.getDeclaredField("sDialog");
        progress.setAccessible(true);
        // Setting the static field to null lets the next loading dialog be created for this test's
        // window.
        progress.set(null, null);
        page = JsPage.open();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow exposes the enqueued requests by id, and removed ids read back as null.
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void newerVersionOffersDialogAndDownloadsApk() throws Exception {
        AlertDialog dialog = checkUpgrade(null);
        assertEquals("V1.3.0", text(dialog, R.id.tv_version));
        assertEquals("更新内容:\n1. 新增沿途充电站查询\n2. 修复已知问题", text(dialog, R.id.tv_content));

        dialog.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // Confirming enqueues exactly one download, with the title and description checked below.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(apkUrl), request.getUri());
        assertEquals("轻桩", request.getTitle().toString());
        assertEquals("下载完成后点击安装", request.getDescription().toString());
    }

    @Test
    public void laterDownloadReplacesTheEarlierOne() throws Exception {
        // Robolectric numbers the first download 0, which the callers take for "none".
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // This takes id 0, so the app's own downloads start at id 1 and are not mistaken for
        // "none".
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));

        AlertDialog first = checkUpgrade(null);
        first.findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertNotNull(downloads.getRequest(1));
        first = checkUpgrade(first);
        first.findViewById(R.id.btn_tip_dialog_ok).performClick();
        // The second confirm removed download 1 and enqueued 2.
        assertNull(downloads.getRequest(1));
        assertEquals(Uri.parse(apkUrl), shadowOf(downloads.getRequest(2)).getUri());

        // The bridge keeps its own download id.
        page.call("jumpToUpgrade", apkUrl);
        page.call("jumpToUpgrade", apkUrl + "?again");
        // jumpToUpgrade's first download is 3; its second removes 3 and becomes 4, while the
        // dialog's download 2 stays.
        assertNull(downloads.getRequest(3));
        assertEquals(Uri.parse(apkUrl + "?again"), shadowOf(downloads.getRequest(4)).getUri());
        // The download enqueued by the test at id 0 is never removed.
        assertNotNull(downloads.getRequest(0));

        // Cancel downloads nothing.
        AlertDialog later = checkUpgrade(first);
        later.findViewById(R.id.cancelBtn).performClick();
        assertFalse(later.isShowing());
        // Three requests remain, ids 0, 2 and 4: cancel added none.
        assertEquals(3, downloads.getRequestCount());
    }

    @Test
    public void sameVersionIsReportedLatest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed version to the server's version gives the latest-version toast and
        // no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
        page.call("checkUpgrade", null);
        JsPage.waitFor(() -> "当前版本是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Asks through the bridge and waits for an upgrade dialog other than previous. */
    private AlertDialog checkUpgrade(AlertDialog previous) throws Exception {
        page.call("checkUpgrade", null);
        JsPage.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // An identity check against previous, so a dialog still showing from an earlier check
            // does not end the wait.
            return d != null && d != previous && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
