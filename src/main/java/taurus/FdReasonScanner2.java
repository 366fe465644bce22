/*
 * Counts open file descriptors by kind and returns the label of the most common kind. Input comes
 * either from the "opened files:" block of a crash log, read from the caller's reader, or from
 * link files whose targets are read. classifyFd maps each line to an FdReason subclass. addOrMerge
 * keeps one instance per subclass with a running count. pickTopReason rebalances trace against
 * ashmem, sorts by count and returns the winner's describe() label, or NONE when nothing was
 * collected.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FdReasonScanner2 {

    private static final String TAG = "FdReasonScanner";

    /**
     * Label returned whenever no descriptor was classified; FdReason.describe() also falls back to
     * it.
     */
    public static final String NONE = "none";

    /**
     * Reads from the caller's reader, so the caller carries on after the descriptor block. Lines
     * before "opened files:" are skipped. A "---" line met first means the section is absent, and
     * NONE is returned.
     */
    public static String readReasonFromLog(BufferedReader br) throws IOException {
        // When ready() is false, nothing is buffered and a read could block, so the scan is
        // skipped rather than waiting.
        if (br == null || !br.ready()) {
            return NONE;
        }

        List<FdReason> reasonList = new ArrayList<>();
        String line = br.readLine();
        while (line != null && !line.contains("opened files:")) {
            if (line.contains("---")) {
                return NONE;
            }
            line = br.readLine();
        }

        // The header line is not itself an entry. Collection stops at the first line without "->",
        // such as a blank line or the next section.
        line = br.readLine();
        while (line != null && line.contains("->")) {
            addOrMerge(reasonList, classifyFd(line));
            line = br.readLine();
        }
        return pickTopReason(reasonList);
    }

    /**
     * Each file's link target becomes a "name -> target" line, so both kinds of input share
     * classifyFd. API level 26 and below always give NONE.
     */
    public static String scanFiles(File[] files) {
        if (Build.VERSION.SDK_INT <= 26 || files == null || files.length  <= 0) {
            return NONE;
        }
        List<FdReason> reasonList = new ArrayList<>();

        for (File file : files) {
            String originLine = readFdLink(file);
            if (!TextUtils.isEmpty(originLine)) {
                addOrMerge(reasonList, classifyFd(originLine));
            }
        }

        return pickTopReason(reasonList);
    }

    /**
     * The order of the checks settles overlaps. "/dev/ashmem" must come before the generic "/dev/"
     * test, and database paths before the "-> /" catch-all for absolute paths. Example: "87 ->
     * /data/data/x/databases/main.db" matches "/databases/" and counts as database, not file.
     */
    private static FdReason classifyFd(String line) {
        if (line.contains("socket:[")) {
            // socket类型 fd
            return new SocketFdReason();
        }

        if (line.contains("pipe:[")) {
            // pipe类型 fd
            return new PipeFdReason();
        }

        if (line.contains("/databases/")) {
            // 打开数据库
            return new DatabaseFdReason();
        }

        if (line.contains("/dev/ashmem")) {
            return new AshmemFdReason();
        }

        if (line.contains("anon_inode:[eventpoll]")) {
            return new EventPollFdReason();
        }
        if (line.contains("anon_inode:[eventfd]")) {
            return new EventFdReason();
        }

        if (line.contains("anon_inode:sync_fence")) {
            return new SyncFenceFdReason();
        }

        if (line.contains("anon_inode:dmabuf")) {
            return new DmabufFdReason();
        }

        if (line.contains("anon_inode:[timerfd]")) {
            return new TimerFdReason();
        }

        if (line.contains("anon_inode:inotify")) {
            return new InotifyFdReason();
        }

        if (line.contains("/dev/")) {
            return new DeviceFdReason();
        }

        // Only trace paths outside /dev/ reach this test; anything else containing "-> /"
        // afterwards counts as a plain file.
        if (line.contains("files/logs/trace/")) {
            return new TraceFdReason();
        }

        if (line.contains("-> /")) {
            // 打开文件
            return new FileFdReason();
        }

        // Lines without "-> /" count as other, such as a readFdLink result whose target could not
        // be read, e.g. "12 -> ".
        return new OtherFdReason();
    }

    /**
     * indexOf relies on FdReason.equals, which treats two instances of the same subclass as equal.
     * The list therefore holds at most one entry per kind, and on a match the new instance is
     * dropped.
     */
    private static void addOrMerge(List<FdReason> list, FdReason fdReason) {
        int index = list.indexOf(fdReason);
        if (index >= 0) {
            FdReason exist = list.get(index);
            exist.increment();
        } else {
            list.add(fdReason);
        }
    }

    /**
     * Collections.sort is stable, so when counts tie, the kind seen first keeps precedence.
     * Example: socket 700, file 300 gives "socket".
     */
    private static String pickTopReason(List<FdReason> fdReasonList) {
        if (fdReasonList.isEmpty()) {
            return NONE;
        }
        adjustWeights(fdReasonList);
        Collections.sort(fdReasonList, new Comparator() {
            public int compare(Object o1, Object o2) {
                FdReason f1 = (FdReason) o1;
                FdReason f2 = (FdReason) o2;
                // Subtraction gives descending order; an ashmem count pushed below zero by
                // adjustWeights sorts last.
                return f2.count - f1.count;
            }
        });
        return fdReasonList.get(0).describe();
    }

    /**
     * Returns "" only for a null or missing file or API level 26 and below. A failed link read
     * still returns the name with an empty target, after logging a warning.
     */
    private static String readFdLink(File file) {
        if (Build.VERSION.SDK_INT <= 26 || file == null || !file.exists()) {
            return "";
        }

        String name = file.getName();
        String varAsString = "";
        try {
            Path path  = Files.readSymbolicLink(file.toPath());
            varAsString = path.toString();
        } catch (Throwable e) {
            Log.w(TAG, "read fd file failed: ", e);
        }
        return name + " -> " + varAsString;
    }

    /**
     * 调整原则：
     * 在正在采集ftrace或trace buffer 时，多个 TraceFdReason ，个数覆盖ashmem的数量，此种情况下调整ftrace，判定为是因为ftrace而出现fd高的情况
     */
    private static void adjustWeights(List<FdReason> list) {
        // addOrMerge allows at most one instance of each kind. Example: trace 300 and ashmem 400
        // become ashmem 100 and trace 600, so trace ranks first.
        TraceFdReason traceFdReason = null;
        AshmemFdReason ashmemFdReason = null;
        for (FdReason item : list) {
            if (item instanceof TraceFdReason) {
                traceFdReason = (TraceFdReason) item;
            }
            if (item instanceof AshmemFdReason) {
                ashmemFdReason = (AshmemFdReason) item;
            }
        }

        if (traceFdReason == null || ashmemFdReason == null) {
            return;
        }

        // coverage measure.
        ashmemFdReason.count -= traceFdReason.count;

        // adjust weight for ftrace.
        traceFdReason.count *= 2;
    }

    /**
     * Base for every descriptor kind. count starts at 1 because an instance is created for the
     * line that first shows its kind. Identity is the runtime class, which is what lets addOrMerge
     * merge entries.
     */
    static class FdReason {
        protected int count = 1;
        private FdReason() {}

        public void increment() {
            this.count++;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            FdReason fdReason = (FdReason) o;
            // getClass has already matched here, so comparing class-name hashes is always true and
            // equality means "same kind".
            return this.hashCode() == fdReason.hashCode();
        }

        @Override
        public int hashCode() {
            return this.getClass().getName().hashCode();
        }

        public String describe() {
            return NONE;
        }
    }

    static class SocketFdReason extends FdReason {
        private SocketFdReason() {}

        @Override
        public String describe() {
            return "socket";
        }
    }

    static class PipeFdReason extends FdReason {
        private PipeFdReason() {}

        @Override
        public String describe() {
            return "pipe";
        }
    }

    static class DatabaseFdReason extends FdReason {
        private DatabaseFdReason() {}

        @Override
        public String describe() {
            return "database";
        }
    }

    static class TraceFdReason extends FdReason {
        private TraceFdReason() {}

        @Override
        public String describe() {
            return "trace";
        }
    }

    static class FileFdReason extends FdReason {
        private FileFdReason() {}

        @Override
        public String describe() {
            return "file";
        }
    }

    static class AshmemFdReason extends FdReason {
        private AshmemFdReason() {}

        @Override
        public String describe() {
            return "ashmem";
        }
    }

    static class EventPollFdReason extends FdReason {
        private EventPollFdReason() {}

        @Override
        public String describe() {
            return "eventPoll";
        }
    }

    static class EventFdReason extends FdReason {
        private EventFdReason() {}

        @Override
        public String describe() {
            return "eventFd";
        }
    }

    static class DmabufFdReason extends FdReason {
        private DmabufFdReason() {}

        @Override
        public String describe() {
            return "dmabuf";
        }
    }

    static class SyncFenceFdReason extends FdReason {
        private SyncFenceFdReason() {}

        @Override
        public String describe() {
            return "syncFence";
        }
    }

    static class DeviceFdReason extends FdReason {
        private DeviceFdReason() {}

        @Override
        public String describe() {
            return "device";
        }
    }

    static class TimerFdReason extends FdReason {
        private TimerFdReason() {}

        @Override
        public String describe() {
            return "timerFd";
        }
    }

    static class InotifyFdReason extends FdReason {
        private InotifyFdReason() {}

        @Override
        public String describe() {
            return "inotify";
        }
    }

    static class OtherFdReason extends FdReason {
        private OtherFdReason() {}

        @Override
        public String describe() {
            return "other";
        }
    }
}
