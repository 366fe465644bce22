/*
 * A card factory that also acts as a BirdNestRegistrar. Native creators go straight to the base
 * CardFactory3. registerCardCreator maps a type to the one BirdNestCardFactory built from the
 * container config, so every such type shares that factory and its config.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.cardfactory;

import com.alipay.mobile.fortunealertsdk.containermix.mix.registrar.BirdNestRegistrar;
import com.alipay.mobile.fortunealertsdk.containermix.mix.birdnest.BirdNestCardFactory;
import com.belrovia.wealth.home.cardcontainer.api.IContainerConfig;

import taurus.CardFactory2;
import taurus.CardFactory3;

public final class BirdNestCardTemplate extends CardFactory3 implements BirdNestRegistrar<CardFactory2> {

	private BirdNestCardFactory	birdNestCreator;

	public BirdNestCardTemplate(IContainerConfig cfg) {
        super();
        birdNestCreator = new BirdNestCardFactory(cfg);
    }

    @Override
    public void registerNativeCardCreator(String type, CardFactory2 cardCreator) {
        super.registerNativeCardCreator(type, cardCreator);
    }

    @Override
    public void registerCardCreator(String type) {
        super.registerBirdNestCardCreator(type, birdNestCreator);
    }
}
