package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;

/**
 * 设置项组的基类。
 */
@RegisterPlugin("setting_item_group")
public class SettingItemGroupBase {

    /**
     * 获取设置项的列表。
     * @return 设置项列表
     */
    @Slot("setting_item_group_get_items")
    public List<PopupItemProvider> getItems() { return null; }
}
