/*
 * Stand-in for the beehive event bus ThreadMode (outside SDK): the thread a subscriber is told on.
 */
package com.alipay.mobile.beehive.eventbus;

public enum ThreadMode {
    UI
}
