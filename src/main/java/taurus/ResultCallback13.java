/*
 * The callback of a call on an IDL service interface, passed as the method's last argument. It
 * carries the call's state (attributes, request builder, filters, transport params), may veto the
 * call in handleRequest, and receives the decoded result in onSuccess or the failure in caught.
 * getType names the result type to decode, taken from the subclass's type argument.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback13<T> extends RequestContext implements ResultCallback<T> {

    private final RequestFilterChain filterChain = new RequestFilterChain();
    private RpcParams requestParams;

    public abstract void onSuccess(T result);

    public abstract void caught(ResultError error, Throwable throwable);

    /** Returning false cancels the call before anything is sent. */
    public boolean handleRequest(String rpcId) {
        return true;
    }

    /** Called once the call passed handleRequest, before its request is built. */
    public void onCallStart(Object proxy, Method method, Object[] args, String url) {
    }

    public RequestFilterChain getRequestFilterChain() {
        return filterChain;
    }

    public void addBeforeFiler(RequestFilter filter) {
        filterChain.addBefore(filter);
    }

    public void addAfterFiler(RequestFilter filter) {
        filterChain.addAfter(filter);
    }

    public RpcParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RpcParams params) {
        this.requestParams = params;
    }

    /** The type argument that the nearest generic superclass gives T, Object when none does. */
    public Type getType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != ResultCallback13.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length > 0 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                    return args[0];
                }
            }
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }
}
