/*
 * Stand-in for the maker's OBuf binary codec (served by no registry here): the error for a class that cannot be described as an OBuf scheme.
 */
package com.alibaba.obuf.android.exceptions;

public class OBufDefineException extends RuntimeException {

    public OBufDefineException(String message) {
        super(message);
    }
}
