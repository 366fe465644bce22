/*
 * Detects a stalled main thread with a heartbeat. Every CHECK_INTERVAL_MS, a Timer thread sets
 * lastPingTime and posts resetPing to the main handler, which clears it when the main looper runs
 * it. If the next tick finds the value still set, the main thread has not run the post for a full
 * interval, so stack traces are written to the dump file and watching stops. setDumpFile must be
 * called beforehand for any dump to be written, and startWatching captures the main thread
 * asynchronously for main-thread-only dumps.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测主线程无响应，并将线程栈写入 dump 文件
 * */
public class AnrWatchDog {

    private static final String TAG = "AnrWatchDog";

    /**
     * Serves as both the first delay and the spacing between checks. A stall is reported after
     * about 3 to 6 seconds, depending on where in the cycle it began.
     */
    private static final long CHECK_INTERVAL_MS = 3000L;

    private static final long INITIAL_DELAY_MS = 0L;

    private static final String DUMP_FILE_NAME = "anr_dump.log";

    /**
     * Full path of the dump file; while it is null, dumpThreads only logs.
     */
    private File dumpFile;

    private Timer timer;

    private boolean dumpAllThreads = true;

    /**
     * A value of 0 means the last ping was answered. It is volatile because the Timer thread sets
     * it and the main thread clears it.
     */
    private volatile long lastPingTime;

    /**
     * Set on the main thread by a posted runnable, so it stays null until that runnable has run.
     */
    private Thread mainThread;

    private Runnable resetPing = new Runnable() {
        @Override
        public void run() {
            lastPingTime = 0;
        }
    };

    public AnrWatchDog(){

    }

    public synchronized void startWatching(){
        DDLog.d(TAG,"start watching anr");
        if(mainThread == null){
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mainThread = Thread.currentThread();
                }
            });
        }
        // Cancelling the old timer keeps repeated startWatching calls from leaving two timers
        // checking the same ping.
        if (timer != null) {//确保不创建第二个定时器
            timer.cancel();
        }
        // The Timer runs checkAnr on its own background thread, with the first check after one
        // full interval.
        final Timer newTimer = new Timer();
        timer = newTimer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (AnrWatchDog.this) {
                    if (timer == newTimer) {
                        checkAnr();
                    }
                }
            }
        }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);

    }

    public synchronized void stopWatching(){
        DDLog.d(TAG,"stop watching anr");
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void setDumpFile(final File dumpFile) {
        // The argument is a directory. The file name is fixed so that hasDumpFile can find the
        // file later.
        this.dumpFile = new File(dumpFile,DUMP_FILE_NAME);
    }

    public void setDumpAllThreads(boolean dumpAllThreads) {
        this.dumpAllThreads = dumpAllThreads;
    }

    private void checkAnr(){
        // A nonzero value means resetPing has not run since the previous tick, one interval ago.
        if (lastPingTime > 0) {
            DDLog.c(TAG,"anr detected, not responding duration : "
                    + ( SystemClock.elapsedRealtime() - lastPingTime ));
            dumpThreads();
            // Watching stops after the first detection, so one stall produces one dump;
            // startWatching must be called again to resume.
            stopWatching();
        }
        else {
            // elapsedRealtime is used so that wall-clock changes do not affect the measured gap.
            lastPingTime = SystemClock.elapsedRealtime();
            ThreadDispatcher.getMainHandler().post(resetPing);
        }
    }

    private void dumpThreads(){
        DDLog.d(TAG,"start dumping thread");
        if (dumpFile == null) {
            DDLog.d(TAG,"no dump file");
            return;
        }
        if(dumpAllThreads){
            StringBuilder infoBuilder = new StringBuilder("dump all threads");
            Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : traces.entrySet()){
                infoBuilder.append("\n");
                appendThreadInfo(infoBuilder, entry.getKey(), entry.getValue());
            }
            IoUtils.writeText(dumpFile, infoBuilder.toString());
        }else{
            // mainThread can still be null, for example if the stall began before the capture
            // runnable ran.
            if (mainThread == null) {
                DDLog.d(TAG,"no main thread");
                return;
            }
            StringBuilder infoBuilder = new StringBuilder("dump main thread");
            appendThreadInfo(infoBuilder, mainThread, mainThread.getStackTrace());
            IoUtils.writeText(dumpFile, infoBuilder.toString());
        }

    }

    private void appendThreadInfo(StringBuilder infoBuilder, Thread thread,
                                  StackTraceElement[] stackTraces){
        infoBuilder.append("Thread Name: ").append(thread.getName());
        infoBuilder.append(", Tid = ").append(thread.getId());
        infoBuilder.append(", State = ").append(thread.getState());
        infoBuilder.append("\n");
        for (StackTraceElement element : stackTraces){
            infoBuilder.append(element);
            infoBuilder.append("\n");
        }
    }

    /**
     * Static, so a caller can check for a dump left by an earlier run without an instance. dir
     * must be the same directory that was given to setDumpFile.
     */
    public static boolean hasDumpFile(final File dir) {
        return FileUtils.isExist(new File(dir,DUMP_FILE_NAME).getAbsolutePath());
    }
}
