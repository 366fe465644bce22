/*
 * Screen contract that RecordController uses to pass records and merged schedule items and to get
 * the activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.List;

public interface RecordView {

    boolean submitRecords(List<ConfRecordItem> recordList);

    boolean showItems(List<AvScheduleInfo> mergeList);

    Activity getActivity3();

}
