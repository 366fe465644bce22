/*
 * Reads boolean switches from the remote config service, each passing false as its default.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

public class GaeaConfigHelper {
    public final static String GAEA_GROUP_HYBRID = "hybrid";

    public static boolean isSelectAndTimeEnabled() {
        // Looked up in the "hybrid" group. The second switch uses the form without a group and a
        // predefined key.
        return GaeaConfigInterface.getInstance().getBooleanValue(GAEA_GROUP_HYBRID, "dx_dt_select_and_time_enable_android", false);
    }

    // 是否支持更多消息 topic
    public static boolean isSupportMoreMsgTopic() {
        // WidgetInfo.equals also reads this switch to decide whether widths must match.
        return GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.SUPPORT_MORE_MSG_TOPIC, false);
    }

}
