/*
 * Wraps a native value whose resolve method always returns null.
 */
package taurus;

public class JSPlaceholder extends JSValue2 {

    public JSPlaceholder( JSContext2 pContext, long pValueRef ) {
        super( pContext, pValueRef );
    }

    public JSValue2 resolve(JSContext2 context) {
        return null;
    }

}
