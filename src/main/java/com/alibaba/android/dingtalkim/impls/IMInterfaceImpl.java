/*
 * The IM module implementation the registry builds under "module_im_impl". It keeps every default
 * of IMInterface but the forward page and the chat page: each form of nav2MsgForwardPage opens
 * ModularMsgForwardActivity with the given extras (shared text, the forwarded message, or the
 * conversation-pick mode and its seed) and intent flags; each form of navToConversationPage that
 * the app calls opens the conversation's chat page through the navigator's conversation link (as
 * ImUiServiceImpl does, so ConversationNavHook routes it), with the conversation or its id, the
 * given extras and the caller's rewrite, and closes the calling page when asked. Callers that need
 * the implementation type itself look it up by this class.
 */
package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

@RegisterPlugin("module_im_impl")
public class IMInterfaceImpl extends IMInterface {

    @Override
    public void nav2MsgForwardPage(Context context, String targetType, Bundle data, int flags) {
        openForwardPage(context, data, flags);
    }

    @Override
    public void nav2MsgForwardPage(Context context, Bundle data, String targetType, String taskId, int flags) {
        openForwardPage(context, data, flags);
    }

    /** The message menu's form: the message's id, and the message itself among the extras. */
    @Override
    public void nav2MsgForwardPage(Context context, String targetType, Bundle bundle) {
        openForwardPage(context, bundle, 0);
    }

    @Override
    public void nav2MsgForwardPage(Context context, Bundle data, String taskId, String targetType) {
        openForwardPage(context, data, 0);
    }

    private static void openForwardPage(Context context, Bundle data, int flags) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ModularMsgForwardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void navToConversationPage(Activity activity, Conversation conversation, boolean finishCurrent) {
        openChat(activity, conversation, null, null, null, finishCurrent);
    }

    @Override
    public void navToConversationPage(Activity activity, String cid, boolean finishCurrent) {
        openChat(activity, null, cid, null, null, finishCurrent);
    }

    @Override
    public void navToConversationPage(Activity activity, String cid, Bundle bundle, boolean finishCurrent) {
        openChat(activity, null, cid, bundle, null, finishCurrent);
    }

    @Override
    public void navToConversationPage(Context context, String cid, IntentRewriter rewriter) {
        openChat(context, null, cid, null, rewriter, false);
    }

    @Override
    public void navToConversationPage(Context context, String cid, Bundle bundle, IntentRewriter rewriter) {
        openChat(context, null, cid, bundle, rewriter, false);
    }

    private static void openChat(final Context context, final Conversation conversation, final String cid,
            final Bundle extras, final IntentRewriter rewriter, boolean finishCurrent) {
        if (context == null || (conversation == null && TextUtils.isEmpty(cid))) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/page/conversation", intent -> {
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (conversation != null) {
                intent.putExtra("conversation", conversation);
            }
            intent.putExtra("conversation_id", conversation != null ? conversation.conversationId() : cid);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return rewriter != null ? rewriter.onIntentRewrite(intent) : intent;
        });
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
