/*
 * One trade tab or menu entry of the circle's trade settings page (CircleInterface.navTradeConfigActivity).
 */
package com.alibaba.android.dingtalk.circlebase.model;

import java.io.Serializable;

public class TradeConfigModel implements Serializable {
}
