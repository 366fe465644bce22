/*
 * The default CardFactory2 for Bn cards. It supplies an AlertCardDataSource2, a BnDataProcessor, a
 * BnEventHandler and a BnCardTemplate with no plugin factory. createEventHandler delegates to
 * createBnEventHandler, so a subclass such as BirdNestCardFactory can adjust the handler in one
 * place.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import taurus.AlertCardDataSource2;
import taurus.BaseDataProcessor;
import taurus.BaseDataSource;
import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardFactory2;
import taurus.CardViewAdapter;

public class BnContainerFactory implements CardFactory2 {
    @Override
    public CardEventHandler createEventHandler(Card context) {
        return createBnEventHandler(context);
    }

    @Override
    public BaseDataSource createDataSource(Card context) {
        return new AlertCardDataSource2(context);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card context) {
        return new BnDataProcessor(context);
    }

    public BnEventHandler createBnEventHandler(Card context) {
        BnEventHandler bnEventHandler = new BnEventHandler(context);
        // The container id is the current millis plus a random offset from 0 to 999. Math.random()
        // is below 1, so 1000 times it cast to int is at most 999; an offset of 417 gives time
        // plus 417, as a decimal string.
        bnEventHandler.setContainerId(String.valueOf(System.currentTimeMillis() + (int) (1000 * Math.random())));
        bnEventHandler.setContainerPageId("AlertCardEventBus");
        return bnEventHandler;
    }

    @Override
    public CardViewAdapter createCardTemplate(Card context) {
        return new BnCardTemplate(context, null);
    }
}
