/*
 * Connection state that the app reports to the audit SDK through
 * AuditManager.connectionStatusChange when the long link connects or drops.
 */
package com.alibaba.msgaudit;

public enum AuditConStatus {
    CON_STATUS_CONNECT,
    CON_STATUS_DISCONNECT,
}
