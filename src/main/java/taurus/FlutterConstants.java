/*
 * Holds shared names for the Flutter bridge: the log tag, the performance module name, the keys
 * for the two native calling styles, setting keys and in-framework event names. isBridgeEnabled
 * only forwards to FlutterSwitch.isEnabled.
 */
package taurus;

/**
 * flutter模块产物的常用参数的集合
 */
public class FlutterConstants {
    //日志统一的tag
    public static final String LOG_TAG = "DTFlutter";

    //性能模块名
    public static final String MODULE_NAME = "flutter_api";

    //flutter灰度开关读取
    public static boolean isBridgeEnabled() {
        return FlutterSwitch.isEnabled();
    }

    //插件调用方式的插件名/方法名
    public static final class BridgeKeys {
        public static final String PROXY_METHOD_NAME = "com.dingtalk.proxy.method";

        //固定参数方式事件名
        public static final String NATIVE_EVENT_NAME = "native.event";

        /**
         * NAME_KEY and ARGUMENTS_KEY equal METHOD_NAME_KEY and METHOD_ARGUMENTS_KEY. The event and
         * method styles therefore use the same payload keys and differ only by event or method
         * name.
         */
        public static final String NAME_KEY = "name";
        public static final String ARGUMENTS_KEY = "arguments";

        //动态参数方式方法名
        public static final String NATIVE_METHOD_NAME = "native.method";

        public static final String METHOD_NAME_KEY = "name";
        public static final String METHOD_ARGUMENTS_KEY = "arguments";
    }

    public static final class SettingKeys2 {
        public static final String LANG_KEY = "lang";

        public static final String COLOR_SCHEME_KEY = "colorScheme";
    }


    /**
     * 框架内事件名
     */
    public static final class EventKeys {

        //语言切换
        public static final String LANGUAGE_CHANGED_EVENT = "language_changed";

        //应用设置事件
        public static final String APP_SETTING_EVENT = "events_app_setting";
    }

}
