/*
 * Stand-in for CSStatisticsModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antcardsdk.api.model;

import java.util.Map;

public class CSStatisticsModel {
    /** Where a statistics record comes from: a click on the card or the card being shown. */
    public enum CSLogSourceType {
        CSLogSourceType_click,
        CSLogSourceType_exposure
    }

    public static class Builder {
        private final CSStatisticsModel model = new CSStatisticsModel();

        public Builder setActionData(Object actionData) {
            model.mActionData = actionData;
            return this;
        }

        public Builder setCardInstance(Object cardInstance) {
            model.mCardInstance = cardInstance;
            return this;
        }

        public Builder setEntityId(String entityId) {
            model.mEntityId = entityId;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            model.mExtraParams = extraParams;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            model.mParams = params;
            return this;
        }

        public Builder setPercent(Object percent) {
            model.mPercent = percent;
            return this;
        }

        public Builder setRelativeNodeRect(Object relativeNodeRect) {
            model.mRelativeNodeRect = relativeNodeRect;
            return this;
        }

        public Builder setSpm(Object spm) {
            model.mSpm = spm;
            return this;
        }

        public Builder setScm(Object scm) {
            model.mScm = scm;
            return this;
        }

        public CSStatisticsModel build() {
            CSStatisticsModel result = new CSStatisticsModel();
            result.mActionData = model.mActionData;
            result.mCardInstance = model.mCardInstance;
            result.mEntityId = model.mEntityId;
            result.mExtraParams = model.mExtraParams;
            result.mParams = model.mParams;
            result.mPercent = model.mPercent;
            result.mRelativeNodeRect = model.mRelativeNodeRect;
            result.mSpm = model.mSpm;
            result.mScm = model.mScm;
            result.mLogSourceType = model.mLogSourceType;
            return result;
        }
    }

    private Object mActionData;
    private Object mCardInstance;
    private String mEntityId;
    private Map<String, String> mExtraParams;
    private Map<String, Object> mParams;
    private Object mPercent;
    private Object mRelativeNodeRect;
    private Object mSpm;
    private Object mScm;
    private CSLogSourceType mLogSourceType;

    public Object getActionData() {
        return mActionData;
    }

    public Object getCardInstance() {
        return mCardInstance;
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    public CSStatisticsModel.CSLogSourceType getLogSourceType() {
        return mLogSourceType;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Object getPercent() {
        return mPercent;
    }

    public Object getRelativeNodeRect() {
        return mRelativeNodeRect;
    }
}
