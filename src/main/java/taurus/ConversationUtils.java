/*
 * Helpers that classify IM conversations and read ids out of conversation ids. A single chat's id
 * is the pair of the two users' uids, smaller first ("3:7", see ConversationKey); the file helper
 * is the single chat of a user with himself. Group conversations have type 2; tag 2 marks an
 * organisation group and tag 4 a secret (end-to-end encrypted) chat. Checks that take only an id
 * look the conversation up in the IM service's memory cache.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.context.IMModule;

import java.util.List;

public class ConversationUtils {
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_GROUP = 2;
    private static final long TAG_ORG = 2L;
    private static final long TAG_SECRET = 4L;

    private static ConversationFilter iconProvider;

    /** Decides which conversations a group list accepts and which name and icon each shows. */
    public interface ConversationFilter {
        boolean accept(Conversation conversation);

        String getGroupName(Conversation conversation);

        int getIconRes(Conversation conversation);

        int getDefaultIconRes(Conversation conversation);

        boolean isCheckable(Conversation conversation);
    }

    public static void setIconProvider(ConversationFilter provider) {
        iconProvider = provider;
    }

    // ---- ids ----

    /** The single-chat id of two users, smaller uid first; a user with himself gives "u:u". */
    public static String getCidFromUid(long uid, long otherUid) {
        String key = ConversationKey.conversationPairKey(uid, otherUid);
        return key != null ? key : uid + ":" + otherUid;
    }

    public static String buildCid(long uid, long currentUid) {
        return getCidFromUid(uid, currentUid);
    }

    /** The single chat of the given account with uid. */
    public static String getConversationId(AccountProvider account, long uid) {
        return getCidFromUid(AccountProvider.getUid(), uid);
    }

    private static long[] parsePair(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        String[] parts = cid.split(":");
        if (parts.length != 2) {
            return null;
        }
        long first = ConversationIdUtil.parseLong(parts[0]);
        long second = ConversationIdUtil.parseLong(parts[1]);
        if (first <= 0 || second <= 0) {
            return null;
        }
        return new long[]{first, second};
    }

    public static boolean isSingleChat(String cid) {
        return parsePair(cid) != null;
    }

    public static boolean isSingleChatId(String cid) {
        return isSingleChat(cid);
    }

    public static boolean isSingleChatCid(String cid) {
        return isSingleChat(cid);
    }

    public static boolean isSingleConversation(String cid) {
        return isSingleChat(cid);
    }

    public static boolean isNotGroupConversation(String cid) {
        return isSingleChat(cid);
    }

    /** A single chat shows the peer's avatar and name. */
    public static boolean shouldFillPeerDisplay(String cid) {
        return isSingleChat(cid);
    }

    /** The other user of a single chat (the current user for the file helper), 0 for a group. */
    public static long getPeerUid(String cid) {
        long[] pair = parsePair(cid);
        if (pair == null) {
            return 0L;
        }
        return pair[0] == AccountProvider.getUid() ? pair[1] : pair[0];
    }

    public static long getOtherUid(String cid) {
        return getPeerUid(cid);
    }

    public static long getSingleChatUserId(String cid) {
        return getPeerUid(cid);
    }

    public static long parseUserId(String cid) {
        return getPeerUid(cid);
    }

    /**
     * The numeric form of a conversation id: the digits after any "$" prefix and before any ":"
     * suffix, 0 when there are none.
     */
    public static long normalizeId(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return 0L;
        }
        String id = cid.substring(cid.lastIndexOf('$') + 1);
        int colon = id.indexOf(':');
        if (colon >= 0) {
            id = id.substring(0, colon);
        }
        return ConversationIdUtil.parseLong(id);
    }

    public static long parseCidToLong(String cid) {
        return normalizeId(cid);
    }

    public static long toStableId(String cid) {
        return normalizeId(cid);
    }

    // ---- conversations ----

    /** A conversation known only by its id: the IM service has not loaded its title or type yet. */
    public static boolean isIdOnly(Conversation conversation) {
        return conversation != null && conversation.type() == 0 && TextUtils.isEmpty(conversation.title());
    }

    public static boolean isGroupConversation(Conversation conversation) {
        return conversation != null && conversation.type() == TYPE_GROUP;
    }

    /** A conversation entered through another one (its entrance), which shares its parent's property. */
    public static boolean hasParentConversation(Conversation conversation) {
        return conversation != null && conversation.getEntranceId() != 0L;
    }

    public static boolean isOrgConversation(Conversation conversation) {
        return isGroupConversation(conversation) && conversation.tag() == TAG_ORG;
    }

    /** The organisation of an organisation group, from its "orgId" extension; 0 otherwise. */
    public static long getOrgId(Conversation conversation) {
        if (conversation == null) {
            return 0L;
        }
        return ConversationIdUtil.parseLong(conversation.extension("orgId"));
    }

    /** The corp id of an organisation group's organisation (OAInterface); null for other chats. */
    public static String getCorpId(Conversation conversation) {
        long orgId = getOrgId(conversation);
        return orgId > 0 ? OAInterface.getInterfaceImpl().getCorpIdByOid(orgId) : null;
    }

    public static boolean hasOrgId(Conversation conversation) {
        return getOrgId(conversation) > 0;
    }

    public static boolean isSecretChat(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_SECRET;
    }

    public static boolean isEncryptedConversation(Conversation conversation) {
        return isSecretChat(conversation);
    }

    /**
     * A conversation whose file messages travel as space files of type 6008 (6003 elsewhere): the
     * encrypted conversations, as CustomFileMessageBuilder picks the type of a file sent there.
     */
    public static boolean isSpaceConversation(Conversation conversation) {
        return isEncryptedConversation(conversation);
    }

    public static boolean isEncryptedConversationId(String cid) {
        return isEncryptedConversation(findConversation(cid));
    }

    public static boolean isInterconnectedConversation(Conversation conversation) {
        return InterconnectHelper.INSTANCE.isInterconnected(conversation);
    }

    public static boolean isExternalChat(Conversation conversation) {
        return conversation != null && IMInterface.getInterfaceImpl().isExternalGroup(conversation);
    }

    public static boolean isExternalConversation(Conversation conversation) {
        return isExternalChat(conversation);
    }

    /** The file helper: the single chat of the current user with himself. */
    public static boolean isFileHelper(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        long[] pair = parsePair(conversation.conversationId());
        return pair != null && pair[0] == pair[1];
    }

    /** The file helper and secret chats, where messages are not dinged or saved to the space. */
    public static boolean isSpecialChat(Conversation conversation) {
        return isFileHelper(conversation) || isSecretChat(conversation);
    }

    /**
     * A restricted conversation (a secret chat) keeps its contents to itself: group files, the
     * announcement, nicks and most message menus are not offered, and nothing is tracked.
     */
    public static boolean isRestricted(Conversation conversation) {
        return isSecretChat(conversation);
    }

    public static boolean isRestrictedChat(Conversation conversation) {
        return isRestricted(conversation);
    }

    public static boolean isRestrictedId(String cid) {
        return isEncryptedConversationId(cid);
    }

    /**
     * A conversation under active protection (a restricted, secret chat), whose media stay in the
     * chat instead of being saved to the phone.
     */
    public static boolean isActive(Conversation conversation) {
        return isRestricted(conversation);
    }

    /** A restricted conversation offers none of the add-menu apps (location, todo, meetings...). */
    public static boolean isAddMenuDisabled(Conversation conversation) {
        return isRestricted(conversation);
    }

    /** isAddMenuDisabled under the names the chat add-panel plugins ask by. */
    public static boolean isChatAddMenuHidden(Conversation conversation) {
        return isAddMenuDisabled(conversation);
    }

    public static boolean isHidden(Conversation conversation) {
        return isAddMenuDisabled(conversation);
    }

    /** A restricted conversation is not offered in the group lists that pick a conversation. */
    public static boolean isUnsupportedConversation(Conversation conversation) {
        return isRestricted(conversation);
    }

    /**
     * Whether the call restriction holds for the conversation, which hides the video call /
     * conference entry: the file helper and secret chats.
     */
    public static boolean isEnabledForConversation(Conversation conversation) {
        return isSpecialChat(conversation);
    }

    /** A single chat starts a video call; a group starts a video conference. */
    public static boolean isVideoConversation(String cid) {
        return isSingleChat(cid);
    }

    /**
     * The conversation's settings page: the single-chat page for single chats, the group page
     * otherwise (the URLs ConversationNavHook handles).
     */
    public static String getSettingUrl(Conversation conversation) {
        if (conversation != null && isSingleChat(conversation.conversationId())) {
            return "https://qr.dingtalk.com/conversation/singlechat_settings.html";
        }
        return "https://qr.dingtalk.com/conversation/settings.html";
    }

    /**
     * Whether the file helper uses the native settings page instead of its own web page; off until
     * the "im" configuration turns it on.
     */
    public static boolean isFileHelperSettingsNative() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey("im", "file_helper_settings_native", false);
    }

    /** A single chat has no owner or admins, so group permission rules do not apply to it. */
    public static boolean isExemptConversation(String cid) {
        return isSingleChat(cid);
    }

    /** A conversation the user has hidden from the list (status HIDE). */
    public static boolean isHiddenCid(String cid) {
        Conversation conversation = findConversation(cid);
        return conversation != null && conversation.status() == Conversation.ConversationStatus.HIDE;
    }

    /** A conversation whose notifications the user has turned off. */
    public static boolean isMuteConversation(Conversation conversation) {
        return conversation != null && !conversation.isNotificationEnabled();
    }

    /** Only the group owner may disband a group. */
    public static boolean canDisband(Conversation conversation, Member.RoleType role) {
        return isGroupConversation(conversation) && role == Member.RoleType.MASTER;
    }

    /**
     * Whether the user uid is a member of the conversation, as far as the IM service has its
     * members at hand; a service that answers later counts the user as no member.
     */
    public static boolean containsMember(Conversation conversation, final long uid) {
        if (conversation == null) {
            return false;
        }
        final boolean[] found = new boolean[1];
        conversation.getMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                if (members == null) {
                    return;
                }
                for (Member member : members) {
                    if (member != null && member.user() != null && member.user().openId() == uid) {
                        found[0] = true;
                        return;
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(List<Member> data, int progress) {
            }
        });
        return found[0];
    }

    /**
     * Whether members of an organisation group may add each other as friends; on unless the "im"
     * configuration turns it off.
     */
    public static boolean isOrgAddFriendAllowed() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service == null || service.getBooleanForKey("im", "org_add_friend_allowed", true);
    }

    /**
     * Picks the organisation a group action of an organisation group runs in: the group's own
     * organisation, or a failure when it names none. manageGroup is for a picker that also offers
     * managing the group; the group's own organisation needs no picking.
     */
    public static void chooseOrgId(Activity activity, Conversation conversation, DataCallback<Long> callback,
                                   boolean manageGroup) {
        if (hasOrgId(conversation)) {
            callback.onDataReceived(getOrgId(conversation));
        } else {
            callback.onException("-1", "no organization");
        }
    }

    private static Conversation findConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        ConversationService service = IMModule.getInstance().getService(ConversationService.class);
        return service == null ? null : service.getConversationFromMemory(cid);
    }
}
