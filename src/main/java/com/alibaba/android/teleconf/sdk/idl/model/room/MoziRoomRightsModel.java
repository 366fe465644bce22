/*
 * A meeting service IDL model (Mozi Room Rights Model): what a conference room allows, as the
 * server describes it inside MoziRoomModel (free, expired, upgradable, video definition).
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziRoomRightsModel implements Decodable {
    @FieldId(1)
    public Boolean canUpgrade;
    @FieldId(2)
    public String definition;
    @FieldId(3)
    public Boolean expired;
    @FieldId(4)
    public Boolean free;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                canUpgrade = (Boolean) value;
                break;
            case 2:
                definition = (String) value;
                break;
            case 3:
                expired = (Boolean) value;
                break;
            case 4:
                free = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
