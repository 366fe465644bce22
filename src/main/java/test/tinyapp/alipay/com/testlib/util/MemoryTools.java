/*
 * Reads memory figures from ActivityManager through the H5Utils context. Device available and
 * total memory come back in decimal megabytes (bytes divided by 1,000,000), and per-process
 * Debug.MemoryInfo values in kilobytes. Total memory is computed once in the static initializer,
 * so a context must be available when the class is first used.
 */
package test.tinyapp.alipay.com.testlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.alipay.mobile.nebula.util.H5Utils;

/**
 *
 * 内存工具类
 *
 */
public class MemoryTools {

    private static final String TAG = MemoryTools.class.getSimpleName();

    /**
     * -1 until the static block runs, which it does exactly once, so the guard there always sees
     * -1.
     */
    private static long sTotalMemory = -1;

    private MemoryTools() {
    }

    static {
        if (sTotalMemory <= 0) {
            sTotalMemory = initTotalMemory();
        }
    }

    /**
     * 获取剩余内存
     */
    public static Long getAvailMemory() {
        ActivityManager am = (ActivityManager) (H5Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Example: availMem 3,500,000,000 bytes gives 3500. The divisor is 1,000,000, not
        // 1,048,576.
        return mi.availMem / (1000 * 1000);
    }

    /**
     * 获取指定进程的内存使用情况
     * @param pid 某进程的 pid
     * @return 进程内存使用情况
     */
    public static Debug.MemoryInfo getProcessMemoryInfo(int pid) {
        ActivityManager am = (ActivityManager) (H5Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // One pid is requested, so the returned array holds one entry and index 0 is that process.
        android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
        return memInfo[0];
    }

    /**
     * 计算进程总内存消耗.
     * <p/>
     * 包括进程实际使用内存(Pss)/私有脏内存/
     * @return 进程内存消耗(包括共享内存占用部分)/Kb
     */
    public static int getProcessTotalMemoryUsageInKb(Debug.MemoryInfo memoryInfo) {
        // Both figures are in KB. Example: private dirty 30,000 plus PSS 50,000 gives 80,000.
        return memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalPss();
    }

    /**
     * 获取进程实际使用内存
     */
    public static int getProcessPssMemoryUsageInKb(Debug.MemoryInfo memoryInfo) {
        return memoryInfo.getTotalPss();
    }

    /**
     * 计算进程独占内存消耗.
     * <p>
     * 即私有脏内存
     *
     * @return 进程独占内存消耗/Kb
     */
    public static int getProcessPrivateMemoryUsageInKb(Debug.MemoryInfo memoryInfo) {
        return memoryInfo.getTotalPrivateDirty();
    }

    /**
     * 获取总内存
     */
    public static long getTotalMemory() {
        return sTotalMemory;
    }

    private static long initTotalMemory() {
        ActivityManager am = (ActivityManager) (H5Utils.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Example: totalMem 4,000,000,000 bytes gives 4000, which stays cached for the life of the
        // process.
        return mi.totalMem / (1000 * 1000);
    }
}
