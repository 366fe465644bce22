/*
 * Holds a JavaScript number as either an int or a double. The number is read from a native value's
 * tag or given in Java, and a Java-given number becomes native only when attachContext runs.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

public class JSNumber2 extends JSValue2 {

    private int intValue = 0;
    private double doubleValue = 0.0;
    private boolean integerFlag = false;

    public JSNumber2(double pValue) {
        integerFlag = false;
        doubleValue = pValue;
    }

    public JSNumber2(int pValue) {
        integerFlag = true;
        intValue = pValue;
    }

    /**
     * A tag other than TAG_INT or TAG_FLOAT64 leaves the defaults in place: not an integer, with
     * the value 0.0.
     */
    public JSNumber2(JSContext2 pContext, long valueRef) {
        super(pContext, valueRef);
        int tag = QuickJS.getValueTag(getValueRef());
        if (tag == TAG_INT) {
            integerFlag = true;
            intValue = QuickJS.getValueInt(getValueRef());
        } else if (tag == TAG_FLOAT64) {
            integerFlag = false;
            doubleValue = QuickJS.getValueFloat64(getValueRef());
        }
    }

    public boolean isInteger() {
        return integerFlag;
    }

    public double toDouble() {
        if (integerFlag) {
            return intValue;
        } else {
            return doubleValue;
        }
    }

    /**
     * Only values stored as int pass, so new JSNumber2(2.0).toInt() throws even though 2.0 is
     * whole.
     */
    public int toInt() {
        if (integerFlag) {
            return intValue;
        }
        throw new RuntimeException("JSNumber is not integer");
    }

    /**
     * Creates a fresh native int or float64 from the stored Java value and overwrites any earlier
     * ref.
     */
    @Override
    public void attachContext(JSContext2 context) {
        super.attachContext(context);
        if (integerFlag) {
            setValueRef(QuickJS.createValueInt(context.getContextPtr(), intValue));
        } else {
            setValueRef(QuickJS.createValueFloat64(context.getContextPtr(), doubleValue));
        }
    }

    @Override
    public String toString() {
        if (integerFlag) {
            return String.valueOf(intValue);
        } else {
            return String.valueOf(doubleValue);
        }
    }
}
