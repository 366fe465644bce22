/*
 * Callback contract used by RecordController to receive submitted records and to get the hosting
 * activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.List;

public interface RecordListener {

    boolean submitRecords(List<ConfRecordItem> recordList);

    Activity getActivity();

}
