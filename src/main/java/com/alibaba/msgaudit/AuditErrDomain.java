/*
 * Where an audit error came from: the client side (local failure, bad input) or the audit server
 * (an error answer to a request). Carried by taurus.AuditError.
 */
package com.alibaba.msgaudit;

public enum AuditErrDomain {
    CLIENT,
    SERVER,
}
