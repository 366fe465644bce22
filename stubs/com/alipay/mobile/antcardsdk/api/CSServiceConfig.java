/*
 * Stand-in for CSServiceConfig of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api;

public class CSServiceConfig {
    public static class Builder {
        public CSServiceConfig build() {
            return new CSServiceConfig();
        }

        private String mBizCode;

        public Builder setBizCode(String bizCode) {
            mBizCode = bizCode;
            return this;
        }
    }
}
