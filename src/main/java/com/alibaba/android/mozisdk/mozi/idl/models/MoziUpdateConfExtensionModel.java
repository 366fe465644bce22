/*
 * A meeting service IDL model (Mozi Update Conf Extension Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUpdateConfExtensionModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String extension;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                extension = (String) value;
                break;
            default:
                break;
        }
    }
}
