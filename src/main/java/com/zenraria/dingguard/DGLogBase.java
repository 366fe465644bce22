/*
 * Formats log lines, optionally drops them through a global filter, prints them to logcat and
 * appends them to a per-day file on a background thread. It also deletes day files older than a
 * week. printlns builds the text, consults mLogFilter, then calls showConsoleLog and
 * writeLogWithSeg. All file writes share one single-thread executor, and the default directory is
 * resolved once from the application context when the class loads.
 */
package com.zenraria.dingguard;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.AppContextHolder;

public class DGLogBase {

    /**
     * These values match the android.util.Log priority constants.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Null lets every line through; printlns reads it once into a local, so a concurrent
     * setLogFilter(null) cannot slip in between the null check and the call.
     */
    private static LogFilter mLogFilter;

    private static String TAG = DGLogBase.class.getSimpleName();
    /**
     * One worker thread means appends happen one at a time, in submission order.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Evaluated at class load, so AppContextHolder must already hold a context when this class is
     * first used; it ends with a slash because file names are concatenated directly onto it.
     */
    private static final String DEF_DIR = AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + "/DingGuard/UMLogs/";

    public interface LogFilter {
        /**
         * 判断一条日志是否需要打印
         *
         * @param priority 日志级别, 值为 @see VERBOSE
         *                 @see DEBUG
         *                 @see INFO
         *                 @see WARN
         *                 @see ERROR
         *                 @see ASSERT
         * @return true表示打印日志, false表示不打印
         */
        boolean isLoggable(int priority, String tag, String msg);
    }

    public static void setLogFilter(LogFilter logFilter) {
        mLogFilter = logFilter;
    }

    /**
     * Example: level 3, module "net", who "Foo", message "hi" and no exception give "[p3] [M_net]
     * Foo : hi " with a trailing space. The filter sees who as the tag and this full line as the
     * message, while logcat always uses the tag "T".
     */
    protected static void printlns(String logFileDir, String module, int level, String who, String message, Throwable exception) {
        String levelStr = "[p" + level + "]";
        String moduleStr = "[M_" + (module == null ? "" : module) + "]";
        String whoStr = (who == null ? "" : who) + " : ";
        String msg = message == null ? "" : message;
        String exceptionMsg = exception != null ? exception2Str(exception) : "";
        exceptionMsg = exceptionMsg == null ? "" : exceptionMsg;

        String result = levelStr + " " + moduleStr + " " + whoStr + msg + " " + exceptionMsg;
        LogFilter logFilter = mLogFilter;
        if (logFilter != null) {
            if (!logFilter.isLoggable(level, who, result)) {
                return;
            }
        }
        showConsoleLog(level, "T", result);
        // A null or empty directory falls back to DEF_DIR; a custom directory must also end with a
        // separator.
        writeLogWithSeg(TextUtils.isEmpty(logFileDir) ? DEF_DIR : logFileDir, "T", result);
    }

    /**
     * ASSERT and unknown priorities print nothing to logcat but are still written to the file.
     */
    private static void showConsoleLog(int priority, String tag, String msg) {
        switch (priority) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
        }
    }

    /**
     * Goes through printlns with the default directory, so this class's own messages are filtered
     * and written like any other line.
     */
    private static void logD(String who, String message) {
        printlns(null, null, DEBUG, who, message, null);
    }

    private static void logE(String who, String message) {
        printlns(null, null, ERROR, who, message, null);
    }

    private static String exception2Str(Throwable exception) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(os);
        exception.printStackTrace(pw);
        // Closing flushes the PrintWriter's buffer into the byte stream; without it toString could
        // return a partial trace.
        pw.close();
        return os.toString();
    }

    public static void checkAndDelExpiredLogFile(String loggingDir) {
        logD(TAG, "检查并删除过期日志");
        final File[] dirs = new File[]{
                new File(TextUtils.isEmpty(loggingDir) ? DEF_DIR : loggingDir)
        };

        final long current = System.currentTimeMillis();
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                File[] logFiles = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        if (!TextUtils.isEmpty(name) && name.endsWith(".log")) {
                            try {
                                // parse reads only the leading yyyy-MM-dd part and ignores the
                                // .log suffix; a name without that prefix throws, the error is
                                // logged and the file is kept.
                                Date date = df.parse(name);
                                long extraLeft = current - date.getTime();
                                // Seven days is 604,800,000 ms, measured from local midnight of
                                // the file's date, so a file is deleted once its day began more
                                // than a week ago.
                                if (extraLeft > 60 * 60 * 1000L * 24 * 7) {//过期
                                    logD(TAG, name + "过期，进行删除");
                                    return true;
                                }
                            } catch (ParseException e) {
                                logE(TAG, "exception:" + e);
                            }
                        }
                        return false;
                    }
                });
                // listFiles returns null on an I/O error, and the method then returns without
                // deleting anything.
                if (logFiles == null) {
                    return;
                }
                logD(TAG, "过期日志数量：" + logFiles.length);
                for (File logFile : logFiles) {
                    boolean delete = logFile.delete();
                    logD(TAG, logFile.getName() + " delete result:" + delete);
                }
            }
        }
    }

    /**
     * 在后台线程中把日志追加到按日期命名的文件。
     *
     * @param fileFolderStr 日志目录
     * @param whoStr        标签
     * @param logmassage    日志内容
     */
    private static void writeLogWithSeg(final String fileFolderStr, final String whoStr, final String logmassage) {


        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Writes are skipped on API level 4 and below.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
                    return;
                }
                // The time is taken when the task runs, not when printlns was called, so a line
                // queued just before midnight can land in the next day's file.
                Date date = new Date();
                String dateTime = getLongDateTimeStr(date.getTime());
                String fileLogFile = android.text.format.DateFormat.format("yyyy-MM-dd", date).toString();
                try {

                    String fileUrl = fileFolderStr + fileLogFile + ".log";

                    File logFile = new File(fileUrl);
                    if (!logFile.getParentFile().exists()) {
                        logFile.getParentFile().mkdirs();
                    }

                    String log = "[" + dateTime + "] "
                            + "[" + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + "] "
                            + whoStr + " : "
                            + logmassage + "\n";

                    // Append mode; the file is opened and closed for every line, and an
                    // IOException drops that line.
                    try (FileWriter filerWriter = new FileWriter(logFile, true)) {
                        filerWriter.write(log);
                    }


                } catch (IOException e) {

                }

            }
        });

    }

    public static String getLongDateTimeStr(long time) {
        return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();
    }
}
