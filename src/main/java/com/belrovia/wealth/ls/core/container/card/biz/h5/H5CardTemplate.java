/*
 * Renders ad creatives whose content is a web page, as cards in a list. The adapter builds one
 * H5ViewHolder per card. Binding waits for the UC web core, then either reuses a preloaded page
 * (pushing fresh data through JavaScript) or creates a new page through H5Service. Both paths
 * issue a page token, register for the render-success notification (a shared local broadcast
 * receiver plus the static pendingHolders map, or bridge notify listeners in the tiny process) and
 * start a 30-second timeout. The first matching notification lays the view out at the reported
 * size; if the timeout wins instead, the page is exited and later notifications are ignored.
 */
package com.belrovia.wealth.ls.core.container.card.biz.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.ucdp.util.ServiceUtil;
import com.alipay.android.phone.businesscommon.ucdp.util.ProcessUtil;
import com.alipay.android.phone.businesscommon.ucdp.util.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.PositionStates;
import com.alipay.android.phone.businesscommon.ucdp.data.util.MonitorLogger;
import com.alipay.android.phone.businesscommon.ucdp.data.util.JsonConverter;
import com.alipay.mobile.antui.basic.AUFrameLayout;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.util.DisplayMetricsUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5UcReadyCallBack;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.basebridge.H5BaseBridgeContext;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.WebViewType;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;
import com.belrovia.wealth.ls.core.view.banner.UCDPBannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.Card;
import taurus.H5BeanModel;
import taurus.H5DataProcessor;
import taurus.WebViewPreloadManager;
import taurus.CardViewAdapter;
import taurus.ExposerTask;
import taurus.ExposerTree;
import taurus.CardEventListener;

/**
 * 非原生卡片类的adapter
 */
public class H5CardTemplate extends CardViewAdapter<H5BeanModel, H5DataProcessor> {
    /**
     * The token key is written into the page parameters, and onReceiveNotify only acts on a
     * notification that carries that same token back.
     */
    public static final String pageTokenKey = "ucdpPageToken";
    /**
     * Height and width arrive as strings and are parsed to ints in dp; onReceiveNotify converts
     * them to pixels.
     */
    public static final String pageHeightKey = "ucdpPageHeight";
    public static final String pageWidthKey = "ucdpPageWidth";
    public static final String renderSuccessAction = "NEBULANOTIFY_UCDPWebViewRenderSuccess";
    public static final String renderFailAction = "NEBULANOTIFY_UCDPWebViewRenderFail";
    private static final String logTag = "H5CardTemplate";
    private static final String bizTypeAdvertisement = "Advertisement";
    /**
     * Maps a content view's hashCode to its H5Page through a weak reference, so an entry never
     * keeps a page alive; it is static and shared by every instance.
     */
    private static ConcurrentHashMap<Integer, WeakReference<H5Page>> webViewCache = new ConcurrentHashMap<>();

    /**
     * Keyed by positionCode, so a newer registration for the same position replaces the older
     * holder, and only the latest holder per position is reached by broadcasts.
     */
    private static Map<String, PageHolderRef> pendingHolders = new ConcurrentHashMap<>();

    static {
        // Runs once when the class loads, so a single receiver serves every holder in the process.
        registerRenderReceiver();
    }

    /**
     * Built in createCardViewHolder and handed to exposureManager by unregisterExposer.
     */
    private ExposerTask exposureTracker;
    /**
     * Holds only the most recently created holder; refreshCard forwards updates to this one alone.
     */
    private H5ViewHolder viewHolder;

    private Card cardContext;
    private ExposerTree exposureManager;
    private CardEventListener exposureListener;

    public H5CardTemplate(Card cardContext, ExposerTree exposureTree, CardEventListener listener) {
        super(cardContext);
        this.cardContext = cardContext;
        this.exposureManager = exposureTree;
        this.exposureListener = listener;
    }

