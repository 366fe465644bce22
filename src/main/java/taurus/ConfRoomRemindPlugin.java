/*
 * Cached plugin that ignores its Void argument and returns a new ConfRoomRemindBehavior on every
 * call to create. ConfRoomContainer.remindSlot returns this plugin by default.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "tele_conf_room_remind_plugin", cacheType = PluginCacheType.CACHE)
public class ConfRoomRemindPlugin implements Converter2<Void, BaseConfBehavior> {
    @Override
    public BaseConfBehavior convert(Void dataBundle) {
        return new ConfRoomRemindBehavior();
    }
}
