/*
 * A ringtone or sound a meeting can play: its id, display name and the media id of the audio.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziSoundModel implements Decodable {
    @FieldId(1)
    public String soundId;
    @FieldId(2)
    public String soundName;
    @FieldId(3)
    public String mediaId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                soundId = (String) value;
                break;
            case 2:
                soundName = (String) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            default:
                break;
        }
    }
}
