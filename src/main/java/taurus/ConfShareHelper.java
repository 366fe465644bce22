/*
 * Shares a conference invitation, either through a multi-channel share panel or by opening the
 * message forward page. share2 asks the session's ShareInfoService for share data asynchronously,
 * and on success shareWithUnits builds the panel. When the feature flag is off, the service is
 * missing or the lookup fails, startShareIntent opens the forward page with only the conference
 * ID. Each add method appends a share unit and a ShareInfo carrying the same share key to two
 * parallel lists, and ShareBridge2 receives both lists together. The nested unit classes replace
 * the share action for copy, WeChat and DingTalk, and each re-checks that the activity is alive
 * before acting. shareToDingTalk opens the forward page with the conference id when the running
 * app's package is DingTalk's, and hands the share data to one ConfSharePlugin otherwise.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.sharebase.model.ShareTitleInfoModel;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.laiwang.tide.share.business.ShareUnitInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfShareHelper {

    private static final String TAG = "ConfCommonShareHelper";

    /**
     * Share keys link each unit to its ShareInfo, so a unit and its info must always be given the
     * same key.
     */
    private static final String DING_KEY = "dd";
    private static final String WEIXIN_KEY = "wxhy";
    private static final String QQ_KEY = "qqhy";
    private static final String WEIBO_KEY = "xlwb";
    private static final String ALIPAY_KEY = "zfbhy";
    private static final String SMS_KEY = "sms";

    /**
     * MORE_KEY and COPY_KEY are share keys, while COPY_URL_KEY and DING_TEXT_CONTENT_KEY name
     * entries in a ShareInfo extension map.
     */
    private static final String MORE_KEY = "more";
    private static final String COPY_KEY = "copy";
    private static final String COPY_URL_KEY = "copy_url";
    private static final String DING_TEXT_CONTENT_KEY = "ding_text_content";

    public static void share2(final Activity activity, final IConfSession session) {
        // With the flag off the panel is skipped entirely and the forward page opens with no share
        // info; this path runs before the activity and session checks below.
        if (!ConferenceFeatureFlags.isMoziPstnShareEnabled()) {
            startShareIntent(activity, new ShareConfSelectDialog.SessionShareData(session, null));
            return;
        }

        // The panel path needs a valid AppCompatActivity and a session; failing any of these
        // returns silently with nothing shown.
        if (!ActivityUtils.isActivityValid(activity) || !(activity instanceof AppCompatActivity) || session == null) {
            return;
        }

        // Without a ShareInfoService component the forward page is used instead of the panel.
        final ShareInfoService shareInfoService = session.getComponent(ShareInfoService.class);
        if (shareInfoService == null) {
            startShareIntent(activity, new ShareConfSelectDialog.SessionShareData(session, null));
            return;
        }

        // The result arrives in a callback, so the activity may be gone by then; the success path
        // re-checks liveness before shareWithUnits, and startShareIntent re-checks it too.
        shareInfoService.getShareInfo(new Callback3<ShareInfoService.ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfoService.ShareInfo2 shareInfo) {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                ShareConfSelectDialog.SessionShareData shareData = new ShareConfSelectDialog.SessionShareData(session, shareInfo);
                shareWithUnits(activity, shareData);
            }

            @Override
            public void onFailure(CallResult error) {
                // On failure the error is logged and sharing falls back to the forward page, built
                // from the session alone.
                DDLog.error(TAG, "get share info failed " + CallResult.toText(error));
                ShareConfSelectDialog.SessionShareData shareData = new ShareConfSelectDialog.SessionShareData(session, null);
                startShareIntent(activity, shareData);
            }
        });
    }

    /**
     * Builds the panel header and two unit lists, then passes them with the single ShareInfo list
     * to ShareBridge2.showShareActionPanel.
     */
    private static void shareWithUnits(Activity activity, ShareConfSelectDialog.ShareData data) {
        if (activity == null || data == null) {
            return;
        }
        List<BaseShareUnit> units = new ArrayList<>();
        List<ShareInfo> shareInfos = new ArrayList<>();

        ShareTitleInfoModel shareTitleInfo = new ShareTitleInfoModel();
        shareTitleInfo.title = data.getTopic();
        String code = data.getShareLink();
        // The subtitle is set only for a non-blank link: with prefix P and link L it becomes "P
        // L", joined by one space.
        if (!StringUtils3.isBlank(code)) {
            String prefix = StringResolver.getString(AppResources9.string.dt_calendar_room_code_invite);
            shareTitleInfo.subTitle = StringUtils2.concat(new String[]{prefix, " ", code});
        }
        shareTitleInfo.icon = AppResources9.UiDrawables.mozi_conf_share_icon;

        // Main units are appended in this order: DingTalk, WeChat, QQ, SMS, system share. A
        // factory that returns null drops only that channel.
        addDingUnit(activity, data, shareInfos, units);
        addWeixinUnit(activity, data, shareInfos, units);
        addQqUnit(activity, data, shareInfos, units);
        addSmsUnit(activity, data, shareInfos, units);
        addMoreUnit(activity, data, shareInfos, units);

        // The copy unit goes into a separate extra list, but its ShareInfo joins the same
        // shareInfos list as the main units.
        List<BaseShareUnit> extraUnits = new ArrayList<>();
        addCopyUnit(activity, data, shareInfos, extraUnits);

        ShareBridge2.showShareActionPanel(activity, shareTitleInfo, units, extraUnits, shareInfos);
    }

    /**
     * Wraps the Android system share unit; its ShareInfo carries the share content as the link
     * URL.
     */
    private static void addMoreUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createAndroidSystemShareUnit(activity, "");
        // A unit is added only together with its ShareInfo, and only when both the unit and its
        // ShareUnitInfo exist, so the two lists never get a key without its partner.
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(MORE_KEY);
            units.add(unit);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareKey(MORE_KEY);
            shareInfo.setLinkUrl(data.getContent());
            shareInfos.add(shareInfo);
        }
    }

    /**
     * Keeps the factory unit's ShareUnitInfo, re-keyed to COPY_KEY, but the entry added is a
     * CopyShareUnit, so a click runs the local copy logic.
     */
    private static void addCopyUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createCopyLinkShareUnit(activity);
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(COPY_KEY);
            units.add(new CopyShareUnit(activity, unit.getShareUnitInfo(), data));

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareKey(COPY_KEY);
            Map<String, String> extention = new HashMap<>();
            // The content is also stored under COPY_URL_KEY in the extension map.
            extention.put(COPY_URL_KEY, data.getContent());
            shareInfo.setExtention(extention);
            shareInfos.add(shareInfo);
        }
    }

    /**
     * The Weibo ShareInfo uses share type 1 and puts the content in the title field.
     */
    private static void addWeiboUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createSinaWeiboShareUnit(activity);
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(WEIBO_KEY);
            units.add(unit);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareType(1);
            shareInfo.setTitle(data.getContent());
            shareInfo.setShareKey(WEIBO_KEY);
            shareInfos.add(shareInfo);
        }
    }

    private static void addAlipayUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createAliPayFriendShareUnit(activity);
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(ALIPAY_KEY);
            units.add(unit);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareKey(ALIPAY_KEY);
            shareInfo.setShareType(1);
            String title = data.getTitle();
            // A blank title falls back to the topic, and the password goes into the link URL
            // field.
            shareInfo.setTitle(StringUtils3.isBlank(title) ? data.getTopic() : title);
            shareInfo.setContent(data.getContent());
            shareInfo.setLinkUrl(data.getPassword());
            shareInfos.add(shareInfo);
        }
    }

    private static void addSmsUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        // The handler only reports an SMS click and clean() does nothing; the message text travels
        // in the extension map under "sms_content".
        BaseShareUnit unit = ShareBridge2.createSmsShareUnit(activity, new ShareHandler2() {
            @Override
            public void share(ShareInfo shareInfo) {
                ClickReporter.reportClick("conf_share_sms");
            }

            @Override
            public void clean() {

            }
        });
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(SMS_KEY);
            units.add(unit);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareKey(SMS_KEY);
            Map<String, String> extention = new HashMap<>();
            extention.put("sms_content", data.getContent());
            shareInfo.setExtention(extention);
            shareInfos.add(shareInfo);
        }
    }

    private static void addQqUnit(Activity activity, ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        // Same shape as SMS: the handler only reports a QQ click, and the content travels as the
        // ShareInfo content with share type 1.
        BaseShareUnit unit = ShareBridge2.createQQFriendShareUnit(activity, new ShareHandler2() {
            @Override
            public void share(ShareInfo shareInfo) {
                ClickReporter.reportClick("conf_share_qq");
            }

            @Override
            public void clean() {

            }
        });
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(QQ_KEY);
            units.add(unit);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareType(1);
            shareInfo.setContent(data.getContent());
            shareInfo.setShareKey(QQ_KEY);
            shareInfos.add(shareInfo);
        }
    }

    /**
     * The WeChat entry keeps the factory's ShareUnitInfo, but its click runs WeixinShareUnit.share
     * instead.
     */
    private static void addWeixinUnit(final Activity activity, final ShareConfSelectDialog.ShareData data, List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createWeixinFriendShareUnit(activity);
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(WEIXIN_KEY);
            units.add(new WeixinShareUnit(activity, unit.getShareUnitInfo(), data));

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareType(1);
            shareInfo.setContent(data.getContent());
            shareInfo.setShareKey(WEIXIN_KEY);
            shareInfos.add(shareInfo);
        }
    }

    /**
     * The DingTalk click is handled by DingTalkShareUnit, which opens the forward page. Its
     * ShareInfo carries the title, the content, the password as link URL, and the content again
     * under DING_TEXT_CONTENT_KEY.
     */
    private static void addDingUnit(Activity activity, final ShareConfSelectDialog.ShareData data,
                                    List<ShareInfo> shareInfos, List<BaseShareUnit> units) {
        BaseShareUnit unit = ShareBridge2.createDingDingFriendShareUnit(activity);
        if (unit != null && unit.getShareUnitInfo() != null) {
            unit.getShareUnitInfo().setShareKey(DING_KEY);
            units.add(new DingTalkShareUnit(activity, unit.getShareUnitInfo(), data));

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareKey(DING_KEY);
            shareInfo.setTitle(data.getTitle());
            shareInfo.setContent(data.getContent());
            shareInfo.setLinkUrl(data.getPassword());
            Map<String, String> extention = new HashMap<>();
            extention.put(DING_TEXT_CONTENT_KEY, data.getContent());
            shareInfo.setExtention(extention);
            shareInfos.add(shareInfo);
        }
    }

    /**
     * Opens the message forward page with the conference ID and a share action in the bundle; null
     * data or a dead activity does nothing. Only getConfId is read from the share data.
     */
    private static void startShareIntent(Activity activity, ShareConfSelectDialog.ShareData shareData) {
        if (shareData == null || !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", shareData.getConfId());
        bundle.putString("k_conf_action", "conf_action_share");
        IMUtils.navToMsgForwardPage(activity, bundle, "intent_action_from_tele_conf", null);
    }

    /**
     * Copies the share content to the clipboard and shows a toast; isShareAppInstalled always
     * reports true.
     */
    static class CopyShareUnit extends BaseShareUnit {

        private final ShareConfSelectDialog.ShareData shareConf;
        private final Activity activity;

        public CopyShareUnit(Activity hostActivity, ShareUnitInfo unitInfo, ShareConfSelectDialog.ShareData shareData) {
            super(unitInfo);
            shareConf = shareData;
            activity = hostActivity;
        }

        @Override
        public void share(ShareInfo shareInfo) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            // Empty content stops here with a warning before the click report, so nothing is
            // copied or counted.
            if (shareConf == null || TextUtils.isEmpty(shareConf.getContent())) {
                DDLog.warn(TAG, "shareCard failed, confId is null");
                return;
            }

            ClickReporter.reportClick("conf_share_copy");
            ClipboardHelper.copyText(activity, shareConf.getContent(), null);
            ToastProvider.getProvider().setMode(AppResources9.string.dt_conf_share_conf_to_copy_toast);
        }

        @Override
        public boolean isShareAppInstalled(String appId) {
            return true;
        }
    }

    /**
     * Sends the content as plain text to WeChat; whether the app counts as installed follows
     * ShareBridge2.isWechatShareSupported2.
     */
    static class WeixinShareUnit extends BaseShareUnit {

        private final ShareConfSelectDialog.ShareData shareConf;
        private final Activity activity;

        public WeixinShareUnit(Activity hostActivity, ShareUnitInfo unitInfo, ShareConfSelectDialog.ShareData shareData) {
            super(unitInfo);
            shareConf = shareData;
            activity = hostActivity;
        }

        @Override
        public void share(ShareInfo shareInfo) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            if (shareConf == null || StringUtils2.isEmpty(shareConf.getContent())) {
                DDLog.warn(TAG, "share by weixin failed, msg is null");
                return;
            }

            ClickReporter.reportClick("conf_share_weixin");

            ShareBridge2.shareTextToWeiXin(activity, null, shareConf.getContent(), false);
        }

        @Override
        public boolean isShareAppInstalled(String appId) {
            return ShareBridge2.isWechatShareSupported2();
        }
    }

    /**
     * Routes a DingTalk share through startShareIntent and always reports the app as installed.
     */
    static class DingTalkShareUnit extends BaseShareUnit {

        private final ShareConfSelectDialog.ShareData shareConf;
        private final Activity activity;

        public DingTalkShareUnit(Activity hostActivity, ShareUnitInfo unitInfo, ShareConfSelectDialog.ShareData shareData) {
            super(unitInfo);
            shareConf = shareData;
            activity = hostActivity;
        }

        @Override
        public void share(ShareInfo shareInfo) {
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }

            // This checks getConfId rather than the content, because startShareIntent uses only
            // the conference ID.
            if (shareConf == null || TextUtils.isEmpty(shareConf.getConfId())) {
                DDLog.warn(TAG, "shareCard failed, confId is null");
                return;
            }

            ClickReporter.reportClick("conf_share_dingtalk");
            startShareIntent(activity, shareConf);
        }

        @Override
        public boolean isShareAppInstalled(String appId) {
            return true;
        }
    }

    private static final String DING_TALK_PACKAGE = "com.alibaba.android.rimet";

    /**
     * One plugin for all external shares, created on the first of them.
     */
    private static ConfSharePlugin sharePlugin;

    public static void shareToDingTalk(Activity activity, ShareConfSelectDialog.ShareData shareData) {
        if (activity == null || shareData == null) {
            DebugLog.debug("ConfShareHelper", "shareToDingTalk: activity = [" + activity + "], params = [" + shareData + "]");
            return;
        }
        //钉钉内部分享直接进转发
        if (DING_TALK_PACKAGE.equals(activity.getPackageName())) {
            shareCard(activity, shareData);
        } else {
            getPlugin().share(activity, shareData);
        }
    }

    private static void shareCard(Activity activity, ShareConfSelectDialog.ShareData shareParams) {
        String confId = shareParams.getConfId();
        // An empty or null conference id stops the share here; it is logged, and the user sees
        // nothing.
        if (TextUtils.isEmpty(confId)) {
            DDLog.c("ShareFunctionCard", "shareCard failed, confId is null");
            return;
        }
        openShareIntent(activity, confId);
    }

    private static void openShareIntent(Activity activity, String confId) {
        // Returns quietly when the activity is no longer valid, so no navigation starts from it.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", confId);
        bundle.putString("k_conf_action", "conf_action_share");
        IMUtils.navToMsgForwardPage(activity, bundle, "intent_action_from_tele_conf", null);
    }

    private static synchronized ConfSharePlugin getPlugin() {
        if (sharePlugin == null) {
            sharePlugin = new ConfSharePlugin();
        }
        return sharePlugin;
    }
}
