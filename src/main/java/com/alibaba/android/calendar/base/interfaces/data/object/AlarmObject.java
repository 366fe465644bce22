/*
 * Holds one reminder for a calendar event as a minute offset and an integer type. It converts both
 * ways with the IDL AlarmModel and one way into a CalendarReminderModel. fromIDLModel builds an
 * object from the wire model. toIDLModel and toCalendarReminderModel each copy the two fields into
 * a new model instance, and no state links these calls.
 */
package com.alibaba.android.calendar.base.interfaces.data.object;

import com.alibaba.android.calendar.base.interfaces.data.idl.AlarmModel;
import com.alibaba.android.calendar.base.model.idl.CalendarReminderModel;

import java.io.Serializable;

import taurus.LongParser;

/**
 * 日程提醒项
 */
public class AlarmObject implements Serializable {
    /**
     * Fixed, so that serialized instances stay readable while the two fields keep their names and
     * types.
     */
    private static final long serialVersionUID = -2707470597553363573L;

    /**
     * 提醒时间. 单位为分钟
     */
    private long              mTime;

    /**
     * 提醒类型
     */
    private int               mType;

    public long getTime() {
        return mTime;
    }

    /**
     * 设置时间
     * @param time 时间
     */
    public void setTime(long time) {
        mTime = time;
    }

    /**
     * 设置提醒类型
     * @param type 类型
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * 获取提醒类型
     * @return 类型
     */
    public int getType() {
        return mType;
    }

    public AlarmModel toIDLModel() {
        AlarmModel model = new AlarmModel();
        model.time = mTime;
        model.type = mType;
        return model;
    }

    public CalendarReminderModel toCalendarReminderModel() {
        CalendarReminderModel model = new CalendarReminderModel();
        // CalendarReminderModel stores minutes as an int, so the long is narrowed here. A value
        // such as 30 passes through unchanged.
        model.minutes = (int) mTime;
        model.notificationType = mType;

        return model;
    }

    public static AlarmObject fromIDLModel(AlarmModel model) {
        // A null model yields null rather than an empty object, so callers must check the result
        // before use.
        if (null == model) {
            return null;
        }

        AlarmObject object = new AlarmObject();
        object.mTime = LongParser.toLong(model.time);
        object.mType = LongParser.toInt(model.type);
        return object;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AlarmObject{");
        sb.append("mTime=").append(mTime);
        sb.append(", mType=").append(mType);
        sb.append('}');
        return sb.toString();
    }
}
