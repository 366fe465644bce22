/*
 * The body of a response as a stream that also knows its length and can be read whole.
 */
package com.alibaba.doraemon.request;

import java.io.InputStream;

public abstract class RequestInputStream extends InputStream {

    public abstract byte[] toBytes();

    public abstract int length();
}
