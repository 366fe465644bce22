/*
 * Stand-in for the fortune-alert SDK's AlertRequestContext (outside SDK): the context of one alert request: the
 * cards the RPC returned.
 */
package com.alipay.mobile.fortunealertsdk.dmanager.bean;

import java.util.List;

public class AlertRequestContext {
    public List<CardParam> rpcReturnedCardList;
}
