/*
 * Exposes static share entry points that look up the registered ShareReverseInterface
 * implementation on every call and delegate to it, so nothing is kept here and a newly registered
 * implementation is seen at once. Callers build channel units with the create methods and may
 * check them with isShareUnitInstalled2. They then pass units and ShareInfo to doShare2, one of
 * the action box methods or showShareActionPanel. Most methods dereference the implementation
 * directly and so need one to be registered. The handler-taking, copy-link,
 * createAliPayFriendShareUnit, image and panel methods check for null first, then return null or
 * do nothing.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.uc.webview.export.WebView;

import java.util.List;

/**
 * Static helpers that forward share calls to the implementation returned by
 * {@link ShareReverseInterface#getInterfaceImpl()}.
 */
public class ShareBridge2 {

    /**
     * Not cached, so each helper uses whatever implementation is registered at the moment of the
     * call.
     */
    private static ShareReverseInterface getInterface(){
        return ShareReverseInterface.getInterfaceImpl();
    }

    public static void doShare2(Context context, BaseShareUnit baseShareUnit, ShareInfo shareInfo){
        getInterface().doShare(context, baseShareUnit, shareInfo);
    }

    public static BaseShareUnit createSmsShareUnit(Context context) {
        return getInterface().newSmsShareUnit(context);
    }

    /**
     * With no implementation registered this returns null instead of a unit. Otherwise the handler
     * is forwarded with an empty string as the middle argument.
     */
    public static BaseShareUnit createSmsShareUnit(Context context, ShareHandler2 shareHandle) {
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null) {
            return shareReverseInterface.newSmsShareUnit(context, "", shareHandle);
        }
        return null;
    }

    public static BaseShareUnit createDingDingFriendShareUnit(Context context) {
        return getInterface().newDingDingFriendShareUnit(context);
    }

    public static BaseShareUnit createWeixinFriendShareUnit(Context context) {
        return getInterface().newWeixinFriendShareUnit(context);
    }

    public static void shareTextToWeiXin(Context context, String title, String content, boolean imeExtShare) {
        getInterface().doShareTextToWeiXin(context, title, content, imeExtShare);
    }

    public static BaseShareUnit createQQFriendShareUnit(Context context) {
        return getInterface().newQQFriendShareUnit(context);
    }

    /**
     * Same null guard and empty-string middle argument as the handler variant of
     * createSmsShareUnit.
     */
    public static BaseShareUnit createQQFriendShareUnit(Context context, ShareHandler2 shareHandle) {
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null) {
            return shareReverseInterface.newQQFriendShareUnit(context, "", shareHandle);
        }
        return null;
    }

    /**
     * Domestic channels (WeChat, QQ, Alipay) are offered while the share module is not the global
     * one, as the mini-app share panel picks its channels.
     */
    public static boolean isDomesticShareEnabled() {
        return !getInterface().isShareGlobal();
    }

    public static boolean isWechatShareSupported2() {
        return getInterface().isWechatShareSupported();
    }

    /**
     * The answer comes entirely from the implementation, and nothing is remembered between calls.
     */
    public static boolean isShareUnitInstalled2(BaseShareUnit shareUnit){
        return getInterface().isShareUnitInstalled(shareUnit);
    }

    public static BaseShareUnit createMessengerFriendShareUnit(Context context){
        return getInterface().newMessengerFriendShareUnit(context);
    }

    public static BaseShareUnit createWhatsAppFriendShareUnit(Context context){
        return getInterface().newWhatsAppFriendShareUnit(context);
    }

    public static BaseShareUnit createLineFriendShareUnit(Context context) {
        return getInterface().newLineFriendShareUnit(context);
    }

    /**
     * The activity and web view are passed through unchanged, and the implementation's result is
     * returned as a RuntimeEventListener.
     */
    public static RuntimeEventListener createShareManager(Activity activity, WebView webView){
        return getInterface().newShareManager(activity, webView);
    }

    /**
     * One ShareInfo is passed for the whole channel list, while showShareActionBox3 takes a list
     * of ShareInfo and no event id.
     */
    public static void showShareActionBox2(Context context, String sharedEventId, List<BaseShareUnit> shareChannels, ShareInfo shareInfo){
        getInterface().showShareActionBox(context, sharedEventId, shareChannels, shareInfo);
    }

    /**
     * Reaches a different showShareActionBox overload, the one without an event id. It is marked
     * deprecated, so showShareActionBox2 or showShareActionPanel are the non-deprecated routes.
     */
    @Deprecated
    public static void showShareActionBox3(Context context, List<BaseShareUnit> shareChannels, List<ShareInfo> extraInfo){
        getInterface().showShareActionBox(context, shareChannels, extraInfo);
    }

    public static BaseShareUnit createWeixinGroupShareUnit(Context context){
        return getInterface().newWeixinGroupShareUnit(context);
    }

    public static BaseShareUnit createSinaWeiboShareUnit(Context context) {
        return getInterface().newSinaWeiboShareUnit(context);
    }

    /**
     * spm is forwarded unchanged as the second argument.
     */
    public static BaseShareUnit createAndroidSystemShareUnit(Context context, String spm){
        return getInterface().newAndroidSystemShareUnit(context, spm);
    }

    /**
     * 复制链接分享渠道
     */
    public static BaseShareUnit createCopyLinkShareUnit(Context context){
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null){
            return shareReverseInterface.newCopyLinkShareUnit(context);
        }
        return null;
    }
    
    /**
     * 支付宝好友分享渠道
     */
    public static BaseShareUnit createAliPayFriendShareUnit(Context context){
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null){
            return shareReverseInterface.newAliPayFriendShareUnit(context);
        }
        return null;
    }
    
    /**
     * 分享图片（支持保存）
     */
    public static void shareNativeImageWithSave(Activity activity, ShareParams params) {
        // When no implementation is registered the call returns silently and params is never used.
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null) {
            shareReverseInterface.shareNativeImageWithSave(activity, params);
        }
    }
    
    /**
     * 显示分享操作面板
     */
    public static void showShareActionPanel(Context context, ShareTitleInfoModel actionTitleInfo, 
            List<BaseShareUnit> actionUnits, List<BaseShareUnit> actionUnitsPanel, List<ShareInfo> lists) {
        // The two unit lists are forwarded separately and in this order, together with the title
        // model and ShareInfo list. Without an implementation the panel is simply not shown.
        ShareReverseInterface shareReverseInterface = getInterface();
        if (shareReverseInterface != null) {
            shareReverseInterface.showShareActionPanel(context, actionTitleInfo, actionUnits, actionUnitsPanel, lists);
        }
    }
}
