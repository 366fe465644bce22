/*
 * Base of the module interfaces (contact, OA, tele conf, light app runtime, ...). The base class
 * of each module answers with harmless defaults; the module's real implementation extends it and
 * is registered with the service locator. hasImpl tells the two apart, and the application
 * lifecycle hooks let an implementation set itself up.
 */
package taurus;

import android.app.Application;

public class BaseRuntimeInterface {
    private static final String GENERATED_SUFFIX = "$$Impl";

    /** Set only when the constructor is told; otherwise the class decides (see hasImpl). */
    private final Boolean hasImpl;

    public BaseRuntimeInterface() {
        this.hasImpl = null;
    }

    public BaseRuntimeInterface(boolean hasImpl) {
        this.hasImpl = hasImpl;
    }

    /**
     * True for a module's real implementation. Unless the constructor said otherwise, that is any
     * class below the module's base class; the base class itself, and its generated "$$Impl"
     * plugin wrapper, only carry the defaults.
     */
    public boolean hasImpl() {
        if (hasImpl != null) {
            return hasImpl;
        }
        Class<?> type = getClass();
        if (type.getName().endsWith(GENERATED_SUFFIX)) {
            type = type.getSuperclass();
        }
        return type != BaseRuntimeInterface.class && type.getSuperclass() != BaseRuntimeInterface.class;
    }

    /** Called once with the application when the module is set up. */
    public void init(Application application) {
    }

    /** Called when the application has been created. */
    public void onApplicationCreate() {
    }
}
