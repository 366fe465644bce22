/*
 * The long link's trace log. Each line goes to logcat and, once initExt has given it a context,
 * to an hourly file under files/lwp_log (lwp_yyyyMMddHH.log, and the same with "quic" and "push"
 * for those parts), which LogUploadCommand uploads on request. Lines below the file log level are
 * kept out of the file; Level.NONE disables the log.
 */
package com.selrovel.protocol.android.log;

import android.content.Context;
import android.util.Log;

import com.selrovel.protocol.log.ILog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TraceLogger {

    public enum Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
        NONE
    }

    private static final String TAG = "LWP";
    private static final String DIR_NAME = "lwp_log";

    private static volatile Level sLevel = Level.INFO;
    private static volatile File sLogDir;
    private static volatile Executor sExecutor = Executors.newSingleThreadExecutor();

    private TraceLogger() {
    }

    public static void initExt(Context context, Executor executor, Level level, String name) {
        if (context != null) {
            File dir = new File(context.getFilesDir(), DIR_NAME);
            if (dir.isDirectory() || dir.mkdirs()) {
                sLogDir = dir;
            }
        }
        if (executor != null) {
            sExecutor = executor;
        }
        if (level != null) {
            sLevel = level;
        }
    }

    public static void setLogLevel(Level level) {
        if (level != null) {
            sLevel = level;
        }
    }

    public static boolean isDisabled() {
        return sLevel == Level.NONE;
    }

    public static String getLwpLogFileName(Date date) {
        return fileName("lwp", date);
    }

    public static String getQuicLogFileName(Date date) {
        return fileName("lwp_quic", date);
    }

    public static String getPushLogFileName(Date date) {
        return fileName("lwp_push", date);
    }

    private static String fileName(String prefix, Date date) {
        File dir = sLogDir;
        if (dir == null || date == null) {
            return null;
        }
        String hour = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(date);
        return new File(dir, prefix + "_" + hour + ".log").getAbsolutePath();
    }

    public static void d(String format, Object... args) {
        log(Level.DEBUG, null, format, args);
    }

    public static void i(String format, Object... args) {
        log(Level.INFO, null, format, args);
    }

    public static void i(ILog.LogTag tag, String format, Object... args) {
        log(Level.INFO, tag, format, args);
    }

    public static void logI(String format, Object... args) {
        log(Level.INFO, null, format, args);
    }

    public static void w(String format, Object... args) {
        log(Level.WARN, null, format, args);
    }

    public static void w(ILog.LogTag tag, String format, Object... args) {
        log(Level.WARN, tag, format, args);
    }

    public static void d(ILog.LogTag tag, String format, Object... args) {
        log(Level.DEBUG, tag, format, args);
    }

    public static void e(ILog.LogTag tag, String message) {
        log(Level.ERROR, tag, message);
    }

    public static void e(ILog.LogTag tag, String message, Throwable throwable) {
        log(Level.ERROR, tag, message + (throwable == null ? "" : " " + Log.getStackTraceString(throwable)));
    }

    public static void e(String message) {
        log(Level.ERROR, null, message);
    }

    public static void e(String message, Throwable throwable) {
        log(Level.ERROR, null, message + (throwable == null ? "" : " " + Log.getStackTraceString(throwable)));
    }

    public static void writeInfo(String message) {
        write(Level.INFO, "lwp", message);
    }

    public static void writeInfo(String message, Throwable throwable) {
        write(Level.INFO, "lwp", message + (throwable == null ? "" : " " + Log.getStackTraceString(throwable)));
    }

    private static void log(Level level, ILog.LogTag tag, String format, Object... args) {
        if (isDisabled() || format == null) {
            return;
        }
        String text = args == null || args.length == 0 ? format : safeFormat(format, args);
        if (tag != null) {
            text = tag.getConTag() + " " + text;
        }
        switch (level) {
            case ERROR:
                Log.e(TAG, text);
                break;
            case WARN:
                Log.w(TAG, text);
                break;
            case DEBUG:
                Log.d(TAG, text);
                break;
            default:
                Log.i(TAG, text);
                break;
        }
        write(level, "lwp", text);
    }

    private static String safeFormat(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static void write(Level level, final String prefix, final String text) {
        if (sLogDir == null || level.ordinal() < sLevel.ordinal() || text == null) {
            return;
        }
        final Date now = new Date();
        sExecutor.execute(() -> {
            String name = fileName(prefix, now);
            if (name == null) {
                return;
            }
            Writer writer = null;
            try {
                writer = new FileWriter(name, true);
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now));
                writer.write(' ');
                writer.write(text);
                writer.write('\n');
            } catch (IOException ignored) {
                // the trace log is best effort
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                        // nothing more to do
                    }
                }
            }
        });
    }
}
