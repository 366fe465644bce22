/*
 * Stand-in for the red-packets payment module's model (a payment SDK, not rebuilt here): a value the red-packet interface passes through; no member of it is read in this app.
 */
package com.almeto.android.dingtalk.redpackets.base.models;

import java.io.Serializable;

public class SendVideoRedPacketParam implements Serializable {
}
