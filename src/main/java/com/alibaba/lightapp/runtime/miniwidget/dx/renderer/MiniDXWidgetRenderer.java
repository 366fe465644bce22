/*
 * Renders one mini widget card with a DinamicX engine and turns the events its template fires into
 * native actions. The widget supplies info and JSON data through setWidgetInfo and setData. One of
 * the create methods then looks up a cached template, requests a download when it is missing or
 * differs, builds a DXRootView, renders the data into it and reports success or failure back to
 * the widget. Template events pass through a handler registered per root view, are offered to
 * MiniWidgetPlugin first, then dispatched by name to handlers for links, dialogs, pickers, media
 * preview, copying and data send-out. Picker results leave through sendHandleResult and
 * innerSendOutData, and destroy releases the engine, listeners and subscriptions.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx.renderer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.model.VideoPlayerThumbObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.dinamicx.DXUtils;
import com.alibaba.lightapp.runtime.dinamicx.miniwidget.MiniWidgetDXEngine;
import com.alibaba.lightapp.runtime.dinamicx.miniwidget.MiniWidgetDXEngineManager;
import com.alibaba.lightapp.runtime.dinamicx.view.DXDDExposeViewWidgetNode;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.DXHandlerEventInterceptor;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.media.MiniWidgetVideoManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniwidget.MiniDXWidget;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetMonitor;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetSwitch;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetUtil;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXJsonUtils;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetReportUtil;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetTemplateItem;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetPlugin;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.plugin.biz.ChosenWidgetUtil;
import com.alibaba.lightapp.runtime.plugin.biz.DateTimePickDialogUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.PikerMagician;
import com.alibaba.lightapp.runtime.util.UriUtils;
import com.alibaba.lightapp.runtime.weex.util.CommonUtil;
import com.selrovel.protocol.android.LWP;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ActionSheetCallback;
import taurus.ActivityUtils;
import taurus.CalendarFactory;
import taurus.DXRootView;
import taurus.DefaultActionSheetCallback;
import taurus.DefaultActionSheetCallback;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.RenderOutcome;
import taurus.RenderResultError;
import taurus.StringResolver;
import taurus.WidgetInfo;

/**
 * Owns one widget's template state (needed versus fetched template, current root view, data) and
 * is the single place where template events become native UI or outgoing data.
 */
public class MiniDXWidgetRenderer implements IMiniWidgetDXRenderer {

    // key: DinamicXEngine, value: MiniDXWidget, 用来 callback
    private static final Map<DinamicXEngine, IMiniWidget> sRenderContextTransMaps = new ConcurrentHashMap<>();

    private static final String TAG = "MiniDXWidgetRenderer";
    private Context mContext;
    private MiniDXWidget mMiniDXWidget;
    /**
     * Built by createDXRootView; null until a template has been fetched, and replaced on every
     * create and after a matching download, so getView can return different instances over time.
     */
    private DXRootView mDXRootView;
    /**
     * Built by initDXTemplateFromInfo from mInfo and read there to derive the fields of
     * mNeededDXTemplate.
     */
    private MiniDXWidgetTemplateItem mWidgetTemplate;

    //meta 配置结果
    private WidgetInfo mInfo;
    //meta 数据
    private JSONObject mData;
    /**
     * Taken from mMiniWidgetDXEngine in the constructor; it is also the key under which the widget
     * is placed in sRenderContextTransMaps while a render runs.
     */
    private DinamicXEngine mDxEngine;
    //开始渲染需要的具体 template
    private DXTemplateItem mNeededDXTemplate;
    //实际获取到的 DX 模板信息
    private DXTemplateItem mFetchedDXTemplate;
    /**
     * Wrapper obtained from MiniWidgetDXEngineManager for this context and widget; event handlers
     * and download listeners are registered on it, and destroy releases it through
     * destroyInstance.
     */
    private MiniWidgetDXEngine mMiniWidgetDXEngine;
    /**
     * Set by registerDownloadListener and cleared by unregisterDownloadListener, so repeated
     * fetches that need a download do not register a second listener.
     */
    private MiniWidgetDXEngine.IDownloadListener mDownloadListener;
    /**
     * Read once at construction; gates the verbose Log.e output and is what isPrintLog returns.
     */
    private boolean mDebug = MiniWidgetUtil.isEnableDebug();
    //UT 统计埋点
    private static final String KEY_DX_CARD_VIEW_EXPORT_LIST = "dx_card_view_export_list";//DXRootView 曝光列表
    /**
     * When the context is a DingtalkBaseActivity this list is stored as an activity property, so
     * every renderer on that page hands the same list to its expose nodes; otherwise it belongs to
     * this renderer alone.
     */
    private List<String> mViewExportList;
    /**
     * Created lazily by the user selection handlers against the top activity and released in
     * destroy.
     */
    private DXSelectContactHelper mDXSelectContactHelper;

    /**
     * Read once at construction; when false, dtLockCard and dtUnlockCard events are ignored.
     */
    private boolean mIsLockCardEnable = GrayUtil.isLockCardEnable();
    private static final String KEY_DX_CARD_WIDGET_EXPORT_LIST = "dx_card_widget_export_list";//Widget 曝光列表

    /**
     * Keys read from the JSON argument of picker and selector events; the dataType value decides
     * in sendHandleResult whether the result goes out as send-out data or as localData.
     */
    private static final String EVENT_PARAM_KEY_DATA_TYPE = "dataType";
    private static final String EVENT_PARAM_KEY_DATA_KEY = "dataKey";
    private static final String EVENT_PARAM_KEY_OPTIONS = "options";
    /**
     * Value of dataType that selects the local path; it is also the key under which
     * sendHandleResult nests the result and which isLoadData checks to skip send-out UT reporting.
     */
    private static final String DATA_TYPE_LOCAL_DATA = "localData";
    private static final String DATA_TYPE_SEND_OUT_DATA = "sendOutData";
    /**
     * Widget uniqueIds whose expose has already been reported; shared per DingtalkBaseActivity
     * like mViewExportList, so each widget expose is reported once per activity, or once per
     * renderer for other contexts.
     */
    private List<String> mWidgetExportList;

    /**
     * Binds the renderer to a context and widget, obtains the engine wrapper for that pair and
     * prepares the expose lists. The template is not known yet, so setWidgetInfo has to run before
     * any create method.
     */
    public MiniDXWidgetRenderer(Context context, MiniDXWidget miniDXWidget) {
        this.mContext = context;
        this.mMiniDXWidget = miniDXWidget;

        // The start time feeds the debug log of construction cost below.
        long initStartTime = System.currentTimeMillis();
        // 获取对应的 DinamicXEngine
        mMiniWidgetDXEngine = MiniWidgetDXEngineManager.getInstance(mContext, miniDXWidget);
        mDxEngine = mMiniWidgetDXEngine.getDXEngine();

        innerInitViewExportList(context);
        innerInitWidgetExportList(context);

        if (mDebug) {
            Log.e(TAG, "MiniDXWidgetRenderer: build time = " + (System.currentTimeMillis() - initStartTime));
        }
    }

    /**
     * One handler instance is registered for each new root view. It lets MiniWidgetPlugin see
     * every event first and falls back to innerHandlerEvent when the plugin is absent, returns
     * false or throws.
     */
    private final MiniWidgetDXEngine.IEventHandler mEngineEventHandler = new MiniWidgetDXEngine.IEventHandler() {
        @Override
        public void handleEvent(String eventName, DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
            MiniWidgetPlugin miniWidgetPlugin = ModuleProxy.get(MiniWidgetPlugin.class);
            if (miniWidgetPlugin != null) {
                try {
                    // A true return means the plugin consumed the event, so the built-in handling
                    // is skipped; an exception is logged and the event still reaches
                    // innerHandlerEvent.
                    boolean eventTraceInterrupt = miniWidgetPlugin.handleEngineEvent(eventName, dxEvent, args, context);
                    MiniLogger.traceWidget(TAG, "handleEvent:" + eventName + " ret:" + eventTraceInterrupt);
                    if (eventTraceInterrupt) {
                        return;
                    }
                } catch (Exception e) {
                    MiniLogger.traceWidget(TAG, "handleEvent error:" + e.getMessage());
                }
            }
            innerHandlerEvent(eventName, dxEvent, args, context);
        }
    };

