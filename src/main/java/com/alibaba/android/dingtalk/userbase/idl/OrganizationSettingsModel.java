/*
 * A meeting service IDL model (Organization Settings Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrganizationSettingsModel implements Decodable {
    @FieldId(1)
    public Boolean aclEnabled;
    @FieldId(2)
    public Boolean allStaffSecurityPasscode;
    @FieldId(3)
    public Boolean authFromB2b;
    @FieldId(4)
    public Boolean canEnableEduIndustry;
    @FieldId(5)
    public Boolean closeExtContact;
    @FieldId(6)
    public Boolean commonDeptManager;
    @FieldId(7)
    public Boolean contactWaterMark;
    @FieldId(8)
    public Boolean desensitizeMobile;
    @FieldId(9)
    public Boolean devOnly;
    @FieldId(10)
    public Boolean eduIndustry;
    @FieldId(11)
    public Boolean enterpriseEncryption;
    @FieldId(12)
    public Boolean experience;
    @FieldId(13)
    public Boolean fromH5;
    @FieldId(14)
    public Boolean groupCreated;
    @FieldId(15)
    public Boolean groupRealName;
    @FieldId(16)
    public Boolean groupWaterMark;
    @FieldId(17)
    public Boolean hideLabelBanner;
    @FieldId(18)
    public Boolean hideMedal;
    @FieldId(19)
    public Boolean isCcp;
    @FieldId(20)
    public Boolean isCcpAuth;
    @FieldId(21)
    public Boolean isOpenPublicAccount;
    @FieldId(22)
    public Boolean isTemp;
    @FieldId(23)
    public Boolean newRetail;
    @FieldId(24)
    public Boolean openInvite;
    @FieldId(25)
    public Boolean realm;
    @FieldId(26)
    public Boolean recruitmentOrg;
    @FieldId(27)
    public Boolean showMobile;
    @FieldId(28)
    public Boolean thirdPartyEcryptPriority;
    @FieldId(29)
    public Boolean thirdPartyEncryptBurn;
    @FieldId(30)
    public Boolean thirdPartyEncryptFileAudioImage;
    @FieldId(31)
    public Boolean virtualOrg;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                aclEnabled = (Boolean) value;
                break;
            case 2:
                allStaffSecurityPasscode = (Boolean) value;
                break;
            case 3:
                authFromB2b = (Boolean) value;
                break;
            case 4:
                canEnableEduIndustry = (Boolean) value;
                break;
            case 5:
                closeExtContact = (Boolean) value;
                break;
            case 6:
                commonDeptManager = (Boolean) value;
                break;
            case 7:
                contactWaterMark = (Boolean) value;
                break;
            case 8:
                desensitizeMobile = (Boolean) value;
                break;
            case 9:
                devOnly = (Boolean) value;
                break;
            case 10:
                eduIndustry = (Boolean) value;
                break;
            case 11:
                enterpriseEncryption = (Boolean) value;
                break;
            case 12:
                experience = (Boolean) value;
                break;
            case 13:
                fromH5 = (Boolean) value;
                break;
            case 14:
                groupCreated = (Boolean) value;
                break;
            case 15:
                groupRealName = (Boolean) value;
                break;
            case 16:
                groupWaterMark = (Boolean) value;
                break;
            case 17:
                hideLabelBanner = (Boolean) value;
                break;
            case 18:
                hideMedal = (Boolean) value;
                break;
            case 19:
                isCcp = (Boolean) value;
                break;
            case 20:
                isCcpAuth = (Boolean) value;
                break;
            case 21:
                isOpenPublicAccount = (Boolean) value;
                break;
            case 22:
                isTemp = (Boolean) value;
                break;
            case 23:
                newRetail = (Boolean) value;
                break;
            case 24:
                openInvite = (Boolean) value;
                break;
            case 25:
                realm = (Boolean) value;
                break;
            case 26:
                recruitmentOrg = (Boolean) value;
                break;
            case 27:
                showMobile = (Boolean) value;
                break;
            case 28:
                thirdPartyEcryptPriority = (Boolean) value;
                break;
            case 29:
                thirdPartyEncryptBurn = (Boolean) value;
                break;
            case 30:
                thirdPartyEncryptFileAudioImage = (Boolean) value;
                break;
            case 31:
                virtualOrg = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
