/*
 * Maps calls on a service interface to a pluggable Transport instead of LWP, with no call sharing,
 * mid or stream headers, or URL replacement. invoke builds the URL and payload the same way the
 * LWP handler does. It then takes RpcParams from the callback, or derives them from NoRetry, the
 * dt header and the request timeout, and passes the URL, payload bytes and params to
 * transport.send. TransportCallback decodes the returned bytes with the codec that matches
 * params.payloadType and reports the outcome to the callback.
 */
package taurus;

import com.selrovel.idl.Alias;
import com.selrovel.idl.common.NoRetry;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class TransportInvocationHandler implements InvocationHandler {

    private static final String JSON_PAYLOAD_TYPE = "j";

    /**
     * Codec used when the builder carries no dt header.
     */
    private static final String DEFAULT_PAYLOAD_TYPE = "p";

    private String namespace;

    private String bizName;

    private String serviceName;

    private static String adaptorName = "Adaptor";

    private Transport transport;

    public TransportInvocationHandler(String namespace, String serviceName, String bizName, Transport transport) {
        this.namespace = namespace;
        this.bizName = bizName;
        this.serviceName = serviceName;
        this.transport = transport;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // Object methods are answered locally from the return type and never sent.
            return defaultValue(method);
        }
        final Class<?>[] parameters = method.getParameterTypes();
        // Thrown outside the try, so the caller sees this exception directly.
        if (parameters.length == 0
                || !(ResultCallback13.class.isAssignableFrom(parameters[parameters.length - 1]))) {
            throw new IllegalArgumentException("RequestHandler should be the last parameter at: " + method.getName());
        }

        final ResultCallback13<Object> handler = (ResultCallback13) args[parameters.length - 1];

        try {

            final String fullName = buildUrl(method);

            Request.Builder builder = Request.request(fullName);

            handler.setRequestBuilder(builder);

            // The builder must be stored before the before filters run, because they and
            // encodePayload work on the stored builder.
            handler.getRequestFilterChain().before(handler);

            handler.setRequestBuilder(encodePayload(handler.getRequestBuilder(), args));

            handler.getRequestFilterChain().after(handler);

            Request request = handler.getRequestBuilder()
                    .build();

            // Params supplied by the callback are used as they are; NoRetry, dt and timeout are
            // then not applied.
            RpcParams params = handler.getRequestParams();
            if (params == null) {
                params = new RpcParams();
                boolean needRetry = !method.isAnnotationPresent(NoRetry.class);
                params.retry = needRetry;
                List<String> cts = request.getHeaders("dt");
                // Without a dt header, payloadType keeps the RpcParams default.
                if (cts.size() > 0) {
                    // 1: JSON payload, 0: default payload
                    if (JSON_PAYLOAD_TYPE.equals(cts.get(0))) {
                        params.payloadType = 1;
                    } else {
                        params.payloadType = 0;
                    }
                }
                // Only a positive timeout is copied; otherwise the RpcParams default stays.
                if (request.getTimeout() > 0) {
                    params.timeout = request.getTimeout();
                }
            }
            // The callback gets the same params object, so it decodes with the codec that matches
            // the request's payload type.
            send(request.url(), request.payload(), params, new TransportCallback(params,handler));

            return null;
        } catch (Throwable th) {
            handler.caught(null, th);
        }
        return null;
    }


    /**
     * Same URL scheme as the LWP handler: PREFIX, the optional adaptor segment, the service name
     * or snake-cased interface name, SEPARATOR, then the method name or its Alias.
     */
    private String buildUrl(Method method) {

        Class<?> clazz = method.getDeclaringClass();
        //clazz的SnakeCase
        String clazzName = NameUtils.toSnakeCase(clazz.getSimpleName());
        //build namespace
        StringBuilder fullNameBuilder = new StringBuilder(NameUtils.PREFIX);
        if (this.namespace != null) {
            fullNameBuilder.append(adaptorName).append(NameUtils.SEPARATOR);
        }
        String serviceName = this.serviceName != null ? this.serviceName : clazzName;
        //build methodName,need Alias
        String mname = method.getName();
        Alias aliasAnnon = method.getAnnotation(Alias.class);
        if (aliasAnnon != null) {
            mname = aliasAnnon.value();
        }
        return fullNameBuilder.append(serviceName).append(NameUtils.SEPARATOR).append(mname).toString();
    }


    private Request.Builder encodePayload(Request.Builder handler, final Object[] args) throws Exception {
        if (args != null && args.length > 1) {
            List<String> cts = handler.headers("dt");
            String contentType = DEFAULT_PAYLOAD_TYPE;
            if (cts != null && !cts.isEmpty()) {
                //可以改写为多设置
                contentType = cts.get(0);
            }
            // Drops the trailing callback; only arguments before it are encoded.
            Object[] realArgs = new Object[args.length - 1];
            for (int i = 0; i < realArgs.length; i++) {
                realArgs[i] = args[i];
            }
            handler = handler.payload(Codecs.forType(contentType).encode(realArgs, false));
        }
        return handler;
    }


    private void send(String url, byte[] data, RpcParams params, final TransportCallback callback) {
        transport.send(url, data, params, callback);
    }


    private Object defaultValue(Method method) {
        if (method != null) {
            Class<?> rType = method.getReturnType();
            if (rType == int.class) return 0;
            if (rType == boolean.class) return false;
            if (rType == String.class) return "";
        }
        return null;
    }

    /**
     * Adapts a byte-level transport result to the typed callback.
     */
    static class TransportCallback implements RpcListener<byte[]> {
        private ResultCallback13<Object> handler;
        private RpcParams params;
        public TransportCallback(RpcParams params,ResultCallback13<Object> handler){
            this.handler = handler;
            this.params =params;
        }
        @Override
        public void onResult(Map<String, String> headers, byte[] object) {
            try {
                // Void callbacks and absent bytes get onSuccess(null) without decoding.
                if (handler.getType() == Void.class ||
                        object == null) {
                    handler.onSuccess(null);
                    return;
                }

                // payloadType 1 selects "j" and any other value "p"; the headers passed in are not
                // consulted.
                Logger16 logger = Codecs.forType(params.payloadType == 1 ? "j": "p");

                Object objResult = null;
                // A decode failure is reported to the callback through caught, not onSuccess.
                try {
                    objResult = logger.decode(object, handler.getType());
                } catch (Throwable e) {
                    handler.caught(null, e);
                    return;
                }

                handler.onSuccess(objResult);
            } catch (Throwable th) {
                // Also catches exceptions thrown by onSuccess itself and routes them to caught.
                handler.caught(null, th);
            }
        }

        @Override
        public void onError(ResultError error) {
            handler.caught(error, null);
        }
    }
}
