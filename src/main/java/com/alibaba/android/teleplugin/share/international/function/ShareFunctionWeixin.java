/*
 * Share option for WeChat text sharing. The constructor builds a friend share unit from the
 * inherited activity and caches its icon. The unit and the domestic share switch control
 * isEnabled, while share sends the text directly through shareTextToWeiXin.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.content.Context;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;

import taurus.ActivityUtils;
import taurus.AppResources5.AppStringIds;
import taurus.ShareBridge2;
import taurus.StringResolver;

public class ShareFunctionWeixin extends ShareConfSelectDialogV3.AbstractShareFunction {

    private final BaseShareUnit shareUnit;
    /**
     * Read once in the constructor, and stays 0 if the unit or its info was null.
     */
    private int iconRes;
    public ShareFunctionWeixin(Context context) {
        super(context);
        shareUnit = ShareBridge2.createWeixinFriendShareUnit(activity);
        if(null != shareUnit && null != shareUnit.getmShareUnitInfo()){
            iconRes = shareUnit.getmShareUnitInfo().getIcon();
        }
    }

    @Override
    public boolean isEnabled() {
        // The domestic share switch and the installed check must both pass.
        return ShareBridge2.isDomesticShareEnabled() && ShareBridge2.isShareUnitInstalled2(shareUnit);
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        if (ActivityUtils.isActivityValid(activity)) {
            // Sends with a null second argument and a false flag instead of using doShare2, so
            // shareUnit is used only for isEnabled and the icon.
            ShareBridge2.shareTextToWeiXin(activity,null,data.getContent(),false);
        }
    }

    @Override
    public String getTitle() {
        return StringResolver.getString(AppStringIds.dt_conf_share_conf_to_weixin);
    }

    @Override
    public Integer getIconRes() {
        return iconRes;
    }

    @Override
    public Integer getIconFontRes() {
        return null;
    }
}
