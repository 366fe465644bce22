/*
 * The business entity whose tags a page opens: its type and optional subtype, its id and title,
 * and the source that reports the tag data. Built with Builder.
 */
package com.alibaba.dingtalk.globaltag.base.model;

public class GlobalTagEntityParam {

    public String entityType;
    public String entitySubtype;
    public String entityId;
    public String title;
    public String source;

    public static class Builder {

        private final GlobalTagEntityParam param = new GlobalTagEntityParam();

        public Builder entityType(String entityType) {
            param.entityType = entityType;
            return this;
        }

        public Builder entitySubtype(String entitySubtype) {
            param.entitySubtype = entitySubtype;
            return this;
        }

        public Builder entityId(String entityId) {
            param.entityId = entityId;
            return this;
        }

        public Builder title(String title) {
            param.title = title;
            return this;
        }

        public Builder source(String source) {
            param.source = source;
            return this;
        }

        public GlobalTagEntityParam build() {
            return param;
        }
    }
}
