/*
 * Loads user profiles for conference members through ContactUtils and hands every result to a
 * Callback3 on the main thread via ThreadUtils2.callOnMain. Fetched data is cached in each
 * ConfMember's local extension map under two keys, PROFILE_KEY for the raw UserProfileObject and
 * MCS_PROFILE_KEY for a UserInfo2 wrapper, so later calls can answer without a request. The MCS
 * loaders pick the wrapper by member kind: PSTN members get MemberUserInfo, external members
 * SipUserInfo, and all others a ProfileUserInfo built from a fetched profile, with
 * isProfileReusable deciding whether a cached wrapper still fits. Small helpers also choose a
 * display nick and test the current org's industry code.
 */
package taurus;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserProfileUtils {
    private static final String TAG = "UserProfileUtils";
    /**
     * Key in ConfMember.getLocalExtension() under which loadProfiles, loadProfilesForMembers and
     * loadProfile cache a raw UserProfileObject.
     */
    public static final String PROFILE_KEY = "userprofile";
    /**
     * Separate key for the UserInfo2 wrapper cached by the MCS loaders; it is kept apart from
     * PROFILE_KEY because the two stored types differ and readers cast with castOrNull.
     */
    private static final String MCS_PROFILE_KEY = "mcsuserprofile";

    /**
     * Fetches profiles for all members in one batch request, caches each matched profile on its
     * member and reports the matched profiles. On a null or empty list it returns without calling
     * the callback at all.
     */
    public static void loadProfiles(final List<ConfMember> members, final Callback3<List<UserProfileObject>> callback) {
        if (CollectionUtils4.isEmpty(members)) {
            return;
        }
        // Each uid string is parsed to a long for the request; what an unparsable uid becomes is
        // left to LongParser.
        List<Long> uids = new LinkedList<>();
        for (ConfMember member : members) {
            uids.add(LongParser.parseLong(member.getUid()));
        }
        ContactUtils.getUserProfileList2(uids, new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                handleProfiles((List<UserProfileObject>) o);
            }

            // A null list is reported to the callback as a failure message, while null entries
            // inside a list are only skipped.
            public void handleProfiles(List<UserProfileObject> profiles) {
                if (profiles == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no profile objects"));
                    return;
                }

                // Profiles are indexed by the decimal string of their numeric uid so they can be
                // matched against the member.getUid() strings, which must be in the same form to
                // find a match.
                Map<String, UserProfileObject> idToProfileMap = new HashMap<>();
                for (UserProfileObject profile : profiles) {
                    if (profile != null) {
                        idToProfileMap.put(String.valueOf(profile.uid), profile);
                    }
                }
                // The result follows the order of members, not the server order, and members
                // without a profile are left out. Example: members with uids 3, 5, 9 and profiles
                // for 9 and 3 give [profile 3, profile 9].
                List<UserProfileObject> result = new LinkedList<>();
                for (ConfMember member : members) {
                    if (member == null) {
                        continue;
                    }
                    UserProfileObject profile = idToProfileMap.get(member.getUid());
                    if (profile != null) {
                        // Caching on the member lets a later loadProfile call for this member
                        // answer without a request.
                        member.getLocalExtension().put(PROFILE_KEY, (Object) profile);
                        result.add(profile);
                    }
                }
                ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onException(String s, String s1) {
                // Errors are passed on as a CallResult built from both error strings.
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Same batch fetch and caching as loadProfiles, but it delivers the original members list,
     * whose matched entries now carry their profile under PROFILE_KEY. Unlike loadProfiles, a null
     * or empty input still calls back, with a CallResult from ofCode.
     */
    public static void loadProfilesForMembers(final List<ConfMember> members, final Callback3<List<ConfMember>> callback) {
        if (CollectionUtils4.isEmpty(members)) {
            ThreadUtils2.callOnMain(callback, CallResult.ofCode("", ""));
            return;
        }
        List<Long> uids = new LinkedList<>();
        for (ConfMember member : members) {
            uids.add(LongParser.parseLong(member.getUid()));
        }
        ContactUtils.getUserProfileList2(uids, new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                handleProfiles((List<UserProfileObject>) o);
            }

            public void handleProfiles(List<UserProfileObject> profiles) {
                if (profiles == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no profile objects"));
                    return;
                }

                Map<String, UserProfileObject> idToProfileMap = new HashMap<>();
                for (UserProfileObject profile : profiles) {
                    if (profile != null) {
                        idToProfileMap.put(String.valueOf(profile.uid), profile);
                    }
                }
                List<UserProfileObject> result = new LinkedList<>();
                for (ConfMember member : members) {
                    if (member == null) {
                        continue;
                    }
                    UserProfileObject profile = idToProfileMap.get(member.getUid());
                    if (profile != null) {
                        member.getLocalExtension().put(PROFILE_KEY, (Object) profile);
                        result.add(profile);
                    }
                }
                // Members with no profile are still in the delivered list, so callers must check
                // each member's local extension for PROFILE_KEY.
                ThreadUtils2.callOnMain(callback, members);
            }

            @Override
            public void onException(String s, String s1) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Answers from the profile cached on the member under PROFILE_KEY when there is one; otherwise
     * it fetches by uid and caches the result. A null member gets no callback.
     */
    public static void loadProfile(final ConfMember member, final Callback3<UserProfileObject> callback) {
        if (member == null) {
            return;
        }
        // castOrNull turns a value of another type under the key into a cache miss.
        UserProfileObject profile = CastUtils.castOrNull(member.getLocalExtension().getAttribute(PROFILE_KEY), UserProfileObject.class);
        if (profile != null) {
            ThreadUtils2.callOnMain(callback, profile);
            return;
        }
        ContactUtils.getUserProfileInMerge2(LongParser.parseLong(member.getUid()), new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                handleProfile((UserProfileObject) o);
            }

            public void handleProfile(UserProfileObject profile) {
                // The received value is stored and delivered as it is, with no null check.
                member.getLocalExtension().put(PROFILE_KEY, (Object) profile);
                ThreadUtils2.callOnMain(callback, profile);
            }

            @Override
            public void onException(String s, String s1) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Fetches one profile by uid without caching it on any member.
     */
    public static void loadProfileById(long uid, final Callback3<UserProfileObject> callback) {
        ContactUtils.getUserProfileInMerge2(uid, new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                handleProfile((UserProfileObject) o);
            }

            public void handleProfile(UserProfileObject profile) {
                ThreadUtils2.callOnMain(callback, profile);
            }

            @Override
            public void onException(String s, String s1) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }

    /**
     * Asks CloudContactManager for the user's info card and forwards either the card or the error
     * code and message; the throwable is not passed on.
     */
    public static void loadUserInfoCard(long uid, final Callback3<UserInfoCard> callback) {
        CloudContactManager.getInstance().getUserInfoCard(uid, new ConfCallbacks.StateCallback<UserInfoCard>() {
            @Override
            public void onFailure(String errCode, String errMsg, Throwable e) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(errCode, errMsg));
            }

            @Override
            public void onSuccess(UserInfoCard response) {
                ThreadUtils2.callOnMain(callback, response);
            }
        });
    }

    /**
     * Resolves one member's UserInfo2, trying in order a reusable cached wrapper, a MemberUserInfo
     * for PSTN members, a SipUserInfo for external members, and last a profile fetch handled by
     * UserProfileCallback with the nick check on. The PSTN and external wrappers are built from
     * the member alone and need no request.
     */
    public static void loadMcsProfile(final ConfMember member, final Callback3<UserInfo2> callback) {
        if (member == null || member.getAgent() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid member"));
            return;
        }
        UserInfo2 mcsUserInfo = CastUtils.castOrNull(member.getLocalExtension().getAttribute(MCS_PROFILE_KEY), UserInfo2.class);
        if (isProfileReusable(member, mcsUserInfo)) {
            // The cached wrapper is delivered inside a new OverrideUserInfo bound to the current
            // member, so each call gets a fresh object over the cached one.
            ThreadUtils2.callOnMain(callback, new OverrideUserInfo(mcsUserInfo, member));
            return;
        }
        // PSTN is tested before external, so a member flagged as both gets MemberUserInfo.
        if (member.isConfPstnUser()) {
            MemberUserInfo pstnUserInfo = new MemberUserInfo(member);
            member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) pstnUserInfo);
            ThreadUtils2.callOnMain(callback, pstnUserInfo);
            return;
        }
        if (member.isExternalUser()) {
            SipUserInfo sipUserInfo = new SipUserInfo(member);
            member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) sipUserInfo);
            ThreadUtils2.callOnMain(callback, sipUserInfo);
            return;
        }
        ContactUtils.getUserProfileInMerge2(LongParser.parseLong(member.getUid()), new UserProfileCallback(member, callback, true));
    }

    /**
     * Batch form of loadMcsProfile: the loop sorts members into cached or locally built ones and
     * ones that need a fetch, and only the latter go out in one request.
     */
    public static void loadMcsProfiles(final List<ConfMember> members, final Callback3<List<UserInfo2>> callback) {
        if (CollectionUtils4.isEmpty(members)) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid members"));
            return;
        }

        final List<UserInfo2> mcsUserInfos = new LinkedList<>();
        final List<Long> mcsUserIds = new LinkedList<>();
        final List<ConfMember> missMcsProfileMembers = new LinkedList<>();

        for (ConfMember member : members) {
            // Members without an agent are skipped instead of failing the whole call.
            if (member == null || member.getAgent() == null) {
                continue;
            }
            UserInfo2 mcsProfile = CastUtils.castOrNull(member.getLocalExtension().getAttribute(MCS_PROFILE_KEY), UserInfo2.class);
            if (isProfileReusable(member, mcsProfile)) {
                mcsUserInfos.add(new OverrideUserInfo(mcsProfile, member));
                continue;
            }
            if (member.isConfPstnUser()) {
                MemberUserInfo pstnUserInfo = new MemberUserInfo(member);
                member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) pstnUserInfo);
                mcsUserInfos.add(pstnUserInfo);
                continue;
            }
            if (member.isExternalUser()) {
                SipUserInfo sipUserInfo = new SipUserInfo(member);
                member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) sipUserInfo);
                mcsUserInfos.add(sipUserInfo);
                continue;
            }
            // Only positive uids are fetched; a member whose uid parses to zero or less is left
            // out.
            long uid = LongParser.parseLong(member.getUid());
            if (uid > 0) {
                mcsUserIds.add(uid);
                missMcsProfileMembers.add(member);
            }
        }

        // When nothing needs fetching, the wrappers collected from the cache or built locally are
        // delivered at once.
        if (CollectionUtils4.isEmpty(mcsUserIds)) {
            ThreadUtils2.callOnMain(callback, mcsUserInfos);
            return;
        }

        ContactUtils.getUserProfileList2(mcsUserIds, new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                handleProfiles((List<UserProfileObject>) o);
            }

            public void handleProfiles(List<UserProfileObject> profiles) {
                if (profiles == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no profile objects"));
                    return;
                }

                Map<String, UserProfileObject> idToProfileMap = new HashMap<>();
                for (UserProfileObject profile : profiles) {
                    if (profile != null) {
                        idToProfileMap.put(String.valueOf(profile.uid), profile);
                    }
                }
                // Only members that missed the cache are matched here, so cached wrappers already
                // in mcsUserInfos are not added twice and new ProfileUserInfo entries come after
                // them. Unlike loadMcsProfile, no nick or avatar check is made.
                for (ConfMember member : missMcsProfileMembers) {
                    if (member == null) {
                        continue;
                    }
                    UserProfileObject profile = idToProfileMap.get(member.getUid());
                    if (profile != null) {
                        ProfileUserInfo userInfo = new ProfileUserInfo(profile, member);
                        member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) userInfo);
                        mcsUserInfos.add(userInfo);
                    }
                }
                ThreadUtils2.callOnMain(callback, mcsUserInfos);
            }

            @Override
            public void onException(String s, String s1) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * A cached wrapper is reusable when its type matches the member's current kind, MemberUserInfo
     * for a PSTN member and SipUserInfo for an external one, while a ProfileUserInfo is reused for
     * any member. Example: a member holding MemberUserInfo that is no longer PSTN fails the test
     * and is resolved again.
     */
    private static boolean isProfileReusable(ConfMember member, UserInfo2 userInfo2) {
        return userInfo2 != null
                && ((member.isConfPstnUser() && userInfo2 instanceof MemberUserInfo)
                || (member.isExternalUser() && userInfo2 instanceof SipUserInfo)
                || (userInfo2 instanceof ProfileUserInfo));
    }

    /**
     * Handles one profile fetch for loadMcsProfile, wrapping the result in ProfileUserInfo and
     * caching it under MCS_PROFILE_KEY.
     */
    static class UserProfileCallback implements DataCallback {
        private final ConfMember member;
        private final Callback3<UserInfo2> callback;
        /**
         * When true, the loaded profile is compared with the member's agent data and fetched again
         * on a difference; the second fetch passes false, so it cannot repeat.
         */
        private final boolean checkNick;

        @Override
        public void onDataReceived(Object o) {
            onProfileLoaded((UserProfileObject) o);
        }

        @Override
        public void onException(String s, String s1) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages(s, s1));
        }

        @Override
        public void onProgress(Object o, int i) {

        }

        public UserProfileCallback(ConfMember member, Callback3<UserInfo2> callback, boolean checkNick) {
            this.member = member;
            this.callback = callback;
            this.checkNick = checkNick;
        }

        public void onProfileLoaded(UserProfileObject profile) {
            if (profile == null) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no profile object result"));
                return;
            }
            if (checkNick) {
                UserAgent userAgent = member.getAgent();
                // The profile holds its avatar in URL form, so it is converted to a media id
                // before it is compared with the agent's id.
                String mediaId = MediaIdManager.transferToMediaIdFromUrl(profile.avatarMediaId);
                // A difference counts only when the agent has a value: an empty agent nick or a
                // null agent avatar id never causes a refetch. Example: agent nick "A" and profile
                // nick "B" give true, while an empty agent nick gives false.
                boolean isNickChanged = (!TextUtils.isEmpty(userAgent.userNick)) && (!ObjectsCompat.equals(profile.nick, userAgent.userNick));
                boolean isAvatarChanged = (userAgent.avatarMediaId != null) && (!ObjectsCompat.equals(mediaId, userAgent.avatarMediaId));
                if (isNickChanged || isAvatarChanged) {
                    // cached profile is stale: bump its version and fetch it again without this check
                    ContactUtils.updateUserProfileVersion2(profile.uid, profile.ver + 1);
                    ContactUtils.getUserProfileInMerge2(profile.uid, new UserProfileCallback(member, callback, false));
                    return;
                }
            }
            ProfileUserInfo userInfo = new ProfileUserInfo(profile, member);
            member.getLocalExtension().put(MCS_PROFILE_KEY, (Object) userInfo);
            ThreadUtils2.callOnMain(callback, userInfo);
        }
    }

    /**
     * Returns the trimmed nick, or null when the profile is null or the nick is null or empty. A
     * nick made only of spaces passes the empty check and comes back as an empty string.
     */
    public static String getNick(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        if (!TextUtils.isEmpty(profile.nick)) {
            return profile.nick.trim();
        }
        return null;
    }

    /**
     * nickV2 is preferred only while the ConferenceFeatureFlags switch is on; with it off the
     * result equals getNick. A missing nickV2 under the flag is logged before the fallback.
     */
    public static String getNickV2OrNick(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        if (ConferenceFeatureFlags.isRecordNickProtected()) {
            if (!TextUtils.isEmpty(profile.nickV2)) {
                return profile.nickV2.trim();
            }
            Logger3.log("mozi_conf", TAG, StringUtils3.concat(String.valueOf(profile.uid), " nickV2 is null, try nick"));
        }
        if (!TextUtils.isEmpty(profile.nick)) {
            return profile.nick.trim();
        }
        return null;
    }

    /**
     * Tries nickV2 through its getter whatever the feature flag says, then logs and falls back to
     * getNick.
     */
    public static String getNickV2OrFallback(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        if (!TextUtils.isEmpty(profile.getNickV2())) {
            return profile.getNickV2().trim();
        }
        Logger3.log("mozi_conf", TAG, StringUtils3.concat(String.valueOf(profile.uid), " nickV2 is null, try nick"));
        return getNick(profile);
    }

    /**
     * True only when the current org id parses to a positive number and its employee extension has
     * org details with an industry code from 500 up to but not including 600; 500 and 599 pass,
     * 499 and 600 fail. A missing extension or missing details give false.
     */
    public static boolean isEducationOrg() {
        long orgId = LongParser.parseLong(ContactUtils.getOrgId2(), 0);
        if (orgId <= 0) {
            return false;
        }
        OrgEmployeeExtensionObject orgEmployeeExtensionObject = ContactUtils.getCurrentOrgEmployeeExtension2(orgId);
        if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgDetail != null) {
            return orgEmployeeExtensionObject.orgDetail.industryCode >= 500 && orgEmployeeExtensionObject.orgDetail.industryCode < 600;
        }
        return false;
    }
}
