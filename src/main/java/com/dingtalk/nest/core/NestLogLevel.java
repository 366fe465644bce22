/*
 * Level of a nest engine log line; the log sink drops debug lines outside debug mode.
 */
package com.dingtalk.nest.core;

public enum NestLogLevel {
    NEST_LOG_LEVEL_DEBUG,
    NEST_LOG_LEVEL_INFO,
    NEST_LOG_LEVEL_WARNING,
    NEST_LOG_LEVEL_ERROR,
}
