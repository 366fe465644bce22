/*
 * Stand-in for the maker's Weex runtime: the error codes a render reports. The degrade codes tell
 * the app to show the page's H5 version instead.
 */
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_DEGRAD_ERR("-1000", "degrade to H5"),
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1001", "instance create failed, degrade to H5"),
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED_JS("-1002", "JS instance create failed, degrade to H5"),
    WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR("-1003", "bundle content type error, degrade to H5"),
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1004", "bundle download failed, degrade to H5"),
    WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5("-1005", "degrade to H5"),
    WX_RENDER_ERR_JS_CREATE_INSTANCE("-2001", "JS create instance error"),
    WX_RENDER_ERR_JS_CREATE_INSTANCE_CONTEXT("-2002", "JS create instance context error"),
    WX_RENDER_ERR_NATIVE_RUNTIME("-2003", "native runtime error");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
