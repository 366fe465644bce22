/*
 * Memory figures of the device and of this process: the system's total/free/buffers/cached memory
 * from /proc/meminfo (kB), a process's Dalvik, native and total PSS (kB), and the size and used part
 * of the Java and native heaps (bytes).
 */
package com.alibaba.doraemon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil {

    private static final String[] MEMINFO_KEYS = {"MemTotal:", "MemFree:", "Buffers:", "Cached:"};

    /** {MemTotal, MemFree, Buffers, Cached} in kB; entries that cannot be read stay 0. */
    public static long[] getMemInfo() {
        long[] result = new long[MEMINFO_KEYS.length];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (int i = 0; i < MEMINFO_KEYS.length; i++) {
                    if (line.startsWith(MEMINFO_KEYS[i])) {
                        String[] parts = line.substring(MEMINFO_KEYS[i].length()).trim().split("\\s+");
                        result[i] = Long.parseLong(parts[0]);
                    }
                }
            }
        } catch (Exception e) {
            // unreadable: the values read so far stay
        }
        return result;
    }

    /** {Dalvik PSS, native PSS, total PSS} of the process in kB, or null when it cannot be read. */
    public static long[] getPSS(Context context, int pid) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return null;
        }
        Debug.MemoryInfo info = infos[0];
        return new long[]{info.dalvikPss, info.nativePss, info.getTotalPss()};
    }

    /** {size, used} of the Java heap in bytes. */
    public static long[] getHeapDalvik() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        return new long[]{total, total - runtime.freeMemory()};
    }

    /** {size, allocated} of the native heap in bytes. */
    public static long[] getHeapNative() {
        return new long[]{Debug.getNativeHeapSize(), Debug.getNativeHeapAllocatedSize()};
    }
}
