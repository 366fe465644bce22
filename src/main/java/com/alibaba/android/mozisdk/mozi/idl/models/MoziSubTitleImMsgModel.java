/*
 * A meeting service IDL model (Mozi Sub Title Im Msg Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziSubTitleImMsgModel implements Decodable {
    @FieldId(1)
    public List<MoziSubtitleMessageModel> subtitleMessageModels;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                subtitleMessageModels = (List<MoziSubtitleMessageModel>) value;
                break;
            default:
                break;
        }
    }
}
