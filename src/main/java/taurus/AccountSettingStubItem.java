/*
 * Registers a placeholder under STUB_ITEM_ID so that the slot is filled while nothing appears.
 * onCreate yields an invisible item with an empty title and no click listener, and onDestroy has
 * nothing to release.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.action.ViewObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 账号设置-占位 extension point
 */
@RegisterPlugin(AccountSettingStubItem.STUB_ITEM_ID)
abstract public class AccountSettingStubItem extends ExtensionBase {
    public static final String STUB_ITEM_ID = "account_setting_stub_item";

    @Override
    public ViewObject onCreate() {
        return createStubItem();
    }

    public ItemModel createStubItem() {
        ItemModel itemModel = new ItemModel();
        itemModel.title = "";
        itemModel.visible = false; // 不展示
        return itemModel;
    }

    @Override
    public void onDestroy() {

    }
}
