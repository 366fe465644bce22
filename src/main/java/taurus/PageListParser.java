/*
 * Gateway result parser for "PageList" requests: the gateway content is one page (list, page
 * number, page size, total size) whose rows are decoded into the request's result type, giving a
 * PageResult of it.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PageListParser extends AecpGatewayResultParser {

    @Override
    protected ApiResult parseJsonResult(JSONObject jsonObject, String content, Type type) {
        Object page = JSON.parseObject(content, TypeToken.getParameterized(PageResult.class, type).getType(),
                Feature.SupportNonPublicField);
        if (page == null) {
            return new ApiResult(null, com.alibaba.dinggov.taurus.network.LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    "result is null", true);
        }
        return new ApiResult(page, "0", "", true);
    }
}
