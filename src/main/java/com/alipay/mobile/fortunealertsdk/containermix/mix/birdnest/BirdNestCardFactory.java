/*
 * Builds the per-card parts of BirdNest cards: the event handler, the data processor and the view
 * template. It reuses BnContainerFactory's data source and default handler setup, then applies
 * settings from an optional IContainerConfig. When a config is present, its page event id replaces
 * the default container page id on each event handler. Its FBPluginFactory is also handed to every
 * BnCardTemplate. With a null config the defaults stay, and the template gets a null plugin
 * factory.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.birdnest;

import android.text.TextUtils;

import com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder.BnCardTemplate;
import com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder.BnContainerFactory;
import com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder.BnEventHandler;
import com.belrovia.wealth.home.cardcontainer.api.IContainerConfig;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardViewAdapter;

public final class BirdNestCardFactory extends BnContainerFactory {
    /**
     * May be null; every read below checks for that first.
     */
    private IContainerConfig containerConfig;

    /**
     * Routes through createBnEventHandler so the config's page id is applied on this path too.
     */
    @Override
    public final CardEventHandler createEventHandler(Card context) {
        return createBnEventHandler(context);
    }

    public BirdNestCardFactory(IContainerConfig containerConfig) {
        this.containerConfig = containerConfig;
    }

    @Override
    public final BaseDataProcessor createDataProcessor(Card context) {
        return new BirdNestDataProcessor(context);
    }

    @Override
    public final BnEventHandler createBnEventHandler(Card context) {
        BnEventHandler bnEventHandler = super.createBnEventHandler(context);
        // A null or empty page event id keeps the "AlertCardEventBus" page id set by the
        // superclass.
        if (containerConfig != null && !TextUtils.isEmpty(containerConfig.getPageEventId())) {
            bnEventHandler.setContainerPageId(containerConfig.getPageEventId());
        }
        return bnEventHandler;
    }

    @Override
    public final CardViewAdapter createCardTemplate(Card context) {
        return new BnCardTemplate(context, containerConfig == null ? null : containerConfig.getFBPluginFactory());
    }
}
