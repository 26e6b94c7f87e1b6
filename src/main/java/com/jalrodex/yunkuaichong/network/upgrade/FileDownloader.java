/*
 * Downloads a URL to a local file on a new thread per call, with an optional speed cap, and
 * reports to a DownLoadListener on the main thread. Both public entry points lead to the private
 * download: downloadFile without a cap, download(FileDownloadTask) with the task's folder, name
 * and speed. The worker copies the body in 8 KB chunks, posts progress only when the whole percent
 * changes and sleeps to hold the rate. It posts one outcome: success after both streams are
 * closed, or failure, deleting the partial file when an exception stopped it.
 */
package com.jalrodex.yunkuaichong.network.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.jalrodex.yunkuaichong.FileDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在子线程中下载到指定路径，进度 0-100，回调在主线程
 */
public class FileDownloader {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from each
     * creating one.
     */
    private static FileDownloader sInstance;

    /**
     * One client shared by every download of the singleton.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FileDownloader() {

    }

    public static synchronized FileDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new FileDownloader();
        }
        return sInstance;
    }

    public void downloadFile(String url, String destPath, DownLoadListener listener) {
        download(url, destPath, 0, listener);
    }

    /**
     * 按任务下载到 path/name，速度不超过任务的 speed（KB/s，0 为不限速）
     */
    public void download(FileDownloadTask task, DownLoadListener listener) {
        // The target is the task's name inside its path: path "/x/h5" and name "a.zip" give
        // "/x/h5/a.zip".
        download(task.getUrl(), new File(task.getPath(), task.getName()).getAbsolutePath(), task.getSpeed(), listener);
    }

    private void download(final String url, final String destPath, final long speedKbPerSec, final DownLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(destPath);
                Response response = null;
                try {
                    response = mClient.newCall(new Request.Builder().url(url).build()).execute();
                    ResponseBody body = response.body();
                    // An error status or missing body reports e.g. "HTTP 404" and creates no file.
                    if (!response.isSuccessful() || body == null) {
                        postFailed(listener, "HTTP " + response.code());
                        return;
                    }
                    File parent = file.getParentFile();
                    // Missing parent folders are created so a fresh target folder can be written.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // OkHttp gives -1 when the length is unknown; then no progress is posted, only
                    // the final outcome.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    long startTime = System.currentTimeMillis();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Example: total 2,000,000 and done 1,020,000 give 51;
                                // lastProgress starting at -1 makes the first chunk post even 0.
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    postProgress(listener, progress);
                                }
                            }
                            if (speedKbPerSec > 0) {
                                // 限速：已下载量所需的时间未到则等待
                                long wait = done * 1000 / (speedKbPerSec * 1024) - (System.currentTimeMillis() - startTime);
                                if (wait > 0) {
                                    Thread.sleep(wait);
                                }
                            }
                        }
                    } finally {
                        // Both streams are closed even when reading fails; success is posted only
                        // after they closed without error.
                        out.close();
                        in.close();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // 不留下不完整的文件
                    file.delete();
                    // The message may be null and is passed on as is.
                    postFailed(listener, e.getMessage());
                } finally {
                    // Closing the Response frees the connection on every path, including the early
                    // return for an error status.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }

    private void postProgress(final DownLoadListener listener, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloading(progress);
            }
        });
    }

    private void postFailed(final DownLoadListener listener, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(msg);
            }
        });
    }

    /**
     * All three methods are called on the main thread; onDownloading gets 0 to 100.
     */
    public interface DownLoadListener {
        void onDownloading(int progress);

        void onDownloadSuccess();

        void onDownloadFailed(String msg);
    }
}
