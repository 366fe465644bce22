/*
 * Stand-in for the fortune-alert SDK's CardParam (outside SDK): a requested card and its requested children.
 */
package com.alipay.mobile.fortunealertsdk.dmanager.bean;

import java.util.List;

public class CardParam {
    public String cardTypeId;
    public List<CardParam> children;
}
