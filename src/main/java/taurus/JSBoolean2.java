/*
 * A QuickJS boolean seen from Java: JSValue2.wrapValue gives one for a value tagged TAG_BOOL, so
 * isBoolean() answers true for it; the native value stays behind valueRef.
 */
package taurus;

public class JSBoolean2 extends JSValue2 {

    public JSBoolean2(JSContext2 pContext, long valueRef) {
        super(pContext, valueRef);
    }
}
