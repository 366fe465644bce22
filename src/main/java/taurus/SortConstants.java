/*
 * Holds the string keys used to pass sort-dimension data, its event handler, the default-sort
 * flag, back navigation and guidance-page settings.
 */
package taurus;

public class SortConstants {

    // 维度数据
    public final static String KEY_SORT_DATA = "sort_data";

    // 维度事件回调
    public final static String KEY_SORT_EVENT_HANDLER = "sortEventHandler";

    // 是否主默认排序
    public final static String KEY_SORT_FLAG = "sortFlag";

    // 是否可以返回
    public final static String KEY_CAN_GO_BACK = "canGoBack";
    // 是否展示引导页面
    public final static String KEY_SORT_SHOW_GUIDANCE_PAGE = "sort_showGuidancePage";
    // 工作台引导数据
    public final static String KEY_SORT_GUIDANCE = "sort_Guidance";

}
