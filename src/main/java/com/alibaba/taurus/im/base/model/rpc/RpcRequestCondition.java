/*
 * One RPC over the IM long link (AIM's RPC service): its path, body, data type, header map,
 * timeout, retry and auth flags, and the domain and self-marshalling request where a caller gives
 * them, put together through the Builder.
 */
package com.alibaba.taurus.im.base.model.rpc;

import java.util.Map;

import taurus.RequestMarshal;

public class RpcRequestCondition {

    private final String path;
    private final Object requestBody;
    private final RpcDataType dataType;
    private final Map<String, String> requestHeaderMap;
    private final long requestTimeoutMills;
    private final boolean enableRetry;
    private final boolean noNeedAuth;
    private final String domain;
    private final RequestMarshal requestMarshal;

    private RpcRequestCondition(Builder builder) {
        path = builder.path;
        requestBody = builder.requestBody;
        dataType = builder.dataType;
        requestHeaderMap = builder.requestHeaderMap;
        requestTimeoutMills = builder.timeoutMills;
        enableRetry = builder.enableRetry;
        noNeedAuth = builder.noNeedAuth;
        domain = builder.domain;
        requestMarshal = builder.requestMarshal;
    }

    /** The IM domain to send to; null sends to the domain of the current auth session. */
    public String getDomain() {
        return domain;
    }

    /** The request as an object that marshals itself, sent when there is no plain body. */
    public RequestMarshal getRequestMarshal() {
        return requestMarshal;
    }

    public String getPath() {
        return path;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public RpcDataType getDataType() {
        return dataType;
    }

    public Map<String, String> getRequestHeaderMap() {
        return requestHeaderMap;
    }

    public long getRequestTimeoutMills() {
        return requestTimeoutMills;
    }

    public boolean isEnableRetry() {
        return enableRetry;
    }

    public boolean isNoNeedAuth() {
        return noNeedAuth;
    }

    public static class Builder {
        private String path;
        private Object requestBody;
        private RpcDataType dataType = RpcDataType.PACK;
        private Map<String, String> requestHeaderMap;
        private long timeoutMills;
        private boolean enableRetry = true;
        private boolean noNeedAuth;
        private String domain;
        private RequestMarshal requestMarshal;

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder requestBody(Object requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder dataType(RpcDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder requestHeaderMap(Map<String, String> requestHeaderMap) {
            this.requestHeaderMap = requestHeaderMap;
            return this;
        }

        public Builder timeout(long timeoutMills) {
            this.timeoutMills = timeoutMills;
            return this;
        }

        public Builder timeoutMills(long timeoutMills) {
            this.timeoutMills = timeoutMills;
            return this;
        }

        public Builder setUri(String path) {
            return path(path);
        }

        public Builder setPath(String path) {
            return path(path);
        }

        public Builder setData(Object requestBody) {
            return requestBody(requestBody);
        }

        public Builder setDataType(RpcDataType dataType) {
            return dataType(dataType);
        }

        public Builder setHeaders(Map<String, String> requestHeaderMap) {
            return requestHeaderMap(requestHeaderMap);
        }

        public Builder setTimeout(long timeoutMills) {
            return timeout(timeoutMills);
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder requestMarshal(RequestMarshal requestMarshal) {
            this.requestMarshal = requestMarshal;
            return this;
        }

        public RpcRequestCondition build() {
            return new RpcRequestCondition(this);
        }
    }
}
