/*
 * Small helpers of the chat plug-ins: sizes for failure texts, which messages are file or ding
 * messages, whether the current user administers a conversation, and opening a web page in the
 * common web view (under the bundle keys "url" and "title"). For the ding menu: its title (the
 * tenant's ding name), the failure text with that name filled in, whether a conversation is blocked,
 * and the check whether a ding may be sent from a conversation: only a single chat's peer is
 * checked with the ding service; any other conversation fails with "not_single_chat", where the
 * ding page picks receivers itself.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileUtil5 {

    public static String formatSize(long size) {
        return CacheDirProvider.formatSize(size);
    }

    /** File messages have content types 500 to 504 and 506. */
    public static boolean isFileMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        int type = message.messageContent().type();
        return (type >= 500 && type <= 504) || type == 506;
    }

    /** The recall menu's rule: a message the current user sent, that went out and is not recalled yet. */
    public static boolean isRecallable(Message message) {
        return FileUtil.isMine(message) && message.status() == Message.MessageStatus.SENT
                && message.recallStatus() == 0;
    }

    /** A ding message carries msgType "ding" in its private extension. */
    public static boolean isDingMessage(Message message) {
        if (message == null) {
            return false;
        }
        Map<String, String> extension = message.privateExtension();
        return extension != null && TextUtils.equals(extension.get("msgType"), "ding");
    }

    /**
     * The name the tenant gives to DING (config string ding_alias, "DING" by default), put before
     * the text of a ding text message's summary.
     */
    public static String getDingPrefix() {
        return ConfigResolver.getString(ResourceIds6.string.ding_alias);
    }

    /** The owner and the admins (held as uid strings) administer a conversation. */
    public static boolean isCurrentUserAdmin(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        long uid = AccountProvider.getCurrentUid();
        if (conversation.getOwnerId() == uid) {
            return true;
        }
        List<String> admins = conversation.getAdmins();
        return admins != null && admins.contains(String.valueOf(uid));
    }

    public static void open(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        LightAppUtils.navToCommonWebView2(context, bundle);
    }

    /** The outcome of checkDingSend: onResult(passed, reason) or onError for a failed check. */
    public interface SendCallback {
        void onResult(Boolean checkResult, String errorInfo);

        void onError(Throwable t);
    }

    /** The ding menu's title: the tenant's name for DING. */
    public static String getDingTitle() {
        return getDingPrefix();
    }

    /** A ding failure text, with the tenant's name for DING filled in where it has a %s. */
    public static String wrapError(String text) {
        return DingUtils2.formatDingAlias(text);
    }

    public static boolean isBlocked(Conversation conversation) {
        return ConversationChecker.isBlocked(conversation);
    }

    public static void checkDingSend(Conversation conversation, final SendCallback callback) {
        if (conversation == null || conversation.type() != 1) {
            callback.onError(new ImThrowable("not_single_chat", "ding receivers are checked for single chats only"));
            return;
        }
        DingService dingService = ServiceLocator2.get(DingService.class);
        if (dingService == null) {
            callback.onResult(false, null);
            return;
        }
        dingService.checkDingReceivers(Collections.singletonList(String.valueOf(conversation.getPeerId())),
                new ResultCallback<List<DingReceiverCheckModel>>() {
                    @Override
                    public void onSuccess(List<DingReceiverCheckModel> result) {
                        boolean passed = result != null && !result.isEmpty();
                        if (result != null) {
                            for (DingReceiverCheckModel model : result) {
                                passed &= model.canOperation;
                            }
                        }
                        callback.onResult(passed, null);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(new ImThrowable(errorInfo.getCode(), errorInfo.getMessage()));
                    }
                });
    }

    /** The generic summary of a message of this content type (FileUtil.getTypeSummary). */
    public static String getContentTypeSummary(int type) {
        return FileUtil.getTypeSummary(type);
    }

    /** A restricted (secret) conversation, whose messages stay inside the chat. */
    public static boolean isRestrictedConversation(Conversation conversation) {
        return ConversationUtils.isRestricted(conversation);
    }

    /** The file name extension of a media file type: "png" for "png" or for "image/png". */
    public static String getExtension(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return "";
        }
        return fileType.substring(fileType.lastIndexOf('/') + 1).toLowerCase(Locale.US);
    }
}
