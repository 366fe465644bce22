/*
 * A meeting service IDL model (Friend Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class FriendModel implements Decodable {
    @FieldId(1)
    public String alias;
    @FieldId(2)
    public CardProfileModel card;
    @FieldId(3)
    public String cardPhoneNumber;
    @FieldId(4)
    public Long gmtCreate;
    @FieldId(5)
    public Boolean initiator;
    @FieldId(6)
    public Boolean isShowMobile;
    @FieldId(7)
    public String location;
    @FieldId(8)
    public Long modifyAt;
    @FieldId(9)
    public String picUrl;
    @FieldId(10)
    public String remark;
    @FieldId(11)
    public Long roomCreate;
    @FieldId(12)
    public Long roomId;
    @FieldId(13)
    public FriendSettingModel setting;
    @FieldId(14)
    public Integer status;
    @FieldId(15)
    public List<String> tags;
    @FieldId(16)
    public Long uid;
    @FieldId(17)
    public String uidCipher;
    @FieldId(18)
    public String uidEnc;
    @FieldId(19)
    public UserProfileModel userProfileModel;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alias = (String) value;
                break;
            case 2:
                card = (CardProfileModel) value;
                break;
            case 3:
                cardPhoneNumber = (String) value;
                break;
            case 4:
                gmtCreate = (Long) value;
                break;
            case 5:
                initiator = (Boolean) value;
                break;
            case 6:
                isShowMobile = (Boolean) value;
                break;
            case 7:
                location = (String) value;
                break;
            case 8:
                modifyAt = (Long) value;
                break;
            case 9:
                picUrl = (String) value;
                break;
            case 10:
                remark = (String) value;
                break;
            case 11:
                roomCreate = (Long) value;
                break;
            case 12:
                roomId = (Long) value;
                break;
            case 13:
                setting = (FriendSettingModel) value;
                break;
            case 14:
                status = (Integer) value;
                break;
            case 15:
                tags = (List<String>) value;
                break;
            case 16:
                uid = (Long) value;
                break;
            case 17:
                uidCipher = (String) value;
                break;
            case 18:
                uidEnc = (String) value;
                break;
            case 19:
                userProfileModel = (UserProfileModel) value;
                break;
            default:
                break;
        }
    }
}
