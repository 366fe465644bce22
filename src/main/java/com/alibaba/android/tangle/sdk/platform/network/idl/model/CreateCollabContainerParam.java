/*
 * The request the client sends to the meeting service (Create Collab Container Param).
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CreateCollabContainerParam implements Decodable {
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public String externalContainerId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appId = (String) value;
                break;
            case 2:
                externalContainerId = (String) value;
                break;
            default:
                break;
        }
    }
}
