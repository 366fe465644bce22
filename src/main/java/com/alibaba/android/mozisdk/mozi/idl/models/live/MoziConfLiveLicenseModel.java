/*
 * Carries an organisation's identity and three on/off flags as boxed fields filled by decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.live;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziConfLiveLicenseModel implements Decodable {
    /**
     * Boxed Boolean, so callers must handle null before unboxing.
     */
    @FieldId(1)
    public Boolean enableConfHighDefinition;

    @FieldId(2)
    public Boolean enableLiveHighDefinition;

    @FieldId(3)
    public Boolean enableUrlPublic;

    @FieldId(4)
    public String orgId;

    @FieldId(5)
    public String orgName;

    /**
     * Assigns by FieldId number, so a flag never sent stays null rather than false. Unknown
     * indexes are ignored, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1 :
                this.enableConfHighDefinition = (Boolean) value;
                break;
            case 2 :
                this.enableLiveHighDefinition = (Boolean) value;
                break;
            case 3 :
                this.enableUrlPublic = (Boolean) value;
                break;
            case 4 :
                this.orgId = (String) value;
                break;
            case 5 :
                this.orgName = (String) value;
                break;
            default :
                break;
        }
    }
}
