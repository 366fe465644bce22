/*
 * How a Holmes subscription collects traces: delivered as they come (realtime) or recorded and
 * submitted together.
 */
package com.alibaba.dingtalk.holmesinterface;

public enum HolmesSubscriptionType {
    SubscriptionTypeRealtime,
    SubscriptionTypeRecorded
}
