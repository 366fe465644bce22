/*
 * A user's profile as the client keeps it: uid, names (nick, nickV2, alias, real name), avatar,
 * phone numbers, e-mail, organizations and settings, plus the extension map filled by the
 * contact layer. fromIDLModel/toIDLModel convert it from and to UserProfileModel; it travels in
 * Intents and Parcels as a whole serialized object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserProfileObject implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String nickPinyin;
    public String nickV2;
    public String nickPinyinV2;
    public String alias;
    public String aliasPinyin;
    public String realName;
    public String gender;
    public String avatarMediaId;
    public long dob;
    public String city;
    public String stateCode;
    public String mobile;
    public String mobileDesensitize;
    public Boolean isActive;
    /** True when the user is the viewer's friend or colleague (a contact). */
    public Boolean isFriend;
    public int ver;
    /** Version tag of the profile as a search result gives it. */
    public int tag;
    public List<String> labels;
    public boolean isDataComplete;
    public boolean isOrgUser;
    public String name;
    /** The user type (UserProfileModel.type). */
    public int userType;
    public String extension;
    public String dingTalkId;
    public String userDingTalkId;
    public String email;
    public String accountEmail;
    public String orgEmail;
    public List<AuthOrgObject> authOrgs;
    public AuthOrgObject orgInfo;
    public AuthOrgObject businessCardOrgInfo;
    public String orgInfoStr;
    public List<Long> orgIdList;
    public long activeTime;
    public int status;
    public int industryCode;
    public String industry;
    public int numberType;
    public String workMobileStateCode;
    public String workMobile;
    public UserProfileSettingsObject settings;
    public String jobPosition;
    public String registerOrgName;
    public long registerOrgId;
    public int registerIdentity;
    public String registerReasonCode;
    public List<String> tagCodes;
    public String uidCipher;
    /** Extra values the contact layer attaches to the profile, by key. */
    public Map<String, String> extensionMap;
    /** The user's status lines (for example away or in a meeting). */
    public List<PersonStatusObject> personStatus;

    /** A title shown beside the user's name, with its level and the dates it is valid between. */
    public static class UserTitleConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        public ExpireDate expireEndDate;
        public ExpireDate expireStartDate;
        public String level;
        public String titleTag;

        public static class ExpireDate implements Serializable {
            private static final long serialVersionUID = 1L;

            public int day;
            public int month;
            public int year;
        }
    }

    public UserProfileObject() {
    }

    public String getNickV2() {
        return nickV2;
    }

    private static long unbox(Long value) {
        return value == null ? 0L : value;
    }

    private static int unbox(Integer value) {
        return value == null ? 0 : value;
    }

    private static boolean unbox(Boolean value) {
        return value != null && value;
    }

    public static UserProfileObject fromIDLModel(UserProfileModel model) {
        if (model == null) {
            return null;
        }
        UserProfileObject object = new UserProfileObject();
        object.uid = unbox(model.uid);
        object.nick = model.nick;
        object.nickPinyin = model.nickPinyin;
        object.nickV2 = model.nickV2;
        object.nickPinyinV2 = model.nickPinyinV2;
        object.gender = model.gender;
        object.avatarMediaId = model.avatarMediaId;
        object.dob = model.dob == null ? 0L : model.dob.getTime();
        object.city = model.city;
        object.stateCode = model.stateCode;
        object.mobile = model.mobile;
        object.mobileDesensitize = model.mobileDesensitize;
        object.isActive = unbox(model.isActive);
        object.ver = unbox(model.ver);
        object.labels = model.labels;
        object.isDataComplete = unbox(model.isDataComplete);
        object.isOrgUser = unbox(model.isOrgUser);
        object.name = model.name;
        object.userType = unbox(model.type);
        object.extension = model.extension;
        object.dingTalkId = model.dingTalkId;
        object.userDingTalkId = model.userDingTalkId;
        object.email = model.email;
        object.accountEmail = model.accountEmail;
        object.orgEmail = model.orgEmail;
        object.authOrgs = AuthOrgObject.fromIDLModels(model.authOrgs);
        object.orgInfo = AuthOrgObject.fromIDLModel(model.orgInfo);
        object.businessCardOrgInfo = AuthOrgObject.fromIDLModel(model.businessCardOrgInfo);
        object.orgInfoStr = model.orgInfoStr;
        object.orgIdList = model.orgIdList;
        object.activeTime = unbox(model.activeTime);
        object.status = unbox(model.status);
        object.industryCode = unbox(model.industryCode);
        object.industry = model.industry;
        object.numberType = unbox(model.numberType);
        object.workMobileStateCode = model.workMobileStateCode;
        object.workMobile = model.workMobile;
        object.settings = UserProfileSettingsObject.fromIDLModel(model.settings);
        object.jobPosition = model.jobPosition;
        object.registerOrgName = model.registerOrgName;
        object.registerOrgId = unbox(model.registerOrgId);
        object.registerIdentity = unbox(model.registerIdentity);
        object.registerReasonCode = model.registerReasonCode;
        object.tagCodes = model.tagCodes;
        object.uidCipher = model.uidCipher;
        return object;
    }

    public UserProfileModel toIDLModel() {
        UserProfileModel model = new UserProfileModel();
        model.uid = uid;
        model.nick = nick;
        model.nickPinyin = nickPinyin;
        model.nickV2 = nickV2;
        model.nickPinyinV2 = nickPinyinV2;
        model.gender = gender;
        model.avatarMediaId = avatarMediaId;
        model.dob = dob == 0L ? null : new Date(dob);
        model.city = city;
        model.stateCode = stateCode;
        model.mobile = mobile;
        model.mobileDesensitize = mobileDesensitize;
        model.isActive = isActive;
        model.ver = ver;
        model.labels = labels;
        model.isDataComplete = isDataComplete;
        model.isOrgUser = isOrgUser;
        model.name = name;
        model.type = userType;
        model.extension = extension;
        model.dingTalkId = dingTalkId;
        model.userDingTalkId = userDingTalkId;
        model.email = email;
        model.accountEmail = accountEmail;
        model.orgEmail = orgEmail;
        model.authOrgs = AuthOrgObject.toIDLModels(authOrgs);
        model.orgInfo = orgInfo == null ? null : orgInfo.toIDLModel();
        model.businessCardOrgInfo = businessCardOrgInfo == null ? null : businessCardOrgInfo.toIDLModel();
        model.orgInfoStr = orgInfoStr;
        model.orgIdList = orgIdList;
        model.activeTime = activeTime;
        model.status = status;
        model.industryCode = industryCode;
        model.industry = industry;
        model.numberType = numberType;
        model.workMobileStateCode = workMobileStateCode;
        model.workMobile = workMobile;
        model.settings = settings == null ? null : settings.toIDLModel();
        model.jobPosition = jobPosition;
        model.registerOrgName = registerOrgName;
        model.registerOrgId = registerOrgId;
        model.registerIdentity = registerIdentity;
        model.registerReasonCode = registerReasonCode;
        model.tagCodes = tagCodes;
        model.uidCipher = uidCipher;
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserProfileObject> CREATOR = new Creator<UserProfileObject>() {
        @Override
        public UserProfileObject createFromParcel(Parcel source) {
            return (UserProfileObject) source.readSerializable();
        }

        @Override
        public UserProfileObject[] newArray(int size) {
            return new UserProfileObject[size];
        }
    };
}
