/*
 * Batches events and delivers them to an EventBatchListener, spacing batches at least intervalMs
 * apart and delaying the first batch after a quiet period by minDelayMs. onEvent queues an event
 * and keeps at most one emit pending on the main looper; emitRunnable hands the whole queue to the
 * listener and then clears it. clearEvents drops the queue and any pending emit, and emitNow
 * delivers a pending batch at once. Each public call goes through tracer.checkThreadFor.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;

import java.util.LinkedList;
import java.util.List;

/**
 * 事件合并逻辑
 * 调用逻辑在同一线程
 * */
public class EventDelayController<T>{

    private static final boolean DEBUG = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;

    private static final String TAG = "EventDelayController";

    private String name;

    private int minDelayMs;

    private int intervalMs;

    private final ThreadChecker tracer;

    /**
     * -1 means nothing has been emitted yet, so the first event is never throttled by the
     * interval.
     */
    private long lastEmitTime = -1;

    private Handler handler = new Handler(Looper.getMainLooper());

    private final List<T> pendingEvents = new LinkedList<T>();

    private EventBatchListener<T> listener;

    /**
     * True while emitRunnable is posted; events arriving in the meantime only join the queue.
     */
    private boolean scheduled = false;

    public EventDelayController(String name, int minDelayMs, int intervalMs,
                                EventBatchListener<T> listener){
        this.name = name;
        //最小延迟
        this.minDelayMs = minDelayMs;
        //间隔
        this.intervalMs = intervalMs;
        this.listener = listener;
        tracer = new ThreadChecker(this.toString(), true);
    }

    public void onEvent(T event) {
        tracer.checkThreadFor("onEvent");
        Log.d(TAG, "onEvent! " + this);
        pendingEvents.add(event);
        scheduleEmit();
    }

    private void scheduleEmit(){
        if(scheduled){ return; }
        //计算间隔
        long gapMs = Math.max(SystemClock.elapsedRealtime() - lastEmitTime, 0);
        if ( lastEmitTime != -1 && gapMs < intervalMs){
            Log.d(TAG, "postDelayed:" + gapMs + "  " + this);
            scheduled = true;
            handler.postDelayed(emitRunnable, intervalMs - gapMs);
        }else {
            Log.d(TAG, "runnable.run:" + gapMs + "  " + this);
            if(minDelayMs > 0){
                scheduled = true;
                handler.postDelayed(emitRunnable, minDelayMs);
            }else {
                // With no minimum delay and the interval already passed, delivery runs
                // synchronously on the caller's thread.
                emitRunnable.run();
            }
        }
    }

    private Runnable emitRunnable = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            lastEmitTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "run! " + EventDelayController.this);
            if (!pendingEvents.isEmpty()) {
                // The listener receives the live list, which is cleared as soon as it returns, so
                // it must copy anything it keeps.
                listener.onEvents(pendingEvents);
                pendingEvents.clear();
            }
        }
    };

    public void clearEvents(){
        tracer.checkThreadFor("clearEvent");
        handler.removeCallbacks(emitRunnable);
        pendingEvents.clear();
        scheduled = false;
    }

    public void emitNow(){
        // Acts only when an emit is pending. It then runs the batch synchronously, which also
        // restarts the interval from now.
        if(!scheduled){
            return;
        }
        tracer.checkThreadFor("emitNow");
        handler.removeCallbacks(emitRunnable);
        emitRunnable.run();
    }

    @Override
    public String toString() {
        return name + "-" + super.toString();
    }

    public interface EventBatchListener<T> {

        void onEvents(List<T> pendingEvents);
    }
}
