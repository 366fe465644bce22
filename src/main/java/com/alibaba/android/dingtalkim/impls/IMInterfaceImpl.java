/*
 * The IM module implementation the registry builds under "module_im_impl". It keeps every default
 * of IMInterface but the forward page and the chat page: each form of nav2MsgForwardPage opens
 * ModularMsgForwardActivity with the given extras (shared text or files, the forwarded message, or the
 * conversation-pick mode and its seed) and intent flags; each form of navToConversationPage that
 * the app calls opens the conversation's chat page through the navigator's conversation link (as
 * ImUiServiceImpl does, so ConversationNavHook routes it), with the conversation or its id, the
 * given extras and the caller's rewrite, and closes the calling page when asked. The member-page
 * forms open the group's member page (the navigator's group member link, which ConversationNavHook
 * routes to ModularMemberActivity) with the caller's extras, the group's id and the picking
 * page's title and button text; the picks come back as the member page's local broadcast. The
 * "my groups" form opens the page of the user's groups by its link. A single chat's other user is
 * read from its conversation id. The entrance init hook schedules
 * EntranceCompat's refresh of the entrance's conversations. Callers that need the
 * implementation type itself look it up by this class.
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

import taurus.ConversationUtils;
import taurus.EntranceCompat;

@RegisterPlugin("module_im_impl")
public class IMInterfaceImpl extends IMInterface {

    @Override
    public void nav2MsgForwardPage(Context context, String targetType, Bundle data, int flags) {
        openForwardPage(context, data, flags);
    }

    @Override
    public void nav2MsgForwardPage(Context context, Bundle data, String targetType, String taskId, int flags) {
        // The share entry's form (BokuiActivity, ShortcutHelper): the share's action and MIME type.
        openForwardPage(context, data, flags, targetType, taskId);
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
        openForwardPage(context, data, flags, null, null);
    }

    private static void openForwardPage(Context context, Bundle data, int flags, String action, String type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ModularMsgForwardActivity.class).setAction(action).setType(type);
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

    /** The meeting's pick from a group: the group's members, the caller's extras as given. */
    @Override
    public void navToConversationMemberPage(Activity activity, String cid, Bundle bundle) {
        openMemberPage(activity, cid, null, null, bundle);
    }

    @Override
    public void navToConversationMemberPage(Activity activity, String cid, String title, String buttonText, Bundle bundle) {
        openMemberPage(activity, cid, title, buttonText, bundle);
    }

    private static void openMemberPage(Activity activity, final String cid, final String title,
            final String buttonText, final Bundle extras) {
        if (activity == null || TextUtils.isEmpty(cid)) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.dingtalk.com/group_chat_member.html", intent -> {
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("conversation_id", cid);
            if (title != null) {
                intent.putExtra(INTENT_KEY_PICK_CONVERSATION_MEMBER_TITLE, title);
            }
            if (buttonText != null) {
                intent.putExtra(INTENT_KEY_PICK_CONVERSATION_MEMBER_BTN_TEXT, buttonText);
            }
            return intent;
        });
    }

    /** The other user of a single chat, from its conversation id ("uid1:uid2"); 0 for a group. */
    @Override
    public long getUidFromSingleChatConversation(String bizId) {
        return ConversationUtils.getPeerUid(bizId);
    }

    @Override
    public void initEntranceCompat() {
        EntranceCompat.INSTANCE.scheduleRefresh();
    }

    @Override
    public void navToMineGroupConversationPage(Activity activity) {
        if (activity == null) {
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to("https://qr.dingtalk.com/mine_group_conversation.html");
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
