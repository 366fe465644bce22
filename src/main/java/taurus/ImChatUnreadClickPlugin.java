/*
 * Opens the read/unread list for a message; the plugin is visible only for conversations of type 1
 * or 2 and is always enabled. handleClick first stops at a conversation whose read status type is
 * 1, then routes ding messages to navigateToDingReadList and all others to navigateToUnreadList,
 * both building ReadUnReadListParams for the same router path, and finally syncs the message's
 * read status. setMessage must run before any other method, since all of them read msg.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.wukong.im.Message;

import java.util.Map;

@RegisterPlugin(value = "im_chat_unread_click", cacheType = PluginCacheType.NO_CACHE)
public class ImChatUnreadClickPlugin extends BaseChatPlugin {

    private Message msg;

    @Override
    public boolean isVisible() {
        // A message without a conversation is never visible; otherwise only conversation types 1
        // and 2 pass.
        return msg.conversation() != null
                && (msg.conversation().type() == 2
                || msg.conversation().type() == 1);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setMessage(Message message) {
        msg = message;
    }

    @Override
    public boolean handleClick(Activity activity) {
        // Read status type 1 short-circuits: a string resource goes to ToastUtil.a and the click
        // counts as handled, with no navigation and no read-status sync.
        if (msg.conversation() != null && msg.conversation().getReadStatusType() == 1) {
            ToastUtil.a(activity, activity.getString(ResourceIds7.StringIds.im_group_read_status_closed));
            return true;
        }

        if (FileUtil5.isDingMessage(msg)) {
            navigateToDingReadList(activity, msg);
        } else {
            navigateToUnreadList(activity, msg);
        }

        // The sync runs for both routes, even when the ding route navigates nowhere because its
        // extension checks fail.
        ChatAtReadStatusManager.Companion.getLazyInstance().syncMessageReadStatus(msg, true);
        return true;
    }

    private void navigateToUnreadList(Activity activity, Message msg) {
        ReadUnReadListParams.Builder builder = new ReadUnReadListParams.Builder();
        builder.setMessage(msg.conversation().conversationId(), "" + msg.messageId());
        ReadUnReadListParams readUnReadListParams = builder.build();

        if (msg != null && msg.messageContent() != null) {
            readUnReadListParams.msgType = msg.messageContent().type();
        }

        Postcard readUnReadListPostcard = Router.getInstance()
                .build("/message/readUnreadList.html")
                .withParcelable("ImReadUnReadListParams", readUnReadListParams);

        // The source message is attached only for file messages outside restricted conversations.
        if (FileUtil5.isFileMessage(msg) && !FileUtil5.isRestrictedConversation(msg.conversation())) {
            readUnReadListPostcard.withSerializable("DingSourceMessage", msg);
        }
        readUnReadListPostcard.navigation(activity);
    }

    private void navigateToDingReadList(Activity activity, Message msg) {
        Map<String, String> extension = msg.privateExtension();
        // Navigation needs all of: msgType "ding" in the private extension, a non-empty readInfo,
        // a conversation of type 1 or 2, and a non-empty dingId; otherwise the method returns
        // without doing anything.
        if (extension != null && "ding".equals(extension.get("msgType"))) {
            String readInfo = extension.get("readInfo");
            String dingId = extension.get("dingId");
            if (!TextUtils.isEmpty(readInfo)) {
                if ((msg.conversation().type() == 2 || msg.conversation().type() == 1) && !TextUtils.isEmpty(dingId)) {
                    ReadUnReadListParams.Builder builder = new ReadUnReadListParams.Builder();
                    builder = builder.setDing(dingId, msg.conversation().conversationId(), "" + msg.messageId());
                    ReadUnReadListParams readUnReadListParams = builder.build();

                    Router.getInstance()
                            .build("/message/readUnreadList.html")
                            .withParcelable("ImReadUnReadListParams", readUnReadListParams)
                            .withSerializable("DingSourceMessage", msg)
                            .navigation(activity);
                }
            }
        }
    }

    @Override
    public int getType() {
        // Ding messages report type 1; every other message defers to BaseChatPlugin's type.
        if (FileUtil5.isDingMessage(msg)) {
            return 1;
        }
        return super.getType();
    }
}
