/*
 * Stand-in for a piece of the maker's video SDK (served by no registry here): thrown when an object
 * confined to one thread is used from another.
 */
package com.taobao.taopai.exception;

public class CalledFromWrongThreadException extends RuntimeException {

    public CalledFromWrongThreadException() {
        super("called from wrong thread: " + Thread.currentThread().getName());
    }
}
