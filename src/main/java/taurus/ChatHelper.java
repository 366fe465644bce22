/*
 * Static helpers for the in-meeting chat. They build a fixed set of quick-reaction emotions from
 * the default emotion pack and send them as text into a conversation. They also turn group-wide
 * mute on or off, fetch the meeting chat model over RPC, open the conversation page, read unread
 * counts, broadcast an exit and pick an atmosphere from recent messages. Conversation work goes
 * through fetchConversation, which resolves an id asynchronously and turns empty ids and null
 * results into onException, so each onSuccess only ever sees a non-null Conversation. The
 * quick-emotion list is cached in a static field and shared by every caller.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.chat.atmosphere.Atmosphere;
import com.alibaba.android.teleconf.chat.rpc.MoziGetInMeetingChatModel;
import com.alibaba.android.teleconf.chat.rpc.MoziGetInMeetingChatResultModel;
import com.alibaba.android.teleconf.chat.rpc.MoziInMeetingChatAppService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatHelper {

    private static final String TAG = "ChatHelper";

    /**
     * The order of these tags sets the order of the quick emotions, and each tag is matched
     * against an emotion's text, not its id.
     */
    private static final List<String> presetEmotionTags = Arrays.asList("[鼓掌]", "[赞]", "[OK]", "[大笑]", "[送花花]", "[兔飞猛进]", "[爱心]", "[加油]", "[加一]");
    /**
     * Stays null until a default pack is found, and after that it is never rebuilt. The field is
     * static and not synchronized.
     */
    private static List<EmotionGridView.EmotionGridItemModel> cachedQuickEmotions;

    /**
     * Walks presetEmotionTags in order and, for each tag, takes the first emotion in the default
     * pack whose text equals the tag and whose subType is not 1. Tags with no match are skipped,
     * so the list can hold fewer than nine entries. Returns null while no default pack meta info
     * exists, and in that case the next call tries again.
     */
    public static List<EmotionGridView.EmotionGridItemModel> getQuickEmotions() {
        if (cachedQuickEmotions != null) {
            return cachedQuickEmotions;
        }
        EmotionPackMetaInfo packMetaInfo = EmotionPackManager.getInstance().getDefaultPackMetaInfo();
        if (packMetaInfo != null) {
            // The cache is assigned before emotionModels is checked, so a pack whose emotionModels
            // is null leaves an empty list cached for good.
            cachedQuickEmotions = new ArrayList<>(presetEmotionTags.size());
            List<EmotionGridView.EmotionGridItemModel> allEmotions = packMetaInfo.emotionModels;
            if (allEmotions != null) {
                for (String tag : presetEmotionTags) {
                    for (EmotionGridView.EmotionGridItemModel emotion : allEmotions) {
                        // The break keeps at most one emotion per tag, even if the pack holds
                        // several emotions with the same text.
                        if (emotion.subType != 1 && TextUtils.equals(tag, getEmotionText(emotion))) {
                            cachedQuickEmotions.add(emotion);
                            break;
                        }
                    }
                }
            }
        }
        return cachedQuickEmotions;
    }

    /**
     * Handles both static EmotionParser.EmotionIdentifier and DynamicEmotionIdentifier extensions.
     * It returns null for a null model or any other extension type, and callers treat null as
     * "nothing to send".
     */
    public static String getEmotionText(EmotionGridView.EmotionGridItemModel model) {
        if (model == null) {
            return null;
        }
        if (model.extension instanceof EmotionParser.EmotionIdentifier) {
            final EmotionParser.EmotionIdentifier emotionIdentifier = (EmotionParser.EmotionIdentifier) model.extension;
            return emotionIdentifier.getText();
        } else if (model.extension instanceof DynamicEmotionIdentifier) {
            final DynamicEmotionIdentifier emotionIdentifier = (DynamicEmotionIdentifier) model.extension;
            return emotionIdentifier.getText();
        }
        return null;
    }

    /**
     * Only delegates to IMUtils.initDynamicEmotion2. It does not reset cachedQuickEmotions.
     */
    public static void release() {
        IMUtils.initDynamicEmotion2();
    }

    /**
     * A model without recognizable text yields null, which sendEmotionMessage drops silently.
     */
    public static void sendReaction(String conversationId, EmotionGridView.EmotionGridItemModel model) {
        String text = getEmotionText(model);
        sendEmotionMessage(conversationId, text);
    }

    /**
     * Null or empty text returns before any lookup. Lookup failures are ignored, so the caller
     * never learns whether the message was sent.
     */
    public static void sendEmotionMessage(String conversationId, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        fetchConversation(new Callback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                IMUtils.sendText2(conversation, text, null);
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, conversationId);
    }

    /**
     * Always ends through callback.onSuccess3. It passes the result only when code is 200 and
     * conversationId is non-empty, and passes null when the service is missing, the server
     * returned another code, or the RPC failed. Callers must treat null as failure.
     */
    public static void fetchInMeetingChat(IConfSession session, final Callback3<MoziGetInMeetingChatResultModel> callback) {
        final MoziInMeetingChatAppService service = ServiceFactory.get(MoziInMeetingChatAppService.class);
        if (service == null) {
            DDLog.warn(TAG, "getInMeetingChat: service null");
            // Here the callback runs synchronously, before this method returns.
            callback.onSuccess3(null);
            return;
        }
        final MoziGetInMeetingChatModel request = new MoziGetInMeetingChatModel();
        request.conferenceId = session.getLocalUserId();
        request.scheme = "dingtalk://dingtalkclient/page/link?url=https://www.dingtalk.com";

        service.getInMeetingChat(request, new RpcCallback<MoziGetInMeetingChatResultModel>() {
            @Override
            public void onResult(MoziGetInMeetingChatResultModel result) {
                if (result != null && result.code == 200 && !TextUtils.isEmpty(result.conversationId)) {
                    callback.onSuccess3(result);
                } else {
                    // Sends rejected results down the same path as transport failures so they get
                    // logged. For example, code 403 with a cause logs "403" and that cause and
                    // then delivers null. A null result logs null for both.
                    onFailure(result != null ? String.valueOf(result.code) : null, result != null ? result.cause : null, null);
                }
            }

            @Override
            public void onFailure(String s, String s1, Throwable throwable) {
                DDLog.error(TAG, "getInMeetingChat onException: code = ", s, "; reason = ", s1);
                callback.onSuccess3(null);
            }
        });
    }

    /**
     * @param isBan true：开启全员禁言我的发言；false：关闭全员禁言我的发言
     * */
    public static void setBanWordsEnabled(String conversationId, final boolean isBan) {
        // Once the conversation resolves, this builds a text message holding group_ban_open or
        // group_ban_close, marks it as system-created, and passes it with the flag to
        // updateBanWords. Failures to resolve the conversation are ignored.
        fetchConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(final Conversation conversation) {
                String sysMsg = isBan ? "group_ban_open" : "group_ban_close";
                Message message = IMEngine.getIMService(MessageBuilder.class)
                        .buildTextMessage(sysMsg);
                // Must run before the message is handed to updateBanWords, so the notice goes out
                // with a system creator rather than as a user's text.
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, Message.CreatorType.SYSTEM);
                conversation.updateBanWords(isBan, message, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        DDLog.info(TAG, "updateBanWordStatus-onSuccess: isBan=", isBan);
                        // The cached conversation is refreshed only after the server confirms. On
                        // exception the cache keeps the old mute state.
                        ConversationCache.update(conversation);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        DDLog.error(TAG, "updateBanWordStatus-onException: isBan=", isBan, "; s=", code, "; s1=", reason);
                    }

                    @Override
                    public void onProgress(Void aVoid, int progress) {
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, conversationId);
    }

    /**
     * The bundle hides the title bar's right button and supplies a custom page name, tracking key
     * and localized title. The rewriter then adjusts the launch flags.
     */
    public static void openChatPage(Activity activity, String conversationId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_key_hide_title_bar_right_button", true);
        bundle.putString("custom_page_name", "Meetings_Room_Coversation");
        bundle.putString("custom_page_spm", "a21hs.b73997344");
        bundle.putString("custom_conversation_title", StringResolver.getString(AppResources9.string.dt_conf_chat_page_title));
        bundle.putString("ignoreSchemeUrl", "true");
        IMUtils.navToConversationPageWithBundleAndRewriter(activity, conversationId, bundle, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The AND keeps FLAG_ACTIVITY_CLEAR_TOP only if it was already set, and clears
                // every other flag the navigator had put on the intent.
                intent.setFlags(intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With SINGLE_TOP, Android reuses the conversation activity when it is already on
                // top of its task instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
        });
    }

    /**
     * The single entry point for resolving a conversation id. A null conversation or a service
     * error arrives as onException, and onProgress is never forwarded.
     */
    private static void fetchConversation(final Callback<Conversation> callback, String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            // Code "0" marks both local failures, and here the callback runs synchronously.
            callback.onException("0", "conversationId empty");
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    callback.onSuccess(conversation);
                } else {
                    DDLog.debug(TAG, "getConversation-onSuccess: conversation null");
                    callback.onException("0", "conversation null");
                }
            }

            @Override
            public void onException(String code, String reason) {
                DDLog.error(TAG, "getConversation-onException: code=", code, "; reason=", reason);
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, conversationId);
    }

    /**
     * On success it delivers conversation.unreadMessageCount(). Every lookup failure, including an
     * empty id, goes to onFailure wrapped by CallResult.ofCode.
     */
    public static void fetchUnreadCount(String conversationId, final Callback3<Integer> callback) {
        fetchConversation(new Callback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                int unreadCount = conversation.unreadMessageCount();
                callback.onSuccess3(unreadCount);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onFailure(CallResult.ofCode(code, reason));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, conversationId);
    }

    /**
     * Sends an in-process LocalBroadcastManager broadcast with action exit_chat_activity, the
     * conversation id and a localized "already terminated" tip. An empty id sends nothing.
     */
    public static void broadcastExitChat(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        Intent intent = new Intent("exit_chat_activity");
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("exit_activity_tips", StringResolver.getString(AppResources9.string.conf_txt_already_terminated));
        LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent);
    }

    /**
     * Scans from the last element to the first and returns on the first match, so a later message
     * wins over earlier ones. Messages that match nothing do not stop the search, and an empty
     * list gives null.
     */
    public static Atmosphere findAtmosphere(List<? extends Message> messageList) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            Message message = messageList.get(i);
            if (message == null) {
                continue;
            }
            String displayText = DanmakuContentUtils.getDisplayText(message);

            if (TextUtils.isEmpty(displayText)) {
                continue;
            }
            Atmosphere[] atmospheresArr = Atmosphere.values();
            // Atmospheres are tried in declaration order. If one message hits two keywords, the
            // one declared earlier in Atmosphere is returned.
            for (Atmosphere atmosphere : atmospheresArr) {
                if (atmosphere.hitKeyWord(displayText)) {
                    return atmosphere;
                }
            }
        }
        return null;
    }
}
