/*
 * Central logger: writes tagged lines to the Android log at the level its method names, and hands each line to the log services added with addSink (module, tag and message).
 */
package taurus;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.IllegalFormatException;

public class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private static final Object[] NO_ARGS = new Object[0];
    private static final List<LogService> SINKS = new CopyOnWriteArrayList<>();

    public static void addSink(LogService sink) {
        if (sink != null && !SINKS.contains(sink)) {
            SINKS.add(sink);
        }
    }

    public static void D(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void E(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void I(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void P(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void exception(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logError(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void verbose(Object tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    /**
     * (tag, msg) logs msg under tag; (tag, msg, throwable) adds the stack trace; (tag, format, args)
     * formats when the message holds a '%'; otherwise (module, tag, parts...) logs the joined parts
     * under "module/tag". Throwables are written as their stack trace.
     */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        String[] tagAndLine = format(DEFAULT_TAG, tag, msg, args);
        String t = tagAndLine[0];
        String line = tagAndLine[1];
        Log.println(priority, t, line);
        if (!SINKS.isEmpty()) {
            int slash = t.indexOf('/');
            String module = slash < 0 ? t : t.substring(0, slash);
            String sub = slash < 0 ? "" : t.substring(slash + 1);
            for (LogService sink : SINKS) {
                switch (priority) {
                    case Log.VERBOSE: sink.logVerbose(module, sub, line); break;
                    case Log.DEBUG: sink.logDebug(module, sub, line); break;
                    case Log.WARN: sink.logWarn(module, sub, line); break;
                    case Log.ERROR: sink.logError(module, sub, line); break;
                    default: sink.logInfo(module, sub, line); break;
                }
            }
        }
    }

    /**
     * The tag and the text of one line, as write describes them; a null tag is defaultTag. The
     * package's loggers share this, each with its own default tag.
     */
    static String[] format(String defaultTag, Object tag, Object msg, Object[] args) {
        String t = tag == null ? defaultTag : text(tag);
        String line;
        if (args == null || args.length == 0) {
            line = text(msg);
        } else if (msg instanceof String && ((String) msg).contains("%") && !hasThrowable(args)) {
            String formatted;
            try {
                formatted = String.format((String) msg, args);
            } catch (IllegalFormatException e) {
                formatted = msg + join(args);
            }
            line = formatted;
        } else if (args.length == 1 && args[0] instanceof Throwable) {
            line = text(msg) + "\n" + text(args[0]);
        } else if (msg instanceof Throwable) {
            line = join(args) + "\n" + text(msg);
        } else {
            String sub = text(msg);
            if (!sub.isEmpty()) {
                t = t + "/" + sub;
            }
            line = join(args);
        }
        return new String[]{t, line};
    }

    private static boolean hasThrowable(Object[] args) {
        for (Object a : args) {
            if (a instanceof Throwable) {
                return true;
            }
        }
        return false;
    }

    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object a : args) {
            if (a instanceof Throwable && sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text(a));
        }
        return sb.toString();
    }

    static String text(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            return Log.getStackTraceString((Throwable) o);
        }
        if (o instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object a : (Object[]) o) {
                sb.append(text(a));
            }
            return sb.toString();
        }
        return String.valueOf(o);
    }
}
