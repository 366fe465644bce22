/*
 * Decides where a URL opened from a web page or mini app goes: into the in-app navigator, to a
 * dedicated module handler, or out to another installed app through an ACTION_VIEW intent.
 * handleBusinessUrl tries fixed scheme and host branches in order and passes the remaining
 * non-http schemes to handle. Like handleLauncherAppSchemeInMiniApp, handle checks the target
 * against the static WHITE_LIST and BLACK_LIST and may ask the user in a confirmation dialog
 * before launching. Both lists start from built-in values and are rebuilt from remote config
 * switches by loadWhiteListConfig, on the first isAllowJumpOutDingtalk call through the shared
 * singleton. Static helpers shorten URLs to scheme, domain or path for RuntimeStatistics, test
 * host suffixes, and pick a script to inject by host from a JSON config.
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeConfigSwitchManager;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.JsonUtils3;
import taurus.ConfSwitchReader;
import taurus.CollectionUtils3;
import taurus.StringUtils2;

/**
 * Used through the instance from getInstance; the only per-instance state is the load-once flag,
 * while the scheme lists are static and shared by all callers.
 */
public class SchemeHelper {
    /**
     * Key of a comma-separated config whose entries replace BLACK_LIST when loadWhiteListConfig
     * reads a non-empty value; an empty value keeps the previous list.
     */
    public static final String CONFIG_BLACK_LIST_V1 = "6024x_v1_config_scheme_black_list_android";
    /**
     * Compared with TextUtils.equals, so the match is exact; three handleBusinessUrl branches
     * route this host to the navigator whatever the scheme.
     */
    public static final String KEY_HOST_DINGTALK = "qr.dingtalk.com";
    /**
     * Query parameter read only for WEIXIN_SCHCEME targets; its value must equal
     * NEW_RETAIL_BIZ_SOURCE for that scheme to be allowed out without being listed.
     */
    private static final String BIZ_SOURCE_TYPE = "from";
    /**
     * Key of a comma-separated list of schemes that launch without the confirmation dialog;
     * disableShowConfirm matches its entries exactly against Uri.getScheme.
     */
    private static final String CONFIG_DISABLE_SHOW_CONFIRM = "602x_config_scheme_disable_confirm_android";
    /**
     * V2 is the starting whitelist text, or is appended after the v1 value when the new-switch
     * feature is off; V3 is always appended, V4 and V5 only under their own feature switch.
     */
    private static final String CONFIG_WHITE_LIST_V2 = "602x_config_scheme_white_list_android";
    private static final String CONFIG_WHITE_LIST_V3 = "602x_v3_config_scheme_white_list_android";
    private static final String CONFIG_WHITE_LIST_V4 = "6340x_v4_config_scheme_white_list_android";
    private static final String CONFIG_WHITE_LIST_V5 = "6340x_v5_config_scheme_white_list_android";
    /**
     * Suffixed with 6 to 10 in loadWhiteListConfig, so the key for i = 7 is this prefix followed
     * by "7"; these five keys are read only when their master switch is open.
     */
    private static final String CONFIG_WHITE_LIST_KEY_PRE = "700x_config_scheme_white_list_android_v";

    private static final String TAG = "SchemeHelper";
    private static final String KEY_SCHEME_DTMD = "dtmd";
    private static final String KEY_SCHEME_DINGTALK = "dingtalk";
    private static final String KEY_SCHEME_TEL = "tel";
    private static final String KEY_SCHEME_SMS = "sms";
    private static final String KEY_SCHEME_MAILTO = "mailto";
    private static final String KEY_PATH_PAGE_LINK = "/page/link";
    private static final String KEY_PATH_ACTION_WEB_DEBUG = "/action/debug_login";
    private static final String KEY_SCHEME_HTTP = "http";
    private static final String KEY_SCHEME_HTTPS = "https";
    private static final String KEY_HOST_DINGTALK_SPACE = "space.dingtalk.com";
    private static final String KEY_HOST_DINGTALK_SPACE_PRE = "pre-space.dingtalk.com";
    private static final String KEY_PATH_SPACE_SHARE_LINK = "/share/link.html";
    private static final String WEIXIN_SCHCEME = "weixin";
    private static final String NEW_RETAIL_BIZ_SOURCE = "new-retail-applications";
    private static final String H5_P_WEB_PATH = "/p/link";
    /**
     * Result codes of handle and handleLauncherAppSchemeInMiniApp: UNDO means the URI was not
     * consumed here; SUCC is returned once a launch was attempted or the confirmation dialog was
     * shown; FAIL means no activity resolved or, in the mini app path, the launch threw.
     */
    public static final int HANDLE_UNDO = 0;
    public static final int HANDLE_SUCC = 1;
    public static final int HANDLE_FAIL = -1;
    /**
     * Allowed external schemes, looked up with List.contains against Uri.getScheme, so matching is
     * case-sensitive. Filled from the defaults at class load, extended in the constructor, and
     * replaced wholesale by loadWhiteListConfig whenever the combined config text is non-empty.
     */
    private static List<String> WHITE_LIST = new ArrayList<>();
    /**
     * Empty until loadWhiteListConfig reads a non-empty config. handle and
     * handleLauncherAppSchemeInMiniApp look up the whole URI string in it, while
     * isAllowJumpOutDingtalk looks up only the scheme, so one list can hold both kinds of entry.
     */
    private static List<String> BLACK_LIST = new ArrayList<>();
    /**
     * Exact path values; a KEY_SCHEME_DINGTALK target whose path is listed here may get the
     * NEW_TASK and MULTIPLE_TASK flags through isEnableAddMultipleTaskFlag.
     */
    private static List<String> LIGHT_RUNTIME_PATH_LIST = new ArrayList<>();
    /**
     * Created eagerly at the end of the static block, so getInstance returns the same object to
     * every caller.
     */
    private static SchemeHelper sInstance;

