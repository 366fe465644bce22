/*
 * Renders one advertising card as a Cube view inside a list adapter, and routes the card's clicks,
 * feedback commands, statistics and notifications. The adapter makes one CubeViewHolder per bean,
 * and each bind calls the static getCubeView to render the bean's card instance. That render wires
 * callbacks which run bind-data commands such as the feedback pop menu, pass other clicks to the
 * CardEventListener, and rewrite automatic statistics. Each successfully rendered instance is kept
 * in a static weak-reference map keyed by creative or position code. A broadcast receiver
 * registered once in the static initializer, and the feedback menu, use that map to post
 * notifications back into the card. Until createCubeViewHolder runs, updateCard and destroyCube
 * do nothing, because both read the state it stores.
 */
package com.belrovia.wealth.ls.core.container.card.biz.cube;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuItem;
import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuManager;
import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuStatusListener;
import com.alipay.android.phone.businesscommon.ucdp.common.UcdpHelper;
import com.alipay.android.phone.businesscommon.ucdp.common.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.PositionData;
import com.alipay.android.phone.businesscommon.ucdp.data.basic.ExposureLogUtil;
import com.alipay.android.phone.businesscommon.ucdp.data.helper.ActionUrlHandler;
import com.alipay.android.phone.businesscommon.ucdp.data.helper.CdpMenuBuilder;
import com.alipay.android.phone.businesscommon.ucdp.data.helper.CubeRenderer;
import com.alipay.android.phone.businesscommon.ucdp.data.helper.ModelJsonConverter;
import com.alipay.android.phone.businesscommon.ucdp.data.helper.UcdpTracker;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.model.CSEvent;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antui.basic.AUFrameLayout;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.socialcardwidget.service.CardWidgetService;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.Card;
import taurus.CardEventListener;
import taurus.CardViewAdapter;
import taurus.CubeBeanModel;
import taurus.CubeDataProcessor;
import taurus.ExposerTask;
import taurus.ExposerTree;

/**
 * List adapter template that always reports one item per bean and builds a single frame-layout
 * holder for it. It keeps the most recently created holder so that later model updates can be
 * pushed into the rendered card.
 */
public class LSCubeCardTemplate extends CardViewAdapter<CubeBeanModel, CubeDataProcessor> {

    private static final String logTag = "LSCubeCardTemplate";

    /**
     * Bean passed to the most recent createCubeViewHolder call, even when that bean is null;
     * destroyCube reads its data source.
     */
    private CubeBeanModel beanModel;
    /**
     * Local broadcast action the static receiver listens for; senders put the notification name,
     * its JSON parameters and the target card's code in the extras.
     */
    private static final String cubeNotifyAction = "NEBULANOTIFY_UCDP_CUBE_CARD_NOTIFY";

    // 卡片实例缓存，不做remove
    private static Map<String, WeakReference<CSCardInstance>> cardInstanceCache = new ConcurrentHashMap<String, WeakReference<CSCardInstance>>();

    static {
        // Runs once when the class loads, so a single receiver serves every instance; if
        // UcdpHelper reports disabled at that moment, no receiver is registered for the class's
        // lifetime.
        registerCubeNotifyReceiver();
    }

