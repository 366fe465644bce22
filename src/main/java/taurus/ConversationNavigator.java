/*
 * Opens the IM pages that hang off one conversation: its settings page, the chat itself, its
 * links and pictures, its group QR code, a new group chat started from its members, and the rename
 * of its title. Pages are opened by URL through the NAVIGATOR artifact, with the conversation and
 * its id as extras, so ConversationNavHook can route the chat pages. canShowGroupQrCode decides
 * whether the settings page offers the group QR code.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.permission.PermissionObject;

public final class ConversationNavigator {

    public static final String CONVERSATION_URL = "https://qr.dingtalk.com/page/conversation";
    public static final String CONVERSATION_SEARCH_URL = "https://qr.dingtalk.com/page/conversation_search.html";
    public static final String GROUP_QRCODE_URL = "https://qr.dingtalk.com/group_qrcode.html";
    public static final String GROUP_CHAT_CONFIRM_URL = "https://qr.dingtalk.com/group_chat_confirm.html";
    /** Permission group that, at status 0, keeps the group QR code to the owner and admins. */
    public static final String PERMISSION_SHARE_QRCODE = "allMembersCanShareGroupQrCode";

    private static final int TYPE_GROUP = 2;

    private ConversationNavigator() {
    }

    /** What the rename reports: it started, it succeeded, or it failed with a code and message. */
    public abstract static class TitleUpdateListener<T> {
        public void onStart() {
        }

        public abstract void onSuccess(T data);

        public abstract void onFailure(String code, String msg);
    }

    public static void navToSettingPage(Activity activity, String url, Conversation conversation, Bundle bundle) {
        open(activity, url, conversation, bundle);
    }

    public static void navigate(Activity activity, Conversation conversation, long orgId, Bundle bundle) {
        Bundle extras = bundle != null ? new Bundle(bundle) : new Bundle();
        extras.putLong("org_id", orgId);
        open(activity, CONVERSATION_URL, conversation, extras);
    }

    public static void openLinks(Activity activity, Conversation conversation) {
        Bundle extras = new Bundle();
        extras.putString("search_type", "link");
        open(activity, CONVERSATION_SEARCH_URL, conversation, extras);
    }

    public static void openPictures(Activity activity, Conversation conversation, String conversationId) {
        Bundle extras = new Bundle();
        extras.putString("search_type", "pic");
        extras.putString("conversation_id", conversationId);
        open(activity, CONVERSATION_SEARCH_URL, conversation, extras);
    }

    /** Opens the group QR code page with the group fields that page reads. */
    public static void showGroupQrCode(Activity activity, Conversation conversation, String conversationId) {
        Bundle extras = new Bundle();
        extras.putString("conversation_id", conversationId);
        extras.putString("groupId", conversationId);
        if (conversation != null) {
            extras.putString("groupName", conversation.title());
            extras.putInt("groupPersonCount", conversation.totalMembers());
        }
        open(activity, GROUP_QRCODE_URL, conversation, extras);
    }

    /**
     * Only a group the user is still in has a QR code. The owner and admins may always show it;
     * other members unless the group's share permission is switched off (status 0).
     */
    public static boolean canShowGroupQrCode(Conversation conversation, boolean isManager) {
        if (conversation == null || conversation.type() != TYPE_GROUP
                || conversation.status() != Conversation.ConversationStatus.NORMAL) {
            return false;
        }
        if (isManager) {
            return true;
        }
        PermissionObject permission = conversation.getPermissionObject(PERMISSION_SHARE_QRCODE);
        return permission == null || permission.status != 0;
    }

    public static void startGroupChat(Activity activity, Conversation conversation, long orgId, Bundle extraData) {
        Bundle extras = extraData != null ? new Bundle(extraData) : new Bundle();
        extras.putLong("org_id", orgId);
        open(activity, GROUP_CHAT_CONFIRM_URL, conversation, extras);
    }

    /**
     * Asks for the new title (the current one filled in); an unchanged or empty entry does
     * nothing, anything else is sent through the conversation and reported to the listener.
     */
    public static void modifyTitle(Activity activity, final Conversation conversation, long orgId,
            final TitleUpdateListener<Void> listener) {
        if (activity == null || conversation == null) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(conversation.title());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.group_name)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String title = input.getText().toString().trim();
                    if (TextUtils.isEmpty(title) || TextUtils.equals(title, conversation.title())) {
                        return;
                    }
                    if (listener != null) {
                        listener.onStart();
                    }
                    conversation.updateTitle(title, null, new Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (listener != null) {
                                listener.onFailure(code, reason);
                            }
                        }

                        @Override
                        public void onProgress(Void data, int progress) {
                        }
                    });
                })
                .show();
    }

    private static void open(Activity activity, String url, final Conversation conversation, final Bundle extras) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity).to(url, (Intent intent) -> {
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (conversation != null) {
                intent.putExtra("conversation", conversation);
                if (!intent.hasExtra("conversation_id")) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                }
            }
            return intent;
        });
    }
}
