/*
 * Dumps diagnostics to the log: top snapshots of processes and of this process's threads, logcat
 * written to a file, and a count of open file descriptors. The top snapshots run on a fresh thread
 * so the caller is not held while command output is read. No state is shared, so calls may
 * overlap.
 */
package taurus;

import android.util.Log;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PerformanceUtils {

    private static final String LOG_TAG = "PerformanceUtils";

    public static void dumpPerformanceSnapshot() {
        startBackgroundTask(new Runnable() {
            @Override
            public void run() {
                // Processes are dumped before threads, one after the other on the same worker
                // thread.
                dumpTopProcesses();
                dumpTopThreads();
            }
        });
    }

    public static void dumpTopThreads() {
        DDLog.d(LOG_TAG, "dumpTopThread");
        Process process;
        BufferedReader reader = null;
        String line;
        try {
            // -n 1 runs a single iteration, -H lists threads and -p limits the output to this
            // process.
            String procMap = "top -n 1 -H -p " + android.os.Process.myPid();
            process = Runtime.getRuntime().exec(procMap);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = reader.readLine();
            while (line != null) {
                line = reader.readLine();
                DDLog.info(LOG_TAG, line);
            }
        } catch (IOException e) {
            DDLog.error(LOG_TAG, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static void dumpTopProcesses() {
        DDLog.d(LOG_TAG, "dumpTopProcess");
        Process process;
        BufferedReader reader = null;
        String line;
        try {
            // A single iteration, limited by -m 15 to the top 15 entries.
            process = Runtime.getRuntime().exec("top -n 1 -m 15");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = reader.readLine();
            while (line != null) {
                line = reader.readLine();
                DDLog.info(LOG_TAG, line);
            }
            reader.close();
        } catch (IOException e) {
            DDLog.error(LOG_TAG, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public static int countOpenFileDescriptors() {
        // Each entry under /proc/<pid>/fd is one open descriptor, so the count is the number of
        // entries, and an unreadable directory gives 0.
        File fdDir = new File("/proc/" + android.os.Process.myPid() + "/fd");
        File[] fileDescriptors = null;

        try {
            fileDescriptors = fdDir.listFiles();
        } catch (Throwable t) {
            Log.w(LOG_TAG, "read fd dir failed: ", t);
        }
        if (fileDescriptors == null) {
            return 0;
        }
        return fileDescriptors.length;
    }

    static void startBackgroundTask(Runnable runnable) {
        // Each call starts a new thread named "performance-util", and nothing pools or joins these
        // threads.
        Thread thread = new Thread(runnable, "performance-util");
        thread.start();
    }

    public static void dumpLogcat(File file) {
        DDLog.d(LOG_TAG, "dumpLogcat");
        try {
            Runtime runtime = Runtime.getRuntime();
            // -d dumps the buffered log and exits, and -t 1000 limits it to the last 1000 lines;
            // writeStream then overwrites the file and closes the stream.
            Process process = runtime.exec("logcat -d -t 1000");
            InputStream in = process.getInputStream();
            IoUtils.writeStream(file, in, false);
        } catch (IOException e) {
            DDLog.error(LOG_TAG, "dumpLogcat failed", e);
        }
    }

}
