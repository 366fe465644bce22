/*
 * Process-wide cache of chat state: a per-peer burn permission flag and a record of which group
 * conversations have had member nicknames loaded. The singleton subscribes to AppStateEvent when
 * created and clears every burn flag on events of type 3. initBurnPermissionCache fills the burn
 * cache asynchronously from UserLookupService, and isBurnEnabled reads it with a remote config
 * switch as fallback. initMembersMemoryCache fetches group members once per conversation, stores
 * their group nicks, then refreshes the open chat list.
 */
package taurus;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCacheManager {
    private static volatile ChatCacheManager instance;
    /**
     * Holds at most 30 peers, with "true" or "false" stored as strings. Adding a 31st entry drops
     * the least recently used one.
     */
    private final LruCache<String, String> burnPermissionCache = new LruCache(30);

    /**
     * synchronized stops two threads from each creating an instance, which would also subscribe to
     * app state events twice.
     */
    public static synchronized ChatCacheManager getInstance() {
        if (instance == null) {
            instance = new ChatCacheManager();
        }
        return instance;
    }

    private ChatCacheManager() {
        ServiceLocator2.subscribe(AppStateEvent.class, (event) -> {
            onBurnStatusChanged(event);
        });
    }

    private void onBurnStatusChanged(AppStateEvent event) {
        if (event.getType() == 3) {
            burnPermissionCache.evictAll();
        }
    }

    private void putBurnPermission(String cid, String isEnable) {
        burnPermissionCache.put(cid, isEnable);
    }

    public void initBurnPermissionCache(Conversation conversation) {
        // Only type 1 conversations are handled. The key is the other user's uid derived from the
        // conversation id, so the flag belongs to the peer rather than the conversation.
        if (conversation != null && conversation.type() == 1) {
            if (ChatSettings.INSTANCE.isBurnChatEnabled()) {
                final String cid = String.valueOf(ConversationUtils.getOtherUid(conversation.conversationId()));
                // Once a flag is cached, it is not queried again until evictAll or LRU eviction
                // removes it.
                if (burnPermissionCache.get(cid) != null) {
                    return;
                }

                UserLookupService service = ServiceLocator2.getService(UserLookupService.class);
                if (service != null) {
                    List<String> list = new ArrayList<>();
                    list.add("SECRET_CHAT");
                    service.checkUsersInList(cid, list, new ResultCallback<List<Boolean>>() {
                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // On error nothing is cached, so the next call queries again.
                            TaurusLog2.logError("ModularChatTag", "initBurnPermissionCache errorCode:" + errorInfo.code + ",Msg:" + errorInfo.getMessage());
                        }

                        @Override
                        public void onSuccess(List<Boolean> list) {
                            // The local setting is used only when the list is empty. For example,
                            // a result of [false] stores "false" even when isBurnSupported is
                            // true.
                            boolean isBurnSupported = ChatSettings.INSTANCE.isBurnSupported();
                            if(list != null && list.size() > 0){
                                isBurnSupported = list.get(0);
                            }
                            putBurnPermission(cid, String.valueOf(isBurnSupported));
                        }
                    });
                }
            }
        }
    }

    /**
     * A cached "true" counts only while burn chat is enabled. Otherwise, or when the entry is
     * missing or "false", the answer comes from the config switch. For example, cached "false"
     * with secret_chat_menu_show "true" returns true.
     */
    public boolean isBurnEnabled(String cid) {
        if (ChatSettings.INSTANCE.isBurnChatEnabled()) {
            String isEnable = burnPermissionCache.get(cid);
            if ("true".equals(isEnable)) {
                return true;
            }
        }
        return isSecretChatMenuShown();
    }

    private boolean isSecretChatMenuShown() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // Only the exact string "true" turns it on; a missing key reads as "false".
            return "true".equals(configService.getStringForKey("app_config", "secret_chat_menu_show",
                    "false"));
        } else {
            return false;
        }
    }

    /**
     * Static and only ever given true entries, so a conversation marked here is never fetched
     * again by this class.
     */
    private static final Map<String, Boolean> groupMembersLoaded = new HashMap<>();

    /**
     * Only type 2 conversations are handled. The loaded mark is set only after the nick update
     * succeeds, so a failed fetch or update leaves it unset and the next call retries. Calls made
     * before the first one completes each start their own fetch.
     */
    public void initMembersMemoryCache(final ModularChatMsgActivity activity, final Conversation conversation) {
        if (conversation != null && conversation.type() == 2) {
            final String cid = conversation.conversationId();
            if (groupMembersLoaded.get(cid) == null) {
                // Held weakly so the pending callbacks do not keep the activity alive; it is
                // checked for liveness before its adapter is refreshed.
                final WeakReference<ModularChatMsgActivity> activityRef = new WeakReference<>(activity);
                conversation.getMembers(new Callback<List<Member>>() {
                    @Override
                    public void onException(String errorCode, String reason) {
                        TaurusLog2.logError("GroupChatCache", "getMembers errorCode:" + errorCode + ",Msg:" + reason);
                    }

                    @Override
                    public void onProgress(List<Member> list, int i) {

                    }

                    @Override
                    public void onSuccess(List<Member> list) {
                        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
                        if (service != null) {
                            service.updateLocalGroupNicks(toGroupNickObjects(list), new Callback<Integer>() {
                                @Override
                                public void onException(String errorCode, String reason) {
                                    TaurusLog2.logError("ModularChatTag", "initMembersMemoryCache errorCode:" + errorCode + ",Msg:" + reason);
                                }

                                @Override
                                public void onProgress(Integer integer, int i) {

                                }

                                @Override
                                public void onSuccess(Integer integer) {
                                    groupMembersLoaded.put(conversation.conversationId(), true);
                                    ModularChatMsgActivity targetActivity = activityRef.get();
                                    if (ActivityUtils.isAlive(targetActivity)) {
                                        TaurusLog2.logDebug("ModularChatTag", "initMembersMemoryCache success");
                                        targetActivity.getChatAdapter().notifyDataSetChanged();
                                    }
                                }
                            }, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Expects a non-null list; members without a group nick are left out, so the result may be
     * shorter than the input.
     */
    private List<GroupNickObject> toGroupNickObjects(List<Member> list) {
        List<GroupNickObject> groupNickObjectList = new ArrayList<>();
        if (list.size() > 0) {
            for (Member member : list) {
                GroupNickObject groupNickObject = member.groupNick();
                if (groupNickObject != null) {
                    groupNickObjectList.add(groupNickObject);
                }
            }
        }
        return groupNickObjectList;
    }

}
