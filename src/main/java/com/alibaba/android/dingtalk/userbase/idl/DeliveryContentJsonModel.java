/*
 * A meeting service IDL model (Delivery Content Json Model): the request or data object the client
 * and the meeting server exchange: the delivered contents, one JSON string each (renderJson), which
 * the conference ad service parses into its ads.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class DeliveryContentJsonModel implements Decodable {
    @FieldId(1)
    public List<String> renderJson;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                renderJson = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
