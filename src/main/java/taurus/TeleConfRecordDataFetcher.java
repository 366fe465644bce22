/*
 * Loads a conversation and its messages for a RecordListener, and reports every result and failure
 * through that listener. loadRecords fetches the conversation by id and hands it to
 * onConversationLoaded without loading messages. When a conversation is already given, it goes
 * straight to loadMessages. loadMessages delivers one page through onMessagesLoaded.
 * loadPreviousMessages fetches the page before a given head message and passes it unchanged to
 * onPreviousMessagesLoaded. Callbacks are wrapped together with the activity, through Tracker2 or
 * the EVENTBUTLER artifact.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class TeleConfRecordDataFetcher {

    private static final String TAG = "TeleConfRecordDataFetcher";

    /**
     * Never null-checked. Every callback path calls it, so it must be non-null.
     */
    private final RecordListener listener;

    public TeleConfRecordDataFetcher(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty conversationId is replaced with the value from
     * TeleConfManager.getVersionRange() before the lookup.
     */
    public void loadRecords(Activity activity, Conversation conversation, String conversationId, int pageSize) {
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = TeleConfManager.getVersionRange();
        }
        if (conversation == null) {
            // The callback is wrapped by Tracker2 together with the activity before it reaches
            // ConversationService.
            IMEngine.getIMService(ConversationService.class).getConversation(Tracker2.wrap(new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    Logger3.log("tele_conf", TAG, "loadRecords onSuccess");
                    listener.onConversationLoaded(conversation);
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", TAG, "loadRecords onException: " + code + ", " + reason);
                    listener.onConversationLoadFailed(code, reason);
                }
            }, Callback.class, activity), conversationId);
        } else {
            loadMessages(activity, conversation, pageSize);
        }
    }

    /**
     * A null conversation returns at once, and the listener gets no callback at all.
     */
    public void loadMessages(Activity activity, Conversation conversation, int pageSize) {
        if (conversation == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "loadMessage resetUnreadCount: " + conversation.conversationId());

        // Starts with no head message and a fresh empty list. The listener therefore receives only
        // this page.
        fetchMessages(activity, conversation, null, new ArrayList<Message>(), pageSize);
    }

    /**
     * Each page is inserted at index 0 of the accumulator, ahead of what it already holds.
     * onMessagesLoaded fires even when the page is null or empty, and then gets the unchanged
     * list, which may be empty.
     */
    private void fetchMessages(Activity activity, Conversation conversation, Message head, final List<Message> messages, int pageSize) {
        conversation.listPreviousMessages(head, true, pageSize, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                if (data != null && data.size() > 0 && messages != null) {
                    messages.addAll(0, data);
                }
                Logger3.log("tele_conf", TAG, "loadMessage listPreviousMessages:" + (data == null ? "null" : String.valueOf(data.size())));
                listener.onMessagesLoaded(messages);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, "loadMessage listPreviousMessages onException:"
                        + code + " reason:" + reason);
                listener.onMessagesLoadFailed(code, reason);
            }
        }, Callback.class, activity));
    }

    /**
     * Unlike loadMessages, this passes the page through as received, which may be null. It is not
     * added to any accumulated list. A null conversation returns without notifying the listener.
     */
    public void loadPreviousMessages(Conversation conversation,Message head, int pageSize, Activity activity) {
        if (conversation == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "loadPreviousMessages: " + conversation.conversationId() + " msg:" + (head == null ? "null" : String.valueOf(head.messageId())));

        // This uses the same EVENTBUTLER callback wrapping as fetchMessages, with the head message
        // as the anchor.
        conversation.listPreviousMessages(head, true, pageSize, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                Logger3.log("tele_conf", TAG, "loadPreviousMessages onSuccess:" + (data == null ? "null" : String.valueOf(data.size())));
                listener.onPreviousMessagesLoaded(data);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, "loadPreviousMessages onException:"
                        + code + " reason:" + reason);
                listener.onPreviousMessagesLoadFailed(code, reason);
            }
        }, Callback.class, activity));
    }

    /**
     * Each load path has a success method and a failure method here. Failures pass along the code
     * and reason from the IM callback.
     */
    public interface RecordListener {
        void onRecordsFinished();

        void onConversationLoaded(Conversation conversation);

        void onConversationLoadFailed(String code, String reason);

        void onMessagesLoaded(List<Message> data);

        void onPreviousMessagesLoaded(List<Message> data);

        void onMessagesLoadFailed(String code, String reason);

        void onPreviousMessagesLoadFailed(String code, String reason);
    }
}
