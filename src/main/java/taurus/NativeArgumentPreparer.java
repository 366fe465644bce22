/*
 * Converts the JSON argument array of a bridge call into a typed Object array for a reflective
 * method call, one slot per declared parameter. JSONObject parameters take an object or parse a
 * string, JSCallback parameters take a callback or wrap a string id in a SimpleJSCallback bound to
 * this instance, and all other types go through WXReflectionUtils. Example: parameters
 * (JSONObject, JSCallback, int) with arguments ["{\"a\":1}", "7", 3] give a parsed object,
 * SimpleJSCallback(instanceId, "7") and the converted 3.
 */
package taurus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.utils.WXReflectionUtils;

import java.lang.reflect.Type;

public class NativeArgumentPreparer extends NativeInvokeHelper {
    /**
     * Kept so that string callback ids can be bound to this instance when they are wrapped as
     * SimpleJSCallback.
     */
    private String instanceId;

    public NativeArgumentPreparer(String instanceId){
        super(instanceId);
        this.instanceId=instanceId;
    }

    @Override
    public Object[] prepareArguments(Type[] parameterTypes, JSONArray arguments) throws Exception {
        // Sized from the parameter types, not the arguments, so the result always matches the
        // method signature even when fewer JSON values arrive.
        Object[] finalArgs = new Object[parameterTypes.length];
        for(int i=0;i < parameterTypes.length;++i){
            Type paramType=parameterTypes[i];
            // Parameters past the end of the JSON array are filled with null; a missing primitive
            // parameter fails the call.
            if(i >= arguments.size()){
                if(paramType instanceof Class && ((Class<?>) paramType).isPrimitive()) {
                    throw new Exception("[prepareArguments] method argument list not match.");
                }
                else{
                    finalArgs[i] = null;
                }
            }
            else{
                Object param = arguments.get(i);
                // Compared by identity with the declared type: an existing JSONObject or null
                // passes through as-is, and a string is parsed, e.g. the text {"k":1} becomes an
                // object with key k.
                if(paramType == JSONObject.class){
                    if(param instanceof JSONObject || param==null){
                        finalArgs[i] = param;
                    }
                    else if(param instanceof String)
                    {
                        finalArgs[i] = JSON.parseObject(param.toString());
                    }
                }
                else if(JSCallback.class == paramType){
                    if(param instanceof JSCallback){
                        finalArgs[i] = param;
                    }
                    else if(param instanceof String){
                        // A string here is treated as a callback id, and the callback targets this
                        // instance; any other value that is not a callback fails the whole call.
                        finalArgs[i] = new SimpleJSCallback(instanceId, (String)param);
                    }
                    else {
                        throw new Exception("Parameter type not match.");
                    }
                }
                else {
                    // For example, a JSON number 3 for an int parameter is converted by Weex's
                    // reflection helper.
                    finalArgs[i] = WXReflectionUtils.parseArgument(paramType, param);
                }
            }

        }
        return finalArgs;
    }
}
