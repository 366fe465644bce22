/*
 * Finds the app's log files (TLog) for upload: all of them, or those written within a time range.
 */
package com.alibaba.taurus.tao.log.utils;

import com.alibaba.taurus.tao.log.TLogInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TLogFileManager {

    private TLogFileManager() {
    }

    public static List<String> getAllLogs() {
        List<String> paths = new ArrayList<>();
        for (File file : TLogInitializer.getInstance().listLogFiles()) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** The files last written between startTime and endTime (milliseconds), oldest first. */
    public static List<String> getLogsByTime(long startTime, long endTime) {
        List<String> paths = new ArrayList<>();
        for (File file : TLogInitializer.getInstance().listLogFiles()) {
            long modified = file.lastModified();
            if (modified >= startTime && modified <= endTime) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
