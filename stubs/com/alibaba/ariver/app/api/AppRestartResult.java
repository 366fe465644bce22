/*
 * Stand-in for the Ariver AppRestartResult (outside mini-app container SDK): what an AppRestartPoint decided.
 */
package com.alibaba.ariver.app.api;

public class AppRestartResult {
    public boolean handled;
    public boolean needRestart;

    public AppRestartResult(boolean handled, boolean needRestart) {
        this.handled = handled;
        this.needRestart = needRestart;
    }
}
