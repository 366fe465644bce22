/*
 * Runs automatic translation of chat messages one at a time through a shared instance. enqueue
 * decides whether a message needs work, pushes it onto the front of pendingMessages, and starts
 * processNext if nothing is active. Each finished translation, success or failure, posts
 * processNext to the main handler, which takes the next message, unless reset has run since that
 * translation started. Because both insertion and removal use the front, the newest message runs
 * first: with A active and B then C enqueued, C runs before B.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.LruCache;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayDeque;

public class AITranslateTaskManager {
    private static final String TAG = "AITranslateTaskManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AITranslateTaskManager instance;

    private final ArrayDeque<Message> pendingMessages = new ArrayDeque<Message>();
    /**
     * Non-null while a request is outstanding; enqueue checks it so that it does not start a
     * second request.
     */
    private Message activeMessage;
    /**
     * Holds the last conversation passed to enqueue; processNext prefers it over the message's own
     * conversation.
     */
    private Conversation conversation;
    /**
     * Incremented by reset so that callbacks of requests started before it are ignored.
     */
    private int generation;

    private final int maxCacheSize = 100;
    private final LruCache<Long, String> translationCache;

    public AITranslateTaskManager() {
        this.translationCache = new LruCache<Long, String>(100);
    }

    public static AITranslateTaskManager getInstance() {
        if (instance == null) {
            synchronized (AITranslateTaskManager.class) {
                if (instance == null) {
                    instance = new AITranslateTaskManager();
                }
            }
        }
        return instance;
    }

    public void putTranslation(long messageId, String translation) {
        this.translationCache.put(messageId, translation);
    }

    public String getTranslation(long messageId) {
        return this.translationCache.get(messageId);
    }

    public void enqueue(Conversation conversation, Message message) {
        if (message == null) return;

        this.conversation = conversation;

        // Uses Message equality, so a message already waiting is not queued twice.
        boolean existed = this.pendingMessages.contains(message);
        boolean hasTranslating = message.localExtras() != null
                ? "loading".equals(message.localExtras().get("MsgTranslateResult"))
                : false;
        boolean hasDisplayedTranslation = !TextUtils.isEmpty(TranslateUtils.getTranslateText(message));
        boolean sameMode = TranslateUtils.isTranslateType(message, TranslateUtils.getCurrentUid());

        if (shouldEnqueue(existed, hasTranslating, hasDisplayedTranslation, sameMode)) {
            this.pendingMessages.offerFirst(message);
            Logger4.log("AITranslateTaskManager", String.format("offer: mCommonMsgs.size=[%d].", this.pendingMessages.size()));
        }

        // Starts processing only when idle; otherwise the new message waits for the running task's
        // callback.
        if (this.activeMessage == null) {
            processNext();
        }
    }

    private void processNext() {
        // pollFirst gives null on an empty queue, which leaves activeMessage null so that the next
        // enqueue restarts processing.
        this.activeMessage = this.pendingMessages.pollFirst();

        if (this.activeMessage != null) {
            Logger4.log("AITranslateTaskManager", StringUtils2.concat(new String[]{"mActiveMsg = ", String.valueOf(this.activeMessage.messageId()), "begin"}));

            final int taskGeneration = this.generation;
            Conversation conv = this.conversation;
            if (conv == null) {
                conv = activeMessage.conversation();
            }

            TranslateUtils.translateMessage(conv, this.activeMessage, new Callback<Void>() {
                @Override
                public void onSuccess(Void t) {
                    AITranslateTaskManager.this.onTaskFinishedFor(taskGeneration);
                }

                @Override
                public void onProgress(Void data, int progress) {

                }

                @Override
                public void onException(String code, String message) {
                    Logger4.log("AITranslateTaskManager", String.format("translateReceiveMsg.onException, ErrorCode=[%s], message=[%s]", new Object[]{code == null ? "" : code, message == null ? "" : message}));
                    AITranslateTaskManager.this.onTaskFinishedFor(taskGeneration);
                }
            });
        }
    }

    private void processNextOnMain() {
        this.processNext();
    }

    private void onTaskFinishedFor(final int taskGeneration) {
        // Posting means the next poll of pendingMessages happens on the main handler, not on the
        // callback's thread. A task started before the last reset does not poll at all.
        MainHandler2.get().post(() -> {
            if (taskGeneration == AITranslateTaskManager.this.generation) {
                AITranslateTaskManager.this.processNextOnMain();
            }
        });
    }

    private void clearAll() {
        this.pendingMessages.clear();
        this.translationCache.evictAll();
    }

    /**
     * Does not cancel a request already in flight; its callback is ignored once it completes.
     */
    public void reset() {
        this.generation++;
        this.clearAll();
        this.activeMessage = null;
        this.conversation = null;
    }

    /**
     * Example: a message showing a translation whose stored translate_type differs from the
     * selected language (sameMode false) returns true and is translated again. An untranslated
     * message whose result extra is "loading" returns false.
     */
    private boolean shouldEnqueue(boolean existed, boolean hasTranslating, boolean hasDisplayedTranslation, boolean sameMode) {
        if (existed) return false;

        if (hasDisplayedTranslation) {
            // current message has been translated, if translate mode changed, re-translate.
            return !sameMode;
        } else {
            // current message has not been translated, if its translation is loading, skip it.
            return !hasTranslating;
        }
    }

}
