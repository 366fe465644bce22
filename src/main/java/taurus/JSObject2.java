/*
 * Wraps a native object and gives named and indexed property access, with results turned into
 * typed wrappers by JSValue2.wrapValue. It also carries an optional JSBridge2 that function
 * wrappers use to route native calls back into Java.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

public class JSObject2 extends JSValue2 {
    public static final long FLAG_NONE2 = 0;

    /**
     * Bit flags with the values configurable 1, writable 2 and enumerable 4, which can be combined
     * with bitwise or.
     */
    public static final long FLAG_CONFIGURABLE = (1 << 0);
    public static final long FLAG_WRITABLE = (1 << 1);
    public static final long FLAG_ENUMERABLE = (1 << 2);

    private JSBridge2 bridge = null;

    public JSObject2() {
    }

    public JSObject2(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef );
    }

    public JSObject2(JSValue2 mValue ) {
        super(mValue.getContext(), mValue.getValueRef());
    }

    /**
     * pName must be a JSString2, because any other wrapper makes the cast throw
     * ClassCastException.
     */
    public boolean setProperty(JSContext2 pContext, JSValue2 pName, JSValue2 pValue) {
        JSString2 prop = ( JSString2 )pName;
        return setNamed(pContext, prop.getText(), pValue);
    }

    /**
     * Unlike setNamed, this does not attach the value, so a value built in Java must already have
     * a native ref.
     */
    public boolean setIndexed(JSContext2 pContext, int index, JSValue2 pValue) {
        return QuickJS.setValueProperty(pContext.getContextPtr(), getValueRef(), index, pValue.getValueRef());
    }

    /**
     * A zero ref marks a value built in Java, so it is attached to pContext first to get a native
     * value.
     */
    public boolean setNamed(JSContext2 pContext, String name, JSValue2 pValue) {
        if (pValue.getValueRef() == 0) {
            pValue.attachContext(pContext);
        }
        return QuickJS.setValueProperty(pContext.getContextPtr(), getValueRef(), name, pValue.getValueRef());
    }

    public JSValue2 getProperty(JSContext2 pContext, JSValue2 pName ) {
        JSString2 prop = ( JSString2 )pName;
        return getNamed(pContext, prop.getText());
    }

    public JSValue2 getIndexed(JSContext2 pContext, int index) {
        return JSValue2.wrapValue( pContext, QuickJS.getValueProperty(pContext.getContextPtr(), getValueRef(), index) );
    }

    public JSValue2 getNamed(JSContext2 pContext, String name) {
        return JSValue2.wrapValue( pContext, QuickJS.getValueProperty(pContext.getContextPtr(), getValueRef(), name) );
    }

    public JSArray2 propertyNames(JSContext2 pContext) {
        long propertyNames = QuickJS.getValuePropertyNames(pContext.getContextPtr(), getValueRef());
        return new JSArray2(pContext, propertyNames);
    }

    public JSRuntime getRuntime() {
        JSRuntime runtime = null;
        if (getContext() != null) runtime = getContext().getRuntime();
        return runtime;
    }

    public JSBridge2 getBridge(JSContext2 pContext) {
        return bridge;
    }

    /**
     * Only drops the bridge. This overload takes a context and does not call release(), so the
     * native value is not destroyed.
     */
    public boolean release(JSContext2 pContext) {
        this.bridge = null;
        return true;
    }

    public void setBridge(JSBridge2 mCallbackBase) {
        this.bridge = mCallbackBase;
    }

}
