/*
 * A QuickJS context as the JS value wrappers see it: the native context pointer they pass to
 * QuickJS, the runtime it belongs to, its global object, and whether it has been disposed (after
 * which values must no longer be freed through it).
 */
package taurus;

public class JSContext2 {
    private final JSRuntime runtime;
    private final long contextPtr;
    private final JSObject2 globalObject;
    private volatile boolean disposed;

    public JSContext2(JSRuntime runtime, long contextPtr, long globalObjectRef) {
        this.runtime = runtime;
        this.contextPtr = contextPtr;
        this.globalObject = new JSObject2(this, globalObjectRef);
    }

    public JSRuntime getRuntime() {
        return runtime;
    }

    public long getContextPtr() {
        return contextPtr;
    }

    public JSObject2 getGlobalObject() {
        return globalObject;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
