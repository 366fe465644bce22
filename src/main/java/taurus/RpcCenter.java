/*
 * Holds the IM RPC service of the app. Its calls need the IM server, which has no IDL service or
 * RPC path in the tree, so, as the translate service does, each call answers through the
 * callback's onException and none reports a success.
 */
package taurus;

import java.util.List;

public final class RpcCenter {

    private static final RpcCenter INSTANCE = new RpcCenter();

    private final RpcService mRpcService = new RpcService();

    private RpcCenter() {
    }

    public static RpcCenter getInstance() {
        return INSTANCE;
    }

    public RpcService getRpcService() {
        return mRpcService;
    }

    public static final class RpcService {

        private static final String CODE_NO_SERVER = "-1";
        private static final String REASON_NO_SERVER = "IM server not reachable";

        /**
         * Asks the server to move the conversations cids under their entrance (the folded parent
         * row of the conversation list).
         */
        public void emendSubConversations(List<String> cids, RpcDataCallback callback) {
            if (callback != null) {
                callback.onException(CODE_NO_SERVER, REASON_NO_SERVER);
            }
        }
    }
}
