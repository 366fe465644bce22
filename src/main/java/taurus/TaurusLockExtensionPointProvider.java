/*
 * Factory of the registry entry "taurus_lock_extension_point" in ServiceRegistry3: each create()
 * builds a new LockExtensionPointImpl, typed as LockExtensionPoint.
 */
package taurus;

public class TaurusLockExtensionPointProvider implements ServiceFactory2<LockExtensionPoint> {

    @Override
    public LockExtensionPoint create() {
        return new LockExtensionPointImpl();
    }
}
