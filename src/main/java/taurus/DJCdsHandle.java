/*
 * Identifies a large object by its DJCdsType and by the unique key given when the object was
 * built. A TypedValue3 of type HANDLE carries one of these.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCdsType;

/**
 * Dingjing大对象句柄
 */
public final class DJCdsHandle {
    public DJCdsType type = DJCdsType.NONE;

    /**
     * Dingjing 大对象构建时指定的唯一键。
     */
    public String uniKey;

    public DJCdsHandle() {

    }

    /**
     * A null type leaves NONE in place, and uniKey is stored without any check.
     */
    public DJCdsHandle(DJCdsType type, String uniKey) {
        if (type != null) {
            this.type = type;
        }
        this.uniKey = uniKey;
    }

    public DJCdsType getType() {
        return this.type;
    }

    public String getUniKey() {
        return this.uniKey;
    }

    @Override
    public String toString() {
        return "DJCdsHandle{type=" + this.type + ",uniKey=" + this.uniKey + "}";
    }
}
