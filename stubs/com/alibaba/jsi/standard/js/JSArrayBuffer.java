/*
 * Stand-in for the maker's JSI JavaScript engine interface: an array buffer (bytes).
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.nio.ByteBuffer;

public class JSArrayBuffer extends JSObject {

    private final ByteBuffer data;

    /** A zeroed buffer of length bytes. */
    public JSArrayBuffer(JSContext context, int flags, int length) {
        super(context);
        data = ByteBuffer.allocate(length);
    }

    public JSArrayBuffer(JSContext context, int flags, byte[] bytes) {
        super(context);
        data = ByteBuffer.wrap(bytes.clone());
    }

    public JSArrayBuffer(JSContext context, int flags, ByteBuffer buffer) {
        super(context);
        ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
        copy.put(buffer.duplicate());
        copy.flip();
        data = copy;
    }

    public ByteBuffer data(JSContext context) {
        return data;
    }
}
