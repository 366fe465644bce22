/*
 * Offers a Ding entry on messages the current user has sent. When the entry is picked,
 * FileUtil5.checkDingSend checks whether a Ding may be sent from this conversation, and on success
 * routes to "/ding/create" with the message attached. getMenu runs isDingable, a chain of early
 * rejections, and builds a new MenuAction each time; getMenuHandler matches the id derived from
 * "ding".hashCode(). A failed check shows a toast. The exception is an ImThrowable with code
 * "not_single_chat", which still opens the creation page, with a group-chat contact scene.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

@RegisterPlugin(value = "im_chat_menu_ding_gb", description = "政务钉Ding菜单")
public class DingMenuPlugin extends MessageMenuOrder {

    private static final String TAG = "DingMenuPlugin";
    /**
     * String.hashCode is defined by the Java language, so this id is the same on every run and on
     * every device.
     */
    public static final int DING_MENU_ID = "ding".hashCode();

    /**
     * Replaced on each getMenu call that passes isDingable. getMenuHandler never reads it; it
     * matches DING_MENU_ID instead.
     */
    private MenuAction dingMenu;

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        if (isDingable(message)) {
            // The title text comes from FileUtil5.getDingTitle, so 0 is passed where other entries
            // pass a string resource. The last argument, also 0, is where other entries pass their
            // sort value.
            dingMenu = new MenuAction(DING_MENU_ID, 0, FileUtil5.getDingTitle(),
                    new MenuIcon(ResourceIds7.StringIds.icon_lightning), false, 0);
            return dingMenu;
        } else {
            return null;
        }
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        if (menuAction.id == DING_MENU_ID) {
            return new MenuAction2() {
                @Override
                public void handle(final Context context, Conversation conversation, final Message message, long currentUserId,
                                   ChatActionSink chatActionSink, MenuAction menuAction) {
                    if (menuAction.id == DING_MENU_ID) {
                        FileUtil5.checkDingSend(conversation, new FileUtil5.SendCallback() {
                            @Override
                            public void onResult(Boolean checkResult, String errorInfo) {
                                // checkResult is unboxed here, so the callback must pass a
                                // non-null Boolean.
                                if (checkResult) {
                                    Router.getInstance().build("/ding/create").withSerializable("DingSourceMessage", message).navigation(context);
                                } else {
                                    // An empty errorInfo falls back to the generic check-failure
                                    // string wrapped by FileUtil5.wrapError. A non-empty errorInfo
                                    // is shown exactly as given.
                                    if (TextUtils.isEmpty(errorInfo)) {
                                        ToastUtil.show(context, FileUtil5.wrapError(context.getString(ResourceIds7.StringIds.ding_send_check_fail)));
                                    } else {
                                        ToastUtil.show(context, errorInfo);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A "not_single_chat" error is not treated as a failure. It leads
                                // to the same creation route and adds ContactRemoteSelectScene
                                // "DING-groupChatLongPressMsg". Any other error is logged and
                                // shown as the generic failure toast.
                                if (t instanceof ImThrowable && "not_single_chat".equals(((ImThrowable) t).errorCode)) {
                                    Router.getInstance().build("/ding/create").withSerializable("DingSourceMessage", message).withString("ContactRemoteSelectScene", "DING-groupChatLongPressMsg").navigation(context);
                                } else {
                                    TaurusLog2.logErrorWithThrowable(TAG, "ChatMenuHandler:", t);
                                    ToastUtil.show(context, FileUtil5.wrapError(context.getString(ResourceIds7.StringIds.ding_send_check_fail)));
                                }
                            }
                        });
                    }
                }
            };
        }
        return null;
    }

    // 功能：判断消息是否可以进行Ding操作
    private boolean isDingable(Message message) {
        // Without a message or its conversation, nothing else can be checked, so the entry is
        // hidden.
        if (message == null) {
            return false;
        }
        Conversation conversation = message.conversation();
        if (conversation == null) {
            return false;
        }
        if (ConversationUtils2.isSpecialTag(conversation)) {
            return false;
        }

        // Only messages whose status is SENT qualify; any other status hides the entry.
        if (message.status() != Message.MessageStatus.SENT) {
            return false;
        }
        //Ding不能处理ding消息
        Map<String, String> privateExtension = message.privateExtension();
        // The private extension is optional. A missing map skips this check instead of rejecting
        // the message.
        if (privateExtension != null) {
            String msgType = privateExtension.get("msgType");
            if ("ding".equals(msgType)) {
                return false;
            }
        }

        //不能DING对方发送的消息
        if (message.senderId() == conversation.getPeerId()) {
            return false;
        }

        //不能DING被屏蔽会话里的消息
        if (FileUtil5.isBlocked(conversation)) {
            return false;
        }
        if (ConversationUtils2.isMediumGroup(conversation)) {
            return false;
        }

        //不能DING非自己发送的消息
        if (message.senderId() != AccountProvider.getCurrentUserId()) {
            return false;
        }

        if (ConversationUtils.isSpecialChat(conversation)) {
            return false;
        }

        MessageContent messageContent = message.messageContent();
        if (message.status() != Message.MessageStatus.SENT || message.recallStatus() == 1) {
            return false;
        }

        // Reached only by a SENT, non-recalled message that the current user sent in an ordinary
        // conversation. From here the content type alone decides. For example, 1205 returns true,
        // 202 returns false, and 6000 or 6003 returns true only while ExtensionUtil.isDeleted
        // reports false.
        switch (messageContent.type()) {
            case 1:
            case 2:
            case 3:
            case 102:
                return true;
            case 103:
            case 202:
                return false;
            case 1205:
                return true;
            case 6000:
            case 6003:
                return !ExtensionUtil.isDeleted(message);
            default:
                return false;
        }
    }
}
