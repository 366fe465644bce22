/*
 * Wraps certificate outcomes as OneShotValue so each is taken once: CheckResult holds an
 * ErrorInfo, and CertStateResult holds a CertStateCheckResponse.
 */
package taurus;

import com.alibaba.taurus.account.core.service.model.CertStateCheckResponse;

/**
 * 证书结果相关的定义
 */
public interface CertResults {

    class CheckResult extends OneShotValue<ErrorInfo> {
        public CheckResult(ErrorInfo value) {
            super(value);
        }
    }

    /**
     * 证书状态返回 response
     */
    class CertStateResult extends OneShotValue<CertStateCheckResponse> {
        public CertStateResult(CertStateCheckResponse value) {
            super(value);
        }
    }
}
