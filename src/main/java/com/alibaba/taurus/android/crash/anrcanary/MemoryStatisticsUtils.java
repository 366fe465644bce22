/*
 * Gathers memory, thread and file descriptor figures for the current process and classifies which
 * one looks exhausted. getMemoryReason runs collectMemInfo (heap sizes, PSS and the device
 * low-memory flag) and readProcessStatus (which reads /proc/<pid>/status and calls collectFdInfo).
 * It passes both results to detectReason and then maps the code through reasonCodeToName. Every
 * collector catches its own errors and returns a partly filled or null result. As a result, the
 * chain returns a name string rather than throwing.
 */
package com.alibaba.taurus.android.crash.anrcanary;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.MemoryUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.EventLogger;
import taurus.FdReasonScanner;

public class MemoryStatisticsUtils {
    /**
     * Used as the event type when a collector's failure is sent to EventLogger.
     */
    public static final String MEMORY_INFO_TYPE = "memory_info";

    /**
     * Read once when the class loads and reused for the /proc status path and
     * getProcessMemoryInfo.
     */
    private static final int processId = android.os.Process.myPid();

    private static final String LOG_TAG = "MemoryStatisticsUtils";

    MemoryStatisticsUtils() {
    }

    static class MemInfoEntry {
        public String label;
        public MemoryStatisticsUtils.MemInfo memInfo;
    }

    public static String getMemoryReason(){
        MemoryStatisticsUtils.MemInfo meminfo = collectMemInfo();
        ProcessStatus status = readProcessStatus();
        int reason = detectReason(meminfo, status);
        return reasonCodeToName(reason);
    }

    /**
     * Checks the conditions in a fixed order, and the first match wins. Even if every later
     * condition also holds, a 32-bit process at 3.5 GB virtual size is reported as vmsize. Both
     * arguments must be non-null. REASON_UNKNOWN is never returned here.
     */
    public static int detectReason(MemoryStatisticsUtils.MemInfo memInfo, ProcessStatus status){
        // vmSize is in MB, so dividing by 1024 gives GB. For example, VmSize 3670016 kB becomes
        // 3584 MB, which is 3.5 GB and matches.
        if (!ActivityUtils.is64Bit() && status.vmSize / 1024f >= 3.5f){
            return MemoryStatisticsUtils.REASON_VM_SIZE;
        }else if (status.fdSize >= 1000){
            return MemoryStatisticsUtils.REASON_FD;
        } else if (memInfo.dalvikMaxMemory > 0 && (float)memInfo.dalvikHeapUsed / memInfo.dalvikMaxMemory > 0.9f){
            return MemoryStatisticsUtils.REASON_JAVA_HEAP;
        } else if (status.vmRSS > 0 && (float)memInfo.nativeHeapSize / status.vmRSS > 0.7f && memInfo.isDeviceLowMemory){
            return MemoryStatisticsUtils.REASON_NATIVE_HEAP;
        } else if (status.threadCount > 500){
            return MemoryStatisticsUtils.REASON_THREAD;
        }
        return MemoryStatisticsUtils.NO_REASON;
    }

    /**
     * Always returns a status object. Fields that were never read stay 0, and topFdReason stays
     * "none".
     */
    public static ProcessStatus readProcessStatus() {
        ProcessStatus status = new ProcessStatus();
        //fd
        MemoryStatisticsUtils.FDInfo fdInfo = MemoryStatisticsUtils.collectFdInfo();
        if (fdInfo != null) {
            status.fdSize = fdInfo.fdSize;
            status.topFdReason = fdInfo.topFdReason;
        }

        BufferedReader reader = null;
        try {
            File statusFile = new File("/proc/" + processId + "/status");
            reader = new BufferedReader(new FileReader(statusFile));
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Lines look like "VmSize:    123456 kB", so splitting on whitespace puts the
                // number in parts[1].
                if (line.startsWith("VmSize") && line.contains("kB")) {
                    String[] parts = line.split("\\s+");
                    if (parts.length > 1) {
                        // Shifting right by 10 turns kB into MB, for example 3670016 kB into 3584
                        // MB.
                        status.vmSize = Long.parseLong(parts[1]) >> 10;
                    }
                } else if (line.startsWith("VmRSS") && line.contains("kB")) {
                    String[] parts = line.split("\\s+");
                    if (parts.length > 1) {
                        status.vmRSS = Long.parseLong(parts[1]) >> 10;
                    }
                } else if (line.startsWith("Threads")) { // thread
                    String[] parts = line.split("\\s+");
                    if (parts.length > 1) {
                        status.threadCount = Integer.parseInt(parts[1]);
                    }
                } else if (line.startsWith("VmPeak")) {
                    String[] parts = line.split("\\s+");
                    if (parts.length > 1) {
                        status.vmPeakSize = Long.parseLong(parts[1]) >> 10;
                    }
                }
            }
        } catch (Throwable e) {
            // A badly formed number stops reading at that line. Fields parsed before it keep their
            // values, and later ones stay 0.
            Log.e(LOG_TAG, "readMemContent: " + e.getMessage());
        } finally {
            closeQuietly(reader);
        }

