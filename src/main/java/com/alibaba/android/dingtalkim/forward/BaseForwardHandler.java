/*
 * Forwards one kind of chat message; a message processor's getForwardHandler names the one for its
 * messages, or null when the default forwarding applies.
 */
package com.alibaba.android.dingtalkim.forward;

public abstract class BaseForwardHandler {
}
