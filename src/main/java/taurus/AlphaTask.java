/*
 * One named step of the app's launch. A subclass says in which processes it runs
 * (isProcessAllowed) and what it does (execute); running the task times the step and records the
 * cost under its name in taskCosts and its trace point in taskTraces, which LaunchMonitor reports.
 * In lightweight mode (the launch optimisation switch) tasks put off work that the first screen
 * does not need.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.taurus.launch.monitor.TraceModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AlphaTask implements Runnable {
    /** Milliseconds each task took, as text, by task name. */
    public static final Map<String, String> taskCosts = new ConcurrentHashMap<String, String>();
    /** Trace points of the launch by task name, for the launch trace report. */
    public static final Map<String, TraceModel> taskTraces = new ConcurrentHashMap<String, TraceModel>();

    protected static boolean isLightweightMode = FeatureConfig.isLaunchOptimizeEnabled();

    private final String name;
    private final boolean mainThread;
    private final int priority;

    public AlphaTask(String name) {
        this(name, false, 0);
    }

    public AlphaTask(String name, boolean mainThread) {
        this(name, mainThread, 0);
    }

    public AlphaTask(String name, boolean mainThread, int priority) {
        this.name = name;
        this.mainThread = mainThread;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    /** Whether the launcher should run this task on the main thread. */
    public boolean isMainThread() {
        return mainThread;
    }

    public int getPriority() {
        return priority;
    }

    /** Whether the task runs in the named process; by default in every process. */
    protected boolean isProcessAllowed(String processName) {
        return true;
    }

    protected abstract void execute();

    @Override
    public void run() {
        String processName = AppContext2.getProcessName();
        if (!isProcessAllowed(processName == null ? "" : processName)) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        try {
            execute();
        } finally {
            long cost = SystemClock.uptimeMillis() - start;
            taskCosts.put(name, String.valueOf(cost));
            taskTraces.put(name, new TraceModel(name, Thread.currentThread().getName(), start, cost));
        }
    }
}
