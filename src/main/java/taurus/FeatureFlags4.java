/*
 * String keys for feature switches and settings. Interface fields are implicitly public static
 * final, so every caller shares one literal, and changing a value changes which stored key all
 * callers use.
 */
package taurus;

public interface FeatureFlags4 {
    String enableLaunchOptimize = "enable_launch_optimize";
    String asyncInitAriver = "ga_4726x_async_init_ariver";
    String enableRecordTracing = "enable_record_tracing";
    String enableOptimizeHomeNavigator = "enable_optimize_home_navigator";
    String crashBandageSettings = "crash_bandage_settings";
    String fixSecurityKeyEmptyException = "fix_security_key_empty_exception";

    String fixXposedSecurityException = "fix_xposed_security_exception";
    String fixConnectivitySecurityException = "fix_connectivity_security_exception";


    String enableCheckVirtualApp = "enable_check_virtual_app";

    //H5页面内存泄漏修复
    String enableFixH5MemoryLeak = "enable_fix_h5_memory_leak";

    //虚拟机包名列表
    String virtualAppPkgList = "virtual_app_pkg_list";

    String enablePrivacyCompliance = "enable_privacy_compliance";
}
