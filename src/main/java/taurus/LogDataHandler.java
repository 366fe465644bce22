/*
 * Buffers LogCommitItem objects in a lock-free queue and uploads them through OnlineTracker as
 * JSON strings, at most 100 per pass. A pass runs on a main-thread timer whose period in seconds
 * comes from VipPolicyManager.Companion.getWindowTime(). A pass also runs immediately whenever
 * AppStateTracker reports that the app has gone to the background. If a pass leaves more items
 * queued than getWindowTime() allows, enqueue stops accepting items until a later pass brings the
 * queue back within that limit.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.vipmonitor.filter.model.LogCommitItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定时批量上传监控日志，应用切到后台时也会立即上传。
 */
public class LogDataHandler {
    private static final String TAG = "DataHandler";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built handler.
     */
    private static volatile LogDataHandler instance;
    private final ConcurrentLinkedQueue<LogCommitItem> pendingItems = new ConcurrentLinkedQueue<>();

    /**
     * A nonzero value means the last pass ended over the backlog limit; enqueue only checks
     * whether it is zero.
     */
    private AtomicInteger overflowCount = new AtomicInteger(0);

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before uploading and re-reads the interval, so a changed
            // policy value applies from the following tick.
            if (handler != null) {
                // 重置定时器
                handler.postDelayed(this, VipPolicyManager.Companion.getWindowTime() * 1000L);
            }
            uploadData();
        }
    };

    private Handler handler;

    private LogDataHandler() {
        handler = new Handler(Looper.getMainLooper());
        //设置定时delay
        handler.postDelayed(uploadTask, VipPolicyManager.Companion.getWindowTime() * 1000L);

        //APP切后台的时候，立即上传数据，避免数据丢失
        ThreadPool.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // The listener is registered from the worker thread. Because uploadData is
                // synchronized, a background-triggered upload cannot overlap with a timer pass.
                AppStateTracker.getInstance()
                        .addListener(new AppStateTracker.AppStateListener() {
                            @Override
                            public void onAppBackground() {
                                MonitorLog.info(TAG, "onAppBackground： uploadData");
                                uploadData();
                            }

                            @Override
                            public void onAppForeground() {

                            }
                        });
            }
        });
    }


    public static LogDataHandler getInstance() {
        if (instance == null) {
            synchronized (LogDataHandler.class) {
                if (instance == null) {
                    instance = new LogDataHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 将数据加入待上传队列；上次上传时积压过多则丢弃
     */
    public void enqueue(LogCommitItem dataItem) {
        if (dataItem == null) {
            return;
        }

        // Items that arrive while the flag is set are dropped; they are not counted or retried.
        if (overflowCount.get() == 0) {
            pendingItems.add(dataItem);
        }
    }


    /**
     * 上传数据
     */
    public synchronized void uploadData() {
        MonitorLog.info(TAG, "uploadData");
        List<String> dataList;
        try {
            // 每次最多取出100条数据进行上传
            dataList = new ArrayList<>();
            for (int i = 0; i < 100; i++) {
                if (pendingItems.isEmpty()) {
                    break;
                }
                dataList.add(JSON.toJSONString(pendingItems.poll()));
            }

            // 检查是否存在数据积压
            if (pendingItems.size() > VipPolicyManager.Companion.getWindowTime()) {
                this.overflowCount.addAndGet(1);
                MonitorLog.warn(TAG, "cache data is too large, size = " + pendingItems.size());
            } else {
                this.overflowCount.set(0);
            }

            if (dataList.size() > 0) {
                MonitorLog.info(TAG, "uploadData:dataList size is " + dataList.size());
                // 执行发送数据
                OnlineTracker.Companion.upload(dataList);
            } else {
                MonitorLog.info(TAG, "uploadData:dataList is empty,do nothing");
            }
        } catch (Exception e) {
            MonitorLog.error(TAG, "uploadData", e);
        }
    }


    /**
     * Stops only the timer; the background listener stays registered and can still trigger
     * uploads.
     */
    public void cancelUpload() {
        handler.removeCallbacks(uploadTask);
    }
}
