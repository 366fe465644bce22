/*
 * Registers the clipboard share entry under a plugin key with caching off; each createDialog call
 * builds a fresh CopyShareFunction for the given activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 复制到剪粘板
 */
@RegisterPlugin(value = "and_tele_share_item_copy", cacheType = PluginCacheType.NO_CACHE)
public class CopyShareItemPlugin implements ShareDialogProvider {
    @Override
    public ShareConfSelectDialog.ShareOption createDialog(Activity activity) {
        return new CopyShareFunction(activity);
    }
}
