/*
 * Listens for the system ANR broadcast. When the current process is reported as not responding, it
 * sends ErrorListener a violation of type HA_ANR_INFO that holds the system's long message and a
 * dump of every thread's stack. execute registers the receiver with the context and handler from
 * AppContextHolder2, so onReceive runs on that handler's thread.
 */
package taurus;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * ANR 分析器
 */
public class AnrAnalyzer implements Plugin4{

    private static final String TAG = "ANRAnalyzer";

    @Override
    public void execute(){
        IntentFilter filter = new IntentFilter("android.intent.action.ANR");
        AppContextHolder2.getInstance().getContext().registerReceiver(new AnrReceiver(), filter, null,
                AppContextHolder2.getInstance().getHandler());
    }

    static class AnrReceiver extends BroadcastReceiver {

        private AnrReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "ANR Happened!");
            final ActivityManager am = (ActivityManager) AppContextHolder2.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            // Any RuntimeException from the query or the dump is swallowed, so a failed report
            // never escapes the receiver.
            try {
                // The list covers processes in an error state. The loop keeps only this process's
                // entries flagged NOT_RESPONDING, so crash entries and other processes are
                // ignored.
                final List<ActivityManager.ProcessErrorStateInfo> processList = am.getProcessesInErrorState();
                if (processList != null) {
                    for (ActivityManager.ProcessErrorStateInfo process : processList) {
                        if (process.pid == android.os.Process.myPid()
                                && process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            ErrorListener.getInstance().onViolation(buildAnrInfo(process));
                        }
                    }
                }
            } catch (RuntimeException e) {
                // nop
            }
        }

        /**
         * The output starts with the long message and then has one block per thread: a header such
         * as "main" prio=5 tid=1 RUNNABLE, followed by one tab-indented at-line per frame.
         */
        private ViolationInfo buildAnrInfo(ActivityManager.ProcessErrorStateInfo process) {
            final StringBuilder builder = new StringBuilder(process.longMsg);
            builder.append("\n");
            Thread thread = Looper.getMainLooper().getThread();
            StackTraceElement[] elements = thread.getStackTrace();
            Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
            // Replaces the main thread's entry with a trace taken just before the full snapshot,
            // so the main thread still appears only once in the map.
            threadMap.put(thread, elements);
            for (Map.Entry<Thread,StackTraceElement[]> entry : threadMap.entrySet()) {
                builder.append("\n");
                Thread theThread = entry.getKey();
                elements = entry.getValue();
                builder.append(String.format("\"%s\" prio=%d tid=%d %s", theThread.getName(), theThread.getPriority(),
                        theThread.getId(), theThread.getState().toString()));
                builder.append("\n");

                for (StackTraceElement ste : elements) {
                    builder.append("\tat " + ste);
                    builder.append("\n");
                }
            }
            final ViolationInfo.ViolationInfoBuilder builder2 = new ViolationInfo.ViolationInfoBuilder("HA_ANR_INFO");
            builder2.setMessage(builder.toString());
            // The system's short tag is kept apart from the long dump, as exceptionMessage.
            builder2.setExceptionMessage(process.tag);
            return builder2.build();
        }
    }
}
