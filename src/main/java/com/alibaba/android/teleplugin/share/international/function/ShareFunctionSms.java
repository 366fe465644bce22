/*
 * Share option that sends the share text as an SMS through a share unit that the constructor
 * builds from the inherited activity. It is always enabled. The text goes into the ShareInfo's
 * extension map instead of its content field, and the title and icon are read from the unit's
 * info, with an empty string and 0 as fallbacks.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.content.Context;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ShareBridge2;

public class ShareFunctionSms extends ShareConfSelectDialogV3.AbstractShareFunction {

    private BaseShareUnit shareUnit;

    public ShareFunctionSms(Context context) {
        super(context);
        shareUnit = ShareBridge2.createSmsShareUnit(activity);
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        // Does nothing when the activity is not valid.
        if (ActivityUtils.isActivityValid(activity)) {
            ShareInfo info = new ShareInfo();
            info.setShareType(1);
            Map<String, String> extension = new HashMap<>();
            // The text is stored under the "sms_content" key and setContent is never called, so
            // the content field stays unset.
            extension.put("sms_content", data.getContent());
            info.setExtention(extension);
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
    public boolean isEnabled() {
        // Always enabled, because no installed check is made for SMS.
        return true;
    }

    @Override
    public Integer getIconFontRes() {
        return null;
    }
}
