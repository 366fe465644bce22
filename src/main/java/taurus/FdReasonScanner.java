/*
 * Finds the most common kind of open file descriptor, either from a text dump read line by line or
 * from fd symlinks on disk. Each entry is classified by substring into an FdReason subclass.
 * Counts are kept once per subclass in a list, and trace and ashmem counts are rebalanced. The
 * description with the highest count is returned, and every path that finds nothing returns
 * "none".
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FdReasonScanner {

    /**
     * Returned for missing input, an unsupported OS version, a dump without an fd section, or no
     * entries.
     */
    public static final String NONE = "none";
    private static final String TAG = "FdReasonScanner";

    static class FdReason {
        /**
         * A new instance starts at 1 because it is created for the entry being counted.
         */
        protected int count = 1;

        public void increment() {
            this.count++;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            FdReason fdReason = (FdReason) obj;
            // Equality reduces to the class, since hashCode is the class name's hash. Any two
            // instances of the same subclass are equal, which lets recordEntry's indexOf find the
            // existing counter for a kind.
            return hashCode() == fdReason.hashCode();
        }

        @Override
        public int hashCode() {
            return getClass().getName().hashCode();
        }

        public String describe() {
            return NONE;
        }
    }

    static class SocketFd extends FdReason {
        @Override
        public String describe() {
            return "socket";
        }
    }

    static class PipeFd extends FdReason {
        @Override
        public String describe() {
            return "pipe";
        }
    }

    static class DatabaseFd extends FdReason {
        @Override
        public String describe() {
            return "database";
        }
    }

    static class TraceFd extends FdReason {
        @Override
        public String describe() {
            return "trace";
        }
    }

    static class FileFd extends FdReason {
        @Override
        public String describe() {
            return "file";
        }
    }

    static class AshmemFd extends FdReason {
        @Override
        public String describe() {
            return "ashmem";
        }
    }

    static class EventPollFd extends FdReason {
        @Override
        public String describe() {
            return "eventPoll";
        }
    }

    static class EventFd extends FdReason {
        @Override
        public String describe() {
            return "eventFd";
        }
    }

    static class SyncFenceFd extends FdReason {
        @Override
        public String describe() {
            return "syncFence";
        }
    }

    static class DmabufFd extends FdReason {
        @Override
        public String describe() {
            return "dmabuf";
        }
    }

    static class TimerFd extends FdReason {
        @Override
        public String describe() {
            return "timerFd";
        }
    }

    static class InotifyFd extends FdReason {
        @Override
        public String describe() {
            return "inotify";
        }
    }

    static class DeviceFd extends FdReason {
        @Override
        public String describe() {
            return "device";
        }
    }

    static class OtherFd extends FdReason {
        @Override
        public String describe() {
            return "other";
        }
    }

    /**
     * Returns "none" for a null or not-ready reader. It skips to the line containing "opened
     * files:", but a line containing "---" before that returns "none". It then counts consecutive
     * lines containing "->", stopping at the first line without one. If the marker never appears
     * the reader is exhausted and the result is "none".
     */
    public static String readFdReasons(BufferedReader bufferedReader) throws IOException {
        if (bufferedReader == null || !bufferedReader.ready()) {
            return NONE;
        }

        List<FdReason> fdList = new ArrayList<>();
        String line = bufferedReader.readLine();
        for (; line != null; line = bufferedReader.readLine()) {
            if (line.contains("opened files:")) {
                break;
            } else if (line.contains("---")) {
                return NONE;
            }
        }

        // The marker line itself is not an entry; entries start on the next line.
        line = bufferedReader.readLine();
        for (; line != null && line.contains("->"); line = bufferedReader.readLine()) {
            recordEntry(fdList, createFdEntry(line));
        }

        return summarize(fdList);
    }

    /**
     * Returns "none" on API 26 and below or for a null or empty array. Files that yield an empty
     * entry are skipped.
     */
    public static String scanFdReasons(File[] fds) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return NONE;
        } else if (fds == null || fds.length <= 0) {
            return NONE;
        }

        List<FdReason> fdList = new ArrayList<>();
        for (File fd : fds) {
            String fdStr = readSymbolicLinkEntry(fd);

            if (!TextUtils.isEmpty(fdStr)) {
                recordEntry(fdList, createFdEntry(fdStr));
            }
        }

        return summarize(fdList);
    }

    /**
     * The first match wins, so order matters. "/databases/", "/dev/ashmem" and the anon_inode
     * kinds are tested before the generic "/dev/" and "-> /" checks. For example, "12 ->
     * /dev/ashmem" counts as ashmem rather than device.
     */
    private static FdReason createFdEntry(String line) {
        if (line.contains("socket:[")) {
            return new SocketFd();
        } else if (line.contains("pipe:[")) {
            return new PipeFd();
        } else if (line.contains("/databases/")) {
            return new DatabaseFd();
        } else if (line.contains("/dev/ashmem")) {
            return new AshmemFd();
        } else if (line.contains("anon_inode:[eventpoll]")) {
            return new EventPollFd();
        } else if (line.contains("anon_inode:[eventfd]")) {
            return new EventFd();
        } else if (line.contains("anon_inode:sync_fence")) {
            return new SyncFenceFd();
        } else if (line.contains("anon_inode:dmabuf")) {
            return new DmabufFd();
        } else if (line.contains("anon_inode:[timerfd]")) {
            return new TimerFd();
        } else if (line.contains("anon_inode:inotify")) {
            return new InotifyFd();
        } else if (line.contains("/dev/")) {
            return new DeviceFd();
        } else if (line.contains("files/logs/trace/")) {
            return new TraceFd();
        } else if (line.contains("-> /")) {
            return new FileFd();
        } else {
            return new OtherFd();
        }
    }

    private static void recordEntry(List<FdReason> fdList, FdReason fdEntry) {
        // The list holds at most one entry per subclass, so this linear search stays short.
        int indexOf = fdList.indexOf(fdEntry);
        if (indexOf >= 0) {
            fdList.get(indexOf).increment();
        } else {
            fdList.add(fdEntry);
        }
    }

    /**
     * Sorts highest count first. Collections.sort is stable, so on a tie the kind seen first wins:
     * socket 5 then pipe 5 returns "socket".
     */
    private static String summarize(List<FdReason> fdList) {
        if (fdList.isEmpty()) {
            return NONE;
        }

        adjustTraceAndAshmem(fdList);

        Collections.sort(fdList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFdReasons((FdReason) o1, (FdReason) o2);
            }

            public int compareFdReasons(FdReason fdReason1, FdReason fdReason2) {
                // Subtracting first from second orders the counts descending.
                return fdReason2.count - fdReason1.count;
            }
        });

        return fdList.get(0).describe();
    }

    /**
     * Builds "name -> target" in the dump's line format so createFdEntry classifies both sources
     * alike. For example, fd "7" linking to "socket:[99]" becomes "7 -> socket:[99]".
     */
    private static String readSymbolicLinkEntry(File fd) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return "";
        }

        if (fd == null || !fd.exists()) {
            return "";
        }

        String fdEntry = fd.getName();

        String targetLink = "";
        try {
            targetLink = Files.readSymbolicLink(fd.toPath()).toString();
        } catch (Throwable t) {
            Log.w(TAG, "read fd file failed: ", t);
        }

        return (fdEntry + " -> " + targetLink);
    }

    /**
     * Applies only when both kinds are present: ashmem loses the trace count and trace is doubled.
     * Example: trace 3 and ashmem 10 become trace 6 and ashmem 7. A trace count above ashmem
     * drives ashmem negative.
     */
    private static void adjustTraceAndAshmem(List<FdReason> fdList) {
        TraceFd traceFd = null;
        AshmemFd ashmemFd = null;
        for (FdReason fdReason : fdList) {
            if (fdReason instanceof TraceFd) {
                traceFd = (TraceFd) fdReason;
            }
            if (fdReason instanceof AshmemFd) {
                ashmemFd = (AshmemFd) fdReason;
            }
        }
        if (traceFd == null || ashmemFd == null) {
            return;
        }

        ashmemFd.count -= traceFd.count;
        traceFd.count *= 2;
    }

    FdReasonScanner() {
    }
}
