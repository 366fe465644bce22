/*
 * Represents a JavaScript function in a QuickJS context, either by wrapping an existing native
 * function or by creating one whose calls come back into Java through a JSBridge2. Functions
 * created this way keep a name and the bridge, which callWithArgs, getOwner and defineOn read
 * back. invoke works in the other direction: it calls the native function with Java-side arguments
 * and wraps the result through JSValue2.wrapValue.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

import java.lang.reflect.Type;

public class JSFunction2 extends JSObject2 {

    private String functionName = null;
    /**
     * Only the four-argument constructor sets this, and nothing in this class reads it.
     */
    private boolean cacheable = false;

    public JSFunction2(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef);
    }

    /**
     * Builds a native function in pContext whose calls go to a Java method named onCallFunction on
     * this object, which takes JSArguments and returns JSValue2. The name is kept only for
     * describe and defineOn.
     */
    public JSFunction2(JSContext2 pContext, JSBridge2 pBridge, String pName) {
        setContext(pContext);
        setValueRef(QuickJS.createValueFunction(pContext.getContextPtr(), pContext, this, "onCallFunction",
                "(Lcom/taobao/hyengine/hyquickjs/jsi/js/Arguments;)Lcom/taobao/hyengine/hyquickjs/jsi/js/JSValue;",
                JSValue2.class, new Type[]{JSArguments.class}, false));
        functionName = pName;
        setBridge(pBridge);
    }

    public JSFunction2(JSContext2 pContext, JSBridge2 pBridge, String pName, boolean pCacheable) {
        setContext(pContext);
        // the callback method looked up natively is onCallFunction, as in the three-argument constructor
        setValueRef(QuickJS.createValueFunction(pContext.getContextPtr(), pContext, this, "onCallFunction",
                "(Lcom/taobao/hyengine/hyquickjs/jsi/js/Arguments;)Lcom/taobao/hyengine/hyquickjs/jsi/js/JSValue;",
                JSValue2.class, new Type[]{JSArguments.class}, false));
        functionName = pName;
        cacheable = pCacheable;
        setBridge(pBridge);
    }

    public JSFunction2(JSValue2 mValue ) {
        super(mValue.getContext(), mValue.getValueRef());
    }

    public JSValue2 callWithArgs(JSArguments args) {
        return getBridge(getContext()).onCallFunction(args);
    }

    /**
     * Throws before any native call when the context is disposed. pThis must be non-null, because
     * its value ref is read directly.
     */
    public JSValue2 invoke(JSContext2 pContext, JSValue2 pThis, JSValue2[] pParams ) throws RuntimeException {
        if (pContext.isDisposed()) {
            throw new RuntimeException( "JSContext disposed" );
        }

        long[] params = null;
        if (pParams != null) {
            params = new long[pParams.length];
            for (int i = 0; i < pParams.length; ++i) {
                JSValue2 argValue = pParams[i];
                // Values made in Java, such as new JSNumber2(5), have no context and a zero ref.
                // Attaching them creates the native value, so a real ref is passed instead of 0.
                if (argValue.getContext() == null) {
                    argValue.attachContext(pContext);
                }
                params[i] = pParams[i].getValueRef();
            }
        } else {
            params = new long[0];
        }

        return JSValue2.wrapValue( pContext, QuickJS.invokeValueFunction(pContext.getContextPtr(), getValueRef(), pThis.getValueRef(), params));
    }

    /**
     * Returns the stored name for bridge-created functions, and otherwise the native string
     * conversion of the function value.
     */
    public String describe(JSContext2 context) {
        if (functionName != null) {
            return functionName;
        }
        return QuickJS.getValueString(context.getContextPtr(), getValueRef());
    }

    // sets the global property of this function's name to undefined
    public boolean defineOn(JSContext2 pContext) {
        JSValue2 property = JSNullish.createUndefined();
        property.attachContext(pContext);
        return QuickJS.setValueProperty(pContext.getContextPtr(), pContext.getGlobalObject().getValueRef(), functionName, property.getValueRef());
    }

    public JSBridge2 getOwner(JSContext2 pContext) {
        return this.getBridge(pContext);
    }

}
