/*
 * Keeps the last ANR the ANR monitor reported, for the crash report of that ANR
 * (CrashReportHandler appends it to the report file).
 */
package taurus;

import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;

public class AnrInfoProvider {
    private static final AnrInfoProvider INSTANCE = new AnrInfoProvider();
    private volatile ANRInfo anrInfo;

    public static AnrInfoProvider getInstance() {
        return INSTANCE;
    }

    public ANRInfo getAnrInfo() {
        return anrInfo;
    }

    public void setAnrInfo(ANRInfo anrInfo) {
        this.anrInfo = anrInfo;
    }
}
