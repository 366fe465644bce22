/*
 * Adds the current web or mini-app container to a floating portal through PortalInterface, and
 * routes taps on portal items back to the right container. A call to send first runs checkInit,
 * which registers one click listener per item type the first time. It then runs checkPermission,
 * which needs a FragmentActivity. After permission is granted, doSend fills in the item's label,
 * type, subtitle and badge from the kind of context. It then sends the item and, on the result,
 * shows a one-time guide, reports through the callback, and finishes or backgrounds the container
 * or closes an immersive fragment. Static state shared across calls: the hasInit flag, a ten-entry
 * LRU of url to soft-referenced ShareModel, and a fixed set of swipe activity classes.
 */
package com.alibaba.lightapp.runtime.activity.floating;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivitySwipe;
import com.alibaba.lightapp.runtime.activity.CommonWebViewFullScreenActivitySwipe;
import com.alibaba.lightapp.runtime.activity.SingleTaskWebViewActivitySwipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity2Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity3Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity4Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity5Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTask;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTaskSwipe;
import com.alibaba.lightapp.runtime.ariver.manager.RimetWebTaskManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragmentV4;
import com.alibaba.lightapp.runtime.fragment.ImmerseWebViewFragment;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppLoadingActivity;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniappPermissionUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.Callback;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.SwipeBackHelper;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.MainThreadHandler;
import taurus.AnrFixManager;
import taurus.StringResolver;
import taurus.ItemClickListener;
import taurus.ClickItem;

public class DokodemoDoorUtil {
    private static final String TAG = "DokodemoDoorUtil";
    /**
     * Type markers stored in ClickItem.iconUrl; they double as the keys the click listeners are
     * registered under, so doSend rewrites iconUrl to one of them before sending.
     */
    public static final String TYPE_H5 = "H5";
    public static final String TYPE_MINI = "MINI";

    private static final String TRACE_MODULE = "mini_dokodemo";

    /**
     * Written as the "to_page" extra when a web item is reopened through the home activity in
     * jumpUriFromHome.
     */
    private static final String TO_WEB = "to_web";

    /**
     * Tag and key of the stored flag that records whether the guide is still pending; a missing
     * value reads as true, so the guide shows until showGuide stores false.
     */
    private static final String GUIDE_TAG = "dokodemoTag";

    private static final String GUIDE_KEY = "dokodemoGuideKey";

    // 是否已初始化悬浮球点击监听
    private static boolean hasInit;

    // 记录url对应的信息
    private static final LruCache<String, SoftReference<ShareModel>> mUrlCache = new LruCache<>(10);

    /**
     * 添加容器到悬浮球
     *
     * @param context 触发场景底部弹框上下文
     * @param clickItem 添加悬浮球入参
     */
    public static void send(Context context, ClickItem clickItem) {
        //无回调通知
        send(context, clickItem, null);
    }

    /**
     * Delegates straight to the portal; unlike send it runs no initialisation and no permission
     * check.
     */
    public static void delete(String id, String type) {
        PortalInterface.getInterfaceImpl().delete(id, type);
    }

    /**
     * 添加容器到悬浮球
     *
     * @param context 触发场景底部弹框上下文
     * @param clickItem 添加悬浮球入参
     * @param callback 回调通知
     */
    public static void send(Context context, ClickItem clickItem, Callback<String> callback) {
        // Only traced when present; a null item still goes on and is rejected later, either with
        // "context must be activity" or, after permission, with "unknown error" in doSend.
        if (clickItem != null) {
            trace("send title=", clickItem, clickItem.subtitle, "url=", clickItem.extra);
        }

        // 初始化悬浮球
        checkInit();

        // 检测权限，通过后添加到悬浮球
        checkPermission(context, clickItem, callback);
    }

