/*
 * Stand-in for the alert RPC's DataModelEntryPB (outside SDK): the data entry of a card: its JSON result or the
 * error of its data RPC.
 */
package com.alipay.finaggexpbff.alert;

public class DataModelEntryPB {
    public String jsonResult;
    public ErrorModelEntryPB errorModel;
}
