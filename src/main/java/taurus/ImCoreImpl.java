/*
 * The IM engine front (ImCore) that IM start phase 0 registers. It keeps the IMConfig that
 * ImActivator hands in and launches the IM SDK (IMEngine) with its application; conversations come
 * from the SDK's ConversationService, sync models reach their listeners through the app's
 * SyncManager, and the chat openers hand on to ImUiService. Signing in and connecting go to the IM
 * server over the long link, which this build does not reach: they are reported as failed, and
 * the engine stays offline (see ConnectionManager).
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.IMConfig;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImCoreImpl implements ImCore {

    private static final String TAG = "ImCoreImpl";
    static final String CODE_NO_SERVER = "-1";
    static final String REASON_NO_SERVER = "IM server not reachable";

    /** Set by ImPhase0Activator from the launch context: true on the first start after install. */
    public static boolean isFirstLaunch;

    private volatile IMConfig config;

    private final List<ReadListener> readListeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener3> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<ImEventType, List<ListenerPair>> eventListeners = new EnumMap<>(ImEventType.class);
    /** listConversations requests still waiting for their result; removeListConversations drops one. */
    private final Set<Object> pendingLists = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void init(IMConfig config) {
        this.config = config;
        IMEngine.launch(config == null ? null : config.getApplication());
    }

    @Override
    public IMConfig getConfig() {
        return config;
    }

    /** IM user ids are the users' numeric open ids. */
    @Override
    public boolean isValidId(String id) {
        return toOpenId(id) != null;
    }

    @Override
    public void connect() {
        if (!IMEngine.isInitialized() && config != null) {
            IMEngine.launch(config.getApplication());
        }
        TaurusLog2.logDebug(TAG, "connect: " + REASON_NO_SERVER);
    }

    /** The IM server signs the account in over the long link; it is not reachable here. */
    @Override
    public void login(ImAccount account, ListenerPair listener) {
        if (listener != null) {
            listener.onStart();
            listener.onResult(CODE_NO_SERVER, REASON_NO_SERVER);
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /** No sign-in succeeds without the IM server (see login). */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /** Tells the message listeners that the IM data of the account is cleared. */
    @Override
    public void logout() {
        for (MessageListener3 listener : messageListeners) {
            listener.onClear();
        }
    }

    @Override
    public void addReadListener(ReadListener readListener) {
        if (readListener != null && !readListeners.contains(readListener)) {
            readListeners.add(readListener);
        }
    }

    @Override
    public void removeReadListener(ReadListener readListener) {
        readListeners.remove(readListener);
    }

    @Override
    public <T> void registerListener(Class<T> clazz, ItemListener<T> listener) {
        SyncManager.getInstance().registerListener(clazz, listener);
    }

    @Override
    public <T> void unregisterListener(Class<T> clazz, ItemListener<T> listener) {
        SyncManager.getInstance().unregisterListener(clazz, listener);
    }

    @Override
    public void listConversations(ResultCallbackAdapter<List<Conversation>> callback) {
        listConversations((ResultCallback<List<Conversation>>) callback);
    }

    @Override
    public void removeListConversations(ResultCallbackAdapter<List<Conversation>> callback) {
        pendingLists.remove(callback);
    }

    @Override
    public void listConversations(final ResultCallback<List<Conversation>> callback) {
        if (callback == null) {
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        pendingLists.add(callback);
        service.listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                if (pendingLists.remove(callback)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (pendingLists.remove(callback)) {
                    callback.onError(new ErrorInfo(code, reason));
                }
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        });
    }

    /** Deleting conversations is a request to the IM server. */
    @Override
    public void deleteConversations(List<String> imcs) {
        TaurusLog2.logDebug(TAG, "deleteConversations " + imcs + ": " + REASON_NO_SERVER);
    }

    @Override
    public void addConversations(List<String> ids, ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onError(new ErrorInfo(CODE_NO_SERVER, REASON_NO_SERVER));
        }
    }

    @Override
    public void removeConversations(List<String> ids, ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onError(new ErrorInfo(CODE_NO_SERVER, REASON_NO_SERVER));
        }
    }

    @Override
    public void addMessageListener(MessageListener3 messageListener) {
        if (messageListener != null && !messageListeners.contains(messageListener)) {
            messageListeners.add(messageListener);
        }
    }

    @Override
    public void removeMessageListener(MessageListener3 messageListener) {
        messageListeners.remove(messageListener);
    }

    /** The sum of the unread messages of the conversations. */
    @Override
    public void getUnreadCount(final ResultCallbackAdapter<Integer> callback) {
        listConversations(new ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                int count = 0;
                if (result != null) {
                    for (Conversation conversation : result) {
                        count += Math.max(0, conversation.unreadMessageCount());
                    }
                }
                callback.onSuccess(count);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        });
    }

    @Override
    public void addListener(ImEventType type, ListenerPair listener) {
        if (type == null || listener == null) {
            return;
        }
        synchronized (eventListeners) {
            List<ListenerPair> list = eventListeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                eventListeners.put(type, list);
            }
            list.add(listener);
        }
    }

    /** The login-state listeners are the message listeners: both hear sign-in changes and logout. */
    @Override
    public void addListener(MessageListener3 listener) {
        addMessageListener(listener);
    }

    /** A single user gives a one-to-one chat (type 1), more users a group chat (type 2). */
    @Override
    public void getConversationByUsers(Activity activity, List<String> userIdList,
                                       final ResultCallback<Conversation> callback) {
        List<Long> openIds = new ArrayList<>();
        if (userIdList != null) {
            for (String id : userIdList) {
                Long openId = toOpenId(id);
                if (openId == null) {
                    callback.onError(new ErrorInfo("-1", "invalid user id: " + id));
                    return;
                }
                openIds.add(openId);
            }
        }
        if (openIds.isEmpty()) {
            callback.onError(new ErrorInfo("-1", "userIdList is empty!"));
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                callback.onSuccess(result);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onError(new ErrorInfo(code, reason));
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, "", "", null, openIds.size() == 1 ? 1 : 2, openIds.toArray(new Long[0]));
    }

    @Deprecated
    @Override
    public void openChatBySession(Activity activity, String sessionId, ResultCallback<Boolean> callback) {
        ServiceLocator2.getService(ImUiService.class).openChatBySession(activity, sessionId, callback);
    }

    @Deprecated
    @Override
    public void openChatByUsers(Activity activity, List<String> userIdList, ResultCallback<Boolean> callback) {
        ServiceLocator2.getService(ImUiService.class).openChatByUsers(activity, userIdList, callback);
    }

    /** Opens the home activity named in the IM config. */
    @Deprecated
    @Override
    public void openMainPage(Activity activity) {
        IMConfig current = config;
        if (activity == null || current == null || TextUtils.isEmpty(current.getHomeActivityClassName())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, current.getHomeActivityClassName());
        activity.startActivity(intent);
    }

    private static Long toOpenId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            long value = Long.parseLong(id.trim());
            return value > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
