/*
 * Callback installed through StatisticHelper.setListener. Returning true stops the item from being
 * uploaded, except for onRecord, whose result StatisticHelper ignores.
 */
package taurus;

import com.alibaba.android.mozisdk.statistic.Event;

import owt.base.utils.SdkStatsList;

public interface StatisticListener {

    boolean onError(int code, String message);

    boolean onSdkEvent(Event event);

    boolean onStatsUpload(SdkStatsList list);

    boolean onRecord(ReportEntry entry);

    boolean onRecordWithTags(ReportEntry entry,CallResult result);

    boolean onRecordReady(ReportEntry entry);
}