    static {
        // Default whitelist, used until the first config load that finds non-empty text replaces
        // it.
        WHITE_LIST.add("alipays");
        WHITE_LIST.add("alipayqr");
        WHITE_LIST.add("afwealth");
        WHITE_LIST.add("alipaym");
        WHITE_LIST.add("androidamap");
        WHITE_LIST.add("moneyshield");
        WHITE_LIST.add("aliyun");
        WHITE_LIST.add("sinaweibo");
        WHITE_LIST.add("aliwork");
        WHITE_LIST.add("tmall");
        WHITE_LIST.add("fleamarket");
        WHITE_LIST.add("tbsellerplatform");
        WHITE_LIST.add("taobao");
        WHITE_LIST.add("m");
        WHITE_LIST.add("cuntao");
        WHITE_LIST.add("cunpartner");
        WHITE_LIST.add("ecm");
        WHITE_LIST.add("taobaotravel");
        WHITE_LIST.add("rjportal");
        WHITE_LIST.add("tbmovie");
        WHITE_LIST.add("garsadex");
        WHITE_LIST.add("cloudmail");
        WHITE_LIST.add("zheyan");
        WHITE_LIST.add("alilang");

        WHITE_LIST.add("zhengwt");

        WHITE_LIST.add("lst");

        WHITE_LIST.add("uclink");

        WHITE_LIST.add("maptrack");
        WHITE_LIST.add("youku");
        WHITE_LIST.add("sfminiconnect");
        WHITE_LIST.add("koubei");
        WHITE_LIST.add("alilang");

        WHITE_LIST.add("alipayhk");
        WHITE_LIST.add("alianchor");
        WHITE_LIST.add("dtxuexi");
        WHITE_LIST.add("alesprintplus");
        WHITE_LIST.add("patcic");
        WHITE_LIST.add("greatcicapp");
        WHITE_LIST.add("zwfw");
        WHITE_LIST.add("bwzj-open");

        // Compared by exact equality, so "/page/link/" or a different letter case does not match.
        LIGHT_RUNTIME_PATH_LIST.add(KEY_PATH_PAGE_LINK);
        LIGHT_RUNTIME_PATH_LIST.add(H5_P_WEB_PATH);
        LIGHT_RUNTIME_PATH_LIST.add("/common_webview.html");
        LIGHT_RUNTIME_PATH_LIST.add("/common_webview_swipe.html");

        LIGHT_RUNTIME_PATH_LIST.add("/action/open_micro_app");
        LIGHT_RUNTIME_PATH_LIST.add("/action/open_mini_app");
        LIGHT_RUNTIME_PATH_LIST.add("/action/dev_mini_app");

        // Must stay after the lists are filled: static initializers run in textual order, and the
        // constructor appends to WHITE_LIST, so its additions land after these defaults.
        sInstance = new SchemeHelper();
    }

    /**
     * Guards loadWhiteListConfig so the config is read once per process; it is read and written
     * only inside that synchronized method.
     */
    private boolean mAlreadLoadWhiteListConfig;

    /**
     * Adds one extra scheme when MainModuleInterface reports getIsRimet as false, then merges the
     * schemes from ExclusiveInterface. A later config load clears both; loadWhiteListConfig merges
     * the exclusive schemes again, but not the extra scheme.
     */
    private SchemeHelper() {
        if (!MainModuleInterface.getInterfaceImpl().getIsRimet()) {
            WHITE_LIST.add("sfcloud");
        }
        appendExclusiveScheme();
    }

