/*
 * Stand-in for the maker's OBuf binary codec (served by no registry here): the error for data that does not parse.
 */
package com.alibaba.obuf.android.exceptions;

public class OBufParseException extends RuntimeException {

    public OBufParseException(String message) {
        super(message);
    }
}
