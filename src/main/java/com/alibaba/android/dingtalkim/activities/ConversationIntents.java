/*
 * What the IM pages that conversation links open share: the conversation that a page's intent
 * names (the "conversation" extra, or else the conversation with the "conversation_id" extra that
 * the conversation service holds in memory), opening the chat page of a conversation, and the
 * result of a conversation call turned into a plain listener on the main thread.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public final class ConversationIntents {

    /** Conversation.type() of a group chat. */
    public static final int TYPE_GROUP = 2;

    private ConversationIntents() {
    }

    public static Conversation get(Intent intent) {
        if (intent == null) {
            return null;
        }
        Object extra = intent.getSerializableExtra("conversation");
        if (extra instanceof Conversation) {
            return (Conversation) extra;
        }
        String cid = intent.getStringExtra("conversation_id");
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        return cid == null || service == null ? null : service.getConversationFromMemory(cid);
    }

    public static void openChat(Context context, Conversation conversation) {
        Intent intent = new Intent(context, ModularChatMsgActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("conversation_id", conversation.conversationId());
        context.startActivity(intent);
    }

    /** The outcome of a call: the result, or the error's code and reason. */
    public interface Result<T> {
        void onSuccess(T result);

        void onFailure(String code, String reason);
    }

    /** A callback that hands the outcome to the result on the main thread. */
    public static <T> Callback<T> onMainThread(final Result<T> result) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Callback<T>() {
            @Override
            public void onSuccess(final T data) {
                handler.post(() -> result.onSuccess(data));
            }

            @Override
            public void onException(final String code, final String reason) {
                handler.post(() -> result.onFailure(code, reason));
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }
}