    /**
     * 检测悬浮球是否初始化
     */
    public static void checkInit() {
        // Listeners are registered once per process; hasInit is set only at the end, so if
        // initPortalManager or a registration throws, the flag stays false and the next send tries
        // again.
        if (!hasInit) {
            trace("checkInit");
            PortalInterface.getInterfaceImpl().initPortalManager();

            // Handles only items whose iconUrl is TYPE_H5; returning true marks the tap as
            // consumed, false leaves it unhandled.
            PortalInterface.getInterfaceImpl().setPortalClickListener(TYPE_H5, new ItemClickListener() {
                @Override
                public boolean onClick(ClickItem item) {
                    switch (item.iconUrl) {
                        case TYPE_H5:
                            try {
                                // TextUtils.equals is null-safe, so a top web activity with a null
                                // url matches only an item with a null extra; a matching url means
                                // the tap is swallowed instead of reloading the same page.
                                final Activity currentActivity = RimetWebTaskManager.INSTANCE.getTopActivity();
                                if (currentActivity instanceof CommonWebViewActivity
                                        && TextUtils.equals(((CommonWebViewActivity) currentActivity).getUrl(), item.extra)) {
                                    // 同一个webview容器, 为了防止体验打断, 不做任何处理
                                    trace("click same url=", item.extra);
                                    return true;
                                }

                                // The flag bundle travels as extras into the home-activity intent
                                // built in jumpUriFromHome.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("add_to_dokodemo_door", true);
                                trace("jump new url from dokodemo url=", item.extra);
                                // If parsing or navigation throws, the catch breaks out of the
                                // switch and the listener returns false.
                                jumpUriFromHome(currentActivity, Uri.parse(item.extra), bundle);
                                return true;
                            } catch (Exception e) {
                                // do nothing
                                break;
                            }
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Acts only when the top activity is a TheOneActivityBase; any other top activity, or
            // a non-MINI item, returns false.
            PortalInterface.getInterfaceImpl().setPortalClickListener(TYPE_MINI, new ItemClickListener() {
                @Override
                public boolean onClick(ClickItem clickItem) {
                    if (TYPE_MINI.equals(clickItem.iconUrl)) {
                        Activity activity = RimetWebTaskManager.INSTANCE.getTopActivity();
                        if (activity instanceof TheOneActivityBase) {
                            try {
                                String appId = ((TheOneActivityBase) activity).getActivityHelper().getApp().getAppId();
                                // The stored http url is turned into the scheme form so its
                                // miniAppId query parameter can be compared with the running app's
                                // id.
                                Uri uri = Uri.parse(TheOneAppUtils.getDingTalkSchemeUriFromHttpUri(clickItem.extra));
                                String miniAppId = uri.getQueryParameter("miniAppId");

                                // Tapping the mini app that is already on top is consumed without
                                // navigating.
                                if (TextUtils.equals(appId, miniAppId)) {
                                    // do nothing, 如果需要增加webview toast 在桥接处
                                    trace("click same appId=", miniAppId);
                                    return true;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", clickItem.extra);
                                    bundle.putBoolean("add_to_dokodemo_door", true);
                                    trace("jump new mini app from dokodemo url=", clickItem.extra);
                                    // The target is opened before the current container is
                                    // disposed of. Main-task activities are finished through their
                                    // helper, and single-task ones are moved to the back with
                                    // their keep-alive exit handled. Any other kind stays as it
                                    // is.
                                    RuntimeNavigator.open(activity, bundle);

                                    // 这里不确定ext神马状态，直接finish当前activity
                                    if (activity instanceof TheOneActivityMainTask) {
                                        ((TheOneActivityMainTask) activity)
                                                .getActivityHelper()
                                                .finish();
                                    } else if (MultiTaskManager.isMiniAppSingleTask(activity)) {
                                        TheOneContainerTaskManager.getInstance().moveTaskToBack(activity, true, true);
                                        TheOneContainerTaskManager.getInstance().handleExitKeepAliveMiniApp(activity);
                                    }
                                    return true;
                                }
                            } catch (Throwable e) {
                                // ignore
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            // Set only after both listeners are in place, so later sends skip the whole block.
            hasInit = true;
        }
    }

    /**
     * 检测权限
     *
     * @param context 触发场景底部弹框上下文
     * @param clickItem 添加悬浮球入参
     * @param callback 回调通知
     */
    private static void checkPermission(final Context context, final ClickItem clickItem, final Callback<String> callback) {
        // The portal permission request needs a FragmentActivity; any other context fails at once
        // with code "108" and no toast.
        if (context instanceof FragmentActivity) {
            PortalInterface.getInterfaceImpl().requestPermission(
                    (FragmentActivity) context,
                    new DataCallback<Boolean>() {
                        @Override
                        public void onDataReceived(Boolean isGranted) {
                            trace("checkPermission success=", isGranted);

                            // Boolean.TRUE.equals treats a null result as a denial.
                            if (Boolean.TRUE.equals(isGranted)) {
                                // 补全入参并添加到悬浮球
                                doSend(context, clickItem, callback);
                            } else {
                                // 报错
                                if (callback != null) {
                                    callback.onException("108", "permission reject");
                                }
                                // With this switch on, a denial still closes the container, with
                                // no snapshot and a false success flag. The success flag makes
                                // isCleanData false when the clean gray switch is also open.
                                if(SwitchManager.isFeatureOpen("ra_6515x_dokodemo_finish_android")){
                                    finishOrMoveBackActivity(context,false,false);
                                }
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            // do nothing
                        }

                        @Override
                        public void onException(String code, String reason) {
                            trace("checkPermission fail code=", code, " reason=", reason);
                            // The portal's failure reason is shown to the user and then forwarded
                            // unchanged to the caller.
                            ActivityUtils.toast(reason);

                            // 报错
                            if (callback != null) {
                                callback.onException(code, reason);
                            }
                        }
                    });
        } else {
            // 报错，无需toast给用户
            if (callback != null) {
                callback.onException("108", "context must be activity");
            }
        }
    }

    /**
     * 补全入参并添加到悬浮球
     */
    private static void doSend(final Context context, final ClickItem clickItem, final Callback<String> callback) {
        // extra carries the url that the label and badge are derived from, so it is required.
        if (context == null || clickItem == null || clickItem.extra == null) {
            trace("doSend fail context=", context, " portalInfo=", clickItem);

            // 报错
            if (callback != null) {
                callback.onException("108", "unknown error");
            }
            return;
        }

        // Fallback type; the web and mini branches below overwrite it, so "default" only survives
        // for other contexts outside the immersive path.
        if (TextUtils.isEmpty(clickItem.iconUrl)) {
            clickItem.iconUrl = "default";
        }

        // The immersive path needs the release gray switch and an iconUrl equal to one of the two
        // immersive markers. It is checked ahead of the activity-type branches, which both exclude
        // it.
        final boolean dokodemo4Immerse = GrayUtil.checkImmerseDokodemoReleaseOpen()
                && ("immerse_ctnr_H5".equals(clickItem.iconUrl) || "immerse_ctnr_MINIAPP".equals(clickItem.iconUrl));

        // A missing label is derived from the md5 of the url: just the hash with the optimisation
        // switch on, otherwise "H5_" plus the hash. This label is what onSuccess returns to the
        // caller.
        if (context instanceof CommonWebViewActivity && !dokodemo4Immerse) {
            if (TextUtils.isEmpty(clickItem.label)) {
                if (SwitchManager.isFeatureOpen("ra_6335x_opt_dokodemo_android")) {
                    clickItem.label = MiniappPermissionUtil.md5(clickItem.extra);
                } else {
                    clickItem.label = new DDStringBuilder()
                            .append(TYPE_H5).append("_")
                            .append(MiniappPermissionUtil.md5(clickItem.extra))
                            .toString();
                }
            }
            // Forced to TYPE_H5 so that a later tap reaches the H5 listener registered in
            // checkInit.
            clickItem.iconUrl = TYPE_H5;

            // Both empty and whitespace-only subtitles are replaced by the resource string.
            if (TextUtils.isEmpty(clickItem.subtitle) || TextUtils.isEmpty(clickItem.subtitle.trim())) {
                clickItem.subtitle = StringResolver.getString(R.string.multitask_portal_webview);
            }
            if (TextUtils.isEmpty(clickItem.badge)) {
                // The url is stored as the badge when none was supplied.
                clickItem.badge = clickItem.extra;
            }
        } else if (context instanceof TheOneActivityBase && !dokodemo4Immerse) {
            // 未指定 label 时根据 url 生成
            if (TextUtils.isEmpty(clickItem.label)) {
                if (SwitchManager.isFeatureOpen("ra_6335x_opt_dokodemo_android")) {
                    // With the switch on, extra itself is replaced by the result of removePagePath
                    // before hashing. Both the stored url and the label then come from the
                    // rewritten value.
                    clickItem.extra = TheOneAppUtils.removePagePath(clickItem.extra);
                    clickItem.label = MiniappPermissionUtil.md5(clickItem.extra);
                } else {
                    clickItem.label = new DDStringBuilder()
                            .append(TYPE_MINI).append("_")
                            .append(MiniappPermissionUtil.md5(clickItem.extra))
                            .toString();
                }
            }
            clickItem.iconUrl = TYPE_MINI;

            // Unlike the web branch, only an empty subtitle is replaced here; a whitespace-only
            // one is kept.
            if (TextUtils.isEmpty(clickItem.subtitle)) {
                clickItem.subtitle = StringResolver.getString(R.string.dt_miniapp_name);
            }
            if (TextUtils.isEmpty(clickItem.badge)) {
                clickItem.badge = clickItem.extra;
            }
        } else if (dokodemo4Immerse) {
            if (TextUtils.isEmpty(clickItem.label)) {
                // The immersive label is always the bare md5, whichever way the optimisation
                // switch is set.
                clickItem.label = MiniappPermissionUtil.md5(clickItem.extra);
            }
            if (TextUtils.isEmpty(clickItem.subtitle) || TextUtils.isEmpty(clickItem.subtitle.trim())) {
                clickItem.subtitle = StringResolver.getString(R.string.multitask_portal_webview);
            }
            if (TextUtils.isEmpty(clickItem.badge)) {
                clickItem.badge = clickItem.extra;
            }
            // 沉浸容器类型映射回 H5 / MINI
            if (DOKODEMO_IMMERSE_TYPE_H5.equals(clickItem.iconUrl)) {
                // The immersive markers are mapped back to TYPE_H5 or TYPE_MINI so the regular
                // click listeners handle the item later.
                clickItem.iconUrl = TYPE_H5;
            } else if (DOKODEMO_IMMERSE_TYPE_MINIAPP.equals(clickItem.iconUrl)) {
                clickItem.iconUrl = TYPE_MINI;
            }
        }

        // The add action is tracked before the portal answers, so failed adds are counted too.
        Tracker2.getInstance().ctrlClicked("multitask_add");

        PortalInterface.getInterfaceImpl().send(clickItem, new DataCallback<Boolean>() {
            @Override
            public void onDataReceived(Boolean isSuccess) {
                trace("send success=", isSuccess);

                // Only an explicit true counts as success; null or false goes to the failure
                // callback.
                if (Boolean.TRUE.equals(isSuccess)) {
                    // The guide shows at most once, because showGuide clears the stored flag
                    // before opening it.
                    if (needShowGuide()) {
                        showGuide(context);
                    }

                    // 成功回调
                    if (callback != null) {
                        callback.onSuccess(clickItem.label);
                    }

                    // With the finish switch off, a success closes the container with no snapshot
                    // and a true success flag. With it on, the call at the block below runs
                    // instead, after success and after failure.
                    if (!SwitchManager.isFeatureOpen("ra_6515x_dokodemo_finish_android")) {
                        finishOrMoveBackActivity(context, false);
                    }
                } else {
                    // 报错
                    if (callback != null) {
                        callback.onException("108", "add to float fail");
                    }
                }

                // With the switch on, the container closes with a snapshot and the actual outcome
                // as its success flag; immersive items are skipped here.
                if (SwitchManager.isFeatureOpen("ra_6515x_dokodemo_finish_android") && !dokodemo4Immerse) {
                    finishOrMoveBackActivity(context, true, Boolean.TRUE.equals(isSuccess));
                }

                // The immersive container is closed whatever the outcome. With the finish switch
                // off and a successful add, the activity close above also runs.
                if (dokodemo4Immerse) {
                    doCloseImmerseCtnr(context, clickItem);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                // do nothing
            }

            @Override
            public void onException(String code, String reason) {
                trace("send fail code=", code, " reason=", reason);
                // Exceptions are shown as a toast and then forwarded to the caller's callback.
                ActivityUtils.toast(reason);

                // 异常回调
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /**
     * Scans the support fragments from the last to the first and closes only the topmost
     * IImmerseContainer. Nothing happens when the list is empty or has no such fragment.
     */
    public static void doCloseImmerseCtnr(Context context, ClickItem clickItem) {
        if (context instanceof FragmentActivity && ((FragmentActivity) context).getSupportFragmentManager() != null) {
            final List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                // The index runs from size down to 1 and reads i - 1. For example, three fragments
                // are checked at 2, 1, then 0.
                for (int i = fragments.size(); i >= 1; --i) {
                    if (fragments.get(i - 1) instanceof IImmerseContainer) {
                        // A final copy is needed for the runnable, which reads the captured list
                        // again on the main thread.
                        final int finalIndex = i;
                        ExecutorUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                IImmerseContainer immerseCtnr = (IImmerseContainer) fragments.get(finalIndex - 1);
                                // The flag is set before handleClose so the fragment's close logic
                                // can see that it is closing because of the portal.
                                if (immerseCtnr instanceof ImmerseWebViewFragment) {
                                    ((ImmerseWebViewFragment) immerseCtnr).setDokodemoFlag(true);
                                }
                                immerseCtnr.handleClose();
                                ImmerseCtnrUtils.immerseTrace(TAG, "doCloseImmerseCtnr immerseCtnr.handleClose");
                            }
                        });
                        // Stops after the first match, so only one container is scheduled to
                        // close.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 关闭或退到后台当前容器
     *
     * @param context
     * @param needSnapShot
     */
    public static void finishOrMoveBackActivity(final Context context, final boolean needSnapShot) {
        // Treats the add as successful, so isCleanData ends up true whatever the gray switch says.
        finishOrMoveBackActivity(context, needSnapShot, true);
    }

    /**
     * 关闭或退到后台当前容器
     *
     * @param context
     * @param needSnapShot
     * @param isSuccessAddDokodemo
     */
    public static void finishOrMoveBackActivity(final Context context, final boolean needSnapShot,
                                                final boolean isSuccessAddDokodemo) {
        // Returns without doing anything for a context that ActivityUtils reports as invalid.
        if (!ActivityUtils.isValidContext(context)) {
            return;
        }
        // A loading activity is simply finished, without snapshot or keep-alive handling.
        if (context instanceof MiniAppLoadingActivity) {
            ((MiniAppLoadingActivity) context).finish();
            return;
        }

        // 灰度关闭时默认置为 true
        boolean isCleanData = SwitchManager.isGrayOpen("ga_6555x_swipe_h5_back_clean_android") ? isSuccessAddDokodemo : true;

        // A web activity closes only if the top back-stack entry's tag finds a BaseRuntimeFragment
        // in the framework manager, or in the support manager when the immersive release is open.
        // Otherwise the activity stays open.
        if (context instanceof CommonWebViewActivity) {
            CommonWebViewActivity webViewActivity = (CommonWebViewActivity)context;
            FragmentManager fm = webViewActivity.getFragmentManager();
            if (fm != null) {
                int backStatckCount = fm.getBackStackEntryCount();
                if (backStatckCount > 0) {
                    // The newest entry sits at count - 1; for example, with two entries index 1 is
                    // read.
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backStatckCount - 1);
                    if (entry != null) {
                        BaseRuntimeFragment runtimeFragment = (BaseRuntimeFragment)
                                fm.findFragmentByTag(entry.getName());
                        if (runtimeFragment != null) {
                            doCloseCommonWebView(context, needSnapShot, isCleanData);
                            return;
                        }
                    }
                }
            }

            if (GrayUtil.checkImmerseDokodemoReleaseOpen()) {
                androidx.fragment.app.FragmentManager fmV4 = webViewActivity.getSupportFragmentManager();
                if (fmV4 != null) {
                    int backStatckCount = fmV4.getBackStackEntryCount();
                    if (backStatckCount > 0) {
                        androidx.fragment.app.FragmentManager.BackStackEntry entry = fmV4.getBackStackEntryAt(backStatckCount - 1);
                        if (entry != null) {
                            BaseRuntimeFragmentV4 runtimeFragment = (BaseRuntimeFragmentV4) fmV4.findFragmentByTag(entry.getName());
                            if (runtimeFragment != null) {
                                doCloseCommonWebView(context, needSnapShot, isCleanData);
                                return;
                            }
                        }
                    }

                }
            }

        } else if (context instanceof TheOneActivityBase) {
            // With new swipe support, the swipe-back animation is posted to the main thread,
            // delayed by 500 ms when the animation switch is on. The container is then handled in
            // the same call, without waiting for the animation.
            if (isSupportSwipeBackNew()) {
                final SwipeBackHelper helper = ((DingtalkBaseActivity) context).getSwipeBackHelper();
                if (helper != null) {
                    if (SwitchManager.isFeatureOpen("ra_6520x_swipe_anim_android")) {
                        MainThreadHandler.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                helper.swipeBack();
                            }
                        }, 500L);
                    } else {
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                helper.swipeBack();
                            }
                        });
                    }
                }
                Activity activity = (Activity)context;
                Bundle bundle = MiniAppUtil.getAriverStartParams(activity);
                // Keep-alive apps try moving their task to the back. If that returns false or
                // throws, the code falls back to the destroy notification and the multitask
                // finish, like non-keep-alive apps.
                if (MiniAppUtil.isNeedTaskKeepAlive(bundle)){
                    boolean isMoveTaskToBackSuccess = false;
                    try {
                        isMoveTaskToBackSuccess = TheOneContainerTaskManager.getInstance().moveTaskToBack((Activity) context, true, false, needSnapShot);
                        TheOneContainerTaskManager.getInstance().handleExitKeepAliveMiniApp((Activity) context);
                    }catch (Throwable throwable){
                        trace("moveTaskToBack exception====>", throwable.getMessage());
                    }
                    if (!isMoveTaskToBackSuccess) {
                        notifyMiniAppDestroy((TheOneActivityBase) context);
                        MultiTaskManager.handleMultiTaskFinish(activity, needSnapShot);
                    }
                    trace("moveTaskToBack isMoveTaskToBackSuccess====>", isMoveTaskToBackSuccess);
                }else {
                    notifyMiniAppDestroy((TheOneActivityBase) context);
                    MultiTaskManager.handleMultiTaskFinish(activity, needSnapShot);
                }
            } else {
                // Without new swipe support, main-task activities are finished through
                // MultiTaskManager and all others are moved to the back.
                if (context instanceof TheOneActivityMainTask) {
                    MultiTaskManager.handleMultiTaskFinish((Activity) context, needSnapShot);
                } else {
                    TheOneContainerTaskManager.getInstance().moveTaskToBack((Activity) context, true, true, needSnapShot);
                }
            }
        }
    }

    private static void doCloseCommonWebView(Context context, boolean needSnapShot, boolean isSuccessAddDokodemo) {
        if (!(context instanceof CommonWebViewActivity)) {
            return;
        }
        // Acts only on API 23 or higher with a valid activity; otherwise the web activity is left
        // open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityUtils.isActivityValid((Activity) context)) {
            CommonWebViewActivity web = (CommonWebViewActivity) context;
            // The flag is set before finish so the activity can read it during its own teardown.
            web.setInDokodemo(isSuccessAddDokodemo);
            web.finish();
            // Transitions are disabled after finish when a snapshot is wanted, so no exit
            // animation runs.
            if (needSnapShot) {
                //如果需要等待快照
                web.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 通知小程序页面销毁
     *
     * @param currentActivity 当前Activity
     */
    private static void notifyMiniAppDestroy(TheOneActivityBase currentActivity) {

        // Each missing link, whether activity, helper, app or empty id, returns silently, so only
        // a non-empty appId is ever notified.
        if (currentActivity == null) {
            return;
        }

        ActivityHelper activityHelper = currentActivity.getActivityHelper();
        if (activityHelper == null) {
            return;
        }

        App app = activityHelper.getApp();
        if (app == null) {
            return;
        }

        String appId = app.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // 通知小程序页面销毁
        MiniAppUtil.notifyMiniAppDestroyed(appId);
    }

    private static void jumpUriFromHome(final Activity currentActivity, final Uri uri, final Bundle extras) {
        // Routes through the home activity's scheme and rewrites the intent on the way. The flags
        // bring an existing home instance to the top of a task instead of stacking a new one.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(currentActivity).to(MainModuleInterface.getInterfaceImpl().getHomeActivityScheme(), new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("to_page", TO_WEB);
                intent.putExtra("url", uri.toString());
                // putExtras runs after "url" is set, so a "url" key in extras would replace it;
                // the bundle built in checkInit holds only the boolean flag.
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });
    }

    /**
     * 记录日志
     *
     * @param objects
     */
    public static void trace(Object... objects) {
        // All trace output from this class goes under one module name and this TAG.
        MiniLogger.trace(TRACE_MODULE, TAG, objects);
    }

    public static final String DOKODEMO_IMMERSE_TYPE_H5 = "immerse_ctnr_H5";
    public static final String DOKODEMO_IMMERSE_TYPE_MINIAPP = "immerse_ctnr_MINIAPP";

    /**
     * 悬浮球功能是否开启
     *
     * @return true/false
     */
    public static boolean isGrayOpen() {
        // The feature counts as on only when the gray switch is open and the portal reports itself
        // enabled.
        return SwitchManager.isGrayOpen("ga_6335x_dokodemo_door_android") && PortalInterface.getInterfaceImpl().isFunctionEnable();
    }

    /**
     * 是否需要显示指导
     *
     * @return true/false
     */
    public static boolean needShowGuide() {
        // Both conditions are needed, and the stored flag defaults to true, so a first successful
        // add shows the guide.
        return isGrayOpen() && AnrFixManager.getBoolean(GUIDE_TAG, GUIDE_KEY, true);
    }

    /**
     * 显示指导
     *
     * @param context
     */
    private static void showGuide(Context context) {
        trace("showGuide");
        // The flag is cleared before the guide opens, so a failed open is not retried on the next
        // add.
        AnrFixManager.putBoolean(GUIDE_TAG, GUIDE_KEY, false);

        boolean activityResolves = context instanceof Activity;
        //  计算最大高度
        int maxHeight;
        if (activityResolves) {
            // The height is 490 dp in pixels minus the status bar. For example, at density 3 that
            // is 1470 px, and with a 72 px status bar the result is 1398.
            maxHeight = ActivityUtils.dpToPx(context, 490.0F /*遮罩最大的高度*/) - ActivityUtils.getStatusBarHeight((Activity) context);
        } else {
            maxHeight = 490;
        }
        // For a non-activity context or an invalid activity, the application context is used and
        // the height becomes 490 dp in pixels, with no status bar subtracted.
        if (!activityResolves || !ActivityUtils.isActivityValid((Activity) context)) {
            // 当前 Activity 不可用时改用应用上下文
            context = AppContextHolder.getInstance().getContext();
            maxHeight = ActivityUtils.dpToPx(context, 490.0F);
        }
        //  开启引导蒙层
        Bundle bundle = new Bundle();

        // The guide opens as a floating panel whose panelHeight is the computed pixel height.
        String url = DDStringBuilderProxy.getDDStringBuilder()
                .append("dingtalk://dingtalkclient/action/open_mini_app?miniAppId=").append("5000000002418561")
                .append("&page=pages/index/index")
                .append("&ddMode=float")
                .append("&panelHeight=").append(maxHeight)
                .toString();
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);

    }

    /**
     * Exact activity classes allowed for swipe handling; the check uses getClass(), so subclasses
     * of these are not matched.
     */
    private static final Set<Class<?>> WHITE_SWIPE_CONTEXT = new HashSet<>();

    static {
        WHITE_SWIPE_CONTEXT.add(TheOneActivity1Swipe.class);
        WHITE_SWIPE_CONTEXT.add(TheOneActivity2Swipe.class);
        WHITE_SWIPE_CONTEXT.add(TheOneActivity3Swipe.class);
        WHITE_SWIPE_CONTEXT.add(TheOneActivity4Swipe.class);
        WHITE_SWIPE_CONTEXT.add(TheOneActivity5Swipe.class);

        WHITE_SWIPE_CONTEXT.add(TheOneActivityMainTaskSwipe.class);

        WHITE_SWIPE_CONTEXT.add(CommonWebViewActivitySwipe.class);
        WHITE_SWIPE_CONTEXT.add(SingleTaskWebViewActivitySwipe.class);
        WHITE_SWIPE_CONTEXT.add(CommonWebViewFullScreenActivitySwipe.class);
    }

    public static boolean isInSwipeWhiteContext(Context context) {
        if (context == null) {
            return false;
        }
        // The null check comes first so that getClass() is never called on null.
        return WHITE_SWIPE_CONTEXT.contains(context.getClass());
    }

    /**
     * Both the portal capability and the gray switch must be on; this gates the swipe path in
     * finishOrMoveBackActivity.
     */
    public static boolean isSupportSwipeBackNew() {
        // 能拉取portal + 支持灰度开关
        return PortalInterface.getInterfaceImpl().isSupportPortalBucket()
                && SwitchManager.isGrayOpen("ga_6510x_swipe_to_dokodemo_new_android");
    }

    /**
     * 添加 url 和对应消息的映射
     *
     * @param url
     * @param share
     */
    public static void addUrlCache(String url, ShareModel share) {
        // An empty url or null model is ignored. The soft reference lets the garbage collector
        // drop the model under memory pressure, and the LRU keeps at most ten urls.
        if (!TextUtils.isEmpty(url) && share != null) {
            SoftReference<ShareModel> shareRef = new SoftReference<>(share);
            mUrlCache.put(url, shareRef);
        }
    }

    public static ShareModel getUrlCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ShareModel result = null;
        // Returns null when the url was never added, was evicted by the LRU, or its model was
        // collected.
        SoftReference<ShareModel> shareRef = mUrlCache.get(url);
        if (shareRef != null) {
            result = shareRef.get();
        }
        return result;
    }

    public static void clearUrlCache() {
        // Drops every url entry at once; a later lookup returns null until addUrlCache is called
        // again.
        mUrlCache.evictAll();
    }

}
