/*
 * What the crash reporter records: crash reports at all, memory maps, native logs, other threads'
 * stacks, the system log, the app canary and ANRs found at the next start; and whether thread
 * dumps name each thread's class.
 */
package taurus;

public class CrashReportConfig {
    public boolean threadClassNameEnabled;
    boolean enableCrashReport;
    boolean enableDumpMaps;
    boolean enableNativeLog;
    boolean enableThreadDump;
    boolean enableSystemLog;
    boolean enableAppCanary;
    boolean enableExitAnrDetect;

    public void setEnableCrashReport(boolean enable) {
        enableCrashReport = enable;
    }

    public void setEnableDumpMaps(boolean enable) {
        enableDumpMaps = enable;
    }

    public void setEnableNativeLog(boolean enable) {
        enableNativeLog = enable;
    }

    public void setEnableThreadDump(boolean enable) {
        enableThreadDump = enable;
    }

    public void setEnableSystemLog(boolean enable) {
        enableSystemLog = enable;
    }

    public void setEnableAppCanary(boolean enable) {
        enableAppCanary = enable;
    }

    public void setEnableExitAnrDetect(boolean enable) {
        enableExitAnrDetect = enable;
    }
}
