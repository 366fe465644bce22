/*
 * Automatic translation of received chat messages. It is on for a conversation while the
 * conversation's local "receive_auto_translate" setting (AutoTranslateConstants) is "on". A
 * message's text is translated into the user's selected language (detected source language) by
 * the translate service; the translation is kept in the message's local extras, where
 * TranslateUtils reads it: "translate" (the text), "translate_type" (its language) and
 * "translate_status" ("1" done, "2" failed).
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

public class AutoTranslateHelper {
    private static final String SOURCE_LANGUAGE_AUTO = "auto";
    private static final String SCENE = "chat_auto";
    private static final String ACTION = "receive_tranx";

    public static boolean isAutoTranslateOn(Conversation conversation) {
        return conversation != null && AutoTranslateConstants.VALUE_ON.equals(
                conversation.localExtras(AutoTranslateConstants.RECEIVE_AUTO_TRANSLATE_KEY));
    }

    /**
     * Translates text, the plain text of message, and saves the outcome in the message's local
     * extras before the callback hears it. An empty text has nothing to translate: the callback
     * hears success at once and the message is left as it is.
     */
    public static void translate(Conversation conversation, final Message message, String text,
            final Callback<Void> callback) {
        if (TextUtils.isEmpty(text)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        final String language = TranslateHelper.getSelectedLanguage();
        TranslateService.translateText(conversation == null ? null : conversation.conversationId(),
                message.messageId(), text, SOURCE_LANGUAGE_AUTO, language, SCENE, ACTION,
                new DataCallback<TranslateResult>() {
                    @Override
                    public void onDataReceived(TranslateResult result) {
                        if (result == null || TextUtils.isEmpty(result.result)) {
                            onException("", "translate result empty");
                            return;
                        }
                        Map<String, String> extras = localExtras(message);
                        extras.put("translate", result.result);
                        extras.put("translate_type", language);
                        extras.put("translate_status", "1");
                        message.updateLocalExtras(extras);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Map<String, String> extras = localExtras(message);
                        extras.put("translate_status", "2");
                        message.updateLocalExtras(extras);
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }

    private static Map<String, String> localExtras(Message message) {
        Map<String, String> extras = message.localExtras();
        return extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
    }
}
