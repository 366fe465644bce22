/*
 * Manages pinning ("stick") a light-app web page. showSticky decides from cloud settings, SDK
 * level and the URL whether a page may be pinned. stickPage announces the pin with a local TOP
 * broadcast, records it in static fields, opens the home session page and moves this task back.
 * The static sUrl, sTitle and sIntentFlag describe the one pinned page shared by every instance,
 * while isOnStick says whether this instance's page is that page. changeMicro (run from the
 * constructor) and changeUrl re-broadcast the pin as navigation changes the page, and the receiver
 * registered in onCreate keeps all of this in step with TOP and CANCEL broadcasts.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.config.datasource.StickPageTestCDNLocalDataAccessor;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.AliSpecialDomains;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.AtMentionFormatter;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.ContextProvider;
import taurus.LongParser;

public class StickPageDelegate extends RuntimeActivityDelegate {

    //钉钉内提供的微应用列表 -> 置顶配置
    private static final String CLOUD_SETTING_STICK_PAGE_ENABLE = "stick_page_enable";
    /**
     * Used when the cloud setting is missing or empty, so pinning is enabled by default.
     */
    private static final boolean CLOUD_SETTING_STICK_PAGE_ENABLE_DEFAULT_VALUE = true;
    //打开所有H5的
    private static final String STICK_ALL_ENABLE = "open_platform_stick_webview_all_enable";
    /**
     * Flag sent when the pinned page has to be opened in a new task; clearStickPageData also
     * resets sIntentFlag to this value.
     */
    private static final int NEED_UPDATE_TASK_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Per instance, unlike the static pin fields; true only while this page is the pinned one.
     */
    private boolean isOnStick = false;//当前微应用页在置顶模块中
    private NavBarListener mListener;
    private Activity mActivity;
    private BroadcastReceiver mMicroAppTopReceiver;
    /**
     * Static, so it is shared by all instances in the process; null or empty means nothing is
     * pinned.
     */
    private static String sUrl = null;
    private static int sIntentFlag;
    private static final Set<String> ENABLE_STICK_HOST = new HashSet<String>();

    static {
        ENABLE_STICK_HOST.add("jsform.example");
        ENABLE_STICK_HOST.add("m.iread.wo.cn");//沃阅读
    }

    private static String sTitle;

    public StickPageDelegate(Activity activity, NavBarListener navBarListener) {
        super(activity);
        // With a null argument no fields are set and changeMicro is skipped.
        if (navBarListener == null || activity == null) {
            return;
        }
        mActivity = activity;
        mListener = navBarListener;

        changeMicro(mListener.getUrl());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // The receiver is only registered for pinnable URLs; otherwise it stays null and onDestroy
        // skips unregistering it.
        if (!showSticky(mListener.getUrl())) {
            return;
        }
        mMicroAppTopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("com.workapp.lightapp.microapp.TOP".equals(action)) {
                        // Every TOP broadcast, including ones this class sends, overwrites the
                        // shared pin state.
                        sUrl = intent.getStringExtra("url");
                        sTitle = intent.getStringExtra("title");
                        sIntentFlag = intent.getIntExtra("intentFlag", 0);
                        //当前已经不在置顶状态了。
                        if (mListener != null && !TextUtils.equals(sUrl, mListener.getUrl()) && isOnStick) {
                            isOnStick = false;
                        }

                    } else if ("com.workapp.lightapp.microapp.top.CANCEL".equals(action)) {
                        // CANCEL clears the shared state and lets this task show in recents again.
                        clearStickPageData();
                        isOnStick = false;
                        // mActivity is checked first because onDestroy sets it to null.
                        if (ActivityUtils.isActivityValid(mActivity)){
                            ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(mActivity.getTaskId());
                            if (task != null ) {
                                task.setExcludeFromRecents(false);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.lightapp.microapp.TOP");
        filter.addAction("com.workapp.lightapp.microapp.top.CANCEL");
        LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).registerReceiver(mMicroAppTopReceiver, filter);
    }

    public void changeUrl() {
        // After in-page navigation, a pinned page broadcasts its new URL with the old title and
        // flag, then updates sUrl so later equality checks match the new page.
        if (!showSticky(mListener.getUrl())) {
            return;
        }
        if (isOnStick) {
            //页面内部跳转过的，所以需要更新置顶的url
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", mListener.getUrl());
            intent.putExtra("title", sTitle);
            intent.putExtra("intentFlag", sIntentFlag);//按照原来的flag走
            LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).sendBroadcast(intent);
            sUrl = mListener.getUrl();
        }
    }


    private String getPreparedStickTitle() {
        String title = null;
        if (mListener != null) {
            RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(mListener.getUrl());
            if (tempMicroAppInfo != null) {
                title = tempMicroAppInfo.appName;
            }
            // A cached app name gives "doing" plus the name; otherwise the "reviewing" prefix is
            // joined with the page's action title.
            if (!TextUtils.isEmpty(title)) {
                title = AtMentionFormatter.concat(new String[]{mActivity.getResources().getString(R.string.dt_open_application_doing), " ", title});
            } else {
                title = AtMentionFormatter.concat(new String[]{mActivity.getResources().getString(R.string.dt_open_application_reviewing), " ", mListener.getActionTitle()});
            }
        } else {
            title = AtMentionFormatter.concat(new String[]{mActivity.getResources().getString(R.string.dt_open_application_reviewing), " ", mListener.getActionTitle()});
        }

        return title;
    }


    //H5页面跳转
    public void changeMicro(String targetUrl) {
        // With nothing pinned, the target itself must be pinnable; with a pin present, the cases
        // below run regardless of showSticky.
        if (TextUtils.isEmpty(sUrl)) {//当前无置顶微应用，且没有满足置顶配置
            if (!showSticky(targetUrl)) {
                return;
            }
        }
        // Another URL is pinned, this instance is not on it, and the task holds at most one
        // activity (0 when task info is unavailable). For example, sUrl = A, target B,
        // single-activity task: A is re-broadcast with NEED_UPDATE_TASK_FLAG, and this task is
        // shown in recents again.
        if (!TextUtils.isEmpty(sUrl) && !isOnStick && !sUrl.equals(targetUrl) && getTaskAcNum(mActivity.getTaskId()) <= 1) {
            //目标url不是置顶微应用
            //之前有置顶的微应用，但是不是目标置顶微应用, 新建taskId
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", sUrl);
            intent.putExtra("title", sTitle);
            intent.putExtra("intentFlag", NEED_UPDATE_TASK_FLAG);
            sIntentFlag = NEED_UPDATE_TASK_FLAG;
            LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).sendBroadcast(intent);
            isOnStick = false;
            ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(mActivity.getTaskId());
            if (task != null) {
                task.setExcludeFromRecents(false);
            }
            RuntimeTrace.trace("H5", "stickPage===", "之前有微应用置顶了，但是不是当前的微应用，所以需要设置新的flag");
        } else if (targetUrl.equals(sUrl) && getTaskAcNum(mActivity.getTaskId()) <= 1) {
            //目标url是置顶微应用
            //从聊天【微应用置顶】进来，之前此微应用置顶了，但是保存的状态被销毁了，目前又进来了，等于说状态又出来了，所以需要设置新的flag
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", sUrl);
            intent.putExtra("title", sTitle);
            intent.putExtra("intentFlag", Intent.FLAG_ACTIVITY_NEW_TASK);
            sIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
            LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).sendBroadcast(intent);
            RuntimeTrace.trace("H5", "stickPage===", "从聊天『微应用置顶』进来，之前此微应用置顶了，但是保存的状态被销毁了，目前又进来了，等于说状态又出来了，所以需要设置新的flag");
            isOnStick = true;
        }
    }

    //发起置顶
    public void stickPage() {
        if (mListener == null) {
            return;
        }
        if (!showSticky(mListener.getUrl())) {
            return;
        }
        String url = mListener.getUrl();
        String title = getPreparedStickTitle();
        // Example: this instance holds the pin with sUrl = A, but the page is now B because
        // changeUrl was not run; B is then pinned with NEED_UPDATE_TASK_FLAG. Every other case
        // uses FLAG_ACTIVITY_NEW_TASK.
        if (isOnStick && !TextUtils.isEmpty(sUrl) && !sUrl.equals(url)) {
            //已置顶的url与当前页面不同，需要新的task
            sIntentFlag = NEED_UPDATE_TASK_FLAG;
        } else {
            sIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);
        Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The app id is empty when the temp cache has no entry for the URL.
        intent.putExtra("micro_app", tempMicroAppInfo != null ? tempMicroAppInfo.appId : "");
        intent.putExtra("intentFlag", sIntentFlag);
        LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).sendBroadcast(intent);
        // The local state is set right after the broadcast; the receiver's own TOP handling sees
        // the same URL, so isOnStick stays true.
        isOnStick = true;
        sUrl = url;
        sTitle = title;
        //跳转会话页
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(mActivity).to(MainModuleInterface.getInterfaceImpl().getHomeActivityScheme(), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("to_page", "to_session");
                // setFlags replaces any flags already on the navigator intent, so only clear-top
                // and new-task apply.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
        // After the session page is opened, the pinned page's task is sent to the back so that it
        // stays available.
        MultiTaskManager.moveTaskToBack(mActivity, false, true);
        stickPageClickStatistics();
    }

    private int getTaskAcNum(int taskId) {
        // Starts at 0 and stays 0 when the task or its info is missing, which the callers' "<= 1"
        // tests treat as a single-activity task.
        int numActivities = 0;
        ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(taskId);
        if (task != null) {
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            if (taskInfo != null) {
                numActivities = taskInfo.numActivities;
            }
        }
        return numActivities;
    }

    public boolean isOnStick() {
        return isOnStick;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The references are dropped first; the receiver is unregistered right after, so no
        // further broadcasts reach this instance.
        mActivity = null;
        mListener = null;
        if (mMicroAppTopReceiver != null) {
            LocalBroadcastManager.getInstance(ContextProvider.getInstance().getContext()).unregisterReceiver(mMicroAppTopReceiver);
            mMicroAppTopReceiver = null;
        }
    }

    private void stickPageClickStatistics() {
        if (mListener != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", String.valueOf(mListener.getAppId()));
            map.put("url", mListener.getUrl());
            Tracker2.getInstance().ctrlClicked(null, "oa_micro_detail_zhiding_click", map);
        }
    }

    private static boolean checkGlobalSwitchCloudSettings() {
        boolean checkResult = CLOUD_SETTING_STICK_PAGE_ENABLE_DEFAULT_VALUE;
        // Debug builds always allow pinning and skip the cloud lookup.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", CLOUD_SETTING_STICK_PAGE_ENABLE);
        if (cloudSetting != null) {
            String stringValue = cloudSetting.getValue();
            if (!TextUtils.isEmpty(stringValue)) {
                int result = LongParser.parseInt(stringValue);
                // The setting is read as an integer, and values above zero enable pinning: "1"
                // gives true, "0" gives false.
                checkResult = result <= 0 ? false : true;
            }
        }
        return checkResult;
    }

    private static boolean checkStickAllEnable() {
        CloudSetting stickAllSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", STICK_ALL_ENABLE);
        if (stickAllSetting != null) {
            // True when the value is exactly "true", or in gray mode whenever the setting exists
            // at all; a missing setting always gives false.
            if (TextUtils.equals(stickAllSetting.getValue(), "true")) {
                return true;
            }
            //灰度模式
            if (Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                return true;
            }
        }
        return false;
    }

    /**
     * 版本大于等于6 (23)
     * <p>
     * <p>
     * 1、云配
     * 2、白名单
     */
    public static boolean showSticky(String url) {
        //先判断APP全局配置
        {
            // The global switch is checked first, so turning it off overrides even dd_stick=true.
            if (!checkGlobalSwitchCloudSettings()) {
                return false;
            }
        }

        //验证 Url, sdk 版本
        if (TextUtils.isEmpty(url) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }


        //根据url参数判断
        try {
            // A dd_stick query value of "true" or "false" (any case) decides the result outright;
            // for example ?dd_stick=TRUE returns true. Other values, or a parsing exception
            // (printed), fall through to the domain checks.
            String ddStik = uri.getQueryParameter("dd_stick");
            if (!TextUtils.isEmpty(ddStik)) {
                if (TextUtils.equals(ddStik.toLowerCase(), "true")) {
                    return true;
                } else if (TextUtils.equals(ddStik.toLowerCase(), "false")) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 优先级从高到低：url参数 > 本地白名单 > 阿里特殊域名 > 全量开关
        {
            List<String> whiteDomainsTest = StickPageTestCDNLocalDataAccessor.getInstance().getWhiteDomainListFromLocal();
            // Exact host match against the locally stored whitelist; this beats the special-domain
            // refusal below.
            if (whiteDomainsTest != null && whiteDomainsTest.contains(host)) {
                return true;
            }


            for (String item : AliSpecialDomains.sAliSpecialDomains) {
                // Substring match: a host containing any special domain is refused even when the
                // full switch is on.
                if (host.contains(item)) {
                    return false;
                }
            }

            //全量开关
            if (checkStickAllEnable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Static, so it resets the pin for every instance; the flag goes back to NEED_UPDATE_TASK_FLAG
     * rather than 0.
     */
    public static void clearStickPageData() {
        sUrl = null;
        sTitle = null;
        sIntentFlag = NEED_UPDATE_TASK_FLAG;
    }
}
