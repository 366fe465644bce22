/*
 * The annotation (mzwa) module's implementation of MzwaInterface, which the registry
 * (ServiceRegistry3) keeps under the key "module_mzwa_impl" and the "module_mzwa" extension names,
 * so MzwaInterface.getInterfaceImpl() finds it. It hands out the module's annotation manager (one
 * for the process, over the whiteboard AnnotationManager) and the annotation layer for a meeting
 * screen, an MzwaView that the engine draws on; registerPushHandler starts listening to the
 * annotation messages the server pushes, once for the process.
 */
package com.alibaba.dingtalk.mzwa.impl;

import android.content.Context;

import com.dingtalk.mzwa.api.MzwaView;
import com.dingtalk.mzwa.interfaces.MzwaInterface;

import taurus.AnnotationManager2;
import taurus.MoziMessagePushHandler;
import taurus.MzwaViewAdapter;
import taurus.SurfaceViewListenerRegistry;

public class MzwaInterfaceImpl extends MzwaInterface {

    private static AnnotationManager2 annotationManager;
    private static MoziMessagePushHandler pushHandler;

    @Override
    public void registerPushHandler() {
        synchronized (MzwaInterfaceImpl.class) {
            if (pushHandler == null) {
                pushHandler = new MoziMessagePushHandler();
            }
        }
    }

    @Override
    public AnnotationManager2 getAnnotationManager() {
        synchronized (MzwaInterfaceImpl.class) {
            if (annotationManager == null) {
                annotationManager = new MzwaAnnotationManager();
            }
            return annotationManager;
        }
    }

    @Override
    public SurfaceViewListenerRegistry createMzwaView(Context context) {
        return new MzwaViewAdapter(new MzwaView(context));
    }
}
