/*
 * Wire form of a badge record. The decoder calls decode once for each field present, passing the
 * number from its @FieldId, and the switch stores the value in the matching boxed field. A field
 * that never arrives stays null.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlDecodable;

public class AppBadgeInfo implements IdlDecodable {
    @FieldId(1)
    public Long bizType;
    @FieldId(2)
    public String appKey;
    @FieldId(3)
    public Long badgeNum;
    @FieldId(4)
    public Boolean badgeFlag;
    @FieldId(5)
    public Long type;
    @FieldId(6)
    public Map<String, String> extension;
    @FieldId(7)
    public Long version;

    @Override
    public void decode(int index, Object value) {
        // An unknown index is ignored. A value of the wrong runtime type throws ClassCastException
        // at the cast.
        switch (index) {
            case 1:
                bizType = (Long) value;
                break;
            case 2:
                appKey = (String) value;
                break;
            case 3:
                badgeNum = (Long) value;
                break;
            case 4:
                badgeFlag = (Boolean) value;
                break;
            case 5:
                type = (Long) value;
                break;
            case 6:
                extension = (Map<String, String>) value;
                break;
            case 7:
                version = (Long) value;
                break;
        }
    }
}
