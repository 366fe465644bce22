/*
 * Stand-in for the alert RPC's ConfigModelEntryPB (outside SDK): the config entry of a card.
 */
package com.alipay.finaggexpbff.alert;

public class ConfigModelEntryPB {
    public ClientConfigPB clientConfig;
}
