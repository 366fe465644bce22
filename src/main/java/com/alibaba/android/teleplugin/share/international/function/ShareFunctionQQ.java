/*
 * Share option that sends the share text to QQ through a share unit that the constructor builds
 * from the inherited activity. It is shown only when both the domestic share switch and the
 * installed check pass. share checks the activity, then the data, then the content, and only then
 * reports the click and hands the content to ShareBridge2.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.content.Context;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

import taurus.ActivityUtils;
import taurus.AppResources5.AppStringIds;
import taurus.ClickReporter;
import taurus.ShareBridge2;
import taurus.StringResolver;
import taurus.StringUtils2;

public class ShareFunctionQQ extends ShareConfSelectDialogV3.AbstractShareFunction {

    private final BaseShareUnit shareUnit;

    public ShareFunctionQQ(Context context) {
        super(context);
        shareUnit = ShareBridge2.createQQFriendShareUnit(activity);
    }

    @Override
    public boolean isEnabled() {
        // Both conditions are required, so if either is false the option is hidden.
        return ShareBridge2.isDomesticShareEnabled() && ShareBridge2.isShareUnitInstalled2(shareUnit);
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        // An invalid activity or null data returns before anything is logged or reported.
        if(!ActivityUtils.isActivityValid(activity) || null == data) {
            return;
        } else if(StringUtils2.isEmpty(data.getContent())) {
            DDLog.warn("ShareFunctionQQ", "share by qq failed, msg is null");
            return;
        } else {
            ClickReporter.reportClick("conf_share_qq");
            ShareInfo info = new ShareInfo();
            // The SMS option sets the same share type, 1.
            info.setShareType(1);
            info.setContent(data.getContent());
            ShareBridge2.doShare2(activity,shareUnit,info);
        }
    }

    @Override
    public String getTitle() {
        // The title comes from a fixed string resource, not from the unit's info as in the Line or
        // WhatsApp options.
        return StringResolver.getString(AppStringIds.dt_conf_share_conf_to_qq);
    }

    @Override
    public Integer getIconRes() {
        return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
    }

    @Override
    public Integer getIconFontRes() {
        return null;
    }
}
