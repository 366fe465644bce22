/*
 * Stand-in for fastjson's JSONException (the maker's JSON library, served by no registry here):
 * the unchecked error that parsing and conversion report.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException() {
        super();
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