    /**
     * Does nothing in the tiny process, where H5ViewHolder listens through bridge notify events
     * instead of this broadcast.
     */
    private static void registerRenderReceiver() {
        if (!ProcessUtil.isTinyProcess()) {
            LocalBroadcastManager receiver = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (receiver == null)
                return;

            IntentFilter mIntentFilter = new IntentFilter(renderSuccessAction);
            receiver.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {

                    String token;
                    String action;
                    int height;
                    int width;

                    // The extras are required because the token and the sizes are read from them.
                    if (intent == null || intent.getExtras() == null) {
                        UcdpLog.warn(logTag, "H5_PAGE_FINISHED broadcast:no param");
                        return;
                    }
                    action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        UcdpLog.warn(logTag, "H5_PAGE_FINISHED broadcast:no action");
                        return;
                    }
                    token = intent.getExtras().getString(pageTokenKey);

                    switch (action) {
                        case renderSuccessAction:
                            // The -1 defaults stay when an extra is missing or not numeric,
                            // because Integer.parseInt(null) also throws and the exception is
                            // swallowed.
                            height = -1;
                            width = -1;
                            try {
                                height = Integer.parseInt(intent.getExtras().getString(pageHeightKey));
                            } catch (Exception e) {
                            }
                            try {
                                width = Integer.parseInt(intent.getExtras().getString(pageWidthKey));
                            } catch (Exception e) {
                            }

                            // Every live pending holder receives the notification, and each one
                            // drops tokens that differ from its own pageToken, so only the holder
                            // whose page issued the token acts on it. Entries whose holder has
                            // been collected are skipped but stay in the map.
                            if (pendingHolders != null && !pendingHolders.isEmpty()) {
                                for (Map.Entry<String, PageHolderRef> entry : pendingHolders.entrySet()) {
                                    if (entry != null && entry.getValue() != null && entry.getValue().webViewRef != null
                                            && entry.getValue().webViewRef.get() != null) {
                                        entry.getValue().webViewRef.get().onReceiveNotify(token, width, height);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }

                }

            }, mIntentFilter);

            UcdpLog.debug(logTag, "registerH5WaitBroadcast");

        }
    }

    @Override
    public int getItemCount(H5BeanModel model) {
        // getItemType always returns 1, so each model yields exactly one item.
        return getItemType(model);
    }

    @Override
    public LSViewHolder<H5BeanModel, H5DataProcessor> onCreateViewHolder(final ViewGroup parent, final int viewType, final H5BeanModel model) {

        return createCardViewHolder(parent, viewType, model);
    }

    @Override
    public void onNotifyUpdate(H5BeanModel model) {
        refreshCard(model);
    }

    /**
     * Creates a fresh frame container and holder on each call and overwrites exposureTracker and
     * viewHolder. model.creativeInfo must be non-null, because creativeId is read directly for the
     * exposure task.
     */
    public LSViewHolder<H5BeanModel, H5DataProcessor> createCardViewHolder(ViewGroup parent, int viewType, final H5BeanModel model) {
        final AUFrameLayout container = new AUFrameLayout(context);
        final H5ViewHolder holder = new H5ViewHolder(context, container, dataProcessor, exposureListener, model);
        exposureTracker = new ExposerTask(container, String.valueOf(model.creativeInfo.creativeId), "H5CardTemplate", false,
                new Runnable() {
                    @Override
                    public void run() {
                        UcdpLog.debug(logTag, "onExposer " + model);
                    }
                }) {
            @Override
            public boolean requiresShownCheck() {
                return false;
            }
        };
        viewHolder = holder;

        return holder;
    }

    /**
     * Reaches only the holder saved by the last createCardViewHolder call and does nothing before
     * one exists.
     */
    public void refreshCard(H5BeanModel model) {
        if (viewHolder != null) {
            viewHolder.onCardUpdate(model);
        }
    }

