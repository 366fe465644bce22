/*
 * Provides a StringFilter that accepts only the code value "1" for the classroom-mode in-meeting
 * view.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 课堂模式会中视图入口码值
 */
@RegisterPlugin(value = "tele_conf_classroom_mode_view", cacheType = PluginCacheType.NO_CACHE)
public class ClassroomModeView implements StringFilter {
    private static final String classroomModeValue = "1";

    @Override
    public boolean matches(String s) {
        // The call is made on the constant, so a null input returns false and never throws; "01"
        // or " 1" also fail.
        return classroomModeValue.equals(s);
    }
}
