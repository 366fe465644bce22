/*
 * Maps organization-wide settings, a flat set of boolean switches, between the IDL model and a
 * serializable, Gson-exposed object. fromIDLModel returns null for null input and otherwise copies
 * each flag through LongParser.unboxBoolean. toIDLModel writes them back, the first thirteen
 * through unboxBoolean and the rest by direct assignment. Each flag must appear in the field list
 * and in both converters under the same name, or it is lost in one direction.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationSettingsModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import taurus.LongParser;

public class OrganizationSettingsObject implements Serializable {
    private static final long serialVersionUID = -4494231490934452399L;

    /**
     * Every flag is a primitive, so an object made with new has all switches off until
     * fromIDLModel fills it.
     */
    @Expose public boolean aclEnabled;
    @Expose public boolean contactWaterMark;
    @Expose public boolean groupWaterMark;
    @Expose public boolean isOpenPublicAccount;
    @Expose public boolean isTemp;
    @Expose public boolean openInvite;
    @Expose public boolean showMobile;
    @Expose public boolean experience;
    @Expose public boolean fromH5;
    @Expose public boolean authFromB2b;
    @Expose public boolean groupRealName;
    /**
     * Spelled Ecrypt, matching the IDL field it is copied from and to.
     */
    @Expose public boolean thirdPartyEcryptPriority;
    @Expose public boolean allStaffSecurityPasscode;
    @Expose public boolean desensitizeMobile;
    @Expose public boolean closeExtContact;
    @Expose public boolean thirdPartyEncryptBurn;
    @Expose public boolean thirdPartyEncryptFileAudioImage;
    @Expose public boolean devOnly;
    @Expose public boolean groupCreated;
    @Expose public boolean enterpriseEncryption;
    @Expose public boolean hideLabelBanner;
    @Expose public boolean newRetail;
    @Expose public boolean hideMedal;
    @Expose public boolean recruitmentOrg;
    @Expose public boolean isCcp;
    @Expose public boolean isCcpAuth;
    @Expose public boolean eduIndustry;
    @Expose public boolean canEnableEduIndustry;
    @Expose public boolean commonDeptManager;
    @Expose public boolean virtualOrg;
    @Expose public boolean realm;

    /**
     * A null IDL gives null rather than a default object, so callers must null-check the result.
     */
    public static OrganizationSettingsObject fromIDLModel(OrganizationSettingsModel idl) {
        if (idl == null) {
            return null;
        }
        OrganizationSettingsObject javaModel = new OrganizationSettingsObject();
        // Flags are copied one to one in declaration order, which makes a missing line easy to
        // spot against the field list.
        javaModel.aclEnabled = LongParser.unboxBoolean(idl.aclEnabled);
        javaModel.contactWaterMark = LongParser.unboxBoolean(idl.contactWaterMark);
        javaModel.groupWaterMark = LongParser.unboxBoolean(idl.groupWaterMark);
        javaModel.isOpenPublicAccount = LongParser.unboxBoolean(idl.isOpenPublicAccount);
        javaModel.isTemp = LongParser.unboxBoolean(idl.isTemp);
        javaModel.openInvite = LongParser.unboxBoolean(idl.openInvite);
        javaModel.showMobile = LongParser.unboxBoolean(idl.showMobile);
        javaModel.experience = LongParser.unboxBoolean(idl.experience);
        javaModel.fromH5 = LongParser.unboxBoolean(idl.fromH5);
        javaModel.authFromB2b = LongParser.unboxBoolean(idl.authFromB2b);
        javaModel.groupRealName = LongParser.unboxBoolean(idl.groupRealName);
        javaModel.thirdPartyEcryptPriority = LongParser.unboxBoolean(idl.thirdPartyEcryptPriority);
        javaModel.allStaffSecurityPasscode = LongParser.unboxBoolean(idl.allStaffSecurityPasscode);
        javaModel.desensitizeMobile = LongParser.unboxBoolean(idl.desensitizeMobile);
        javaModel.closeExtContact = LongParser.unboxBoolean(idl.closeExtContact);
        javaModel.thirdPartyEncryptBurn = LongParser.unboxBoolean(idl.thirdPartyEncryptBurn);
        javaModel.thirdPartyEncryptFileAudioImage = LongParser.unboxBoolean(idl.thirdPartyEncryptFileAudioImage);
        javaModel.devOnly = LongParser.unboxBoolean(idl.devOnly);
        javaModel.groupCreated = LongParser.unboxBoolean(idl.groupCreated);
        javaModel.enterpriseEncryption = LongParser.unboxBoolean(idl.enterpriseEncryption);
        javaModel.hideLabelBanner = LongParser.unboxBoolean(idl.hideLabelBanner);
        javaModel.newRetail = LongParser.unboxBoolean(idl.newRetail);
        javaModel.hideMedal = LongParser.unboxBoolean(idl.hideMedal);
        javaModel.recruitmentOrg = LongParser.unboxBoolean(idl.recruitmentOrg);
        javaModel.isCcp = LongParser.unboxBoolean(idl.isCcp);
        javaModel.isCcpAuth = LongParser.unboxBoolean(idl.isCcpAuth);
        javaModel.eduIndustry = LongParser.unboxBoolean(idl.eduIndustry);
        javaModel.canEnableEduIndustry = LongParser.unboxBoolean(idl.canEnableEduIndustry);
        javaModel.commonDeptManager = LongParser.unboxBoolean(idl.commonDeptManager);
        javaModel.virtualOrg = LongParser.unboxBoolean(idl.virtualOrg);
        javaModel.realm = LongParser.unboxBoolean(idl.realm);
        return javaModel;
    }

    /**
     * Builds a fresh IDL model from every flag. The first thirteen flags pass through
     * LongParser.unboxBoolean, and the rest are assigned directly.
     */
    public static OrganizationSettingsModel toIDLModel(OrganizationSettingsObject javaModel) {
        OrganizationSettingsModel idl = new OrganizationSettingsModel();
        idl.aclEnabled = LongParser.unboxBoolean(javaModel.aclEnabled);
        idl.contactWaterMark = LongParser.unboxBoolean(javaModel.contactWaterMark);
        idl.groupWaterMark = LongParser.unboxBoolean(javaModel.groupWaterMark);
        idl.isOpenPublicAccount = LongParser.unboxBoolean(javaModel.isOpenPublicAccount);
        idl.isTemp = LongParser.unboxBoolean(javaModel.isTemp);
        idl.openInvite = LongParser.unboxBoolean(javaModel.openInvite);
        idl.showMobile = LongParser.unboxBoolean(javaModel.showMobile);
        idl.experience = LongParser.unboxBoolean(javaModel.experience);
        idl.fromH5 = LongParser.unboxBoolean(javaModel.fromH5);
        idl.authFromB2b = LongParser.unboxBoolean(javaModel.authFromB2b);
        idl.groupRealName = LongParser.unboxBoolean(javaModel.groupRealName);
        idl.thirdPartyEcryptPriority = LongParser.unboxBoolean(javaModel.thirdPartyEcryptPriority);
        idl.allStaffSecurityPasscode = LongParser.unboxBoolean(javaModel.allStaffSecurityPasscode);
        // From here to the end, each flag is assigned directly.
        idl.desensitizeMobile = javaModel.desensitizeMobile;
        idl.closeExtContact = javaModel.closeExtContact;
        idl.thirdPartyEncryptBurn = javaModel.thirdPartyEncryptBurn;
        idl.thirdPartyEncryptFileAudioImage = javaModel.thirdPartyEncryptFileAudioImage;
        idl.devOnly = javaModel.devOnly;
        idl.groupCreated = javaModel.groupCreated;
        idl.enterpriseEncryption = javaModel.enterpriseEncryption;
        idl.hideLabelBanner = javaModel.hideLabelBanner;
        idl.newRetail = javaModel.newRetail;
        idl.hideMedal = javaModel.hideMedal;
        idl.recruitmentOrg = javaModel.recruitmentOrg;
        idl.isCcp = javaModel.isCcp;
        idl.isCcpAuth = javaModel.isCcpAuth;
        idl.eduIndustry = javaModel.eduIndustry;
        idl.canEnableEduIndustry = javaModel.canEnableEduIndustry;
        idl.commonDeptManager = javaModel.commonDeptManager;
        idl.virtualOrg = javaModel.virtualOrg;
        // realm is the last flag, so a flag added to the field list also needs a line here and in
        // fromIDLModel.
        idl.realm = javaModel.realm;
        return idl;
    }
}
