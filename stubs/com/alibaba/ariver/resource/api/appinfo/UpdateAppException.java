/*
 * Stand-in for the Ariver UpdateAppException (outside mini-app container SDK): an app-info update that failed,
 * with its code.
 */
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppException extends Exception {
    private final String code;

    public UpdateAppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
