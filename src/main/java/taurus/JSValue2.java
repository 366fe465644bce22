/*
 * Base wrapper that pairs a QuickJS context with a native value ref, where a zero ref means the
 * value exists only on the Java side until attachContext creates it. wrapValue chooses the
 * subclass from the native tag. The is-methods test the Java subclass rather than the native tag.
 * release frees the native value while the context is still alive.
 */
package taurus;

import com.taobao.hyengine.hyquickjs.QuickJS;

public class JSValue2 implements JSReleasable {

    /**
     * Tag numbers returned by QuickJS.getValueTag and matched in wrapValue and in the subclass
     * constructors.
     */
    public static final int TAG_BIG_DECIMAL = -11;
    public static final int TAG_BIG_INT = -9;
    public static final int TAG_BIG_FLOAT = -10;
    public static final int TAG_SYMBOL = -8;
    public static final int TAG_STRING = -7;
    public static final int TAG_OBJECT = -1;
    public static final int TAG_INT = 0;
    public static final int TAG_BOOL = 1;
    public static final int TAG_NULL = 2;
    public static final int TAG_UNDEFINED = 3;
    public static final int TAG_UNINITIALIZED = 4;
    public static final int TAG_CATCH_OFFSET = 5;
    public static final int TAG_EXCEPTION = 6;
    public static final int TAG_FLOAT64 = 7;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_FIRST = (1 << 0);
    public static final int FLAG_SECOND = (1 << 1);
    public static final int FLAG_FOURTH = (1 << 2);

    // wraps a native value in the Java type matching its tag; unknown tags become undefined
    public static JSValue2 wrapValue(JSContext2 pContext, long valueRef) {
        JSValue2 value;
        int tag = QuickJS.getValueTag(valueRef);
        switch (tag) {
            case TAG_INT:
                value = new JSNumber2(pContext, valueRef);
                break;
            case TAG_FLOAT64:
                value = new JSNumber2(pContext, valueRef);
                break;
            case TAG_BOOL:
                value = new JSBoolean2(pContext, valueRef);
                break;
            case TAG_NULL:
            case TAG_UNDEFINED:
                value = new JSNullish(pContext, valueRef);
                break;
            // Native checks split objects into arrays, functions and plain objects, tested in that
            // order.
            case TAG_OBJECT:
                if (QuickJS.isValueArray(pContext.getContextPtr(), valueRef)) {
                    value = new JSArray2(pContext, valueRef);
                } else if (QuickJS.isValueFunction(pContext.getContextPtr(), valueRef)) {
                    value = new JSFunction2(pContext, valueRef);
                } else {
                    value = new JSObject2(pContext, valueRef);
                }
                break;
            case TAG_STRING:
                value = new JSString2(pContext, valueRef);
                break;
            // For a tag such as TAG_SYMBOL, the result is an undefined with its context set but a
            // zero ref, so it is not backed by valueRef.
            default:
                QuickJS.destroyValue(pContext.getContextPtr(), valueRef);
                value =JSNullish.createUndefined();
                value.setContext(pContext);
        }
        return value;
    }

    private JSContext2 context = null;
    private long valueRef = 0;

    public JSValue2() {
    }

    public JSValue2(long pValueRef) {
        valueRef = pValueRef;
    }

    public JSValue2(JSContext2 pContext, long pValueRef) {
        context = pContext;
        valueRef = pValueRef;
    }

    public boolean isBoolean() {
        return (this instanceof JSBoolean2);
    }

    public boolean isNumber() {
        return (this instanceof JSNumber2);
    }

    /**
     * Uses the same test as isNumber, so it is true for integer and floating values alike, and
     * isFloat below behaves the same way.
     */
    public boolean isNumeric() {
        return (this instanceof JSNumber2);
    }

    public boolean isString() {
        return (this instanceof JSString2);
    }

    public boolean isNullish() {
        return (this instanceof JSNullish);
    }

    public boolean isObject() {
        return (this instanceof JSObject2);
    }

    public boolean isFunction() {
        return (this instanceof JSFunction2);
    }

    public boolean isArray() {
        return (this instanceof JSArray2);
    }

    public boolean isFloat() {
        return (this instanceof JSNumber2);
    }

    public boolean isBool() {
        return isBoolean();
    }

    public boolean isText() {
        return isString();
    }

    /**
     * The new wrapper shares this same ref, so releasing either wrapper destroys the native value
     * that both point to.
     */
    public JSObject2 toObject() {
        return new JSObject2(context, valueRef);
    }

    public String stringify(JSContext2 mContext) {
        return QuickJS.getValueString(mContext.getContextPtr(), valueRef);
    }

    public JSContext2 getContext() {
        return context;
    }

    public void setContext(JSContext2 context) {
        this.context = context;
    }

    public long getValueRef() {
        return valueRef;
    }

    public void setValueRef(long valueRef) {
        this.valueRef = valueRef;
    }

    @Override
    public void release() {
        if (context == null || context.isDisposed()) {
            return;
        }
        if (valueRef != 0) {
            QuickJS.destroyValue(context.getContextPtr(), valueRef);
            valueRef = 0;
        }
        this.context = null;
    }

    /**
     * The base version only records the context, while the number, string and nullish subclasses
     * also create their native value here.
     */
    public void attachContext(JSContext2 context) throws RuntimeException {
        this.context = context;
    }
}
