/*
 * Module logger: writes a line to the Android log under "module/tag" (info by default, errors at
 * error level), and opens traces that collect lines of one flow under a trace name.
 */
package taurus;

import android.util.Log;

public class Logger3 {
    private static final String DEFAULT_MODULE = "dingtalk";

    private static String tagOf(String module, String tag) {
        String m = module == null || module.isEmpty() ? DEFAULT_MODULE : module;
        return tag == null || tag.isEmpty() ? m : m + "/" + tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void log(String module, String tag, String msg) {
        Log.i(tagOf(module, tag), text(msg));
    }

    public static void log(String tag, String msg) {
        log(null, tag, msg);
    }

    public static void info(String module, String tag, String msg) {
        log(module, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(null, tag, msg);
    }

    public static void i(String module, String tag, String msg) {
        log(module, tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tagOf(null, tag), text(msg));
    }

    public static void trace(String module, String tag, String msg) {
        log(module, tag, msg);
    }

    public static void logModule(String module, String tag, String msg) {
        log(module, tag, msg);
    }

    public static void logWithTag(String module, String tag, String msg) {
        log(module, tag, msg);
    }

    public static void logDefault(String tag, String msg) {
        log(DEFAULT_MODULE, tag, msg);
    }

    public static void error(String module, String tag, String msg) {
        Log.e(tagOf(module, tag), text(msg));
    }

    public static void logError(String module, String tag, String msg) {
        error(module, tag, msg);
    }

    public static void logError(String module, String msg) {
        error(module, null, msg);
    }

    public static Trace startTrace(String module, String traceName) {
        Trace trace = new Trace(tagOf(module, traceName));
        Log.i(trace.tag, "trace start");
        return trace;
    }

    /** One running trace: its lines go to the log under the trace's tag until endTrace. */
    public static class Trace {
        private final String tag;
        private boolean ended;

        Trace(String tag) {
            this.tag = tag;
        }

        public void info(String msg) {
            if (!ended) {
                Log.i(tag, text(msg));
            }
        }

        public void error(String msg) {
            if (!ended) {
                Log.e(tag, text(msg));
            }
        }

        public void endTrace() {
            if (!ended) {
                ended = true;
                Log.i(tag, "trace end");
            }
        }
    }
}
