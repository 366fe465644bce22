/*
 * Reports certificate apply and delete events to CertService under the module "ca". The plain
 * variants call reportEvent with the event name and a null third argument. The WithExtra variants
 * call report with the error code and the extra message. Nothing is sent when no CertService is
 * registered. CertEventCode lists the error-code strings that callers pass in.
 */
package taurus;

/**
 * 证书相关操作
 */
public class CertificateActions {

    /**
     * Module name sent with every report from this class.
     */
    private static final String MODULE_NAME = "ca";

    /**
     * 枚举错误码。
     */
    public static class CertEventCode {
        public static final String CODE_10001 = "10001";

        public static final String CODE_10002 = "10002";

        public static final String CODE_10003 = "10003";

        public static final String CODE_10004 = "10004";

        public static final String CODE_10005 = "10005";
    }

    /**
     * 上报证书申请
     */
    public static void applyCertificate(String errorCode) {
        reportCertEvent(CERT_APPLY_EVENT, errorCode);
    }

    /**
     * 上报证书删除
     */
    public static void deleteCertificate(String errorCode) {
        reportCertEvent(CERT_DEL_EVENT, errorCode);
    }

    /**
     * 上报证书申请
     */
    public static void applyCertificateWithExtra(String errorCode, String extraMsg) {
        reportCertEventWithExtra(CERT_APPLY_EVENT, errorCode, extraMsg);
    }

    /**
     * 上报证书删除
     */
    public static void deleteCertificateWithExtra(String errorCode, String extraMsg) {
        reportCertEventWithExtra(CERT_DEL_EVENT, errorCode, extraMsg);
    }

    /**
     * 证书申请
     */
    private static final String CERT_APPLY_EVENT = "ca_cert_apply";
    /**
     * 证书删除
     */
    private static final String CERT_DEL_EVENT = "ca_cert_delete";

    private static void reportCertEvent(String eventName, String errorCode) {
        CertService certService = ServiceLocator2.get(CertService.class);
        if (certService != null) {
            certService.reportEvent(MODULE_NAME, eventName, null);
        }
    }

    private static void reportCertEventWithExtra(String eventName, String errorCode, String extraMsg) {
        CertService certService = ServiceLocator2.get(CertService.class);
        if (certService != null) {
            // Forwards the module, event name, error code and extra message in that order; a null
            // extraMsg is passed through as is.
            certService.report(MODULE_NAME, eventName, errorCode, extraMsg);
        }
    }

}
