/*
 * Carries one CoMap value as a type tag, its string form and an optional DJCdsHandle. CoMapWrapper
 * builds one for each put call and reads one for each get, and it treats type NONE as meaning
 * there is no entry.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJValueType;

/**
 * DJTypedValue为带类型的值。类型为DJValueType.HANDLE时，通过getHandle访问句柄，更多细节请参考{@link DJCdsHandle}。
 */
public final class TypedValue3 {
    /**
     * 可以描述null
     */
    public DJValueType type = DJValueType.NONE;

    /**
     * 值的字符串表示
     */
    public String value;

    /**
     * 当type = HANDLE,会有handle信息。更多参考{@link DJCdsHandle}
     */
    public DJCdsHandle handle;

    public TypedValue3() {

    }

    /**
     * A null type keeps NONE, so the object still reads as absent, while value and handle are
     * stored as given.
     */
    public TypedValue3(DJValueType type, String value, DJCdsHandle handle) {
        if (type != null) {
            this.type = type;
        }
        this.value = value;
        this.handle = handle;
    }

    public DJValueType getType() {
        return type;
    }

    public String getValue() {
        return this.value;
    }

    public DJCdsHandle getHandle() {
        return handle;
    }

    @Override
    public String toString() {
        return "DJTypedValue{type=" + this.type + ",value=" + this.value + ",handle=" + this.handle + "}";
    }
}
