/*
 * Stand-in for the VPN/sandbox SDK's sandbox log (com.garsadex.sdk, a device-management SDK that no
 * registry serves): Garsadex_b writes an error, Garsadex_c an info and Garsadex_d a warning line.
 * Lines go to the sink the SDK core installs with Garsadex_a, or to the Android log before that.
 */
package com.garsadex.sdk.sandbox.Garsadex_c;

import android.util.Log;

public final class Garsadex_b {
    private static volatile Sink sink;

    private Garsadex_b() {
    }

    public static void Garsadex_a(Sink logSink) {
        sink = logSink;
    }

    public static void Garsadex_b(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void Garsadex_c(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void Garsadex_d(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        Sink s = sink;
        if (s != null) {
            s.log(level, tag, msg);
        } else {
            Log.println(level, tag, msg);
        }
    }

    /** Where the sandbox log lines go; level is an android.util.Log priority. */
    public interface Sink {
        void log(int level, String tag, String msg);
    }
}
