/*
 * Base of the chat message processors (the chat_message_*_msg_processor plug-ins): each one claims
 * the messages it handles (canHandle), gives their one-line summary, the model the chat list shows,
 * the view that displays them and the long-press menu, and says whether they may be forwarded,
 * recalled or partly replied to. BaseMessageProcessor holds the shared behaviour.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.wukong.im.Message;

import java.util.List;

/** getPluginName, the processor's plug-in name that keys the display type registry, comes from PluginNamed. */
public abstract class MessageProcessor implements PluginNamed {

    /** True when this processor handles the message. */
    public abstract boolean canHandle(Message message);

    /** The one-line text that stands for the message, e.g. in the conversation list. */
    public abstract String getSummary(Message message);

    /** The same summary, under the name some processors call it by. */
    public String getSummaryText(Message message) {
        return getSummary(message);
    }

    /** The model the chat list shows for the message. */
    public abstract MessageItemModel buildContentInfo(Message message);

    /** The view that displays messages of the given display type. */
    public abstract MessageDisplayer createItemView(MsgDisplayType msgDisplayType);

    public abstract MsgDisplayType getDisplayType(Message message);

    public abstract ChatDetailModel getDetailModel(Message message);

    public abstract BaseForwardHandler getForwardHandler(Message message);

    /** The typed data object carried by a custom message, or null. */
    public abstract Object parseMessageDo(Message message);

    public abstract FileMessageData buildMessageModel(Message message);

    /** The long-press menu for the message, built from the menus the chat offers. */
    public List<MenuAction> updateMenus(Message message, List<MenuAction> nativeMenus) {
        return nativeMenus;
    }

    public boolean canForward(Message message) {
        return false;
    }

    /** Only a message the current user sent, that went out and is not recalled yet, may be recalled. */
    public boolean canRecall(Message message) {
        return message != null
                && message.creatorType() == Message.CreatorType.SELF
                && message.status() == Message.MessageStatus.SENT
                && message.recallStatus() == 0;
    }

    /** A fixed item layout for the message; 0 lets the displayer choose. */
    public int getLayoutRes(Message message) {
        return 0;
    }

    public boolean isPartialReplyEnabled(Message message) {
        return false;
    }

    public boolean isTextSelectable(Message message) {
        return false;
    }
}
