/*
 * Stand-in for the Ariver V8Worker (outside mini-app container SDK). A plain stand-in: there is no V8 engine
 * here, so it keeps the worker's id and state and runs no script.
 */
package com.alibaba.ariver.v8worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;

public class V8Worker extends Worker {
    private static volatile boolean sStaticInited;
    private static volatile InstanceType sInstanceType;

    /** Records that the worker environment was set up for the given host; nothing else is loaded. */
    public static void staticInit(App app, InstanceType instanceType) {
        sInstanceType = instanceType;
        sStaticInited = true;
    }

    public static boolean isStaticInited() {
        return sStaticInited;
    }

    public static InstanceType getInstanceType() {
        return sInstanceType;
    }
}
