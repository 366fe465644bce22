/*
 * Wire record for one mini app, filled field by field through decode using the tag number in each
 * FieldId.
 */
package com.alibaba.lightapp.runtime.pull;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

// base info about one mini app
public final class ScreenPullDownMiniAppInfo implements Decodable {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String iconUrl;
    @FieldId(3)
    public String name;
    @FieldId(4)
    public String scheme;

    @Override
    public void decode(int tag, Object value) {
        // Tags outside 1 to 4 are ignored, leaving their fields untouched.
        switch (tag) {
            case 1:
                this.miniAppId = (String) value;
                break;
            case 2:
                this.iconUrl = (String) value;
                break;
            case 3:
                this.name = (String) value;
                break;
            case 4:
                this.scheme = (String) value;
                break;
        }
    }
}
