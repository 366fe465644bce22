/*
 * One attribute value held on a message (or other object) under its AttributeKey.
 */
package com.selrovel.protocol.attribute;

public interface Attribute<T> {
    T get();

    void set(T value);

    T getAndRemove();

    boolean exists();

    AttributeKey<T> key();

    void remove();
}
