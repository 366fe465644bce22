/*
 * Stand-in for the ad SDK's CardEventListener (outside SDK, no registry serves it): told of the events of a
 * card rendered by the card engine.
 */
package com.alipay.android.phone.businesscommon.advertisement.card;

import com.alipay.mobile.antcardsdk.api.model.CSEvent;

public interface CardEventListener {
    void onEvent(CSEvent event);
}
