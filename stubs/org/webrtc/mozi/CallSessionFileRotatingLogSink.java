/*
 * Stand-in for the media engine's (WebRTC fork) file log sink, which no registry serves: engine
 * log messages at or above the severity, and tracked events, are appended to a log file in the
 * directory; when the file reaches the size limit it is moved aside (one older file is kept).
 */
package org.webrtc.mozi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallSessionFileRotatingLogSink implements Loggable {
    private static final CopyOnWriteArrayList<CallSessionFileRotatingLogSink> SINKS = new CopyOnWriteArrayList<>();

    private final File file;
    private final File oldFile;
    private final long maxFileSize;
    private final Logging.Severity severity;
    private boolean disposed;

    public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.Severity severity) {
        File dir = new File(dirPath);
        dir.mkdirs();
        this.file = new File(dir, "webrtc_log.txt");
        this.oldFile = new File(dir, "webrtc_log.1.txt");
        this.maxFileSize = maxFileSize;
        this.severity = severity;
        SINKS.add(this);
        Logging.injectLoggable(this, severity);
    }

    /** Writes the event text to every open sink. */
    public static void eventTrack(String event) {
        for (CallSessionFileRotatingLogSink sink : SINKS) {
            sink.write("EVENT", event);
        }
    }

    @Override
    public void onLogMessage(String message, Logging.Severity messageSeverity, String tag) {
        if (messageSeverity.ordinal() >= severity.ordinal()) {
            write(tag, message);
        }
    }

    private synchronized void write(String tag, String message) {
        if (disposed) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + tag + ": " + message + "\n";
        if (file.length() + line.length() > maxFileSize) {
            oldFile.delete();
            file.renameTo(oldFile);
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("LogSink", "cannot write " + file + ": " + e.getMessage());
        }
    }

    public synchronized void dispose() {
        disposed = true;
        SINKS.remove(this);
        Logging.deleteInjectedLoggable();
    }
}
