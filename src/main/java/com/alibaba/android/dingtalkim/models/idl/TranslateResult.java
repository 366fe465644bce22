/*
 * IDL result of a text translation: the translated text, the provider that made it, the
 * provider's link and the rate shown for this translation (TextTranslator copies them into the
 * message's extras).
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class TranslateResult implements Decodable {
    @FieldId(1)
    public String result;
    @FieldId(2)
    public String provider;
    @FieldId(3)
    public String providerUrl;
    @FieldId(4)
    public String rateThisTranslation;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                result = (String) value;
                break;
            case 2:
                provider = (String) value;
                break;
            case 3:
                providerUrl = (String) value;
                break;
            case 4:
                rateThisTranslation = (String) value;
                break;
            default:
                break;
        }
    }
}
