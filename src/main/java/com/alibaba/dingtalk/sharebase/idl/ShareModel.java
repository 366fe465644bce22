/*
 * Holds share content as strings: media id, URL, title, content, image URL and a rule string. Each
 * is filled one at a time by decode from its @FieldId number. Numbers other than 1 to 6 pass
 * through the switch with no effect, so fields stay null unless set.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class ShareModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public String title;

    @FieldId(4)
    public String content;

    @FieldId(5)
    public String imageUrl;

    @FieldId(6)
    public String rule;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                url = (String) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                content = (String) value;
                break;
            case 5:
                imageUrl = (String) value;
                break;
            case 6:
                rule = (String) value;
                break;
        }
    }
}
