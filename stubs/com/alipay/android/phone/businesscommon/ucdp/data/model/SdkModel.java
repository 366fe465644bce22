/*
 * Stand-in for SdkModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.model;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/** The card model a card binds as its SDK origin model (Card.getDataProcessor().bindSdkOriginModel). */
public class SdkModel extends AlertCardModel {

}
