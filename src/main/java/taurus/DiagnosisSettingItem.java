/*
 * Plugin entry registered as "diagnosis_setting_item" that supplies a settings popup item. It
 * delegates to a PopupItemProvider fetched through the Router at SETTING_ITEM_PATH. The provider
 * is looked up on first use and then cached, and buildItem returns null when none is found.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.networkdiagnostic.provider.ItemProvider;

/**
 * 添加入口
 */
@RegisterPlugin("diagnosis_setting_item")
public class DiagnosisSettingItem extends PopupItemProvider {
    private PopupItemProvider settingItem;
    public static final String SETTING_ITEM_PATH = "/DiagnosisModule/settingItem";

    @Override
    public ItemInfo buildItem() {
        // The second getSettingItem call returns the cached field, so the Router is queried at
        // most once per buildItem.
        if (getSettingItem() != null) {
            return getSettingItem().buildItem();
        }
        return null;
    }

    public PopupItemProvider getSettingItem() {
        if (settingItem != null) {
            return settingItem;
        }
        // The lookup runs again on every call until a non-null item has been cached.
        ItemProvider itemProvider = (ItemProvider) Router.getInstance().build(SETTING_ITEM_PATH).navigation();
        if(itemProvider!=null){
            settingItem = (PopupItemProvider) itemProvider.provideItem();
        }
        return settingItem;
    }
}
