/*
 * A QuickJS array seen from Java: an object (indexed through getIndexed) that isArray() tells
 * apart; JSValue2.wrapValue and JSObject2.propertyNames create it from a native value.
 */
package taurus;

public class JSArray2 extends JSObject2 {

    public JSArray2(JSContext2 pContext, long valueRef) {
        super(pContext, valueRef);
    }
}
