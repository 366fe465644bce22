/*
 * Default side of the share module ("module_share"): the entry points that the web runtime, the
 * mini-app pages and the share bridges call to build share channels, show share panels and parse a
 * page URL into share data. Without the share module's implementation registered in ServiceLocator
 * (its generated $$Impl wrapper only carries these defaults) no share channel or share manager is
 * offered, panels are not shown and URL parsing fails through its callback.
 */
package com.alibaba.dingtalk.sharebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.uc.webview.export.WebView;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.RuntimeEventListener;
import taurus.ServiceLocator;
import taurus.ShareHandler2;
import taurus.ShareParams;

@RegisterPlugin(value = "module_share")
public class ShareReverseInterface extends BaseRuntimeInterface {

    public ShareReverseInterface() {
    }

    public ShareReverseInterface(boolean isInterface) {
        super(isInterface);
    }

    public static ShareReverseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(ShareReverseInterface.class);
    }

    /** The share manager of a web page (share menu of the page); none without the share module. */
    public RuntimeEventListener newShareManager(Activity activity, WebView webView) {
        return null;
    }

    public void parseUrl(String url, DataCallback<ShareModel> callback) {
        if (callback != null) {
            callback.onException("", "share module not available");
        }
    }

    public void doShare(Context context, BaseShareUnit shareUnit, ShareInfo shareInfo) {
        if (shareUnit != null) {
            shareUnit.share(shareInfo);
        }
    }

    public void doShareTextToWeiXin(Context context, String title, String content, boolean imeExtShare) {
    }

    public boolean isWechatShareSupported() {
        return false;
    }

    public boolean isShareGlobal() {
        return false;
    }

    public boolean isShareUnitInstalled(BaseShareUnit shareUnit) {
        return shareUnit != null && shareUnit.isShareAppInstalled(null);
    }

    public BaseShareUnit newSmsShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newSmsShareUnit(Context context, String spm, ShareHandler2 shareHandler) {
        return null;
    }

    public BaseShareUnit newQQFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newQQFriendShareUnit(Context context, String spm, ShareHandler2 shareHandler) {
        return null;
    }

    public BaseShareUnit newDingDingFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newDingdingMiniAppFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newWeixinFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newWeixinGroupShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newAliPayFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newSinaWeiboShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newMessengerFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newWhatsAppFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newLineFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newFacebookFriendShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newCopyLinkShareUnit(Context context) {
        return null;
    }

    public BaseShareUnit newAndroidSystemShareUnit(Context context, String spm) {
        return null;
    }

    public void showShareActionBox(Context context, List<BaseShareUnit> shareUnits, ShareInfo shareInfo) {
    }

    public void showShareActionBox(Context context, String sharedEventId, List<BaseShareUnit> shareUnits, ShareInfo shareInfo) {
    }

    public void showShareActionBox(Context context, List<BaseShareUnit> shareUnits, List<ShareInfo> extraInfo) {
    }

    /** Shares an image the page made, offering to save it too; nothing without the share module. */
    public void shareNativeImageWithSave(Activity activity, ShareParams params) {
    }

    /** The share panel with a title, a row of channel units and a row of action units. */
    public void showShareActionPanel(Context context, ShareTitleInfoModel titleInfo, List<BaseShareUnit> shareUnits,
            List<BaseShareUnit> actionUnits, List<ShareInfo> shareInfos) {
    }

    public void showMiniAppSharePanel(Context context, List<BaseShareUnit> shareUnits, ShareInfo shareInfo,
            List<Integer> customList, Bundle extras) {
    }

    public void shareMiniAppToFriend(Activity activity, MiniAppDo miniAppDo) {
    }
}
