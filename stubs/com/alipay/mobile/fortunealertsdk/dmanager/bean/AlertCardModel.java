/*
 * Stand-in for the fortune-alert SDK's AlertCardModel (outside SDK, no registry serves it): one card of an
 * alert RPC result: its type id, protocol (alert), config and data entries and child cards.
 */
package com.alipay.mobile.fortunealertsdk.dmanager.bean;

import com.alipay.finaggexpbff.alert.ConfigModelEntryPB;
import com.alipay.finaggexpbff.alert.DataModelEntryPB;

import java.util.List;

public class AlertCardModel {
    public String cardTypeId;
    public String alert;
    public ConfigModelEntryPB configModelEntryPB;
    public DataModelEntryPB dataModelEntryPB;
    public List<AlertCardModel> children;
}
