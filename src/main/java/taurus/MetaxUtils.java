/*
 * Decides the metax mode from a resource flag, a resource default and a tenant config override.
 * The resource flag is checked first; otherwise a non-empty tenant value decides, and without the
 * service or a value the resource default applies.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class MetaxUtils {
    private static final String tag = "MetaxUtils";
    private static final String downgradeOpsKey = "metax_config_downgrade_ops";

    public static boolean isMetaxEnabled() {
        String isMetaxEnable = AppContext2.getContext().getString(R.string.is_metax_enable);
        LogFacade.error(tag, "isMetaxEnable=" + isMetaxEnable);
        if ("false".equals(isMetaxEnable)){
            return true;
        }
        boolean defaultValue = ConfigResolver.getBoolean(R.string.metax_config_downgrade_ops, false);
        ConfigService configService = ServiceRegistry.getService(ConfigService.class);
        if (configService != null) {
            // A remote tenant_config value overrides the resource default when present, and any
            // text other than exactly true, such as TRUE, yields false.
            String LegacyMode = configService.getStringForKey("tenant_config", downgradeOpsKey, null);
            if (TextUtils.isEmpty(LegacyMode)) {
                return defaultValue;
            } else {
                return TextUtils.equals("true", LegacyMode) ? true : false;
            }
        }
        return defaultValue;
    }

    public static boolean isLegacyMode(){
        return false;
    }
}
