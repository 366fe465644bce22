/*
 * Remembers what went wrong on the web page in front (its url, whether it is a customized page,
 * the JS API auth result, the last load error and the last SSL error url) and adds that state to
 * every alarm or log record raised for the page. reset starts over for the next page.
 */
package com.alibaba.lightapp.runtime.monitor;

import java.util.Map;

public class PageAnomalyDetector {

    private static final PageAnomalyDetector INSTANCE = new PageAnomalyDetector();

    private volatile String mCurrentUrl;
    private volatile boolean mCustomized;
    private volatile int mAuthStatus = -1;
    private volatile int mReceiverErrorCode;
    private volatile String mReceiverErrorDescription;
    private volatile String mSSLErrorUrl;

    public static PageAnomalyDetector getInstance() {
        return INSTANCE;
    }

    public void setCurrentUrl(String url) {
        mCurrentUrl = url;
    }

    public void setCustomized(boolean customized) {
        mCustomized = customized;
    }

    /**
     * 1 when the page's JS API auth passed, 0 when it failed.
     */
    public void setAuthStatus(int authStatus) {
        mAuthStatus = authStatus;
    }

    public void setReceiverErrorCode(int errorCode) {
        mReceiverErrorCode = errorCode;
    }

    public void setReceiverErrorDescription(String description) {
        mReceiverErrorDescription = description;
    }

    public void setSSLErrorUrl(String url) {
        mSSLErrorUrl = url;
    }

    public void reset() {
        mCurrentUrl = null;
        mCustomized = false;
        mAuthStatus = -1;
        mReceiverErrorCode = 0;
        mReceiverErrorDescription = null;
        mSSLErrorUrl = null;
    }

    /**
     * Adds the known state under "anomaly_" keys; unknown parts are left out.
     */
    public void addDetectorParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (mCurrentUrl != null) {
            params.put("anomaly_url", mCurrentUrl);
        }
        params.put("anomaly_customized", String.valueOf(mCustomized));
        if (mAuthStatus >= 0) {
            params.put("anomaly_auth", String.valueOf(mAuthStatus));
        }
        if (mReceiverErrorCode != 0) {
            params.put("anomaly_error_code", String.valueOf(mReceiverErrorCode));
        }
        if (mReceiverErrorDescription != null) {
            params.put("anomaly_error_desc", mReceiverErrorDescription);
        }
        if (mSSLErrorUrl != null) {
            params.put("anomaly_ssl_error_url", mSSLErrorUrl);
        }
    }
}
