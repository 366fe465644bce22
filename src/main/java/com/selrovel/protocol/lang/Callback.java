/*
 * Takes one value, such as the response to a pushed request.
 */
package com.selrovel.protocol.lang;

public interface Callback<T> {
    void apply(T value);
}
