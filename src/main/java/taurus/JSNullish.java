/*
 * Represents JavaScript undefined or null with a single flag, which is read from a native tag or
 * chosen in Java through createUndefined and createNull.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

public class JSNullish extends JSValue2 {

    private boolean undefinedFlag = true;

    public JSNullish() {
    }

    /**
     * Any tag other than TAG_UNDEFINED, including TAG_NULL, sets the flag to mean null.
     */
    public JSNullish(JSContext2 pContext, long pValueRef) {
        super(pContext, pValueRef);
        if (QuickJS.getValueTag(pValueRef) != TAG_UNDEFINED) {
            undefinedFlag = false;
        }
    }

    public JSNullish(boolean undefinedFlag) {
        this.undefinedFlag = undefinedFlag;
    }

    public boolean getUndefinedFlag() {
        return undefinedFlag;
    }

    public boolean isNull() {
        return !undefinedFlag;
    }

    public static JSNullish createUndefined() {
        return new JSNullish(true);
    }

    public static JSNullish createNull() {
        return new JSNullish(false);
    }

    /**
     * Creates the matching native undefined or null and overwrites the current ref.
     */
    @Override
    public void attachContext(JSContext2 context) {
        super.attachContext(context);
        if (undefinedFlag) {
            setValueRef(QuickJS.createValueUndefined(context.getContextPtr()));
        } else {
            setValueRef(QuickJS.createValueNull(context.getContextPtr()));
        }
    }
}
