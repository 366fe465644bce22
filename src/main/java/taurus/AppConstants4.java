/*
 * Holds shared constants: file names inside an app package, keys for page, tab and window models,
 * worker script and web render file names, hyphenated wml- attribute keys, a default group name,
 * and further keys such as moreUrl and skipOnlinePlusMode.
 */
package taurus;

public class AppConstants4 {
    public static final String WML_SUCCESS = "wml_success";
    public static final String WINDMILL_TAG = "windmill";
    public static final String KEY_PAGE_FROM_SHARE = "keyPageFromShare";

    public static final String APP_CONFIG_FILE = "app.config.json";
    public static final String APP_JS_FILE = "app.js";
    public static final String SHARE_JS_FILE = "share.js";
    public static final String APP_INFO_FILE = "app.info.json";

    public static final int DATA_VERSION = 2;

    /**
     * Keys for stored page, tab, tab start index, window and tab query values; the same strings
     * must be used wherever these values are written and read.
     */
    public static final String KEY_PAGE_MODEL = "key_page_model";
    public static final String KEY_PAGE_TAB_MODEL = "key_page_tab_model";
    public static final String KEY_PAGE_TAB_START_INDEX = "key_page_tab_start_index";
    public static final String KEY_PAGE_WINDOW_MODEL = "key_page_window_model";
    public static final String KEY_PAGE_TAB_QUERY = "key_page_tab_query";

    //wml render const
    public static final String RAX_WORKER_JS = "windmill.rax.worker.js";
    public static final String VUE_WORKER_JS = "windmill.vue.worker.js";
    public static final String WEB_WORKER_JS = "windmill.web.worker.js";
    public static final String WEB_RENDER_HTML = "windmill.web.render.html";

    /**
     * Hyphenated names whose exact spelling matters wherever they are matched as text.
     */
    public static final String WML_ID = "wml-id";
    public static final String WML_ID_PRE = "wml-id-pre";
    public static final String WML_TEMPLATE_ID = "wml-template-id";
    public static final String WML_URL = "wml-url";
    public static final String WML_VERSION = "wml-version";
    public static final String WML_TYPE = "wml-type";

    // default group
    public static final String COMMON_GROUP = "group_windmill_common";

    public static final String MORE_URL = "moreUrl";
    public static final String ABOUT_URL = "aboutUrl";
    public static final String SKIP_ONLINE_PLUS_MODE = "skipOnlinePlusMode";
    public static final String ZCACHE_TIMEOUT= "zcacheTimeOut";
    public static final String ENABLE_SHARE_FAVOR = "enableShareFavor";
}
