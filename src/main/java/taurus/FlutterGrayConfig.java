/*
 * Exposes feature switches read by CircularRevealAnimator and other code. Each getter calls
 * GaeaConfigInterface.getInstance().getBooleanValue with the module name from Module.GENERAL and its own key. Nothing is
 * stored between calls, so the lookup runs again every time a getter is used.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;

/**
 * flutter灰度开关配置
 */
public class FlutterGrayConfig {

    //引擎初始化前是否做so relink
    private static final String RELINK_SO_BEFORE_INIT_KEY = "flutter_relink_so_before_init_engine_android";

    //flutter引擎初始化
    private static final String ENGINE_INIT_ENABLED_KEY = "enable_flutter_engine_init_android";

    //flutter引擎preload
    private static final String ENGINE_PRE_INIT_KEY = "enable_flutter_engine_pre_init_android";

    //flutter多引擎优化
    private static final String MULTI_ENGINE_KEY = "enable_flutter_multi_engine_android";

    //flutter所有页面使用多实例灰度
    private static final String ALL_PAGE_MULTI_ENGINE_KEY = "enable_flutter_all_page_open_multi_engine_android";

    //页面生命周期保护
    private static final String PAGE_LIFE_CYCLE_KEY = "enable_dutter_page_life_cycle";

    //flutter页面动画BugFix
    private static final String PAGE_ANIMATION_BUGFIX_KEY = "enable_dutter_page_animation_bugfix";

    /**
     * This is computed once when the class loads and is shared by every key below.
     */
    private static final String MODULE_NAME = Module.GENERAL.getValue();

    /**
     * 如果开启，在FlutterEngine初始化前会做so relink
     */
    public static boolean isRelinkSoBeforeInitEngine() {
        // The relink and engine-init switches use the three-argument overload with true; the other
        // getters use a four-argument overload.
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, RELINK_SO_BEFORE_INIT_KEY, true);
    }


    /**
     * @return 是否开启FlutterEngine初始化
     */
    public static boolean isEngineInitEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, ENGINE_INIT_ENABLED_KEY, true);
    }


    /**
     * @return 是否开启FlutterEngine的preLoad
     */
    public static boolean isEnginePreInitEnabled() {
        // The pre-init, multi-engine, all-page multi-engine and animation switches pass false,
        // true; only the page-lifecycle switch passes false, false.
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, ENGINE_PRE_INIT_KEY, false, true);
    }


    /**
     * 多引擎机制开启
     *
     * @return true 开， false关
     */
    public static boolean isMultiEngineEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, MULTI_ENGINE_KEY, false, true);
    }

    /**
     * 是否所有页面开启多实例机制
     *
     * @return true 开， false关
     */
    public static boolean isAllPageMultiEngineEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, ALL_PAGE_MULTI_ENGINE_KEY, false, true);
    }

    /**
     * 是否启用pageLifecycle保护增强
     *
     *  @return true 开， false关
     */
    public static boolean isPageLifeCycleEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, PAGE_LIFE_CYCLE_KEY, false, false);
    }

    /**
     * CircularRevealAnimator reads this to decide whether starting its animator sets is guarded by
     * isStarted.
     */
    public static boolean isPageAnimationBugfixEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(MODULE_NAME, PAGE_ANIMATION_BUGFIX_KEY, false, true);
    }
}
