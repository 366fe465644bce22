/*
 * Stand-in for the maker's Windmill mini-app runtime: the errors the runtime reports, each with
 * its code and message.
 */
package com.taobao.windmill.bundle.container.common;

public class WMLError {

    public enum ErrorType {
        BAD_APP_CODE("WML_BAD_APP_CODE", "the app code is not valid"),
        APP_INFO_NOT_FOUND("WML_APP_INFO_NOT_FOUND", "no app info for the app"),
        APP_CONFIG_NOT_FOUND("WML_APP_CONFIG_NOT_FOUND", "no app config for the app"),
        BAD_APP_CONFIG("WML_BAD_APP_CONFIG", "the app config has no page to open"),
        APP_UNZIP_ERROR("WML_APP_UNZIP_ERROR", "the app package could not be unzipped"),
        INVALID_ZCACHEKEY_AND_APP_URL("WML_INVALID_ZCACHEKEY_AND_APP_URL", "neither cache key nor package url"),
        ZCACHE_TIMEOUT_ERROR("WML_ZCACHE_TIMEOUT_ERROR", "the package cache timed out"),
        PAGE_NOT_FOUND("WML_PAGE_NOT_FOUND", "the page is not in the app"),
        PARAM_ERROR("WML_PARAM_ERROR", "bad parameters"),
        JSON_PARSE_ERROR("WML_JSON_PARSE_ERROR", "the JSON could not be parsed"),
        INVALID_OPERATION("WML_INVALID_OPERATION", "the operation is not allowed here");

        public final String errorCode;
        public final String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }
}
