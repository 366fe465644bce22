/*
 * Wraps a native value without adding any behaviour to JSValue2.
 */
package taurus;

public class JSOpaqueValue extends JSValue2 {

    public JSOpaqueValue(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef);
    }
}
