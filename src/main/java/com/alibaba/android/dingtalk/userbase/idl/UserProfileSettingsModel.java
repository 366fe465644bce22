/*
 * Holds six Boolean profile flags, each set by decode from its matching @FieldId number 1 to 6,
 * and is the type stored in UserProfileModel.settings.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * The flags are boxed, so an unset flag is null rather than false, and unboxing it directly, as in
 * if (settings.realAuthed), throws NullPointerException.
 */
public final class UserProfileSettingsModel implements Decodable {
    @FieldId(5)
    public Boolean hideOrgToAll;
    @FieldId(6)
    public Boolean realAuthed;
    @FieldId(3)
    public Boolean searchByMobileOff;
    @FieldId(1)
    public Boolean showOrgToAll;
    @FieldId(4)
    public Boolean tagTitleOn;
    @FieldId(2)
    public Boolean xuexiRegister;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
            	showOrgToAll = (Boolean) value;
                break;
            case 2:
            	xuexiRegister = (Boolean) value;
                break;
            case 3:
            	searchByMobileOff = (Boolean) value;
                break;
            case 4:
            	tagTitleOn = (Boolean) value;
                break;
            case 5:
            	hideOrgToAll = (Boolean) value;
                break;
            case 6:
            	realAuthed = (Boolean) value;
                break;
            default:
                break;
        }
    }

}
