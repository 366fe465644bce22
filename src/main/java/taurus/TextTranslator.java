/*
 * Translates a message's text through TranslateService and writes the outcome back into the
 * message, implementing TextTranslate. It edits the message's localExtras and extension maps,
 * creating empty ones when absent, and persists them with saveTranslationExtras whenever they
 * change. Before the request, open ids may be masked and custom role ids swapped for random ids;
 * the returned text is restored in reverse order before it replaces the message content.
 * "translate_status" records "1" for success and "2" for failure, beside an rpc status string.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.TextTranslate;

import java.util.HashMap;
import java.util.Map;

public class TextTranslator implements TextTranslate {
    private static final String TAG = "TextTranslateImpl";
    private static final String ERROR_NULL_RESULT = "Translate result null";
    private static final String ERROR_CONTENT = "Message content incorrect";

    @Override
    public void translate(final Message msg, final Callback<Void> callback) {
        if (msg == null) return;

        Map<String, String> currentLocalExtras = msg.localExtras();
        // A fresh map is used when none exists; it reaches the message only through
        // saveTranslationExtras.
        final Map<String, String> localExtras = currentLocalExtras == null ? new HashMap<>(16) : currentLocalExtras;

        Map<String, String> currentExtension = msg.extension();
        final Map<String, String> extension = currentExtension == null ? new HashMap<>(16) : currentExtension;

        // The rpc status moves from extension to localExtras and is saved even when callback is
        // null, so this step runs for every non-null message.
        String displayStatusToUser = extension.get("translate_rpc_status");
        localExtras.put("translate_rpc_status", displayStatusToUser);
        extension.remove("translate_rpc_status");

        saveTranslationExtras(msg, localExtras, extension);

        if (null == callback) return;

        // A message already marked successful is reported done without a new request.
        if ("translate_rpc_status_success".equals(displayStatusToUser)) {
            callback.onSuccess(null);
            return;
        }

        String originalText = extension.get("msg_trans_original");
        String fromLanguage = extension.get("trans_from");
        String toLanguage = extension.get("trans_to");

        // Missing source text or either language ends with onSuccess and no request, so callers
        // move on instead of treating it as an error.
        if (StringUtils2.isEmpty(originalText) || StringUtils2.isEmpty(fromLanguage) || StringUtils2.isEmpty(toLanguage)) {
            callback.onSuccess(null);
            return;
        }
        final String requestText;

        final Conversation conversation = msg.conversation();
        if (conversation == null) {
            callback.onSuccess(null);
            return;
        }

        // The masking and replacement calls fill both maps, and the callback reads them back to
        // undo the swaps; the request text is the doubly substituted string.
        final Map<String, String> openId2RandomIds = new HashMap<>();
        String replacedText = FeatureSwitches.isOpenIdMaskEnabled() ? TranslateTextFilter.maskOpenIds(originalText, openId2RandomIds) : originalText;
        final Map<String, String> randomId2CustomRoleIds = new HashMap<>();
        requestText = CustomRoleIdHelper.replaceCustomRoleIds(replacedText, msg.atCustomRoleIds(), randomId2CustomRoleIds);
        TranslateService.translateText(conversation.conversationId(),
                msg.messageId(),
                requestText,
                fromLanguage,
                toLanguage,
                "chat_auto",
                "send_tranx", new DataCallback<TranslateResult>() {
                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onDataReceived(TranslateResult translateResult) {
                        // A null result goes to onException, so the message is marked failed.
                        if (translateResult == null) {
                            onException(TAG, ERROR_NULL_RESULT);
                            return;
                        }

                        // When the service echoes the request text, every translation field is
                        // stripped from both maps and the content is left untouched, yet the
                        // callback still reports success.
                        if (requestText.equals(translateResult.result)) {
                            clearTranslationFields(localExtras, extension);
                            saveTranslationExtras(msg, localExtras, extension);
                            callback.onSuccess(null);
                            return;
                        }

                        // Metadata and status "1" are written before the content type is checked;
                        // for an unsupported type, onException then overwrites them with the
                        // failed status.
                        TextTranslator.applyRpcResult(localExtras, translateResult);
                        TextTranslator.applyResult(extension, translateResult);

                        MessageContent messageContent = msg.messageContent();
                        String returnedText;
                        if (messageContent instanceof MessageContent.TextContent) {
                            // The undo runs in reverse of the forward order: role ids are restored
                            // first, then open ids are unmasked, so each placeholder maps back
                            // through the map built for it.
                            returnedText = CustomRoleIdHelper.restoreCustomRoleIds(translateResult.result, randomId2CustomRoleIds);
                            returnedText = FeatureSwitches.isOpenIdMaskEnabled() ? TranslateTextFilter.unmaskOpenIds(returnedText, openId2RandomIds) : returnedText;
                            ((MessageContent.TextContent) messageContent).setText(returnedText);
                        } else if (messageContent instanceof MessageContent.ReplyMessageContent) {
                            returnedText = CustomRoleIdHelper.restoreCustomRoleIds(translateResult.result, randomId2CustomRoleIds);
                            returnedText = FeatureSwitches.isOpenIdMaskEnabled() ? TranslateTextFilter.unmaskOpenIds(returnedText, openId2RandomIds) : returnedText;
                            ((MessageContent.ReplyMessageContent) messageContent).setReplyText(returnedText);
                        } else {
                            onException(TAG, ERROR_CONTENT);
                            return;
                        }

                        saveTranslationExtras(msg, localExtras, extension);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onException(String code, String errorMsg) {
                        // Both maps are marked failed and saved before the caller sees the error.
                        Logger3.log("im", TAG, StringUtils2.concat(new String[]{"Translate error: code=[", code, "], message=[", errorMsg, "]."}));

                        TextTranslator.applyRpcResult(localExtras, null);
                        TextTranslator.applyResult(extension, null);
                        saveTranslationExtras(msg, localExtras, extension);

                        callback.onException(code, errorMsg);}
                });
    }

    /**
     * On success, copies provider, provider url and rate into localExtras and sets rpc success and
     * status "1"; on failure, sets rpc failed and "2". Either way, the "translate" entry is
     * removed.
     */
    private static void applyRpcResult(Map<String, String> localExtras, TranslateResult translateResult) {
        if (translateResult != null) {
            localExtras.put("msg_trans_provider", translateResult.provider);
            localExtras.put("trans_provider_url", translateResult.providerUrl);
            localExtras.put("trans_rate", translateResult.rateThisTranslation);
            localExtras.put("translate_rpc_status", "translate_rpc_status_success");
            localExtras.put("translate_status", "1");
        } else {
            localExtras.put("translate_rpc_status", "translate_rpc_status_failed");
            localExtras.put("translate_status", "2");
        }
        localExtras.remove("translate");
    }

    /**
     * Mirrors applyRpcResult for the extension map but writes no rpc status.
     */
    private static void applyResult(Map<String, String> extension, TranslateResult result) {
        if (result != null) {
            extension.put("msg_trans_provider", result.provider);
            extension.put("trans_provider_url", result.providerUrl);
            extension.put("trans_rate", result.rateThisTranslation);
            extension.put("translate_status", "1");
        } else {
            extension.put("translate_status", "2");
        }
        extension.remove("translate");
    }

    /**
     * Tolerates null maps; extension has no rpc status key to remove here because translate
     * already took it out at the start.
     */
    private static void clearTranslationFields(Map<String, String> localExtras, Map<String, String> extension) {
        if (localExtras != null) {
            localExtras.remove("msg_trans_original");
            localExtras.remove("msg_trans_provider");
            localExtras.remove("trans_provider_url");
            localExtras.remove("trans_rate");
            localExtras.remove("translate_rpc_status");
            localExtras.remove("translate_status");
            localExtras.remove("trans_from");
            localExtras.remove("trans_to");
            localExtras.remove("send_trans_format");
        }

        if (extension != null) {
            extension.remove("msg_trans_original");
            extension.remove("msg_trans_provider");
            extension.remove("trans_provider_url");
            extension.remove("trans_rate");
            extension.remove("translate_status");
            extension.remove("trans_from");
            extension.remove("trans_to");
            extension.remove("send_trans_format");
        }
    }

    /**
     * Writes both maps back through the message's update methods; a null message is skipped.
     */
    private static void saveTranslationExtras(Message msg,
                                              Map<String, String> localExtras,
                                              Map<String, String> extension) {
        if (null != msg) {
            msg.updateLocalExtras(localExtras);
            msg.updateExtension(extension);
        }
    }
}
