/*
 * Implements IMService over the IM engine: it opens a conversation page, lets the user pick a
 * conversation, and fetches one by id. Picking spans screens, so chooseConversation stores the
 * callback under a random seed and passes the seed to the forward page in a bundle. A local
 * broadcast receiver later matches the seed in the FORWARD intent back to that callback. The seed
 * map and the lazily created receiver are shared by all calls on one instance.
 */
package com.alibaba.taurus.im.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.im.openservice.service.IMService;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import taurus.ConversationConverter;
import taurus.ConversationMenuData;
import taurus.ConversationNavParam;

@RegisterPlugin(cacheType = PluginCacheType.CACHE, value = "im_service_impl")
public class IMServiceImpl implements IMService {

    private final Random                            random = new Random();
    private BroadcastReceiver                       forwardReceiver;
    /**
     * Holds callbacks waiting for a FORWARD broadcast, keyed by seed; an entry leaves the map only
     * when a broadcast carrying its seed arrives.
     */
    private Map<Long, ApiCallback<?>>               pendingCallbacks;
    private final com.alibaba.android.dingtalkim.base.IMInterface imInterface;

    IMServiceImpl() {
        this.pendingCallbacks = new HashMap<>();
        this.imInterface = IMInterface.getInterfaceImpl();
    }

    private void registerForwardReceiver(Context context) {
        // The receiver is created and registered only on the first call; later calls find it
        // non-null and skip registration.
        if (forwardReceiver == null) {
            forwardReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent data) {
                    if ("com.workapp.conversation.FORWARD".equals(data.getAction())) {
                        // A missing seed extra reads as 0. Removing rather than getting the
                        // callback means each one fires at most once, and repeated broadcasts for
                        // the same seed are ignored.
                        long seed = data.getLongExtra("intent_key_menu_seed", 0L);
                        ApiCallback callback = pendingCallbacks.remove(seed);
                        if (callback != null) {
                            String conversationId = data.getStringExtra("conversation_id");
                            // Only the in-memory cache is consulted; a conversation that is not
                            // loaded there is reported as 404.
                            Conversation conversation = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(conversationId);
                            if (conversation == null) {
                                callback.onException("404", "Conversation not found");
                            } else {
                                callback.onSuccess(ConversationConverter.convert(conversation));
                            }
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter("com.workapp.conversation.FORWARD");
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(forwardReceiver, intentFilter);
        }
    }

    @Override
    public void navToConversationPage(final Context context, ConversationNavParam navParam) {
        if (context == null || navParam == null) {
            throw new NullPointerException("context or navParam is null");
        }

        if (TextUtils.isEmpty(navParam.conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }

        imInterface.navToConversationPage(context, navParam.conversationId, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The pre-filled text extra is added only when preText is non-empty.
                if (!TextUtils.isEmpty(navParam.preText)) {
                    intent.putExtra("intent_key_send_pre_text", navParam.preText);
                }
                return intent;
            }
        });
    }

    @Override
    public void chooseConversation(Context context, ApiCallback<ConversationMenuData> callback) {
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }
        // A null context returns without invoking the callback, whereas a null callback throws.
        if (context == null) {
            return;
        }
        // The receiver is registered before the forward page opens, so a FORWARD broadcast from
        // that page already has a listener.
        registerForwardReceiver(context);

        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_pick_conv_choose_mode", 1);
        // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646. The value is widened to long, so it
        // boxes to the same Long key that the receiver's getLongExtra lookup produces. If two
        // pending picks draw the same seed, put replaces the earlier callback.
        long seed = random.nextInt(Integer.MAX_VALUE);
        bundle.putLong("intent_key_menu_seed", seed);
        pendingCallbacks.put(seed, callback);
        imInterface.nav2MsgForwardPage(context, null, bundle, 0);
    }

    @Override
    public void getConversation(String conversationId, ApiCallback<ConversationMenuData> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("conversationId is empty");
        }
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }

        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

            @Override
            public void onProgress(Conversation conversation, int i) {
                // Progress updates are ignored; only the final success or exception reaches the
                // caller.
                onProgressUpdate(conversation, i);
            }

            public void onProgressUpdate(Conversation conversation, int i) {
                // no-op
            }

            @Override
            public void onSuccess(Conversation conversation) {
                deliverConversation(conversation);
            }

            private void deliverConversation(Conversation conversation) {
                // Success is converted to ConversationMenuData, while engine exception codes and
                // reasons are passed to the caller unchanged.
                callback.onSuccess(ConversationConverter.convert(conversation));
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

        }, conversationId);
    }
}
