/*
 * One automatic-reply text of a user as the server stores it: id, the text (mentions as open-id
 * placeholders), whether it is the selected one and whether it is a template (1 or 0), and the
 * nick of each mentioned open id. Each field is set by decode from its number.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class AutoReplyTextModel implements Decodable {

    @FieldId(1)
    public String id;

    @FieldId(2)
    public String text;

    @FieldId(3)
    public Integer isSelected;

    @FieldId(4)
    public Integer isTemplate;

    @FieldId(5)
    public Map<String, String> atOpenIds;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                id = (String) value;
                break;
            case 2:
                text = (String) value;
                break;
            case 3:
                isSelected = (Integer) value;
                break;
            case 4:
                isTemplate = (Integer) value;
                break;
            case 5:
                atOpenIds = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
