/*
 * Handles text commands that either upload log files in the background or toggle upload,
 * stack-trace and level settings held in Config. doExecute parses the command and replies through
 * the callback. Uploads are posted to a fresh ThreadExecutor as an UploadTask. The task looks up
 * the LWP, QUIC and push log files for the chosen hour, hands each existing file to LogUploader
 * and reports their names.
 */
package com.selrovel.protocol.android.log;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.thread.ThreadExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogUploadCommand implements CommandHandler.Command {
    /**
     * Pattern used to parse the hour argument of an upload command; one instance serves every call
     * on this object.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH",
            Locale.getDefault());

    /**
     * 上传日志到服务器
     * "upload" 表示上传上一个小时的日志
     * "upload yyyy-MM-dd_HH"表示上传这个小时的日志
     *
     * @see SimpleDateFormat
     * "openUploadLog" 表示打开日志上传功能
     * "closeUploadLog" 关闭日志上传功能
     * "openErrorStack" 表示打印错误堆栈信息
     * "closeErrorStack" 关闭错误堆栈到日志信息
     * "setLevel level" 设置日志级别, 见 @see{TraceLogger.Level}
     */
    @Override
    public void doExecute(String cmd, Callback<String> loggerCallback) {
        try {
            // An empty or null command gets an error reply and changes nothing.
            if (StringUtils.isEmpty(cmd)) {
                loggerCallback.apply("required body command");
                return;
            }
            // Any command beginning with upload matches, and the token after the first space is
            // taken as the hour. A value that does not fit yyyy-MM-dd_HH throws ParseException,
            // which is caught below and reported as a command error.
            if (cmd.startsWith("upload")) {
                String[] cmds = cmd.split(" ");
                IOExecutor executor = new ThreadExecutor("upload_log");
                if (cmds.length == 1) {
                    executor.postAndExit(new UploadTask(null, loggerCallback));
                } else {
                    Date date = dateFormat.parse(cmds[1]);
                    executor.postAndExit(new UploadTask(date, loggerCallback));
                }
                // Upload results are reported by the task itself, so the execute done reply is
                // skipped.
                return;
            } else if ("openUploadLog".equals(cmd)) {
                Config.UPLOAD_LOG_ENABLED = true;
            } else if ("closeUploadLog".equals(cmd)) {
                Config.UPLOAD_LOG_ENABLED = false;
            } else if ("openErrorStack".equals(cmd)) {
                Config.FILE_LOG_PRINT_TRACE = true;
            } else if ("closeErrorStack".equals(cmd)) {
                Config.FILE_LOG_PRINT_TRACE = false;
            } else if (cmd.startsWith("setLevel ")) {
                // The text after "setLevel " must be an exact TraceLogger.Level constant name,
                // otherwise valueOf throws and the catch reports it; the level is stored in Config
                // and then applied to TraceLogger.
                Config.FILE_LOG_LEVEL = TraceLogger.Level.valueOf(cmd.replace("setLevel ", ""));
                TraceLogger.setLogLevel(Config.FILE_LOG_LEVEL);
            }
            // Commands that match nothing above also reach this line and still get the done reply.
            loggerCallback.apply(cmd + " execute done");
        } catch (Throwable e) {
            loggerCallback.apply("log command error " + e.getMessage());
            TraceLogger.e("[Log] command error", e);
        }
    }

    class UploadTask extends IOExecutor.Task {
        Date date;
        Callback<String> callback;


        UploadTask(Date date, Callback<String> callback) {
            super("upload-log");
            this.date = date;
            this.callback = callback;
        }


        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            // With no date the task targets the previous hour; at hour 0 the lenient default
            // Calendar turns -1 into hour 23 of the previous day.
            if (date == null) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.HOUR_OF_DAY, hour - 1);
                date = calendar.getTime();
            } else {
                Calendar.getInstance().setTime(date);
            }
            StringBuilder s = new StringBuilder();
            s.append("upload files:");
            // Files are handled in a fixed order of LWP, then QUIC, then push. A missing name or
            // file is skipped, and the callback reports the files that exist.
            uploadIfExists(TraceLogger.getLwpLogFileName(date), s);
            uploadIfExists(TraceLogger.getQuicLogFileName(date), s);
            uploadIfExists(TraceLogger.getPushLogFileName(date), s);

            if (callback != null) {
                callback.apply(s.toString());
            }
        }

        /**
         * Uploads the named file when the name is set and the file exists, and adds its name to
         * the report.
         */
        private void uploadIfExists(String fileName, StringBuilder s) {
            if (fileName == null) {
                return;
            }
            File file = new File(fileName);
            if (file.exists()) {
                s.append(file.getName()).append(";");
                LogUploader.uploadLogFile(file);
            }
        }


    }
}
