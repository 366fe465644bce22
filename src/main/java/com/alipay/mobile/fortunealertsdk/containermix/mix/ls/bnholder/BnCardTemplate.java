/*
 * View template for Bn cards. Each holder it creates is a TemplateBnHolder on a new full-width,
 * wrap-height FrameLayout. The holder is wired to the processor, the Card's BnEventHandler and an
 * optional FBPluginFactory. The template keeps the holder it created last, so refreshHolder can
 * ask that holder to destroy its view; BnEventHandler calls this on "event_bn_update".
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.android.app.template.FBPluginFactory;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import taurus.BaseBnCardTemplate;
import taurus.BnCardBean;
import taurus.BnDataProcessor;
import taurus.Card;

public final class BnCardTemplate extends BaseBnCardTemplate {

    private TemplateBnHolder viewHolder;
    private BnEventHandler eventHandler;
    /**
     * Never changed from false here, so every holder is built with false.
     */
    private boolean initialized = false;
    private Card cardContext;
    private FBPluginFactory pluginFactory;

    public BnCardTemplate(Card container, FBPluginFactory pluginFactory) {
        super(container);
        this.cardContext = container;
        this.pluginFactory = pluginFactory;
    }

    @Override
    public final LSViewHolder<BnCardBean, BnDataProcessor> onCreateViewHolder(ViewGroup p, int t, BnCardBean m) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout viewHolderView = new FrameLayout(context);
        viewHolderView.setLayoutParams(lp);

        // The handler is read from the Card once and cached. If the Card's handler is not a
        // BnEventHandler, the first holder creation throws IllegalStateException.
        if (eventHandler == null) {
            if (!(cardContext.getEventHandler() instanceof BnEventHandler)) {
                throw new IllegalStateException("eventHandler must be LSABnEventHandler");
            }
            eventHandler = (BnEventHandler) cardContext.getEventHandler();
        }
        // Replaces the previous reference, so with several items only the last-created holder is
        // refreshed.
        viewHolder = new TemplateBnHolder(viewHolderView, dataProcessor, initialized, eventHandler, pluginFactory);
        return viewHolder;
    }

    public final void refreshHolder() {
        if (viewHolder != null) {
            viewHolder.requestViewDestroy();
        }
    }
}
