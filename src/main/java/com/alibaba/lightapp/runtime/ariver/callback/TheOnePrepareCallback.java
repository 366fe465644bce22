/*
 * The container's prepare callback for one app record: what the prepare flow reports (the app ready to
 * start, or the preparation aborted) is handed on to the caller's PrepareCallbackV2.
 */
package com.alibaba.lightapp.runtime.ariver.callback;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.lightapp.runtime.ariver.resource.PrepareCallbackV2;

public class TheOnePrepareCallback extends PrepareCallback {

    private final PrepareCallbackV2 mCallback;

    /** The record and context are the ones the prepare flow works on; only the caller's callback is kept. */
    public TheOnePrepareCallback(RVAppRecord appRecord, PrepareContext prepareContext, PrepareCallbackV2 callback) {
        mCallback = callback;
    }

    @Override
    public void startApp(PrepareCallbackParam prepareCallbackParam) {
        if (mCallback != null) {
            mCallback.startApp(prepareCallbackParam);
        }
    }

    @Override
    public void prepareAbort() {
        if (mCallback != null) {
            mCallback.prepareAbort();
        }
    }
}
