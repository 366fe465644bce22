/*
 * Stand-in for the Nebula provider manager (outside web container SDK): providers registered by name (the
 * provider interface's class name) and found by it.
 */
package dingtalk.alipay.mobile.nebulacore.manager;

import java.util.HashMap;
import java.util.Map;

public class H5ProviderManagerImpl {
    private static final H5ProviderManagerImpl INSTANCE = new H5ProviderManagerImpl();

    private final Map<String, Object> providers = new HashMap<>();

    public static H5ProviderManagerImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void setProvider(String name, Object provider) {
        if (provider == null) {
            providers.remove(name);
        } else {
            providers.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getProvider(String name) {
        return (T) providers.get(name);
    }

    public synchronized boolean removeProvider(String name) {
        return providers.remove(name) != null;
    }
}
