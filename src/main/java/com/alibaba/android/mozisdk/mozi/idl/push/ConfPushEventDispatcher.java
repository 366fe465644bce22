/*
 * Hands meeting pushes to the parts of the meeting SDK that registered for them. An interceptor
 * sees every event first and may swallow it; raw handlers receive the undecoded push models.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfPushEventDispatcher {

    public interface ConfPushEventHandler {
        void onPushEvent(ConfPushEvent event);
    }

    public interface ConfPushRawHandler {
        void onPushModel(MoziConfPushModel pushModel);
    }

    public interface ConfPushEventInterceptor {
        /** True to stop the event from reaching the handlers. */
        boolean intercept(ConfPushEvent event);
    }

    private static final ConfPushEventDispatcher INSTANCE = new ConfPushEventDispatcher();

    private final List<ConfPushEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final List<ConfPushRawHandler> rawHandlers = new CopyOnWriteArrayList<>();
    private volatile ConfPushEventInterceptor interceptor;

    private ConfPushEventDispatcher() {
    }

    public static ConfPushEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addPushEventHandler(ConfPushEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removePushEventHandler(ConfPushEventHandler handler) {
        handlers.remove(handler);
    }

    public void addPushRawHandler(ConfPushRawHandler handler) {
        if (handler != null && !rawHandlers.contains(handler)) {
            rawHandlers.add(handler);
        }
    }

    public void removePushRawHandler(ConfPushRawHandler handler) {
        rawHandlers.remove(handler);
    }

    public void setPushEventInterceptor(ConfPushEventInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void dispatchPushEvent(ConfPushEvent event) {
        if (event == null) {
            return;
        }
        ConfPushEventInterceptor current = interceptor;
        if (current != null && current.intercept(event)) {
            return;
        }
        for (ConfPushEventHandler handler : handlers) {
            handler.onPushEvent(event);
        }
    }

    public void dispatchPushEvents(List<ConfPushEvent> events) {
        if (events == null) {
            return;
        }
        for (ConfPushEvent event : events) {
            dispatchPushEvent(event);
        }
    }

    /** Hands an undecoded push model to the raw handlers. */
    public void dispatchPushModel(MoziConfPushModel pushModel) {
        if (pushModel == null) {
            return;
        }
        for (ConfPushRawHandler handler : rawHandlers) {
            handler.onPushModel(pushModel);
        }
    }
}
