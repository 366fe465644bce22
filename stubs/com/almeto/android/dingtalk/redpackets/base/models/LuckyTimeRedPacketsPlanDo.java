/*
 * Stand-in for the red-packets payment module's model (a payment SDK, not rebuilt here): a scheduled (lucky-time) red-packet plan and its time.
 */
package com.almeto.android.dingtalk.redpackets.base.models;

import java.io.Serializable;

public class LuckyTimeRedPacketsPlanDo implements Serializable {
    public long timePlan;
}
