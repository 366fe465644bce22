/*
 * Receives lists of conference record items, once when they are loaded and again whenever they are
 * updated.
 */
package taurus;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.List;

/**
 * A listener about conference record.
 *
 * 会议记录更新回调
 */
public interface ConfRecordListener {

    void onRecordsLoaded(List<ConfRecordItem> records);

    void onRecordsUpdated(List<ConfRecordItem> records);

}
