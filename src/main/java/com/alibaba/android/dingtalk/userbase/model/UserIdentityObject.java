/*
 * The identity of a user as a call, meeting or DING member list holds it: uid, names, avatar,
 * phone numbers and where the entry came from (source 1: a bare phone number). It is built from a
 * UserProfileObject (getUserIdentityObject) and turned back into one (toUserProfileObject), and
 * travels in Intents as a Parcelable.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserIdentityObject implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String nickPinyin;
    public String alias;
    /** The name to show: the alias when there is one, else the organization name, else nick. */
    public String displayName;
    public String mediaId;
    public String mobile;
    public String workMobile;
    public boolean isActive;
    public boolean isDataComplete;
    public boolean isDingSimCard;
    /** Where the entry came from; 1 means it was made from a phone number alone. */
    public int source;
    public String staffId;
    public String orgUserName;

    public UserIdentityObject() {
    }

    public static UserIdentityObject getUserIdentityObject(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        UserIdentityObject identity = new UserIdentityObject();
        identity.uid = profile.uid;
        identity.nick = profile.nick;
        identity.nickPinyin = profile.nickPinyin;
        identity.alias = profile.alias;
        identity.displayName = TextUtils.isEmpty(profile.alias) ? profile.nick : profile.alias;
        identity.mediaId = profile.avatarMediaId;
        identity.mobile = profile.mobile;
        identity.workMobile = profile.workMobile;
        identity.isActive = profile.isActive != null && profile.isActive;
        identity.isDataComplete = profile.isDataComplete;
        return identity;
    }

    /**
     * Like getUserIdentityObject, but the name shown follows the contact rule: the alias first,
     * then the user's name in the organization, then the nick. With preferNick the nick comes
     * before the organization name.
     */
    public static UserIdentityObject getUserIdentityObjectWithContactNameRule(OrgEmployeeObject employee,
            UserProfileObject profile, boolean preferNick) {
        UserIdentityObject identity = getUserIdentityObject(profile);
        if (identity == null || employee == null) {
            return identity;
        }
        identity.staffId = employee.orgStaffId;
        identity.orgUserName = employee.orgUserName;
        if (TextUtils.isEmpty(identity.alias)) {
            if (preferNick && !TextUtils.isEmpty(identity.nick)) {
                identity.displayName = identity.nick;
            } else if (!TextUtils.isEmpty(employee.orgUserName)) {
                identity.displayName = employee.orgUserName;
            }
        }
        return identity;
    }

    public static List<UserIdentityObject> getUserIdentityObjectList(List<UserProfileObject> profiles) {
        if (profiles == null) {
            return null;
        }
        List<UserIdentityObject> list = new ArrayList<>(profiles.size());
        for (UserProfileObject profile : profiles) {
            UserIdentityObject identity = getUserIdentityObject(profile);
            if (identity != null) {
                list.add(identity);
            }
        }
        return list;
    }

    public static UserProfileObject toUserProfileObject(UserIdentityObject identity) {
        if (identity == null) {
            return null;
        }
        UserProfileObject profile = new UserProfileObject();
        profile.uid = identity.uid;
        profile.nick = identity.nick;
        profile.nickPinyin = identity.nickPinyin;
        profile.alias = identity.alias;
        profile.avatarMediaId = identity.mediaId;
        profile.mobile = identity.mobile;
        profile.workMobile = identity.workMobile;
        profile.isActive = identity.isActive;
        profile.isDataComplete = identity.isDataComplete;
        return profile;
    }

    /**
     * The same person: the same uid, or for a bare phone number (uid 0) the same mobile, so that
     * lists of chosen members find an identity made again from the same profile.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserIdentityObject)) {
            return false;
        }
        UserIdentityObject other = (UserIdentityObject) o;
        return uid == other.uid && (uid != 0 || TextUtils.equals(mobile, other.mobile));
    }

    @Override
    public int hashCode() {
        return uid != 0 ? Long.hashCode(uid) : (mobile == null ? 0 : mobile.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserIdentityObject> CREATOR = new Creator<UserIdentityObject>() {
        @Override
        public UserIdentityObject createFromParcel(Parcel source) {
            return (UserIdentityObject) source.readSerializable();
        }

        @Override
        public UserIdentityObject[] newArray(int size) {
            return new UserIdentityObject[size];
        }
    };
}
