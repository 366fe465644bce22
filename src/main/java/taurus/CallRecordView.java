/*
 * Defines what a call record screen must offer: loading and empty states, the business number
 * info, and replacing, appending, reading and checking its list of records.
 */
package taurus;

import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

public interface CallRecordView {

    void showLoading();

    void showEmpty();

    TelBizNumInfo getBizNumInfo();

    void setRecords(List<TeleConfRecordObject> records);
    
    void addRecord(TeleConfRecordObject record);

    List<TeleConfRecordObject> getRecords();

    boolean hasRecords();
}
