/*
 * Stand-in for the alert RPC's ClientConfigPB (outside SDK): a card's client config: type, style, ext JSON.
 */
package com.alipay.finaggexpbff.alert;

public class ClientConfigPB {
    public String type;
    public String styleValue;
    public String ext;
}
