/*
 * Immutable pair of a method name and a data payload, built by ResponseConverter.toResult. hasKey
 * and getValue look into data when it is a Map or a JSONObject. Null data yields false or null,
 * and any other type throws ClassCastException.
 */
package taurus;

import java.util.Map;

import org.json.JSONObject;

/**
 * flutter返回的结果
 * 提供接口接受的参数为Map或者JsonObject格式的参数格式
 */
public class FlutterResult {
    /**
     * 接受顺序第一个的参数method
     */
    public final String method;

    /**
     * 接受顺序第二个的参数data，为具体的数据
     */
    public final Object data;


    public FlutterResult(String method, Object data) {
        this.method = method;
        this.data = data;
    }

    /**
     * 是否存在对应的key
     *
     * @param key map的key 或者 json的key
     * @return true包含，false不包含
     */
    public boolean hasKey(String key) {
        if (data == null) {
            return false;
        }
        boolean hasKey = false;
        if (data instanceof Map) {
            hasKey = ((Map) data).containsKey(key);
        } else if (data instanceof JSONObject) {
            hasKey = ((JSONObject) data).has(key);
        } else {
            throw new ClassCastException();
        }
        return hasKey;
    }

    /**
     * 一般用于返回结果为字符串，布尔值等类型的提取
     *
     * @param key map的key 或者 json的key
     * @param <T> 内部表达式的泛型
     * @return 返回data中key对应的value
     */
    public <T> T getValue(String key) {
        if (data == null) {
            return null;
        }
        T value;
        if (data instanceof Map) {
            // The cast to T is unchecked, so a wrong T only fails where the caller assigns the
            // value. JSONObject.opt returns null for a missing key, matching what Map.get does.
            value = (T) ((Map) data).get(key);
        } else if (data instanceof JSONObject) {
            value = (T) ((JSONObject) data).opt(key);
        } else {
            throw new ClassCastException();
        }
        return value;
    }

    /**
     * 解析类型为对应泛型的data，需要调用方保证传入泛型为正确的类型
     *
     * @param <T> 泛型
     * @return 返回强转的data
     */
    public <T> T getData() {
        return (T) data;
    }
}
