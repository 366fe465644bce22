/*
 * Starts an oral (spoken language) evaluation session: the reference text the user reads aloud,
 * its language, the audio format of the fragments that will follow and the business scene.
 */
package com.alibaba.android.dingtalkbase.oral.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InitOralRequest implements Decodable {
    /** The text the user is expected to read. */
    @FieldId(1)
    public String refText;
    /** Language of the text, for example "en" or "zh". */
    @FieldId(2)
    public String language;
    /** Encoding of the audio fragments, for example "pcm". */
    @FieldId(3)
    public String audioFormat;
    /** Sample rate of the audio in Hz. */
    @FieldId(4)
    public int sampleRate;
    /** Business scene that asks for the evaluation. */
    @FieldId(5)
    public String bizType;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                refText = (String) value;
                break;
            case 2:
                language = (String) value;
                break;
            case 3:
                audioFormat = (String) value;
                break;
            case 4:
                sampleRate = value == null ? 0 : (Integer) value;
                break;
            case 5:
                bizType = (String) value;
                break;
            default:
                break;
        }
    }
}