    /**
     * Owns one card's page from creation to layout. renderStatus moves from idle to rendered (on a
     * matching notification) or from idle to failed (on timeout). Both moves use compareAndSet, so
     * only one of the two can win for a given registration.
     */
    public class H5ViewHolder extends LSViewHolder<H5BeanModel, H5DataProcessor> {
        private static final int statusIdle = 0;
        private static final int statusRendered = 1;
        private static final int statusFailed = 2;
        ViewGroup container;
        Activity activity;
        private H5Page webPage;
        private CardEventListener listener;
        private H5BeanModel cardData;
        private String pageToken;
        /**
         * Reset to idle by every registerRenderNotify, so a rebind starts a fresh race between the
         * notification and the timeout.
         */
        private AtomicInteger renderStatus = new AtomicInteger(statusIdle);
        /**
         * Callback target for the notify-listener events sent in the tiny process. A call with no
         * param, with an "error" key or with no token returns false and does nothing; a call with
         * a token is passed to onReceiveNotify.
         */
        private H5BaseBridgeContext bridgeContext = new H5BaseBridgeContext() {
            @Override
            public final boolean sendBack(JSONObject param, boolean finished) {

                String token;
                int width;
                int height;

                if (param == null) {
                    UcdpLog.warn(logTag, "UCDPWebViewRenderSuccess broadcast:no param");
                    return false;
                }

                if (param.containsKey("error")) {
                    UcdpLog.warn(logTag, "UCDPWebViewRenderSuccess broadcast, contains error! " + param);
                    return false;
                }

                UcdpLog.warn(logTag, "UCDPWebViewRenderSuccess broadcast receive. param: " + param);

                token = param.getString(pageTokenKey);
                if (TextUtils.isEmpty(token)) {
                    UcdpLog.warn(logTag, "UCDPWebViewRenderSuccess broadcast, not mPageToken!");
                    return false;
                }
                height = -1;
                width = -1;
                // Both values are parsed in one try. If height parses but width fails, height is
                // reset to -1; if height fails, width is never parsed. Example: height "120" and
                // width "abc" give -1 and -1.
                try {
                    height = Integer.parseInt(param.getString(pageHeightKey));
                    width = Integer.parseInt(param.getString(pageWidthKey));
                } catch (Exception e) {
                    height = -1;
                }

                onReceiveNotify(token, width, height);

                return true;
            }
        };
        /**
         * Start of the render timing, set in getWebView just before the preloaded page is asked to
         * reload. costTime in onReceiveNotify is measured from it.
         */
        private long startTime;
        /**
         * Assigned inside the UC-ready callback and added to the container only after a successful
         * notification.
         */
        private View contentView;
        /**
         * True when a preloaded page was reused; passed to the cost, success, show and timeout
         * logs.
         */
        private boolean usingCachedPage;

        public H5ViewHolder(Context context, View itemView, H5DataProcessor dataProcessor, CardEventListener listener, H5BeanModel cardData) {
            super(itemView, dataProcessor);
            container = (ViewGroup) itemView;
            // activity stays null when the context is not an Activity; it is passed to page
            // creation and to the size calculations.
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            this.listener = listener;
            this.cardData = cardData;
        }

        @Override
        public void bindData(int position, H5BeanModel data) {
            bindCardData(position, data);
        }

        public void bindCardData(int position, final H5BeanModel model) {
            // A card is empty when the model is null or when both templateId and url are empty;
            // nothing is loaded for it.
            if (isEmptyCard(model)) {
                return;
            }
            List<CreativeInfo> extInfo = new ArrayList<CreativeInfo>();
            extInfo.add(model.creativeInfo);

            H5Service h5Service = ServiceUtil.getService(H5Service.class);
            if (h5Service == null) {
                UcdpLog.warn(logTag, "H5Service == null,error in bindData");
                return;
            }
            // Page creation waits for the UC core. When status is false, or getWebView throws, no
            // page exists and no notification or timeout is registered for this bind.
            h5Service.ucIsReady(new H5UcReadyCallBack() {
                @Override
                public final void usIsReady(boolean status) {
                    if (status) {
                        try {
                            contentView = getWebView(model.ucdpContext.traceId, activity, model.url, model.templateId, model.creativeInfo, model.positionInfo, model.renderParams);

                            UcdpLog.info(logTag, "ucIsReady " + model.creativeInfo.creativeCode);
                        } catch (Exception e) {
                            UcdpLog.info(logTag, "ucIsReady, but getting error.", e);
                        }

                    } else {
                        UcdpLog.warn(logTag, "ucIsReady=false,uc容器加载失败 " + model.creativeInfo.creativeCode);
                    }
                }
            });
        }

