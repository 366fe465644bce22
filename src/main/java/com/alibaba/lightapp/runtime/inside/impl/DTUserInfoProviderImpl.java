/*
 * Answers the container's questions about the signed-in user by reading the current user profile
 * from ContactInterface on every call. A null profile counts as logged out and makes each getter
 * return null. Nothing is cached, so each method sees the profile as it is at the moment of the
 * call.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alipay.mobile.nebula.provider.InsideUserInfoProvider;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public class DTUserInfoProviderImpl implements InsideUserInfoProvider {
    @Override
    public boolean isLogin() {
        UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        return null != currentUserProfileExtentionObject;
    }

    @Override
    public String getUserId() {
        UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (currentUserProfileExtentionObject != null) {
            // The numeric uid is returned as decimal text, for example 12345 becomes "12345".
            long uid = currentUserProfileExtentionObject.uid;
            return String.valueOf(uid);
        }
        return null;
    }

    @Override
    public String getNick() {
        UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (currentUserProfileExtentionObject != null) {
            return currentUserProfileExtentionObject.nick;
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (currentUserProfileExtentionObject != null) {
            String avatarMediaId = currentUserProfileExtentionObject.avatarMediaId;
            try {
                // The avatar is stored as a media id and converted to an HTTP URL by
                // MediaIdManager. If that conversion throws, the stack trace is printed and null
                // is returned, the same result as when no user is logged in.
                return MediaIdManager.transferToHttpUrl(avatarMediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
