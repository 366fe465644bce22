/*
 * Describes one action attached to a check-in push: a title, a URL, a type and an index, set by
 * decode from fields 1 to 4. OACheckInConfirmPushModel holds a list of these.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OACheckInPushActionModel implements Decodable {
    /**
     * 应用标题文案
     */
    @FieldId(1)
    public String title;

    /**
     * 应用访问地址
     */
    @FieldId(2)
    public String url;

    /**
     * 操作类型
     */
    @FieldId(3)
    public String type;

    /**
     * 排列顺序
     */
    @FieldId(4)
    public Integer index;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                title = (String)value;
                break;

            case 2:
                url = (String)value;
                break;

            case 3:
                type = (String)value;
                break;

            case 4:
                // index is only stored; nothing here sorts actions by it, and it stays null when
                // field 4 is absent.
                index = (Integer)value;
                break;

            default:
                break;
        }
    }
}
