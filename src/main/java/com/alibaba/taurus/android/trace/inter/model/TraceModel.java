/*
 * One business trace record handed to TraceLogger2.logModel: the module and sub-module that
 * report it, the business ids, the event code/type, an error code and the event's string
 * arguments. Filled field by field or through Builder.
 */
package com.alibaba.taurus.android.trace.inter.model;

import java.util.Map;

public class TraceModel {
    public String module;
    public String subModule;
    public String bizId;
    public String clientBizId;
    public String eventCode;
    public String eventType;
    public String errorCode;
    public Map<String, String> eventArgs;

    @Override
    public String toString() {
        return "TraceModel{module='" + module + "', subModule='" + subModule + "', bizId='" + bizId
                + "', clientBizId='" + clientBizId + "', eventCode='" + eventCode + "', eventType='" + eventType
                + "', errorCode='" + errorCode + "', eventArgs=" + eventArgs + '}';
    }

    public static class Builder {
        private final TraceModel model = new TraceModel();

        public Builder setModule(String module) {
            model.module = module;
            return this;
        }

        public Builder setSubModule(String subModule) {
            model.subModule = subModule;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            model.errorCode = errorCode;
            return this;
        }

        public Builder setEventType(String eventType) {
            model.eventType = eventType;
            return this;
        }

        public Builder setClientBizId(String clientBizId) {
            model.clientBizId = clientBizId;
            return this;
        }

        public Builder setBizId(String bizId) {
            model.bizId = bizId;
            return this;
        }

        public Builder setArgs(Map<String, String> args) {
            model.eventArgs = args;
            return this;
        }

        public TraceModel build() {
            return model;
        }
    }
}