    /**
     * Dispatches an event by name. Besides engine events it is re-entered by handleEvent from
     * dialog and action sheet buttons and by the conditional handler, so one event can chain into
     * another. Empty names are dropped, a widget-specific interceptor from mInfo may consume the
     * event before the switch, and unknown names fall through with no action.
     */
    private void innerHandlerEvent(String eventName, DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (mDebug) {
            Log.e(TAG, "innerHandlerEvent: eventName = " + eventName);
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        DXHandlerEventInterceptor eventInterceptor = null;
        if (mInfo != null) {
            eventInterceptor = mInfo.eventInterceptor;
        }
        // When the interceptor returns true, no built-in handler runs for this event.
        if (eventInterceptor != null && eventInterceptor.onHandEvent(eventName, args)) {
            if (mDebug) {
                Log.e(TAG, "innerHandlerEvent: event interceptor");
            }
            MiniLogger.traceWidget(TAG, "event interceptor");
            return;
        }
        // 小组件事件
        switch (eventName) {
            case "dtCallJsFunc": {
                handleCallJsFuncEvent(dxEvent, args, context);
                break;
            }
            case "dtOpenLink": {
                handleOpenLinkEvent(dxEvent, args, context);
                break;
            }
            case "dtSendOutData": {
                handleSendOutDataEvent(dxEvent, args, context);
                break;
            }
            case "dtConfirm": {
                handleConfirmEvent(dxEvent, args, context);
                break;
            }
            case "dtActionSheet": {
                handleActionSheetEvent(dxEvent, args, context);
                break;
            }
            case "dtLockCard": {
                handleLockCard(args);
                break;
            }
            case "dtUnlockCard": {
                handleUnlockCard(args);
                break;
            }
            case "dtToast": {
                handleToastEvent(args);
                break;
            }

            case "dtPreviewImage": {
                //预览图片一组
                handlePreviewImageEvent(args);
                break;
            }
            case "dtPreviewVideo": {
                //预览视频
                handlePreviewVideoEvent(args);
                break;
            }
            case "dtSelect": {
                // 单选框
                handleSelectEvent(args);
                break;
            }
            case "dtMultiSelect": {
                // 多选框
                handleMultiSelectEvent(args);
                break;
            }
            case "dtDatePicker": {
                // 日期选择组件
                handleDatePickerEvent(args);
                break;
            }
            case "dtTimePicker": {
                // 时间选择组件
                handleTimePickerEvent(args);
                break;
            }
            case "dtDatetimePicker": {
                // 日期+时间选择组件
                handleDateTimePickerEvent(args);
                break;
            }
            case "dtSelectUser": {
                // 单个人员
                handleSelectUserEvent(args);
                break;
            }
            case "dtSelectUsers": {
                // 多个人员
                handleSelectUsersEvent(args);
                break;
            }
            case "dtUtStat": {
                //UT 统计
                handleUtStatsEvent(args);
                break;
            }
            case "dtConditionalHandler": {
                handlerDtConditionalHandlerEvent(args, dxEvent, context);
                break;
            }
            case "dtCopy": {
                //字符串复制到剪切板
                handleDtCopy(args);
                break;
            }
        }
    }

    /**
     * Looks up the view expose list stored on a DingtalkBaseActivity under
     * KEY_DX_CARD_VIEW_EXPORT_LIST and stores a new empty one on first use, so later renderers on
     * the same activity share it. Other contexts get a fresh list that lives with this renderer.
     */
    private void innerInitViewExportList(Context context) {
        if (context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) context;
            mViewExportList = (List<String>) activity.getProperty(KEY_DX_CARD_VIEW_EXPORT_LIST);
            if (mViewExportList == null) {
                mViewExportList = new ArrayList<>();
                activity.setProperty(KEY_DX_CARD_VIEW_EXPORT_LIST, mViewExportList);
            }
        } else {
            mViewExportList = new ArrayList<>();
        }
    }

