/*
 * Whether one open API may be called by a bundle: the API's name and the result of checking
 * the bundle's authorization for it.
 */
package com.alibaba.android.rimet.extension.openapi.auth.model;

import java.io.Serializable;

public class ApiAuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public boolean validateResult;

    public ApiAuthInfo() {
    }

    public ApiAuthInfo(String name, boolean validateResult) {
        this.name = name;
        this.validateResult = validateResult;
    }

    /** A copy of the given info. */
    public ApiAuthInfo(ApiAuthInfo other) {
        if (other != null) {
            name = other.name;
            validateResult = other.validateResult;
        }
    }
}
