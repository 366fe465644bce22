/*
 * Blends four memory headroom levels into one score: system RAM, Java heap, native heap and
 * virtual size. Each is turned into a remaining percentage and passed through toLevel before
 * weighting. IS_LOW_END is read once at class load from ConfUtils.isProviderReady(), and it
 * chooses both the virtual-size cap and which component gets the heaviest weight.
 */
package taurus;

import android.os.Build;

import com.alibaba.android.mozisdk.utils.DDLog;

public class MemoryTracker2 extends PerformanceTracker {
    private static final String TAG = "DeviceMemoryTracker";
    private static final boolean IS_LOW_END = ConfUtils.isProviderReady();
    /**
     * When IS_LOW_END is false, the cap is round(1024*3.8)=3891 on SDK 27 and above, and
     * round(1024*2.9)=2970 below it.
     */
    private static final long VSS_MAX_MB = IS_LOW_END ? 524288L :
            Math.round(1024 * ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? 3.8 : 2.9));

    public MemoryTracker2(float weight) {
        super(weight);
    }

    @Override
    public int getUsagePercent() {
        final long[] memInfo = MemoryInfoUtils.getMemInfo();// in MB
        final long totalSystemRam = memInfo[0];
        // Available RAM is the sum of the three entries after the total; used RAM is the total
        // minus that sum.
        final long availSystemRam = memInfo[1] + memInfo[2] + memInfo[3];
        final long usedSystemRam = totalSystemRam - availSystemRam;
        final int ramUsed = (int) (usedSystemRam *100.0/ (double)totalSystemRam);
        int ramRemain = Math.max(0, 100 - ramUsed);
        ramRemain = toLevel(ramRemain);

        // maxMemory is in bytes, so shifting right by 10 gives KB, the same unit as getHeapDalvik.
        final long jvmMaxHeap = Runtime.getRuntime().maxMemory()>>10;// in KB
        final long[] jvmHeapInfo = MemoryInfoUtils.getHeapDalvik();// in KB
        final long usedJvmHeap = jvmHeapInfo[1];
        final int jvmUsed = (int) (usedJvmHeap *100.0/ (double)jvmMaxHeap);
        int jvmRemain = Math.max(0, 100 - jvmUsed);
        jvmRemain = toLevel(jvmRemain);

        // The native limit is 70% of the virtual-size cap. For example, round(3891*0.7)=2724 MB
        // when the cap is 3891.
        final long nativeMaxHeap = Math.round(VSS_MAX_MB* 0.7);
        final long[] nativeHeapInfo = MemoryInfoUtils.getHeapNative();// in KB
        final long userNativeHeap = nativeHeapInfo[1]>>10;// in MB
        final int nativeUsed = (int) (userNativeHeap *100.0/ (double)nativeMaxHeap);
        int nativeRemain = Math.max(0, 100 - nativeUsed);
        nativeRemain = toLevel(nativeRemain);

        final long vssUsed = MemoryInfoUtils.currentVmSizeMb();
        final int vssUsedPercent = (int) (vssUsed *100.0/ (double)VSS_MAX_MB);
        int vssRemain = Math.max(0, 100 - vssUsedPercent);
        vssRemain = toLevel(vssRemain);
        final int finalRemain;
        // Each component is already a level, so this blends levels, not raw percentages. The
        // weights sum to 1: IS_LOW_END puts 0.5 on RAM, otherwise virtual size gets 0.5, and both
        // heaps keep 0.2 each.
        if (IS_LOW_END) {
            finalRemain = Math.round(ramRemain*0.5f + jvmRemain*0.2f + nativeRemain*0.2f + vssRemain*0.1f);
        } else {
            finalRemain = Math.round(ramRemain*0.1f + jvmRemain*0.2f + nativeRemain*0.2f + vssRemain*0.5f);
        }

        DDLog.d(TAG, "DeviceTracker, runtime memory states, " +
                String.format("ram: [total: %sMB, use: %sMB, percent: %s, level: %s]", totalSystemRam, usedSystemRam, ramUsed, ramRemain) + ", " +
                String.format("jvm: [total: %sMB, use: %sMB, percent: %s, level: %s]", jvmMaxHeap>>10, usedJvmHeap>>10, jvmUsed, jvmRemain) + ", " +
                String.format("native: [total: %sMB, use: %sMB, percent: %s, level: %s]", nativeMaxHeap, userNativeHeap, nativeUsed, nativeRemain) + ", " +
                String.format("vss: [max: %sMB, use: %sMB, percent: %s, level: %s]", VSS_MAX_MB, vssUsed, vssUsedPercent, vssRemain) + ", " +
                "final: " + finalRemain);

        return finalRemain;
    }


}
