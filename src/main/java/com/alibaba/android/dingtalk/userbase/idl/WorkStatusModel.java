/*
 * Holds a work status string with its color, title, description and a begin and end time, each set
 * through decode from @FieldId numbers 1 to 6.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class WorkStatusModel implements Decodable {
    @FieldId(2)
    public String color;
    @FieldId(4)
    public String desc;
    @FieldId(6)
    public Long endTime;
    @FieldId(3)
    public String title;
    @FieldId(5)
    public Long begTime;
    @FieldId(1)
    public String workStatus;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
            	workStatus = (String) value;
                break;
            case 2:
            	color = (String) value;
                break;
            case 3:
            	title = (String) value;
                break;
            case 4:
            	desc = (String) value;
                break;
            // begTime and endTime are stored independently. decode does not check that either one
            // is set or that the begin comes before the end, so readers must handle null and
            // out-of-order values.
            case 5:
            	begTime = (Long) value;
                break;
            case 6:
            	endTime = (Long) value;
                break;
            default:
                break;
        }
    }

}
