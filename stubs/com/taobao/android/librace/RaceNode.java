/*
 * Stand-in for the maker's Race media engine: a node of the engine's scene, named by its native
 * handle.
 */
package com.taobao.android.librace;

public class RaceNode {

    private long engineHandle;
    private long handle;

    public RaceNode(long engineHandle) {
        this.engineHandle = engineHandle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }
}
