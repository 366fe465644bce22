/*
 * A result handed across processes to an IApiEventListener: a value and the class it has. The
 * value travels as a Parcel value, so it is a String, a boxed primitive, a Parcelable or a
 * Serializable.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class IpcResult<T> implements Parcelable {

    private final T value;
    private final Class<T> valueClass;

    /** The value as the sender holds it (e.g. an entry of an untyped result map), tagged with its class. */
    @SuppressWarnings("unchecked")
    public IpcResult(Object value, Class<T> valueClass) {
        this.value = (T) value;
        this.valueClass = valueClass;
    }

    @SuppressWarnings("unchecked")
    protected IpcResult(Parcel in) {
        String className = in.readString();
        Class<T> cls = null;
        if (className != null) {
            try {
                cls = (Class<T>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        this.valueClass = cls;
        this.value = (T) in.readValue(cls != null ? cls.getClassLoader() : IpcResult.class.getClassLoader());
    }

    public T getValue() {
        return value;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(valueClass != null ? valueClass.getName() : null);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("rawtypes")
    public static final Creator<IpcResult> CREATOR = new Creator<IpcResult>() {
        @Override
        public IpcResult createFromParcel(Parcel in) {
            return new IpcResult(in);
        }

        @Override
        public IpcResult[] newArray(int size) {
            return new IpcResult[size];
        }
    };

    @Override
    public String toString() {
        return "IpcResult{" + value + "}";
    }
}
