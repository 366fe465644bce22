/*
 * Implements LogService by forwarding each level to a StartupListener found lazily through
 * ServiceLocator2. Until one is found, messages are dropped without error and the lookup is
 * retried on every call. Once found, the listener is cached for the life of this proxy.
 */
package taurus;

public class LogServiceProxy implements LogService {
    
    private StartupListener delegate;
    
    @Override
    public void logVerbose(String category, String subGroup, String message) {
        if (ensureDelegate()) {
            delegate.logVerbose(category, subGroup, message);
        }
    }
    
    @Override
    public void logDebug(String category, String subGroup, String message) {
        if (ensureDelegate()) {
            delegate.logDebug(category, subGroup, message);
        }
    }
    
    @Override
    public void logInfo(String category, String subGroup, String message) {
        if (ensureDelegate()) {
            delegate.logInfo(category, subGroup, message);
        }
    }
    
    @Override
    public void logWarn(String category, String subGroup, String message) {
        if (ensureDelegate()) {
            delegate.logWarn(category, subGroup, message);
        }
    }
    
    @Override
    public void logError(String category, String subGroup, String message) {
        if (ensureDelegate()) {
            delegate.logError(category, subGroup, message);
        }
    }

    @Override
    public void logException(String category, String subGroup, String message, Throwable e) {
        if (ensureDelegate()) {
            delegate.logException(category, subGroup, message, e);
        }
    }

    private boolean ensureDelegate() {
        if (delegate != null) {
            return true;
        }
        // Example: calls made before a StartupListener is registered return false and drop their
        // message. The first call after registration caches it, and later calls skip the lookup.
        delegate = ServiceLocator2.locate(StartupListener.class);
        return delegate == null ? false : true;
    }
}
