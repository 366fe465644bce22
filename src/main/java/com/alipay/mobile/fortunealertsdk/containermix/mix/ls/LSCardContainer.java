/*
 * Adapts a taurus Card to the ICardContainer interface the host uses. The constructor builds and
 * attaches the Card, and bindData feeds it an AlertCardModel made by the AlertModelConverter.
 * getContentView builds one LSAViewWrapper holding a holder per card item, binds every holder, and
 * passes them to the card's LSAEventHandler, so later refresh and lifecycle events reach the same
 * views. Two flags keep lifecycle calls from repeating: resumed drives the Card's onShow and
 * onHide, while shown drives the handler's onShow and onHide.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.home.cardcontainer.api.ICardContainer;
import com.belrovia.wealth.home.cardcontainer.api.IContainerEvent;
import com.belrovia.wealth.home.cardcontainer.api.IContainerModel;
import com.belrovia.wealth.home.cardcontainer.core.ContainerUtils;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardFactory3;
import taurus.CardContainerFactory;
import taurus.CardRefreshManager;
import taurus.LsEventInfo;
import taurus.ResourceUri;
import taurus.TraceLog;

public final class LSCardContainer implements ICardContainer {
    /**
     * New views are built only while the status is "normal"; setCardStatus can change it.
     */
    private String cardStatus = "normal";
    private Card container;
    /**
     * A weak reference, so this container does not keep the wrapper alive after the host drops it.
     */
    private WeakReference<View> cachedViewRef;
    private List<LSViewHolder> holders = Collections.emptyList();
    /**
     * Set true by onResume and false by onPause; compareAndSet turns repeated calls into no-ops.
     */
    private AtomicBoolean resumed = new AtomicBoolean(false);
    //是否真正可见
    private AtomicBoolean shown = new AtomicBoolean(false);
    private AlertModelConverter dataConverter;

    private LSCardContainer(Context context,
                            String cardTypeId,
                            ResourceUri uri,
                            CardFactory3 factory,
                            AlertModelConverter dataConverter) {
        CardContainerFactory containerFactory = new CardContainerFactory();
        container = containerFactory.createContainer(context, cardTypeId, uri, factory, null, null);
        // The listener and onAttach run before any bindData or getContentView call can reach the
        // Card.
        container.setEventListener(new CardRefreshManager(container));
        container.onAttach();
        this.dataConverter = dataConverter;
        TraceLog.info2("LSACardContainer", "create " + cardTypeId);
    }

    public LSCardContainer(Context context, String cardTypeId, String uri, CardFactory3 factory,
                           AlertModelConverter dataConverter) {
        // The string is parsed into a Uri, which getAlertUrl later returns through the Card.
        this(context, cardTypeId, new ResourceUri(Uri.parse(uri)), factory, dataConverter);
    }

    @Override
    public final void bindData(IContainerModel containerModel) {
        AlertCardModel model = dataConverter.convert(containerModel);
        // When the converter yields no model, the Card keeps the data it already had.
        if (model == null) {
            return;
        }
        container.bindModel(model);
    }

    @Override
    public final View getContentView(View convertView, ViewGroup parent) {
        TraceLog.info2("LSACardContainer", "getContentView" + container.getCardType() + ", convertView: " + convertView);

        // With a non-null convertView, or any status other than "normal", no view is built. The
        // holders from the last build are bound again and the given view is returned as is.
        if (convertView == null && "normal".equals(cardStatus)) {
            LSAViewWrapper wrapper = new LSAViewWrapper(parent.getContext());
            convertView = wrapper;
            if (container.getUri().isBirdnest()) {
                wrapper.setCardTypeId(container.getCardType());
            }

            ViewGroup.LayoutParams lp = ContainerUtils.createLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setLayoutParams(lp);

            List<LSViewHolder> hs = new ArrayList<>();
            // One holder per item, in item order, so holders.get(i) matches item i during binding.
            for (int i = 0; i < container.getItemCount2(); i++) {
                int viewType = container.getItemViewType2(i);
                LSViewHolder h = container.createViewHolder(wrapper, viewType);
                wrapper.addView(h.itemView);
                hs.add(h);
            }
            cachedViewRef = new WeakReference<>(convertView);
            holders = new ArrayList<>(hs);
        }

        // Binding is skipped when the counts differ. For example, if the Card now has 3 items but
        // 2 holders were built, the view is returned unbound.
        if (holders.size() == container.getItemCount2()) {
            for (int i = 0; i < container.getItemCount2(); i++) {
                LSViewHolder holder = holders.get(i);
                container.bindViewHolder(holder, i);
            }
        }

        // Runs on every call, so the handler always sees the current holder list.
        if (container.getEventHandler() instanceof LSAEventHandler) {
            ((LSAEventHandler) container.getEventHandler()).setHolders(holders);
        }

        return convertView;
    }

    @Override
    public final View getCachedView() {
        return cachedViewRef == null ? null : cachedViewRef.get();
    }

    @Override
    public final void onShow() {
        // Only a false-to-true change notifies the handler, so two onShow calls in a row notify it
        // once.
        if (shown.compareAndSet(false, true)) {
            CardEventHandler h = container.getEventHandler();
            if (h != null && h instanceof LSAEventHandler) {
                ((LSAEventHandler) h).onShow();
            }
        }
    }

    @Override
    public final void onHide() {
        if (shown.compareAndSet(true, false)) {
            CardEventHandler h = container.getEventHandler();
            if (h != null && h instanceof LSAEventHandler) {
                ((LSAEventHandler) h).onHide();
            }
        }
    }

    @Override
    public final void onResume() {
        // Kept apart from shown: this drives the Card's own lifecycle, while shown drives the
        // handler's hooks.
        if (resumed.compareAndSet(false, true)) {
            container.onShow();
        }
    }

    @Override
    public final void onPause() {
        if (resumed.compareAndSet(true, false)) {
            container.onHide();
        }
    }

    @Override
    public final void onDestroy() {
        container.onRelease();
    }

    @Override
    public final boolean triggerCardEvent(IContainerEvent event) {
        LsEventInfo lsEventInfo = new LsEventInfo(event.getAction());
        lsEventInfo.setExtras(event.getExtra());
        // The card type is added so LSAEventHandler's refresh check can match this card. The
        // method returns false only when the Card has no handler.
        lsEventInfo.putString("cardTypeId", container.getCardType());
        CardEventHandler eventHandler = container.getEventHandler();
        if (eventHandler != null) {
            eventHandler.onLSEvent(lsEventInfo);
            return true;
        }
        return false;
    }

    @Override
    public final String getCardStatus() {
        return cardStatus;
    }

    @Override
    public final void setCardStatus(String status) {
        this.cardStatus = status;
    }

    @Override
    public final String getAlertUrl() {
        return container.getUri().toString();
    }
}
