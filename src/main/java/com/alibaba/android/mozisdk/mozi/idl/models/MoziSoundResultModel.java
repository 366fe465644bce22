/*
 * The server's answer to the Mozi Sound call of the meeting service (Mozi Sound Result Model), as
 * the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziSoundResultModel implements Decodable {
    @FieldId(1)
    public List<MoziSoundModel> soundList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                soundList = (List<MoziSoundModel>) value;
                break;
            default:
                break;
        }
    }
}
