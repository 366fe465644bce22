/*
 * Collects function names with flags, and instantiate then builds a native object with one
 * bridge-backed JSFunction2 property for each name.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

import java.util.HashMap;
import java.util.Map;

public class JSObjectTemplate extends JSValue2 {

    /**
     * Adding the same name twice keeps only the last flags. Iteration order, and therefore the
     * order in which properties are set, is unspecified.
     */
    private HashMap<String, Integer> properties = new HashMap<>();

    public static JSObjectTemplate create() {
        return new JSObjectTemplate();
    }

    /**
     * Templates made by create hold no native ref, so there is nothing to free.
     */
    @Override
    public void release() {

    }

    public void addProperty(String funcName, int flags) {
        properties.put(funcName, flags);
    }

    public JSObject2 instantiate(JSContext2 context, JSBridge2 bridge) {
        JSObject2 object = new JSObject2(context, QuickJS.createValueObject(context.getContextPtr()));
        for (Map.Entry<String, Integer> entry : properties.entrySet()) {
            JSFunction2 function = new JSFunction2(context, bridge, entry.getKey());
            QuickJS.setValueProperty(context.getContextPtr(), object.getValueRef(), entry.getKey(), function.getValueRef());
            function.release();
        }
        return object;
    }
}
