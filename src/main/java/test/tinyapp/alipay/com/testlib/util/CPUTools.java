/*
 * Reads CPU timing from the Linux proc filesystem: per-process time from the first line of
 * /proc/<pid>/stat, and the whole-system total from the first line of /proc/stat. Both results are
 * sums of clock-tick counters, so the difference between two samples of each can be compared over
 * one interval. Every failure to read, split or parse yields -1 rather than an exception, and the
 * cause is logged through the trace logger.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 *
 * CPU 相关工具类
 *
 */
public class CPUTools {

    private static final String TAG = CPUTools.class.getSimpleName();

    private static final String LOG_TAG = TAG + ".%s";

    /**
     * Computed once at class load, so later changes in available processors are not reflected.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private CPUTools() {
    }

    /**
     * 获取 CPU 核心数
     * @return CPU 核心数
     */
    public static int getCpuCount() {
        return CPU_COUNT;
    }

    /**
     * 获取指定进程消耗的总时间
     * 包含用户空间消耗时间 (utime/cutime), 以及内核态消耗时间 (stime/cstime).
     * @return 进程 cpu 时间, 如果为 -1 则表示异常
     */
    public static long getProcessCpuTime(int pid) {
        // Stays -1 when the file is unreadable (for example, the process has exited), has fewer
        // than 17 fields, or holds a non-numeric counter.
        long cpuTime = -1;
        String statText = readFirstLine(new File("/proc/" + pid + "/stat"));
        if (TextUtils.isEmpty(statText)) {
            LoggerFactory.getTraceLogger().error(getLogTag("getProcessCpuTime"), "process may be died");
            return cpuTime;
        }
        // After splitting on whitespace, indexes 13 to 16 are utime, stime, cutime and cstime in
        // the proc stat layout, which is why at least 17 tokens are required.
        String[] statArray = statText.split("\\s+");
        if (!CollectionsUtil.isEmpty(statArray) && statArray.length >= 17) {
            try {
                // Example: utime 120, stime 30, cutime 5, cstime 0 gives 155 ticks.
                cpuTime = Long.parseLong(statArray[13]) + Long.parseLong(statArray[14])
                    + Long.parseLong(statArray[15]) + Long.parseLong(statArray[16]);
            } catch (NumberFormatException e) {
                LoggerFactory.getTraceLogger().error(getLogTag("getProcessCpuTime"), e);
            }
        }
        return cpuTime;
    }

    /**
     * 获取系统总 CPU 时间
     * 包括 user / system / idle / nice / iowait / irq / softirq
     * @return 系统总 CPU 时间
     */
    public static long getTotalCpuTime() {
        // Returns -1 when /proc/stat cannot be read or its first line is empty.
        long total = -1;
        String totalText = readFirstLine(new File("/proc/stat"));
        if (TextUtils.isEmpty(totalText)) {
            return total;
        }
        // 以空白分割后, 下标 0 为 "cpu", 下标 1 起为 user / nice / system / idle / iowait / irq / softirq
        String[] totalArray = totalText.split("\\s+");
        // Eight tokens means the label plus seven counters. Fields past index 7, such as steal,
        // are left out of the sum.
        if (!CollectionsUtil.isEmpty(totalArray) && totalArray.length >= 8) {
            try {
                // Example: "cpu 100 5 40 800 10 2 3" sums to 960. A parse failure leaves total at
                // -1.
                total = Long.parseLong(totalArray[1]) + Long.parseLong(totalArray[2])
                    + Long.parseLong(totalArray[3]) + Long.parseLong(totalArray[4])
                    + Long.parseLong(totalArray[5]) + Long.parseLong(totalArray[6])
                    + Long.parseLong(totalArray[7]);
            } catch (NumberFormatException e) {
                LoggerFactory.getTraceLogger().error(getLogTag("getTotalCpuTime"), e);
            }
        }
        return total;
    }

    private static String getLogTag(String name) {
        // Produces tags such as "CPUTools.getTotalCpuTime".
        return String.format(Locale.CHINA, LOG_TAG, name);
    }

    /**
     * Returns null on IOException or an empty file. Callers check with TextUtils.isEmpty, so null
     * and "" are handled alike.
     */
    private static String readFirstLine(File file) {
        String line = null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error(getLogTag("readFirstLine"), e);
        } finally {
            IOUtil.safeClose(reader);
        }

        return line;
    }
}
