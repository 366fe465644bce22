/*
 * Process-wide singleton that starts a security provider found through the router and hands out a
 * security token. init and start each look up the provider by a path chosen from configuration
 * flags, so a flag change between the two calls can reach a different provider. init also caches
 * SecurityTokenHolder, and getSecurityInfo retries that lookup lazily if the holder was not yet
 * registered.
 */
package taurus;

import android.app.Application;

import com.alibaba.taurus.dingguard.api.SecurityProvider;

public class DingGuardManager {
    private final static String tag = "DGuardManager";
    
    private SecurityTokenHolder service;
    
    public static DingGuardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    static class SingletonHolder {
        static final  DingGuardManager INSTANCE = new DingGuardManager();

        private SingletonHolder() {}
    }
    
    public void init(Application app) {
        SecurityProvider securityProvider = (SecurityProvider)Router.getInstance().build(getProviderPath()).navigation();
        if (securityProvider != null) {
            securityProvider.init(app);
            securityProvider.initEnv(app);
        }
        
        ensureService();
        
    }
    
    public void start() {
        SecurityProvider securityProvider = (SecurityProvider)Router.getInstance().build(getProviderPath()).navigation();
        if (securityProvider != null) {
            securityProvider.initSecurity();
        }
    }

    /**
     * The ding guard path has priority, then the EMM path, and the plain security path is used
     * when neither flag is set.
     */
    private String getProviderPath() {
        String path;
        if (ConfigResolver.getBoolean(SecurityResourceIds.string.security_ding_guard_enable, false)) {
            path = DingGuardConstants.DING_GUARD_INIT_PATH;
        } else if (ConfigResolver.getBoolean(SecurityResourceIds.string.security_emm_enable, false)) {
            path = DingGuardConstants.EMM_INIT_PATH;
        } else {
            path = DingGuardConstants.SECURITY_INIT_PATH;
        }

        return path;
    }
    
    private void ensureService() {
        if (service == null) {
            service = ServiceLocator2.get(SecurityTokenHolder.class);
        }
    }
    
    // 获取安全信息
    public String getSecurityInfo() {
        ensureService();
        if (service != null) {
            return service.getToken();
        }
        
        // An empty string is returned when no SecurityTokenHolder is registered.
        return "";
    }
}
