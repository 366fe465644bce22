/*
 * A meeting service IDL model (Mozi Room Book Page Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziRoomBookPageModel implements Decodable {
    @FieldId(1)
    public List<MoziRoomBookModel> roomBookModels;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                roomBookModels = (List<MoziRoomBookModel>) value;
                break;
            default:
                break;
        }
    }
}
