/*
 * CPU usage of a process, read from /proc: the share of one CPU (in percent) that the process used
 * between two calls for the same pid. The first call for a pid only takes the baseline and gives 0.
 */
package com.alibaba.doraemon.utils;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class CPUUtil {

    /** pid -> {cpu ticks, elapsed realtime ms} of the previous call. */
    private static final Map<String, long[]> LAST = new HashMap<>();

    public static synchronized double getProcessCpuUsage(String pid) {
        long ticks = readProcessTicks(pid);
        if (ticks < 0) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        long[] last = LAST.put(pid, new long[]{ticks, now});
        if (last == null || now <= last[1]) {
            return 0;
        }
        long ticksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
        if (ticksPerSecond <= 0) {
            ticksPerSecond = 100;
        }
        double cpuSeconds = (double) (ticks - last[0]) / ticksPerSecond;
        return cpuSeconds * 1000 * 100 / (now - last[1]);
    }

    /** utime + stime of /proc/[pid]/stat, in clock ticks; -1 when it cannot be read. */
    private static long readProcessTicks(String pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // The command name may hold spaces: the fields after it start behind the last ')'.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }
}
