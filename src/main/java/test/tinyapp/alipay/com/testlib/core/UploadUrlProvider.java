/*
 * Supplies the addresses for uploading coverage and performance data, plus extra key-value info;
 * callers get it through UploadUrlHelper.
 */
package test.tinyapp.alipay.com.testlib.core;

import java.util.HashMap;
import java.util.Map;

import test.tinyapp.alipay.com.testlib.constants.MsiConstant;

public interface UploadUrlProvider {
    /**
     * The default returns the online addresses from MsiConstant and a new empty map on each call,
     * so callers can modify that map.
     */
    UploadUrlProvider DEFAULT = new UploadUrlProvider() {

        @Override
        public Map<String, String> getExtendInfo() {
            return new HashMap<>(0);
        }

        @Override
        public String getCoverageDataUploadUrl() {
            return MsiConstant.ONLINE_MSERVICEINSPECT_UPLOAD_COVERAGE;
        }

        @Override
        public String getPerformanceDataUploadUrl() {
            return MsiConstant.ONLINE_MSERVICEINSPECT_UPLOAD;
        }
    };

    Map<String, String> getExtendInfo();

    String getCoverageDataUploadUrl();

    String getPerformanceDataUploadUrl();
}
