/*
 * Registers a share-dialog entry that builds a ShareFunctionQQ, typed as
 * ShareConfSelectDialogV3.ShareFunction, for the activity that asks for it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.android.teleplugin.share.international.function.ShareFunctionQQ;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "and_lite_tele_share_item_qq", cacheType = PluginCacheType.NO_CACHE)
public class ShareQqPlugin implements ShareDialogProviderV3 {
    @Override
    public ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity) {
        // Each call makes a separate item bound to the given activity, and no instance is reused.
        return new ShareFunctionQQ(activity);
    }
}
