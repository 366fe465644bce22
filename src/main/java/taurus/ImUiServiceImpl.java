/*
 * Turns a session id or a list of user ids into a conversation and then opens either the chat
 * screen or the conversation-list screen for it. It also passes group, web-page, robot and
 * emotion-text requests straight through to other interfaces. Every entry point checks its input
 * first and reports ErrorInfo("-1", ...) when the input is empty. Session lookups go through
 * fetchConversation and user-list lookups go through ImCore. On success, navigateToConversation or
 * navigateToConversationList runs before the caller's callback is told. Callbacks may be null
 * everywhere, in which case results are dropped. bindEmotionText shares one static span cache
 * across all instances.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImUiServiceImpl implements ImUiService {

    private static final String TAG = "IMUIServiceImpl";

    /**
     * Holds parsed emotion spans keyed by the message text itself. It is static, so every
     * instance shares it, and it keeps at most 50 entries, evicting the least recently used one
     * first.
     */
    private static final LruCache<String, Spannable> spanCache = new LruCache<String, Spannable>(50);

    @Override
    public void openChatByUsers(final Activity activity, List<String> userIdList, final ResultCallback<Boolean> callback) {
        // An empty list fails at once with code "-1" and never reaches ImCore.
        if (CollectionUtil2.isEmpty(userIdList)) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "userIdList is empty!"));
            }
            return;
        }

        // ImCore is looked up from the service locator on every call and is not cached in a field.
        ImCore imCore = ServiceLocator2.getService(ImCore.class);
        imCore.getConversationByUsers(activity, userIdList, new ResultCallback<Conversation>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(Conversation value) {
                // Navigation is requested before the caller's callback gets true, so by the time
                // success is reported the chat screen has already been asked for.
                navigateToConversation(activity, value);

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }


        });
    }

    /**
     * Hands the open_conversation route (cid URL-encoded, mid the anchor message) to the chat route
     * processors, as an intent from outside would be.
     */
    @Override
    public void openMessage(Context context, String conversationId, String messageId) {
        if (context == null || TextUtils.isEmpty(conversationId)) {
            return;
        }
        Uri uri = Uri.parse("dingtalk://dingtalkclient/action/im/open_conversation").buildUpon()
                .appendQueryParameter("cid", Uri.encode(conversationId))
                .appendQueryParameter("mid", messageId)
                .build();
        ChatPluginFactory.factory.handle(context, new Intent(Intent.ACTION_VIEW, uri), handled -> {
            if (!handled) {
                Logger4.log(TAG, "openMessage not handled: " + conversationId);
            }
        });
    }

    @Override
    public void openChatBySession(final Activity activity, final String sessionId, final ResultCallback<Boolean> callback) {
        // TextUtils.isEmpty is true for both null and "", so either value is rejected here before
        // any lookup starts.
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "sessionId is emtpy!"));
            }
            return;
        }
        fetchConversation(activity, sessionId, new ResultCallback<Conversation>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(Conversation value) {
                navigateToConversation(activity, value);

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });

    }

    /**
     * Does the same lookup as openChatByUsers but hands the Conversation itself to the caller. It
     * also opens the chat screen on success, so it is more than a plain lookup.
     */
    @Override
    public void getConversationByUsers(final Activity activity, List<String> userIdList, final ResultCallback<Conversation> callback) {
        if (CollectionUtil2.isEmpty(userIdList)) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "userIdList is empty!"));
            }
            return;
        }

        ImCore imCore = ServiceLocator2.getService(ImCore.class);
        imCore.getConversationByUsers(activity, userIdList, new ResultCallback<Conversation>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(Conversation value) {
                // Opens the chat screen exactly as openChatByUsers does.
                navigateToConversation(activity, value);

                if (callback != null) {
                    callback.onSuccess(value);
                }
            }


        });
    }

    /**
     * Mirrors openChatBySession but reports the Conversation instead of true. The chat screen is
     * still opened before the callback runs.
     */
    @Override
    public void getConversationBySession(final Activity activity, final String sessionId, final ResultCallback<Conversation> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "sessionId is emtpy!"));
            }
            return;
        }
        fetchConversation(activity, sessionId, new ResultCallback<Conversation>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(Conversation value) {
                navigateToConversation(activity, value);

                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });
    }

    /**
     * Takes the same session lookup path, but on success it opens the conversation-list page
     * instead of the chat.
     */
    @Override
    public void showConversationList(final Activity activity, final String sessionId, final ResultCallback<Conversation> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "sessionId is emtpy!"));
            }
            return;
        }
        fetchConversation(activity, sessionId, new ResultCallback<Conversation>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(Conversation value) {
                navigateToConversationList(activity, value);

                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });
    }


    /**
     * Asks ConversationService for the conversation with this session id, and every result arrives
     * through the listener built below. Success and failure are both traced with a conv_type of
     * "single" or "group", chosen by ConversationUtils.isSingleConversation. Only the failure path
     * shows a toast to the user.
     */
    private void fetchConversation(final Activity activity, final String sessionId, final ResultCallback<Conversation> callback) {
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        Callback<Conversation> listener = new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleSuccess(conversation);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                handleProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                Map<String, String> argsMap = new HashMap<>(1);
                // For example, a session id that isSingleConversation accepts is traced with
                // conv_type=single, and any other id is traced as group.
                String convType = ConversationUtils.isSingleConversation(sessionId) ? "single" : "group";
                argsMap.put("conv_type", convType);
                TraceLogger2.logEvent("IM", "get_conversation", code, reason, argsMap);
                // The server's reason is shown when present; otherwise the
                // create_conversation_error string is shown. The callback still receives the raw
                // reason, which may be empty.
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.show(activity, reason);
                } else {
                    ToastUtil.show(activity, activity.getString(StringResources2.StringIds.create_conversation_error));
                }
                if (callback != null) {
                    callback.onError(new ErrorInfo(code, reason));
                }
            }

            private void handleSuccess(final Conversation conversation) {
                Map<String, String> argsMap = new HashMap<>(1);
                // Success is traced with the same conv_type tag as failure, so both outcomes can
                // be counted per conversation type.
                String convType = ConversationUtils.isSingleConversation(sessionId) ? "single" : "group";
                argsMap.put("conv_type", convType);
                TraceLogger2.logTagged("IM", "get_conversation", argsMap);
                if (callback != null) {
                    callback.onSuccess(conversation);
                }
            }

            private void handleProgress(Conversation data, int progress) {

            }
        };
        // The request is only sent here, after the listener is fully built.
        conversationService.getConversation(listener, sessionId);
    }

    /**
     * A null context does nothing at all, not even a toast. A null conversation shows the
     * create_conversation_error toast instead of navigating.
     */
    private void navigateToConversation(final Context context, final Conversation conversation) {
        if (context == null) {
            return;
        }
        if (conversation != null) {


            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // The rewriter adds both the conversation id and the Conversation object as extras to
            // the intent the navigator builds for the chat page.
            navigator.from(context).to("https://qr.dingtalk.com/page/conversation", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                    intent.putExtra("conversation", conversation);
                    return intent;
                }
            });
            // The unread count is reset only when it is above zero. ConversationStateManager is
            // then told the conversation is open; both steps happen after navigation is requested.
            if (conversation.unreadMessageCount() > 0) {
                conversation.resetUnreadCount();
            }
            ConversationStateManager.getInstance().onConversationOpened(conversation.conversationId());
        } else {
            ToastUtil.show(context, context.getString(StringResources2.StringIds.create_conversation_error));
        }

    }

    /**
     * Works like navigateToConversation but passes only the id extra. It touches neither the
     * unread count nor ConversationStateManager, and a null conversation shows im_data_error
     * instead.
     */
    private void navigateToConversationList(final Context context, final Conversation conversation) {
        if (context == null) {
            return;
        }
        if (conversation != null) {


            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(context).to("dingtalk://dingtalkclient/page/entrance_convsation_list", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                    return intent;
                }
            });
        } else {
            ToastUtil.show(context, context.getString(StringResources2.StringIds.im_data_error));
        }

    }

    @Override
    public void openMineGroupList(Activity activity) {
        IMInterface.getInterfaceImpl().navToMineGroupConversationPage(activity);
    }

    @Override
    public void joinGroupApply(GroupInfo info, ResultCallback<Void> callback) {
        // Builds a route from the group's fields, converting each to a string: for example,
        // groupMembersCount 12 becomes "12" and needVerify true becomes "true". groupQrCodeToken
        // is always passed as null.
        Router.getInstance().build("/group/join_group_apply.html")
                .withString("groupId", info.groupId)
                .withString("groupAvatar", info.avatar)
                .withString("groupName", info.name)
                .withString("groupQrCodeToken", null)
                .withString("groupPersonCount", String.valueOf(info.groupMembersCount))
                .withString("needVerify", String.valueOf(info.needVerify))
                .withString("is_member", String.valueOf(info.isMember))
                .navigation();
    }

    @Override
    public void openWebPage(Context context, String title, String url) {
        FileUtil5.open(context, title, url);
    }

    @Override
    public void bindEmotionText(final Activity activity, final String textMessage, final TextView txtContent) {
        // The message text itself is the key, so two texts never share a cached span.
        final String key = textMessage;
        // Emoji rendering is switched on before any text is set, on both the cache-hit path and
        // the parse path.
        if (txtContent instanceof EmojiconTextView) {
            ((EmojiconTextView) txtContent).setEmotionEnabled(true);
        }
        // On a cache hit, the link movement method and the cached span are applied and parsing is
        // skipped.
        Spannable span = spanCache.get(key);
        if (span != null) {
            txtContent.setMovementMethod(LinkMovementHolder.getInstance());
            txtContent.setText(span);
            return;
        }

        final SpannableString ss = new SpannableString(textMessage);
        // The movement method is set before parsing so that links in the parsed span can be
        // clicked once the span is shown.
        txtContent.setMovementMethod(LinkMovementHolder.getInstance());


        EmotionParser2.getInstance().parse(ss, txtContent, activity,
                new EmotionParser2.EmotionCallback() {
                    @Override
                    public void onEmotionSpan(final EmotionSpanInfo spanInfo, final TextView txtContent, final Spannable span) {
                        // Once ActivityUtils.isActive reports the activity as inactive, both
                        // callbacks return without touching the view.
                        if (!ActivityUtils.isActive(activity)) {
                            return;
                        }
                        if (spanInfo != null && span != null) {
                            // Each emotion is rendered into the span between spanInfo.start and
                            // spanInfo.end, using spanInfo.key.
                            EmotionRenderer.render(spanInfo.key, spanInfo.start, spanInfo.end,
                                    span, txtContent);
                        }
                    }

                    @Override
                    public void onEmotionParsed(final Spannable span) {
                        if (!ActivityUtils.isActive(activity)) {
                            return;
                        }

                        if (span != null) {
                            // The span is cached under the key whether or not it ends up on
                            // screen. It is shown only when its text is character-for-character
                            // equal to the requested message.
                            spanCache.put(key, span);
                            if (TextUtils.equals(span.toString(), textMessage)) {
                                txtContent.setText(span);
                            }
                        }
                    }
                });
    }

    @Override
    public SpannableString toSpannable(Context context, CharSequence text, float fontSize, boolean supportAnchor) {
        // The result comes entirely from IMInterface's emotion handling, including whether anchors
        // are supported.
        return IMInterface.getInterfaceImpl().handleEmotions(context, text, fontSize, supportAnchor);
    }

    /**
     * 跳转到机器人广场
     */
    @Override
    public void openRobotMarket(Activity activity, Bundle params) {
        IMInterface.getInterfaceImpl().nav2RobotMarket(activity, params);
    }


    /**
     * 跳转机器人档案
     */
    @Override
    public void openRobotProfile(Activity activity, long robotUid, Bundle params) {
        // The robot profile opens through ContactInterface rather than IMInterface, and robotUid
        // and params are passed along unchanged.
        ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(activity, robotUid, params);
    }
}
