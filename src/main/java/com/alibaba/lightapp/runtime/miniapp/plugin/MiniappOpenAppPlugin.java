/*
 * Serves two bridge actions registered in onPrepare, openApp and exitApp. openApp looks up the
 * requested appId in the list of apps the calling mini app may open, then branches on that entry's
 * bizType: personal apps fill the page into the URL template, corporate apps also fill in the
 * current org's corp id, and third-party apps use the org bound to the target mini app, asking the
 * user through a dialog when several are bound. Every open path ends in jumpApp, which opens the
 * built URL on the UI thread and then reports success. exitApp closes the current container in the
 * way its type allows and answers the bridge with success or an error code.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.DragDropMiniAppActivity;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.view.TheOneBaseTitleView;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.ImmerseMiniAppNavController;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppMainComponentActivity;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniappActivity;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppApiManagerImpl;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniapp.view.BaseNavbarView;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

import taurus.BackgroundTaskFactory;
import taurus.LongParser;
import taurus.MainHandler;

/**
 * 打开及关闭应用的 JSAPI 插件
 */
public class MiniappOpenAppPlugin extends MiniBasePlugin{

    /**
     * Error codes sent back to the page: the first when appId is absent from the open list, the
     * second when a third-party app has no bound org.
     */
    public static final int ERROR_CODE_NOT_IN_OPEN_LIST = 50001;
    public static final int ERROR_CODE_NO_ORG_BIND = 50002;

    /**
     * Keys read from each entry of the open list returned by the API manager.
     */
    private static final String CAN_OPEN_APP_INFO_APP_ID = "appId";
    private static final String CAN_OPEN_APP_INFO_MINIAPP_ID = "miniAppId";
    private static final String CAN_OPEN_APP_INFO_URL_TEMPLATE = "linkUrl";
    private static final String CAN_OPEN_APP_INFO_BIZ_TYPE = "bizType";
    /**
     * Placeholders in an entry's linkUrl that are substituted with the requested page and the
     * target corp id.
     */
    private static final String URL_PLACEHOLDER_PAGE = "$PAGE$";
    private static final String URL_PLACEHOLDER_CORP_ID = "$CORPID$";

    /**
     * Action names the page calls; onPrepare registers them, and handleEvent dispatches on them.
     */
    public static final String OPEN_APP = "openApp";
    public static final String EXIT_APP = "exitApp";
    private static final String PARAM_APPID = "appId";
    private static final String PARAM_PAGE = "openPage";

    private static final String TAG = "MiniappOpenAppPlugin";

