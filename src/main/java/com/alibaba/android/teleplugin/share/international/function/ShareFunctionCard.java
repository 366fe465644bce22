/*
 * Share option that forwards a conference to a chat as a card message through the message forward
 * page. The constructor uses a friend share unit, built from the inherited activity, only to get
 * its icon. The share itself goes through IMUtils with a Bundle that holds the conference id and a
 * fixed action, so the share unit never sends anything.
 */
package com.alibaba.android.teleplugin.share.international.function;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;

import taurus.ActivityUtils;
import taurus.IMUtils;
import taurus.ShareBridge2;
import taurus.StringResolver;
import taurus.AppResources5.AppStringIds;

public class ShareFunctionCard extends ShareConfSelectDialogV3.AbstractShareFunction {

    /**
     * Stays 0 when the unit or its info is null, and getIconRes then returns 0.
     */
    private int iconRes;
    public ShareFunctionCard(Context context) {
        super(context);
        BaseShareUnit unit = ShareBridge2.createDingDingFriendShareUnit(activity);
        if(null != unit && null != unit.getmShareUnitInfo()){
            iconRes = unit.getmShareUnitInfo().getIcon();
        }
    }

    /**
     * 分享到卡片消息
     */
    private static void shareToCard(Activity activity,final ShareConfSelectDialog.ShareData data) {
        // Returns without opening anything when the activity is not valid.
        if(!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", data.getConfId());
        // The fixed action key and value go in the same Bundle as the conference id, and the
        // forward page receives both.
        bundle.putString("k_conf_action", "conf_action_share");
        IMUtils.navToMsgForwardPage(activity, bundle, "intent_action_from_tele_conf", null);

    }

    @Override
    public boolean isEnabled() {
        // Always offered, unlike the options that depend on an installed app.
        return true;
    }

    @Override
    public void share(ShareConfSelectDialog.ShareData data) {
        shareToCard(activity,data);
    }

    @Override
    public String getTitle() {
        return StringResolver.getString(AppStringIds.dt_conf_share_conf_to_card);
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
