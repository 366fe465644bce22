/*
 * Reads CPU time from /proc in clock ticks: getCPUTotalTime() is the whole device's time since
 * boot (the sum of the "cpu" line of /proc/stat), getCPUTimeByApp() this process's user and system
 * time (/proc/<pid>/stat). A page's CPU rate is the app's share of the device's time between two
 * readings. A read that fails throws, so callers can turn CPU sampling off.
 */
package com.alibaba.doraemon.impl.health.Statistics.power;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CPUTimeUtils {

    /** User (utime) and system (stime) CPU time of one process, in clock ticks. */
    public static class AppTimeInfo {
        public long utime;
        public long stime;
    }

    public static long getCPUTotalTime() throws IOException {
        String[] fields = readFirstLine("/proc/stat").trim().split("\\s+");
        long total = 0;
        // fields[0] is "cpu"; the rest are user, nice, system, idle, iowait, irq, softirq, ...
        for (int i = 1; i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return total;
    }

    public static AppTimeInfo getCPUTimeByApp(Context context) throws IOException {
        String stat = readFirstLine("/proc/" + Process.myPid() + "/stat");
        // The command name (field 2) is in parentheses and may hold spaces: count from after it.
        String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split("\\s+");
        AppTimeInfo info = new AppTimeInfo();
        // After the name, field 3 (state) is fields[0]; utime is field 14, stime field 15.
        info.utime = Long.parseLong(fields[11]);
        info.stime = Long.parseLong(fields[12]);
        return info;
    }

    private static String readFirstLine(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("empty " + path);
            }
            return line;
        }
    }
}