    /**
     * Registration is what routes these two actions to handleEvent; an action not added here never
     * reaches this plugin.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(OPEN_APP); // 打开应用
        filter.addAction(EXIT_APP); // 关闭应用
    }

    /**
     * Returning true tells the container the action was consumed, even though the reply to the
     * page may come later from a UI-thread task or a dialog.
     */
    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext context) {

        // Without both an event and a callback there is nothing to read or answer, so the event is
        // left to the parent plugin.
        if (event == null || context == null) {
            return super.handleEvent(event, context);
        }
        final String action = event.getAction();
        switch (action) {
            case OPEN_APP: {
                openAppAction(event, context);
                return true;
            }
            case EXIT_APP:
                exitAppAction(event, context);
                return true;
        }
        return super.handleEvent(event, context);
    }

    /**
     * 打开开放列表中的应用
     *
     * @param event   jsapi参数
     * @param context 回调
     */
    private void openAppAction(H5Event event, final H5BridgeContext context) {
        // Missing parameters and an empty appId are rejected with different error codes, 3 and 2.
        JSONObject param = event.getParam();
        if (param == null) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "param null");
            return;
        }
        String appId = param.getString(PARAM_APPID);
        if (TextUtils.isEmpty(appId)) {
            MiniAppUtil.callBackErrorBridge(context, 2);
            return;
        }
        // The calling mini app's id selects which open list applies, so one caller cannot use
        // another caller's permissions.
        String miniAppId = getMiniAppId(event, context);
        List<JSONObject> canOpenAppList = getCanOpenAppList(miniAppId);
        // A null list, meaning no id or a failed lookup, and an appId missing from the list both
        // end here with ERROR_CODE_NOT_IN_OPEN_LIST.
        JSONObject canOpenAppInfo = getCanOpenAppInfo(canOpenAppList, appId);
        if (canOpenAppInfo == null) {
            MiniAppUtil.callBackErrorBridge(context, ERROR_CODE_NOT_IN_OPEN_LIST);
            return;
        }

        // A missing or non-numeric bizType becomes -1. For example, "2" parses to 2 and takes the
        // corporate branch, while "abc" gives -1 and falls to the default error.
        int bizType = LongParser.parseInt(canOpenAppInfo.getString(CAN_OPEN_APP_INFO_BIZ_TYPE), -1);
        final String page = param.getString(PARAM_PAGE);
        String isvMiniAppId = canOpenAppInfo.getString(CAN_OPEN_APP_INFO_MINIAPP_ID);
        final String urlTemplate = canOpenAppInfo.getString(CAN_OPEN_APP_INFO_URL_TEMPLATE);
        // The context is needed for both the dialog and navigation, so a null one is rejected
        // before any branch runs.
        final Context ctx = getContext(event);

        if (ctx == null) {
            MiniAppUtil.callBackErrorBridge(context, 3);
            MiniLogger.traceApi(TAG, "empty context?!");
            return;
        }
        // Only values 1, 2 and 4 are handled. Any other value, 3 included, answers error 3 and is
        // logged.
        switch (bizType) {
            case 1: {// 第三方应用（ISV应用）
                openIsvApp(ctx, isvMiniAppId, page, context, urlTemplate);
                break;
            }
            case 2: {// 企业应用
                openCorpApp(ctx, page, urlTemplate, context);
                break;
            }
            case 4: {// 个人应用
                openPersonalApp(ctx, page, urlTemplate, context);
                break;
            }
            default:
                MiniAppUtil.callBackErrorBridge(context, 3);
                MiniLogger.traceApi(TAG, "invalid bizType of open app, bizType = " + bizType);
                break;
        }

    }

    /**
     * 打开个人应用
     * @param context 应用activity的context
     * @param page 应用的页面URI
     * @param urlTemplate url地址，其中包含有$PAGE$结构
     * @param h5Context h5容器回调
     */
    private void openPersonalApp(Context context, final String page, String urlTemplate, H5BridgeContext h5Context) {
        // Personal apps have no org, so only the page placeholder is filled in before jumping.
        String jumpUrl = MiniAppUtil.replaceEncodedUrl(urlTemplate, URL_PLACEHOLDER_PAGE, page);
        jumpApp(jumpUrl, context, h5Context);
    }

    /**
     * 打开当前组织下的企业应用
     * @param context 应用activity的context
     * @param page 应用的页面URI
     * @param urlTemplate url地址，其中包含有$PAGE$结构
     * @param h5Context h5容器回调
     */
    private void openCorpApp(final Context context, final String page, final String urlTemplate, final H5BridgeContext h5Context) {
        // Corporate apps always open in the org currently selected for this context, without
        // asking the user.
        long curOrgId = OAInterface.getInterfaceImpl().getCurrentOrgId(context);
        openCorpOrIsvAppByOrgId(context, urlTemplate, curOrgId, page, h5Context);
    }

    /**
     * 打开第三方应用，绑定多个组织时由用户选择组织
     * @param context 应用activity的context
     * @param miniAppId 要打开的第三方应用ID
     * @param page 应用的页面URI
     * @param h5Context h5容器回调
     * @param urlTemplate 打开应用的url地址，其中包含有$PAGE$结构
     */
    private void openIsvApp(final Context context, String miniAppId, final String page, final H5BridgeContext h5Context, final String urlTemplate) {
        // A null list and an empty list give the same ERROR_CODE_NO_ORG_BIND reply. Only the null
        // case is logged.
        List<Long> oidList = OAInterface.getInterfaceImpl().getOrgListByMiniAppId(miniAppId);
        if (oidList == null) {
            MiniAppUtil.callBackErrorBridge(h5Context, ERROR_CODE_NO_ORG_BIND);
            MiniLogger.traceApi(TAG, "oidList is null");
            return;
        }
        int orgCount = oidList.size();
        if (orgCount < 1) {
            MiniAppUtil.callBackErrorBridge(h5Context, ERROR_CODE_NO_ORG_BIND);
            return;
        }
        // With exactly one bound org there is nothing to choose, so the app opens at once without
        // a dialog.
        if (orgCount == 1) {
            openCorpOrIsvAppByOrgId(context, urlTemplate, LongParser.unboxLong(oidList.get(0)), page, h5Context);
            return;
        }

        // Names are collected off the UI thread. A name lookup that fails returns null and is not
        // added to the list.
        final List<String> orgNames = new ArrayList<>();
        final List<Long> shownOrgIds = new ArrayList<>();
        for (Long orgId : oidList) {
            String val = getOrgNameByOrgId(orgId);
            if (val != null) {
                orgNames.add(val);
                shownOrgIds.add(orgId);
            }
        }

        // The dialog must be built and shown on the UI thread because this handler may be running
        // on another thread.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String[] names = new String[orgNames.size()];

                // A one-element array lets the item listener, an inner class, record the choice.
                // It starts at 0 to match the preselected item, so confirming without tapping
                // picks the first org.
                final int[] chooseIndex = new int[] {
                        0
                };

                new DDAppCompatAlertDialog.Builder(context).setTitle(
                        context.getString(R.string.dt_contact_smart_device_choose_org_title)).setSingleChoiceItems(
                        orgNames.toArray(names),
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                chooseIndex[0] = which;
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling answers the page with error -1 and opens nothing. Dismissing
                        // the dialog without either button sends no reply.
                        MiniAppUtil.callBackErrorBridge(h5Context, -1);
                    }
                }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the org at the last chosen position and opens the app under it, as
                        // the single-org branch does. With no name found the list is empty, and the
                        // first bound org is used.
                        Long orgId = shownOrgIds.isEmpty() ? oidList.get(0) : shownOrgIds.get(chooseIndex[0]);
                        long orgIdV = LongParser.unboxLong(orgId);
                        openCorpOrIsvAppByOrgId(context, urlTemplate, orgIdV, page, h5Context);
                    }
                }).show();
            }
        });
    }

    /**
     * Resolves org id to corp id to org info. Any exception is printed and yields null, so a
     * failed lookup only drops that name and does not stop the open.
     */
    private String getOrgNameByOrgId(Long orgId) {
        String orgName = null;
        try {
            String corpId = OAInterface.getInterfaceImpl().getCorpIdByOid(orgId.longValue());
            OrgMicroAPPObject orgObj = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(corpId);
            if (orgObj != null) {
                orgName = orgObj.orgName;
            }
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
        return orgName;
    }


    /**
     * Fetches the open list from the H5ApiManager provider, casting it to MiniAppApiManagerImpl.
     * If the service is missing, or the cast or lookup throws, the error is printed and null is
     * returned, which the caller treats as not allowed.
     */
    private List<JSONObject> getCanOpenAppList(String miniAppId) {

        if (miniAppId == null) {
            return null;
        }

        List<JSONObject> appList = null;

        try {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            MiniAppApiManagerImpl appManager = (MiniAppApiManagerImpl) h5Service.getProviderManager().getProvider(H5ApiManager.class.getName());

            if (appManager != null) {
                appList = appManager.getOpenAppList(miniAppId);
            } else {
                MiniLogger.traceApi(TAG, "getCanOpenAppList, can't get miniapp manager");
            }

        } catch (Throwable cause) {
            cause.printStackTrace();
        }

        return appList;
    }

    /**
     * Linear search that skips null entries and returns the first entry whose appId equals the
     * requested one. A duplicate appId later in the list is never reached.
     */
    private JSONObject getCanOpenAppInfo(List<JSONObject> canOpenAppList, String appId) {
        if (canOpenAppList == null || appId == null) {
            return null;
        }
        for (JSONObject appInfo : canOpenAppList) {
            if (appInfo == null) {
                continue;
            }
            String curAppId = appInfo.getString(CAN_OPEN_APP_INFO_APP_ID);
            if (TextUtils.equals(curAppId, appId)) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Navigation runs on the UI thread. Success is sent only after RuntimeNavigator.open returns,
     * so if open throws, the page gets no reply.
     */
    private void jumpApp(final String jumpUrl, final Context context, final H5BridgeContext bridgeContext) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("url", jumpUrl);
                RuntimeNavigator.open(context, bundle);
                if (bridgeContext != null) {
                    bridgeContext.sendSuccess();
                }
            }
        });
    }

    /**
     * 按组织ID打开企业应用或第三方应用
     * @param context 应用activity的context
     * @param h5Context h5容器回调
     * @param page 应用的页面URI
     * @param urlTemplate 打开应用的url地址，其中包含有$PAGE$ $CORPID$结构，分别用于替换打开的页面及企业ID
     * @param targetId 要打开的目标组织ID
     */
    private void openCorpOrIsvAppByOrgId(Context context, String urlTemplate, long targetId, String page, H5BridgeContext h5Context) {
        // The corp id is looked up for the chosen org and substituted before the page. Both
        // corporate and third-party opens take this path.
        String curCorpId = OAInterface.getInterfaceImpl().getCorpIdByOid(targetId);
        String jumpUrl = MiniAppUtil.replaceEncodedUrl(urlTemplate, URL_PLACEHOLDER_CORP_ID, curCorpId);
        jumpUrl = MiniAppUtil.replaceEncodedUrl(jumpUrl, URL_PLACEHOLDER_PAGE, page);
        jumpApp(jumpUrl, context, h5Context);
    }

    /**
    * 关闭应用
    * @param event jsapi参数
    * @param context 回调
    */
    private void exitAppAction(H5Event event, H5BridgeContext context) {
        // Any exception in the steps below is logged and answered with error 3.
        try {
            Context ctx = getContext(event);

            // 优先判断是否为半屏小程序容器
            if (SwitchManager.isFeatureOpen("ra_6545x_immerse_mini_exit_android")) {
                // When the switch is on, a half-screen container is closed by sending a finish
                // message with the appId from its start parameters. The method then returns before
                // the activity checks, which that container would not pass.
                if (event.getH5page() != null) {
                    Bundle bundle = event.getH5page().getParams();
                    if (bundle != null && "half".equals(bundle.getString("container_type"))) {
                        ImmerseMiniAppNavController.sendImmerseAppMessage("immerse_app_finish", bundle.getString("appId"));
                        MiniLogger.traceApi(TAG, "exitAppAction in ImmerseMiniApp, success");
                        if (context != null) {
                            context.sendSuccess();
                        }
                        return;
                    }
                }
            }

            // Only the three mini app activity types can be closed directly. Anything else may be
            // a half-screen container, so a finish message with an empty appId is sent when that
            // switch is on, yet the page still gets error 10001.
            if (!(ctx instanceof MiniappActivity || ctx instanceof MiniAppMainComponentActivity || ctx instanceof TheOneActivityBase)) {
                // 可能在半屏小程序中
                if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")) {
                    ImmerseMiniAppNavController.sendImmerseAppMessage("immerse_app_finish", "");
                }
                MiniLogger.traceApi(TAG, "exitAppAction, is not MiniApp Activity Container,try sendImmerseAppMessage");
                MiniAppUtil.callBackErrorBridge(context, 10001, "invalid Activity");
                return;
            }
            // The original container closes through its nav bar. Success is sent right after the
            // close call returns.
            if (event.getH5page().getH5TitleBar() instanceof BaseNavbarView) { // 原始小程序容器，关闭应用逻辑处理
                ((BaseNavbarView) event.getH5page().getH5TitleBar()).closeMicroAppByJSAPI();
                MiniLogger.traceApi(TAG, "exitAppAction, success");
                if (context != null) {
                    context.sendSuccess();
                }
            } else if (event.getH5page().getH5TitleBar() instanceof TheOneBaseTitleView) { // TheOne容器，关闭应用逻辑处理
                // The TheOne container closes through its own title view. When the title bar is
                // neither type, the drag-drop branch below decides.
                ((TheOneBaseTitleView) event.getH5page().getH5TitleBar()).closeMicroAppByJSAPI();
                MiniLogger.traceApi(TAG, "exitAppAction, success");
                if (context != null) {
                    context.sendSuccess();
                }
            } else { // 拖拽小程序容器的关闭处理逻辑
                // A drag-drop activity is finished only when the switch is on. Any other title bar
                // or activity answers error 10002.
                if (SwitchManager.isFeatureOpen("ra_6330x_drop_mini_exit_android") && ctx instanceof DragDropMiniAppActivity) {
                    // Finishing is posted to the main thread, and success is sent without waiting
                    // for the posted task to run.
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may already be finishing or destroyed by the time the
                            // posted task runs, so it is checked first. finishAfterTransition
                            // exists only from API 21, and older versions fall back to finish().
                            if (BackgroundTaskFactory.isActivityValid((Activity)ctx)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ((Activity)ctx).finishAfterTransition();
                                } else {
                                    ((Activity)ctx).finish();
                                }
                            }
                        }
                    });
                    MiniLogger.traceApi(TAG, "exitAppAction in DragDropMiniAppActivity, success");
                    if (context != null) {
                        context.sendSuccess();
                    }
                } else {
                    MiniAppUtil.callBackErrorBridge(context, 10002, "invalid Nav Bar nor DragDrop");
                }
            }
        } catch (Exception e) {
            // The stack trace is logged so the cause is kept before the page is answered with
            // error 3.
            MiniLogger.traceApi(TAG, CommonUtils.getStackMsg(e));
            MiniAppUtil.callBackErrorBridge(context, 3);
        }
    }
}
