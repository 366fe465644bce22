/*
 * Holds a user profile in public boxed fields, each tagged with a @FieldId number, and fills them
 * one at a time through decode, which a caller invokes with a field number and a value that is
 * already the right Java type. The switch maps every number from 1 to 46 to the field that carries
 * the same @FieldId, so when a field is added or renumbered the annotation and the case must
 * change together. Nested values such as AuthOrgModel, SimpleOrgInfoModel and
 * UserProfileSettingsModel arrive as finished objects, and decode only stores them.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.Date;
import java.util.List;

import taurus.Decodable;

public final class UserProfileModel implements Decodable {
    @FieldId(34)
    public AuthOrgModel businessCardOrgInfo;
    @FieldId(7)
    public String city;
    @FieldId(18)
    public String dingTalkId;
    @FieldId(6)
    public Date dob;
    @FieldId(19)
    public String email;
    @FieldId(17)
    public String extension;
    @FieldId(4)
    public String gender;
    @FieldId(25)
    public String industry;
    @FieldId(24)
    public Integer industryCode;
    @FieldId(13)
    public Boolean isDataComplete;
    @FieldId(10)
    public Boolean isActive;
    @FieldId(14)
    public Boolean isOrgUser;
    @FieldId(12)
    public List<String> labels;
    @FieldId(9)
    public String mobile;
    @FieldId(15)
    public String name;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String nickPinyin;
    /**
     * nickV2 (42) and nickPinyinV2 (43) are separate from nick (2) and nickPinyin (3); decode
     * never copies one into the other, so each field is set only by its own number.
     */
    @FieldId(42)
    public String nickV2;
    @FieldId(43)
    public String nickPinyinV2;
    @FieldId(46)
    public String mobileDesensitize;
    @FieldId(26)
    public Integer numberType;
    @FieldId(23)
    public String orgEmail;
    @FieldId(30)
    public List<Long> orgIdList;
    @FieldId(20)
    public List<AuthOrgModel> authOrgs;
    @FieldId(29)
    public AuthOrgModel orgInfo;
    @FieldId(33)
    public String orgInfoStr;
    @FieldId(37)
    public Integer registerIdentity;
    @FieldId(35)
    public String registerOrgName;
    @FieldId(11)
    public Integer ver;
    @FieldId(27)
    public String workMobileStateCode;
    @FieldId(28)
    public String workMobile;
    @FieldId(16)
    public Integer type;
    @FieldId(22)
    public Integer status;
    @FieldId(21)
    public Long activeTime;
    @FieldId(1)
    public Long uid;
    @FieldId(5)
    public String avatarMediaId;
    @FieldId(31)
    public UserProfileSettingsModel settings;
    @FieldId(38)
    public String registerReasonCode;
    @FieldId(36)
    public Long registerOrgId;
    @FieldId(8)
    public String stateCode;
    @FieldId(32)
    public String jobPosition;
    @FieldId(40)
    public List<SimpleOrgInfoModel> familyOrgInfos;
    @FieldId(39)
    public String accountEmail;
    @FieldId(41)
    public List<String> tagCodes;
    /**
     * userDingTalkId (45) and dingTalkId (18) are likewise independent, and decoding one leaves
     * the other untouched.
     */
    @FieldId(45)
    public String  userDingTalkId;
    @FieldId(44)
    public String uidCipher;

    /**
     * Each call sets one field and leaves the rest unchanged, so if the same number is passed
     * twice only the last value is kept. Each cast throws ClassCastException when the runtime type
     * differs, for example an Integer passed with number 1 where a Long is expected, while a null
     * value simply clears the field.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                nickPinyin = (String) value;
                break;
            case 4:
                gender = (String) value;
                break;
            case 5:
                avatarMediaId = (String) value;
                break;
            case 6:
                dob = (Date) value;
                break;
            case 7:
                city = (String) value;
                break;
            case 8:
                stateCode = (String) value;
                break;
            case 9:
                mobile = (String) value;
                break;
            case 10:
                isActive = (Boolean) value;
                break;
            case 11:
                ver = (Integer) value;
                break;
            case 12:
                // The list casts are unchecked: only the fact that the value is a List is
                // verified, so a list that holds elements of another type is stored as it is and
                // fails later, when an element is read as a String, Long or model object.
                labels = (List<String>) value;
                break;
            case 13:
                isDataComplete = (Boolean) value;
                break;
            case 14:
                isOrgUser = (Boolean) value;
                break;
            case 15:
                name = (String) value;
                break;
            case 16:
                type = (Integer) value;
                break;
            case 17:
                extension = (String) value;
                break;
            case 18:
                dingTalkId = (String) value;
                break;
            case 19:
                email = (String) value;
                break;
            case 20:
                authOrgs = (java.util.List<AuthOrgModel>) value;
                break;
            case 21:
                activeTime = (Long) value;
                break;
            case 22:
                status = (Integer) value;
                break;
            case 23:
                orgEmail = (String) value;
                break;
            case 24:
                industryCode = (Integer) value;
                break;
            case 25:
                industry = (String) value;
                break;
            case 26:
                numberType = (Integer) value;
                break;
            case 27:
                workMobileStateCode = (String) value;
                break;
            case 28:
                workMobile = (String) value;
                break;
            case 29:
                orgInfo = (AuthOrgModel) value;
                break;
            case 30:
                orgIdList = (List<Long>) value;
                break;
            case 31:
                settings = (UserProfileSettingsModel) value;
                break;
            case 32:
                jobPosition = (String) value;
                break;
            case 33:
                orgInfoStr = (String) value;
                break;
            case 34:
                businessCardOrgInfo = (AuthOrgModel) value;
                break;
            case 35:
                registerOrgName = (String) value;
                break;
            case 36:
                registerOrgId = (Long) value;
                break;
            case 37:
                registerIdentity = (Integer) value;
                break;
            case 38:
                registerReasonCode = (String) value;
                break;
            case 39:
                accountEmail = (String) value;
                break;
            case 40:
                familyOrgInfos = (List<SimpleOrgInfoModel>) value;
                break;
            case 41:
                tagCodes = (List<String>) value;
                break;
            case 42:
                nickV2 = (String) value;
                break;
            case 43:
                nickPinyinV2 = (String) value;
                break;
            case 44:
                uidCipher = (String) value;
                break;
            case 45:
                userDingTalkId = (String) value;
                break;
            case 46:
                mobileDesensitize = (String) value;
                break;
            // Numbers outside 1 to 46 reach this branch and are dropped without error, so a field
            // number this class does not know is ignored rather than rejected.
            default:
                break;
        }
    }
}