        /**
         * Returns the page's content view, or null when the url is empty, H5Service is missing or
         * page creation fails. A preloaded page for the same url is reused first; otherwise a new
         * page is created with parameters in a Bundle.
         */
        public View getWebView(String ucdpTraceId, Activity activity, String url, String templateId, CreativeInfo creativeInfo, PositionInfo positionInfo, Map<String, String> renderParams) {
            if (StringUtils.isEmpty(url)) {
                UcdpLog.warn(logTag, ucdpTraceId, "imgPath is empty:" + url);
                return null;
            }

            H5Page tmpH5Page = WebViewPreloadManager.getInstance().getH5PageByUrl(url);

            if (tmpH5Page != null) {
                this.webPage = tmpH5Page;
                View contentView = webPage.getContentView();
                // Tagging the view with its page lets code that holds only the view get back to
                // the H5Page.
                contentView.setTag(webPage);
                webViewCache.put(contentView.hashCode(), new WeakReference<>(webPage));

                String creativeCode = null;
                JSONObject params;
                String paramStr;
                try {
                    params = new JSONObject();
                    creativeCode = null;
                    if (creativeInfo != null) {
                        creativeCode = creativeInfo.creativeCode;
                    }
                    if (creativeInfo != null) {
                        List<CreativeInfo> extInfo = new ArrayList<CreativeInfo>();
                        extInfo.add(creativeInfo);
                        putCreativeListToJson(params, "creativeList", extInfo);
                    }

                    if (positionInfo != null) {
                        putPositionInfoToJson(params, "positionData", positionInfo);
                    }
                    if (renderParams != null) {
                        putAllToJson(params, renderParams);
                    }
                    params.put("url", url);

                    // The token joins the creative code and the current millis, e.g. code "c1" at
                    // 1234 ms gives "c1_1234"; with no creativeInfo it starts with "null_". If
                    // building the params throws, paramStr falls back to an empty string.
                    pageToken = creativeCode + "_" + System.currentTimeMillis();
                    params.put(pageTokenKey, pageToken);

                    paramStr = params.toJSONString();
                } catch (Exception e) {
                    UcdpLog.info(logTag, "getWebView get params for cache webView error!", e);
                    paramStr = "";
                }

                // Registering before the reload is triggered resets the status to idle and records
                // this holder first, so a fast notification already finds it.
                registerRenderNotify(ucdpTraceId, positionInfo != null ? positionInfo.positionCode : "");
                usingCachedPage = true;
                startTime = System.currentTimeMillis();

                // Stores the JSON on window.preRenderData and calls window.reLoadData only if the
                // page defines it; onReceiveNotify then waits for a notification carrying the new
                // token.
                webPage.getWebView().evaluateJavascript(String.format("window.preRenderData = %s; window.reLoadData && window.reLoadData(preRenderData)",
                        paramStr),
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String res) {
                                logResult(res);
                            }

                            private void logResult(String res) {
                                UcdpLog.info(logTag, "js执行结果： " + res);
                            }
                        });

                UcdpLog.info(logTag, "getWebView use cache!");
                // Both paths record the url with the preload manager before returning the view.
                WebViewPreloadManager.getInstance().saveH5Url(url);
                return contentView;
            }

            usingCachedPage = false;

            // Do H5 rendering
            H5Service h5Service = ServiceUtil.getService(H5Service.class);
            if (h5Service == null) {
                UcdpLog.warn(logTag, ucdpTraceId, "H5Service == null,error in getWebView");
                return null;
            }
            // renderParams are copied after the fixed keys, so they can override bizType,
            // enableScrollBar and the like. pageToken and url are written afterwards and always
            // win.
            H5Bundle bundle = new H5Bundle();
            Bundle params = new Bundle();
            params.putString("bizType", bizTypeAdvertisement);
            if (H5Utils.isNebulaActivity(activity)) {
                params.putString("createPageSence", "H5Activity");
            }
            params.putBoolean("enableScrollBar", false);
            params.putInt("backgroundColor", Color.TRANSPARENT);
            params.putBoolean("preventAutoLoginLoop", true);

