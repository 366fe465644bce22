/*
 * The exclusive-build hooks of the web runtime: the domain storage limits (the registered
 * DomainStorageConfig service), the current domain configuration, callbacks run after the web
 * core starts, and an optional preview interceptor. The common build registers no configuration,
 * callback or interceptor.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomainStorageConfigManager {

    /** Run after the web core has been set up (Core.init). */
    public interface InitCallback {
        void onInit();
    }

    private static final DomainStorageConfigManager INSTANCE = new DomainStorageConfigManager();

    private final List<InitCallback> initCallbacks = new CopyOnWriteArrayList<>();
    private volatile PreviewInterceptor previewInterceptor;

    public static DomainStorageConfigManager getInstance() {
        return INSTANCE;
    }

    public DomainStorageConfig getDomainStorageConfig() {
        return ServiceLocator.getService(DomainStorageConfig.class);
    }

    /** The first registered domain configuration, or null when there is none. */
    public DomainConfig getCurrentConfig() {
        List<DomainConfig> configs = DomainConfigManager.getInstance().getDomainConfigs();
        return configs.isEmpty() ? null : configs.get(0);
    }

    public List<InitCallback> getInitCallbacks() {
        return initCallbacks;
    }

    public void addInitCallback(InitCallback callback) {
        if (callback != null) {
            initCallbacks.add(callback);
        }
    }

    public PreviewInterceptor getPreviewInterceptor() {
        return previewInterceptor;
    }

    public void setPreviewInterceptor(PreviewInterceptor interceptor) {
        previewInterceptor = interceptor;
    }
}
