/*
 * The attributes a link connection puts on the responses it delivers: whether one came over QUIC,
 * and its source (5: the QUIC master connection).
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.attribute.AttributeKey;

public interface ConnectionAttributes {

    AttributeKey<Boolean> QUIC_RESPONSE = AttributeKey.valueOf("quic_response");

    AttributeKey<Integer> RESPONSE_SOURCE = AttributeKey.valueOf("response_source");
}
