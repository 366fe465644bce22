/*
 * Runs the package preparation of one mini app for the container. The steps (package lookup, download,
 * install) are the mini-app engine's; the engine here is a stand-in with no steps, so starting the
 * preparation reports it aborted to the callback rather than leaving the caller waiting.
 */
package com.alibaba.lightapp.runtime.ariver.controller;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public class TheOnePrepareController extends PrepareController {

    private final PrepareCallback mCallback;

    public TheOnePrepareController(PrepareContext prepareContext, PrepareCallback callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        if (mCallback != null) {
            mCallback.prepareAbort();
        }
    }
}
