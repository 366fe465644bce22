/*
 * Gateway result parser for "List" requests: the gateway content is a JSON array whose elements
 * are decoded into the request's result type, giving a List of it.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ListParser extends AecpGatewayResultParser {

    @Override
    protected ApiResult parseJsonResult(JSONObject jsonObject, String content, Type type) {
        Object list = JSON.parseObject(content, TypeToken.getParameterized(java.util.List.class, type).getType(),
                Feature.SupportNonPublicField);
        if (list == null) {
            return new ApiResult(null, com.alibaba.dinggov.taurus.network.LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    "result is null", true);
        }
        return new ApiResult(list, "0", "", true);
    }
}
