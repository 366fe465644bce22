/*
 * Trace log of the long-link (LWP/QUIC/push) layer and the app's event traces. Lines go to the
 * Android log and, once initExt has set it up, are appended to an hourly log file of that
 * component (getLwpLogFileName and friends name the file of a given hour, for upload) at or above
 * the configured level. The event methods (logEvent, logAlarm, logTagged, ...) hand their
 * values to TraceLogger2.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class TraceLogger {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR, OFF
    }

    private static final String TAG = "TraceLogger";
    private static final String LWP_NAME = "lwp";
    private static final String QUIC_NAME = "lwp_quic";
    private static final String PUSH_NAME = "lwp_push";

    private static volatile Level level = Level.INFO;
    private static volatile File logDir;
    private static volatile Executor executor;
    private static volatile String componentName = LWP_NAME;

    public static void initExt(Context context, Executor fileExecutor, Level fileLevel, String name) {
        logDir = new File(context.getFilesDir(), "lwp_log");
        executor = fileExecutor;
        if (fileLevel != null) {
            level = fileLevel;
        }
        if (name != null) {
            componentName = name;
        }
    }

    public static void setLogLevel(Level newLevel) {
        if (newLevel != null) {
            level = newLevel;
        }
    }

    public static boolean isDisabled() {
        return level == Level.OFF;
    }

    private static String fileName(String name, Date date) {
        File dir = logDir;
        if (dir == null || date == null) {
            return null;
        }
        String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(date);
        return new File(dir, name + "_" + hour + ".log").getAbsolutePath();
    }

    public static String getLwpLogFileName(Date date) {
        return fileName(LWP_NAME, date);
    }

    public static String getQuicLogFileName(Date date) {
        return fileName(QUIC_NAME, date);
    }

    public static String getPushLogFileName(Date date) {
        return fileName(PUSH_NAME, date);
    }

    private static void write(final Level lineLevel, final String tag, final String msg, final Throwable throwable) {
        switch (lineLevel) {
            case ERROR:
                Log.e(tag, msg, throwable);
                break;
            case WARN:
                Log.w(tag, msg, throwable);
                break;
            case DEBUG:
                Log.d(tag, msg, throwable);
                break;
            default:
                Log.i(tag, msg, throwable);
                break;
        }
        final File dir = logDir;
        final Executor fileExecutor = executor;
        if (dir == null || fileExecutor == null || isDisabled() || lineLevel.ordinal() < level.ordinal()) {
            return;
        }
        final Date now = new Date();
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = fileName(componentName, now);
                if (path == null || (!dir.exists() && !dir.mkdirs())) {
                    return;
                }
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                Writer writer = null;
                try {
                    writer = new FileWriter(path, true);
                    writer.write(time + " " + lineLevel.name().charAt(0) + "/" + tag + ": " + msg + "\n");
                    if (throwable != null) {
                        writer.write(Log.getStackTraceString(throwable) + "\n");
                    }
                } catch (IOException e) {
                    Log.w(TAG, "log file not written: " + e.getMessage());
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                            // nothing more to do with a log file that does not close
                        }
                    }
                }
            }
        });
    }

    /**
     * One line from a call of the form (message), (format, args...), (tag, message) or
     * (tag, format, args...); a Throwable as the last argument is logged with its stack.
     */
    private static void line(Level lineLevel, String first, Object[] rest) {
        Throwable throwable = null;
        int count = rest == null ? 0 : rest.length;
        if (count > 0 && rest[count - 1] instanceof Throwable) {
            throwable = (Throwable) rest[count - 1];
            count--;
        }
        String tag = TAG;
        String msg;
        if (count == 0) {
            msg = String.valueOf(first);
        } else if (first != null && first.contains("%")) {
            msg = format(first, rest, 0, count);
        } else {
            tag = String.valueOf(first);
            String second = String.valueOf(rest[0]);
            msg = count > 1 && second.contains("%") ? format(second, rest, 1, count) : join(rest, 0, count);
        }
        write(lineLevel, tag, msg, throwable);
    }

    private static String format(String pattern, Object[] args, int from, int to) {
        Object[] values = new Object[to - from];
        System.arraycopy(args, from, values, 0, to - from);
        try {
            return String.format(Locale.US, pattern, values);
        } catch (RuntimeException e) {
            return pattern + " " + join(args, from, to);
        }
    }

    private static String join(Object[] parts, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static void d(String first, Object... rest) {
        line(Level.DEBUG, first, rest);
    }

    public static void i(String first, Object... rest) {
        line(Level.INFO, first, rest);
    }

    public static void w(String first, Object... rest) {
        line(Level.WARN, first, rest);
    }

    public static void e(String first, Object... rest) {
        line(Level.ERROR, first, rest);
    }

    public static void logI(String first, Object... rest) {
        line(Level.INFO, first, rest);
    }

    public static void trace(String point) {
        write(Level.INFO, TAG, point, null);
    }

    public static void writeInfo(Object msg) {
        write(Level.INFO, TAG, String.valueOf(msg), null);
    }

    public static void writeInfo(Object msg, Object cause) {
        if (cause instanceof Throwable) {
            write(Level.INFO, TAG, String.valueOf(msg), (Throwable) cause);
        } else {
            write(Level.INFO, TAG, msg + " " + cause, null);
        }
    }

    public static void log(String tag, Object msg) {
        write(Level.INFO, tag, String.valueOf(msg), null);
    }

    /** (module, tag, message), or (tag, message, throwable). */
    public static void log(String first, String second, Object third) {
        if (third instanceof Throwable) {
            write(Level.INFO, first, second, (Throwable) third);
        } else {
            write(Level.INFO, first + "/" + second, String.valueOf(third), null);
        }
    }

    public static void info(String module, String tag, Object msg) {
        write(Level.INFO, module + "/" + tag, String.valueOf(msg), null);
    }

    public static void error(String module, String tag, Object msg) {
        write(Level.ERROR, module + "/" + tag, String.valueOf(msg), null);
    }

    // ---- event traces, handed to TraceLogger2 ----

    private static Map<String, String> strings(Object map) {
        if (!(map instanceof Map)) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
            result.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return result;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static void logEvent(Object module, Object action, Object value1, Object value2, Object params) {
        TraceLogger2.logEvent(text(module), text(action), text(value1), text(value2), strings(params));
    }

    public static void logEventWithSub(Object tag, Object value1, Object value2, Object value3) {
        TraceLogger2.logEventWithSub(text(tag), text(value1), text(value2), text(value3));
    }

    public static void logAlarm(Object tag, Object eventType, Object params) {
        TraceLogger2.logAlarm(text(tag), text(eventType), strings(params));
    }

    public static void logTagged(Object tag, Object extra, Object params) {
        TraceLogger2.logTagged(text(tag), text(extra), strings(params));
    }

    public static void logWithTagParams(Object tag, Object extra, Object params) {
        TraceLogger2.logWithExtras(text(tag), text(extra), strings(params));
    }

    public static void logCounterDefault(Object tag, Object event) {
        TraceLogger2.logEvent(text(tag), text(event), "1");
    }

    public static void logParams(Object params) {
        TraceLogger2.logData(params);
    }

    @SuppressWarnings("unchecked")
    public static void logMetricsWithParams(Object tag, Object key, Object values, Object labels) {
        Map<String, Long> metrics = new LinkedHashMap<String, Long>();
        if (values instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                Object v = entry.getValue();
                metrics.put(String.valueOf(entry.getKey()), v instanceof Number ? ((Number) v).longValue() : 0L);
            }
        }
        TraceLogger2.logMetricsWithParams(text(tag), text(key), metrics, strings(labels));
    }

    public static void logDurationWithParams(Object tag, Object event, Number durationMs, Object labels) {
        TraceLogger2.logDurationWithParams(text(tag), text(event), durationMs == null ? 0L : durationMs.longValue(), strings(labels));
    }
}
