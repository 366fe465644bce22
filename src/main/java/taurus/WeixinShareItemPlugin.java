/*
 * Registers the WeChat share entry under a plugin key with caching off and builds a fresh
 * WeixinShareFunction per call.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 分享至微信 扩展点
 */
@RegisterPlugin(value = "and_tele_share_item_weixin", cacheType = PluginCacheType.NO_CACHE)
public class WeixinShareItemPlugin implements ShareDialogProvider {
    @Override
    public ShareConfSelectDialog.ShareOption createDialog(Activity activity) {
        // Returns null when inter share is enabled, so no WeChat entry is offered then.
        if (ConfSettings2.isConfInterShareEnabled()) {
            return null;
        }
        return new WeixinShareFunction(activity);
    }
}
