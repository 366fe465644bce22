/*
 * The plain result parser: a negative status is a failure with that status as its code; otherwise
 * the whole body is the payload (bytes, text, or JSON decoded into the result type). A transport
 * exception is a network-error failure.
 */
package taurus;

import com.alibaba.dinggov.taurus.network.LocalErrorCode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;

public class DefaultParser implements ResultHandler {

    @Override
    public NetworkResult handleResponse(NetworkResponse response, RequestSpec spec) {
        int status = response.getStatusCode();
        if (status < 0) {
            return ApiResult.failure(String.valueOf(status), response.getReason());
        }
        Type type = spec.getResponseType();
        ApiResult result;
        try {
            Object data;
            if (type == byte[].class) {
                data = response.getBody();
            } else if (type == null || type == String.class) {
                data = response.getContentType();
            } else {
                data = JSON.parseObject(response.getContentType(), type, Feature.SupportNonPublicField);
            }
            result = new ApiResult(data, String.valueOf(status), "", status >= 200 && status < 300);
        } catch (Exception e) {
            result = ApiResult.failure(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER, String.valueOf(e.getMessage()));
        }
        result.setHeaders(response.getResponseHeaders());
        return result;
    }

    @Override
    public NetworkResult handleError(NetworkTask3 task, Exception e) {
        return ApiResult.failure(LocalErrorCode.LOCAL_EXCEPTION_IO,
                AppContext2.getContext().getString(R3.string.response_tip_request_network_error));
    }
}
