/*
 * Wire form of a card record. decode is called once per field with the number from its @FieldId
 * and stores the value in the matching field. Boxed types let a missing field stay null.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlDecodable;

public class AppCardInfo implements IdlDecodable {
    @FieldId(1)
    public Long bizType;
    @FieldId(2)
    public String appKey;
    @FieldId(3)
    public String templateData;
    @FieldId(4)
    public Map<String, String> params;
    @FieldId(5)
    public Long version;

    @Override
    public void decode(int index, Object value) {
        // An unlisted index is skipped. A value whose type does not match its cast throws
        // ClassCastException.
        switch (index) {
            case 1:
                bizType = (Long) value;
                break;
            case 2:
                appKey = (String) value;
                break;
            case 3:
                templateData = (String) value;
                break;
            case 4:
                params = (Map<String, String>) value;
                break;
            case 5:
                version = (Long) value;
                break;
        }
    }
}
