/*
 * Keeps two insertion-ordered tables of scheduled conference records: reserved entries keyed by
 * conference id and cancelled entries keyed by logicConferenceId. addRecords fills the reserved
 * table from history items, wrapping each with a trimmed ReservedConfRecord. updateRecords applies
 * sync results and moves a conference between the tables as its type changes. The remove methods
 * touch only the reserved table. Each mutator returns whether any table changed, and getAllRecords
 * returns a new combined list.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfRecordStore {
    /**
     * Keyed by recordItem.callSessionId for entries from addRecords and by conferenceId for
     * entries from updateRecords; getRecordKey reads the same two fields, so removeRecord finds
     * either kind.
     */
    private LinkedHashMap<String, TeleConfRecordObject> mReservedRecords = new LinkedHashMap<>();
    private LinkedHashMap<String, TeleConfRecordObject> mCancelledRecords = new LinkedHashMap<>();

    /**
     * 将服务器返回的历史记录作为预约记录存储。
     * 判断如果之前不存在预约信息，则创建对象存储。
     * @param newRecords list of TeleConfRecordObject
     * @return true has changed
     */
    public boolean addRecords(List<TeleConfRecordObject> newRecords) {
        boolean changed = false;

        if (!CollectionUtils5.isEmpty(newRecords)) {
            for (TeleConfRecordObject record : newRecords) {
                if (record == null || record.recordItem == null) {
                    continue;
                }

                // An existing entry that already has a recordItem is kept unchanged, not
                // refreshed. An entry without one, such as one added by updateRecords, is replaced
                // by the new wrapper and keeps its place in insertion order.
                TeleConfRecordObject existObj = mReservedRecords.get(record.recordItem.callSessionId);

                if (existObj == null || existObj.recordItem == null) {
                    TeleConfRecordObject newObj = new TeleConfRecordObject(TeleConfRecordObject.InfoItemType.InfoReservedConf);
                    newObj.recordItem = record.recordItem;
                    newObj.confInfo = record.confInfo;
                    // The derived record has no logicConferenceId, so a cancellation in
                    // updateRecords carrying a non-null logicConferenceId never removes it.
                    newObj.reservedConfRecord = toConfRecord(record.recordItem);
                    mReservedRecords.put(newObj.recordItem.callSessionId, newObj);
                    changed = true;
                }
            }
        }

        return changed;
    }


    /**
     * 根据ConfRecordItem生成ReservedConfRecord
     * 只存储关键字段
     * @param item ConfRecordItem
     * @return ReservedConfRecord
     */
    private ReservedConfRecord toConfRecord(ConfRecordItem item) {
        ReservedConfRecord record = new ReservedConfRecord();
        record.type = ReservedConfRecord.TYPE_RESERVED;
        record.conferenceId = item.callSessionId;
        record.title = item.mConfTitle;
        return record;
    }

    /**
     * 将从服务器同步的预约列表记录添加或更新到记录表中
     * 保存的预约会放到预约表，取消记录放到取消表
     * - 如果是新增预约，则放入预约表，有需要则从取消表移除
     * - 如果是取消预约，则放入取消表，有需要则从预约表中移除对应的预约
     * 预约表以conferenceId为key，取消表以logicConferenceId为key来存储
     * @param newRecords updated records
     * @return true has changed
     */
    public boolean updateRecords(List<ReservedConfRecord> newRecords) {
        boolean changed = false;

        if (!CollectionUtils5.isEmpty(newRecords)) {
            for (ReservedConfRecord updRecord : newRecords) {
                if (updRecord == null) {
                    continue;
                }

                // Any type other than TYPE_RESERVED takes the cancellation path.
                boolean reserved = updRecord.isReserved();

                if (reserved) {
                    // dismiss record in cancelledRecords if exists
                    TeleConfRecordObject existEntry = mCancelledRecords.remove(updRecord.logicConferenceId);
                    if (existEntry != null) {
                        changed = true;
                    }
                    // An existing reservation for this conferenceId is kept as is, so changed
                    // fields in a repeated reserve update are not stored.
                    if (mReservedRecords.containsKey(updRecord.conferenceId)) {
                        continue;
                    }
                } else {
                    // cancel reserved record
                    Iterator<Map.Entry<String, TeleConfRecordObject>> iterator = mReservedRecords.entrySet().iterator();
                    // Removes every reserved entry that shares the logicConferenceId, not only the
                    // first; entries without reservedConfRecord are left in place.
                    while (iterator.hasNext()) {
                        TeleConfRecordObject existEntry = iterator.next().getValue();
                        if (existEntry != null && existEntry.reservedConfRecord != null && TextUtils.equals(existEntry.reservedConfRecord.logicConferenceId, updRecord.logicConferenceId)) {
                            iterator.remove();
                            changed = true;
                        }
                    }

                    // skip if the same record is already in cancelledRecords
                    TeleConfRecordObject existEntry = mCancelledRecords.get(updRecord.logicConferenceId);
                    // Uses the full field comparison of ReservedConfRecord.equals, so a
                    // cancellation that differs in any field, such as endTime, replaces the stored
                    // one. Example: reserve {conferenceId "c1", logicConferenceId "L"}, then
                    // cancel "L": c1 leaves the reserved table and "L" enters the cancelled table.
                    // Reserving "L" again reverses both moves.
                    if (existEntry != null && updRecord.equals(existEntry.reservedConfRecord)) {
                        continue;
                    }
                }

                // create teleConfRecordObj for ReservedConfRecord
                TeleConfRecordObject recordObj = new TeleConfRecordObject(TeleConfRecordObject.InfoItemType.InfoReservedConf);
                // The wrapper holds only reservedConfRecord and its recordItem stays unset, so
                // getRecordKey falls back to conferenceId for these entries.
                recordObj.reservedConfRecord = updRecord;

                if (reserved) {
                    mReservedRecords.put(updRecord.conferenceId, recordObj);
                } else {
                    mCancelledRecords.put(updRecord.logicConferenceId, recordObj);
                }

                changed = true;
            }
        }

        return changed;
    }

    public boolean removeRecord(TeleConfRecordObject record) {
        // Cancelled entries are never removed here; only reserved records can be deleted one by
        // one.
        if (mReservedRecords.isEmpty()) {
            return false;
        }

        String confId = getRecordKey(record);
        if (TextUtils.isEmpty(confId)) {
            return false;
        }

        return mReservedRecords.remove(confId) != null;
    }

    /**
     * 获取预约记录的id
     * @param record
     * @return 存在返回记录id, 否则null
     */
    private String getRecordKey(TeleConfRecordObject record) {
        if (record != null) {
            if (record.recordItem != null) {
                return record.recordItem.callSessionId;
            } else if (record.reservedConfRecord != null) {
                return record.reservedConfRecord.conferenceId;
            }
        }
        return null;
    }

    public boolean removeRecords(List<ConfRecordItem> confIds) {
        if (mReservedRecords.isEmpty()) {
            return false;
        }
        boolean changed = false;
        if (confIds != null) {
            for (ConfRecordItem record : confIds) {
                if (record == null || TextUtils.isEmpty(record.callSessionId)) {
                    continue;
                }
                // Each id is removed on its own, and changed becomes true if at least one id was
                // present.
                changed |= mReservedRecords.remove(record.callSessionId) != null;
            }
        }

        return changed;
    }

    public List<TeleConfRecordObject> getAllRecords() {
        // Reserved entries come first, then cancelled ones, each in insertion order. The list is a
        // new ArrayList, so callers can change it without touching the tables.
        List<TeleConfRecordObject> rst = new ArrayList<>(mReservedRecords.values());
        rst.addAll(mCancelledRecords.values());
        return rst;
    }

    public void clearAll() {
        mCancelledRecords.clear();
        mReservedRecords.clear();
    }
}
