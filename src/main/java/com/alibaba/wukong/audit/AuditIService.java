/*
 * The audit server's RPC interface: MessageAuditManager hands it each report that the native audit
 * SDK encodes (an AuditRequestModel), and the server's AuditResponseModel goes back to the SDK.
 */
package com.alibaba.wukong.audit;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * 消息审计服务
 */
public interface AuditIService extends IdlService {

    /**
     * 上报审计请求
     */
    void reportAudit(AuditRequestModel model, ResultCallback13<AuditResponseModel> callback);
}
