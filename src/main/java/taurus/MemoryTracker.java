/*
 * Estimates memory pressure for the current process from four readings. They are system RAM in
 * use, the Java heap against the VM's maximum heap, the native heap against a fixed ceiling, and
 * the process VmSize from /proc. Each reading becomes headroom, 100 minus the percent used, and
 * toLevel bands it. The four levels are weighted 0.5, 0.2, 0.2 and 0.1, rounded and logged. That
 * result is what getUsagePercent returns and what PerformanceTracker.getLevel then scales by the
 * weight.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.MemoryUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import owt.base.log.OwtLog;

public class MemoryTracker extends PerformanceTracker {

    private static final String TAG = "DeviceMemoryTracker";
    private static final boolean ENABLED = true;
    /**
     * A fixed ceiling used for both the native and VmSize percentages; the native percentage uses
     * 70% of it.
     */
    private static final long MAX_VM_MB = 512 * 1024;

    private String label;

    public MemoryTracker(String label, float weight) {
        super(weight);
        this.label = label;
    }


    /**
     * Scans /proc/<pid>/status for the first VmSize line containing "kB", such as "VmSize:
     * 2097152 kB". It splits the line on whitespace and shifts the figure right by 10, so 2097152
     * becomes 2048. Returns 0 if no such line is found or the file cannot be read.
     */
    private long readVmSizeMb() {
        long vmSize = 0;
        BufferedReader reader = null;
        try {
            String sStatusFile = "/proc/" + android.os.Process.myPid() + "/status";
            reader = new BufferedReader(new FileReader(new File(sStatusFile)));
            for (String line; (line = reader.readLine()) != null; ) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.startsWith("VmSize") && line.contains("kB")) {
                    String[] segs = line.split("\\s+");
                    if (segs.length > 1) {
                        vmSize = Long.parseLong(segs[1]);
                        vmSize = vmSize >> 10;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                OwtLog.logThrowable(TAG, e);
            }
        }
        return vmSize;
    }

    @Override
    public int getUsagePercent() {
        long[] memInfo = MemoryUtil.getMemInfo();
        long total = memInfo[0];
        long totalReal = memInfo[1] + memInfo[2] + memInfo[3];
        long totalUse = total - totalReal;
        // Used share: memInfo[0] minus the sum of memInfo[1] to memInfo[3], as a truncated percent
        // of memInfo[0].
        int totalPrc = (int) (totalUse * 100.0 / total);

        long jvmTotalSize = Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes, and shifting right by 10 turns it into KB.
        jvmTotalSize = jvmTotalSize >> 10;
        long jvmUseSize;
        {
            long[] res = MemoryUtil.getHeapDalvik();
            jvmUseSize = res[1];
        }
        int jvmPrc = (int) (jvmUseSize * 100.0 / jvmTotalSize);

        long vmTotalMb = MAX_VM_MB;
        // 524288 × 0.7 rounds to 367002, the denominator for native heap use.
        long vmMaxMb = Math.round(vmTotalMb * 0.7);
        long vmUseMb;
        {
            long[] res = MemoryUtil.getHeapNative();
            vmUseMb = (res[1] >> 10);
        }
        int vmPrc = (int) (vmUseMb * 100.0 / vmMaxMb);

        long vssMb = readVmSizeMb();
        int vssPrc = (int) (vssMb * 100.0 / vmTotalMb);


        // Negative headroom is clamped to 0. Example: 92% used leaves 8, which toLevel puts at
        // level 1. Any headroom from 0 to 4, including clamped overuse, lands at level 2.
        int totalLevel = toLevel(Math.max(0, 100 - totalPrc));
        int jvmLevel = toLevel(Math.max(0, 100 - jvmPrc));
        int vmLevel = toLevel(Math.max(0, 100 - vmPrc));
        int vssLevel = toLevel(Math.max(0, 100 - vssPrc));
        // Example: levels 2, 1, 0 and 2 give 1.0 + 0.2 + 0 + 0.2 = 1.4, which rounds to 1.
        int finalLevel = Math.round(totalLevel * 0.5f + jvmLevel * 0.2f + vmLevel * 0.2f + vssLevel * 0.1f);
        if (ENABLED) {
            String totalInfo = String.format("ram: [total: %sMB, use: %sMB, percent: %s, level: %s]",
                    total, totalUse, totalPrc, totalLevel);
            String jvmInfo = String.format("jvm: [total: %sMB, use: %sMB, percent: %s, level: %s]",
                    jvmTotalSize >> 10/*KB 2 MB*/, jvmUseSize >> 10/*KB 2 MB*/, jvmPrc, jvmLevel);
            String vmInfo = String.format("native: [total: %sMB, use: %sMB, percent: %s, level: %s]",
                    vmMaxMb, vmUseMb, vmPrc, vmLevel);
            String vssInfo = String.format("vss: [max: %sMB, use: %sMB, percent: %s, level: %s]",
                    vmTotalMb, vssMb, vssPrc, vssLevel);
            OwtLog.i(TAG, "DeviceTracker, " + label + ", runtime memory states, "
                    + totalInfo + ", " + jvmInfo + ", " + vmInfo + ", " + vssInfo
                    + ", final: " + finalLevel);
        }
        return finalLevel;
    }
}
