/*
 * Receives the answer of a certificate (CA) operation: the user info, whether a certificate was
 * bound or a signature made or verified, a certificate serial...
 */
package com.alibaba.taurus.ca.interfaze;

public interface CaBaseCallBack<T> {

    void success(T result);
}
