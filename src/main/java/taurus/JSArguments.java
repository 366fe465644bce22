/*
 * The arguments of one JS function call that reaches Java through a JSBridge2, in call order.
 */
package taurus;

public class JSArguments {
    private final JSValue2[] values;

    public JSArguments(JSValue2[] values) {
        this.values = values == null ? new JSValue2[0] : values;
    }

    public int size() {
        return values.length;
    }

    /** The argument at index, or null past the last one. */
    public JSValue2 get(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
