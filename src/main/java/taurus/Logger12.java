/*
 * Logger of the Logger12 call sites: writes tagged lines to the Android log at the level its method names (info, debug, warn, error...), formatting or joining the parts it is given.
 */
package taurus;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger12 {
    private static final String DEFAULT_TAG = "Logger12";
    private static final Object[] NO_ARGS = new Object[0];

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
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
        String t = tag == null ? DEFAULT_TAG : text(tag);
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
        Log.println(priority, t, line);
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