    public static SchemeHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns true when it consumed toUrl by routing it somewhere. It returns false for an empty
     * toUrl and for http or https URLs that match none of the special hosts. The branches are
     * tried top to bottom and the first match wins, so the exact qr-host path checks run before
     * the generic qr-host branch, and only schemes other than http and https reach handle.
     * Navigator branches return true as soon as navigation is requested.
     */
    public boolean handleBusinessUrl(final Context context, String fromUrl, String toUrl) {
        if (TextUtils.isEmpty(toUrl)) {
            return false;
        }

        // Only under this switch does a null context stop here; with the switch closed a null
        // context goes on into the branches below, and handle answers HANDLE_UNDO for it.
        if (SwitchManager.isFeatureOpen("ra_655x_h5_nuva_context_android")) {
            if (context == null) {
                return false;
            }
        }

        Uri uri = Uri.parse(toUrl);
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            final String path = uri.getPath();

            // The dtmd branch needs both the scheme and the gray feature; with the feature off, a
            // dtmd URL falls through to the later branches and normally reaches handle. For
            // example, "tel:123" reaches the tel branch, and a KEY_HOST_DINGTALK URL with path
            // KEY_PATH_PAGE_LINK takes the scan branch whatever the qr_host config switch says.
            if (KEY_SCHEME_DTMD.equalsIgnoreCase(scheme)
                    && GrayUtil.isFeatureOn(GrayUtil.CONFIG_HANDLE_DTMD_URL_ENABLE)) {
                // 处理dtmd url scheme
                IMInterface.getInterfaceImpl().handleDtmdUrl(context, uri);
                return true;
            } else if (KEY_SCHEME_DINGTALK.equalsIgnoreCase(scheme)) {
                // to_url是dingtalk://
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // With this feature on, the multi-task flags are added only when a
                        // single-task context opens a path in LIGHT_RUNTIME_PATH_LIST; with it
                        // off, any single-task context gets them whatever the path.
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen(
                                "hybrid_h5_only_lightapp_multiple_task", true)) {
                            if (isEnableAddMultipleTaskFlag(context, path)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            }
                        } else {
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            }
                        }

