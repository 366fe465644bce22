/*
 * Groups a live's public-URL, chat, title and resolution options, which decode fills by FieldId
 * number.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfLiveSettingModel implements Decodable {
    @FieldId(1)
    public Boolean enableUrlPublic;
    @FieldId(2)
    public Boolean enableChat;
    @FieldId(3)
    public String title;

    /**
     * Kept as free text, with no format enforced here.
     */
    @FieldId(4)
    public String resolution;

    /**
     * Each case casts and stores one field. Indexes other than 1 to 4 are skipped, and a null
     * value simply clears the field.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.enableUrlPublic = (Boolean) value;
                break;
            case 2 :
                this.enableChat = (Boolean) value;
                break;
            case 3 :
                this.title = (String) value;
                break;
            case 4 :
                this.resolution = (String) value;
                break;
            default :
                break;
        }
    }
}
