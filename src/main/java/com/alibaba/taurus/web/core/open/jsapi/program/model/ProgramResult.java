/*
 * The app detail that /openplatform/app/getAppDetailByAppId returns for openApp: the app's type
 * (1 SDF app, 2 web app), the app id to open, and the SDF app's data fields (name and value), one
 * of which holds its mobile home URL.
 */
package com.alibaba.taurus.web.core.open.jsapi.program.model;

import java.util.List;

public class ProgramResult {

    private int appType;
    private String appId;
    private List<SdfDataDTOSBean> sdfDataDTOS;

    public int getAppType() {
        return appType;
    }

    public String getAppId() {
        return appId;
    }

    public List<SdfDataDTOSBean> getSdfDataDTOS() {
        return sdfDataDTOS;
    }

    public static class SdfDataDTOSBean {
        private String fieldName;
        private String fieldValue;

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }
    }
}
