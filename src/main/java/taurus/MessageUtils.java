/*
 * Rules about single IM messages shared by the chat screens: which are hidden in a merged-forward
 * detail page, which the signed-in user sent, which the message menu may copy, forward or shield,
 * the text a message shows in the conversation list, and which may be saved to the memo;
 * decryptMessage puts the plain text into an encrypted text message, through the encryption SDK.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * A message of a merged-forward card that its detail page leaves out: one that was recalled or
     * shielded after it was forwarded.
     */
    public static boolean isHiddenInCombineDetail(Message message) {
        return message == null || message.recallStatus() != 0 || message.shieldStatus() != 0;
    }

    /** A message the signed-in user sent (the chat shows it on the outgoing side). */
    public static boolean isOutgoing(Message message) {
        return message != null && message.senderId() == AccountProvider.currentUserId();
    }

    public static boolean isSentMessage(Message message) {
        return isOutgoing(message);
    }

    /** Picture messages (type 2), whose menu copies the picture like the type 3100 picture. */
    public static boolean isHiddenType(int type) {
        return type == 2;
    }

    /** A message of a secret chat. */
    public static boolean isSecretMessage(Message message) {
        return message != null && ConversationUtils.isSecretChat(message.conversation());
    }

    /** A secret-chat message that is the signed-in user's own. */
    public static boolean isAllowedMessage(Message message) {
        return isOutgoing(message);
    }

    /** A message recalled or shielded after it was sent. */
    public static boolean isHiddenMessage(Message message) {
        return message != null && (message.recallStatus() != 0 || message.shieldStatus() != 0);
    }

    /** Copy is offered when the chat's row of the message still shows text. */
    public static boolean canCopy(Message message, Message shown) {
        return shown != null && !TextUtils.isEmpty(MessageTextUtils.getText(shown));
    }

    /**
     * The text a message shows as the conversation's last message: a card's (custom content's)
     * title, else its text; otherwise the message's text. Null when it has none.
     */
    public static String getLastMessageText(Message message) {
        MessageContent content = message == null ? null : message.messageContent();
        if (content instanceof MessageContent.CustomMessageContent) {
            MessageContent.CustomMessageContent custom = (MessageContent.CustomMessageContent) content;
            String text = TextUtils.isEmpty(custom.title()) ? custom.text() : custom.title();
            return TextUtils.isEmpty(text) ? null : text;
        }
        return MessageTextUtils.getText(message);
    }

    /**
     * The summary of a robot message (markdown or action card): its title, else its text, else the
     * generic tip of its content type.
     */
    public static String buildSummary(Message message, String title) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String text = getLastMessageText(message);
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        MessageContent content = message == null ? null : message.messageContent();
        return FileUtil.getTypeSummary(content == null ? 0 : content.type());
    }

    /** The message's processor lets it be forwarded (a plain sent text, a card that allows it ...). */
    public static boolean isForwardable(Message message) {
        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(message);
        return processor != null && processor.canForward(message);
    }

    /**
     * The sender marked the message forwardable (extension "forwardable" is "true"); such a
     * message may be forwarded even when the system created it.
     */
    public static boolean isForwardableFlag(Message message) {
        return message != null && "true".equalsIgnoreCase(message.extension("forwardable"));
    }

    /** A message whose content cannot be shown: no message, or no content. */
    public static boolean isInvalidMessage(Message message) {
        return message == null || message.messageContent() == null;
    }

    /** A message marked deleted (its "is_delete" extension, ExtensionUtil.isDeleted). */
    public static boolean isDeletedMessage(Message message) {
        return message != null && ExtensionUtil.isDeleted(message);
    }

    /** A message the system created (a notice line, not a user's message). */
    public static boolean isSystemMessage(Message message) {
        return message != null && message.creatorType() == Message.CreatorType.SYSTEM;
    }

    /** A message that can join a multi-selection: a valid, sent message that its processor lets be forwarded. */
    public static boolean isMultiSelectable(Message message) {
        return !isInvalidMessage(message) && message.status() == Message.MessageStatus.SENT
                && !isHiddenMessage(message) && isForwardable(message);
    }

    /** The card debug entry (DebugCardMenuPlugin) is offered on interactive card messages. */
    public static boolean canShowDebugMenu(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.InteractiveCardContent;
    }

    /** A combined message may still be shielded: it is neither shielded nor recalled yet. */
    public static boolean hasShieldPermission(Message message) {
        return message != null && message.shieldStatus() == 0 && message.recallStatus() == 0;
    }

    /**
     * Whether a message may be saved to the memo (NoteMsgSelectHandler): one still shown (neither
     * recalled nor shielded) whose content is text, a reply, rich text, a picture or a link; other
     * kinds get the "not supported" alert.
     */
    public static boolean canSaveToMemo(Message message) {
        if (message == null || isHiddenMessage(message)) {
            return false;
        }
        MessageContent content = message.messageContent();
        return content instanceof MessageContent.TextContent
                || content instanceof MessageContent.ReplyMessageContent
                || content instanceof MessageContent.RichTextMessageContent
                || content instanceof MessageContent.ImageContent
                || content instanceof MessageContent.LinkedContent;
    }

    /**
     * A message sent with a translation that the translation service supplies (TextTranslator):
     * its extension holds the original text ("msg_trans_original").
     */
    public static boolean isTranslateRpcMessage(Message message) {
        return message != null && !TextUtils.isEmpty(message.extension("msg_trans_original"));
    }

    public static void decryptMessage(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.TextContent)) {
            return;
        }
        EncryptSdk sdk = OpenEncryptModule.getInstance().getEncryptSdk();
        MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
        if (sdk == null || TextUtils.isEmpty(content.text())) {
            return;
        }
        String plain = sdk.decryptText(MessageEncryptHelperV2.d(message), content.text());
        if (plain != null) {
            content.setText(plain);
        }
    }
}
