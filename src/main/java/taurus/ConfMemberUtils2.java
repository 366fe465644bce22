/*
 * Answers questions about conference members and the session, using each member's attend state,
 * sub-code, flags and permissions. It also keeps per-member network signal levels as strings in
 * each member's local extension map. The setters and updaters share the keys
 * downlink_signal_level, uplink_signal_level and user_network_signal_level, with 1000 passed as
 * the parse fallback. The combined user level is the minimum of its two inputs. Member lists and
 * counts come either from the session's event dispatcher or from filtering the session's members,
 * depending on the frequent-invoke optimisation flag.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConfMemberUtils2 {
    private static final String DOWNLINK_SIGNAL_LEVEL_KEY = "downlink_signal_level";
    public static final String TAG = "ConfMemberUtils";
    private static final String UPLINK_SIGNAL_LEVEL_KEY = "uplink_signal_level";

    /**
     * True only when the platform list is non-empty and contains "Android" or "iOS". The match
     * uses contains, so the case must be exact.
     */
    public static boolean isOnMobilePlatform(ConfMember confMember) {
        return confMember != null && !CollectionUtils4.isEmpty((Collection) confMember.getRangPlatformList()) && (confMember.getRangPlatformList().contains("Android") || confMember.getRangPlatformList().contains("iOS"));
    }

    /**
     * Requires both Active state and sub-code 22 or 23; an active member with any other sub-code
     * gives false.
     */
    public static boolean isActiveWithRoomSubCode(ConfMember confMember) {
        return confMember != null && confMember.getAttendState() == ConfMember.AttendState.Active && (confMember.getSubCode() == 22 || confMember.getSubCode() == 23);
    }

    public static boolean isConfNotCalling(IConfSession iConfSession) {
        // A null session gives false, the same as a session that is still calling.
        return iConfSession != null && iConfSession.getState() != IConfSession.ConfState.Calling;
    }

    /**
     * Revoking is allowed only for a member still in Inviting state while the session is not in
     * Calling state. It is also limited to the session host or the user whose uid equals the
     * member's caller user id.
     */
    public static boolean canRevokeInvite(IConfSession iConfSession, ConfMember confMember) {
        if (iConfSession == null || confMember == null) {
            return false;
        }
        if (iConfSession.getState() == IConfSession.ConfState.Calling) {
            return false;
        }
        if (confMember.getAttendState() != ConfMember.AttendState.Inviting) {
            return false;
        }
        if (!ConfUtils3.isSessionHost(iConfSession) && !iConfSession.getSelf().getUid().equals(confMember.getCallerUserId())) {
            return false;
        }
        return true;
    }

    /**
     * External members give false, and so does any member while the session is calling. Otherwise
     * a member counts as not attending when it is neither Active nor Inviting and its sub-code is
     * none of 8, 9 or 10. For example, a Leaved member with sub-code 9 gives false.
     */
    public static boolean isNotAttending(IConfSession iConfSession, ConfMember confMember) {
        if (confMember == null || confMember.isExternalUser()) {
            return false;
        }
        if (iConfSession.getState() == IConfSession.ConfState.Calling) {
            return false;
        }
        if (confMember.getAttendState() != ConfMember.AttendState.Active && confMember.getAttendState() != ConfMember.AttendState.Inviting && confMember.getSubCode() != 9 && confMember.getSubCode() != 10 && confMember.getSubCode() != 8) {
            return true;
        }
        return false;
    }

    /**
     * Re-inviting requires PSTN invite to be enabled for the session. The member must also be
     * internal and not a PSTN user, in state InviteFailed, Leaved or Kicked; other states, such as
     * Active or Inviting, give false.
     */
    public static boolean canReinvite(IConfSession iConfSession, ConfMember confMember) {
        boolean result = false;
        if (!ConfBizUtils.isPstnInviteEnabled(iConfSession)) {
            return false;
        }
        if (confMember == null) {
            return false;
        }
        if (confMember.isExternalUser() || confMember.isConfPstnUser()) {
            return false;
        }
        if (confMember.getAttendState() == ConfMember.AttendState.InviteFailed || confMember.getAttendState() == ConfMember.AttendState.Leaved || confMember.getAttendState() == ConfMember.AttendState.Kicked) {
            result = true;
        }
        return result;
    }

    public static boolean isInternalOrSipMember(IConfSession iConfSession, ConfMember confMember) {
        // True for internal members and for external members who are SIP users, but never for
        // conference PSTN users. It also requires ConfUtils3.isInfoFlagZ to be false for the
        // session.
        return iConfSession != null && confMember != null && !ConfUtils3.isInfoFlagZ(iConfSession) && (!confMember.isExternalUser() || confMember.isSipUser()) && !confMember.isConfPstnUser();
    }

    public static boolean isActiveInternalMember(IConfSession iConfSession, ConfMember confMember) {
        // Same test as isInternalMember, but it also needs the sticky feature flag on and the
        // member in Active state.
        return iConfSession != null && confMember != null && ConferenceFeatureFlags.isMoziStickyEnabled() && confMember.getAttendState() == ConfMember.AttendState.Active && !confMember.isExternalUser() && !confMember.isConfPstnUser();
    }

    public static boolean isInternalMember(IConfSession iConfSession, ConfMember confMember) {
        return iConfSession != null && confMember != null && !confMember.isExternalUser() && !confMember.isConfPstnUser();
    }

    /**
     * Returns null for a null session. With the frequent-invoke flag on and active requested, the
     * dispatcher's filterActiveMembers is called with a null filter instead of filtering here, and a
     * missing dispatcher also gives null. Otherwise active=true keeps only Active members, and
     * active=false keeps every non-null member in any other state, such as Inviting or Leaved.
     */
    public static List<ConfMember> getMembers(final IConfSession iConfSession, final boolean active) {
        if (iConfSession == null) {
            return null;
        }
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize() && active) {
            if (iConfSession.getEventDispatcher() == null) {
                return null;
            }
            return iConfSession.getEventDispatcher().filterActiveMembers((Filter3) null);
        }
        return iConfSession.filterMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                return matches(confMember);
            }

            private boolean matches(ConfMember confMember) {
                if (confMember == null) {
                    return false;
                }
                boolean isActive = true;
                if (!(confMember.getAttendState() == ConfMember.AttendState.Active)) {
                    isActive = false;
                }
                return active == isActive;
            }
        });
    }

    /**
     * Returns a filter that accepts Active or Inviting members only when the purchase-guide
     * suppression flag is on. Otherwise it returns null, so callers receive a null filter.
     */
    public static Filter3<ConfMember> getActiveMemberFilter() {
        if (ConferenceFeatureFlags.isOptPurchaseGuide()) {
            return new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember confMember) {
                    return matches(confMember);
                }

                private boolean matches(ConfMember confMember) {
                    return confMember != null && (confMember.getAttendState() == ConfMember.AttendState.Active || confMember.getAttendState() == ConfMember.AttendState.Inviting);
                }
            };
        }
        return null;
    }

    public static int getUserNetworkSignalLevel(ConfMember confMember) {
        if (confMember != null) {
            // Reads the combined level written by updateNetworkStat or updateNetworkLossRate, with
            // 1000 passed as the parse fallback; a null member also gives 1000.
            return LongParser.parseInt(confMember.getLocalExtension().get("user_network_signal_level"), 1000);
        }
        return 1000;
    }

    public static void updateNetworkStat(ConfMember confMember, String content) {
        // Push content whose participant_id differs from this member's agent participantId is
        // ignored, as is a member with no participantId or empty content.
        if (confMember != null && !TextUtils.isEmpty(confMember.getAgent().participantId) && !TextUtils.isEmpty(content)) {
            Map<String, String> map = MiPushContentParser.parse(content);
            if (!confMember.getAgent().participantId.equals(map.get("participant_id"))) {
                return;
            }
            int networkStat = LongParser.parseInt(map.get("network_stat"), 1000);
            int downlinkStat;
            // For self, with the self-signal flag on, network_stat is saved as the uplink level,
            // and the downlink side is the level stored by updateNetworkLossRate. Otherwise both
            // values come from the message.
            if (confMember.isSelf() && ConferenceFeatureFlags.isOptSelfSignalLevel()) {
                setUplinkSignalLevel(confMember, networkStat);
                downlinkStat = getDownlinkSignalLevel(confMember);
            } else {
                downlinkStat = LongParser.parseInt(map.get("downlink_network_stat"), 1000);
            }
            // Stores the weaker of the two levels; for example, network_stat 3 and a downlink
            // level of 1 store "1".
            confMember.getLocalExtension().put("user_network_signal_level", String.valueOf(Math.min(networkStat, downlinkStat)));
        }
    }

    public static void setDownlinkSignalLevel(ConfMember confMember, int i) {
        if (confMember != null) {
            confMember.getLocalExtension().put("downlink_signal_level", String.valueOf(i));
        }
    }

    public static int getDownlinkSignalLevel(ConfMember confMember) {
        if (confMember == null) {
            return 1000;
        }
        return LongParser.parseInt(confMember.getLocalExtension().get("downlink_signal_level"), 1000);
    }

    public static void setUplinkSignalLevel(ConfMember confMember, int i) {
        if (confMember != null) {
            confMember.getLocalExtension().put("uplink_signal_level", String.valueOf(i));
        }
    }

    public static int getUplinkSignalLevel(ConfMember confMember) {
        return LongParser.parseInt(confMember.getLocalExtension().get("uplink_signal_level"), 1000);
    }

    public static void updateNetworkLossRate(ConfMember confMember, String content) {
        if (confMember != null) {
            // Converts the downlink_loss_rate fraction to a whole percentage, truncating toward
            // zero. For example, 0.25 becomes 25 and level 2, 0.995 becomes 99 and level 1, and
            // 1.0 or above gives 0.
            int lossPercent = (int) (LongParser.parseDouble(JsonUtils6.optJsonString(content, "downlink_loss_rate")) * 100.0d);
            // Lower loss rate maps to a higher signal level (3 best, 0 worst).
            int level = lossPercent < 20 ? 3 : lossPercent < 40 ? 2 : lossPercent < 100 ? 1 : 0;
            setDownlinkSignalLevel(confMember, level);
            // Combines the result with the stored uplink level. When no uplink level is stored,
            // the 1000 fallback makes the downlink level the result.
            int min = Math.min(getUplinkSignalLevel(confMember), level);
            confMember.getLocalExtension().put("user_network_signal_level", String.valueOf(min));
        }
    }

    /**
     * Counts active members other than self that publish camera video and compares the count with
     * i. For example, i=2 needs at least two such members.
     */
    public static boolean hasEnoughCameraPublishers(IConfSession iConfSession, final int i) {
        if (iConfSession == null) {
            return false;
        }
        if (iConfSession.filterMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                return matches(confMember);
            }

            private boolean matches(ConfMember confMember) {
                return confMember != null && !confMember.isSelf() && confMember.getAttendState() == ConfMember.AttendState.Active && confMember.getPublishState() == ConfMember.PublishState.CameraPublish;
            }
        }).size() >= i) {
            return true;
        }
        return false;
    }

    /**
     * With the optimisation flag on, active counts come straight from the dispatcher, and inactive
     * counts are the total minus the active count; for example, 10 members with 7 active gives 3.
     * A null session or dispatcher gives 0.
     */
    public static int getMemberCount(final IConfSession iConfSession, final boolean active) {
        int i = 0;
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            if (active) {
                if (!(iConfSession == null || iConfSession.getEventDispatcher() == null)) {
                    i = iConfSession.getEventDispatcher().getActiveMemberCount();
                }
                return i;
            } else if (iConfSession == null || iConfSession.getEventDispatcher() == null) {
                return 0;
            } else {
                return iConfSession.getEventDispatcher().getMemberCount() - iConfSession.getEventDispatcher().getActiveMemberCount();
            }
        } else {
            // With the flag off, the count is the size of the getMembers result, and a null list
            // counts as empty.
            return EventTrackerFactory.ofNullable(getMembers(iConfSession, active)).orElse(Collections.EMPTY_LIST).size();
        }
    }

    /**
     * With the flag on, returns the dispatcher's active count, or 0 without a session or
     * dispatcher. Otherwise it counts the Active members found by filtering the session, or
     * returns 0 if the filter result is null.
     */
    public static int getActiveMemberCount(final IConfSession iConfSession) {
        int i = 0;
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            if (!(iConfSession == null || iConfSession.getEventDispatcher() == null)) {
                i = iConfSession.getEventDispatcher().getActiveMemberCount();
            }
            return i;
        }
        if (iConfSession == null) {
            return 0;
        }
        List<ConfMember> filterMembers = iConfSession.filterMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                return matches(confMember);
            }

            private boolean matches(ConfMember confMember) {
                return confMember != null && confMember.getAttendState() == ConfMember.AttendState.Active;
            }
        });
        if (filterMembers != null) {
            return filterMembers.size();
        }
        return 0;
    }

    /**
     * Returns 0 for a null session. Otherwise it returns the dispatcher's member count when the
     * flag is on, or the size of filterMembers called with a null filter.
     */
    public static int getTotalMemberCount(final IConfSession iConfSession) {
        int i = 0;
        if (iConfSession == null) {
            return 0;
        }
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            if (!(iConfSession == null || iConfSession.getEventDispatcher() == null)) {
                i = iConfSession.getEventDispatcher().getMemberCount();
            }
            return i;
        }
        List<ConfMember> filterMembers = iConfSession.filterMembers((Filter3) null);
        if (filterMembers != null) {
            return filterMembers.size();
        }
        return 0;
    }

    /**
     * Uses the same case-insensitive device-type and protocol test as isMcuSip, but only when the
     * SIP MCU passport flag is on.
     */
    public static boolean isMcuSipSupported(ConfMember confMember) {
        if (confMember == null) {
            return false;
        }
        if (!ConferenceFeatureFlags.isSipMcuPassportEnable()) {
            return false;
        }
        if ("mcu".equalsIgnoreCase(confMember.getDeviceType()) && "sip".equalsIgnoreCase(confMember.getProtocol())) {
            return true;
        }
        return false;
    }

    /**
     * Gives the same result as isMcuSip, with no feature flag involved.
     */
    public static boolean isMcuSipDevice(ConfMember confMember) {
        if (confMember == null) {
            return false;
        }
        return isMcuSip(confMember);
    }

    public static boolean isMcuSip(ConfMember confMember) {
        if (confMember != null && "mcu".equalsIgnoreCase(confMember.getDeviceType()) && "sip".equalsIgnoreCase(confMember.getProtocol())) {
            return true;
        }
        return false;
    }

    /**
     * All conditions must hold. Local audio must be on and self must be host of the session. The
     * member must be active, must not be self, must have a pending speaker request (isGranted),
     * and must not itself be a host. hasSpeakerPermission runs before the null check but returns
     * false for null on its own.
     */
    public static boolean canSpeak(IConfSession iConfSession, ConfMember confMember) {
        return ConfSessionUtil.isLocalAudioOn(iConfSession) && ConfUtils3.isHostOfSession(iConfSession, true) && hasSpeakerPermission(confMember) && confMember != null && !confMember.isHost(true);
    }

    private static boolean hasSpeakerPermission(ConfMember confMember) {
        PermissionInfo permissionInfo;
        if (confMember == null) {
            return false;
        }
        if (!confMember.isSelf() && confMember.getAttendState() == ConfMember.AttendState.Active && (permissionInfo = confMember.getPermissionInfo("dingtalk_speaker_permission")) != null && permissionInfo.isGranted()) {
            return true;
        }
        return false;
    }

    /**
     * Asks the dispatcher for every member other than self and hosts whose permission entry for
     * permissionName exists and is a pending request (isGranted). A null session gives null.
     */
    public static List<ConfMember> getMembersWithPermission(IConfSession iConfSession, final String permissionName) {
        if (iConfSession == null) {
            return null;
        }
        return iConfSession.getEventDispatcher().filterActiveMembers(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                return matches(confMember);
            }

            private boolean matches(ConfMember confMember) {
                if (confMember.isSelf() || confMember.isHost(true)) {
                    return false;
                }
                PermissionInfo permissionInfo = confMember.getPermissionInfo(permissionName);
                return permissionInfo == null || !permissionInfo.isGranted() ? false : true;
            }
        });
    }

    /**
     * Applies the same test as getMembersWithPermission but returns only the first match from the
     * dispatcher, or null for a null session.
     */
    public static ConfMember getFirstMemberWithPermission(IConfSession iConfSession, final String permissionName) {
        if (iConfSession == null) {
            return null;
        }
        return iConfSession.getEventDispatcher().findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember confMember) {
                return matches(confMember);
            }

            private boolean matches(ConfMember confMember) {
                if (confMember.isSelf() || confMember.isHost(true)) {
                    return false;
                }
                PermissionInfo permissionInfo = confMember.getPermissionInfo(permissionName);
                return permissionInfo == null || !permissionInfo.isGranted() ? false : true;
            }
        });
    }
}
