/*
 * Stand-in for LogContext of the Alipay logging SDK (outside code that no registry serves): the
 * context that log records are tagged with. Only the product id is asked for; no product id is
 * configured in this app, so it is null.
 */
package com.alipay.mobile.common.logging.api;

public interface LogContext {
    String getProductId();
}
