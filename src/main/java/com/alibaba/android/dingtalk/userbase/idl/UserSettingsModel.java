/*
 * Holds a user id and seven Boolean message and search preferences, filled through decode by
 * @FieldId numbers 1 to 8. searchByMobileOff and tagTitleOn also exist in
 * UserProfileSettingsModel, but under different numbers (7 and 8 here, 3 and 4 there), so the same
 * number cannot be used to set the same value in both classes.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UserSettingsModel implements Decodable {
    @FieldId(6)
    public Boolean receiveDingMsg;
    @FieldId(2)
    public Boolean receiveMsg;
    @FieldId(3)
    public Boolean noticeDetail;
    @FieldId(7)
    public Boolean searchByMobileOff;
    @FieldId(5)
    public Boolean shakeOn;
    @FieldId(4)
    public Boolean soundOn;
    @FieldId(8)
    public Boolean tagTitleOn;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int index, Object fieldValue) {
        switch (index) {
            case 1:
                uid = (Long) fieldValue;
                break;
            case 2:
                receiveMsg = (Boolean) fieldValue;
                break;
            case 3:
                noticeDetail = (Boolean) fieldValue;
                break;
            case 4:
                soundOn = (Boolean) fieldValue;
                break;
            case 5:
                shakeOn = (Boolean) fieldValue;
                break;
            case 6:
                receiveDingMsg = (Boolean) fieldValue;
                break;
            case 7:
                searchByMobileOff = (Boolean) fieldValue;
                break;
            case 8:
                tagTitleOn = (Boolean) fieldValue;
                break;
            // Any number below 1 or above 8 is ignored here.
            default:
                break;
        }
    }
}
