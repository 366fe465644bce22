/*
 * A message that the attendance device mini app sends to a contact: the corp, the agent of the
 * mini app, the user, the template and the content.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DidoMessageModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String userId;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public String messageTemplate;
    @FieldId(5)
    public int microAppAgentId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                userId = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                messageTemplate = (String) value;
                break;
            case 5:
                microAppAgentId = value == null ? 0 : ((Number) value).intValue();
                break;
            default:
                break;
        }
    }
}
