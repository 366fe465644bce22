/*
 * Holds a shared app's name, description, two media ids, store URL and client-send flag, each
 * filled by decode, which maps the @FieldId number to its public field with a cast. Unmatched
 * numbers are skipped, missing fields stay null, and a value of the wrong type throws
 * ClassCastException.
 */
package com.alibaba.dingtalk.sharebase.idl;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class ShareAppModel implements FieldDecoder {
    @FieldId(1)
    public String name;

    @FieldId(2)
    public String desc;

    @FieldId(3)
    public String mediaId_small;

    @FieldId(4)
    public String mediaId_big;

    @FieldId(5)
    public String appstore_url;

    @FieldId(6)
    public Boolean isClientSend;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                name = (String) value;
                break;
            case 2:
                desc = (String) value;
                break;
            case 3:
                mediaId_small = (String) value;
                break;
            case 4:
                mediaId_big = (String) value;
                break;
            case 5:
                appstore_url = (String) value;
                break;
            case 6:
                isClientSend = (Boolean) value;
                break;
        }
    }
}
