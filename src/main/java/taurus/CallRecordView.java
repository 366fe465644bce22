/*
 * Defines what a call record screen must offer: loading state, the business number info, and
 * replacing, redrawing, removing from, reading and checking its list of records.
 */
package taurus;

import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

public interface CallRecordView {

    void showLoading();

    void refreshRecords();

    TelBizNumInfo getBizNumInfo();

    void setRecords(List<TeleConfRecordObject> records);
    
    void removeRecord(TeleConfRecordObject record);

    List<TeleConfRecordObject> getRecords();

    boolean hasRecords();
}
