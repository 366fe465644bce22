/*
 * Holds option values for a calendar operation as boxed Booleans and Integers, filled by decode
 * from numbered fields and printed in full by toString. A field that was never sent stays null, so
 * readers must handle null separately from false or zero.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarOptionModel implements Serializable, Decodable {
    private static final long serialVersionUID = 4720851128189543454L;

    @FieldId(1)
    public Boolean ignorePrevent;

    @FieldId(2)
    public Boolean needNotifyViaO2O;//是否发送工作通知

    @FieldId(3)
    public Boolean newGroupChat;//是否创建群组

    @FieldId(4)
    public Boolean needNotifyOnModified;//修改后通知参会人

    /**
     * An Integer rather than a Boolean, so it can hold more than two values; the same is true of
     * showModeOperate.
     */
    @FieldId(5)
    public Integer videoConferenceOperate;//是否立即发起视频会议

    @FieldId(6)
    public Integer showModeOperate;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Each case casts to its field's declared type, so ids 1 to 4 need Boolean values and ids
        // 5 and 6 need Integer values.
        switch (fieldId) {
            case 1:
                this.ignorePrevent = (Boolean) fieldValue;
                break;
            case 2:
                this.needNotifyViaO2O = (Boolean) fieldValue;
                break;
            case 3:
                this.newGroupChat = (Boolean) fieldValue;
                break;
            case 4:
                this.needNotifyOnModified = (Boolean) fieldValue;
                break;
            case 5:
                this.videoConferenceOperate = (Integer) fieldValue;
                break;
            case 6:
                this.showModeOperate = (Integer) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // Prints every option, showing null for any that were never decoded.
        return "CalendarOptionModel{" +
                "ignorePrevent=" + ignorePrevent +
                ", needNotifyViaO2O=" + needNotifyViaO2O +
                ", newGroupChat=" + newGroupChat +
                ", needNotifyOnModified=" + needNotifyOnModified +
                ", videoConferenceOperate=" + videoConferenceOperate +
                ", showModeOperate=" + showModeOperate +
                '}';
    }
}