    /**
     * Same scheme as innerInitViewExportList for the widget expose list, stored under
     * KEY_DX_CARD_WIDGET_EXPORT_LIST.
     */
    private void innerInitWidgetExportList(Context context) {
        if (context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) context;
            mWidgetExportList = (List<String>) activity.getProperty(KEY_DX_CARD_WIDGET_EXPORT_LIST);
            if (mWidgetExportList == null) {
                mWidgetExportList = new ArrayList<>();
                activity.setProperty(KEY_DX_CARD_WIDGET_EXPORT_LIST, mWidgetExportList);
            }
        } else {
            mWidgetExportList = new ArrayList<>();
        }
    }

    /**
     * Stores the widget info and at once derives mNeededDXTemplate from it; info must be non-null
     * because initDXTemplateFromInfo reads mInfo.appId. fallbackZip is carried into the template
     * item.
     */
    @Override
    public void setWidgetInfo(WidgetInfo info, boolean fallbackZip) {
        mInfo = info;
        initDXTemplateFromInfo(fallbackZip);
    }

    /**
     * With the gray switch on, stores a copy rebuilt from the data's JSON text, so later changes
     * to the caller's object do not reach the rendered data; otherwise the caller's reference is
     * kept. A null argument is stored as null.
     */
    @Override
    public void setData(JSONObject data) {
        if (data != null && SwitchManager.isGrayOpen("ga_6021x_copy_data_android")) {
            mData = JsonUtils3.copyJson(data.toJSONString());
        } else {
            this.mData = data;
        }
    }

    /**
     * Returns the current root view, or null before a successful createDXRootView.
     */
    @Override
    public View getView() {
        return mDXRootView;
    }

    /**
     * Renders from the locally cached template alone. Unlike createDXView it requests no download
     * and registers no listener when nothing is cached, and it returns false in that case without
     * any failure callback. A missing mNeededDXTemplate still reports dxNoTemplate.
     */
    @Override
    public boolean tryCreateDXView() {
        long start = System.currentTimeMillis();

        //获取 DX 模板配置信息失败
        if (mNeededDXTemplate == null) {
            callbackNoTemplate();
            return false;
        }

        //先获取本地已经缓存好的最新的 DX 模板
        mFetchedDXTemplate = mDxEngine.b(mNeededDXTemplate);
        MiniLogger.traceWidget(TAG, "tryCreateDXView, fetched template =", mFetchedDXTemplate, ", needed template =", mNeededDXTemplate);
        if (mFetchedDXTemplate != null) {
            // Short-circuit evaluation: renderTemplate runs only when a root view was created.
            boolean createSuccess = createDXRootView() && renderTemplate();
            long renderEnd = System.currentTimeMillis();
            if (createSuccess) {
                mMiniDXWidget.callbackRenderSuccess(mNeededDXTemplate, "tryInit", renderEnd - start);
            }
            return createSuccess;
        }
        return false;
    }

    /**
     * Full fetch, create and render path; the scene names init and updateInfo passed below only
     * label the success callback.
     */
    @Override
    public boolean initCreateDXView() {
        return createDXView("init");
    }

    @Override
    public boolean updateCreateDXView() {
        return createDXView("updateInfo");
    }

    /**
     * Re-renders the current mData into the existing root view. With no root view yet it falls
     * back to the full create path under the scene updateData, which may also fetch or download
     * the template.
     */
    @Override
    public boolean updateNewData() {
        if (mDXRootView == null) {
            //防御代码
            MiniLogger.traceWidget(TAG, "updateNewData, rootView null");
            return createDXView("updateData");
        }
        long start = System.currentTimeMillis();
        boolean renderSuccess = renderTemplate();
        long renderEnd = System.currentTimeMillis();
        if (mDebug) {
            Log.e(TAG, "updateNewData success = " + renderSuccess);
        }
        if (renderSuccess) {
            mMiniDXWidget.callbackRenderSuccess(mNeededDXTemplate, "updateData", renderEnd - start);
        }
        return renderSuccess;
    }

    /**
     * Releases what this renderer attached: the contact helper, the success-callback subscription,
     * the event handler of the current root view, the download listener, the engine instance for
     * this context and widget, and the video play controller when DX video is on.
     */
    @Override
    public void destroy() {
        if (mDXSelectContactHelper != null) {
            mDXSelectContactHelper.release();
            mDXSelectContactHelper = null;
        }

        if (mSuccessCallbackUniSubscriber != null) {
            LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            // The subscriber was registered under the widget uniqueId kept in its mEventName, so
            // the same key is used to unsubscribe.
            interfaceImpl.getUniqueChannel("send_out_data_success_callback_channel").unsubscribe(mSuccessCallbackUniSubscriber.mEventName, mSuccessCallbackUniSubscriber);
        }
        unregisterEngineEventHandler();
        unregisterDownloadListener();
        MiniWidgetDXEngineManager.destroyInstance(mContext, mMiniDXWidget);
        if (SwitchManager.isEnableDXVideoView()) {
            MiniWidgetVideoManager.getInstance().removePlayController(mMiniDXWidget);
        }
    }

    /**
     * Pause and resume have no effect for this renderer.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * 1.fetch DX template
     * 2.create DX root view
     * 3.render DX template view
     * 4.set expose data
     * 5.call back render success  && call back render failure
     *
     * @param eventName 渲染场景，用于成功回调
     * @return 是否渲染成功
     */
    private boolean createDXView(String eventName) {
        // Timing covers fetch, view creation and rendering; the elapsed milliseconds go to
        // callbackRenderSuccess with the given scene name.
        long start = System.currentTimeMillis();

        // Each step runs only if the previous one succeeded. When fetchTemplate requests a
        // download and nothing is cached, this returns false now and the listener renders later
        // through renderAfterDownload.
        boolean createSuccess = fetchTemplate() && createDXRootView() && renderTemplate();
        long renderEnd = System.currentTimeMillis();
        if (createSuccess) {
            mMiniDXWidget.callbackRenderSuccess(mNeededDXTemplate, eventName, renderEnd - start);
        }
        return createSuccess;
    }

    /**
     * Resolves the template to render into mFetchedDXTemplate. A download of mNeededDXTemplate is
     * requested when nothing is cached or the cached item's c differs from the needed one, and the
     * listener is registered so the download can replace the view. It returns true whenever some
     * cached template exists, even a differing one, so the widget shows the cached template at
     * once and may be re-rendered when the download arrives.
     */
    private boolean fetchTemplate() {
        //获取 DX 模板配置信息失败
        if (mNeededDXTemplate == null) {
            callbackNoTemplate();
            return false;
        }

        //先获取本地已经缓存好的最新的 DX 模板
        mFetchedDXTemplate = mDxEngine.b(mNeededDXTemplate);
        MiniLogger.traceWidget(TAG, "fetchTemplate, fetched template =", mFetchedDXTemplate, ", needed template =", mNeededDXTemplate);
        //如果本地 DX 模板为空，或者 info 里需要的版本不等于本地版本，则紧急下载最新模板
        if (mFetchedDXTemplate == null || mFetchedDXTemplate.c != mNeededDXTemplate.c) {
            mDxEngine.a(new ArrayList<DXTemplateItem>() {{
                add(mNeededDXTemplate);
            }});
            registerDownloadListener();
        }
        return mFetchedDXTemplate != null;
    }

    /**
     * Builds a fresh root view for mFetchedDXTemplate. Unregistering uses the previous
     * mDXRootView, so it must happen before the field is overwritten; registering afterwards
     * attaches the handler to the new view, without which its events would never reach
     * mEngineEventHandler. On failure mDXRootView is left null and dxNoRootView is reported.
     */
    private boolean createDXRootView() {
        //先取消监听之前的 viewNode 事件监听
        unregisterEngineEventHandler();
        //如果本地已有 DX 模板，即刻创建 DXRootView
        mDXRootView = (DXRootView) mDxEngine.b(mContext, mFetchedDXTemplate).a;
        MiniLogger.traceWidget(TAG, "createDXRootView, created view =", String.valueOf(mDXRootView));
        if (mDXRootView != null) {
            mMiniDXWidget.onCreateDXRootView(mDXRootView);

            //注册 viewNode 事件监听，也需要设置到新的 rootView
            registerEngineEventHandler();

            return true;
        } else {
            callbackNoRootView();
        }
        return false;
    }

    /***
     * 设置企业埋点数据
     * @see #reportViewExpose
     * @see #reportWidgetExpose
     */
    private void setExposeViewData() {
        // Runs after each successful render. It returns early unless the feature switch is on,
        // widget info is known and the rendered tree has children.
        if (!SwitchManager.isEnable0526Feature()) {
            return;
        }
        if (mInfo == null) {
            return;
        }

        DXWidgetNode rootNode = mDXRootView == null ? null : mDXRootView.getExpandWidgetNode();
        if (rootNode == null) {
            return;
        }

        List<DXWidgetNode> children = rootNode.getChildren();
        if (children == null || children.size() == 0) {
            return;
        }

        // The widget expose is reported once per uniqueId per shared list: the id is added before
        // reporting, so re-renders and other renderers on the same activity skip it. A null
        // uniqueId never reports the widget expose, though the child nodes are still walked.
        String uniqueId = mInfo.uniqueId;
        //1.AppWidget 和 CustomWidget 的曝光和点击
        if (uniqueId != null && !mWidgetExportList.contains(uniqueId)) {
            mWidgetExportList.add(uniqueId);
            reportWidgetExpose(mData);
        }
        //2.AppWidget 和 CustomWidget 中约定了曝光节点的子View 的曝光和点击
        reportViewExpose(children);
    }

    /**
     * Depth-first walk over the widget node tree: every DXDDExposeViewWidgetNode at any depth gets
     * the uniqueId and the shared view expose list, and the children of every node are visited
     * recursively.
     */
    private void reportViewExpose(List<DXWidgetNode> children) {
        for (DXWidgetNode viewNode : children) {
            if (viewNode instanceof DXDDExposeViewWidgetNode) {
                ((DXDDExposeViewWidgetNode) viewNode).setExportData(mInfo.uniqueId, mViewExportList);
            }

            List<DXWidgetNode> viewNodes = viewNode.getChildren();
            if (viewNodes != null && viewNodes.size() > 0) {
                reportViewExpose(viewNodes);
            }
        }
    }

    /**
     * Renders mData into mDXRootView. During the engine call the widget is published in
     * sRenderContextTransMaps under the engine, so code running inside the render can find it
     * through getRenderContextTransMaps; the entry is removed right after. A null outcome reports
     * dxNoResult, an outcome with an error is reported for monitoring but still succeeds when the
     * root view has children, and a childless root view reports dxWhite.
     */
    private boolean renderTemplate() {
        //将 MiniDXWidget 放入表内，并渲染模板, 然后从表中删除
        sRenderContextTransMaps.put(mDxEngine, mMiniDXWidget);
        RenderOutcome renderOutcome = mDxEngine.a(mDXRootView, mData);
        sRenderContextTransMaps.remove(mDxEngine);
        if (renderOutcome == null) {
            callbackNoResult();
            return false;
        } else {
            //渲染模板过程出错
            if (renderOutcome.hasError()) {
                RenderResultError error = renderOutcome.getError();
                MiniDXWidgetReportUtil.commitDXRenderResultError(mInfo, mFetchedDXTemplate, error);
            }
            //白屏
            DXRootView rootView = (DXRootView) renderOutcome.rootView;
            // Zero children counts as a blank render even when the outcome carried no error.
            if (rootView == null || rootView.getChildCount() < 1) {
                callbackWhite();
                return false;
            }
            setExposeViewData();
            MiniLogger.traceWidget(TAG, "renderTemplate, child num =", rootView.getChildCount());
        }
        return true;
    }

    /**
     * Must be set before setWidgetInfo to take effect, because initDXTemplateFromInfo reads it
     * there together with the JSI switch.
     */
    private boolean isPlugin;

    public boolean isPlugin() {
        return isPlugin;
    }

    public void setPlugin(boolean plugin) {
        isPlugin = plugin;
    }

    /**
     * Builds the needed template from mInfo: the highest stored version for the app id
     * (plugin-aware when the JSI switch and isPlugin are both true), the widget name and the
     * fallback flag are turned by MiniDXWidgetTemplateItem into the values stored in c, d and b.
     * fetchTemplate and the download listener later match items on b and compare their c.
     */
    private void initDXTemplateFromInfo(boolean fallbackZip) {
        boolean plugin = MiniWidgetSwitch.enableJSI() && isPlugin();
        //获取特定模板的某个版本（核心就是得到最高版本）
        long dxMiniWidgetHighestVersion = MiniDXWidgetUtil.getHighestAppVersionLong(mInfo.appId, plugin);
        mWidgetTemplate = new MiniDXWidgetTemplateItem();
        mWidgetTemplate.ddMiniWidgetAppId = mInfo.appId;
        mWidgetTemplate.ddMiniWidgetName = mInfo.widgetName;
        mWidgetTemplate.ddMiniWidgetVersion = String.valueOf(dxMiniWidgetHighestVersion);
        mWidgetTemplate.useFallbackZip = fallbackZip;
        mWidgetTemplate.isPlugin = plugin;
        mNeededDXTemplate = new DXTemplateItem();
        mNeededDXTemplate.c = mWidgetTemplate.toDXTemplateVersion();
        mNeededDXTemplate.d = mWidgetTemplate.toDXTemplateUrl();
        mNeededDXTemplate.b = mWidgetTemplate.toDXTemplateName();
    }

    /**
     * Failure callbacks pass a scene code to the widget; dxNoTemplate refers to mNeededDXTemplate
     * while the other codes refer to mFetchedDXTemplate. Each does nothing when no widget is
     * bound.
     */
    private void callbackNoTemplate() {
        if (mMiniDXWidget != null) {
            mMiniDXWidget.callbackRenderFail(mNeededDXTemplate, "dxNoTemplate");
        }
    }

    private void callbackWhite() {
        if (mMiniDXWidget != null) {
            mMiniDXWidget.callbackRenderFail(mFetchedDXTemplate, "dxWhite");
        }
    }

    private void callbackNoResult() {
        if (mMiniDXWidget != null) {
            mMiniDXWidget.callbackRenderFail(mFetchedDXTemplate, "dxNoResult");
        }
    }

    private void callbackNoRootView() {
        if (mMiniDXWidget != null) {
            mMiniDXWidget.callbackRenderFail(mFetchedDXTemplate, "dxNoRootView");
        }
    }


    /**
     * Both calls key on the current mDXRootView, so their order around reassigning that field
     * matters; see createDXRootView.
     */
    private void registerEngineEventHandler() {
        mMiniWidgetDXEngine.registerEventHandler(mDXRootView, mEngineEventHandler);
    }

    private void unregisterEngineEventHandler() {
        mMiniWidgetDXEngine.unregisterEventHandler(mDXRootView);
    }

    /**
     * Registers at most one download listener. On success it finds the item whose b matches the
     * needed template and re-renders with it when its c equals the needed c, or when the needed c
     * is 1, in which case any downloaded c is accepted. On failure it reports dxNoTemplate only if
     * nothing had been fetched, so a widget already showing a cached template keeps it.
     */
    private void registerDownloadListener() {
        if (mDownloadListener != null) {
            return;
        }
        mDownloadListener = new MiniWidgetDXEngine.IDownloadListener() {
            @Override
            public void onDownloadSuccess(List<DXTemplateItem> templateList) {
                MiniLogger.traceWidget(TAG, "onDownloadSuccess, info =", String.valueOf(mInfo), ", mNeededDXTemplate =", mNeededDXTemplate);
                for (DXTemplateItem item : templateList) {
                    MiniLogger.traceWidget(TAG, "onDownloadSuccess, each item =", item);
                    // Items whose b differs from the needed template are skipped, as are null
                    // items and callbacks arriving when no template is needed.
                    if (item == null || mNeededDXTemplate == null || !TextUtils.equals(item.b, mNeededDXTemplate.b)) {
                        continue;
                    }
                    //新下载的模板版本等于 info 指定的模板版本 或者 version 为 1 时，可以做替换
                    if (mNeededDXTemplate.c == 1 || item.c == mNeededDXTemplate.c) {
                        MiniLogger.traceWidget(TAG, "onDownloadSuccess, update new view,", "old DXTemplateItem =", mNeededDXTemplate);
                        // The matched download becomes the fetched template before
                        // renderAfterDownload builds a new root view from it.
                        mFetchedDXTemplate = item;
                        //使用新的模板渲染
                        renderAfterDownload();
                        // Stops at the first matching item, so one callback causes at most one
                        // re-render.
                        break;
                    }
                }
            }

            @Override
            public void onDownloadFail(List<DXTemplateItem> templateList) {
                MiniLogger.traceWidget(TAG, "onDownloadFail, info =", String.valueOf(mInfo), ", mNeededDXTemplate =", mNeededDXTemplate);
                for (DXTemplateItem item : templateList) {
                    MiniLogger.traceWidget(TAG, "onDownloadFail, each item =", item);
                    if (item == null || mNeededDXTemplate == null || !TextUtils.equals(item.b, mNeededDXTemplate.b)) {
                        continue;
                    }
                    // A failed download goes unreported when a template was fetched earlier, since
                    // the view built from it stays in place.
                    if (mFetchedDXTemplate == null) {
                        callbackNoTemplate();
                        break;
                    }
                }
            }
        };
        mMiniWidgetDXEngine.registerDownloadListener(mDownloadListener);
    }

    /**
     * Same create-and-render sequence as createDXView without the fetch step, reported under the
     * scene download; failures are reported by createDXRootView or renderTemplate themselves.
     */
    private void renderAfterDownload() {
        long start = System.currentTimeMillis();
        boolean createSuccess = createDXRootView() && renderTemplate();
        long renderEnd = System.currentTimeMillis();
        if (createSuccess) {
            mMiniDXWidget.callbackRenderSuccess(mNeededDXTemplate, "download", renderEnd - start);
        }
    }

    /**
     * Called from destroy; clearing the field lets a later fetch register a new listener.
     */
    private void unregisterDownloadListener() {
        if (mDownloadListener != null) {
            mMiniWidgetDXEngine.unregisterDownloadListener(mDownloadListener);
            mDownloadListener = null;
        }
    }

    /**
     * Passes args[0] as the function name and the remaining elements as its arguments. Example:
     * args [onTap, 1, x] calls onTap with [1, x]; a one-element array calls it with an empty
     * array.
     */
    private void handleCallJsFuncEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length <= 0 || mMiniDXWidget == null) {
            return;
        }
        Object funcName = args[0];
        Object[] funcArgs = Arrays.copyOfRange(args, 1, args.length);
        // Reported before the call, with null as the name when args[0] is null.
        reportCallJsFunc(mData, funcName != null ? funcName.toString() : null);
        mMiniDXWidget.callJsFunc(funcName, funcArgs);
    }

    // 跳转链接
    private void handleOpenLinkEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        // Opens the URL in args[0] through RuntimeNavigator after
        // MiniDXWidgetUtil.checkAndCovDTMDUrl rewrites it with mData; a missing or non-string
        // first argument is ignored. The rewritten URL, not the template's original, is what the
        // monitor and UT report.
        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
            return;
        }
        String url = (String) args[0];
        //拼接参数
        url = MiniDXWidgetUtil.checkAndCovDTMDUrl(url, mData);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (SwitchManager.isFeatureOpen("ra_6535x_isv_white_immerse_android")) {
            bundle.putString("intent_key_env_for_panel", "dx_widget");
        }

        // 统计链接
        MiniWidgetMonitor.getInstance().reportOpenLink(mData, url);
        if (SwitchManager.isEnable0418EventHandlerOpt()) {
            reportOpenLinkUT(mData, url);
        }
        RuntimeNavigator.open(mContext, bundle);
    }

    // 向外部传出数据
    private void handleSendOutDataEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        // Forwards args[0] unchanged as the payload; innerSendOutData may add cardInstanceId and a
        // success callback key to that same object.
        if (args == null || !(args[0] instanceof JSONObject) || mMiniDXWidget == null) {
            return;
        }
        // 传出数据的 Map
        JSONObject eventResult = (JSONObject) args[0];
        innerSendOutData(eventResult);
    }

    /**
     * Shows a two-button alert whose texts come from per-language JSON objects. Each button
     * re-enters the dispatcher with its configured action name and data, so a button can trigger
     * any dt event; an empty or missing action is dropped there. Missing button texts fall back to
     * the common confirm and cancel strings, and any exception while reading the JSON or building
     * the dialog is logged with no dialog shown.
     */
    private void handleConfirmEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (args == null || !(args[0] instanceof JSONObject) || mMiniDXWidget == null) {
            return;
        }
        try {
            String language = ActivityUtils.getLanguage();
            JSONObject eventResult = (JSONObject) args[0];
            String title = getContentByLanguage(eventResult.getJSONObject("title"), language);
            String message = getContentByLanguage(eventResult.getJSONObject("message"), language);

            String confirmText = getContentByLanguage(eventResult.getJSONObject("confirmText"), language);
            // Button data may be an object or a plain string; see getActionData.
            Object confirmData = getActionData(eventResult, "confirmData");
            String confirmAction = eventResult.getString("confirmAction");

            String cancelText = getContentByLanguage(eventResult.getJSONObject("cancelText"), language);
            Object cancelData = getActionData(eventResult, "cancelData");
            String cancelAction = eventResult.getString("cancelAction");

            if (TextUtils.isEmpty(confirmText)) {
                //默认 “确定”
                confirmText = StringResolver.resolve(R.string.dt_common_confirm);
            }
            if (TextUtils.isEmpty(cancelText)) {
                //默认 “取消”
                cancelText = StringResolver.resolve(R.string.dt_common_cancel);
            }

            new DDAlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleEvent(confirmAction, dxEvent, confirmData, context);
                }
            }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleEvent(cancelAction, dxEvent, cancelData, context);
                }
            }).show();
        } catch (Exception e) {
            MiniLogger.traceWidget(TAG, "handleConfirmEvent exception:", e.getMessage());
        }
    }

    /**
     * Returns the value under key as a JSONObject, and falls back to its string form when reading
     * it as an object throws, which lets actions carry either structured or plain text data.
     */
    private Object getActionData(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (Exception e) {
            return json.getString(key);
        }
    }

    /**
     * Builds a bottom sheet in a FragmentActivity: a non-clickable header row with the localized
     * title and message, then one row per item, drawn with DestructiveStyle when the item's style
     * is destructive (case-insensitive) and with the default click style otherwise. An empty or
     * missing items array shows nothing.
     */
    private void handleActionSheetEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (args == null || !(args[0] instanceof JSONObject) || mMiniDXWidget == null) {
            return;
        }
        if (!(mContext instanceof FragmentActivity)) {
            MiniLogger.traceWidget(TAG, "context not FragmentActivity, return");
            return;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        try {
            String language = ActivityUtils.getLanguage();
            JSONObject eventResult = (JSONObject) args[0];
            String title = getContentByLanguage(eventResult.getJSONObject("title"), language);
            String message = getContentByLanguage(eventResult.getJSONObject("message"), language);
            JSONArray items = eventResult.getJSONArray("items");
            if (items == null || items.size() <= 0) {
                MiniLogger.traceWidget(TAG, "items is empty, return");
                return;
            }

            List actionSheetItems = new ArrayList<>();
            actionSheetItems.add(new DtActionSheetItemBuilder(activity).setStyle(new DefaultActionSheetCallback()).setContent(title).setFootnote(message).setClickable(false));

            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = getContentByLanguage(item.getJSONObject("name"), language);
                String desc = getContentByLanguage(item.getJSONObject("desc"), language);
                String styleStr = item.getString("style");
                actionSheetItems.add(new DtActionSheetItemBuilder(activity).setContent(name).setFootnote(desc).setStyle(ActionSheetItemStyle.from(styleStr) == ActionSheetItemStyle.DESTRUCTIVE ? new DestructiveStyle() : new DefaultActionSheetCallback()));
            }
            new DtBottomSheetDialogFragment.Builder(activity, activity.getSupportFragmentManager()).setItems(actionSheetItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The header row takes position 0, so a tap on the first real item arrives as
                    // which = 1 and maps to items[0]; anything outside the items range is ignored.
                    int itemIndex = which - 1;//which 的下标是包含了第一个 item 的，需要减去
                    if (itemIndex < 0 || itemIndex >= items.size()) {
                        return;
                    }
                    try {
                        JSONObject item = items.getJSONObject(itemIndex);
                        Object data = getActionData(item, "data");
                        String action = item.getString("action");
                        // The chosen item's action and data re-enter the dispatcher the same way
                        // the confirm dialog buttons do.
                        handleEvent(action, dxEvent, data, context);
                    } catch (Exception e) {
                        MiniLogger.traceWidget(TAG, "handleActionSheetEvent onItemClick exception:", e.getMessage());
                    }
                }
            }).setCancelable(true).show();
        } catch (Exception e) {
            MiniLogger.traceWidget(TAG, "handleActionSheetEvent exception:", e.getMessage());
        }
    }

    /**
     * Shows a single-choice picker over the localized option texts with each option's position as
     * its id and currentIndex preselected (0 when absent). The choice is sent as {index, value},
     * value being the option's value field, and routed by dataType and dataKey through
     * sendHandleResult. A missing dataKey, dataType or options aborts before any UI appears.
     */
    private void handleSelectEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectEvent: originItem = " + originItem);
        }
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);
        int currentIndex = originItem.getIntValue("currentIndex");
        final JSONArray options = originItem.getJSONArray(EVENT_PARAM_KEY_OPTIONS);
        if (StringUtils2.isEmpty(dataKey) || StringUtils2.isEmpty(dataType) || options == null || options.size() <= 0) {
            return;
        }
        String[] items = getSelectItems(options);
        String[] ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Ids are the decimal positions, for example 2 for the third option, and
            // onItemSelected parses them back into an index into options.
            ids[i] = i + "";
        }

        ChosenWidgetUtil chosenWidgetUtil = new ChosenWidgetUtil(TheOneContainerTaskManager.getInstance().getTopActivity(), items, ids, currentIndex);
        chosenWidgetUtil.setShowConfirm(false);
        chosenWidgetUtil.setShowCancel(false);
        chosenWidgetUtil.showPullWidget(new ChosenWidgetUtil.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String itemName, String itemId) {
                int selectedIndex = Integer.parseInt(itemId);
                JSONObject selectedItem = options.getJSONObject(selectedIndex);
                JSONObject eventResult = new JSONObject();
                eventResult.put("index", selectedIndex);
                eventResult.put("value", selectedItem.getString("value"));

                sendHandleResult(originItem, dataType, dataKey, eventResult);
            }

            @Override
            public void onCancel() {
                //do nothing
            }
        });

    }

    /**
     * Multi-choice dialog whose result is sent on the positive button alone. checkedItems seeds
     * the dialog from currentIndexes while selectedArray tracks the toggles; confirming collects
     * the set positions in ascending order and the value of each option, then sends {index: [...],
     * value: [...]}. Dismissing without confirming sends nothing.
     */
    private void handleMultiSelectEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleMultiSelectEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        if (isPrintLog()) {
            Log.e(TAG, "handleMultiSelectEvent: originItem = " + originItem);
        }
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);
        final JSONArray options = originItem.getJSONArray(EVENT_PARAM_KEY_OPTIONS);
        if (StringUtils2.isEmpty(dataKey) || StringUtils2.isEmpty(dataType) || options == null || options.size() <= 0) {
            return;
        }
        String[] items = getSelectItems(options);
        JSONArray currentIndex = originItem.getJSONArray("currentIndexes");
        final boolean[] checkedItems = new boolean[items.length];
        final boolean[] selectedArray = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checkedItems[i] = false;
            selectedArray[i] = false;
        }
        if (currentIndex != null && currentIndex.size() > 0) {
            for (int i = 0, size = currentIndex.size(); i < size; i++) {
                checkedItems[currentIndex.getInteger(i)] = true;
                selectedArray[currentIndex.getInteger(i)] = true;
            }
        }

        final int itemsSize = items.length;

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(TheOneContainerTaskManager.getInstance().getTopActivity());
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index, boolean which) {
                selectedArray[index] = which;
            }
        });

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray values = new JSONArray();
                JSONArray indexes = new JSONArray();
                // Example: options a, b and c with b and c ticked give index [1, 2] and value
                // [b.value, c.value].
                for (int i = 0; i < itemsSize; i++) {
                    if (selectedArray[i]) {
                        indexes.add(i);
                    }
                }
                for (int i = 0, size = indexes.size(); i < size; i++) {
                    int index = indexes.getIntValue(i);
                    JSONObject selectedItem = options.getJSONObject(index);
                    values.add(selectedItem.getString("value"));
                }
                JSONObject eventResult = new JSONObject();
                eventResult.put("index", indexes);
                eventResult.put("value", values);

                sendHandleResult(originItem, dataType, dataKey, eventResult);

            }
        });

        builder.setTitle(R.string.please_choose);
        builder.show();
    }

    /**
     * Date picker seeded from value parsed with format (default yyyy-MM-dd), or from the server
     * time when value is empty; the picker's selected string goes to sendHandleResult unchanged
     * and cancelling sends nothing.
     */
    private void handleDatePickerEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleDatePickerEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);
        String value = originItem.getString("value");
        String format = originItem.getString("format");
        if (StringUtils2.isEmpty(dataKey) || StringUtils2.isEmpty(dataType)) {
            return;
        }
        if (StringUtils2.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }

        Calendar calendar = CalendarFactory.create();

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = new Date(LWP.currentServerTime());
        if (!StringUtils2.isEmpty(value)) {
            // When parsing fails, the server-time date set above stays as the initial date.
            try {
                date = dateFormat.parse(value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January arrives as 0 and is passed on in that form to
        // popPickDate.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        PikerMagician.popPickDate(TheOneContainerTaskManager.getInstance().getTopActivity(), format, null, null, year, month, day, new PikerMagician.PickCallback() {
            @Override
            public void pickCallback(String selectTime) {
                sendHandleResult(originItem, dataType, dataKey, selectTime);
            }

            @Override
            public void pickCancel() {

            }
        });
    }

    /**
     * Time picker seeded from value (default 12:00) with format defaulting to HH:mm; PikerMagician
     * splits out hour and minute, and the chosen string is sent through sendHandleResult.
     * Cancelling sends nothing.
     */
    private void handleTimePickerEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleTimePickerEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);
        String value = originItem.getString("value");
        String format = originItem.getString("format");
        if (StringUtils2.isEmpty(dataKey) || StringUtils2.isEmpty(dataType)) {
            return;
        }
        if (StringUtils2.isEmpty(format)) {
            format = "HH:mm";
        }
        if (StringUtils2.isEmpty(value)) {
            value = "12:00";
        }
        Log.e(TAG, "handleTimePickerEvent: " + args[0]);
        int hour = PikerMagician.parseTimeForHour(value);
        int minute = PikerMagician.parseTimeForMinute(value);
        PikerMagician.popPickTime(TheOneContainerTaskManager.getInstance().getTopActivity(), format, hour, minute, false, new PikerMagician.PickCallback() {
            @Override
            public void pickCallback(String value) {
                sendHandleResult(originItem, dataType, dataKey, value);
            }

            @Override
            public void pickCancel() {

            }
        });
    }

    /**
     * True when args holds at least paramsCount entries and a widget is bound; the handlers still
     * check element types themselves.
     */
    private boolean isValidParamEnv(Object[] args, int paramsCount) {
        boolean isValidParamEnv = false;
        if (args != null && args.length >= paramsCount && mMiniDXWidget != null) {
            isValidParamEnv = true;
        }
        return isValidParamEnv;
    }

    /**
     * Date-time picker with optional interval, start and end bounds. An empty value defaults to
     * the server time formatted with format (default yyyy-MM-dd HH:mm), so the initial text is
     * written in the pattern the dialog receives. A missing interval reads as 0 from getIntValue
     * before INTERVAL.fromValue converts it.
     */
    private void handleDateTimePickerEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleDateTimePickerEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);

        String value = originItem.getString("value");
        String format = originItem.getString("format");
        int interval = originItem.getIntValue("interval");
        String start = originItem.getString("start");
        String end = originItem.getString("end");

        if (StringUtils2.isEmpty(dataKey) || StringUtils2.isEmpty(dataType)) {
            return;
        }
        if (StringUtils2.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm";
        }

        if (StringUtils2.isEmpty(value)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            value = dateFormat.format(new Date(LWP.currentServerTime()));
        }

        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(TheOneContainerTaskManager.getInstance().getTopActivity(), format, value, DateTimePickDialogUtil.INTERVAL.fromValue(interval), false);
        dateTimePickDialogUtil.setStartTime(start);
        dateTimePickDialogUtil.setEndTime(end);
        dateTimePickDialogUtil.setOnDateAndTimeChooseListener(new DateTimePickDialogUtil.OnDateAndTimeChooseListener() {
            @Override
            public void onChooseTime(String value) {
                sendHandleResult(originItem, dataType, dataKey, value);
            }

            @Override
            public void onCancel() {

            }
        });
        dateTimePickDialogUtil.dateTimePicKDialog();

    }

    /**
     * Maps each option's text object to the string for the current language. A null option leaves
     * a null entry at its position, keeping positions aligned with the options array so index
     * lookups match; a null or empty array returns null.
     */
    private String[] getSelectItems(JSONArray options) {
        if (options != null && options.size() > 0) {
            String[] items = new String[options.size()];
            String language = ActivityUtils.getLanguage();
            for (int i = 0, size = options.size(); i < size; i++) {
                JSONObject option = options.getJSONObject(i);
                if (option != null) {
                    items[i] = getContentByLanguage(option.getJSONObject("text"), language);
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Opens the contact picker for one user and sends {userName, userAvatar, uid} of the first
     * returned user, with the media id turned into an avatar URL and uid written as a string. An
     * empty selection still sends an empty object.
     */
    private void handleSelectUserEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectUserEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        JSONObject originItem = (JSONObject) args[0];
        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);
        if (mDXSelectContactHelper == null) {
            mDXSelectContactHelper = new DXSelectContactHelper(TheOneContainerTaskManager.getInstance().getTopActivity());
        }
        mDXSelectContactHelper.dtSelectUser(new DXSelectContactHelper.SelectContactCallback() {
            @Override
            public void onSelectContact(List<UserIdentityObject> userList) {
                JSONObject eventResult = new JSONObject();
                if (userList != null && userList.size() > 0) {
                    eventResult.put("userName", userList.get(0).displayName);
                    if (!TextUtils.isEmpty(userList.get(0).mediaId)) {
                        eventResult.put("userAvatar", UriUtils.mediaIdtoUrl(userList.get(0).mediaId));
                    }
                    eventResult.put("uid", Long.toString(userList.get(0).uid));
                }
                sendHandleResult(originItem, dataType, dataKey, eventResult);
            }
        });
    }

    /**
     * Opens the multi-user picker. maxUsers defaults to 99, and allowEmpty sets the minimum:
     * absent or false gives 1, true gives 0. Preselected, disabled and required users are passed
     * through as JSON arrays. The result lists uids and user objects in picker order; unlike the
     * single-user handler, userAvatar holds the raw media id and uid stays numeric.
     */
    private void handleSelectUsersEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectUserEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }

        JSONObject originItem = (JSONObject) args[0];
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectUsersEvent: data = " + originItem.toJSONString());
        }

        String dataKey = originItem.getString(EVENT_PARAM_KEY_DATA_KEY);
        String dataType = originItem.getString(EVENT_PARAM_KEY_DATA_TYPE);

        Integer maxSelectCount = originItem.getInteger("maxUsers");
        final int maxCount = maxSelectCount != null ? maxSelectCount : 99;
        JSONArray selectedUsers = originItem.getJSONArray("selectedUsers");
        JSONArray disabledUsers = originItem.getJSONArray("disabledUsers");
        JSONArray requiredUsers = originItem.getJSONArray("requiredUsers");
        Boolean allowEmpty = originItem.getBoolean("allowEmpty");
        allowEmpty = allowEmpty != null ? allowEmpty : false;
        if (mDXSelectContactHelper == null) {
            mDXSelectContactHelper = new DXSelectContactHelper(TheOneContainerTaskManager.getInstance().getTopActivity());
        }
        final int minSelectCount = !allowEmpty ? 1 : 0;
        if (isPrintLog()) {
            Log.e(TAG, "handleSelectUsersEvent: maxUsers = " + maxCount + ",minUsers = " + minSelectCount);
        }
        mDXSelectContactHelper.dtSelectUsers(minSelectCount, maxCount, selectedUsers, disabledUsers, requiredUsers, new DXSelectContactHelper.SelectContactCallback() {
            @Override
            public void onSelectContact(List<UserIdentityObject> userList) {
                JSONArray selectUids = new JSONArray();
                JSONArray selectUsers = new JSONArray();

                if (userList != null && userList.size() > 0) {
                    for (UserIdentityObject userIdentityObject : userList) {
                        selectUids.add(userIdentityObject.uid);
                        JSONObject user = new JSONObject();
                        user.put("userName", userIdentityObject.displayName);
                        user.put("userAvatar", userIdentityObject.mediaId);
                        user.put("uid", userIdentityObject.uid);
                        selectUsers.add(user);
                    }
                }
                JSONObject eventResult = new JSONObject();
                eventResult.put("uidList", selectUids);
                eventResult.put("userList", selectUsers);
                sendHandleResult(originItem, dataType, dataKey, eventResult);
            }
        });
    }

    /**
     * 发送选择框数据
     */
    private void sendHandleResult(JSONObject originItem, String dataType, String dataKey, Object eventResult) {
        // Routes a picker result by dataType. For sendOutData, MiniDXJsonUtils wraps it with
        // dataKey, the card instance id and extraParams; for localData it is put under dataKey
        // inside extraParams (created when missing) and nested as {localData: {...}}, e.g. dataKey
        // city, result x and extraParams {a:1} give {localData: {a:1, city: x}}. Any other
        // dataType sends nothing, and the originItem's extraParams object is modified in place.
        JSONObject extraParams = originItem.getJSONObject("extraParams");
        if (DATA_TYPE_SEND_OUT_DATA.equals(dataType)) {
            JSONObject sendOutData = MiniDXJsonUtils.createSendOutData(dataKey, getCardInstanceId(), eventResult, extraParams);
            if (isPrintLog()) {
                Log.e(TAG, "DATA_TYPE_SEND_OUT_DATA sendHandleResult: " + sendOutData.toJSONString());
            }
            innerSendOutData(sendOutData);
        } else if (DATA_TYPE_LOCAL_DATA.equals(dataType)) {
            JSONObject sendOutData = new JSONObject();
            if (extraParams == null) {
                extraParams = new JSONObject();
            }
            extraParams.put(dataKey, eventResult);
            sendOutData.put(DATA_TYPE_LOCAL_DATA, extraParams);
            if (isPrintLog()) {
                Log.e(TAG, "DATA_TYPE_LOCAL_DATA sendHandleResult: " + sendOutData.toJSONString());
            }
            innerSendOutData(sendOutData);
        }
    }

    /**
     * Common exit for all outgoing data. Behind a switch it adds cardInstanceId from mData when
     * the payload lacks one, then sets up a success callback when the payload carries
     * requestEventId, reports UT for payloads that are not localData, and hands the payload to the
     * widget. These steps mutate the payload, so the caller's object changes too.
     */
    private void innerSendOutData(JSONObject sendOutData) {
        if (SwitchManager.isEnable0310EventHandlerOpt() && sendOutData != null) {
            if (!sendOutData.containsKey("cardInstanceId")) {
                String cardInstanceId = getCardInstanceId();
                sendOutData.put("cardInstanceId", cardInstanceId);
            }
        }
        if (isPrintLog() && sendOutData != null) {
            Log.e(TAG, "innerSendOutData: " + sendOutData.toJSONString());
        }

        // Runs before sendOutData so that send_out_data_success_callback_key is already in the
        // payload the widget receives.
        checkAndHandlerSuccessCallback(sendOutData);

        if (mMiniDXWidget != null) {
            if (SwitchManager.isEnable0418EventHandlerOpt()) {
                if (!isLoadData(sendOutData)) {
                    String actionId = sendOutData != null ? sendOutData.getString("actionId") : null;
                    reportSendOutDataUT(mData, actionId);
                }
            }
            mMiniDXWidget.sendOutData(sendOutData);
        }
    }

    /**
     * Subscriber on the success callback channel, created once per renderer under the first
     * uniqueId used and unsubscribed in destroy.
     */
    private SuccessCallbackUniSubscriber mSuccessCallbackUniSubscriber;
    /**
     * The one pending request; a newer send replaces it, and the subscriber takes and clears it on
     * the first channel event.
     */
    private SuccessCallbackTask mCurSuccessCallbackTask;


    /**
     * 检查 requestEventId 发送成功回调处理
     * 1.json里requestEventId 有值
     * 2.mInfo.uniqueId 有值
     *
     * @param sendOutData
     */
    private void checkAndHandlerSuccessCallback(JSONObject sendOutData) {
        // Prepares a response to a later event on send_out_data_success_callback_channel. It needs
        // the 0526 switch, a requestEventId in the payload and a uniqueId on mInfo. The payload is
        // tagged with the uniqueId, the pending task records the request id, and the subscriber is
        // registered once; when an event for the task id arrives, the node whose user id equals
        // requestEventId gets a DXEvent posted to it.
        if (!SwitchManager.isEnable0526Feature()) {
            return;
        }
        if (sendOutData == null) {
            return;
        }

        String requestEventId = sendOutData != null ? sendOutData.getString("requestEventId") : null;
        if (TextUtils.isEmpty(requestEventId)) {
            return;
        }

        String taskId = mInfo != null ? mInfo.uniqueId : null;
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        //1 存储成功的回调
        sendOutData.put("send_out_data_success_callback_key", taskId);
        mCurSuccessCallbackTask = new SuccessCallbackTask();
        mCurSuccessCallbackTask.mTaskId = taskId;
        mCurSuccessCallbackTask.mRequestEventId = requestEventId;
        if (mSuccessCallbackUniSubscriber == null) {
            mSuccessCallbackUniSubscriber = new SuccessCallbackUniSubscriber(taskId) {
                @Override
                public void handleEvent(String channel, String key, boolean first, String originData, JSONObject originDataJSON) {
                    SuccessCallbackTask curTask = MiniDXWidgetRenderer.this.mCurSuccessCallbackTask;
                    // The pending task is cleared before the checks, so an event for another
                    // channel or key still discards it.
                    MiniDXWidgetRenderer.this.mCurSuccessCallbackTask = null;
                    if (curTask == null || !TextUtils.equals(channel, "send_out_data_success_callback_channel") || !TextUtils.equals(key, curTask.mTaskId)) {
                        return;
                    }
                    DXWidgetNode rootNode = mDXRootView.getExpandWidgetNode();
                    if (rootNode == null) {
                        return;
                    }
                    // requestEventId is matched against node user ids across the expanded tree of
                    // the current root view.
                    DXWidgetNode targetNode = rootNode.queryWidgetNodeByUserId(curTask.mRequestEventId);
                    if (targetNode != null) {
                        targetNode.postEvent(new DXEvent(5176470697800537318L));
                    }
                }
            };
            LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("send_out_data_success_callback_channel").subscribe(taskId, true, mSuccessCallbackUniSubscriber);
        }
    }

    /**
     * 广播回调接口
     */
    abstract class SuccessCallbackUniSubscriber implements IUniSubscriber {
        /**
         * Key the subscriber was registered under; destroy uses it to unsubscribe.
         */
        private String mEventName;

        SuccessCallbackUniSubscriber(String eventName) {
            this.mEventName = eventName;
        }
    }

    /**
     * Pairs the widget uniqueId with the requestEventId of the pending send.
     */
    class SuccessCallbackTask {
        private String mTaskId;
        private String mRequestEventId;

        private SuccessCallbackTask() {
        }
    }

    /**
     * True for payloads built on the localData path of sendHandleResult; these skip the send-out
     * UT report.
     */
    private boolean isLoadData(JSONObject sendOutData) {
        if (sendOutData == null) {
            return false;
        }
        return sendOutData.containsKey(DATA_TYPE_LOCAL_DATA);
    }

    /**
     * Reads data.cardInstanceId from mData; returns an empty string when mData or its data object
     * is missing, and null when the key itself is absent.
     */
    private String getCardInstanceId() {
        if (mData != null) {
            JSONObject dataJson = mData.getJSONObject("data");
            if (dataJson != null) {
                return dataJson.getString("cardInstanceId");
            }
        }
        return "";
    }

    /**
     * 锁定卡片事件 dtLockCard,dtUnlockCard
     *
     * @param args
     */
    private void handleLockCard(Object[] args) {
        // Sends {locked: true, lockExpiredTime} with the string in args[0] converted to a long by
        // LongParser; a non-string first argument is ignored.
        if (!mIsLockCardEnable) {
            return;
        }
        if (args == null || !(args[0] instanceof String) || mMiniDXWidget == null) {
            return;
        }
        String lockExpiredTime = (String) args[0];
        JSONObject eventResult = new JSONObject();
        eventResult.put("locked", true);
        eventResult.put("lockExpiredTime", LongParser.parseLong(lockExpiredTime));
        innerSendOutData(eventResult);
    }

    /**
     * Unlock needs no argument values, just a non-null array and a bound widget, and sends
     * {locked: false}.
     */
    private void handleUnlockCard(Object[] args) {
        if (!mIsLockCardEnable) {
            return;
        }
        if (args == null || mMiniDXWidget == null) {
            return;
        }
        JSONObject eventResult = new JSONObject();
        eventResult.put("locked", false);
        innerSendOutData(eventResult);
    }

    /**
     * dtToast
     *
     * @param args
     */
    private void handleToastEvent(Object[] args) {
        // Shows args[0] as a toast when it is a string.
        if (args == null || !(args[0] instanceof String) || mMiniDXWidget == null) {
            return;
        }
        String toastText = (String) args[0];
        ActivityUtils.showToast(toastText);
    }

    /**
     * dtPreviewImage 图片预览
     * 预览图片
     *
     * @param args
     */
    private void handlePreviewImageEvent(Object[] args) {
        // Previews images. args[0] is the tapped image as a URL or media id, and an optional list
        // in args[1] is the whole gallery; entries go through DXUtils.mediaId2Url and non-strings
        // are dropped. The gallery is used only when the tapped URL is among its converted
        // entries, otherwise just args[0] is shown. Example: args [m2, [m1, m2, m3]] opens three
        // photos positioned at the second.
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handlePreviewImageEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof String)) {
            return;
        }
        String singeUrl = (String) args[0];
        singeUrl = DXUtils.mediaId2Url(singeUrl);
        if (isPrintLog()) {
            Log.e(TAG, "handlePreviewImageEvent: url = " + singeUrl);
        }
        PhotoObject singePhotoObject = createPreviewPhotoObject(singeUrl);
        PhotoObject[] photoObjects = null;
        PhotoObject currentPhotoObject = null;
        if (args.length > 1 && args[1] instanceof List) {
            List<String> datas = (List<String>) args[1];
            List<String> urlList = new ArrayList<>();
            for (Object data : datas) {
                if (data instanceof String) {
                    urlList.add(DXUtils.mediaId2Url((String) data));
                }
            }
            if (urlList.size() > 0) {
                photoObjects = new PhotoObject[urlList.size()];
                for (int index = 0, size = urlList.size(); index < size; index++) {
                    String url = urlList.get(index);
                    PhotoObject photoObject = createPreviewPhotoObject(url);
                    photoObjects[index] = photoObject;
                    // When the gallery repeats the tapped URL, the last matching entry becomes the
                    // current photo.
                    if (singeUrl.equals(url)) {
                        currentPhotoObject = photoObject;
                    }
                }
            }
        }

        Bundle bundleExt = new Bundle();
        bundleExt.putBoolean("showRemove", false);
        bundleExt.putBoolean("hide_list_button", true);
        bundleExt.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        // Without a current photo the preview falls back to the tapped image alone, and
        // currentPhotoObject is passed as null.
        if (photoObjects == null || currentPhotoObject == null) {
            photoObjects = new PhotoObject[1];
            photoObjects[0] = singePhotoObject;
        }
        MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(TheOneContainerTaskManager.getInstance().getTopActivity(), photoObjects, currentPhotoObject, false, bundleExt);
    }

    /**
     * dtPreviewVideo视频预览
     *
     * @param args
     */
    private void handlePreviewVideoEvent(Object[] args) {

        // Plays a video. args[0] is the video URL or media id, args[1] an optional poster, and
        // args[5] an optional autoplay flag where integer 0 or string 0 turns autoplay off and any
        // other value, or absence, leaves it on. args[2] to args[4] are not read here.
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (isPrintLog()) {
            Log.e(TAG, "handlePreviewVideoEvent: isValidParamEnv = " + isValidParamEnv);
        }
        if (!isValidParamEnv) {
            return;
        }
        Object videoUrl = args[0];
        if (isPrintLog()) {
            Log.e(TAG, "handlePreviewVideoEvent: urlObject = " + videoUrl);
        }
        // 视频地址
        if (!(videoUrl instanceof String)) {
            return;
        }

        videoUrl = DXUtils.mediaId2Url((String) videoUrl);
        // 参数1
        Object posterUrl = null;
        if (args.length > 1) {
            posterUrl = args[1];
            if (isPrintLog()) {
                Log.e(TAG, "handlePreviewVideoEvent: posterUrlObject = " + posterUrl);
            }
            if (posterUrl instanceof String) {
                posterUrl = DXUtils.mediaId2Url((String) posterUrl);
            } else {
                posterUrl = null;
            }
        }

        // 参数5
        Object autoPlayObject = null;
        // false -> 0
        boolean autoPlay = true;
        if (args.length > 5) {
            autoPlayObject = args[5];
            if (autoPlayObject instanceof Integer) {
                Integer autoPlayValue = (Integer) autoPlayObject;
                autoPlay = autoPlayValue == null ? true : autoPlayValue != 0;
            } else if (autoPlayObject instanceof String) {
                autoPlay = !"0".equals(autoPlayObject);
            }
            if (isPrintLog()) {
                Log.e(TAG, "handlePreviewVideoEvent: autoPlayObject = " + autoPlayObject);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("intent_key_play_url", (String) videoUrl);
        bundle.putBoolean("intent_key_auto_play", autoPlay);

        VideoPlayerThumbObject videoPlayerThumbObject = new VideoPlayerThumbObject();
        videoPlayerThumbObject.setUrl((String) posterUrl);
        bundle.putSerializable("intent_key_thumb", videoPlayerThumbObject);
        LiveInterface.getInterfaceImpl().nav2VideoPlayerActivity(TheOneContainerTaskManager.getInstance().getTopActivity(), bundle);
    }

    /**
     * Every preview photo gets the same extension map, so all entries of one gallery share the
     * same hidden-entry settings.
     */
    private PhotoObject createPreviewPhotoObject(String imgUrlPath) {
        PhotoObject photoObject = new PhotoObject();
        photoObject.url = imgUrlPath;
        photoObject.picFlag = 1;
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("all_enters_hide", "true");
        extMap.put("save_to_phone_enter_hide", "true");
        photoObject.extension = extMap;
        return photoObject;
    }

    /**
     * Looks up a localized string in a {language: text} object, trying the language key as given,
     * then upper case, then lower case, and finally the Chinese entries via getContentByChinese.
     * Example: for language en_US and {en_us: OK} the third lookup returns OK. Returns null for a
     * null object or an empty language.
     */
    private String getContentByLanguage(JSONObject json, String language) {
        if (json == null || TextUtils.isEmpty(language)) {
            return null;
        }
        String content = json.getString(language);
        if (TextUtils.isEmpty(content)) {
            content = json.getString(language.toUpperCase());
        }
        if (TextUtils.isEmpty(content)) {
            content = json.getString(language.toLowerCase());
        }
        if (TextUtils.isEmpty(content)) {
            return getContentByChinese(json);
        }
        return content;
    }

    /**
     * Same three-case lookup fixed to the tag built from Locale.CHINA, zh_CN; returns null when
     * none of the variants is present.
     */
    private String getContentByChinese(JSONObject json) {
        String language = Locale.CHINA.getLanguage() + "_" + Locale.CHINA.getCountry();
        if (json == null || TextUtils.isEmpty(language)) {
            return null;
        }
        String content = json.getString(language);
        if (TextUtils.isEmpty(content)) {
            content = json.getString(language.toUpperCase());
        }
        if (TextUtils.isEmpty(content)) {
            content = json.getString(language.toLowerCase());
        }
        return content;
    }

    /**
     * Re-enters the dispatcher with a single argument, the form used by dialog and action sheet
     * callbacks.
     */
    private void handleEvent(String eventName, DXEvent dxEvent, Object arg, DXRuntimeContext context) {
        innerHandlerEvent(eventName, dxEvent, new Object[]{arg}, context);
    }

    /**
     * Action sheet item styles; the sheet changes its rendering for DESTRUCTIVE alone, so CANCEL
     * is drawn like DEFAULT.
     */
    enum ActionSheetItemStyle {
        DEFAULT("default"), DESTRUCTIVE("destructive"), CANCEL("cancel");

        public String style;

        ActionSheetItemStyle(String style) {
            this.style = style;
        }

        /**
         * Case-insensitive lookup; null or unknown strings give DEFAULT.
         */
        public static ActionSheetItemStyle from(String styleStr) {
            for (ActionSheetItemStyle style : values()) {
                if (style.style.equalsIgnoreCase(styleStr)) {
                    return style;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * Picks args[1] when the Boolean in args[0] is true and args[2] otherwise; the picked object
     * names an action and an args array, and the action is dispatched with those arguments.
     * Example: [true, {action: dtToast, args: [hi]}, {...}] shows a toast hi. Conditionals can
     * nest because dispatch re-enters innerHandlerEvent, and a missing args array drops the
     * action.
     */
    private void handlerDtConditionalHandlerEvent(Object[] args, DXEvent dxEvent, DXRuntimeContext context) {
        boolean isValidParamEnv = isValidParamEnv(args, 3);
        if (!isValidParamEnv) {
            return;
        }

        if (!(args[0] instanceof Boolean)) {
            return;
        }

        boolean condition = (Boolean) args[0];

        Object actionData = condition ? args[1] : args[2];
        if (!(actionData instanceof JSONObject)) {
            return;
        }
        JSONObject action = (JSONObject) actionData;

        String actionName = action.getString("action");
        if (TextUtils.isEmpty(actionName)) {
            return;
        }
        JSONArray actionArgs = action.getJSONArray("args");
        if (actionArgs == null) {
            return;
        }
        innerHandlerEvent(actionName, dxEvent, actionArgs.toArray(), context);
    }

    /**
     * Copies args[0] to the clipboard as plain text without a label and confirms with a toast.
     */
    private void handleDtCopy(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof String)) {
            return;
        }
        if (mContext == null) {
            return;
        }
        String text = (String) args[0];
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        ActivityUtils.showToast(R.string.dt_common_copy_success);
    }

    /**
     * Reports a click whose control name comes from gmKey and whose parameters come from goKey,
     * enriched by commonUTParam; an empty gmKey skips the report and errors are swallowed.
     */
    private void handleUtStatsEvent(Object[] args) {
        boolean isValidParamEnv = isValidParamEnv(args, 1);
        if (!isValidParamEnv) {
            return;
        }
        if (!(args[0] instanceof JSONObject)) {
            return;
        }
        try {
            JSONObject analyticsData = (JSONObject) args[0];
            String controlName = analyticsData.getString("gmKey");
            if (TextUtils.isEmpty(controlName)) {
                return;
            }
            JSONObject argsJO = analyticsData.getJSONObject("goKey");
            Map<String, String> argsMap = null;
            if (argsJO != null) {
                argsMap = CommonUtil.fastJsonToMap(argsJO);
            }
            if (argsMap == null) {
                argsMap = new HashMap<>();
            }
            commonUTParam(mData, argsMap);
            DoraemonUT.ctrlClicked(controlName, argsMap);
        } catch (Exception e) {
        }
    }

    /**
     * Page_InteractiveCard__Click_CallJsFunc
     *
     * @param data
     * @param funcName
     */
    private void reportCallJsFunc(JSONObject data, String funcName) {
        // Gated by a gray switch; reports the function name together with the common card
        // parameters as a click.
        if (!GrayUtil.isCallJsFuncStatic()) {
            return;
        }
        Map<String, String> callFuncMap = new HashMap<>();
        try {
            callFuncMap.put("funcName", funcName);
            commonUTParam(data, callFuncMap);
            DoraemonUT.ctrlClicked("Page_InteractiveCard__Click_CallJsFunc", callFuncMap);
        } catch (Exception e) {
        }
    }

    /**
     * 小组件曝光
     *
     * @param miniDXData
     */
    private void reportWidgetExpose(JSONObject miniDXData) {
        // Called once per uniqueId from setExposeViewData; sends a manual exposure carrying the
        // common card parameters.
        if (mDebug) {
            Log.e(TAG, "reportWidgetExpose: ");
        }
        Map<String, String> exposeProps = new HashMap<>();
        try {
            commonUTParam(miniDXData, exposeProps);
            DoraemonUT.exposureManual("Page_InteractiveCard", "Widget_expose", null, null, exposeProps);
        } catch (Exception e) {
        }
    }

    /**
     * 链接跳转
     * Page_InteractiveCard__Click_openlink
     *
     * @param data
     */
    private void reportOpenLinkUT(JSONObject data, String linkUrl) {

        // Called from handleOpenLinkEvent when the 0418 switch is on, with the URL already
        // rewritten by checkAndCovDTMDUrl.
        Map<String, String> openLinkParam = new HashMap<>();
        try {
            openLinkParam.put("url", linkUrl);
            commonUTParam(data, openLinkParam);
            DoraemonUT.ctrlClicked("Page_InteractiveCard__Click_openlink", openLinkParam);
        } catch (Exception e) {
        }
    }

    /**
     * 数据传递
     * Page_InteractiveCard__Click_sendoutdata
     */
    private void reportSendOutDataUT(JSONObject data, String actionId) {

        // Called from innerSendOutData for payloads without localData when the 0418 switch is on;
        // actionId may be null.
        Map<String, String> sendOutParam = new HashMap<>();
        try {
            sendOutParam.put("actionId", actionId);
            commonUTParam(data, sendOutParam);
            DoraemonUT.ctrlClicked("Page_InteractiveCard__Click_sendoutdata", sendOutParam);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the shared UT parameters. Card fields come from data.data when present, else from data
     * itself: cid, cardInstanceId, mid and bizScene from renderContext, plus sourceid and
     * displayname only when non-empty and not already in the map, so values set by the caller win.
     * Extension params are read from mData rather than the passed data, and any exception stops
     * filling with the entries added so far kept.
     */
    private void commonUTParam(JSONObject data, Map<String, String> argsMap) {
        try {
            argsMap.put("contentType", "CoolApp");
            argsMap.put("contentIdName", "cardInstanceId");
            if (SwitchManager.isEnable0929UT()) {
                Map<String, String> cardExtensionParam = MiniDXWidgetUtil.getCardExtensionUTParam(mData);
                argsMap.putAll(cardExtensionParam);
            }
            JSONObject dataJO = data;
            if (data.getJSONObject("data") != null) {
                dataJO = data.getJSONObject("data");
            }
            JSONObject renderContext = null;
            if (dataJO != null) {
                renderContext = dataJO.getJSONObject("renderContext");
            }
            if (renderContext != null) {
                argsMap.put("cid", renderContext.getString("cid"));
                argsMap.put("cardInstanceId", dataJO.getString("cardInstanceId"));
                argsMap.put("mid", renderContext.getString("mid"));
                argsMap.put("bizScene", renderContext.getString("bizScene"));
                String sourceid = renderContext.getString("sourceid");
                if (!argsMap.containsKey("sourceid") && !TextUtils.isEmpty(sourceid)) {
                    argsMap.put("sourceid", sourceid);
                }
                String displayName = renderContext.getString("displayname");
                if (!argsMap.containsKey("displayname") && !TextUtils.isEmpty(displayName)) {
                    argsMap.put("displayname", displayName);
                }
            }
            if (mInfo != null) {
                argsMap.put("miniAppId", mInfo.appId);
                argsMap.put("widgetName", mInfo.widgetName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Verbose logging follows the debug flag read at construction.
     */
    private boolean isPrintLog() {
        return mDebug;
    }

    /**
     * Exposes the engine-to-widget map that renderTemplate fills while a render runs, for code
     * invoked from inside the render.
     */
    public static Map<DinamicXEngine, IMiniWidget> getRenderContextTransMaps() {
        return sRenderContextTransMaps;
    }

    /**
     * Action sheet style for destructive items: red content and icon colors with the headline and
     * caption text sizes.
     */
    public static class DestructiveStyle implements ActionSheetCallback {

        public DestructiveStyle() {
        }

        @Override
        public int getContentTextSizeRes() {
            return R.dimen.ui_common_headline2_text_size;
        }

        @Override
        public int getContentTextColorRes() {
            return R.color.ui_common_red1_color;
        }

        @Override
        public int getFootnoteTextSizeRes() {
            return R.dimen.ui_common_caption_text_size;
        }

        @Override
        public int getFootnoteTextColorRes() {
            return R.color.ui_common_level3_base_color;
        }

        @Override
        public int getIconFontColorRes() {
            return R.color.ui_common_red1_color;
        }
    }


}
