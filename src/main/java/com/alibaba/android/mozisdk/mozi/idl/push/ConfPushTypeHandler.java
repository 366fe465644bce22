/*
 * Handles one type of conference push (member status 2, member command 3, room migration 9,
 * permission 10, ...): it names the push type and the model class its payload decodes to, and
 * receives each batch of decoded models with the time the push was sent.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import java.util.List;

public abstract class ConfPushTypeHandler<T> {

    private final int pushType;
    private final Class<T> modelClass;

    protected ConfPushTypeHandler(int pushType, Class<T> modelClass) {
        this.pushType = pushType;
        this.modelClass = modelClass;
    }

    public int getPushType() {
        return pushType;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    public abstract void onReceived(List<T> dataList, long time);
}
