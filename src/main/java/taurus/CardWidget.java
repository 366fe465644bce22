/*
 * Wraps one IMiniWidget and feeds it widget info and data built from a CardInfo plus the current
 * WidgetRequest. Updates go through applyUpdate, which records the card id and request, then
 * either renders or shows a loading view. That view times out after 5 seconds, reports to the
 * runtime and shows an error view. With deferUpdates, rendering is delayed 100 ms on the
 * main-thread handler, only the newest pending update is applied, and CardUpdateLock can suppress
 * rendering per card id. WidgetCallback relays mini-widget events back to the controller and to
 * the caller's listener.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;

public class CardWidget implements View.OnAttachStateChangeListener {

    private static final String TAG = "CardWidget";

    private static final long LOADING_TIMEOUT_MS = 5000L;
    private static final long CALLBACK_DELAY_MS = 100L;

    private static final int MSG_CALLBACK = 0;
    private static final int MSG_LOADING_TIMEOUT = 1;

    /**
     * Volatile because applyUpdate writes it while the main-thread handler and the callbacks read
     * it.
     */
    protected volatile long cardId;
    protected volatile WidgetRequest widgetParam;
    protected String appId;
    public CardRequestObject requestObject;
    protected CardInfo cardInfo;
    /**
     * When true, renders are coalesced through pendingUpdate and MSG_CALLBACK instead of going
     * straight to the mini-widget.
     */
    protected boolean deferUpdates = true; // 是否延迟更新

    private final CardController manager;
    private final IMiniWidget widget;
    private final WidgetCallback callback;
    private boolean debug;
    private boolean attached;

    private CardController.CardDataListener dataCallback;

    /**
     * Holds only the latest update. Updates dispatched at 0 ms and 40 ms queue two messages; the
     * first flush renders the 40 ms update and the second flush finds null and returns.
     */
    private volatile PendingUpdate pendingUpdate = null;

    /**
     * Bound to the main looper, so deferred renders and the loading timeout always run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CALLBACK) {
                flushPendingUpdate();
            } else if (msg.what == MSG_LOADING_TIMEOUT) {
                CardLogger.log(TAG, TextConcat.concat(new String[]{"[CardWidget.loadingTimeout]currentCardId=", String.valueOf(cardId)}));
                // Reports the timeout with the request object when one is stored, and with the
                // bare card id otherwise.
                if (requestObject != null) {
                    // 建议使用
                    manager.runtime.onLoadTimeout(requestObject);
                } else {
                    // 不建议使用
                    CardSyncMonitor.getInstance().record("CardWidget-handleMessage");
                    manager.runtime.onLoadTimeout(cardId);
                }
                // The retry callback doubles as the error view's click handler, so tapping it
                // reaches the listener's onErrorViewClicked.
                widget.showErrorView(null, true, callback);
            }
        }
    };

    /**
     * The callback is attached to the mini-widget before init, so events from the first render are
     * already delivered.
     */
    CardWidget(IMiniWidget miniCard, CardController manager, CardController.CardEventListener listener) {
        this.manager = manager;
        this.widget = miniCard;
        this.callback = new WidgetCallback(listener);
        this.widget.setCallback(callback);
    }

    /**
     * cardInfo may be null. The builders then work from the param alone.
     */
    void initWidget(CardInfo cardInfo, WidgetRequest param) {
        this.appId = param.appId;
        this.cardInfo = cardInfo;
        if (cardInfo == null) {
            CardLogger.log(TAG, "[init.cardInfo]cardInfo=null, param=" + param);
        }
        widget.init(MiniWidgetUtil2.buildWidgetInfo(cardInfo, param), MiniWidgetUtil2.buildEnvelope(cardInfo, param));
    }

    String getUniqueId() {
        return UniqueIdHelper.getUniqueId(cardInfo, requestObject);
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * reload card
     */
    @Deprecated
    public void updateCardParam(long cardId, WidgetRequest param) {
        if (param == null || param.uniqueId == null) {
            throw new NullPointerException("param is null or uniqueId is null");
        }

        CardSyncMonitor.getInstance().record("CardWidget-update-param");

        this.widgetParam = param;
        CardRequestObject requestObject = CardRequestObject.createObject(cardId, "", "");
        applyUpdate(requestObject, param, null);
    }

    /**
     * reload card.
     */
    public void updateCard(CardRequestObject requestObject, WidgetRequest param) {

        if (param == null || param.uniqueId == null) {
            throw new NullPointerException("param is null or uniqueId is null");
        }

        this.widgetParam = param;
        CardInfo cardInfo = manager.getCardInfo(requestObject);
        applyUpdate(requestObject, param, cardInfo != null ? cardInfo : requestObject.mCardInfo);
    }

    /**
     * Updates the card with the given request object and card info, using the current widget param.
     */
    public void updateCardInfo(CardRequestObject requestObject, CardInfo cardInfo) {
        if (cardInfo == null) {
            throw new NullPointerException("cardInfo is null");
        }

        if (widgetParam == null) {
            CardLogger.log(TAG, "[updateCard]cardId=", String.valueOf(requestObject.cardInstanceId), " mWidgetParam=null");
            if (CardLogger.isDebug()) {
                throw new RuntimeException("mWidgetParam is null");
            }
            return;
        }

        applyUpdate(requestObject, widgetParam, cardInfo);
    }

    /**
     * Updates the card identified by its instance id with the given card info, using the current widget param.
     */
    @Deprecated
    public void updateCardInfo(long cardInstanceId, CardInfo cardInfo) {
        if (cardInfo == null) {
            throw new NullPointerException("cardInfo is null");
        }

        if (FeatureSwitch.isRequestObjectEnabled()) {
            CardSyncMonitor.getInstance().record("CardWidget-update-cardInfo:" + Log.getStackTraceString(new Throwable()));
        }

        WidgetRequest cardWidgetParam = widgetParam;
        if (cardWidgetParam == null) {
            CardLogger.log(TAG, "[updateCard]cardId=", String.valueOf(cardInstanceId), " mWidgetParam=null");
            if (CardLogger.isDebug()) {
                throw new RuntimeException("mWidgetParam is null");
            }
            return;
        }

        CardRequestObject requestObject = CardRequestObject.createObject(cardInstanceId, "", "");
        applyUpdate(requestObject, cardWidgetParam, cardInfo);
    }

    /**
     * A null request is ignored. The card id is recorded and the request re-registered before any
     * rendering, so callbacks raised by the render already resolve to the new card.
     */
    private void applyUpdate(CardRequestObject requestObject, WidgetRequest param, CardInfo cardInfo) {
        if (requestObject == null) {
            return;
        }

        long cardId = requestObject.cardInstanceId;
        if (CardLogger.isDebug()) {
            CardLogger.log(TAG, "[updateCard]cardId=", String.valueOf(cardId),
                    " param.uniqueId=", param.uniqueId,
                    " param.appId=", param.appId);
        }

        this.cardId = cardId;
        // Overwrites the controller's entry for this unique id, so later data, size and exception
        // callbacks are matched against the new card id.
        manager.putCardRequest(param.uniqueId, requestObject);

        if (cardInfo == null) {
            cardInfo = manager.getCardInfo(requestObject);
        }
        this.cardInfo = cardInfo;

        // The request object is kept only in per-widget mode, which is the mode in which
        // runtimeListener re-queries with it.
        if (FeatureSwitch.isPerWidgetRequestEnabled()) {
            this.requestObject = requestObject;
        }

        if (cardInfo != null) {
            CardLogger.log(TAG, "[update.cardInfo]cardId=", String.valueOf(cardInfo.getCardId()),
                    " info.appId=", cardInfo.getAppId(param.platform),
                    " info.widgetName=", cardInfo.getWidgetName(param.platform));
            // Content is arriving, so any pending loading timeout is cancelled.
            handler.removeMessages(MSG_LOADING_TIMEOUT);
            dispatchCallbackData(MiniWidgetUtil2.buildWidgetInfo(cardInfo, param), MiniWidgetUtil2.buildEnvelope(cardInfo, param));
        } else {
            CardLogger.log(TAG, "[update.cardInfo]cardInfo=null cardId=", String.valueOf(cardId),
                    ",stack=", Log.getStackTraceString(new Throwable()));
            // With no info, info built from the param alone is pushed with null data, and the
            // loading timer is restarted.
            dispatchCallbackData(MiniWidgetUtil2.buildWidgetInfo(null, param), null);
            showLoading();
        }
    }

    public long getCardId() {
        return cardId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Removing before adding keeps one attach listener even when getView is called repeatedly.
     */
    public View getView() {
        View view = widget.getView();
        if (debug) {
            Log.e(TAG, "getView: view = " + view + ",this = " + this);
        }

        if (view != null && FeatureSwitch.isPerWidgetRequestEnabled()) {
            view.removeOnAttachStateChangeListener(this);
            view.addOnAttachStateChangeListener(this);
        }
        return view;
    }

    public boolean isFallback() {
        IMiniWidget _widget = widget;
        return _widget != null && _widget.getState() == IMiniWidget.STATE.FALLBACK;
    }

    /**
     * Removing the old message first restarts the 5-second window instead of stacking several
     * timeouts.
     */
    void showLoading() {
        handler.removeMessages(MSG_LOADING_TIMEOUT);
        widget.showLoadingView();
        handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT_MS);
    }

    /**
     * The deferred path checks CardUpdateLock when the update is flushed. The direct path, used
     * when deferUpdates is off or in dx render mode, checks it immediately.
     */
    private void dispatchCallbackData(WidgetInfo payload, JSONObject data) {
        if (deferUpdates && !FeatureSwitch.isDxRender(widgetParam)) {
            synchronized (this) {
                pendingUpdate = new PendingUpdate(payload, data);
            }
            handler.sendEmptyMessageDelayed(MSG_CALLBACK, CALLBACK_DELAY_MS);
        } else {
            if (CardUpdateLock.getInstance().isLocked(cardId)) {
                CardLogger.log(TAG, "v2 onCallbackData not refresh, card id:", String.valueOf(cardId));
            } else {
                widget.update(payload, data);
            }
        }
    }

    /**
     * The field is cleared before rendering, so a dispatch during the render starts a new pending
     * update instead of being lost.
     */
    private void flushPendingUpdate() {
        final PendingUpdate update;
        synchronized (this) {
            update = this.pendingUpdate;
            this.pendingUpdate = null;
        }
        if (update == null) {
            return;
        }

        if (CardUpdateLock.getInstance().isLocked(cardId)) {
            CardLogger.log(TAG, "v1 onCallbackData not refresh, card id:", String.valueOf(cardId));
            return;
        }
        widget.update(update.payload, update.data);
    }

    /**
     * Cancels deferred renders and the loading timeout as well, so a destroyed widget cannot be
     * updated or show an error view later.
     */
    protected void destroyWidget() {
        IMiniWidget _widget = widget;
        if (_widget != null) {
            _widget.destroy();
        }

        handler.removeMessages(MSG_LOADING_TIMEOUT);
        handler.removeMessages(MSG_CALLBACK);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (debug) {
            Log.e(TAG, "onViewAttachedToWindow: v = " + v + ",this = " + this);
        }

        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (debug) {
            Log.e(TAG, "onViewDetachedFromWindow: v = " + v + ",this = " + this);
        }

        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setDataCallback(CardController.CardDataListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    public IMiniWidget getWidget() {
        return widget;
    }

    class WidgetCallback implements IMiniWidget.ICallback, View.OnClickListener {

        final CardController.CardEventListener listener;

        WidgetCallback(CardController.CardEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onErrorViewClicked();
            }
        }

        /**
         * The data always goes to the controller first and to dataCallback last. In dx render
         * mode, data carrying localData with ignoreRender equal to 0 also re-renders from the
         * latest info. ignoreLock forces a render marked lockUpdate even when the card is locked.
         * Exceptions in this re-render are swallowed, so dataCallback still runs.
         */
        @Override
        public void onCallbackData(String uniqueId, JSONObject data) {
            manager.updateCardData(uniqueId, data);

            if (FeatureSwitch.isDxRender(widgetParam) && data != null) {
                try {
                    if (data.containsKey("localData") && data.getIntValue("ignoreRender") == 0) {
                        // Prefers the controller's aggregation-aware lookup, and falls back to
                        // this widget's own cardInfo.
                        CardInfo cardInfo = manager.getCardInfoFromUniqueId(uniqueId);
                        if (cardInfo == null) {
                            cardInfo = CardWidget.this.cardInfo;
                        }

                        if (cardInfo == null) {
                            CardLogger.log(TAG, "[onCallbackData]cardInfo=null stack=", Log.getStackTraceString(new Throwable()));
                        }

                        if (FeatureSwitch.isLocalDataEnabled()) {
                            boolean lockUpdate = data.getBooleanValue("ignoreLock");
                            if (lockUpdate) {
                                JSONObject updateData = MiniWidgetUtil2.buildEnvelope(cardInfo, widgetParam);
                                if (updateData != null) {
                                    updateData.put("lockUpdate", true);
                                }
                                widget.update(MiniWidgetUtil2.buildWidgetInfo(cardInfo, widgetParam), updateData);
                                CardLogger.log(TAG, "onCallbackData ignore lock, unique id:", uniqueId, ", card id:", String.valueOf(cardId));
                            } else {
                                if (CardUpdateLock.getInstance().isLocked(cardId)) {
                                    CardLogger.log(TAG, "onCallbackData not refresh, unique id:", uniqueId, ", card id:", String.valueOf(cardId));
                                } else {
                                    widget.update(MiniWidgetUtil2.buildWidgetInfo(cardInfo, widgetParam), MiniWidgetUtil2.buildEnvelope(cardInfo, widgetParam));
                                }
                            }
                        } else {
                            widget.update(MiniWidgetUtil2.buildWidgetInfo(cardInfo, widgetParam), MiniWidgetUtil2.buildEnvelope(cardInfo, widgetParam));
                        }
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            if (dataCallback != null) {
                dataCallback.onCardData(uniqueId, data);
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onProcess(int percent) {
        }

        /**
         * Reacts only when the unique id resolves to this widget's current card id. The listener
         * is then invoked on the main thread.
         */
        @Override
        public void onSizeChange(final String uniqueId, final float width, final float height) {
            if (listener != null) {
                Long cardId = manager.getCardIdFromUniqueId(uniqueId);
                if (cardId != null && cardId == CardWidget.this.cardId) {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener instanceof CardController.CardSizeListener) {
                                CardController.CardSizeListener sizeListener = (CardController.CardSizeListener) listener;
                                sizeListener.onCardSizeChanged(uniqueId, width, height);
                            } else {
                                listener.onSizeChanged(width, height);
                            }
                        }
                    });
                }
            }
        }

        /**
         * The error view appears only if the unique id belongs to this widget's card, and it gets
         * a retry click handler only when canRetry is true. The listener is always told.
         */
        @Override
        public void onException(String uniqueId, int errorCode, String description, boolean canRetry) {
            CardLogger.log(TAG, "[WidgetCallback.onException]uniqueId=", uniqueId,
                    " code=", String.valueOf(errorCode), " msg=", description, " canRetry=", String.valueOf(canRetry));
            Long cardId = manager.getCardIdFromUniqueId(uniqueId);
            if (cardId != null && cardId == CardWidget.this.cardId) {
                widget.showErrorView(null, canRetry, canRetry ? this : null);
            }
            if (listener != null) {
                listener.onException(uniqueId, errorCode, description, canRetry);
            }
        }

        @Override
        public void onNewFormatData(long cardInstanceId, long userId, JSONObject data,
                int interactSrc) {
            manager.forwardNewFormatData(cardInstanceId, userId, data, interactSrc);
        }
    }

    /**
     * Immutable pair built by dispatchCallbackData and consumed by flushPendingUpdate.
     */
    static class PendingUpdate {
        public final WidgetInfo payload;
        public final JSONObject data;

        public PendingUpdate(WidgetInfo payload, JSONObject data) {
            this.payload = payload;
            this.data = data;
        }
    }
}
