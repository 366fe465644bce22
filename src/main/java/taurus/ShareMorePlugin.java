/*
 * Registers a share-dialog entry that builds a ShareFunctionMore, typed as
 * ShareConfSelectDialogV3.ShareFunction, for the activity that asks for it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.android.teleplugin.share.international.function.ShareFunctionMore;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "and_lite_tele_share_item_more", cacheType = PluginCacheType.NO_CACHE)
public class ShareMorePlugin implements ShareDialogProviderV3 {
    @Override
    public ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity) {
        // A new item is made on every call and tied to the activity passed in.
        return new ShareFunctionMore(activity);
    }
}
