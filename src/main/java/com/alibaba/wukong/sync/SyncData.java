/*
 * One decoded sync item together with its object type, as packaged handlers receive it, so a
 * handler serving several types can tell the items apart.
 */
package com.alibaba.wukong.sync;

public class SyncData {

    public final int objectType;
    public final Object data;

    public SyncData(int objectType, Object data) {
        this.objectType = objectType;
        this.data = data;
    }

    public int getObjectType() {
        return objectType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SyncData{objectType=" + objectType + ", data=" + data + "}";
    }
}
