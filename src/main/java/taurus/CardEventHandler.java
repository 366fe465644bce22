/*
 * Base lifecycle and event handler for a card. At construction it takes the context, template info
 * and data processor from the card. If a subclass returns a filter, it also subscribes to the LS
 * event bus on the UI thread for those keys. Bus events arrive in onEvent, are wrapped as
 * LsEventInfo and are handed to onLSEvent. onDestroy removes the subscription, and all other
 * lifecycle hooks are empty defaults.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.event.LSEventBus;

/**
 * 卡片生命周期与事件处理
 */

public class CardEventHandler<P extends BaseDataProcessor> implements CardLifecycle, LsEventSubscriber {

    private static final String TAG = "LSEventHandler";
    public static final String ACTION_NOTIFY_UPDATE = "ACTION_NOTIFY_UPDATE";

    protected Context context;
    protected final P dataProcessor;
    protected TemplateInfo templateInfo;
    private KeyFilter eventFilter;

    public CardEventHandler(Card cardContainer) {
        context = cardContainer.getContext();
        templateInfo = cardContainer.getCallback();
        // Unchecked cast: the card's data processor must really be of type P, or the first typed
        // use will fail.
        dataProcessor = (P) cardContainer.getDataProcessor();
        // Called from the constructor before subclass field initializers run, so an override must
        // not rely on the subclass's own fields.
        eventFilter = getEventFilter();
        if (null != eventFilter) {
            LSEventBus.INSTANCE.registerEvent(this, ThreadMode.UI, eventFilter.toArray());
        }
    }

    /**
     * 返回感兴趣的event, <p>
     * 如果不需要处理event, 可不用重写
     *
     * @return 返回相关的filter, 修改filter后请修改{@link #onLSEvent}方法
     */
    public KeyFilter getEventFilter() {
        return null;
    }

    /**
     * 处理相关的事件
     * {@link #getEventFilter()}方法中的Filter是什么, 这里对应处理什么
     */
    public void onLSEvent(LsEventInfo event) {
        TraceLog.info2(TAG, "receive event: " + event.toString());
    }

    @Override
    public final void onEvent(String id, Object bundle) {
        // The bus payload must be a Bundle, or this cast throws.
        onLSEvent(new LsEventInfo(id, (Bundle) bundle));
    }

    @Override
    public void onCreate(Context activityContext){
    }

    @Override
    @Deprecated
    public void onHostResume() {

    }

    @Override
    @Deprecated
    public void onHostPause() {

    }

    @Override
    public void onDestroy() {
        // Unregisters only when the constructor registered, because both steps depend on the same
        // stored filter.
        if (null != eventFilter) {
            LSEventBus.INSTANCE.unregisterEvent(this);
        }
    }

    @Override
    public void onCardResume() {
    }

    @Override
    public void onCardPause() {

    }

    @Override
    public void onStartScroll() {
    }

    @Override
    public void onStopScroll() {
    }

    @Override
    public void onTabChanged(boolean selected) {

    }

    @Override
    public void bindSdkOriginModel(AlertCardModel alertCardModel) {
    }

}
