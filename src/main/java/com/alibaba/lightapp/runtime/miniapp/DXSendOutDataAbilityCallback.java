/*
 * The host's receiver for data a DX widget sends out ("dtSendOutData"), carried in WidgetInfo.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface DXSendOutDataAbilityCallback {
}
