/*
 * A module activator: start brings the module up with its start arguments (registering its
 * services), stop takes it down again, and lazyInit does the work the module defers until after
 * launch. stop and lazyInit do nothing unless a module needs them.
 */
package taurus;

import java.util.Map;

public abstract class Plugin2 {

    public abstract void start(Map<String, Object> args);

    public void stop() {
    }

    public void lazyInit() {
    }
}
