/*
 * A meeting service IDL model (Snapshot Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SnapshotModel implements Decodable {
    @FieldId(1)
    public String baseRevision;
    @FieldId(2)
    public String containerId;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public String downloadUrl;
    @FieldId(5)
    public String storageKey;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                baseRevision = (String) value;
                break;
            case 2:
                containerId = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                downloadUrl = (String) value;
                break;
            case 5:
                storageKey = (String) value;
                break;
            default:
                break;
        }
    }
}
