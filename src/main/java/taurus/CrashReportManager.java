/*
 * Holds one eagerly created instance whose register wraps a CrashHandler in a CrashCaughtAdapter
 * and hands it to CrashMonitor.
 * It is also the app's crash reporter: enable sets it up and has CrashMonitor catch crashes; each
 * crash becomes a "java" report file in CrashFileStore (summary, process, thread, app, user,
 * stack, the listeners' extra data, the page in front), and start turns the ANRs that ended the
 * app's earlier runs into "anr" reports. Every report goes past the report handlers
 * (beforeSend/afterSend); no crash server is reachable from here, so afterSend reports it unsent and
 * the file stays in the store for upload (CrashServiceImpl.collectCrashFiles).
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReportManager {
    static final String JAVA_HEADER = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";
    static final String DIVIDER = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";
    private static final String PREFS = "crash_reporter";
    private static final String KEY_LAST_EXIT_CHECK = "last_exit_check";

    private final List<ReportSendListener> reportHandlers = new CopyOnWriteArrayList<>();
    private volatile CrashReportConfig config;
    private volatile String appId;
    private volatile String appVersion;
    private volatile String channel;
    private volatile String user;
    private volatile Context context;

    private static CrashReportManager instance = new CrashReportManager();

    public static CrashReportManager getInstance() {
        return instance;
    }

    public void register(CrashHandler handler) {
        CrashCaughtListener listener = new CrashCaughtAdapter(handler);
        CrashMonitor.getInstance().register(listener);
    }

    public void enable(Context context, String appId, String appKey, String appVersion, String channel,
            String userNick, CrashReportConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
        this.user = userNick;
        this.config = config;
        if (config != null && config.enableCrashReport) {
            CrashMonitor.getInstance().install(this);
        }
    }

    /** Turns the ANRs that ended earlier runs (since the last start) into reports. */
    public void start(Context context) {
        CrashReportConfig c = config;
        if (c == null || !c.enableExitAnrDetect || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long lastCheck = prefs.getLong(KEY_LAST_EXIT_CHECK, 0);
        long newest = lastCheck;
        for (ApplicationExitInfo exit : am.getHistoricalProcessExitReasons(null, 0, 0)) {
            if (exit.getTimestamp() <= lastCheck) {
                continue;
            }
            newest = Math.max(newest, exit.getTimestamp());
            if (exit.getReason() == ApplicationExitInfo.REASON_ANR) {
                reportAnr(exit);
            }
        }
        prefs.edit().putLong(KEY_LAST_EXIT_CHECK, newest).apply();
    }

    public void addCrashCaughtHandler(CrashCaughtListener listener) {
        CrashMonitor.getInstance().register(listener);
    }

    public void addCrashReportHandler(ReportSendListener listener) {
        if (listener != null && !reportHandlers.contains(listener)) {
            reportHandlers.add(listener);
        }
    }

    public void updateUser(String userId) {
        this.user = userId;
    }

    /** Writes the report of a caught crash and hands it to the report handlers. */
    void reportCrash(Thread thread, Throwable throwable, Map<String, Object> extra) {
        File file = CrashFileStore.getInstance().newCrashFile("java");
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(JAVA_HEADER).append('\n');
        sb.append(throwable).append('\n');
        appendHeader(sb, thread);
        sb.append("Backtrace:\n").append(Log.getStackTraceString(throwable)).append('\n');
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        Activity page = AppStateTracker.getInstance().getTopActivity();
        sb.append("_controller: ").append(page == null ? "" : page.getClass().getName()).append('\n');
        sb.append(DIVIDER).append('\n');
        deliver(file, sb.toString(), "java");
    }

    private void reportAnr(ApplicationExitInfo exit) {
        File file = CrashFileStore.getInstance().newCrashFile("anr");
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(JAVA_HEADER).append('\n');
        sb.append("ANR: ").append(exit.getDescription()).append('\n');
        appendHeader(sb, null);
        sb.append("Time: ").append(new Date(exit.getTimestamp())).append('\n');
        try (InputStream trace = exit.getTraceInputStream()) {
            if (trace != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = trace.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                sb.append(new String(out.toByteArray(), StandardCharsets.UTF_8)).append('\n');
            }
        } catch (IOException e) {
            sb.append("trace unreadable: ").append(e.getMessage()).append('\n');
        }
        deliver(file, sb.toString(), "anr");
    }

    private void appendHeader(StringBuilder sb, Thread thread) {
        sb.append("Process Name: '").append(AppContext2.getProcessName()).append("'\n");
        if (thread != null) {
            sb.append("Thread Name: '").append(thread.getName()).append("'\n");
        }
        sb.append("App: ").append(appId).append(' ').append(appVersion).append(' ').append(channel).append('\n');
        sb.append("User: ").append(user).append('\n');
    }

    private void deliver(File file, String content, String type) {
        FileHelper.write(content, file);
        CrashReport report = new CrashReport(file.getAbsolutePath(), content, type);
        for (ReportSendListener handler : reportHandlers) {
            handler.beforeSend(report);
        }
        for (ReportSendListener handler : reportHandlers) {
            handler.afterSend(false, report);
        }
    }
}
