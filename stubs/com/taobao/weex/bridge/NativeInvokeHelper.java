/*
 * Stand-in for the maker's Weex runtime: turns the JSON arguments of a module call into the
 * Java arguments of the module method.
 */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.reflect.Type;

public class NativeInvokeHelper {

    protected final String mInstanceId;

    public NativeInvokeHelper(String instanceId) {
        mInstanceId = instanceId;
    }

    public Object[] prepareArguments(Type[] parameterTypes, JSONArray arguments) throws Exception {
        Object[] result = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            Object value = arguments != null && i < arguments.size() ? arguments.get(i) : null;
            if (parameterTypes[i] == JSCallback.class && value instanceof String) {
                result[i] = new SimpleJSCallback(mInstanceId, (String) value);
            } else {
                result[i] = WXReflectionUtils.parseArgument(parameterTypes[i], value);
            }
        }
        return result;
    }
}
