/*
 * Wraps a user profile, optionally paired with a conference member whose agent nick overrides the
 * profile nick. Most getters read profile fields directly. fetchMobile first tries the PSTN call
 * info of the current session and otherwise asks ConfAutoAnswer asynchronously, delivering that
 * answer on the main thread.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;

import java.util.List;

public class ProfileUserInfo implements UserInfo2 {

    private UserProfileObject profile;
    private ConfMember member;

    public ProfileUserInfo(UserProfileObject profile) {
        this(profile, null);
    }

    public ProfileUserInfo(UserProfileObject profile, ConfMember member) {
        this.profile = profile;
        this.member = member;
    }

    @Override
    public long getUserId() {
        return profile.uid;
    }

    @Override
    public String getNickName() {
        // The member nick wins only when a member was given and its agent nick is non-empty.
        // getDisplayName ignores the member entirely.
        if (member != null && !TextUtils.isEmpty(member.getAgent().userNick)) {
            return member.getAgent().userNick;
        }

        return UserProfileUtils.getNick(profile);
    }

    @Override
    public String getDisplayName() {
        return UserProfileUtils.getNickV2OrFallback(profile);
    }

    @Override
    public String getAvatarMediaId() {
        return profile.avatarMediaId;
    }

    @Override
    public String getOrgName() {
        // Null when the profile has no org info.
        return profile.orgInfo == null ? null : profile.orgInfo.orgName;
    }

    @Override
    public String getAuthOrgName() {
        // Uses only the first auth org, and null when the list is empty or missing.
        return CollectionUtils4.isEmpty(profile.authOrgs) ? null : profile.authOrgs.get(0).orgName;
    }

    @Override
    public void fetchMobile(final DataCallback<String> callback) {
        final IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null) {
            StringPair pstnCallInfo = SipUtils.getPstnCallInfo(session);
            // The PSTN number is used only when the call's uid matches this profile. For example,
            // uid 42 matches a second element of "42", and the first element must be non-empty.
            // This path calls back synchronously on the caller's thread.
            if (pstnCallInfo != null && pstnCallInfo.second != null && pstnCallInfo.second.equals(String.valueOf(profile.uid)) && !TextUtils.isEmpty(pstnCallInfo.first)) {
                callback.onDataReceived(pstnCallInfo.first);
                return;
            }
        }

        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(profile);
        // A non-empty work mobile is preferred over the personal mobile.
        String phoneNumber = TextUtils.isEmpty(profile.workMobile) ? profile.mobile : profile.workMobile;
        ConfAutoAnswer.getInstance().getUserMobile(identity, null, phoneNumber, false, new ConfAutoAnswer.MobileCallback() {
            @Override
            public void onResult(final UserMobileObject userMobile) {
                // Unlike the PSTN path, this answer always arrives on the main thread, and it is
                // null when no mobile object came back.
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(userMobile != null ? userMobile.mobile : null);
                    }
                });
            }
        });
    }

    @Override
    public boolean isActive() {
        // A null isActive counts as false.
        return profile.isActive == null ? false : profile.isActive;
    }

    @Override
    public boolean isSelf() {
        return profile.uid == ContactUtils.getCurrentUid2();
    }

    @Override
    public boolean matchesUid(String pstnParticipantUid) {
        // Compares the decimal string of the uid, so "042" does not match uid 42.
        return String.valueOf(profile.uid).equals(pstnParticipantUid);
    }

    @Override
    public List<Long> getOrgIds() {
        return profile.orgIdList;
    }
}
