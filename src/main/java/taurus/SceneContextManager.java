/*
 * Runs scene context queries (the context data that the IM server keeps for a scene such as a
 * conversation: for CUSTOM_ROLE, the group's custom roles). The scene context service has no IDL
 * service or RPC path in the tree, so, as the IM SDK's server calls do, a well-formed query
 * answers through onException and none reports a success; a query without key or type is refused
 * with the parameter error.
 */
package taurus;

import android.text.TextUtils;

public final class SceneContextManager {

    private static final String CODE_PARAM_ERROR = "-2";
    private static final String REASON_PARAM_ERROR = "scene context key or type missing";
    private static final String CODE_NO_SERVER = "-1";
    private static final String REASON_NO_SERVER = "scene context service not reachable";

    private static final SceneContextManager INSTANCE = new SceneContextManager();

    private SceneContextManager() {
    }

    public static SceneContextManager instance() {
        return INSTANCE;
    }

    public void query(SceneContextRequestBuilder<?> request, SceneContextCallback callback) {
        if (callback == null) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.getKey()) || request.getType() == null) {
            callback.onException(CODE_PARAM_ERROR, REASON_PARAM_ERROR);
            return;
        }
        callback.onException(CODE_NO_SERVER, REASON_NO_SERVER);
    }
}