                        return intent;
                    }
                });

                return true;
            } else if (KEY_SCHEME_TEL.equalsIgnoreCase(scheme)) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The navigator builds the intent from the tel URI; switching its action
                        // to ACTION_DIAL opens the dialer with the number filled in instead of
                        // placing the call, and a null intent is passed back untouched.
                        if (null != intent) {
                            // 把action设置成android的dial action
                            intent.setAction(Intent.ACTION_DIAL);
                            // NEW_TASK starts the target in its own task when MultiTaskManager
                            // reports this context as single-task; the sms, mailto and qr-host
                            // branches follow the same rule.
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }
                        return intent;
                    }
                });

                return true;
            } else if (KEY_SCHEME_SMS.equalsIgnoreCase(scheme)
                    || KEY_SCHEME_MAILTO.equalsIgnoreCase(scheme)) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (MultiTaskManager.isContextSingleTask(context)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return intent;
                    }
                });

                return true;
            } else if (TextUtils.equals(host, KEY_HOST_DINGTALK)
                    && TextUtils.equals(path, KEY_PATH_PAGE_LINK)) {
                // 处理钉钉扫码
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (MultiTaskManager.isContextSingleTask(context)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return intent;
                    }
                });
                return true;
            } else if (TextUtils.equals(host, KEY_HOST_DINGTALK)
                    && TextUtils.equals(path, KEY_PATH_ACTION_WEB_DEBUG)) {
                // 处理调试登录
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (MultiTaskManager.isContextSingleTask(context)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return intent;
                    }
                });
                return true;
            } else if (TextUtils.equals(host, KEY_HOST_DINGTALK)
                    && RuntimeUtil.isConfigSwitchEnabled("qr_host_enable_v451", true)) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(context).to(toUrl, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (MultiTaskManager.isContextSingleTask(context)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return intent;
                    }
                });
                return true;
            } else if (KEY_SCHEME_HTTPS.equalsIgnoreCase(scheme)
                    && (KEY_HOST_DINGTALK_SPACE.equals(host) || KEY_HOST_DINGTALK_SPACE_PRE.equals(host))
                    && KEY_PATH_SPACE_SHARE_LINK.equals(path)) {
                // The share token is the "key" query value, e.g. "abc" for a share link ending in
                // "?key=abc"; a missing key gives null, which is passed on as is. Only https on
                // the two space hosts with this exact path gets here; the same link over http
                // falls through and returns false.
                String token = uri.getQueryParameter("key");
                SpaceInterface.getInterfaceImpl().openShareLink(context, token, null);
                return true;
            } else if (!TextUtils.isEmpty(scheme) && !(KEY_SCHEME_HTTP.equalsIgnoreCase(scheme)
                    || KEY_SCHEME_HTTPS.equalsIgnoreCase(scheme))) {
                // 钉钉内的H5,以及其他非http/https的scheme处理
                if (handle(context, fromUrl, uri) == HANDLE_SUCC) {
                    // Only HANDLE_SUCC counts as consumed; HANDLE_UNDO and HANDLE_FAIL both leave
                    // the method returning false.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Decides on and performs an external launch for one URI and reports the outcome as a HANDLE_
     * code. A null uri or context returns HANDLE_UNDO without logging. Otherwise there are three
     * outcomes: http or https under allow-all is left alone, a URI passing isAllowJumpOutDingtalk
     * is launched, and anything else is recorded with result 7 and left undone.
     */
    private int handle(final Context context, final String fromUrl, final Uri uri) {
        if (uri != null && context != null) {
            // An empty or null fromUrl means the request did not come from a page. This changes
            // the statistics source to "99" and reports the context's class name instead of the
            // page domain.
            final boolean fromWebview = !TextUtils.isEmpty(fromUrl);
            // Under allow-all, web URLs are not launched externally here. BLACK_LIST is matched
            // against the full URI string and holds configured entries only after
            // loadWhiteListConfig has run, which first happens inside isAllowJumpOutDingtalk.
            if (isAllowAllJumpOut()
                    && !BLACK_LIST.contains(uri.toString())
                    && (KEY_SCHEME_HTTP.equalsIgnoreCase(uri.getScheme())
                    || KEY_SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme()))) {
                RuntimeTrace.trace("lightapp", TAG,
                        StringUtils2.concat(" handle : http/https UNDO ",
                                " fromUrl:", fromUrl, " toUrl:", uri.toString()));
            } else if (isAllowJumpOutDingtalk(uri)) {
                RuntimeTrace.trace("lightapp", TAG,
                        StringUtils2.concat(" handle : AllowJumpOut ", " fromUrl:", fromUrl, " toUrl:", uri.toString()));
                final Intent intent = new Intent();
                // NEW_TASK is needed because context need not be an Activity, and Android rejects
                // starting an activity from a non-Activity context without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // resolveActivity returns null when no installed app handles the URI, which gives
                // HANDLE_FAIL; when RuntimeUtil.isGpTarget30 holds, the launch is tried without
                // that check and any failure is only logged.
                if (intent.resolveActivity(context.getPackageManager()) != null || RuntimeUtil.isGpTarget30(context)) {
                    // The dialog is shown only when the scheme is not in the no-confirm config,
                    // the context is a FragmentActivity the dialog can attach to, and the gray
                    // feature is open; otherwise the intent starts at once.
                    if (!disableShowConfirm(uri) && (context instanceof FragmentActivity)
                            && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5121x_h5_scheme_confirm_android")) {
                        // The dialog names the page's host; a fromUrl that makes Uri.parse throw,
                        // such as null, leaves it empty.
                        String host = "";
                        try {
                            host = Uri.parse(fromUrl).getHost();
                        } catch (Exception e) {}

                        // The method returns HANDLE_SUCC before the user answers; only the
                        // positive button starts the activity and records statistics, and the
                        // negative button just logs.
                        showConfirmDialog(context, host, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    context.startActivity(intent);
                                    RuntimeStatistics.commitAppScheme(fromWebview ? "0" : "99",
                                            fromWebview ? resolveUrlToDomain(fromUrl)
                                                    : context.getClass().getSimpleName(), null,
                                            resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                                            0);
                                } catch (Exception e) {
                                    RuntimeTrace.trace("lightapp", TAG,
                                            StringUtils2.concat("handle fail,cancel ", uri.toString(), e.getMessage()));
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RuntimeTrace.trace("lightapp", TAG,
                                        StringUtils2.concat("handle fail,cancel ", uri.toString()));
                            }
                        });
                    } else {
                        try {
                            context.startActivity(intent);
                            RuntimeStatistics.commitAppScheme(fromWebview ? "0" : "99",
                                    fromWebview ? resolveUrlToDomain(fromUrl)
                                            : context.getClass().getSimpleName(), null,
                                    resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                                    0);
                        } catch (Exception e) {
                            RuntimeTrace.trace("lightapp", TAG,
                                    StringUtils2.concat("handle fail,fallback ", uri.toString(), e.getMessage()));
                        }
                    }
                    // Returned even if startActivity threw in the catch above or the dialog is
                    // still open, so HANDLE_SUCC means an attempt, not a confirmed launch.
                    return HANDLE_SUCC;
                } else {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringUtils2.concat("handle fail,no installed app ", uri.toString()));
                    return HANDLE_FAIL;
                }
            } else {
                // Disallowed targets are still counted, with result 7 instead of 0; the source
                // flag follows the same "0"/"99" rule as the launch paths.
                RuntimeStatistics.commitAppScheme(!fromWebview ? "99" : "0",
                        fromWebview ? resolveUrlToDomain(fromUrl)
                                : context.getClass().getSimpleName(), null,
                        resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                        7);
                RuntimeTrace.trace("lightapp", TAG,
                        StringUtils2.concat(" handle : UNDO ",
                                " context:", context == null ? null : context.getClass().getName(),
                                " fromUrl:", fromUrl, " toUrl:", uri.toString()));
            }
        }

        return HANDLE_UNDO;
    }

    /**
     * 发起跳转
     *
     * @param context current active context
     * @param uri     跳转的目标uri
     * @param appId   当前应用的id
     * @return HANDLE_SUCC 成功, HANDLE_FAIL 失败, HANDLE_UNDO 未处理
     */
    public int handleLauncherAppSchemeInMiniApp(final Context context, final Uri uri, final String appId) {
        // Mini app counterpart of handle: the dialog title is the mini app name resource, and
        // statistics use source "1" with appId instead of a page. Under allow-all, non-web schemes
        // go to handleBusinessUrl with a null fromUrl rather than being launched here. If that
        // call declines, control skips the other branches and returns HANDLE_UNDO with no
        // statistics.
        if (uri != null && context != null) {
            if (isAllowAllJumpOut()
                    && !BLACK_LIST.contains(uri.toString())) {
                if (KEY_SCHEME_HTTP.equalsIgnoreCase(uri.getScheme()) || KEY_SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme())) {
                    return HANDLE_UNDO;
                }
                // 协议跳转走web容器
                if (handleBusinessUrl(context, null, uri.toString())) {
                    return HANDLE_SUCC;
                }
            } else if (isAllowJumpOutDingtalk(uri)) {
                final Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Unlike in handle, this try also covers the direct launch, so a throwing
                // startActivity here yields HANDLE_FAIL rather than HANDLE_SUCC; a throw inside
                // the dialog's positive button is only logged.
                try {
                    if (intent.resolveActivity(context.getPackageManager()) != null || RuntimeUtil.isGpTarget30(context)) {
                        if (!disableShowConfirm(uri) && (context instanceof FragmentActivity)
                                && RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5121x_miniapp_scheme_confirm_android")) {

                            showConfirmDialog(context, context.getString(R.string.dt_miniapp_name), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        context.startActivity(intent);
                                        RuntimeTrace.trace("lightapp", TAG,
                                                StringUtils2.concat("handleLauncherAppSchemeInMiniApp success", uri.toString()));

                                        RuntimeStatistics.commitAppScheme("1", null, appId,
                                                resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                                                0);
                                    } catch (Exception e) {
                                        RuntimeTrace.trace("lightapp", TAG,
                                                StringUtils2.concat("handleLauncherAppSchemeInMiniApp cancel", uri.toString(), e.getMessage()));
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    RuntimeTrace.trace("lightapp", TAG,
                                            StringUtils2.concat("handleLauncherAppSchemeInMiniApp cancel", uri.toString()));
                                }
                            });
                        } else {
                            context.startActivity(intent);
                            RuntimeTrace.trace("lightapp", TAG,
                                    StringUtils2.concat("handleLauncherAppSchemeInMiniApp success", uri.toString()));

                            RuntimeStatistics.commitAppScheme("1", null, appId,
                                    resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                                    0);
                        }

                        return HANDLE_SUCC;
                    } else {
                        RuntimeTrace.trace("lightapp", TAG,
                                StringUtils2.concat("handleLauncherAppSchemeInMiniApp fail,no installed app", uri.toString()));
                        return HANDLE_FAIL;
                    }
                } catch (Exception e) {
                    RuntimeTrace.trace("lightapp", TAG,
                            StringUtils2.concat("handleLauncherAppSchemeInMiniApp fail ", e.getMessage(), uri.toString()));
                    return HANDLE_FAIL;
                }
            } else {
                // Disallowed targets are recorded with result 7 and the appId, then HANDLE_UNDO is
                // returned.
                RuntimeStatistics.commitAppScheme("1", null, appId,
                        resolveUrlToScheme(uri.toString()), resolveUrlToPath(uri.toString()),
                        7);
            }
        }

        return HANDLE_UNDO;
    }

    /**
     * H5 处理运行时scheme
     */
    public int handleLauncherAppSchemeInH5(Context context, String fromUrl, Uri uri) {
        // Calls handle directly, so http and https targets can arrive here, whereas
        // handleBusinessUrl filters them out before calling handle.
        return handle(context, fromUrl, uri);
    }

    private boolean isEnableAddMultipleTaskFlag(Context context, String path) {
        // All four must hold: a context, a non-empty path, a single-task context according to
        // MultiTaskManager, and an exact list entry. For example, path "/p/link" in a single-task
        // context returns true, while a path with a trailing slash does not.
        return context != null && !TextUtils.isEmpty(path)
                && MultiTaskManager.isContextSingleTask(context)
                && LIGHT_RUNTIME_PATH_LIST.contains(path);
    }

    /**
     * Builds the whitelist text by joining config values with commas, then replaces WHITE_LIST and
     * BLACK_LIST. Being synchronized on the flag, it loads once even with concurrent first
     * callers. Example with the new switch open and the other switches closed: V2 "a,b" and V3 "c"
     * give "a,b,c", so WHITE_LIST becomes [a, b, c] plus the exclusive schemes, and every built-in
     * default is dropped.
     */
    private synchronized void loadWhiteListConfig() {
        if (mAlreadLoadWhiteListConfig) {
            return;
        }

        // 白名单配置
        String wlCfg = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_V2, "");
        RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig config:", wlCfg);

        // 此处flag表示是否使用v1配置
        if (!SwitchManager.isFeatureOpen("ra_608x_scheme_new_switch_android")) {
            // 读取v1配置
            RuntimeConfigSwitchManager configSwitchManager = RuntimeConfigSwitchManager.getInstance();
            // With the switch closed, the v1 lemon value replaces the V2 text read above, and V2
            // is then appended after it; for example, v1 "x" and V2 "a" give "x,a".
            wlCfg = configSwitchManager.getLemonStringValue("hybrid", "android_scheme_whitelist_4710x", null);

            // 追加v2的白名单
            String cfgV2 = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_V2, "");
            if (!TextUtils.isEmpty(cfgV2)) {
                wlCfg = wlCfg + "," + cfgV2;
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v2 config:", cfgV2);
            } else {
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v2 config is Empty!");
            }
        }

        // 追加v3的白名单
        String cfgV3 = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_V3, "");
        if (!TextUtils.isEmpty(cfgV3)) {
            // When the text so far is empty, a leading comma remains, so ",c" splits into an empty
            // entry and "c"; the empty entry matches no non-empty scheme.
            wlCfg = wlCfg + "," + cfgV3;
            RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v3 config:", cfgV3);
        } else {
            RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v3 config is Empty!");
        }

        if (SwitchManager.isFeatureOpen("ra_6340x_jumpout_v4_v5_android")) {
            // v4
            String cfgV4 = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_V4, "");
            if (!TextUtils.isEmpty(cfgV4)) {
                wlCfg = wlCfg + "," + cfgV4;
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v4 config:", cfgV4);
            } else {
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v4 config is Empty!");
            }

            // v5
            String cfgV5 = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_V5, "");
            if (!TextUtils.isEmpty(cfgV5)) {
                wlCfg = wlCfg + "," + cfgV5;
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v5 config:", cfgV5);
            } else {
                RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v5 config is Empty!");
            }
        }

        // 如果总开关打开，则加载下面
        if (SwitchManager.isFeatureOpen("ra_700x_config_scheme_white_android")) {
            // v6-v10
            for (int i = 6; i <= 10; i++) {
                // Keys run from the prefix plus "6" to the prefix plus "10", and each non-empty
                // value is appended in that order.
                String cfgVx = SwitchManager.getConfigStr(CONFIG_WHITE_LIST_KEY_PRE + i, "");
                if (!TextUtils.isEmpty(cfgVx)) {
                    wlCfg = wlCfg + "," + cfgVx;
                    RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v", i, " config:", cfgVx);
                } else {
                    RuntimeTrace.trace("RuntimeStart", null, TAG, "loadWhiteListConfig append v", i, " config is Empty!");
                }
            }
        }

        if (!TextUtils.isEmpty(wlCfg)) {
            // Entries are not trimmed, so "a, b" stores " b", which no scheme equals.
            String[] whiteList = wlCfg.split(",");
            if (whiteList != null) {
                // Clearing drops the built-in defaults and the constructor's additions; only the
                // configured entries and the exclusive schemes re-added below remain.
                WHITE_LIST.clear();
                for (String scheme : whiteList) {
                    WHITE_LIST.add(scheme);
                }

                appendExclusiveScheme();

                RuntimeTrace.trace("RuntimeStart", null, TAG, "WHITE_LIST update:", WHITE_LIST);
            }
        }

        // 读黑名单配置
        String blCfg = SwitchManager.getConfigStr(CONFIG_BLACK_LIST_V1, "");
        RuntimeTrace.trace("RuntimeStart", null, TAG, "loadBlackListConfig config:", blCfg);
        // The blacklist is read on its own: an empty value leaves BLACK_LIST unchanged, so it
        // stays empty unless configured.
        if (!TextUtils.isEmpty(blCfg)) {
            String[] blackList = blCfg.split(",");
            if (blackList != null) {
                BLACK_LIST.clear();
                BLACK_LIST.addAll(Arrays.asList(blackList));
                RuntimeTrace.trace("RuntimeStart", null, TAG, "BLACK_LIST update:", BLACK_LIST);
            }
        }

        // Set last, so an exception earlier in the method leaves the load to be retried on the
        // next call.
        mAlreadLoadWhiteListConfig = true;
    }

    /**
     * Loads the config lists first. A scheme is then allowed if allow-all is on and the scheme is
     * not blacklisted, if WHITE_LIST contains it exactly, or if it is WEIXIN_SCHCEME with the
     * "from" query equal to NEW_RETAIL_BIZ_SOURCE. Any Throwable from the load or the checks is
     * logged and treated as not allowed.
     */
    private boolean isAllowJumpOutDingtalk(final Uri uri) {
        try {
            loadWhiteListConfig();

            if (uri != null) {
                String scheme = uri.getScheme();

                if (isAllowAllJumpOut()
                        && !BLACK_LIST.contains(scheme)) {
                    return true;
                }

                if (WHITE_LIST.contains(scheme)) {
                    return true;
                }
                if (TextUtils.equals(WEIXIN_SCHCEME, scheme)) {
                    // getQueryParameter throws UnsupportedOperationException for an opaque URI,
                    // one written without "//" after the scheme; the outer catch turns that into
                    // false.
                    String from = uri.getQueryParameter(BIZ_SOURCE_TYPE);
                    if (TextUtils.equals(NEW_RETAIL_BIZ_SOURCE, from)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            RuntimeTrace.trace("RuntimeStart", null, TAG, uri != null ? uri.toString() : "", "isAllowJumpOutDingtalk occurs exception: ", e.getMessage());
        }

        return false;
    }

    public static boolean showStickyAfterParseMiniScheme() {
        return RuntimeFeatureManager.getInstance().isFeatureOpen(
                "hybrid_enable_show_sticky_after_parse_scheme", true);
    }

    /**
     * Static so that both the constructor and loadWhiteListConfig can use it; it skips empty
     * schemes and schemes already present, so running it again after a reload adds no entry twice.
     */
    private static void appendExclusiveScheme() {
        List<String> list = ExclusiveInterface.getInterfaceImpl().getSupportExclusiveScheme();
        if (!CollectionUtils3.isEmpty(list)) {
            for (String scheme : list) {
                if (!TextUtils.isEmpty(scheme)
                        && !WHITE_LIST.contains(scheme)) {
                    WHITE_LIST.add(scheme);
                    RuntimeTrace.trace("realm", "jsapi", StringUtils2.concat("append exclusive scheme: ", scheme));
                }
            }
        }
    }

    /**
     * 将url解析到path
     */
    public static String resolveUrlToPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // ignore
        }

        if (uri == null) {
            return url;
        }

        // 只读取path，排除query
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    /**
     * 将 url 解析到 domain
     */
    public static String resolveUrlToDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // ignore
        }

        if (uri == null) {
            return url;
        }

        // 只读取scheme和authority
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * 将 url 解析到 scheme
     */
    public static String resolveUrlToScheme(String url) {
        // Returns the scheme as written, e.g. "tel" for "tel:123", or null for a relative URL with
        // no scheme.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // ignore
        }

        if (uri == null) {
            return url;
        }

        // 只读取scheme
        return uri.getScheme();
    }

    /**
     * 显示对外部app跳转的确认框
     */
    private static void showConfirmDialog(Context context, String title, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // Does nothing for a context that is not a FragmentActivity, because the dialog fragment
        // needs its support FragmentManager. The message is the title, a space, then the fixed
        // resource text, so an empty title leaves a leading space.
        if (context != null && context instanceof FragmentActivity) {
            DtAlertDialogFragment.Builder dialogBuilder = new DtAlertDialogFragment.Builder(context, ((FragmentActivity) context).getSupportFragmentManager());
            dialogBuilder.setTitle(context.getString(R.string.dt_lightapp_relaunch_title))
                    .setMessage(title + " " + context.getString(R.string.android_webview_wants_open_other_app))
                    .setPositiveButton(context.getString(R.string.dt_common_agree), confirmListener)
                    .setNegativeButton(context.getString(R.string.and_cancel), cancelListener)
                    .setCancelable(true);

            if (!dialogBuilder.isShowing()) {
                dialogBuilder.show();
            }
        }
    }

    /**
     * Returns true only when the scheme equals an entry of the comma-separated no-confirm config
     * exactly, e.g. config "a,b" with scheme "b". A null or empty scheme, an empty config or a
     * thrown exception gives false, so the dialog stays on.
     */
    private static boolean disableShowConfirm(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                try {
                    String cfg = SwitchManager.getConfigStr(CONFIG_DISABLE_SHOW_CONFIRM, "");
                    if (!TextUtils.isEmpty(cfg)) {
                        String[] whiteList = cfg.split(",");
                        if (whiteList != null && whiteList.length > 0) {
                            for (String item : whiteList) {
                                if (scheme.equals(item)) {
                                    RuntimeTrace.trace("RuntimeStart", null, TAG, "disableShowConfirm " + item);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    RuntimeTrace.trace("RuntimeStart", null, TAG, "disableShowConfirm error " + scheme + " " + e.getMessage());
                }
            }
        }

        return false;
    }

    private boolean isAllowAllJumpOut() {
        // Allow-all is the default: this returns true while the named switch is closed and false
        // once it opens.
        return !SwitchManager.isFeatureOpen("ra_6320x_scheme_jump_allow_android");
    }

    /**
     * 是否支持加载依赖库so能力
     */
    public static boolean isEnableLoadSoLibrary() {
        return SwitchManager.isFeatureOpen("ra_0616_enable_load_so_library_android");
    }

    /**
     * 是否开启考勤
     */
    public static boolean isEnableKaoQin() {
        return ConfSwitchReader.getBoolean(R.string.is_enable_kao_qin, true);
    }

    public static boolean isDingtalkHostV2(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            // Only subdomains match, since the suffix starts with a dot: a host of "x" followed by
            // the suffix is true, but the bare domain without the dot is false. A null or empty
            // URL, or one with no host, returns false.
            return host.endsWith(".dingtalk.com") && !host.endsWith(".dingtalkapps.com");
        }
        return false;
    }

    public static boolean isDingtalkHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            // Same dotted-suffix test as isDingtalkHostV2 without its second condition; empty
            // input and hostless URLs give false.
            return host.endsWith(".dingtalk.com");
        }
        return false;
    }

    public static String getHeadStartInjectJs(String url){
        // The config is a JSON array of objects: the "h" value is a host suffix and the "j" value
        // is the script returned for it. An empty value or the literal text "empty" turns
        // injection off and returns "".
        String cfgStr = SwitchManager.getConfigStr("ga_6510x_gt_host_android", "");
        if (TextUtils.isEmpty(cfgStr) || cfgStr.equals("empty")) {
            RuntimeTrace.trace("H5", url, TAG, "shouldInjectGlobalThis cfg empty, cfgstr =", cfgStr);
            return "";
        }

        String host = RuntimeUtil.getDomain(url);
        String preloadJs = "";
        if (TextUtils.isEmpty(host)) {
            RuntimeTrace.trace("H5", url, TAG, "shouldInjectGlobalThis host empty");
            return preloadJs;
        }

        try {
            // The leading dot lets an entry like ".example.com" match the bare domain as well as
            // its subdomains: "example.com" becomes ".example.com" and "m.example.com" becomes
            // ".m.example.com", and both end with it.
            if (!host.startsWith(".")) {
                host = "." + host;
            }

            JSONArray array = JsonUtils3.parseArray(cfgStr);
            for (Object o : array) {
                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    String targetHost = jsonObject.getString("h");
                    String jsStr = jsonObject.getString("j");
                    // The first matching entry wins, and non-object elements are skipped. An
                    // object without "h" gives null here, which makes endsWith throw, so the catch
                    // below ends the scan and the default "" is returned.
                    if (host.endsWith(targetHost)) {
                        preloadJs = jsStr;
                        RuntimeTrace.trace("H5", url, TAG, "shouldInjectGlobalThis cfgstr =", cfgStr, ", return: ", preloadJs);
                        return preloadJs;
                    }
                }
            }
        } catch (Throwable e) {
            RuntimeTrace.trace("H5", url, TAG, "shouldInjectGlobalThis throw", e.getMessage());
        }

        RuntimeTrace.trace("H5", url, TAG, "shouldInjectGlobalThis return default, cfgstr =", cfgStr);
        return preloadJs;
    }
}
