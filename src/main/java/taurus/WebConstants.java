/*
 * String names shared by the web module: the module name, actions for init-finished, badge and
 * title-bar updates, and two JSAPI setting keys. WEB_MODULE_NAME matches H5Constants.MODULE_NAME.
 */
package taurus;

public final class WebConstants {
    public static final String WEB_MODULE_NAME = "taurusWeb";

    public static final String ACTION_MODULE_INIT_FINISH = "ACTION_WEB_MODULE_INIT_FINISH";

    public static final String ACTION_UPDATE_BADGE = "intent_action_update_h5_badge";
    public static final String ACTION_UPDATE_TITLE_BAR = "intent_action_update_work_title_bar";
    public static final String JSAPI_UPDATE_TITLE_COLOR =  "jsapi_update_work_title_color";

    public static final String JSAPI_CHOOSE_FILE_PATH_ENABLE = "jsapi_choose_file_path_enable";
}
