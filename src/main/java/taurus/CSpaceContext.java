/*
 * Serves as the global access point for the application, debug flag, key-value store, listener
 * registry, promise factory and condition evaluator, all of which subclasses supply.
 */
package taurus;

import android.app.Application;

public abstract class CSpaceContext {

    /**
     * Null until a subclass is constructed. Each new construction overwrites it, so the latest
     * context wins.
     */
    private static volatile CSpaceContext instance;

    public static CSpaceContext getInstance() {
        return instance;
    }

    public abstract Application getApplication();

    public abstract boolean isDebuggable();
    public abstract KeyValueStore2 getKeyValueStore();
    public abstract ListenerRegistry2 getListenerRegistry();
    public abstract PromiseFactory getPromiseFactory();
    public abstract ConditionEvaluator getConditionEvaluator();

    private EventListener listener;

    /**
     * Publishes this object as the global instance before the subclass constructor body runs.
     */
    protected CSpaceContext() {
        instance = this;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public EventListener getListener() {
        return listener;
    }

}
