/*
 * Links a chat message's text to the translation state kept in its local extras.
 * buildDisplayContent and buildOriginalContent produce the original and translated pair that a row
 * shows. While auto translation is on for the conversation, buildDisplayContent also queues the
 * message on AITranslateTaskManager, or marks a blacklisted message as failed. translateMessage is
 * the entry that AITranslateTaskManager calls; it passes the plain text to AutoTranslateHelper.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

/**
 * this is an util for translate.
 */
public class TranslateUtils {

    /**
     * Only a ChatMsgBaseActivity gets filled content; for any other activity neither text is set.
     * With auto translation on, the translation comes from the "translate" extra and may be null
     * while loading. With it off, translatedText is the message's display text. A blacklisted
     * message never gets translatedText.
     */
    public static TranslateTextContent buildDisplayContent(Activity act, Message message, String textContent) {
        TranslateTextContent translateTextContent = new TranslateTextContent();

        // re-generate @.
        String translateText = getDisplayText(message);

        if (act instanceof ChatMsgBaseActivity) {

            final Conversation conv = ((ChatMsgBaseActivity) act).getConversation();
            boolean isBlack = TranslateTextFilter.isInBlacklist(message);
            String originalContentWithAt;

            //需求逻辑: 当前对话开启自动翻译
            if (AutoTranslateHelper.isAutoTranslateOn(conv)) {
                if(isBlack) {
                    markTranslateFailed(message);
                } else {
                    AITranslateTaskManager.getInstance().enqueue(conv, message);
                }

                // In auto mode the raw text or reply text is the original; below, it falls back to
                // textContent when that is empty, for example with other content types.
                originalContentWithAt = getPlainText(message);

                String trans = TranslateUtils.getTranslateText(message);
                translateText = trans;
            } else {
                originalContentWithAt = textContent;
            }

            if (TextUtils.isEmpty(originalContentWithAt)) {
                originalContentWithAt = textContent;
            }

            // @ placeholders in both strings are rewritten from atOpenIds after the choice above.
            if (message != null) {
                originalContentWithAt = StringUtils2.replaceAtOpenIds(originalContentWithAt, message.atOpenIds());
                translateText = StringUtils2.replaceAtOpenIds(translateText, message.atOpenIds());
            }
            translateTextContent.originalText = originalContentWithAt;
            if(!isBlack){
                translateTextContent.translatedText = translateText;
            }


        }
        return translateTextContent;

    }


    /**
     * Returns the message's text (MessageTextUtils) with @ open ids replaced; empty text is returned
     * unchanged.
     */
    private static String getDisplayText(Message message) {
        String text = MessageTextUtils.getText(message);
        Map<Long, String> atOpenIds = message.atOpenIds();


        String originalContentWithAt = text;
        if (!TextUtils.isEmpty(text)) {
            originalContentWithAt = StringUtils2.replaceAtOpenIds(text, atOpenIds);
        }

        return originalContentWithAt;
    }

    /**
     * Returns null for a null message, missing content, or any content other than text or reply.
     */
    public static String getPlainText(Message message){
        String originalContent = null;
        if (message != null && message.messageContent() != null) {
            if (message.messageContent() instanceof MessageContent.TextContent) {
                MessageContent.TextContent textContent = (MessageContent.TextContent) message.messageContent();
                originalContent = textContent.text();
            } else if (message.messageContent() instanceof MessageContent.ReplyMessageContent) {
                MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent) message.messageContent();
                originalContent = replyContent.getReplyText();
            }
        }
        return originalContent;
    }

    public static void markTranslateFailed(Message message){
        if(message == null)
            return;
        Map<String, String> localExtras = message.localExtras();
        // Writes only into an existing non-empty map, so a message without local extras is left
        // unchanged; TranslateViewHolder treats "2" as inactive.
        if (localExtras != null && !localExtras.isEmpty()) {
            localExtras.put("translate_status", "2");
        }
    }

    /**
     * Returns the cached translation from the message's local extras, or null if there is none.
     */
    public static String getTranslateText(Message message) {
        String text = null;
        if (message != null) {
            Map<String, String> localExtras = message.localExtras();
            if (localExtras != null) {
                text = localExtras.get("translate");
            }
        }

        return text;
    }

    /**
     * Here textContent becomes the original and the message's display text becomes the
     * translation, again only for a ChatMsgBaseActivity.
     */
    public static TranslateTextContent buildOriginalContent(Activity act, Message message, String textContent) {
        TranslateTextContent translateTextContent = new TranslateTextContent();

        // re-generate @.
        String originalContent = getDisplayText(message);

        if (act instanceof ChatMsgBaseActivity) {
            translateTextContent.originalText = textContent;
            translateTextContent.translatedText = originalContent;
        }
        return translateTextContent;
    }

    public static String getCurrentUid() {
        return TranslateHelper.getSelectedLanguage();
    }

    /**
     * True only when the "translate_type" extra equals targetUid; AITranslateTaskManager passes
     * getCurrentUid, which is the selected language.
     */
    public static boolean isTranslateType(Message message, String targetUid) {
        Map<String, String> localExtras = message.localExtras();
        if (localExtras == null || localExtras.isEmpty()) {
            return false;
        }

        String type = localExtras.get("translate_type");
        return targetUid != null && targetUid.equals(type);
    }

    public static void translateMessage(Conversation conversation, final Message message, Callback<Void> callback) {
        // A null message still reports through the callback, so AITranslateTaskManager still moves
        // on to its next task.
        if (message == null) {
            if (callback != null) {
                callback.onException("exception", " message = null");
            }
            return;
        }

        AutoTranslateHelper.translate(conversation, message, getPlainText(message), callback);
    }
}
