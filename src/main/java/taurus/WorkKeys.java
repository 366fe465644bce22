/*
 * String keys for work portal config groups, load tracing and load sources, plus two comparison
 * helpers for PortalItem lists that rely on PortalItem.equals.
 */
package taurus;

import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

public class WorkKeys {

    //config group：工作台相关配置项
    public static final String KEY_GOV_WORK = "gov_work";
    public static final String KEY_MOBILE_PORTAL = "mobile_portal";


    public static final String KEY_ONLY_UPLOAD_PORTAL_LIST = "onlyUploadPortalList";
    //工作台列表
    public static final String KEY_PORTAL_LIST = "portalList";
    //工作台加载
    public static final String KEY_LOAD_URL = "loadUrl";
    public static final String KEY_TRACE_ID = "traceId";
    public static final String KEY_START_LOAD_URL = "startLoadUrl";
    public static final String KEY_APP_OPEN_TIME = "appOpenTime";
    public static final String KEY_COST_TIME = "costTime";
    public static final String KEY_SUCCESS = "success";



    /**
     * WorkService.getPortalList writes the response's Request-Id header into its Bundle under this
     * same literal.
     */
    public static final String KEY_REQUEST_ID = "requestId";

    //打开工作台 请求 来源
    public static final String KEY_SOURCE = "source";
    //工作台测试入口
    public static final String KEY_START_URL_SOURCE = "start_url_source";

    public static final String KEY_USE_CACHE = "useCache";
    public static final String KEY_DESCRIPTION = "description";

    //工作台加载方式
    public static final String KEY_INITIAL = "initial";
    public static final String KEY_VIEW_APPEAR = "viewAppear";
    public static final String KEY_ERROR_RELOAD = "errorReload";

    //内置列表
    public static final String KEY_LIST = "list";
    public static final String KEY_DOUBLE_CLICK = "doubleClick";
    public static final String KEY_SWITCH = "switch";

    //工作台容器异常key
    public static final String KEY_CONTAINER_EXCEPTION = "containerException";


    public static final String KEY_WORK_URL = "workUrl";
    public static final String KEY_URL = "url";

    /**
     * Compares the lists element by element with equals, so order matters. Two nulls count as
     * equal and a single null as different. [A, B] against [B, A] is false even though both hold
     * the same items.
     */
    public static boolean isSamePortalList(List<PortalItem> a, List<PortalItem> b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).equals(b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan with equals. A null or empty list, or a null item, returns false without
     * searching.
     */
    public static boolean containsPortal(List<PortalItem> portalItems, PortalItem portalItem) {
        if (portalItems == null || portalItems.size() == 0 || portalItem == null) {
            return false;
        }
        for (PortalItem temp : portalItems) {
            if (temp.equals(portalItem)) {
                return true;
            }
        }
        return false;
    }
}
