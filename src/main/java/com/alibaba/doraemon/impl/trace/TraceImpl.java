/*
 * The "TRACE" artifact: session-scoped trace logs kept as text files under the app's files dir
 * (tracelog/<session path>.log). A session belongs to the thread that started it; wrapRunnable
 * carries it to the thread that runs the task. Each line starts with its time in milliseconds, so
 * the fill methods copy only the lines written between the two dates.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class TraceImpl implements Trace {

    public static final String ARTIFACT = "TRACE";

    private static final String SUFFIX = ".log";

    /** The session of one thread: its business and the log file it writes to. */
    private static final class Session {
        final String biz;
        final File file;

        Session(String biz, File file) {
            this.biz = biz;
            this.file = file;
        }
    }

    private final File root;
    private final ThreadLocal<Session> current = new ThreadLocal<Session>();

    public TraceImpl(Context context) {
        root = new File(context.getFilesDir(), "tracelog");
    }

    @Override
    public void startTrace(String biz, String path) {
        current.set(new Session(biz, new File(root, path + SUFFIX)));
    }

    @Override
    public void endTrace() {
        current.remove();
    }

    @Override
    public void info(boolean flag, String message) {
        write("I", message);
    }

    @Override
    public void info(String message1, String message2) {
        write("I", message1 + " " + message2);
    }

    @Override
    public void error(String message) {
        write("E", message);
    }

    @Override
    public Runnable wrapRunnable(final Runnable runnable) {
        final Session session = current.get();
        if (session == null || runnable == null) {
            return runnable;
        }
        return new Runnable() {
            @Override
            public void run() {
                Session before = current.get();
                current.set(session);
                try {
                    runnable.run();
                } finally {
                    if (before != null) {
                        current.set(before);
                    } else {
                        current.remove();
                    }
                }
            }
        };
    }

    @Override
    public void fill2OutputStream(OutputStream out, String path, int logType, Date start, Date end) throws IOException {
        copyLines(new File(root, path + SUFFIX), out, start, end);
    }

    @Override
    public void fillAll2OutputStream(String dir, OutputStream out, int logType, Date start, Date end) throws IOException {
        fillDir(new File(root, dir), out, start, end);
    }

    private void fillDir(File dir, OutputStream out, Date start, Date end) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                fillDir(f, out, start, end);
            } else if (f.getName().endsWith(SUFFIX)) {
                copyLines(f, out, start, end);
            }
        }
    }

    private synchronized void write(String level, String message) {
        Session session = current.get();
        if (session == null) {
            return;
        }
        File parent = session.file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new FileWriter(session.file, true)) {
            writer.write(System.currentTimeMillis() + " [" + level + "] " + session.biz + ": " + message + "\n");
        } catch (IOException e) {
            // an unwritable trace file loses the line
        }
    }

    private synchronized void copyLines(File file, OutputStream out, Date start, Date end) throws IOException {
        if (!file.isFile()) {
            return;
        }
        long from = start != null ? start.getTime() : Long.MIN_VALUE;
        long to = end != null ? end.getTime() : Long.MAX_VALUE;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            boolean inRange = false;
            while ((line = reader.readLine()) != null) {
                int space = line.indexOf(' ');
                long time;
                try {
                    time = Long.parseLong(space > 0 ? line.substring(0, space) : line);
                } catch (NumberFormatException e) {
                    // a line without a time continues the message of the line before it
                    if (inRange) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                    continue;
                }
                inRange = time >= from && time <= to;
                if (inRange) {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }
}
