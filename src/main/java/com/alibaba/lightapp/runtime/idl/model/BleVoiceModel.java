/*
 * A custom check-in voice of a corp: the text to speak, the duty type it is for, and the voice
 * (voiceType) with the address of its recorded sound (voiceUrl).
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class BleVoiceModel implements Decodable {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String dutyType;

    @FieldId(3)
    public String text;

    @FieldId(4)
    public String voiceType;

    @FieldId(5)
    public String voiceUrl;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                dutyType = (String) value;
                break;
            case 3:
                text = (String) value;
                break;
            case 4:
                voiceType = (String) value;
                break;
            case 5:
                voiceUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
