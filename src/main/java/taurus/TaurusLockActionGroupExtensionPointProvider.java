/*
 * Factory of the registry entry "taurus_lock_action_group_extension_point" in ServiceRegistry3:
 * each create() builds a new LockActionGroupExtensionPointImpl, typed as
 * LockActionGroupExtensionPoint.
 */
package taurus;

public class TaurusLockActionGroupExtensionPointProvider implements ServiceFactory2<LockActionGroupExtensionPoint> {

    @Override
    public LockActionGroupExtensionPoint create() {
        return new LockActionGroupExtensionPointImpl();
    }
}
