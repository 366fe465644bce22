/*
 * Reads contact and IM feature switches. Each public check passes its key to getTenantFlag, which
 * queries the tenant_config namespace of ConfigService. The default comes from a bundled string
 * resource read through ConfigResolver, which itself falls back to false.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

/**
 * 特性标识管理
 */
public class FeatureFlags6 {
    /**
     * Resolves ConfigService on every call; nothing is cached in this class.
     */
    private static boolean getTenantFlag(final String key, boolean defaultValue) {
        ConfigService configService = ServiceLocator2.get(ConfigService.class);
        if (configService != null) {
            return configService.getBooleanConfig("tenant_config", key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Keys mix dot and underscore styles and must match the tenant configuration exactly as
     * written.
     */
    public static final String STRIPLINE_ENABLED_KEY = "contact.feature.stripline.enabled";

    public static final String DIVISION_ENABLED_KEY = "contact.feature.division.enabled";

    public static final String CORS_INTERACTION_KEY = "im_enable_cors_interaction";

    public static final String CORS_ULTIMATE_KEY = "im_enable_cors_interaction_ultimate";

    public static final String STRIPLINE_TREE_ENABLED_KEY = "contact_feature_business_stripline_tree_enabled";

    /**
     * 查询是否开启了条线
     */
    public static boolean isStriplineEnabled() {
        // ConfigResolver.resolve runs before the tenant lookup, so the resource default is
        // computed even when the tenant holds a value for the key.
        return getTenantFlag(STRIPLINE_ENABLED_KEY, ConfigResolver.resolve(AppResources13.string.contact_feature_stripline_enabled, false));
    }

    /**
     * 查询是否开启了部系功能
     */
    public static boolean isDivisionEnabled() {
        return getTenantFlag(DIVISION_ENABLED_KEY, ConfigResolver.resolve(AppResources13.string.contact_feature_division_enabled, false));
    }

    /**
     * 查询是否开启了 cors interaction
     */
    public static boolean isCorsInteractionEnabled() {
        return getTenantFlag(CORS_INTERACTION_KEY, ConfigResolver.resolve(AppResources13.string.im_enable_cors_interaction, false));
    }

    /**
     * 查询是否开启了 cors interaction ultimate
     */
    public static boolean isCorsUltimateEnabled() {
        // Read independently of isCorsInteractionEnabled; nothing here ties the two flags
        // together.
        return getTenantFlag(CORS_ULTIMATE_KEY, ConfigResolver.resolve(AppResources13.string.im_enable_cors_interaction_ultimate, false));
    }

    /**
     * 查询是否有条线树形结构功能
     */
    public static boolean isStriplineTreeEnabled() {
        return getTenantFlag(STRIPLINE_TREE_ENABLED_KEY, ConfigResolver.resolve(AppResources13.string.contact_feature_business_stripline_tree_enabled, false));
    }
}
