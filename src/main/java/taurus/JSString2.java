/*
 * Wraps a JavaScript string that comes either from Java text, which attachContext turns into a
 * native string, or from a native value that is read on demand.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

public class JSString2 extends JSValue2 {

    private String text = null;

    public JSString2(String pValue) {
        text = pValue;
    }

    public JSString2(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef);
    }

    /**
     * Native-backed instances have null text, so they need a non-null context here to read the
     * string.
     */
    public String getText() {
        if (text != null) {
            return text;
        }
        return QuickJS.getValueString(getContext().getContextPtr(), getValueRef());
    }

    @Override
    public void attachContext(JSContext2 pContext) {
        super.attachContext(pContext);
        setValueRef(QuickJS.createValueString(pContext.getContextPtr(), text));
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public String stringify(JSContext2 mContext) {
        return getText();
    }
}
