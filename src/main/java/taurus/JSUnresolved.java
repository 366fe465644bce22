/*
 * Wraps a native value whose resolve method always returns null and whose isReady method always
 * returns false.
 */
package taurus;

public class JSUnresolved extends JSValue2 {

    public JSUnresolved(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef);
    }

    public JSValue2 resolve(JSContext2 pContext) {
        return null;
    }

    public boolean isReady(JSContext2 pContext) {
        return false;
    }

}
