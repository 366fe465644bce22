/*
 * Log level of the audit SDK: passed to AuditManager.configureLogHandler as the lowest level to
 * hand on, and to the log listener with each line.
 */
package com.alibaba.msgaudit;

public enum AuditLogLevel {
    LOG_ERROR,
}
