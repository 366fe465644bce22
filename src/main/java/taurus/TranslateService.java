/*
 * The translate service calls: the speech translate transaction (AI plug-in: send a first request,
 * each fragment and the commit) and the translation of a chat message's text. The translate
 * service has no IDL service or RPC path in the tree, so, as the module interfaces' bases do,
 * every request answers through the callback's onException and none reports a success.
 */
package taurus;

import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel;
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel;
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;

public final class TranslateService {

    private static final String NO_SERVICE = "translate service not available";

    private TranslateService() {
    }

    public static void send(PreRequestModel request, DataCallback<PreResponseObject> callback) {
        fail(callback);
    }

    public static void send(FragRequestModel request, String sessionKey, DataCallback<Void> callback) {
        fail(callback);
    }

    public static void send(CommitRequestModel request, String sessionKey, DataCallback<Void> callback) {
        fail(callback);
    }

    /**
     * Translates text of the message messageId in conversation cid from one language to another;
     * scene and action say where the request comes from (such as "chat_auto" and "send_tranx").
     */
    public static void translateText(String cid, long messageId, String text, String fromLanguage,
            String toLanguage, String scene, String action, DataCallback<TranslateResult> callback) {
        fail(callback);
    }

    private static void fail(DataCallback<?> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }
}
