/*
 * Makes the interceptor that NetInterceptorManager installs in debug and gray builds: it writes
 * every RPC outcome and every long-link push to the network log, so a tester can follow the
 * traffic of a session.
 */
package taurus;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

public final class DefaultInterceptorFactory {

    private static final String TAG = "NetTraffic";

    private DefaultInterceptorFactory() {
    }

    public static NetInterceptor create() {
        return new NetInterceptor() {
            @Override
            public void onSuccess(Request.Builder builder, Object[] args, Object result) {
                NetLogger.debug(TAG, "rpc ok " + describe(builder) + " -> " + result);
            }

            @Override
            public void onError(Request.Builder builder, Object[] args, ResultError error, Throwable cause) {
                NetLogger.exception(TAG, "rpc failed " + describe(builder) + " -> " + error, cause);
            }

            @Override
            public void onEvent(String topic, Object payload) {
                NetLogger.debug(TAG, "push " + topic + " -> " + payload);
            }
        };
    }

    private static String describe(Request.Builder builder) {
        return builder == null ? "" : String.valueOf(builder.headers("mid"));
    }
}
