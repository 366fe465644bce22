/*
 * Describes one calendar day's entry: a date timestamp, an event type and count, a title, a colour
 * string and a day type, assigned by decode from fields 1 to 6. OACalResponse carries a list of
 * these, one per day.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OACalDailyItem implements Decodable {
    /**
     * 日期时间戳
     */
    @FieldId(1)
    public Long itemDate;

    /**
     * 事件类型
     */
    @FieldId(2)
    public Integer subType;

    /**
     * 事件数
     */
    @FieldId(3)
    public Integer subEventCount;

    /**
     * 事件标题
     */
    @FieldId(4)
    public String subTitle;

    /**
     * 事件日程字体色
     */
    @FieldId(5)
    public String subColor;

    /**
     * 日期类型
     */
    @FieldId(6)
    public Integer dayType;

    /**
     * The numeric fields are boxed, so a day without field 3 leaves subEventCount null rather than
     * 0, and unboxing it then throws NullPointerException.
     */
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                itemDate = (Long) value;
                break;

            case 2:
                subType = (Integer) value;
                break;

            case 3:
                subEventCount = (Integer) value;
                break;

            case 4:
                subTitle = (String) value;
                break;

            case 5:
                subColor = (String) value;
                break;

            case 6:
                dayType = (Integer) value;
                break;
        }
    }
}