        return status;
    }


    /**
     * Uses Debug.getMemoryInfo for the current process above API 28. Below that it asks
     * ActivityManager for this pid. Returns null if either route fails or no ActivityManager is
     * available.
     */
    private static Debug.MemoryInfo getDebugMemoryInfo() {
        Debug.MemoryInfo meminfo = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { // 29
                meminfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(meminfo);
            } else {
                ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    Debug.MemoryInfo[] myMemSizes = am.getProcessMemoryInfo(new int[]{processId});
                    if (myMemSizes != null && myMemSizes.length > 0) {
                        meminfo = myMemSizes[0];
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "getRealTimeStatus: " + e.getMessage());
        }

        return meminfo;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "closeQuietly: " + e.getMessage());
            }
        }
    }

    /**
     * Any exception jumps to the catch. Fields already set keep their values, and the rest,
     * including isDeviceLowMemory, keep their defaults.
     */
    public static MemInfo collectMemInfo() {
        MemInfo memInfo = new MemInfo();
        try {
            long[] dalvik = MemoryUtil.getHeapDalvik();
            memInfo.dalvikHeapSize = (int) (dalvik[0] >> 10);
            memInfo.dalvikHeapUsed = (int) (dalvik[1] >> 10);
            long[] nativeMem = MemoryUtil.getHeapNative();
            memInfo.nativeHeapSize = (int) (nativeMem[0] >> 10);
            memInfo.nativeHeapUsed = (int) (nativeMem[1] >> 10);
            // maxMemory is in bytes, and shifting by 20 gives MB, so 536870912 becomes 512.
            memInfo.dalvikMaxMemory =  (int)(Runtime.getRuntime().maxMemory() >> 20);

            final Debug.MemoryInfo debugInfo = MemoryStatisticsUtils.getDebugMemoryInfo();
            if (debugInfo != null) {
                // Debug.MemoryInfo reports PSS in kB, so shifting by 10 stores MB.
                memInfo.totalPss = debugInfo.getTotalPss() >> 10;
                memInfo.dalvikPss = debugInfo.dalvikPss >> 10;
                memInfo.nativePss = debugInfo.nativePss >> 10;

                // getMemoryStat exists only from API 23. Below that the summary fields stay 0 and
                // isSummaryValid stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    memInfo.isSummaryValid = true;
                    // If a stat key is missing, parsing throws. Control then goes to the catch,
                    // and the remaining summary fields and the low-memory flag are skipped.
                    memInfo.graphicsSize = Integer.parseInt(debugInfo.getMemoryStat("summary.graphics")) >> 10;
                    memInfo.javaHeap = Integer.parseInt(debugInfo.getMemoryStat("summary.java-heap")) >> 10;
                    memInfo.nativeHeap = Integer.parseInt(debugInfo.getMemoryStat("summary.native-heap")) >> 10;
                    memInfo.code = Integer.parseInt(debugInfo.getMemoryStat("summary.code")) >> 10;
                    memInfo.stack = Integer.parseInt(debugInfo.getMemoryStat("summary.stack")) >> 10;
                    memInfo.privateOther = Integer.parseInt(debugInfo.getMemoryStat("summary.private-other")) >> 10;
                    memInfo.system = Integer.parseInt(debugInfo.getMemoryStat("summary.system")) >> 10;
                    memInfo.totalSwap = Integer.parseInt(debugInfo.getMemoryStat("summary.total-swap")) >> 10;
                }
            }

            memInfo.isDeviceLowMemory = MemoryStatisticsUtils.isDeviceLowMemory();
        } catch (Throwable throwable) {
            EventLogger.log(MEMORY_INFO_TYPE, LOG_TAG, CommonUtils.getStackMsg(throwable));
        }

        return memInfo;
    }

    /**
     * Returns the system-wide lowMemory flag from ActivityManager, or false when the service is
     * not available.
     */
    private static boolean isDeviceLowMemory() {
        ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            return outInfo.lowMemory;
        }

        return false;
    }

    /**
     * Counts the entries in this process's fd directory. Returns null if anything throws, in which
     * case readProcessStatus leaves fdSize at 0.
     */
    public static MemoryStatisticsUtils.FDInfo collectFdInfo() {
        try {
            int pid = android.os.Process.myPid();
            File fdDir = new File("/proc/" + pid + "/fd");
            File[] fdFiles = fdDir.listFiles();
            MemoryStatisticsUtils.FDInfo info = new MemoryStatisticsUtils.FDInfo();
            // listFiles returns null when the directory cannot be read, and that is counted as
            // zero descriptors.
            info.fdSize = (fdFiles == null) ? 0 : fdFiles.length;
            // Uses the same threshold as REASON_FD in detectReason, so a reason is scanned for
            // only when that reason can be chosen.
            if (info.fdSize >= 1000){
                // 获取topFd原因
                info.topFdReason = FdReasonScanner.scanFdReasons(fdFiles);
            }
            return info;
        } catch (Throwable thr) {
            EventLogger.log(MEMORY_INFO_TYPE, LOG_TAG, "[getFdOpenSize] exception");
            return null;
        }
    }

    /**
     * 内存原因
     */
    public static final int NO_REASON = -1;
    /**
     * NO_REASON (-1) means no condition matched. REASON_UNKNOWN (0) is a separate code that
     * detectReason never produces.
     */
    public static final int REASON_UNKNOWN = 0;
    public static final int REASON_VM_SIZE = 1;
    public static final int REASON_FD = 2;
    public static final int REASON_JAVA_HEAP = 3;
    public static final int REASON_NATIVE_HEAP = 4;
    public static final int REASON_THREAD = 5;

    /**
     * NO_REASON and any code not listed fall through to "none".
     */
    public static String reasonCodeToName(int reasonCode) {
        switch (reasonCode) {
            case MemoryStatisticsUtils.REASON_VM_SIZE:
                return "vmsize";
            case MemoryStatisticsUtils.REASON_FD:
                return "fd";
            case MemoryStatisticsUtils.REASON_JAVA_HEAP:
                return "javaHeap";
            case MemoryStatisticsUtils.REASON_NATIVE_HEAP:
                return "nativeHeap";
            case MemoryStatisticsUtils.REASON_THREAD:
                return "thread";
            case MemoryStatisticsUtils.REASON_UNKNOWN:
                return "unknown";
            default:
                return "none";
        }
    }

    /**
     * 进程状态
     */
    public static class ProcessStatus {
        // 虚拟内存大小
        public long vmSize;
        // 常驻内存大小
        public long vmRSS;
        // 线程数，用于判断线程泄漏
        public int threadCount;
        // 峰值虚拟内存
        public long vmPeakSize;
        // fd size
        public int fdSize;
        /**
         * Stays "none" unless the fd count reached 1000 and the scanner returned a reason.
         */
        public String topFdReason = "none";
    }

    /**
     * 内存信息
     */
    public static class MemInfo {
        // dalvik内存信息
        public int dalvikHeapSize;
        public int dalvikHeapUsed;
        public int nativeHeapSize;
        public int nativeHeapUsed;
        /**
         * In MB, from the runtime heap limit, and used as the divisor for the Java heap ratio.
         */
        public int dalvikMaxMemory;

        // 总PSS内存
        public int totalPss;

        // dalvik实际内存
        public int dalvikPss;
        // native实际内存
        public int nativePss;

        // 图像相关内存(GL surfaces, GL textures)
        public int graphicsSize; // OpenGL + EGL memory

        // java，native，code，stack，others，system
        public int javaHeap; // .Heap + .LOS
        public int nativeHeap; // .Heap + .LOS + .CHEAP
        public int code; // .oat, .odex + .so, .jar, etc + .dex + .art
        public int stack; // Stack memory
        public int privateOther; // All other private memory(not included in .Heap and .oat)
        public int system; // All system memory(both private and shared) (stuff we Can't do anything about)
        public int totalSwap; // Total .SwapPss field

        /**
         * Stays false when collection fails before the last step of collectMemInfo.
         */
        public boolean isDeviceLowMemory = false;
        // 虚拟机相关的内存信息是否获取成功
        public boolean isSummaryValid = false;
    }

    public static class FDInfo{
        // fd size
        public int fdSize = 0;
        public String topFdReason = "none";
    }
}
