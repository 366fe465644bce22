/*
 * Stand-in for CSStatisticsModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api.model;

import java.util.List;
import java.util.Map;

public class CSStatisticsModel {
    public static class Builder {
        private Object mActionData;

        public Builder setActionData(Object arg0) {
            mActionData = arg0;
            return this;
        }

        private Object mCardInstance;

        public Builder setCardInstance(Object arg0) {
            mCardInstance = arg0;
            return this;
        }

        private String mEntityId;

        public Builder setEntityId(String arg0) {
            mEntityId = arg0;
            return this;
        }

        private Map<String,String> mExtraParams;

        public Builder setExtraParams(Map<String,String> arg0) {
            mExtraParams = arg0;
            return this;
        }

        private List mParams;

        public Builder setParams(List arg0) {
            mParams = arg0;
            return this;
        }

        private Object mPercent;

        public Builder setPercent(Object arg0) {
            mPercent = arg0;
            return this;
        }

        private Object mRelativeNodeRect;

        public Builder setRelativeNodeRect(Object arg0) {
            mRelativeNodeRect = arg0;
            return this;
        }

        private Object mSpm;

        public Builder setSpm(Object arg0) {
            mSpm = arg0;
            return this;
        }

        private Object mScm;

        public Builder setScm(Object arg0) {
            mScm = arg0;
            return this;
        }

        public CSStatisticsModel build() {
            return new CSStatisticsModel();
        }
    }

    public static class CSLogSourceType {
    }

    private Object mActionData;

    public Object getActionData() {
        return mActionData;
    }

    private Object mCardInstance;

    public Object getCardInstance() {
        return mCardInstance;
    }

    private CSStatisticsModel.CSLogSourceType mLogSourceType;

    public CSStatisticsModel.CSLogSourceType getLogSourceType() {
        return mLogSourceType;
    }

    private List mParams;

    public List getParams() {
        return mParams;
    }

    private Object mPercent;

    public Object getPercent() {
        return mPercent;
    }

    private Object mRelativeNodeRect;

    public Object getRelativeNodeRect() {
        return mRelativeNodeRect;
    }
}
