/*
 * Stand-in for the maker's video SDK billing data (served by no registry here): one charge record
 * of video tool use, stored and read back as JSON.
 */
package com.taobao.android.taopai.charge.data;

public class TpChargeBean {

    public String type;
    public String extra;
    public String contentType;
    public String compositeAmount;
    public String toolCount;
    public long timestamp;

    public static class Builder {
        private final TpChargeBean bean = new TpChargeBean();

        public Builder setType(String type) {
            bean.type = type;
            return this;
        }

        public Builder setExtra(String extra) {
            bean.extra = extra;
            return this;
        }

        public Builder setContentType(String contentType) {
            bean.contentType = contentType;
            return this;
        }

        public Builder setCompositeAmount(String compositeAmount) {
            bean.compositeAmount = compositeAmount;
            return this;
        }

        public Builder setToolCount(String toolCount) {
            bean.toolCount = toolCount;
            return this;
        }

        public TpChargeBean build() {
            bean.timestamp = System.currentTimeMillis();
            return bean;
        }
    }
}
