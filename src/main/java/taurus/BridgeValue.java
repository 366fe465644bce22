/*
 * Pairs a value with a type tag for the bridge: number, string or JSON. The one-argument
 * constructor picks the tag from the value's runtime type.
 */
package taurus;

import com.taobao.weex.utils.WXJsonUtils;

public class BridgeValue {

    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_JSON = 3;

    public Object value;
    public int type;

    public BridgeValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public BridgeValue(Object value) {
        if (value == null) {
            this.type = TYPE_STRING;
            this.value = "";
        } else {
            this.value = value;
            // An Integer is widened to Double, so 3 is stored as 3.0 with TYPE_NUMBER.
            if (value instanceof Integer) {
                this.type = TYPE_NUMBER;
                this.value = new Double((Integer) value);
            } else if (value instanceof Double) {
                this.type = TYPE_NUMBER;
            } else if (value instanceof Float) {
                this.type = TYPE_NUMBER;
                this.value = new Double(((Float) value).doubleValue());
            } else if (value instanceof String) {
                this.type = TYPE_STRING;
            }
            else if (value instanceof Object) {
                this.type = TYPE_JSON;
                this.value = WXJsonUtils.fromObjectToJSONString(value,true);
            }
        }
    }
}
