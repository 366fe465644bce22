/*
 * A QuickJS runtime: the native runtime pointer under which JS contexts are created.
 */
package taurus;

public class JSRuntime {
    private final long runtimePtr;

    public JSRuntime(long runtimePtr) {
        this.runtimePtr = runtimePtr;
    }

    public long getRuntimePtr() {
        return runtimePtr;
    }
}
