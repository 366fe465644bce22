/*
 * One reading of this process's memory (Debug.getMemoryInfo): totalMemory() is the total PSS in
 * megabytes, as the page lifecycle monitor logs it beside the Java heap rate.
 */
package taurus;

import android.os.Debug;

public final class MemoryStats {

    private final int totalPssKb;

    private MemoryStats(int totalPssKb) {
        this.totalPssKb = totalPssKb;
    }

    public static MemoryStats read() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return new MemoryStats(info.getTotalPss());
    }

    public float totalMemory() {
        return totalPssKb / 1024f;
    }
}
