/*
 * Holds one process-wide QuicNative instance and runs the one-time native QUIC setup. Before
 * calling setup, initQuic installs three static callbacks on QuicNative. Native log lines at INFO
 * level or above go to TraceLogger. Network availability is answered by ActivityUtils. Metric
 * registrations and commits are passed to StatisticsWorker. The initialized flag is raised only
 * after setup returns, and isInited also requires the native library to report itself loaded.
 */
package com.selrovel.protocol.android.lwp.quic;

import android.content.Context;
import android.util.Log;

import com.dingtalk.quic.QuicNative;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;

import taurus.ActivityUtils;

public class QuicHandler {

    private static volatile QuicNative quicNative;
    private static volatile boolean initialized = false;

    /**
     * Double-checked locking: because the field is volatile, the instance built inside the lock is
     * visible to threads that skip the lock on the fast path.
     */
    public static QuicNative getInstance() {
        if (quicNative == null) {
            synchronized (QuicHandler.class) {
                if (quicNative == null) {
                    quicNative = new QuicNative();
                }
            }
        }
        return quicNative;
    }

    public static void initQuic(Context context, Executor executor) {
        // Does nothing when the QUIC switch is off or an earlier call already finished setup.
        if (!LWPSwitch.isQuicEnabled() || initialized) {
            return;
        }

        // Any Throwable, including linkage errors from native code, is caught and logged.
        // Initialized then stays false, so a later call runs the whole setup again.
        try {
            TraceLogger.initExt(context, executor, Config.FILE_LOG_LEVEL, "lwp_quic");

            QuicNative.setLogHandler(new QuicNative.LogHandler() {
                @Override
                public void onLogOut(int level, String msg) {
                    // Log.INFO is 4, so INFO, WARN, ERROR and ASSERT lines are kept, while VERBOSE
                    // and DEBUG lines are dropped.
                    if (level >= Log.INFO) {
                        // skip the 26-character prefix of native log lines
                        if (msg.length() > 26)
                            TraceLogger.logI("[quic]%s", msg.substring(26));
                        else
                            TraceLogger.logI("[quic]%s", msg);
                    }
                }
            });

            QuicNative.setNetworkHandler(new QuicNative.StatusAvailableHandler() {
                @Override
                public boolean onStatusAvailable() {
                    return ActivityUtils.isNetworkAvailable((Context) null);
                }
            });

            QuicNative.setTraceHandler(new QuicNative.TraceHandler() {
                @Override
                public void onCommit(String p, String f, HashMap<String, String> dim, HashMap<String, Double> pref) {
                    TraceLogger.logI("commit " + p + "," + f);
                    if (dim != null && pref != null)
                        StatisticsWorker.commit(p, f, dim, pref);
                }

                @Override
                public void onRegister(String p, String f, String[] dim, String[] pref) {
                    TraceLogger.logI("register " + p + "," + f);
                    // Both register and commit are always logged, but they reach StatisticsWorker
                    // only when dimensions and measures are both non-null. Register turns the
                    // arrays into sets, which drops duplicate names.
                    if (dim != null && pref != null)
                        StatisticsWorker.register(p, f, new HashSet<String>(Arrays.asList(dim)),new HashSet<String>(Arrays.asList(pref)));
                }
            });

            QuicNative.setup();
            initialized = true;

        } catch (Throwable t) {
            TraceLogger.e("[backup] quic native init: " + t.getMessage());
        }
    }

    public static boolean isInited() {
        return initialized && QuicNative.isLoaded();
    }

}
