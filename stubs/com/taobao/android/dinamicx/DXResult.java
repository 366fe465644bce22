/*
 * Stand-in for the maker's DinamicX template renderer: the outcome of a render call, the result
 * (a) or the error that kept it from being made.
 */
package com.taobao.android.dinamicx;

public class DXResult<T> {

    public T a;
    public String error;

    public DXResult(T result, String error) {
        this.a = result;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