            String creativeCode = null;
            if (creativeInfo != null) {
                creativeCode = creativeInfo.creativeCode;
            }
            if (creativeInfo != null) {
                List<CreativeInfo> extInfo = new ArrayList<CreativeInfo>();
                extInfo.add(creativeInfo);
                putCreativeListToBundle(params, "creativeList", extInfo);
            }

            if (positionInfo != null) {
                putPositionInfoToBundle(params, "positionData", positionInfo);
            }
            if (renderParams != null) {
                putAllToBundle(params, renderParams);
            }

            pageToken = creativeCode + "_" + System.currentTimeMillis();
            params.putString(pageTokenKey, pageToken);

            params.putString("url", url);

            bundle.setParams(params);

            // Registration again comes before createPage, so a notification sent during page
            // creation is not missed.
            registerRenderNotify(ucdpTraceId, positionInfo != null ? positionInfo.positionCode : "");

            webPage = h5Service.createPage(activity, bundle);
            if (webPage == null) {
                UcdpLog.warn(logTag, ucdpTraceId, "H5Page == null,error in getWebView");
                return null;
            }
            // Boolean.valueOf ignores case, so "TRUE" also keeps the page; the handler then
            // answers false to shouldExit.
            if (renderParams != null && renderParams.containsKey("UCDP_KEEP_WEBVIEW") && Boolean.valueOf(renderParams.get("UCDP_KEEP_WEBVIEW"))) {
                UcdpLog.debug(logTag, ucdpTraceId, "getWebViewByURL keep webview");
                webPage.setHandler(new H5Page.H5PageHandler() {
                    @Override
                    public boolean shouldExit() {
                        return false;
                    }
                });
            }
            View contentView = webPage.getContentView();
            contentView.setTag(webPage);
            webViewCache.put(contentView.hashCode(), new WeakReference<>(webPage));
            WebViewPreloadManager.getInstance().saveH5Url(url);
            return contentView;
        }

        /**
         * Every call resets the status and schedules its own 30-second check, whichever process it
         * runs in.
         */
        private void registerRenderNotify(String ucdpTraceId, String positionCode) {
            renderStatus.set(statusIdle);
            if (ProcessUtil.isTinyProcess()) {
                // tiny
                UcdpLog.debug(logTag, ucdpTraceId, "registerH5WaitBroadcast for tiny process.");
                // Tiny version
                JSONObject params = new JSONObject();
                params.put("name", renderSuccessAction);
                params.put("keep", "false");

                // The listener is removed before it is added again, so a holder that registers a
                // second time does not leave a second listener for the same notification. Event
                // ids differ only by the current millis.
                H5Event removeEvent = new H5Event.Builder().action("removeNotifyListener").id("ucdp_success_" + System.currentTimeMillis()).param(params).build();
                H5ServiceUtils.getH5Service().sendEvent(removeEvent, bridgeContext);

                H5Event obtainEvent = new H5Event.Builder().action("addNotifyListener").id("ucdp_success_" + System.currentTimeMillis()).param(params).build();
                H5ServiceUtils.getH5Service().sendEvent(obtainEvent, bridgeContext);
            } else {
                // The holder is held weakly, so the static map does not keep a scrolled-away card
                // alive.
                PageHolderRef ref = new PageHolderRef();
                ref.webViewRef = new WeakReference<H5ViewHolder>(this);
                pendingHolders.put(positionCode, ref);
            }

            scheduleTimeoutCheck();
        }

        /**
         * Ignores the notification after a timeout or when the token is empty or not this holder's
         * token. The first check matters because a failed page has already been exited.
         */
        private void onReceiveNotify(String token, int width, int height) {
            if (renderStatus.get() == statusFailed) {
                UcdpLog.warn(logTag, "onReceiveNotify status is fail! token: " + token);
                return;
            }

            if (TextUtils.isEmpty(token) || !TextUtils.equals(pageToken, token)) {
                UcdpLog.warn(logTag, "onReceiveNotify invalid pageToken! " + token);
                return;
            }

            // If the status is already rendered, the compareAndSet fails quietly and layout still
            // runs again. Once rendered, the timeout's compareAndSet can no longer succeed, so the
            // page is not exited.
            renderStatus.compareAndSet(statusIdle, statusRendered);

            UcdpLog.debug(logTag, "onReceiveNotify pageToken: " + token + ", height: " + height + ", width: " + width);
            // View changes run in a Runnable posted to the container, which executes on the UI
            // thread.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // When the page is not running on the third-party core, only a downgrade is
                    // logged. The container is left untouched and the content view is never added.
                    if (webPage == null || webPage.getWebView() == null
                            || webPage.getWebView().getType() != WebViewType.THIRD_PARTY) {
                        UcdpLog.warn(logTag, "onReceiveNotify downgrade to system core!");
                        String trackId = cardData.templateId;
                        if (TextUtils.isEmpty(trackId)) {
                            trackId = cardData.url;
                        }
                        try {
                            String positionCode = cardData.positionInfo.positionCode;
                            String creativeCode = cardData.creativeInfo.creativeCode;
                            MonitorLogger.logDowngrade(cardData.ucdpContext, trackId, positionCode, creativeCode);
                        } catch (Exception e) {
                        }

                        return;
                    }
                    // The container is cleared and the exposure reported before the size checks,
                    // so an invalid height below still leaves the container empty.
                    container.removeAllViews();
                    if (exposureListener != null) {
                        exposureListener.onExposer(cardContext);
                    }

                    int screenWidth = DisplayMetricsUtil.getWidthPixels(container.getContext());
                    int longSide = getLongerScreenSide(container.getContext());

                    // Height is converted from dp to px. Width stays MATCH_PARENT unless width is
                    // positive and its pixel value is below screenWidth. Example: width 300 at
                    // density 3 gives 900 px on a 1080-px screen.
                    int heightPx = DensityUtil.dip2px(container.getContext(), height);
                    //默认是match_parent
                    int widthPx = LinearLayout.LayoutParams.MATCH_PARENT;
                    if (width > 0 && activity != null && DensityUtil.dip2px(activity, width) < screenWidth) {
                        widthPx = DensityUtil.dip2px(activity, width);
                    }
                    // A height of zero, or one taller than the screen's long side, is logged as
                    // invalid and not shown. Example: 800 dp at density 3 is 2400 px, which
                    // exceeds a 2340-px long side.
                    if (heightPx > longSide || heightPx == 0) {
                        try {
                            String trackId = cardData.templateId;
                            if (TextUtils.isEmpty(trackId)) {
                                trackId = cardData.url;
                            }
                            MonitorLogger.logInvalidHeight(cardData.ucdpContext, trackId);
                        } catch (Exception e) {
                            UcdpLog.info(logTag, "onReceiveNotify height log error.", e);
                        }
                        return;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, heightPx);

                    container.addView(contentView, params);

                    // The search starts at the container itself and walks up through its parents.
                    // A banner found with height 0 takes the card's pixel height.
                    UCDPBannerView bannerView = findBannerView(container);
                    if (bannerView != null) {
                        ViewGroup.LayoutParams bannerParam = bannerView.getLayoutParams();
                        if (bannerParam.height == 0) {
                            bannerParam.height = heightPx;
                        }
                        bannerView.setLayoutParams(bannerParam);
                    }

                    try {
                        String trackId = cardData.templateId;
                        if (TextUtils.isEmpty(trackId)) {
                            trackId = cardData.url;
                        }

                        long costTime = System.currentTimeMillis() - startTime;

                        // posId comes from POSITION_EXTINFO_SINGLE_POSITION and defaults to MAIN
                        // when positionStates exist; otherwise it stays empty. isAd and isNetRes
                        // can only be true for MAIN.
                        String posId = "";
                        int publishState = 0;
                        boolean requestFlag = false;
                        if (cardData.ucdpContext.positionStates != null) {
                            if (cardData.positionInfo != null && cardData.positionInfo.extInfoMap != null && cardData.positionInfo.extInfoMap.containsKey("POSITION_EXTINFO_SINGLE_POSITION")) {
                                posId = cardData.positionInfo.extInfoMap.get("POSITION_EXTINFO_SINGLE_POSITION");
                            }
                            if (TextUtils.isEmpty(posId)) {
                                posId = "MAIN";
                            }
                            PositionStates.State positionData = cardData.ucdpContext.positionStates.getState(posId);
                            publishState = positionData.publishState;
                            requestFlag = positionData.requestFlag;
                        }

                        boolean isAd = TextUtils.equals(posId, "MAIN") && publishState == 1;
                        boolean isNetRes = TextUtils.equals(posId, "MAIN") && requestFlag;

                        MonitorLogger.logRenderCost(cardData.ucdpContext, cardData.ucdpContext.sceneCode, "H5", trackId, usingCachedPage, costTime);
                        MonitorLogger.logRenderSuccess(cardData.ucdpContext, cardData.ucdpContext.sceneCode, cardData.positionInfo, posId, publishState, isAd, isNetRes, usingCachedPage);

                        // Shows are logged normally unless the adapter's context is a finishing
                        // Activity or null; in that case only MAIN logs a show-while-finishing,
                        // plus a network show when the data came from a request.
                        if (H5CardTemplate.this.context != null && (!(H5CardTemplate.this.context instanceof Activity) || !((Activity) H5CardTemplate.this.context).isFinishing())) {
                            MonitorLogger.logShow(cardData.ucdpContext, cardData.ucdpContext.sceneCode, cardData.positionInfo, posId, publishState, isAd, isNetRes, usingCachedPage);
                        } else if (TextUtils.equals(posId, "MAIN")) {
                            MonitorLogger.logShowWhileFinishing(cardData.ucdpContext, cardData.ucdpContext.sceneCode, cardData.positionInfo, posId, publishState, isAd,
                                    isNetRes, usingCachedPage);
                            if (isNetRes) {
                                MonitorLogger.logNetworkShow(cardData.ucdpContext, cardData.ucdpContext.sceneCode);
                            }
                        }
                    } catch (Exception e) {
                        UcdpLog.info(logTag, "onReceiveNotify exception when log.", e);
                    }

                    if (listener != null) {
                        // The height passed here is the dp value from the notification, not
                        // heightPx.
                        listener.onSizeChange(cardContext, container, height);
                    }
                }
            });
        }

        /**
         * Posted on the main looper 30 s after registration. It acts only if the page token is
         * unchanged and the status is still idle, then exits the page and logs the timeout; any
         * exception on the way, such as a null webPage, is caught and logged.
         */
        private void scheduleTimeoutCheck() {
            final String scheduledToken = pageToken;
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(scheduledToken, pageToken) && renderStatus.compareAndSet(statusIdle, statusFailed)) {
                        try {
                            webPage.exitPage();
                            String trackId = cardData.templateId;
                            if (TextUtils.isEmpty(trackId)) {
                                trackId = cardData.url;
                            }
                            String positionCode = cardData.positionInfo.positionCode;
                            String creativeCode = cardData.creativeInfo.creativeCode;
                            MonitorLogger.logRenderTimeout(cardData.ucdpContext, trackId, positionCode, creativeCode, usingCachedPage);
                            UcdpLog.warn(logTag, "checkAndRecyclePendingInfo over time! "
                                    + positionCode + ", " + creativeCode + ", " + trackId);
                        } catch (Exception e) {
                            UcdpLog.info(logTag, e);
                        }
                    }
                }
            }, 30 * 1000L);
        }
        public void onCardUpdate(H5BeanModel model) {

        }
    }

    /**
     * Static holder of a weak reference to a view holder, used as the value type of
     * pendingHolders.
     */
    static final class PageHolderRef {
        WeakReference<H5ViewHolder> webViewRef;
    }

    /**
     * Hands the exposure task built in createCardViewHolder to the exposure tree, and only when
     * both exist.
     */
    public void unregisterExposer() {
        if (exposureManager != null && exposureTracker != null) {
            exposureManager.postExposerTask(exposureTracker);
        }
    }

    /**
     * Stores the position as a JSON string rather than a nested object. If serialization throws, a
     * null string is stored under the key.
     */
    private static void putPositionInfoToBundle(Bundle bundle, String key, PositionInfo positionInfo) {
        if (bundle == null || positionInfo == null) {
            return;
        }

        String ext = null;
        try {
            ext = JsonConverter.toJson(positionInfo).toJSONString();
        } catch (Exception e) {
            UcdpLog.info(logTag, "setExtInfo error get extInfo string", e);
        }
        bundle.putString(key, ext);
        UcdpLog.debug(logTag, "setExtInfo:" + ext + "  bundle:" + bundle);
    }

    /**
     * Same as the Bundle variant, so the page receives positionData as a string inside the JSON
     * params.
     */
    private static void putPositionInfoToJson(JSONObject json, String key, PositionInfo positionInfo) {
        if (json == null || positionInfo == null) {
            return;
        }
        String ext = null;
        try {
            ext = JsonConverter.toJson(positionInfo).toJSONString();
        } catch (Exception e) {
            UcdpLog.info(logTag, "setPositionObjToJson error get extInfo string", e);
        }
        json.put(key, ext);
        UcdpLog.debug(logTag, "setPositionObjToJson:" + ext + " jsonObject:" + json);
    }

    /**
     * Stores the list as a JSON string; a serialization failure stores null under the key.
     */
    private static void putCreativeListToJson(JSONObject json, String key, List<CreativeInfo> creativeInfoList) {
        if (json == null || creativeInfoList == null) {
            return;
        }
        String creativeList = null;
        try {
            creativeList = JsonConverter.toJson(creativeInfoList).toJSONString();
        } catch (Exception e) {
            UcdpLog.info(logTag, "setCreativeListToJson error get creative list string", e);
        }
        json.put(key, creativeList);
        UcdpLog.debug(logTag, "setCreativeListToJson:" + creativeList + "  jsonObject:" + json);
    }

    private static void putCreativeListToBundle(Bundle bundle, String key, List<CreativeInfo> creativeInfoList) {
        if (bundle == null || creativeInfoList == null) {
            return;
        }

        String ext = null;
        try {
            ext = JsonConverter.toJson(creativeInfoList).toJSONString();
        } catch (Exception e) {
            UcdpLog.info(logTag, "setExtInfo error get extInfo string", e);
        }
        bundle.putString(key, ext);
        UcdpLog.debug(logTag, "setExtInfo:" + ext + "  bundle:" + bundle);
    }

    /**
     * Copies every entry, so a later same-named key overwrites an earlier value; url and the token
     * are put after this call and always win.
     */
    private static void putAllToJson(JSONObject json, Map<String, String> renderParams) {
        if (json == null || renderParams == null) {
            return;
        }
        for (Map.Entry<String, String> entry : renderParams.entrySet()) {
            if (entry != null) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Bundle counterpart of putAllToJson; null entries are skipped and every value is stored as a
     * string.
     */
    private static void putAllToBundle(Bundle bundle, Map<String, String> renderParams) {
        if (bundle == null || renderParams == null) {
            return;
        }
        for (Map.Entry<String, String> entry : renderParams.entrySet()) {
            if (entry != null) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the first UCDPBannerView among the view and its ancestors, or null once a parent is
     * not a View.
     */
    private static UCDPBannerView findBannerView(View view) {

        if (view instanceof UCDPBannerView) {
            return ((UCDPBannerView) view);
        }
        if (view.getParent() instanceof View) {
            return findBannerView(((View) view.getParent()));
        }
        return null;
    }

    private static boolean isEmptyCard(H5BeanModel model) {
        return model == null || (TextUtils.isEmpty(model.templateId) && TextUtils.isEmpty(model.url));
    }

    /**
     * 长边以像素为单位
     */
    public static int getLongerScreenSide(Context activity) {
        // Returns the larger of the display's pixel width and height, e.g. 2340 for a 1080×2340
        // display, whatever the orientation.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    }
    /**
     * Always 1, which getItemCount also relies on.
     */
    public int getItemType(H5BeanModel model) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }
}
