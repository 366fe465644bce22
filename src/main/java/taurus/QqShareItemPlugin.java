/*
 * Registers the QQ share entry under a plugin key with caching off and builds a fresh
 * QqShareFunction per call.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 分享QQ 扩展点
 */
@RegisterPlugin(value = "and_tele_share_item_qq", cacheType = PluginCacheType.NO_CACHE)
public class QqShareItemPlugin implements ShareDialogProvider {
    @Override
    public ShareConfSelectDialog.ShareOption createDialog(Activity activity) {
        // Returns null when inter share is enabled, so no QQ entry is offered then.
        if (ConfSettings2.isConfInterShareEnabled()) {
            return null;
        }
        return new QqShareFunction(activity);
    }
}
