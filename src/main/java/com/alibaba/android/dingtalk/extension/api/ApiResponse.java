/*
 * The answer of an extension/open API call: success with a result, or an error with its code.
 * getString gives the result as text (JSON for objects).
 */
package com.alibaba.android.dingtalk.extension.api;

import com.google.gson.Gson;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        SUCCESS,
        ERROR
    }

    public final Type type;
    public final int code;
    public final Serializable result;

    public ApiResponse(Serializable result) {
        this.type = Type.SUCCESS;
        this.code = 0;
        this.result = result;
    }

    public ApiResponse(Type type, int code) {
        this.type = type;
        this.code = code;
        this.result = null;
    }

    public String getString() {
        if (result == null || result instanceof String) {
            return (String) result;
        }
        return new Gson().toJson(result);
    }
}
