/*
 * Stand-in for the maker's business-error reporting SDK (served by no registry here): how the
 * error server groups reports, by their stack or by their text.
 */
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK,
    CONTENT
}
