/*
 * Reports a peer-connection leak statistic when too many channels are signalled, at most once per
 * hour.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.McsError;

/** 用于统计异常的 leak 数据 */

public class LeakCheckListener implements PcChannelGuard.ChannelLimitListener {

    private static final long LEAK_CHECK_INTERVAL_MS = 3600_000;

    private long lastLeakReportTime;

    @Override
    public void onTooManyChannels(int num) {

        long now = System.currentTimeMillis();
        // lastLeakReportTime starts at 0, so the first callback always reports. Calls within an
        // hour of the last report are dropped, and num is not used.
        if ((now - lastLeakReportTime) > LEAK_CHECK_INTERVAL_MS) { // 1小时只汇报一次
            StatisticHelper.getInstance().report(McsError.McsPeerConnectionLeak);
            lastLeakReportTime = now;
        }
    }
}
