package taurus;

import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

/**
 * This class can intercept request/response
 */
public interface NetInterceptor {

    /**
     * success callback
     *
     * @param builder the rpc request
     * @param args    the origin params
     * @param result  the result
     */
    void onSuccess(Request.Builder builder, Object[] args, Object result);

    /**
     * error callback
     *
     * @param builder the rpc request
     * @param args    the origin params
     * @param error   business error
     * @param cause   rpc error
     */
    void onError(Request.Builder builder, Object[] args, ResultError error, Throwable cause);

    /**
     * receive event callback
     *
     * @param topic   lwp api
     * @param payload decoded lwp body
     */
    void onEvent(String topic, Object payload);
}
