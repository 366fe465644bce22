/*
 * Switches a native hook on the process killing itself on and off through McsHook, and parses a
 * record from a file named self_proc_kill.file inside a given folder, whose path is handed to the
 * hook. startWatching and stopWatching each hand their work to a background thread, and stopping
 * also deletes the record file. readHistory is static, so the record can be inspected without
 * creating a watcher.
 */
package com.alibaba.android.mozisdk.tools;

import com.alibaba.android.mcs.hook.McsHook;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

import taurus.IoUtils;
import taurus.ThreadDispatcher;

public class SelfProcessKillingWatcher {
    private static final String TAG = "SelfProcessKillingWatcher";

    private File historyFile;


    public SelfProcessKillingWatcher(File outputFolder) {
        this.historyFile = resolveHistoryFile(outputFolder);
    }


    /**
     * 读取历史上次的自杀记录
     */
    public static KillHistory readHistory(File folder) {
        // Returns null for a null folder, a missing or blank file, or fewer than four
        // comma-separated fields; fields after the fourth are ignored.
        if (null == folder) {
            return null;
        }

        File cacheFile = resolveHistoryFile(folder);

        if (!cacheFile.exists()) {
            return null;
        }

        String cache = IoUtils.readFileToString(cacheFile);
        if (StringUtils.isBlank(cache)) {
            return null;
        }

        String[] fields = cache.split(",");
        if (null != fields && fields.length >= 4) {
            KillHistory history = new KillHistory();
            history.method = fields[0];
            history.callerSo = fields[1];
            if (null != history.callerSo) {
                // Keeps only the last path segment of the library, so "/data/lib/libx.so" becomes
                // "libx.so".
                String[] soPathField = history.callerSo.split("/");
                if (null != soPathField && soPathField.length > 0) {
                    history.callerSo = soPathField[soPathField.length - 1];
                }
            }
            history.callerSymbol = fields[2];
            history.callerJavaSymbol = fields[3];
            return history;
        }

        return null;
    }


    private static File resolveHistoryFile(File folder) {
        return new File(folder, "self_proc_kill.file");
    }

    public void startWatching() {
        DDLog.d(TAG, "start watching process self killing");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The hook is installed before it is switched on, and the switch receives the
                // history file's path.
                McsHook.hookSelfProcessKilling();
                McsHook.setHookSelfProcessKillingWorking(true, historyFile.getPath());
            }
        });
    }

    public void stopWatching() {
        DDLog.d(TAG, "stop watching process self killing");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                McsHook.setMethodHookCallback(null);
                McsHook.setHookSelfProcessKillingWorking(false, "");
                // Deleting the file means a later readHistory on the same folder returns null.
                if (null != historyFile) {
                    historyFile.delete();
                }
            }
        });
    }


    public static class KillHistory implements Serializable {
        public String method;
        public String callerSo;
        public String callerSymbol;
        public String callerJavaSymbol;

        @Override
        public String toString() {
            return "KillHistory{" +
                    "method='" + method + '\'' +
                    ", callerSo='" + callerSo + '\'' +
                    ", callerSymbol='" + callerSymbol + '\'' +
                    ", callerJavaSymbol='" + callerJavaSymbol + '\'' +
                    '}';
        }
    }
}
