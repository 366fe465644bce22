/*
 * An answer to a call of the unified script API: the data handed to the script's callback, and
 * whether the callback stays alive for more answers (keep).
 */
package com.alibaba.lightapp.runtime.eapp.core;

public class UniActionResponse {
    private final Object mRawData;
    private final boolean mKeep;

    public UniActionResponse(Object rawData, boolean keep) {
        mRawData = rawData;
        mKeep = keep;
    }

    public Object getRawData() {
        return mRawData;
    }

    public boolean isKeep() {
        return mKeep;
    }
}
