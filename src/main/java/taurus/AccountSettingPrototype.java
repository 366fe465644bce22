/*
 * Builds the account-setting entry for this extension. onCreate returns a visible item whose title
 * comes from the "title" payload, and tapping the item launches the extension's action through
 * CardPayload. onDestroy holds no state to release.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.ViewObject;
import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.extension.dynamic.model.ContextParam;

/**
 * 账号设置-扩展点
 */
@RegisterPlugin("prototype_account_setting_items")
public abstract class AccountSettingPrototype extends ExtensionBase implements Prototype {
  private static final String LOG_TAG = "AccountSettingExtensionPrototype";
  private static final String TITLE_KEY = "title";
  private final CardPayload helper = new CardPayload(this);

  @Override
  public ViewObject onCreate() {
    return createItem();
  }

  @Override
  public void onDestroy() {
  }

  public ItemModel createItem() {
    ItemModel item = new ItemModel();
    item.visible = true;
    item.title = helper.getStringPayload(TITLE_KEY);
    item.clickListener = (v) -> launchAccountSettings(v);
    return item;
  }

  private void launchAccountSettings(View v) {
    try {
      // Runs the payload action with no context parameter and no result callback; any exception is
      // logged and does not reach the click handler.
      helper.invokeWithCallback(v.getContext(), (ContextParam) null, (ApiCallback) null);
    } catch (Exception e) {
      Logger7.error(LOG_TAG, "", e);
    }
  }
}
