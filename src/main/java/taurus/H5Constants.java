/*
 * Names and keys for the H5 module: module names, configuration keys for blank-page monitoring,
 * attribute names used in monitor reports, and error type labels. MODULE_NAME holds the same value
 * as WebConstants.WEB_MODULE_NAME, so the two must change together wherever both refer to one
 * module.
 */
package taurus;

public interface  H5Constants {
    String MODULE_NAME = "taurusWeb";
    String JSAPI_MODULE_NAME = "taurusJsApi";
    String H5_TYPE = "h5";
    String MONITOR_MODULE_NAME = "H5Monitor";

    /**
     * 容灾配置
     */
    interface BlankMonitorKeys {

        /**
         * 监控开启 true 关闭 false
         */
        String BLANK_MONITOR_ENABLED = "h5_blank_monitor_enable";
        /**
         * 容灾超时机制超时时间
         */
        String BLANK_TIMEOUT = "h5_blank_timeout";

        String BLANK_SCREENSHOT_DELAY = "h5_blank_screenshot_delay";

        String BLANK_SCALE_WIDTH = "h5_blank_scale_width";

        /**
         * 方差基准
         */
        String BLANK_VARIANCE_BENCHMARK = "h5_blank_variance_benchmark";


        String MONITOR_CLOSE = "dg_h5_monitor_close";

        String MONITOR_VALID_TYPES = "dg_h5_monitor_valid_types";

    }

    /**
     * 白屏监控上报属性
     */
    interface MonitorReportKeys {
        String APP_ID = "appId";
        String URL = "url";
        String VARIANCE = "variance";
        String BENCHMARK = "benchmark";
        String COST_TIME = "cost_time";
        String BIZ_NAME = "biz_name";
    }

    /**
     * Labels that tell apart a timeout, a load error and a white-page result in monitoring.
     */
    interface MonitorErrorKeys {
        String TIMEOUT = "timeout";
        String LOAD_ERROR = "load_error";
        String WHITE_PAGE = "white_page";
    }
}
