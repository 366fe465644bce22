/*
 * The speech translate transaction calls (AI plug-in): send a first request, each fragment and the
 * commit. The speech translate service has no IDL service or RPC path in the tree, so, as the module
 * interfaces' bases do, every request answers through the callback's onException and none reports
 * a success.
 */
package taurus;

import com.alibaba.android.dingtalkbase.translate.model.CommitRequestModel;
import com.alibaba.android.dingtalkbase.translate.model.FragRequestModel;
import com.alibaba.android.dingtalkbase.translate.model.PreRequestModel;

public final class TranslateService {

    private static final String NO_SERVICE = "speech translate service not available";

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

    private static void fail(DataCallback<?> callback) {
        if (callback != null) {
            callback.onException("", NO_SERVICE);
        }
    }
}
