/*
 * Base of the Race engine's Java objects that wrap a native object: the handle of the engine they
 * belong to and their own native handle, valid while non-zero. release zeroes the handle;
 * subclasses free the native side first.
 */
package taurus;

public abstract class NativeObject {
    protected long engineHandle;
    protected long handle;

    public boolean isValid() {
        return handle != 0L;
    }

    public void release() {
        handle = 0L;
    }
}
