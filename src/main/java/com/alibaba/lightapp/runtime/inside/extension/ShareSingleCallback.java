/*
 * A share step's callback that answers once: ShareTinyAppMsgExtension hands it down the snapshot chain, and only
 * the first triggerCallback reaches onCallback, so a late or repeated reply cannot share the card twice.
 */
package com.alibaba.lightapp.runtime.inside.extension;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ShareSingleCallback<T> {
    private final AtomicBoolean mTriggered = new AtomicBoolean(false);

    public void triggerCallback(T result) {
        if (mTriggered.compareAndSet(false, true)) {
            onCallback(result);
        }
    }

    protected abstract void onCallback(T result);
}
