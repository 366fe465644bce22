/*
 * Stand-in for the fortune-alert SDK's BirdNestRegistrar (outside SDK, no registry serves it): a place where
 * card creators are registered by card type; F is the creator type of the implementing factory.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.registrar;

public interface BirdNestRegistrar<F> {
    void registerNativeCardCreator(String type, F cardCreator);

    void registerCardCreator(String type);
}
