/*
 * Base class for background jobs. start() runs doWork on a shared fixed pool sized to the CPU
 * count, then posts a message to a main-looper Handler, so completeWork, or cancelWork after an
 * interruption, runs on the main thread. Subclasses put blocking work in doWork and read its
 * results in completeWork.
 */
package com.jalrodex.yunkuaichong.network.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MyTask {
    private static final String TAG = "MyTask";

    private final int WORK_COMPLETE = 0;//完成事件，也就是运行结束事件
    private final int WORK_CANCELED = 1;//取消事件，也就是取消运行事件
    private final int WORK_ERROR=2;//错误事件
    private static ExecutorService sThreadPool = null; // 异步操作的
    private Handler handler;


    static {
        // One pool serves all tasks in the process. Requests beyond the number of cores wait in
        // its queue.
        sThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors());
    }

    public MyTask() {
        // Bound to the main looper, so a task can be created on any thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WORK_COMPLETE:
                        completeWork();//完成
                        break;
                    case WORK_CANCELED:
                        cancelWork();//取消
                        break;
                    case WORK_ERROR:

                        break;
                }
            }
        };
    }

    public void start() {
        if(sThreadPool==null){
            return;
        }
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    work();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(WORK_CANCELED);
                    return;
                }
                handler.sendEmptyMessage(WORK_COMPLETE);
            }
        });
    }

    protected void work() throws InterruptedException {
        doWork();
    }

    protected abstract void doWork();
    protected abstract void completeWork(); //完成
    protected abstract void cancelWork(); //取消

}
