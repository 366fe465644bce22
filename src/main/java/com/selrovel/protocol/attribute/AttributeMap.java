/*
 * Something that carries typed attributes.
 */
package com.selrovel.protocol.attribute;

public interface AttributeMap {
    <T> Attribute<T> attr(AttributeKey<T> key);

    <T> T getAndRemove(AttributeKey<T> key);

    boolean hasAttr(AttributeKey key);
}
