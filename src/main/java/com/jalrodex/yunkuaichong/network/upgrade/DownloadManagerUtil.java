/*
 * Hands an APK download to the system DownloadManager, which shows a notification, and opens the
 * installer once that download finishes. download removes any earlier file with the same title in
 * the app's external Downloads folder, enqueues the request, keeps its id in mDownloadId and
 * registers a one-shot receiver for the completion broadcast. The receiver reacts only to the id
 * enqueued last, unregisters itself and passes the id to installApk. installApk asks
 * DownloadManager for the status and local file, then starts ACTION_VIEW on a FileProvider Uri.
 */
package com.jalrodex.yunkuaichong.network.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装包下载：交给系统 DownloadManager 下载（带通知栏），下载完成后打开安装界面
 */
public class DownloadManagerUtil {

    /**
     * Authority given to FileProvider.getUriForFile; PictureTools uses the same string.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.jalrodex.yunkuaichong.fileprovider";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * The application context is kept so this object holds no activity; starting the installer
     * from it therefore needs FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context mContext;
    private final DownloadManager mDownloadManager;
    /**
     * Id of the latest enqueue; completion broadcasts carrying any other id are ignored.
     */
    private long mDownloadId = 0;
    /**
     * Non-null while a receiver is registered, so a second download does not register another.
     */
    private BroadcastReceiver mReceiver;

    public DownloadManagerUtil(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * @return 下载任务的 id，供 clearCurrentTask 删除
     */
    public long download(String url, String title, String description) {
        // The name comes from title, so a repeated title replaces the old file at the same path.
        File apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apkFile));
        // mDownloadId is set before the receiver exists, so the first broadcast it sees is
        // compared with the right id.
        mDownloadId = mDownloadManager.enqueue(request);
        registerReceiver();
        return mDownloadId;
    }

    public void clearCurrentTask(long downloadId) {
        mDownloadManager.remove(downloadId);
    }

    private void registerReceiver() {
        // A second download while one is pending reuses this receiver, which now matches only the
        // newer id: with downloads 5 then 6, the broadcast for 5 is ignored.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == mDownloadId) {
                    // Unregistering and clearing mReceiver makes the receiver fire once and lets
                    // the next download register again.
                    mContext.unregisterReceiver(this);
                    mReceiver = null;
                    installApk(id);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the system's download provider, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 下载成功则打开安装界面
     */
    private void installApk(long id) {
        String localUri = null;
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            // A failed or unknown download leaves localUri null, and nothing is started.
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
            cursor.close();
        }
        if (localUri == null) {
            return;
        }
        File apkFile = new File(Uri.parse(localUri).getPath());
        Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // The read grant lets the installer open the content Uri; NEW_TASK is needed because
        // mContext is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