    /**
     * 注册cube卡片notify，在static方法中统一监听broadcast
     * 接收broadcast中的数据，post事件到对应的cube卡片
     */
    private static void registerCubeNotifyReceiver() {
        if (!UcdpHelper.isDisabled()) {
            // Registered with the application context rather than an activity, so the receiver
            // does not depend on any one screen being alive.
            LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (mgr == null) {
                return;
            }

            IntentFilter filter = new IntentFilter(cubeNotifyAction);
            mgr.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without extras carries no name, data or code, so it is dropped
                    // before any lookup.
                    if (intent == null || intent.getExtras() == null) {
                        UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast:no param");
                        return;
                    }

                    if (TextUtils.isEmpty(intent.getAction())) {
                        UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast:no action");
                        return;
                    }

                    // Extras contract: "name" is the notification posted to the card, "data" is a
                    // JSON object string of parameters, and "code" is the key into
                    // cardInstanceCache.
                    String notifyName = intent.getExtras().getString("name");
                    String cardParams = intent.getExtras().getString("data");
                    String creativeCode = intent.getExtras().getString("code");

                    // Both the code and the name are required, while data may be missing; a
                    // missing data string only leaves the parameter map empty.
                    if (TextUtils.isEmpty(creativeCode)) {
                        UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast: code is empty");
                        return;
                    }

                    if (TextUtils.isEmpty(notifyName)) {
                        UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast: name is empty");
                        return;
                    }

                    UcdpLog.info(logTag, "CUBE_CARD_NOTIFICATION broadcast: " + notifyName + " - " + cardParams + " - " + creativeCode);

                    // The key must match the one getCubeView stored, which is the creative code or
                    // else the position code; a cleared weak reference means that instance was
                    // already collected.
                    WeakReference<CSCardInstance> instanceRef = cardInstanceCache.get(creativeCode);
                    if (instanceRef == null || instanceRef.get() == null) {
                        UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast: no card instance!");
                        return;
                    }

                    CSCardInstance instance = instanceRef.get();
                    Map<String, String> params = new HashMap();
                    try {
                        // Example: data {"a":1,"b":"x"} gives params {a:"1", b:"x"}, because
                        // getString turns each value into text. If data is null or not a JSON
                        // object, the exception is logged and params keep whatever was collected
                        // so far.
                        JSONObject json = JSON.parseObject(cardParams);
                        for (String key : json.keySet()) {
                            // Empty keys are skipped so the card never receives a blank parameter
                            // name.
                            if (!TextUtils.isEmpty(key)) {
                                params.put(key, json.getString(key));
                            }
                        }

                    } catch (Exception e) {
                        UcdpLog.error(logTag, "CUBE_CARD_NOTIFICATION broadcast: getting params error!");
                    }

                    // post事件到指定卡片
                    instance.postNotification(notifyName, params);
                }
            }, filter);

            UcdpLog.debug(logTag, "registerCubeNotification");
        }
    }

    @Override
    public int getItemCount(CubeBeanModel bean) {
        // Each bean always maps to exactly one row; see getItemCountFor.
        return getItemCountFor(bean);
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public LSViewHolder<CubeBeanModel, CubeDataProcessor> onCreateViewHolder(ViewGroup parent, int viewType, CubeBeanModel localBean) {
        // The adapter's holder creation is delegated so that the exposure task and the holder
        // bookkeeping live in one place.
        return createCubeViewHolder(parent, viewType, localBean);
    }

    @Override
    public void onNotifyUpdate(CubeBeanModel model) {
        // Model updates are pushed into the already rendered card instead of re-rendering it.
        updateCard(model);
    }

    public int getItemCountFor(CubeBeanModel localBean) {
        // Always one row, because the whole card is a single Cube view.
        return 1;
    }

    /**
     * Optional exposure tree; when it is null, no exposure task is posted and onExposer never
     * fires.
     */
    private ExposerTree exposureTracker;
    private Card dataModel;
    private CardEventListener cardListener;
    /**
     * Last holder created with a non-null bean; updateCard does nothing while this is null.
     */
    private CubeViewHolder cubeViewHolder;

    public LSCubeCardTemplate(Card model, ExposerTree exposerTree, CardEventListener eventListener) {
        super(model);
        this.dataModel = model;
        this.exposureTracker = exposerTree;
        this.cardListener = eventListener;
    }

    /**
     * Builds an empty AUFrameLayout container and its holder, which fills the container later in
     * bindData. It records the bean, and when an exposure tree exists, posts a task whose callback
     * reports exposure of the card model to the listener. A null bean returns the holder early, so
     * no exposure is tracked and cubeViewHolder stays unchanged.
     */
    public LSViewHolder<CubeBeanModel, CubeDataProcessor> createCubeViewHolder(ViewGroup parent, int viewType, CubeBeanModel localBean) {
        AUFrameLayout frameLayout = new AUFrameLayout(this.context);
        CubeViewHolder viewHolder = new CubeViewHolder(this.context, frameLayout, this.dataProcessor, this.dataModel, this.cardListener);
        this.beanModel = localBean;

        if (localBean == null) {
            UcdpLog.warn(logTag, "onCreateViewHolder beanModel is null!!!");
            return viewHolder;
        }

        if (this.exposureTracker != null) {
            //Post exposure task with exposure callback
            ExposerTask task = new ExposerTask(frameLayout, String.valueOf(localBean.positionInfo == null ? localBean.creativeInfo.creativeId : localBean.positionInfo.positionCode), logTag, true, new Runnable() {
                @Override
                public void run() {
                    // Fires once the exposure tree decides the frame layout is exposed; the
                    // listener receives the Card model, not the bean.
                    if (cardListener != null) {
                        cardListener.onExposer(dataModel);
                    }
                }
            }) {
                //Don't need to check window shown status
                @Override
                public boolean requiresShownCheck() {
                    // Overridden to return false, so the task does not wait for the window's shown
                    // status before reporting.
                    return false;
                }
            };
            this.exposureTracker.postExposerTask(task);
        }

        // Stored only after a non-null bean, so updateCard can reach this holder's card instance.
        this.cubeViewHolder = viewHolder;
        return viewHolder;
    }

    public void updateCard(CubeBeanModel localBean) {
        // Before any holder with a non-null bean exists, updates are silently ignored.
        if (this.cubeViewHolder != null) {
            this.cubeViewHolder.updateTemplateData(localBean);
        }
    }

    /**
     * Holder whose item view is a frame container; every bind swaps the container's single child
     * for a freshly rendered Cube view.
     */
    public static class CubeViewHolder extends LSViewHolder<CubeBeanModel, CubeDataProcessor> {

        View cubeView;

        ViewGroup container;

        Context context;

        Card cardModel;

        CardEventListener listener;

        public CubeViewHolder(Context context, View view, CubeDataProcessor dataProcessor, Card model, CardEventListener eventListener) {
            super(view, dataProcessor);
            // The item view must be a ViewGroup; createCubeViewHolder always passes an
            // AUFrameLayout.
            this.container = (ViewGroup) view;
            this.context = context;
            this.cardModel = model;
            this.listener = eventListener;
        }

        @Override
        public void bindData(int position, CubeBeanModel model) {
            bindCardData(position, model);
        }

        public void bindCardData(int dataCount, CubeBeanModel localBean) {
            // A null bean or one without a cloudId leaves the container exactly as it was.
            if (isBeanEmpty(localBean)) {
                return;
            }
            // Rendering needs an Activity. With any other context, cubeView keeps whatever view an
            // earlier bind left in it.
            if (this.context instanceof Activity) {
                this.cubeView = LSCubeCardTemplate.getCubeView((Activity) this.context, this.dataProcessor, localBean, this.listener, this.cardModel);
            }
            if (this.cubeView != null) {
                // Children are cleared before adding, so rebinding replaces the view instead of
                // stacking views. Width matches the parent and height wraps content, so the card's
                // own height sets the row height.
                this.container.removeAllViews();
                this.container.addView(cubeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Without a view, the container is emptied so stale content from an earlier bind
                // is not shown.
                this.container.removeAllViews();
                UcdpLog.warn(logTag, "CubeViewHolder fail getting cube view!");
            }
        }

        public void updateTemplateData(CubeBeanModel localBean) {
            // Example: positionInfo converting to {"positionCode":"P1"} is wrapped as
            // {"updateData":{"positionCode":"P1"}}. The result goes through a string round trip
            // into org.json, because modifyTemplateData takes an org.json object.
            JSONObject newData = ModelJsonConverter.toJson(localBean.positionInfo);
            if (newData != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("updateData", newData);
                    org.json.JSONObject updateData = new org.json.JSONObject(data.toJSONString());
                    // Failures inside the try, including a missing card instance, are logged and
                    // the card keeps its old data; a null conversion result skips the update
                    // entirely.
                    localBean.cardInstance.modifyTemplateData(updateData);
                } catch (Exception e) {
                    UcdpLog.info(logTag, "error when update!", e);
                }
            }
        }
    }

    private static boolean isBeanEmpty(CubeBeanModel bean) {
        // A cloudId is required; without it a bean counts as empty and is never rendered.
        return bean == null || TextUtils.isEmpty(bean.cloudId);
    }

    /**
     * Runs a command parsed from a clicked element's bind data. It returns true when the command
     * is consumed, and false so the caller falls back to ordinary click handling. Only
     * "userFeedback" is known. Example:
     * {"action":"userFeedback","params":{"positionCode":"P","creativeCode":"C"}} shows the
     * feedback menu and returns true, while {"action":"open"} maps to -1 and returns false.
     */
    private static boolean executeCardCmd(final Card dataModel, final Activity activity, final CubeBeanModel bean, final CSEvent csEvent, final JSONObject cmdObj, final Map<String, String> extraParams, final CardEventListener listener) {
        if (cmdObj == null) {
            UcdpLog.warn(logTag, "executeCardCmd cmdObj is null!");
            return false;
        }

        try {
            String action = cmdObj.getString("action");
            if (TextUtils.isEmpty(action)) {
                UcdpLog.warn(logTag, "executeCardCmd action is empty!");
                return false;
            }

            // params may be absent; a userFeedback command without params still returns true,
            // which swallows the click without showing a menu.
            JSONObject params = cmdObj.getJSONObject("params");

            // Action names are first mapped to an int and then switched on, so a new action needs
            // a case in both switches.
            int actionType = -1;
            switch (action) {
                case "userFeedback":
                    actionType = 0;
                    break;
                default:
                    break;
            }

            switch (actionType) {
                case 0:

                    if (params != null) {
                        final String positionCode = params.getString("positionCode");
                        final String creativeCode = params.getString("creativeCode");
                        // The event's rect and view anchor the pop menu at the element that was
                        // tapped.
                        Rect anchor = csEvent.getRect();
                        View anchorView = csEvent.getView();
                        // Menu items come from the bean's position and creative data together with
                        // the creative code named in the command.
                        List<CdpPopMenuItem> items = CdpMenuBuilder.buildMenuItems(bean.positionInfo, bean.creativeInfo, creativeCode);
                        CdpPopMenuStatusListener menuListener = new CdpPopMenuStatusListener() {
                            @Override
                            public void onClickCdpPopMenuItemEvent(CdpPopMenuItem item) {
                                // Works out the cache key used to notify the card: the bean's
                                // creative code, or else its position code. When neither exists,
                                // the method returns before any listener callback runs.
                                CreativeInfo creativeInfo = null;
                                String creativeCodeInner = null;
                                if (bean.creativeInfo != null) {
                                    creativeCodeInner = bean.creativeInfo.creativeCode;
                                    creativeInfo = bean.creativeInfo;
                                }

                                if (TextUtils.isEmpty(creativeCodeInner) && bean.positionInfo != null) {
                                    creativeCodeInner = bean.positionInfo.positionCode;
                                }

                                if (TextUtils.isEmpty(creativeCodeInner)) {
                                    return;
                                }

                                // Looks for the creative in the position's list whose code matches
                                // the command's creativeCode; the last match wins, and with no
                                // match the bean's own creativeInfo is used.
                                if (bean.positionInfo != null && bean.positionInfo.creativeList != null && !bean.positionInfo.creativeList.isEmpty()) {
                                    for (CreativeInfo info : bean.positionInfo.creativeList) {
                                        if (info != null && TextUtils.equals(info.creativeCode, creativeCode)) {
                                            creativeInfo = info;
                                        }
                                    }
                                }

                                // Report items send the item type, the creative code and, when a
                                // creative was resolved, its logInfo to the listener.
                                if (item.isReport()) {
                                    if (listener != null) {
                                        listener.onFeedback(dataModel, item.getType(), creativeCode, creativeInfo == null ? null : creativeInfo.logInfo);
                                    }
                                }

                                // An item can be both report and exit, and each flag fires its own
                                // callback independently.
                                if (item.isExit()) {
                                    if (listener != null) {
                                        listener.onDelete(dataModel, bean.positionInfo, creativeCode);
                                    }
                                }

                                // Any item carrying an action URL also opens that URL.
                                if (!TextUtils.isEmpty(item.getActionUrl())) {
                                    ActionUrlHandler.openUrl(item.getActionUrl());
                                }

                                // 发送反馈结果通知到卡片
                                WeakReference<CSCardInstance> instanceRef = cardInstanceCache.get(creativeCodeInner);
                                // The card is told the outcome with string flags. For example, an
                                // exit-only item posts isExit "true" and isReport "false" under
                                // the name onUserFeedbackCallback.
                                if (instanceRef != null && instanceRef.get() != null) {
                                    CSCardInstance instance = instanceRef.get();
                                    Map<String, String> params = new HashMap();
                                    try {
                                        params.put("positionCode", positionCode);
                                        params.put("creativeCode", creativeCode);
                                        params.put("isExit", "" + item.isExit());
                                        params.put("isReport", "" + item.isReport());

                                    } catch (Exception e) {
                                        UcdpLog.error(logTag, "CUBE_CARD_NOTIFICATION broadcast: getting params error!");
                                    }

                                    // post事件到指定卡片
                                    instance.postNotification("onUserFeedbackCallback", params);
                                } else {
                                    UcdpLog.warn(logTag, "CUBE_CARD_NOTIFICATION broadcast: no card instance!");
                                }
                            }

                            @Override
                            public void onCancelCdpPopMenuEvent() {
                                // Dismissing the menu only tracks an event, using the same two
                                // codes under snake_case keys.
                                Map<String, String> params = new HashMap();
                                params.put("position_code", positionCode);
                                params.put("creative_code", creativeCode);
                                UcdpTracker.trackEvent("1020135", params);
                            }
                        };
                        // The menu opens only when both codes are non-empty, yet the command still
                        // counts as consumed and the method returns true.
                        if (!TextUtils.isEmpty(positionCode) && !TextUtils.isEmpty(creativeCode)) {
                            CdpPopMenuManager.instance().showPopMenu(items, menuListener, anchorView, activity, anchor);
                        }
                    }
                    break;
                default:
                    // Unknown actions return false so the click listener receives them along with
                    // the raw bind data.
                    return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as params that are not a JSON object, returns false, so the
            // click falls back to the listener.
            UcdpLog.debug(logTag, "executeCardCmd get params error!", e);
            return false;
        }
    }

    /**
     * Always returns a view. It gives the rendered Cube view when the card widget service exists,
     * the bean has a card instance, rendering succeeds and the measured height exceeds 1.
     * Otherwise it returns a 0x0 placeholder and records position or fallback tracking. A
     * successful render is cached by code for notifications. Exposure and related tracking run for
     * real views, and a layout listener reports height changes to the card listener.
     */
    public static View getCubeView(final Activity activity, final CubeDataProcessor processor, final CubeBeanModel bean, final CardEventListener listener, final Card card) {
        View cubeView = null;
        if (bean != null) {
            UcdpLog.info(logTag, "getCubeView localBean: " + bean);
            // check card widget service available
            CardWidgetService cardWidgetService = (CardWidgetService) AlipayApplication.getInstance().
                    getMicroApplicationContext().
                    findServiceByInterface(CardWidgetService.class.getName());
            // Without the card widget service nothing is rendered and the placeholder branch below
            // runs.
            if (cardWidgetService != null) {
                // has service && bean has card instance
                if (bean.cardInstance != null) {
                    try {
                        // The renderer is initialised before every render call.
                        CubeRenderer.init();
                        // Render takes three callbacks: one for card events, one that rewrites
                        // automatic statistics, and one for card exceptions.
                        cubeView = CubeRenderer.render(activity, bean.cardInstance, new CSEventListener() {
                            @Override
                            public void a(CSEvent csEvent) {
                                if (csEvent == null) {
                                    UcdpLog.warn(logTag, "onCubeEvent csEvent is null");
                                    return;
                                }
                                CubeBeanModel localBean;
                                // When a processor exists, its current bean is used, so events
                                // after updateTemplateData see the latest data. The bean captured
                                // at render time is only a fallback.
                                if (processor == null) {
                                    localBean = bean;
                                } else {
                                    localBean = processor.getCardBeanModel();
                                }

                                UcdpLog.info(logTag, "onCubeEvent card: " + csEvent.getCardInstance() + ", event: " + csEvent);

                                // Only "click" events are handled; every other event name is
                                // logged and ignored.
                                if (TextUtils.equals(csEvent.getEventName(), "click")) {
                                    Map<String, String> statisticsParams = null;
                                    if (csEvent.getStatisticsModel() != null) {
                                        // 带上埋点
                                        statisticsParams = csEvent.getStatisticsModel().getExtraParams();
                                        // The statistics model may carry no extras, so an empty
                                        // map is substituted before keys are renamed.
                                        if (statisticsParams == null) {
                                            statisticsParams = new HashMap<>();
                                        }

                                        // 移除cube埋点中带上的creativeCode值，改用ucdp_creative_code
                                        String creativeCode = statisticsParams.remove("creativeCode");
                                        if (!TextUtils.isEmpty(creativeCode)) {
                                            statisticsParams.put("ucdp_creative_code", creativeCode);
                                        }
                                    } else {
                                        statisticsParams = new HashMap<>();
                                    }

                                    // ref替代资源内elementId
                                    if (TextUtils.isEmpty(csEvent.getComponentRef())) {
                                        // When the component has no ref, the key is still present
                                        // with a null value.
                                        statisticsParams.put("ucdp_card_element_id", null);
                                    } else {
                                        statisticsParams.put("ucdp_card_element_id", csEvent.getComponentRef());
                                    }

                                    // bindData中带上cmd数据，执行对应cmd
                                    // 不能执行的cmd（如open地址），则交外面处理
                                    String data = csEvent.getBindData();
                                    // Bind data holds either a JSON command or plain text.
                                    // Example: the text "abc" fails to parse, skips the command,
                                    // and reaches the listener as ucdp_action_url "abc".
                                    if (!TextUtils.isEmpty(data)) {
                                        UcdpLog.info(logTag, "onCubeEvent bindData: " + data);
                                        try {
                                            JSONObject cmdObj = JSON.parseObject(data);
                                            if (cmdObj != null) {
                                                // Commands that executeCardCmd consumes end handling
                                                // here, so the listener never sees that click.
                                                if (executeCardCmd(card, activity, localBean, csEvent, cmdObj, statisticsParams, listener)) {
                                                    // 已执行cmd，无需走click return
                                                    return;
                                                }
                                            }
                                        } catch (Exception e) { // 不是json，是提供直接打开的文本
                                        }

                                        // This point is reached both for plain text and for JSON
                                        // that was not consumed; the raw bind data goes to the
                                        // listener as the action URL.
                                        statisticsParams.put("ucdp_action_url", csEvent.getBindData());
                                    }

                                    if (listener != null) {
                                        // 点击事件
                                        listener.onClick(card, statisticsParams);
                                    }
                                }
                            }
                        }, new CSAutoLogHandler() {
                            // Rebuilds the card's automatic statistics model with this position's
                            // entity id, extras, spm and scm. It copies the action data, card
                            // instance, params, percent and rect from the original. Any failure
                            // while reading extraParams4 or the position, and any source type
                            // other than click or exposure, returns the original model unchanged.
                            @Override
                            public CSStatisticsModel a(CSStatisticsModel originalModel) {
                                CubeBeanModel localBean;

                                // A null model passes straight through as null.
                                if (originalModel == null) {
                                    return null;
                                }

                                if (processor == null) {
                                    localBean = bean;
                                } else {
                                    localBean = processor.getCardBeanModel();
                                }

                                CSStatisticsModel.Builder builder = new CSStatisticsModel.Builder();
                                builder.setActionData(originalModel.getActionData());
                                builder.setCardInstance(originalModel.getCardInstance());

                                CSStatisticsModel.CSLogSourceType logSourceType = originalModel.getLogSourceType();
                                String cID = null;
                                String ref;
                                Map<String, String> params = new HashMap<>();
                                try {
                                    // extraParams4 must be a JSON object string whose values are
                                    // all strings; a non-string value fails the cast, and the
                                    // original model is returned.
                                    JSONObject paramsObj = JSON.parseObject((String) originalModel.getParams().get("extraParams4"));
                                    for (Map.Entry<String, Object> entry : paramsObj.entrySet()) {
                                        params.put(entry.getKey(), (String) entry.getValue());
                                    }
                                    cID = params.get("creativeCode");
                                    ref = (String) originalModel.getParams().get("ref");
                                    String positionCode = localBean.positionInfo.positionCode;
                                    // Example: creativeCode "C1" with ref "btn" gives entity id
                                    // "C1btn"; with no creativeCode the position code, such as
                                    // "P1", is used.
                                    String entityId = (TextUtils.isEmpty(cID) ? positionCode : cID + ref);
                                    builder.setEntityId(entityId);
                                } catch (Exception e) {
                                    return originalModel;
                                }

                                String behavior = null;
                                // Click maps to AdClick and exposure maps to AdShow; other source
                                // types leave behavior null.
                                switch (logSourceType) {
                                    case CSLogSourceType_click:
                                        behavior = "AdClick";
                                        break;
                                    case CSLogSourceType_exposure:
                                        behavior = "AdShow";
                                        break;
                                }

                                if (behavior == null) {
                                    UcdpLog.warn(logTag, "formatLog error! unknown behavior: " + logSourceType);
                                    return originalModel;
                                }

                                // Starts from the bean's creative and replaces it with the list
                                // entry matching cID when there is one; the last match wins.
                                CreativeInfo creativeInfo = localBean.creativeInfo;
                                if (!TextUtils.isEmpty(cID) && localBean.positionInfo != null && localBean.positionInfo.creativeList != null && !localBean.positionInfo.creativeList.isEmpty()) {
                                    for (CreativeInfo info : localBean.positionInfo.creativeList) {
                                        if (info != null && TextUtils.equals(info.creativeCode, cID)) {
                                            creativeInfo = info;
                                        }
                                    }
                                }

                                // The resolved code, element ref and behavior are merged into the
                                // extraParams4 values before the final extras are built.
                                params.put("ucdp_creative_code", cID);
                                params.put("ucdp_card_element_id", ref);
                                params.put("behavior", behavior);

                                // Extras are built first because buildSpm also needs them.
                                Map<String, String> extraParams = ExposureLogUtil.buildExtraParams(behavior, localBean.positionInfo, creativeInfo, params);

                                builder.setExtraParams(extraParams);
                                builder.setParams(originalModel.getParams());

                                builder.setPercent(originalModel.getPercent());
                                builder.setRelativeNodeRect(originalModel.getRelativeNodeRect());

                                builder.setSpm(ExposureLogUtil.buildSpm(localBean.positionInfo, creativeInfo, extraParams));
                                builder.setScm(ExposureLogUtil.buildScm(localBean.positionInfo, creativeInfo));

                                return builder.build();
                            }

                            @Override
                            public boolean a() {
                                return true;
                            }
                        }, new CSCardExceptionListener() {
                            @Override
                            public void a(CSException csException) {
                                // 卡片异常不做处理
                            }
                        });

                        // Only a successful render is cached. The key is the creative code when
                        // creativeInfo exists, even if that code is empty, and otherwise the
                        // position code. An empty key is not stored, and rendering the same code
                        // again overwrites the entry. Weak references keep the cache from holding
                        // instances alive.
                        if (cubeView != null) {
                            String code = "";
                            if (bean.creativeInfo != null) {
                                code = bean.creativeInfo.creativeCode;
                            } else if (bean.positionInfo != null) {
                                code = bean.positionInfo.positionCode;
                            }

                            if (!TextUtils.isEmpty(code)) {
                                cardInstanceCache.put(code, new WeakReference(bean.cardInstance));
                            }
                        }

                    } catch (Exception e) {
                        // A render exception is logged; cubeView keeps whatever render returned,
                        // or null if render itself threw, and null leads to the placeholder.
                        UcdpLog.info(logTag, "getCubeView error.", e);
                    }
                }
            }
        }

        // The 0x0 placeholder keeps the row in the list without taking any space.
        if (cubeView == null) {
            cubeView = new View(activity);
            cubeView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

            try {
                // A null bean or positionInfo throws here; the exception is caught and logged, and
                // the placeholder is still returned.
                String code = bean.positionInfo.positionCode;
                String creativeCode = bean.creativeInfo != null ? bean.creativeInfo.creativeCode : "";
                UcdpTracker.trackPosition(bean.ucdpContext, bean.resourceId, code, creativeCode);

                // 上报默认视图打点
                if (bean.ucdpContext != null && bean.ucdpContext.extInfo != null && TextUtils.equals("true", bean.ucdpContext.extInfo.get("REQ_INFO_IS_DEFAULT_VIEW"))) {
                    // The default-view event is sent only when the request ext info holds exactly
                    // the string "true".
                    UcdpTracker.trackEvent("1020139", (Map<String, String>) null);
                }
            } catch (Exception e) {
                UcdpLog.info(logTag, "getCubeView exception log.", e);
            }
        } else {
            // 测量高度，高度异常时使用空视图
            cubeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Example: a measured height of 1 counts as an error, so the view is swapped for a 0x0
            // placeholder and the exposure tracking below is skipped.
            int height = cubeView.getMeasuredHeight();
            boolean error = height <= 1;
            if (error) {
                UcdpLog.info(logTag, "getCubeView but height error! " + height);
                cubeView = new View(activity);
                cubeView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

                try {
                    // Null-safe code lookup, because this path must still report the fallback
                    // whatever the bean holds.
                    String code = bean.positionInfo == null ? "" : bean.positionInfo.positionCode;
                    String creativeCode = bean.creativeInfo == null ? "" : bean.creativeInfo.creativeCode;
                    // 上报默认视图打点
                    if (bean.ucdpContext != null && bean.ucdpContext.extInfo != null && TextUtils.equals("true", bean.ucdpContext.extInfo.get("REQ_INFO_IS_DEFAULT_VIEW"))) {
                        UcdpTracker.trackEvent("1020139", (Map<String, String>) null);
                    }
                    UcdpTracker.trackFallback(bean.ucdpContext, bean.resourceId, code, creativeCode);
                } catch (Exception e) {
                    UcdpLog.warn(logTag, "getCubeView log error");
                }
            }

            // Runs for both a rendered view and an error placeholder, but only the non-error case
            // records exposure.
            try {
                String pCode = "";
                int sequence = 0;
                boolean flag = false;
                // With no positionData, pCode stays "" and sequence stays 0, so isFirst and isEnd
                // below are both false. A null ucdpContext throws and is caught below.
                if (bean.ucdpContext.positionData != null) {
                    if (bean.positionInfo != null && bean.positionInfo.extInfoMap != null) {
                        if (bean.positionInfo.extInfoMap.containsKey("POSITION_EXTINFO_SINGLE_POSITION")) {
                            pCode = bean.positionInfo.extInfoMap.get("POSITION_EXTINFO_SINGLE_POSITION");
                        }
                    }
                    if (TextUtils.isEmpty(pCode)) {
                        // When the position names no single-position key, it is treated as the
                        // "MAIN" entry.
                        pCode = "MAIN";
                    }
                    PositionData.Entry entry = bean.ucdpContext.positionData.getEntry(pCode);
                    sequence = entry.sequence;
                    flag = entry.flag;
                }

                // Example: pCode "MAIN" with sequence 1 gives isFirst true, and a set entry flag
                // gives isEnd true. Any other pCode makes both false.
                boolean isFirst = TextUtils.equals(pCode, "MAIN") && sequence == 1;
                boolean isEnd = TextUtils.equals(pCode, "MAIN") && flag;

                // 非错误情况下，才能有 曝光 Cube Click打点
                if (!error) {
                    // Exposure and the Cube render are tracked first, then a click or detail event
                    // follows, chosen by whether the activity is still alive.
                    UcdpTracker.trackExposure(bean.ucdpContext, bean.ucdpContext.bizId, bean.positionInfo, pCode, sequence, isFirst, isEnd, false);
                    UcdpTracker.trackCube(bean.ucdpContext, bean.ucdpContext.bizId, "Cube", bean.resourceId, false, 0L);
                    if (activity != null && !activity.isFinishing()) {
                        UcdpTracker.trackClick(bean.ucdpContext, bean.ucdpContext.bizId, bean.positionInfo, pCode, sequence, isFirst, isEnd, false);
                    } else {
                        // With no live activity, detail tracking happens only for MAIN, followed
                        // by the end marker when isEnd holds.
                        if (TextUtils.equals(pCode, "MAIN")) {
                            UcdpTracker.trackDetail(bean.ucdpContext, bean.ucdpContext.bizId, bean.positionInfo, pCode, sequence, isFirst, isEnd, false);
                            // 结束标识
                            if (isEnd) {
                                UcdpTracker.trackEnd(bean.ucdpContext, bean.ucdpContext.bizId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                UcdpLog.info(logTag, "getCubeView exception log.", e);
            }

            // A final copy is needed for the listener below. After a height error it is the
            // placeholder that gets the listener.
            final View finalCubeView = cubeView;
            cubeView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    UcdpLog.info(logTag, "on cube view layoutChange, new: [" + left + ", " + top + ", " + right + ", " + bottom + "] old: [" + oldLeft + ", " + oldTop + ", " + oldRight + ", " + oldBottom + "]");
                    // Only height changes are reported, and width-only changes are ignored.
                    // Example: bounds changing from 0..100 to 0..150 vertically trigger a fresh
                    // unspecified measure, and that measured height goes to onSizeChange.
                    if ((bottom - top) != (oldBottom - oldTop)) {
                        if (listener != null) {
                            finalCubeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int height = finalCubeView.getMeasuredHeight();
                            listener.onSizeChange(card, finalCubeView, height);
                        }
                    }
                }
            });
        }

        return cubeView;
    }

    /**
     * Clears and then destroys the bean's card data source, logging any exception. It reads
     * beanModel, which createCubeViewHolder sets, so before that call it does nothing.
     */
    public void destroyCube() {
        if (beanModel != null && beanModel.cardDataSource != null) {
            try {
                UcdpLog.info(logTag, "onDestroy");
                beanModel.cardDataSource.clearDataSource();
                beanModel.cardDataSource.destroyResource();
            } catch (Exception e) {
                UcdpLog.info(logTag, "onDestroy error", e);
            }
        }
    }
}
