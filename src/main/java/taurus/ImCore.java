/*
 * Core IM service contract. ImActivator builds an IMConfig and passes it to init, login signs the
 * user in after an app login (EndLoginPostProcessor), and ImUiServiceImpl calls
 * getConversationByUsers. Read, item and message listeners come in add and
 * remove pairs that callers must balance. The two listConversations overloads differ only in the
 * callback type they take.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.base.model.IMConfig;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface ImCore {

    void init(IMConfig config);

    IMConfig getConfig();

    boolean isValidId(String id);

    void connect();

    /** Signs the account in to the IM engine; the listener hears the start and the result code. */
    void login(ImAccount account, ListenerPair listener);

    boolean isConnected();

    boolean isLoggedIn();

    void logout();

    void addReadListener(ReadListener readListener);

    void removeReadListener(ReadListener readListener);


    <T> void registerListener(Class<T> clazz, ItemListener<T> listener);

    <T> void unregisterListener(Class<T> clazz, ItemListener<T> listener);

    void listConversations(ResultCallbackAdapter<List<Conversation>> callback);

    void removeListConversations(ResultCallbackAdapter<List<Conversation>> callback);

    void listConversations(ResultCallback<List<Conversation>> callback);

    void deleteConversations(List<String> imcs);

    void addConversations(List<String> ids, ResultCallback<Boolean> callback);

    void removeConversations(List<String> ids, ResultCallback<Boolean> callback);


    void addMessageListener(MessageListener3 messageListener);

    void removeMessageListener(MessageListener3 messageListener);

    void getUnreadCount(ResultCallbackAdapter<Integer> callback);


    void addListener(ImEventType type, ListenerPair listener);

    /** Adds a login-state listener (phase 2.3): sign-in changes, account switch, logout. */
    void addListener(MessageListener3 listener);


    /**
     * Results arrive only through the callback; ImUiServiceImpl opens a chat from the Conversation
     * it receives.
     */
    void getConversationByUsers(Activity activity, List<String> userIdList, ResultCallback<Conversation> callback);

    /**
     * These deprecated openers take the same arguments as the matching ImUiService methods.
     */
    @Deprecated
    void openChatBySession(Activity activity, String sessionId, ResultCallback<Boolean> callback);

    @Deprecated
    void openChatByUsers(Activity activity, List<String> userIdList, ResultCallback<Boolean> callback);

    @Deprecated
    void openMainPage(Activity activity);

}
