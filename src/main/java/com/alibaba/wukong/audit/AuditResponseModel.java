/*
 * The audit server's answer to a report (AuditIService.reportAudit); AuditRpcAdapter encodes it
 * back to bytes for the native audit SDK, which reads its content.
 */
package com.alibaba.wukong.audit;

import java.io.Serializable;

public class AuditResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
