/*
 * Share option that sends the share text to WhatsApp through a share unit that the constructor
 * creates from the inherited activity. It is enabled only when ShareBridge2 reports that unit as
 * installed. The title and icon are read from the unit's info on each call, falling back to an
 * empty string and 0 when the info is null.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.content.Context;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

import taurus.ActivityUtils;
import taurus.ShareBridge2;

public class ShareFunctionWhatsApp extends ShareConfSelectDialogV3.AbstractShareFunction {


    private BaseShareUnit shareUnit;

    public ShareFunctionWhatsApp(Context context) {
        super(context);
        shareUnit = ShareBridge2.createWhatsAppFriendShareUnit(activity);
    }

    @Override
    public boolean isEnabled() {
        return ShareBridge2.isShareUnitInstalled2(shareUnit);
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        // Does nothing for an invalid activity. As with Line and Messenger, only the content field
        // is set.
        if(ActivityUtils.isActivityValid(activity)){
            ShareInfo info = new ShareInfo();
            info.setContent(data.getContent());
            ShareBridge2.doShare2(activity, shareUnit, info);
        }

    }

    @Override
    public String getTitle() {
        return shareUnit.getmShareUnitInfo() == null ? "" : shareUnit.getmShareUnitInfo().getTitle();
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
