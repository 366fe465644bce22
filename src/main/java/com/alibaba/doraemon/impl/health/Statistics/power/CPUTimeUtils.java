/*
 * Reads CPU time from /proc in clock ticks: getCPUTotalTime() is the whole device's time since
 * boot (the sum of the "cpu" line of /proc/stat), getCPUTimeByApp() this process's user and system
 * time (/proc/self/stat). A page's CPU rate is the app's share of the device's time between two
 * readings. A read that fails throws, so callers can turn CPU sampling off.
 */
package com.alibaba.doraemon.impl.health.Statistics.power;

import android.content.Context;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CPUTimeUtils {

    /** User (utime) and system (stime) CPU time of one process, in clock ticks. */
    public static class AppTimeInfo {
        public long utime;
        public long stime;
    }

    /** CPU time (clock ticks) one thread has used, with its name. */
    public static class ThreadTimeInfo {
        public String tName;
        public long utime;
        public long stime;
    }

    /**
     * CPU times of every thread of the process, keyed by thread id (from /proc/<pid>/task); null
     * when the task list cannot be read. Threads that end while they are read are left out.
     */
    public static SparseArray<ThreadTimeInfo> getThreadTimeByPid(int pid) {
        File[] tasks = new File("/proc/" + pid + "/task").listFiles();
        if (tasks == null) {
            return null;
        }
        SparseArray<ThreadTimeInfo> times = new SparseArray<>(tasks.length);
        for (File task : tasks) {
            try {
                int tid = Integer.parseInt(task.getName());
                String stat = readFirstLine(task.getPath() + "/stat");
                int open = stat.indexOf('(');
                int close = stat.lastIndexOf(')');
                String[] fields = stat.substring(close + 2).split("\\s+");
                ThreadTimeInfo info = new ThreadTimeInfo();
                info.tName = stat.substring(open + 1, close);
                info.utime = Long.parseLong(fields[11]);
                info.stime = Long.parseLong(fields[12]);
                times.put(tid, info);
            } catch (IOException | RuntimeException e) {
                // the thread ended, or its stat is not in the expected form
            }
        }
        return times;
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
        String stat = readFirstLine("/proc/self/stat");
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
