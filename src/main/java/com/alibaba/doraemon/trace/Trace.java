/*
 * The "TRACE" artifact of Doraemon: session-scoped trace logs. startTrace opens a session for a
 * business under a relative log path (per user and business), info/error write lines into the
 * current session, wrapRunnable lets a task run later inside the same session, endTrace closes it.
 * The fill methods copy the stored logs of one path, or of every path under a folder, whose time
 * lies between two dates into a stream, for packing and upload.
 */
package com.alibaba.doraemon.trace;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public interface Trace {

    void startTrace(String biz, String path);

    void endTrace();

    void info(boolean flag, String message);

    void info(String message1, String message2);

    void error(String message);

    Runnable wrapRunnable(Runnable runnable);

    void fill2OutputStream(OutputStream out, String path, int logType, Date start, Date end) throws IOException;

    void fillAll2OutputStream(String dir, OutputStream out, int logType, Date start, Date end) throws IOException;
}
