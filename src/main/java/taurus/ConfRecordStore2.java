/*
 * Contract for storing call records: delete, update, batch insert, bounded load and reading a
 * begin time.
 */
package taurus;

import java.util.List;

public interface ConfRecordStore2 {


    int deleteRecord(CallRecordItem record);

    int updateRecord(CallRecordItem record);

    int insertAll(List<CallRecordItem> list);

    List<CallRecordItem> loadRecords(int limit);

    long getLastBeginTime();
}
