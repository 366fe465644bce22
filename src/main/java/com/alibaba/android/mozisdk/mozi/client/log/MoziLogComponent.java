/*
 * Gives each bound session its own rotating log file and tears it down when the stream stops.
 * bindSession takes the user id and token from the session, asks LogManager for a session log
 * directory and opens a sink there. onStop waits 2000 ms and then, on a ThreadDispatcher thread,
 * optionally dumps logcat into that directory, disposes the sink and packs the logs. The context
 * must be set before bindSession, either by the deprecated constructor or by setSession when lazy
 * load is enabled, because every LogManager.getInstance call passes it. bindSession must also run
 * before onStop, which reads config inside the delayed task.
 */
package com.alibaba.android.mozisdk.mozi.client.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.Logging;

import owt.base.api.IFileRotatingLogSink;

import taurus.BaseStreamListener;
import taurus.LazyLoadUtils;
import taurus.LogManager;
import taurus.McsClient;
import taurus.PerformanceUtils;
import taurus.StringUtils3;
import taurus.ThreadDispatcher;

/**
 * Mcs mozi components to log session.
 */
public class MoziLogComponent extends BaseStreamListener {

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, passed as the size limit to createFileRotatingLogSink.
     */
    private static final int MAX_FILE_SIZE = 20 * 1024 * 1024;

    private Context context;

    private IFileRotatingLogSink logSink;

    private McsClient config;

    private String logKey;
    private String logName;
    private String logPath;

    public MoziLogComponent() {
        super();
    }

    @Deprecated
    public MoziLogComponent(Context context) {
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
            setContext(session.getContext());
        }
    }

    @Override
    public void bindSession(McsClient session) {
        super.bindSession(session);
        this.config = session;
        if (null != config) {
            this.logKey = config.getUserId();
            this.logName = config.getToken();
        }

        // Only a bind without a live sink creates one, so a rebind before onStop keeps the
        // existing sink and logPath.
        if (logSink == null) {
            File logFile =  LogManager.getInstance(context)
                    .createSessionLogDir(session.getUserId(), logName);
            // If createSessionLogDir returns null, logPath stays null and no sink is created;
            // onStop then skips the crash dump because logPath is blank.
            if (logFile != null) {
                this.logPath = logFile.getAbsolutePath();
                if (null != session) {
                    logSink = session.getSdkClient().createLogSink(logFile.getAbsolutePath(),
                            MAX_FILE_SIZE, Logging.Severity.LS_INFO);
                }
                LogManager.getInstance(context).stopSink();
            }
        }
    }

    public String getLogPath() {
        return this.logPath;
    }

    @Override
    public void onStop() {
        LogManager.getInstance(context).stopSink();
        final IFileRotatingLogSink stoppedSink = logSink;
        logSink = null;
        ThreadDispatcher.schedule(new Runnable() {
            @Override
            public void run() {
                // The task runs 2000 ms after onStop and reads the fields as they are at that
                // moment, not as they were when onStop was called.
                if (config.getSdkClient().isRecording() && !StringUtils3.isBlank(logPath)) {
                    PerformanceUtils.dumpLogcat(new File(logPath, "mcs_process_crash.log"));
                }
                if (stoppedSink != null) {
                    stoppedSink.dispose();
                }
                // Packing is keyed by logKey (the session's getUserId) and logName (its getToken),
                // and is skipped when no user id was bound.
                if (!TextUtils.isEmpty(logKey)) {
                    LogManager.getInstance(context).packLogs(logKey, logName);
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

}
